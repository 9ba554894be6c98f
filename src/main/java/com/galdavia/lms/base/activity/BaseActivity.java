/*
 * Shared base for the app's screens: onCreate inflates the layout the subclass names and looks up
 * the toolbar and progress bar, and onPostCreate then calls initViews. Between onStart and onStop
 * a network broadcast receiver is registered, and each broadcast recolours the status bar. When
 * connectivity is back it also starts the offline upload service. Storage and audio permission
 * requests use two request codes that onRequestPermissionsResult routes to rationale, settings or
 * retry dialogs, or to onPermissionGranted. Subclasses also get toast, progress-overlay,
 * status-bar and toolbar helpers, and all of them share one cached toast.
 */
package com.galdavia.lms.base.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.StatusBarColor;
import com.galdavia.lms.base.receiver.NetworkAvailability;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;

public abstract class BaseActivity extends AppCompatActivity implements IPreferenceConstants {
    /**
     * Request code for the storage-only permission set. showConfirmDialog also falls back to it
     * for any type other than the audio code.
     */
    final int GENRIC_PER_REUEST_CODE = 300;
    /**
     * Request code for the audio plus storage permission set, matched in
     * onRequestPermissionsResult and showConfirmDialog.
     */
    final int AUDIO_PER_REUEST_CODE = 301;
    /**
     * One toast is kept so a new message can cancel the one on screen instead of queueing behind
     * it.
     */
    private Toast mShortToast;

    /**
     * Stored by registerInternetService so that unRegisterInternetService unregisters from the
     * same instance.
     */
    private NetworkAvailability networkAvailability;
    /**
     * Registered in onStart and unregistered in onStop, so it only recolours the status bar while
     * the activity is visible.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            updateStatusBar();
        }
    };
    /**
     * Looked up in onCreate and null when the layout has no R.id.toolbar. initmenu and
     * setTransperentToolbar use it without a null check.
     */
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Created only by initmenu. setActionIconState needs initmenu to have run first.
     */
    private MaterialMenuDrawable materialMenu;

    static {
        // Runs once when the class loads, before any subclass instance inflates views, so compat
        // widgets can load vector drawables from resources.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Shown when a permission was denied and no rationale should be shown. "Not now" finishes the
     * activity, and the positive button opens this app's system settings page.
     */
    private void checkPermission() {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.enable_permission))
                .negativeText(getString(R.string.not_now))
                .negativeColorRes(R.color.accent_color)
                .positiveColorRes(R.color.colorAccent)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();

                    }
                })
                .positiveText(getString(R.string.go_to_settings))

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        // A failure to start the settings screen, for example when no activity
                        // handles the intent, is only logged and leaves the dialog's action
                        // without effect.
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);

                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                    }
                }).show();

    }

    /**
     * The offline colour needs both no internet and offline support. With no internet and offline
     * support off, the APP_BAR colour is set and the upload service launch is still attempted.
     */
    private void updateStatusBar() {
        if (!Utils.isInternetAvailable(this) && SettingManager.getInstance().isOfflineSupport()) {
            setStatusBarColor(StatusBarColor.OFFLINE);
        } else {
            setStatusBarColor(StatusBarColor.APP_BAR);

            //Check if anything needs to be synced and launch sync service
            try {
                // Failures to start the upload service are logged so they cannot interrupt onStart
                // or the receiver callback.
                ScreenLauncher.launchUploadOfflineCourseDataService(this);
            } catch (Exception e) {
                SMALog.e(e);
            }
        }
    }

    /**
     * Asks for recording audio & read,write file storage permissions
     */
    public void askAudioPermission() {
        // The result arrives in onRequestPermissionsResult under AUDIO_PER_REUEST_CODE.
        androidx.core.app.ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO}, AUDIO_PER_REUEST_CODE);
    }

    /**
     * Asks for read,write file storage permissions
     */
    public void askFilePermission() {
        // The result arrives in onRequestPermissionsResult under GENRIC_PER_REUEST_CODE.
        androidx.core.app.ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, GENRIC_PER_REUEST_CODE);
    }

    /**
     * color is a colour resource id, resolved here. The translucent flag is cleared and system-bar
     * background drawing is enabled so the colour is actually drawn. Below API 21 nothing changes.
     */
    public void changeStatusBarColor(int color) {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, color));
        }
    }

    /**
     * The array must be non-null, and each element is passed to UIUtils as it is.
     */
    protected void customizeEditTexts(AppFontEditText[] editTexts) {
        for (AppFontEditText editText : editTexts) {
            UIUtils.setEditTextNormal(BaseActivity.this, editText);

        }
    }

    /**
     * Inflated in onCreate. The layout supplies the ids looked up there (toolbar, materialLoader),
     * otherwise those fields stay null.
     */
    @LayoutRes
    protected abstract int getLayoutResource();

    public Toolbar getToolbar() {
        return toolbar;
    }


    /**
     * Posted to the UI thread so it can be called from background callbacks. It clears
     * FLAG_NOT_TOUCHABLE, which showSDProgress(true) may have set, and so restores touch input.
     */
    public void hideSDProgress() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    try {
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    } catch (Exception e) {
                        SMALog.e(e);
                    }

                }
            });
    }

    public void hideToolBar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);

        }
    }

    /**
     * Called from onPostCreate, after onCreate has set the content view, so views can be looked up
     * here.
     */
    protected abstract void initViews();

    /**
     * Returns nothing. progressBar becomes null when the current layout lacks R.id.materialLoader.
     */
    protected void initProgressbar() {
        progressBar = findViewById(R.id.materialLoader);

    }

    /**
     * Needs a non-null toolbar. It installs a white thin-stroke MaterialMenuDrawable as the
     * navigation icon, and setActionIconState later animates it.
     */
    protected void initmenu() {
        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(materialMenu);
    }

    /**
     * Checks whether user has given audio permission to our application or not
     */
    public boolean isAudioPermissionGiven() {
        // True only when RECORD_AUDIO and both storage permissions are granted, the same three
        // that askAudioPermission requests.
        return androidx.core.content.ContextCompat
                .checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && isFilePermissionGiven();
    }

    /**
     * Checks whether user has given file read & write permissions
     */
    public boolean isFilePermissionGiven() {
        // Both read and write must be granted. Either one alone gives false.
        final int readPermission = androidx.core.content.ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
        final int writePermission = androidx.core.content.ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns AppUtil's connectivity result. When it is false and showMessage is set, the toast
     * says offline data is shown if offline support is on, and otherwise says there is no network.
     */
    public boolean isNetworkConnectionAvailable(boolean showMessage) {
        boolean networkAvailable = AppUtil.isNetworkAvailable(this);
        if (networkAvailable) {
            return true;
        } else {
            if (showMessage) {
                if (SettingManager.getInstance().isOfflineSupport())
                    showShortToast(getString(R.string.offline_data));
                else
                    showShortToast(getString(R.string.no_network));
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById can find the toolbar and the loader.
        setContentView(getLayoutResource());
        toolbar =  findViewById(R.id.toolbar);

         initProgressbar();

    }

    /**
     * Called from onRequestPermissionsResult after either permission request completes.
     */
    protected abstract void onPermissionGranted();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViews();
    }

    /**
     * Requests with other codes are ignored. For each known code the loop skips granted entries
     * and stops at the first denied one, which gets exactly one dialog. Example: an audio request
     * returning GRANTED, GRANTED, DENIED reaches index 2. It shows the non-cancelable retry dialog
     * when a rationale should be shown, and the settings dialog otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GENRIC_PER_REUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    SMALog.d("onRequestPermissionsResult GENRIC_PER_REUEST_CODE permission denied ");
                    // A rationale is expected when the user denied the permission but can still be
                    // asked again, so the dialog re-requests the same storage set.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new MaterialDialog.Builder(this).title(getString(R.string.permission_required))
                                .positiveText(getString(R.string.give_access))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        askFilePermission();

                                    }
                                })
                                .cancelable(false)
                                .negativeColorRes(R.color.accent_color)
                                .positiveColorRes(R.color.colorAccent)
                                .negativeText(getString(R.string.not_now))
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        checkPermission();
                    }
                    // Leaves only the for loop. The code after it still runs for this request
                    // code.
                    break;
                }
                // The choice between onPermissionGranted and showConfirmDialog rests only on the
                // two arrays having the same length.
                if (permissions.length == grantResults.length) {
                    onPermissionGranted();
                } else {
                    showConfirmDialog(GENRIC_PER_REUEST_CODE);

                }
                break;
            case AUDIO_PER_REUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    SMALog.d("onRequestPermissionsResult AUDIO_PER_REUEST_CODE permission denied ");
                    // Same rationale check as the storage case, but the retry asks for the full
                    // audio set again.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new MaterialDialog.Builder(this).title(getString(R.string.permission_required))
                                .positiveText(getString(R.string.give_access))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        askAudioPermission();

                                    }
                                })
                                .cancelable(false)
                                .negativeColorRes(R.color.accent_color)
                                .positiveColorRes(R.color.colorAccent)
                                .negativeText(getString(R.string.not_now))
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        checkPermission();
                    }
                    break;
                }
                // Same length comparison as the storage case, with the audio request code passed
                // on to the confirm dialog.
                if (permissions.length == grantResults.length) {
                    onPermissionGranted();
                } else {
                    showConfirmDialog(AUDIO_PER_REUEST_CODE);

                }
                break;
        }

    }

    protected abstract void requestAPICall();

    @Override
    protected void onStart() {
        super.onStart();

        // Colours the status bar for the current connectivity right away, then registers for later
        // changes.
        updateStatusBar();
        registerInternetService();

    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterInternetService();
    }

    /**
     * Up navigation behaves exactly like back, and returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Handles the ActionBar UP arrow navigation
        onBackPressed();
        return true;
    }

    protected void registerInternetService() {
        // NetworkAvailability is a singleton. The null check skips registration when no instance
        // is available.
        networkAvailability = NetworkAvailability.getInstance();
        if (networkAvailability != null)
            networkAvailability.registerNetworkAvailability(this, receiver);
    }

    /**
     * Throws NullPointerException unless initmenu has run.
     */
    public void setActionIconState(MaterialMenuDrawable.IconState iconState) {

        materialMenu.setIconState(iconState);
    }

    /**
     * Values are pixels. Views whose layout params do not support margins are left unchanged.
     * setLayoutParams is called again so the new margins trigger a layout pass.
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null)
            return;
        try {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.setMargins(left, top, right, bottom);
                view.setLayoutParams(p);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * type.getType() supplies a colour resource id. Unlike changeStatusBarColor, this does not
     * change the window flags. Below API 21 nothing happens.
     */
    public void setStatusBarColor(StatusBarColor type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(
                    androidx.core.content.ContextCompat.getColor(BaseActivity.this, type.getType()));
        }
    }

    public void setSubTitle(String subTitle) {
        if (toolbar != null) {
            // The subtitle is passed through UIUtils to get its styled text before it is set.
            CharSequence text = UIUtils.getDinRegularText(subTitle, this);
            toolbar.setSubtitle(text);
        }
    }

    @Override
    public void setTitle(int stringId) {

        if (toolbar != null) {
            toolbar.setTitle(stringId);

        }
    }

    /**
     * Needs a non-null toolbar.
     */
    protected void setTransperentToolbar() {
        toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.transparent));
    }

    /**
     * After this, getSupportActionBar returns the toolbar. Home is always enabled, enableUpButton
     * only controls whether the back arrow is shown, and taps reach onSupportNavigateUp.
     */
    public void setupToolBar(boolean enableUpButton) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(enableUpButton);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        }
    }

    /**
     * Non-cancelable, so the user must choose. "Now" re-requests the audio set when type is
     * AUDIO_PER_REUEST_CODE and the storage set for any other value, while "Later" just dismisses.
     */
    public void showConfirmDialog(final int type) {
        new MaterialDialog.Builder(this)
                .content(getResources().getString(R.string.permission_required))
                .positiveText(R.string.now)
                .cancelable(false)
                .negativeText(R.string.later).negativeColorRes(R.color.accent_color)
                .positiveColorRes(R.color.colorAccent)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(
                            MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(
                            MaterialDialog dialog) {
                        if (type == AUDIO_PER_REUEST_CODE) {
                            askAudioPermission();
                        } else {
                            askFilePermission();
                        }
                    }
                }).show();
    }

    public void showOfflineErrorMessage(String message, String url) {
        if (SettingManager.getInstance().isOfflineSupport()) {
            if (String.valueOf(url).startsWith("http")) {
                if (url.contains("youtube") || url.contains("https://youtu.be/"))
                    showShortToast(getString(R.string.page_not_supports));
                else
                    showShortToast(getString(R.string.page_not_downloaded));
            }
        } else
            showShortToast(message);
    }

    /**
     * The bar is shown via the UI thread, but the window flag is set on the calling thread.
     * Blocking touches makes hideSDProgress necessary to restore input.
     */
    public void showSDProgress(boolean disableInteraction) {
        showSDProgrss();
        if (disableInteraction) {
            try {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                SMALog.e(e);
            }
        }
    }

    /**
     * Looks up the loader again each time, so a bar inflated after onCreate is still found.
     */
    public void showSDProgrss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initProgressbar();
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks run in order: NoConnectionError first, then any non-empty localized message (which
     * takes priority over AuthFailureError), then access-denied, then the generic oops text. A
     * null error ends at oops.
     */
    public void showShortToast(VolleyError error) {
        try {
            if (error instanceof NoConnectionError) {
                if (SettingManager.getInstance().isOfflineSupport()) {
                    showShortToast(getString(R.string.offline_data));
                } else
                    showShortToast(getString(R.string.no_network));
            } else {
                if (error != null && !TextUtils.isEmpty(error.getLocalizedMessage())) {
                    showShortToast(error.getLocalizedMessage());
                } else if (error instanceof AuthFailureError) {
                    showShortToast(getString(R.string.access_denied));
                } else {
                    showShortToast(getString(R.string.oops));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
    }

    protected abstract void updateData();

    /**
     * Pairs with registerInternetService in onStop. Exceptions are caught, for example when the
     * receiver was never registered.
     */
    protected void unRegisterInternetService() {
        try {
            if (networkAvailability != null && networkAvailability != null)
                networkAvailability.unregisterNetworkAvailability(this, receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The splash image serves as both placeholder and error image. The logo URL comes from the
     * PREF_LOGO preference and is loaded through the CDN config only when it is non-empty.
     */
    protected void updateApplogo() {
        GlideImageView v = findViewById(R.id.appLogo);
        if (v != null) {
            v.setErrorImageResId(R.drawable.splashscreen);
            v.setDefaultImageResId(R.drawable.splashscreen);
            String strUrl = SMAAppPreference.getFromPref("PREF_LOGO", "");
            if (!TextUtils.isEmpty(strUrl)) {
                v.setImageUrl(this, strUrl, com.galdavia.lms.base.utils.Utils.getCDNConfig());
            }
        }
    }

    /**
     * Despite its name, the parameter is the title text itself, set on the toolbar when one
     * exists.
     */
    public void setTitle(String stringId) {

        if (toolbar != null) {
            toolbar.setTitle(stringId);

        }
    }

    /**
     * A visible cached toast is cancelled before the new message. Empty text or the literal "null"
     * (any case) becomes the oops string, so the last check always passes and a fresh toast is
     * created and stored. Example: "NULL" shows oops.
     */
    public void showShortToast(String message) {
        try {
            if (mShortToast == null) {
                mShortToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            } else if (mShortToast.getView() != null
                    && mShortToast.getView().isShown()) {
                mShortToast.cancel();
                mShortToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (TextUtils.isEmpty(message) || "null".equalsIgnoreCase(message)) {
                message = getString(R.string.oops);
            }
            if (!TextUtils.isEmpty(message)) {
                mShortToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                mShortToast.show();
            }
        } catch (Exception e) {
            SMALog.e(e);
        }

    }
}
