/*
 * Requests a Vimeo video's details using a token supplied per request. The URL is the
 * VIMEO_CONFIG_PRIVATE_URL endpoint with the video id appended. The token is kept in a field and
 * sent by getHeaders(), and the VimeoMp4Response goes to the listener. duplicate() builds a copy
 * through the private copy constructor, which also carries the token.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.VimeoMp4Response;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of a Vimeo video's private playback details (its MP4 files by quality) with the academy's Vimeo token as a Bearer header. The URL is
 * Vimeo's own, not the LMS's.
 */
public class VimeoPrivateMp4UrlAPI extends SMAVolleyRequest<Void, VimeoMp4Response> {

    /**
     * Kept here because the base constructor does not receive it; getHeaders reads it each time
     * Volley asks for headers.
     */
    private final String token;

    private VimeoPrivateMp4UrlAPI(Object tag, String videoId, String token, SMAVolleyListener<VimeoMp4Response> listener) {
        // Appends the id with no separator or encoding, so the endpoint text must end where the id
        // begins; a null id becomes the text "null".
        super(Request.Method.GET, APIEndpoint.VIMEO_CONFIG_PRIVATE_URL.getEndpoint() + videoId, null, VimeoMp4Response.class, listener, tag);
        this.token = token;
    }

    private VimeoPrivateMp4UrlAPI(VimeoPrivateMp4UrlAPI another) {
        super(another);
        // The base class cannot see this private field, so it is copied here; without this line a
        // duplicate would send "Bearer null".
        this.token = another.token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map holding only the Authorization header, so none of the base class's headers go
        // to Vimeo; a null token gives "Bearer null".
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new VimeoPrivateMp4UrlAPI(this);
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

        public VimeoPrivateMp4UrlAPI build() {
            return new VimeoPrivateMp4UrlAPI(tag, videoId, token, listener);
        }
    }
}
