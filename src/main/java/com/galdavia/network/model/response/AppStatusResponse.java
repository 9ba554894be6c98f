package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of APP_STATUS (and of SAVE_RATINGS, cached in the same group): the academy's state, in
 * the shape academy verification returns, and the app version's state (upgrade prompt, device
 * support, whether to clear local storage). Either part is null when the server leaves it out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStatusResponse extends ValueObject {

    private DomainVerifyResponse school_status;
    private AppStatus app_status;

    public DomainVerifyResponse getSchool_status() {
        return school_status;
    }

    public void setSchool_status(DomainVerifyResponse school_status) {
        this.school_status = school_status;
    }

    public AppStatus getApp_status() {
        return app_status;
    }

    public void setApp_status(AppStatus app_status) {
        this.app_status = app_status;
    }

    /**
     * upgrade_type holds an UpgradeType value; device_support 0 means this Android version is no
     * longer supported. upgrade_msg is the text shown with either prompt.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppStatus implements Serializable {

        private int upgrade_type;
        private String upgrade_msg;
        private int device_support;
        private boolean clear_local_storage;

        public int getUpgrade_type() {
            return upgrade_type;
        }

        public void setUpgrade_type(int upgrade_type) {
            this.upgrade_type = upgrade_type;
        }

        public String getUpgrade_msg() {
            return upgrade_msg;
        }

        public void setUpgrade_msg(String upgrade_msg) {
            this.upgrade_msg = upgrade_msg;
        }

        public int getDevice_support() {
            return device_support;
        }

        public void setDevice_support(int device_support) {
            this.device_support = device_support;
        }

        public boolean isClear_local_storage() {
            return clear_local_storage;
        }

        public void setClear_local_storage(boolean clear_local_storage) {
            this.clear_local_storage = clear_local_storage;
        }
    }
}
