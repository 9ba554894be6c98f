package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleySynacronusRequest;
import com.galdavia.network.model.response.VimeoPublicUrlResponse;

/**
 * Blocking GET of a Vimeo video's public playback details (its MP4 files by quality);
 * execute() waits for the answer on the calling thread, so it runs off the main thread (e.g.
 * while downloading a book).
 */
public class VimeoSyncPublicMp4UrlAPI extends SMAVolleySynacronusRequest<Void, VimeoPublicUrlResponse> {

    private final Object tag;

    private VimeoSyncPublicMp4UrlAPI(Object tag, String videoId, String token, SMAVolleyListener<VimeoPublicUrlResponse> listener) {
        super(Request.Method.GET, String.format(APIEndpoint.VIMEO_CONFIG_PUBLIC_URL.getEndpoint(), videoId), token, VimeoPublicUrlResponse.class, listener);
        this.tag = tag;
    }

    @Override
    public Object getRequestTag() {
        return tag;
    }

    public static class Builder {
        private String videoId;

        private SMAVolleyListener<VimeoPublicUrlResponse> listener;
        private Object tag;

        public Builder setvideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setListener(SMAVolleyListener<VimeoPublicUrlResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public VimeoSyncPublicMp4UrlAPI build() {
            return new VimeoSyncPublicMp4UrlAPI(tag, videoId, null, listener);
        }
    }
}
