/*
 * Hosts one settings-area screen in a single-pane activity, choosing the fragment from the integer
 * "SCREEN_TYPE" extra of the launching intent and passing the whole extras bundle to that fragment
 * as its arguments. The web page screen is kept in a field so that back presses can be offered to
 * it before the activity's default back handling.
 */
package com.galdavia.lms.settings.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.activity.WebViewUrlFragment;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.offline.fragment.DeleteOfflineContentFragment;
import com.galdavia.lms.settings.fragment.AboutUsFragment;
import com.galdavia.lms.settings.fragment.SettingFragment;
import com.galdavia.lms.settings.fragment.TearmsOfServicesFragment;
import com.galdavia.util.SMALog;

public final class SettingsActivity extends SinglePaneActivity {

    /**
     * Set only when the WEB_URL screen is built. It stays null for every other screen type, so
     * back handling then goes straight to the default.
     */
    private WebViewUrlFragment webViewUrlFragment;

    @Override
    public Fragment createFragment() {
        return getScreenFragment();
    }

    public Fragment getScreenFragment() {
        // The launching intent must carry extras, because args is read without a null check.
        // Bundle.getInt gives 0 when "SCREEN_TYPE" is absent.
        final Bundle args = getIntent().getExtras();
        // Fallback returned when the screen type matches none of the branches below.
        final Fragment fragment = new Fragment();

        int screen_type = args.getInt("SCREEN_TYPE");
        // Each branch gives its fragment the same bundle, so extras such as a URL or title reach
        // the chosen screen unchanged.
        if (screen_type == ScreenType.WEB_URL.getType()) {
            webViewUrlFragment = new WebViewUrlFragment();
            webViewUrlFragment.setArguments(args);
            return webViewUrlFragment;

        } else if (screen_type == ScreenType.ABOUT_US.getType()) {
            final AboutUsFragment aboutUsFragment = new AboutUsFragment();
            aboutUsFragment.setArguments(args);
            return aboutUsFragment;

        } else if (screen_type == ScreenType.TERMS_SERVICES.getType()) {
            final TearmsOfServicesFragment tearmsOfServicesFragment = new TearmsOfServicesFragment();
            tearmsOfServicesFragment.setArguments(args);
            return tearmsOfServicesFragment;

        } else if (screen_type == ScreenType.USER_PROFILE.getType()) {
            final SettingFragment settingFragment = new SettingFragment();
            settingFragment.setArguments(args);
            return settingFragment;

        } else if (screen_type == ScreenType.DELETE_OFFLINE_CONTENT.getType()) {
            final DeleteOfflineContentFragment infragment = new DeleteOfflineContentFragment();
            infragment.setArguments(args);
            return infragment;
        }
        // An unknown screen type shows an empty plain Fragment instead of throwing.
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // A web page that stepped back through its own history keeps the screen open. Otherwise,
        // and when the web fragment's handler throws (logged), the default back handling runs once.
        try {
            if (webViewUrlFragment != null && !webViewUrlFragment.onBackPressed()) {
                return;
            }
        } catch (Exception e) {
            SMALog.e(e);
        }

        super.onBackPressed();
    }
}
