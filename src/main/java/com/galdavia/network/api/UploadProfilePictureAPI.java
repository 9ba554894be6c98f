/*
 * Posts a profile picture URL to the UPLOAD_PROFILE_PICTURE endpoint along with the stored session
 * id. The reply is parsed as SavePracticeRecordingResponse and passed to the builder's listener.
 * The builder wraps the URL in an UploadProfilePictureRequest, which the request keeps for
 * getParams and which copies made by duplicate share.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.UploadProfilePictureRequest;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

public class UploadProfilePictureAPI extends SMAVolleyRequest<UploadProfilePictureRequest, SavePracticeRecordingResponse> {
    private UploadProfilePictureRequest request;

    private UploadProfilePictureAPI(Object tag, UploadProfilePictureRequest request, SMAVolleyListener<SavePracticeRecordingResponse> listener) {
        super(Method.POST, APIEndpoint.UPLOAD_PROFILE_PICTURE.getURL(), request, SavePracticeRecordingResponse.class, listener, tag);
        this.request = request;
    }

    private UploadProfilePictureAPI(UploadProfilePictureAPI request) {
        super(request);
        this.request = request.request;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The session id is read from preferences each time getParams runs. If none is stored, an
        // empty string is sent.
        params.put("session_id",SMAPreference.getFromPref("PREF_IS_SESSION_ID",""));
        // Sends the URL given to setPicture; a copy made by duplicate sends the same one.
        params.put("picture_url",request.getPicture_url());
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        // The copy refers to the same UploadProfilePictureRequest, so it resends the same picture
        // URL.
        return new UploadProfilePictureAPI(this);
    }

    public static class Builder {
        private Object tag;
        private String picture_url;
        private SMAVolleyListener<SavePracticeRecordingResponse> listener;

        public UploadProfilePictureAPI build() {
            UploadProfilePictureRequest request = new UploadProfilePictureRequest();
            request.setPicture_url(picture_url);
            return new UploadProfilePictureAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<SavePracticeRecordingResponse> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Takes the picture's URL, not image data.
         */
        public Builder setPicture(String picture_url) {
            this.picture_url = picture_url;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
    }

}
