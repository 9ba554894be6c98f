package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleySynacronusRequest;
import com.galdavia.network.model.response.VimeoMp4Response;

/**
 * Blocking GET of a Vimeo video's private playback details (its MP4 files by quality) with the academy's Vimeo token as a Bearer header;
 * execute() waits for the answer on the calling thread, so it runs off the main thread (e.g.
 * while downloading a book).
 */
public class VimeoSyncPrivateMp4UrlAPI extends SMAVolleySynacronusRequest<Void, VimeoMp4Response> {

    private final Object tag;

    private VimeoSyncPrivateMp4UrlAPI(Object tag, String videoId, String token, SMAVolleyListener<VimeoMp4Response> listener) {
        super(Request.Method.GET, APIEndpoint.VIMEO_CONFIG_PRIVATE_URL.getEndpoint() + videoId, token, VimeoMp4Response.class, listener);
        this.tag = tag;
    }

    @Override
    public Object getRequestTag() {
        return tag;
    }

    public static class Builder {
        private String videoId;
        private String token;
        private SMAVolleyListener<VimeoMp4Response> listener;
        private Object tag;

        public Builder setvideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setListener(SMAVolleyListener<VimeoMp4Response> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public VimeoSyncPrivateMp4UrlAPI build() {
            return new VimeoSyncPrivateMp4UrlAPI(tag, videoId, token, listener);
        }
    }
}
