package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.VimeoPublicUrlResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of a Vimeo video's public playback details (its MP4 files by quality). The URL is
 * Vimeo's own, not the LMS's.
 */
public class VimeoPublicMp4UrlAPI extends SMAVolleyRequest<Void, VimeoPublicUrlResponse> {

    private VimeoPublicMp4UrlAPI(Object tag, String videoId, SMAVolleyListener<VimeoPublicUrlResponse> listener) {
        super(Request.Method.GET, String.format(APIEndpoint.VIMEO_CONFIG_PUBLIC_URL.getEndpoint(), videoId), null, VimeoPublicUrlResponse.class, listener, tag);
    }

    private VimeoPublicMp4UrlAPI(VimeoPublicMp4UrlAPI another) {
        super(another);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Vimeo's player config is public: no LMS session cookie or device headers go to it.
        return new HashMap<>();
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new VimeoPublicMp4UrlAPI(this);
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

        public VimeoPublicMp4UrlAPI build() {
            return new VimeoPublicMp4UrlAPI(tag, videoId, listener);
        }
    }
}
