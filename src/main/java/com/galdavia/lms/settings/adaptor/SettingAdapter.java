/*
 * Shows the settings menu items in a RecyclerView, one item_settings row per item with a label and
 * an icon. A tap is dispatched by comparing the item's label, ignoring case, with the menu type
 * strings. Each branch then launches a screen or action through ScreenLauncher on the hosting
 * activity. The SettingManager supplies site values such as the support email, academy name and
 * terms text, and it is read at tap time, not at bind time.
 */
package com.galdavia.lms.settings.adaptor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.UserUtils;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.settings.stuct.SettingItem;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SSViewHolder> {

    /**
     * Kept as the same list object the caller passed, so its order is the row order. Later changes
     * show only after the adapter is notified.
     */
    private final List<SettingItem> list;
    /**
     * Activity used for launching screens, showing toasts and looking up strings.
     */
    private final BaseActivity context;
    private final SettingManager manager;


    public SettingAdapter(BaseActivity context, List<SettingItem> values, SettingManager manager) {
        this.context = context;
        list = values;
        this.manager = manager;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, final int position) {
        // A failure while binding is printed and swallowed, so one bad item does not stop the list
        // from drawing.
        try {
            holder.updateData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing the parent applies its layout params. The false argument leaves attaching the
        // row to RecyclerView.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settings, parent, false);
        return new SSViewHolder(itemView);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final AppFontTextView navItemName;
        final ImageView imgViewIcon;

        SSViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            navItemName = (AppFontTextView) itemView.findViewById(R.id.navItemName);
            imgViewIcon = (ImageView) itemView.findViewById(R.id.imgViewIcon);
        }

        /**
         * The click listener is set again on every bind, so a recycled row always acts on the item
         * it currently shows.
         */
        public void updateData(final SettingItem menuModule) {
            navItemName.setText(menuModule.getLabel());
            imgViewIcon.setImageResource(menuModule.getResourceId());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch depends only on the label text. A label that matches none of the
                    // types below does nothing on tap.
                    String name = menuModule.getLabel();
                    if (SettingItem.SettingMenuType.Tell_a_Friends.getType().equalsIgnoreCase(name)) {
                        ScreenLauncher.launchShareApp(context);

                    } else if (SettingItem.SettingMenuType.Rate_App.getType().equalsIgnoreCase(name)) {
                        ScreenLauncher.launchRateApp(context);

                    } else if (SettingItem.SettingMenuType.Contact_Us.getType().equalsIgnoreCase(name)) {
                        // TextUtils.isEmpty treats both null and "" as not configured. In that
                        // case a toast is shown and no email screen opens.
                        if (TextUtils.isEmpty(manager.getSupportEmail())) {
                            context.showShortToast(context.getString(R.string.support_email_is_not_config));
                            return;
                        }
                        ScreenLauncher.launchEmailActivity(context, Utils.getFeedbackFooterString(),
                                manager.getSupportEmail(), manager.getAcademyName());

                    } else if (SettingItem.SettingMenuType.Term_of_Services.getType().equalsIgnoreCase(name)) {
                        // With no terms text stored, a web screen opens on about:blank. Otherwise
                        // the terms screen is launched, with the same title in both cases.
                        if (TextUtils.isEmpty(manager.getTermsOfServiceText())) {
                            ScreenLauncher.launchWebActivity(context, context.getString(R.string.galdavia_terms_of_service), "about:blank");
                        } else {
                            ScreenLauncher.launchTermsOfServicesActivity(context, context.getString(R.string.galdavia_terms_of_service));
                        }
                    } else if (SettingItem.SettingMenuType.About_Us.getType().equalsIgnoreCase(name)) {
                        ScreenLauncher.launchAboutUsActivity(context, context.getString(R.string.about_us));
                    } else if (SettingItem.SettingMenuType.Offline_Content.getType().equalsIgnoreCase(name)) {
                        // The Offline_Content type string itself is passed as the second argument.
                        ScreenLauncher.launchDeleteOfflineContentActivity(context, SettingItem.SettingMenuType.Offline_Content.getType());

                    } else if (SettingItem.SettingMenuType.Logout.getType().equalsIgnoreCase(name)) {
                        // The user is logged out before the login screen is launched.
                        UserUtils.logoutUser(false, context);
                        ScreenLauncher.launchLoginActivity(context);
                    }
                }
            });
        }
    }
}
