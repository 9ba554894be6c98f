package com.galdavia.lms.settings.stuct;

/**
 * One row of the settings list: an id, its icon and its label. The label is also what the row's
 * tap is dispatched on, so it is one of the {@link SettingMenuType} texts.
 */
public class SettingItem {

    /**
     * The settings actions; getType() is the row's label.
     */
    public enum SettingMenuType {
        Tell_a_Friends("Tell a Friend"),
        Rate_App("Rate App"),
        Contact_Us("Contact Us"),
        Term_of_Services("Terms of Service"),
        About_Us("About Us"),
        Offline_Content("Offline Content"),
        Logout("Logout");

        final String type;

        SettingMenuType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private final int id;
    private final int resourceId;
    private final String label;

    public SettingItem(int id, int resourceId, String label) {
        this.id = id;
        this.resourceId = resourceId;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getLabel() {
        return label;
    }

    /** The id of the options-menu item this setting becomes (ProfileFragment's menu). */
    public int getMenuId() {
        return id;
    }
}
