package com.galdavia.network.model.request;

/**
 * Body of CLEARNOTIFICATION: clears every push notification of a user on a device type (e.g.
 * "ANDROID").
 */
public class ClearNotificationRequest {

    private String device_type;
    private String user_id;

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
