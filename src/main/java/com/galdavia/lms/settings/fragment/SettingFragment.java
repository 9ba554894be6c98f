/*
 * Builds the profile settings screen. Its header shows the user's photo and name from preferences,
 * the academy name from the settings manager held by the base class, and the app and OS version.
 * Below it, SettingAdapter renders the menu list returned by getSettingList. All of this runs once
 * in initViews. The data and API hooks are empty, so the screen never reloads itself and makes no
 * request.
 */
package com.galdavia.lms.settings.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.settings.adaptor.SettingAdapter;
import com.galdavia.lms.settings.stuct.SettingItem;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.util.List;

public class SettingFragment extends BaseFragment {

    private AppFontTextView tvAcademy;
    private RecyclerView mRecyclerView;
    private AppFontTextView tvName;
    private GlideImageView imgUser;
    private AppFontTextView tvAppVersion;
    private AppFontTextView tvOsVersion;
    private View llPoweredBy;


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews(View rootView) {

        imgUser = (GlideImageView) rootView.findViewById(R.id.imgUser);
        tvName = (AppFontTextView) rootView.findViewById(R.id.tvName);
        tvAcademy = (AppFontTextView) rootView.findViewById(R.id.tvAcademy);
        tvAppVersion = (AppFontTextView) rootView.findViewById(R.id.tvAppVersion);
        tvOsVersion = (AppFontTextView) rootView.findViewById(R.id.tvOsVersion);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        llPoweredBy = rootView.findViewById(R.id.llPoweredBy);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list does not take part in nested scrolling, so a scrolling parent in the layout
        // handles the scroll.
        mRecyclerView.setNestedScrollingEnabled(false);


        // Both preferences default to "", which leaves the name blank and selects the default
        // account icon below.
        String userPhoto = SMAPreference.getFromPref("PREF_IS_USER_PHOTO", "");
        String name = SMAPreference.getFromPref("PREF_IS_USER_NAME", "");
        tvName.setText(name);
        // The academy name is wrapped in parentheses. For example, "North" shows as "(North)".
        // With no site settings the name is "", so the text shows "()".
        tvAcademy.setText("(" + settingManager.getAcademyName() + ")");


        try {
            // The powered-by row opens the in-app web screen with the seeklms title and URL
            // strings. Any error while attaching the listener is only logged.
            llPoweredBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchWebActivity((BaseActivity) getActivity(), getString(R.string.seeklms), getString(R.string.seeklms_url));
                }
            });
        } catch (Exception e) {
            SMALog.e(e);
        }

        // A stored photo URL is loaded as a round image through the CDN config, with the account
        // circle drawable as the placeholder drawable. No photo means the drawable is set
        // directly.
        if (!TextUtils.isEmpty(userPhoto)) {
            imgUser.setRoundImageUrl(getActivity(), userPhoto, Utils.getCDNConfig(), BaseFragment.getDrawable(getActivity(), R.drawable.ic_account_circle));
        } else {
            imgUser.setImageResource(R.drawable.ic_account_circle);
        }

        // The menu contents depend on site settings. For example, the offline content row appears
        // only when the offline teachkit flag allows it.
        List<SettingItem> itemList = settingManager.getSettingList();
        SettingAdapter mAdapter = new SettingAdapter((BaseActivity) getActivity(), itemList, settingManager);
        mRecyclerView.setAdapter(mAdapter);

        // The version label is a fixed literal here, while the OS version is read at runtime.
        tvAppVersion.setText("4.3 (4)");
        tvOsVersion.setText(Utils.getAndroidVersion());
    }

    @Override
    protected void updateData(Object mSwModel) {

    }

    @Override
    protected void requestAPICall() {

    }
}
