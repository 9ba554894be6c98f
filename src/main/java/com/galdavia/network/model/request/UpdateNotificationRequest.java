package com.galdavia.network.model.request;

import java.util.List;

/**
 * Body of UPDATENOTIFICATION: marks the listed push notifications of a user with a new received
 * status (e.g. "opened") from a device type (e.g. "ANDROID").
 */
public class UpdateNotificationRequest {

    private String update;
    private String device_type;
    private List<Integer> notification_ids;
    private String user_id;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public List<Integer> getNotification_ids() {
        return notification_ids;
    }

    public void setNotification_ids(List<Integer> notification_ids) {
        this.notification_ids = notification_ids;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
