/*
 * Carries a single picture URL in a public field, so the URL can be read or written directly as
 * well as through its getter and setter.
 */
package com.galdavia.network.model.request;

public class UploadProfilePictureRequest {

    public String picture_url;

    public UploadProfilePictureRequest() {
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }
}
