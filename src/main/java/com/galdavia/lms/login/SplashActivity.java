/*
 * Shows the splash screen and then sends the user to the next screen. onPostCreate binds the
 * views, styles the background and logo according to Utils.isCustomerApp(), and calls
 * openNextScreen. A customer app with no stored login hands control to SchoolManager at once.
 * Otherwise, after a 2-second delay, selectNextScreen picks the Home, Login or Domain screen from
 * the stored LMS URL and login flag. When the launch intent carries "open", the notification is
 * also reported to the server as opened. The isClosed flag, set in onDestroy, stops the delayed
 * launch once the activity is gone.
 */
package com.galdavia.lms.login;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.StatusBarColor;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.login.manager.SchoolManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.UpdateNotificationAPI;
import com.galdavia.network.model.request.UpdateNotificationRequest;
import com.galdavia.network.model.response.UpdateResponse;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;

@SuppressWarnings("Convert2Diamond")
public class SplashActivity extends BaseActivity {
    private GlideImageView appLogo;
    private View rlBGContainer;
    private AppFontTextView tvError;
    private View rlPowredByContainer;
    private View rlZeroStateContainer;

    /**
     * Passes this activity and the zero-state container to SchoolManager. It is reached only from
     * openNextScreen, which onPostCreate calls after rlZeroStateContainer is bound, so the
     * container is never null here.
     */
    private void initSchoool() {
        SchoolManager schoolManager=new SchoolManager(this, String.valueOf(3402L), true, rlZeroStateContainer);
        schoolManager.init();
    }

    @Override
    protected int getLayoutResource() {
        return R. layout.activity_splash;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void updateData() {

    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void onPermissionGranted() {
    	
    }
    /**
     * Replaced on every mark_notifications call, so it only ever holds the latest single
     * notification id.
     */
    ArrayList<Integer> ids;
    /**
     * Builds an "opened" update for one notification, tagged ANDROID and sent with the stored user
     * id, then runs it. The result goes to logInResponseListener1.
     */
    private void mark_notifications(Integer id)  {
        ids = new ArrayList<>();
        ids.add(id);
        UpdateNotificationRequest updateNotificationRequest = new UpdateNotificationRequest();
        updateNotificationRequest.setUpdate("opened");
        updateNotificationRequest.setDevice_type("ANDROID");
        updateNotificationRequest.setNotification_ids(ids);
        // Concatenating with "" turns the stored long into text: a stored 57 gives "57", and no
        // saved id gives "0".
        updateNotificationRequest.setUser_id(""+SMAPreference.getFromPref("PREF_IS_USER_ID",0L));
        UpdateNotificationAPI.Builder updateNotificationAPIBuilder = new UpdateNotificationAPI.Builder()
                .setQuizRequest(updateNotificationRequest)
                .setTag(this)
                .setListener(logInResponseListener1);
        updateNotificationAPIBuilder.build().execute();
    }

    @SuppressWarnings("Convert2Diamond")
    private final SMAVolleyListener<UpdateResponse> logInResponseListener1 = new SMAVolleyListener<UpdateResponse>() {
        @Override
        public void onResponse(UpdateResponse response) {
            response.getStatus();
        }

        @Override
        public void onErrorResponse(VolleyError error) {


        }
    };

    private void openNextScreen() {
        // A customer app that is not logged in goes straight to school setup and schedules no
        // delayed navigation. Every other case reaches selectNextScreen after 2000 ms.
        if (!SMAPreference.getFromPref("PREF_IS_LOGIN", false) && Utils.isCustomerApp()) {
            initSchoool();

        } else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may be destroyed during the 2-second wait, for example when the
                    // user backs out; this check then skips launching a screen from a dead
                    // activity.
                    if (!isClosed) {
                        selectNextScreen();
                    }
                }
            }, 2000);
    }

    /**
     * Customer app: Home when an LMS URL is saved and the login flag is set, otherwise Login.
     * Other apps: Home for URL plus login, Login for URL without login, and Domain whenever no URL
     * is saved, whatever the login flag. For example, an empty URL with login true in a
     * non-customer app opens Domain.
     */
    private void selectNextScreen() {
        if(Utils.isCustomerApp()) {
            if (!TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL", "")) && SMAPreference.getFromPref("PREF_IS_LOGIN", false)) {
                ScreenLauncher.launchHomeActivity(this, false);
            } else {
                ScreenLauncher.launchLoginActivity(this);
            }
        } else {
            if (!TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL", "")) && SMAPreference.getFromPref("PREF_IS_LOGIN", false)) {
                ScreenLauncher.launchHomeActivity(this, false);
            } else if (!TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL", "")) && !SMAPreference.getFromPref("PREF_IS_LOGIN", false)) {
                ScreenLauncher.launchLoginActivity(this);
            } else
                ScreenLauncher.launchDomainActivity(this, false);
        }
    }

    /**
     * Written in onDestroy and read by the delayed runnable. Both run on the main thread, because
     * the Handler is created there.
     */
    private boolean isClosed = false;

    @Override
    protected void onDestroy() {
        isClosed = true;
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, StatusBarColor.splash_COLOR_PRIMARY_DARK_STATSUBAR.getType()));

        }
        tvError = (AppFontTextView) findViewById(R.id.tvError);
        rlZeroStateContainer = findViewById(R.id.rlZeroStateContainer);
        rlPowredByContainer = findViewById(R.id.rlPowredByContainer);
        rlBGContainer = findViewById(R.id.rlBGContainer);
        tvError.setVisibility(View.GONE);
        appLogo = (GlideImageView) findViewById(R.id.appLogo);

        rlBGContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.splash_bg));
        // Both branches hide the powered-by container; only the background container differs,
        // hidden for the customer app and shown otherwise.
        if(Utils.isCustomerApp()) {
            rlPowredByContainer.setVisibility(View.GONE);
            rlBGContainer.setVisibility(View.GONE);
        }
        else {
            rlPowredByContainer.setVisibility(View.GONE);
            rlBGContainer.setVisibility(View.VISIBLE);
        }
        SMALog.d(Build.VERSION.SDK_INT + " SDK_INT " + System.currentTimeMillis());
        appLogo.setMaxWidth(Integer.MAX_VALUE);

        // The same splash drawable is used as the default, error and current image, so the logo
        // shows it whatever the load state.
        appLogo.setDefaultImageResId(R.drawable.splashscreen);
        appLogo.setErrorImageResId(R.drawable.splashscreen);
        appLogo.setImageResource(R.drawable.splashscreen);

        appLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setMargins(appLogo, 0, 0, 0, 0);
        openNextScreen();
        // Runs after openNextScreen. mark_notifications only sends a request, so the report and
        // the navigation proceed independently.
        if(getIntent()!=null){

            // "open" marks a launch from a notification; the id arrives as a string extra and is
            // parsed to an int.
            if(getIntent().getBooleanExtra("open",false)){
                mark_notifications(Integer.parseInt(getIntent().getStringExtra("notification_id")));
            }
        }

    }

}
