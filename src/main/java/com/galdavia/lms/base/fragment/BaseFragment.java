/*
 * Shared base for the app's fragments. Subclasses give a layout id and a view setup step:
 * onCreateView inflates the layout into rootview, and onViewCreated passes that view to initViews.
 * Static sets, one per offline content type and shared by every fragment in the process, hold the
 * ids of downloads in progress. Download events come from a local broadcast and from the
 * notification live data. Both go through handleDownload to onDownload, which calls the
 * overridable refreshList, updateDownloadProgress and errorInDownloading hooks.
 * registerOfflineService has to be called once the view exists and paired with
 * unRegisterOfflineService; the toolbar, progress and toast helpers cast the host activity to
 * AppCompatActivity or BaseActivity.
 */
package com.galdavia.lms.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.ZeroStateView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.enums.OfflineDownloadStatus;
import com.galdavia.lms.base.enums.StatusBarColor;
import com.galdavia.lms.base.enums.UserType;
import com.galdavia.lms.base.receiver.NetworkAvailability;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.home.utils.CONotificationManager;
import com.galdavia.lms.offline.utils.DownloadMangerListener;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.showcaseview.listenr.COShowcaseViewListener;
import com.galdavia.lms.showcaseview.manager.COShowcaseViewManager;
import com.galdavia.network.SMAVolley;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.galdavia.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

/**
 * Base fragment with common toolbar, dialog, progress and offline download helpers.
 */
public abstract class BaseFragment extends Fragment implements IPreferenceConstants, COShowcaseViewListener {
    /**
     * Process-wide sets of ids being downloaded, one per content type, shared by all instances.
     * The course set holds OMBOOK ids. Each is read and written only through the static helpers
     * below.
     */
    private static Set<Long> currentCourseDownloadList = new HashSet<>();
    private static Set<Long> currentChapterDownloadList = new HashSet<>();
    private static Set<Long> currentPageDownloadList = new HashSet<>();
    private static Set<Long> currentTeachkitDownloadList = new HashSet<>();
    protected DownloadMangerListener downloadMangerListener = null;
    /**
     * Stays null unless a subclass assigns it; showZeroSate and hideZeroSate do nothing while it
     * is null.
     */
    protected ZeroStateView zeroStateView;
    Toast mToast;
    protected SettingManager settingManager;
    /**
     * Assigned in onCreateView to the inflated layout.
     */
    protected View rootview;
    /**
     * Built lazily by showCaseView and hidden in onPause.
     */
    protected COShowcaseViewManager showcaseViewManager;
    private AppFontButton mFAB;
    private boolean isHomeUpEnabled;
    /**
     * Registered by registerOfflineService for the download action and removed by
     * unRegisterOfflineService; each broadcast goes to handleDownload.
     */
    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownload(intent);
        }
    };
    private NetworkAvailability networkAvailability;
    /**
     * Does the same handling as the receiver for intents posted to the notification live data. It
     * is a final field so removeObserver gets back the same instance that observe added.
     */
    private final Observer<Intent> notificationObserver = new Observer<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            handleDownload(intent);
        }
    };

    /**
     * Adds an id to the set for its type. A type that matches none of the four known types is
     * ignored. For example, PAGE with id 42 adds 42 to the page set, and a second identical call
     * returns at the contains check. Exceptions are printed, not thrown.
     */
    public static void addCurrentDownload(long id, int type) {
        try {
            if (isContainsInCurrentDownloadList(id, type)) {
                return;
            }
            if (type == OfflineContentType.OMBOOK.getType()) {
                if (currentCourseDownloadList != null) {
                    currentCourseDownloadList.add(id);
                }
            } else if (type == OfflineContentType.CHAPTER.getType()) {
                if (currentChapterDownloadList != null) {

                    currentChapterDownloadList.add(id);
                }
            } else if (type == OfflineContentType.PAGE.getType()) {
                if (currentPageDownloadList != null) {

                    currentPageDownloadList.add(id);
                }
            } else if (type == OfflineContentType.TEACHKIT.getType()) {
                if (currentTeachkitDownloadList != null) {

                    currentTeachkitDownloadList.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recreates the page set if it has been nulled, so callers get a set and not null.
     */
    public static Set<Long> getCurrentPageDownloadList() {
        if (currentPageDownloadList == null) {
            currentPageDownloadList = new HashSet<>();
        }
        return currentPageDownloadList;
    }

    public static Set<Long> getCurrentTeachkitDownloadList() {
        return currentTeachkitDownloadList;
    }

    /**
     * Returns null for a null context or a resource id of zero or less, so callers can pass 0 to
     * mean "no drawable". Above API 23 the framework loads the resource with the theme. API 23 and
     * below go through VectorDrawableCompat so vector resources can be inflated there.
     */
    public static Drawable getDrawable(Context context, int resourceId) {

        if (context == null || resourceId <= 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT > 23)
            return context.getResources().getDrawable(resourceId, context.getTheme());
        else
            return androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                    resourceId, context.getTheme());

    }

    /**
     * Normalizes an image path in two ordered steps. A path starting with "/media/" gets the
     * stored LMS base prepended. After that, a value starting with "//" gets "https:" prepended,
     * so a base stored as "//host" also ends up with a scheme. Null or empty input is returned as
     * is.
     */
    public static String getPhotoUrl(String thumbnailURL) {
        if (!TextUtils.isEmpty(thumbnailURL) && thumbnailURL.startsWith("/media/")) {
            String url = SMAAppPreference.getFromPref("PREF_LMS_URL", "");
            thumbnailURL = url + thumbnailURL;
        }

        if (!TextUtils.isEmpty(thumbnailURL) && thumbnailURL.startsWith("//")) {
            thumbnailURL = "https:" + thumbnailURL;
        }
        return thumbnailURL;
    }

    /**
     * Skips events while the fragment has no activity, so the dialogs and toasts in onDownload
     * never run detached. Only intents with the download action and a non-null extras bundle reach
     * onDownload; the others are only logged.
     */
    private void handleDownload(Intent intent) {
        if (getActivity() != null) {
            if ("ACTION_OFFLINE_DOWNLOAD_TEACHKIT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                int status = -2;
                if (bundle != null) {
                    SMALog.d(" mMessageReceiver status bundle is not null " + status);
                    onDownload(bundle);
                } else {
                    SMALog.d(" mMessageReceiver status bundle is null " + status);
                }
                SMALog.d(" mMessageReceiver status " + status);
            }
        }
    }

    /**
     * Looks up the id in the set chosen by type. It returns false for an unknown type, and also
     * for a null id, because unboxing then throws and the catch falls through to false.
     */
    public static boolean isContainsInCurrentDownloadList(Long id, int type) {
        try {
            if (type == OfflineContentType.OMBOOK.getType()) {
                if (currentCourseDownloadList != null && currentCourseDownloadList.contains(id.longValue())) {
                    return true;
                }
            } else if (type == OfflineContentType.CHAPTER.getType()) {
                if (currentChapterDownloadList != null && currentChapterDownloadList.contains(id.longValue())) {
                    return true;
                }
            } else if (type == OfflineContentType.PAGE.getType()) {
                if (currentPageDownloadList != null && currentPageDownloadList.contains(id.longValue())) {
                    return true;
                }
            } else if (type == OfflineContentType.TEACHKIT.getType()) {
                if (currentTeachkitDownloadList != null && currentTeachkitDownloadList.contains(id.longValue())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the stored user-type preference against the student type, ignoring case.
     */
    public static boolean isStudent() {
        String userType = SMAPreference.getFromPref("PREF_USER_TYPE", "");
        return UserType.STUDENT.getType().equalsIgnoreCase(userType);

    }

    /**
     * Same comparison as isStudent, against the teacher type.
     */
    public static boolean isTeacher() {
        String userType = SMAPreference.getFromPref("PREF_USER_TYPE", "");
        return UserType.TEACHER.getType().equalsIgnoreCase(userType);

    }

    /**
     * Removes the id only after isContainsInCurrentDownloadList finds it. The long is autoboxed to
     * Long, so Set.remove matches the stored element.
     */
    public static void removeCurrentDownload(long id, int type) {

        try {
            if (isContainsInCurrentDownloadList(id, type)) {

                if (type == OfflineContentType.OMBOOK.getType()) {
                    currentCourseDownloadList.remove(id);
                } else if (type == OfflineContentType.CHAPTER.getType()) {
                    currentChapterDownloadList.remove(id);
                } else if (type == OfflineContentType.PAGE.getType()) {
                    currentPageDownloadList.remove(id);
                } else if (type == OfflineContentType.TEACHKIT.getType()) {
                    currentTeachkitDownloadList.remove(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all four compound drawables of the view; a null view is ignored.
     */
    public static void resetDrawableForView(AppFontTextView view) {
        if (view == null) {
            return;
        }

        view.setCompoundDrawablesWithIntrinsicBounds(null,
                null, null, null);
    }

    /**
     * Each side goes through getDrawable, so an id of 0 clears that side. For example, left set to
     * an icon id and the rest 0 shows only a left icon.
     */
    public static void setDrawableForView(Context context, AppFontTextView view, int left, int top,
                                          int right, int bottom) {
        if (view == null || context == null) {
            return;
        }

        view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, left),
                getDrawable(context, top), getDrawable(context, right), getDrawable(context, bottom));
    }

    /**
     * Yes/No dialog whose two buttons call the given callbacks. The title is set only when
     * non-empty, so a null or "" title shows a dialog with content only.
     */
    public static void showConfirmDialog(final Context context, String message, String title,
                                         boolean isCancelable,
                                         MaterialDialog.SingleButtonCallback onClickListener, MaterialDialog.SingleButtonCallback onCancelListener) {
        final MaterialDialog dialog;
        dialog = new MaterialDialog.Builder(context)
                .content(message)
                .positiveText(R.string.yes)
                .cancelable(isCancelable)
                .negativeText(R.string.no)
                .negativeColorRes(R.color.accent_color)
                .positiveColorRes(R.color.theme_blue)
                .onPositive(onClickListener)
                .onNegative(onCancelListener)
                .build();
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    /**
     * Shows the teacher-access message with a single OK button. OK dismisses the dialog and
     * finishes the activity only when closeScreen is true; exceptions from either step are logged.
     */
    public static void showTeacherDailog(final BaseActivity context, final boolean closeScreen) {
        final MaterialDialog dialog;
        dialog = new MaterialDialog.Builder(context)
                .content(context.getString(R.string.teacher_access_denied))
                .positiveText(R.string.ok)
                .cancelable(true)
                .positiveColorRes(R.color.theme_blue)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                        try {
                            materialDialog.dismiss();
                            if (closeScreen) {
                                context.finish();

                            }
                        }catch(Exception e){
                            SMALog.e(e);
                        }
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Uses the offline colour only when there is no internet and offline support is enabled; any
     * other combination gives the normal app bar colour.
     */
    private void updateStatusBar() {

        if (!Utils.isInternetAvailable(getActivity()) && SettingManager.getInstance().isOfflineSupport()) {
            setStatusBarColor(StatusBarColor.OFFLINE);
        } else {
            setStatusBarColor(StatusBarColor.APP_BAR);
        }
    }

    /**
     * Sets the orientation first and then goes fullscreen. With no activity attached the call
     * throws, and the exception is logged.
     */
    protected void chanageOrientaion(int orientaion) {
        try {
            FragmentActivity activity = getActivity();
            activity.setRequestedOrientation(orientaion);
            hideStatusBar();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Applies the normal style to each field in turn; a null array throws.
     */
    protected void customizeAutoCompleteTextView(AppFontAutoCompleteTextView editTextArr[]) {
        for (AppFontAutoCompleteTextView editText : editTextArr) {
            UIUtils.setAutoCompleteEditTextNormal(getActivity(), editText);
        }
    }

    protected void customizeEditTexts(AppFontEditText editTextArr[]) {
        for (AppFontEditText editText : editTextArr) {
            UIUtils.setEditTextNormal(getActivity(), editText);
        }
    }

    public void disableView(View view) {
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public void enableView(View view) {
        if (view != null) {
            view.setEnabled(true);
        }
    }

    /**
     * Throws if the fragment is detached or the host is not an AppCompatActivity.
     */
    protected ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Requires the host to be a BaseActivity.
     */
    protected Toolbar getToolBar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }

    /**
     * Returns "" for a null field; otherwise the text with edge whitespace removed, e.g. "  hi "
     * gives "hi".
     */
    public String getTrimString(EditText editText) {
        String message = "";
        if (editText == null) {
            return message;
        }

        message = editText.getText().toString().trim();
        return message;
    }

    /**
     * Does nothing while detached.
     */
    public void hideActivityProgress() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.hideSDProgress();
        }
    }


    /**
     * requestWindowFeature has its own try. If it throws, the fullscreen and keep-screen-on flags
     * are still applied.
     */
    public void hideStatusBar() {
        try {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            try {
                getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                SMALog.e(e);
            }
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    protected void hideZeroSate() {
        if (zeroStateView != null) {
            zeroStateView.hideZeroStateVisible();
        }
    }

    /**
     * Returns whether a network connection is available, as reported by the host activity.
     */
    public boolean isNetworkConnectionAvailable() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.isNetworkConnectionAvailable(true);
        }
        return false;
    }

    /**
     * Defaults to true when the key has never been stored, so a showcase that has never run
     * reports true.
     */
    protected boolean isShowCaseViewShow(String key) {
        boolean isPreviousShow = SMAPreference.getFromPref(key, Boolean.TRUE);
        return isPreviousShow;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the process-wide SettingManager instance for subclasses.
        settingManager = SettingManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(getLayoutView(), container, false);
        return rootview;
    }

    public void onDestroy() {
        super.onDestroy();
        // Passes this fragment to SMAVolley.stopAllPendingRequests when the fragment is destroyed.
        SMAVolley.stopAllPendingRequests(this);
    }

    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Reads the download extras with -2 as the default for most keys; KEY_PAGE_ID defaults to 0
     * and the strings to null. The checks run in a fixed order: no space, then failure, then
     * progress for pages and teachkits, then plain status changes.
     */
    public void onDownload(Bundle bundle) {
        if (bundle != null) {
            long id = (long) bundle.getLong("KEY_ID", -2);
            int status = (int) bundle.getInt("KEY_STATUS", -2);
            int type = (int) bundle.getInt("KEY_TYPE", -2);
            double progress = (double) bundle.getDouble("KEY_PROGRESS", -2);
            String message = bundle.getString("KEY_MESSAGE");

            SMALog.d(" page dowanloaded " + id + " status " + status + " progress " + progress);
            String chapter_id = bundle.getString("KEY_CHAPTER_ID");
            long page_id = bundle.getLong("KEY_PAGE_ID");
            int course_id = bundle.getInt("KEY_COURSE_ID", -2);
            int grade_id = bundle.getInt(("KEY_GRADE_ID"), -2);
            int ombookId = bundle.getInt("KEY_OMBOOK_ID", -2);
            int teachkitId = bundle.getInt("KEY_TEACHKIT_ID", -2);
            type = (int) bundle.getInt("KEY_TYPE", -2);
            // Out of space: refreshes at once and again after OK in a dialog that cannot be
            // cancelled, then stops so no progress update follows.
            if (status == OfflineDownloadStatus.NOT_SPACE_AVILABLE.getStatus()) {
                refreshList();
                // getContext is non-null here because handleDownload only calls this while an
                // activity is attached.
                new MaterialDialog.Builder(getContext())
                        .content(message)
                        .cancelable(false)
                        .positiveText(R.string.ok)
                        .negativeColorRes(R.color.accent_color)
                        .positiveColorRes(R.color.theme_blue)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                materialDialog.dismiss();
                                refreshList();
                            }
                        })
                        .build()
                        .show();
                return;
            }
            // Failure: shows the message, refreshes, calls the errorInDownloading hook and
            // returns.
            if (status == OfflineDownloadStatus.FAILED.getStatus()) {
                showShortToast(message);
                refreshList();
                errorInDownloading();
                return;
            }

            // Only PAGE and TEACHKIT events with positive progress take this branch. The page id
            // is passed on as a string, so a missing id arrives as "0". For example, progress 45
            // only updates the progress, while 100 also refreshes the list.
            if (progress > 0 && (type == OfflineContentType.PAGE.getType() || type == OfflineContentType.TEACHKIT.getType())) {
                updateDownloadProgress(teachkitId, course_id, grade_id, ombookId, chapter_id, page_id + "", type, progress);
                if (progress >= 100 || progress <= 0) {
                    refreshList();
                }
            } else if (status == OfflineDownloadStatus.DOWNLOADING.getStatus() ||
                    status == OfflineDownloadStatus.PAGE_DOWNLOADED.getStatus() ||
                    status == OfflineDownloadStatus.DOWNLOADED.getStatus()) {
                refreshList();
            }
        }
    }

    /**
     * Empty showcase callback for subclasses to override.
     */
    @Override
    public void onFinishShowcaseView() {

    }

    public void onNetworkChanged(int status) {
    }

    @Override
    public void onNextShowcaseView() {

    }

    public void onPause() {
        // Hides any showcase overlay before the fragment leaves the foreground.
        if (showcaseViewManager != null) {
            showcaseViewManager.hide();
        }

        super.onPause();
    }

    public void onStart() {
        super.onStart();
        // Runs on each start, so coming back to the fragment shows the current connectivity in the
        // status bar colour.
        updateStatusBar();
    }

    public void onStop() {
        super.onStop();

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews gets the same view that onCreateView stored in rootview.
        initViews(view);
    }

    public void onVisiblePage() {
    }

    /**
     * Empty hook; onDownload calls it whenever the list should reflect a changed download.
     */
    public void refreshList() {

    }

    /**
     * Logs a SELECT_ITEM event. The item id is built from the name, so "Quiz" is logged as
     * "id-Quiz". Errors such as a detached activity are logged and not thrown.
     */
    protected void registerAnalyticsEvent(String itemName, String itemId,
                                          String itemCategory) {
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + itemName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemCategory);
            FirebaseAnalytics.getInstance(this.getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_ITEM, params);
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    protected void registerOfflineService() {
        // getViewLifecycleOwner throws before the view is created, so this must run from initViews
        // or later; the observer is removed automatically when the view is destroyed.
        CONotificationManager.getNotificationLiveData().observe(getViewLifecycleOwner(), notificationObserver);
        // The download service reports through local broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("ACTION_OFFLINE_DOWNLOAD_TEACHKIT"));
    }

    /**
     * Clears the action bar subtitle if there is an action bar.
     */
    protected void removeSubTitle() {
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setSubtitle(null);
        }
    }

    protected void removeSubmitPageSubTitle() {
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setSubtitle(null);
        }
    }

    /**
     * Changes only the navigation icon; the click behaviour set elsewhere stays.
     */
    protected void setBackButtonASClose() {
        Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white);

        }
    }

    /**
     * Shows a search icon, and a tap on it opens the search screen through ScreenLauncher.
     */
    protected void setBackButtonASSearch() {
        Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_search_white_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenLauncher.launchTSearchActivity((BaseActivity) getActivity());
                }
            });

        }
    }

    public void setEditTextMaxLength(AppFontAutoCompleteTextView editText, int maxLength) {
        // Replaces any filters already on the field with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * A detached fragment or a host that is not a BaseActivity causes an exception, which is
     * logged.
     */
    protected void setStatusBarColor(StatusBarColor color) {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setStatusBarColor(color);
        } catch (Exception e) {
            SMALog.e(e);
        }


    }

    /**
     * Ignores an empty title; otherwise applies it with the font styling from UIUtils.
     */
    protected void setSubTitle(String title) {
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null && !TextUtils.isEmpty(title)) {
            actionbar.setSubtitle(UIUtils.getDinRegularText(title, getActivity()));
        }
    }

    /**
     * Puts a centred, white, 20sp TextView in the action bar as a custom view. setDisplayOptions
     * with DISPLAY_SHOW_CUSTOM replaces the whole option set with just that flag.
     */
    public void setSubmitPageTitle(String title) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView abtitle = new TextView(getActivity());
        abtitle.setText(title);
        abtitle.setTextSize(20);
        abtitle.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        abtitle.setGravity(Gravity.CENTER);
        abtitle.setTextColor(getResources().getColor(R.color.white));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(abtitle);
    }

    public void setSwipeTORefreshColor(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            // Cycles the three given colours in the refresh spinner.
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                    R.color.on, R.color.clood);
        }

    }

    public void setTitle(String title) {
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null && !TextUtils.isEmpty(title)) {
            actionbar.setTitle(UIUtils.getDinRegularText(title, getActivity()));
        }
    }

    protected void setTitle(int titleId) {
        // Looks up the string resource and applies the same empty check as setTitle(String).
        setTitle(getResources().getString(titleId));
    }

    /**
     * Layout id inflated in onCreateView.
     */
    protected abstract int getLayoutView();

    /**
     * Called from onViewCreated with the inflated root view.
     */
    protected abstract void initViews(View rootView);

    protected abstract void requestAPICall();

    protected abstract void updateData(Object t);

    /**
     * Does nothing when the layout has no toolBar view. Otherwise it installs the toolbar as the
     * support action bar, with the back arrow and a white title.
     */
    protected void setupToolBar(View view) {
        Toolbar toolBar = view.findViewById(R.id.toolBar);
        if (toolBar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                toolBar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        }
    }

    /**
     * The accent title colour set first is overwritten with white by setupToolBar and then set to
     * white again. The net effect is a white title with the app-coloured up icon in place of the
     * standard arrow.
     */
    protected void setupToolBarAsApp(View view) {
        Toolbar toolBar = view.findViewById(R.id.toolBar);
        if (toolBar != null) {
            toolBar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        }
        setupToolBar(view);
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_appcolor);
            if (toolBar != null) {
                toolBar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        }


    }

    /**
     * Same as the no-argument version, but lets the caller choose whether the progress can be
     * cancelled.
     */
    public void showActivityProgress(boolean isCancelable) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showSDProgress(isCancelable);
        }
    }

    public void showActivityProgress() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showSDProgrss();
        }
    }

    /**
     * Creates the manager only once. Later calls, even with a different key, are ignored while it
     * exists.
     */
    protected void showCaseView(String key) {
        if (showcaseViewManager == null) {

            showcaseViewManager = new COShowcaseViewManager((BaseActivity) getActivity(), key, this);
        }
    }

    /**
     * Shows a short toast with the given message through the host activity.
     */
    public void showShortToast(String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showShortToast(message);
        }
    }

    /**
     * Passes the Volley error to the host, which chooses the message to show.
     */
    public void showShortToast(VolleyError volleyError) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showShortToast(volleyError);
        }
    }

    protected void showZeroSate() {
        if (zeroStateView != null) {
            zeroStateView.showZeroStateVisible();
        }
    }

    /**
     * Empty hook that receives per-item progress from onDownload for pages and teachkits.
     */
    public void updateDownloadProgress(int teach_id, int courseId, int gradeId, int ombook_id, String chapterId, String pageId, int type, double progress) {

    }

    /**
     * Empty hook called by onDownload after a failed download.
     */
    public void errorInDownloading() {

    }

    /**
     * The live-data observer and the broadcast receiver are removed, only while an activity is
     * attached. Exceptions are printed.
     */
    protected void unRegisterOfflineService() {
        try {
            if (getActivity() != null && mMessageReceiver != null) {

                CONotificationManager.getNotificationLiveData().removeObserver(notificationObserver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null by default; subclasses that have an action button override it.
     */
    public AppFontButton getActionButton() {
        return null;
    }

    /**
     * Loads the stored app logo into the appLogo view, falling back to the splash image.
     */
    protected void updateAppLogo(View rootView) {
        if (rootView == null) {
            return;
        }
        GlideImageView appLogo = rootView.findViewById(R.id.appLogo);
        if (appLogo != null) {
            try {
                // The error and default images are set before any URL so the splash image shows
                // when the stored logo is empty or fails to load.
                appLogo.setErrorImageResId(R.drawable.splashscreen);
                appLogo.setDefaultImageResId(R.drawable.splashscreen);
                String photoUrl = SMAAppPreference.getFromPref("PREF_LOGO", "");
                // The stored value may be a "/media/" path or "//host" form; getPhotoUrl turns it
                // into a full URL before loading.
                photoUrl = getPhotoUrl(photoUrl);
                if (!TextUtils.isEmpty(photoUrl)) {
                    appLogo.setImageUrl(getContext(), photoUrl, com.galdavia.lms.base.utils.Utils.getCDNConfig());
                }
            } catch (Exception e) {
                SMALog.e(e);
            }
        }
    }

    // Added for the login/sign-up fields (home): the same for any text field (edit and auto-complete
    // fields are TextViews too).
    public static void resetDrawableForView(TextView view) {
        if (view == null) {
            return;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Same rules as the AppFontTextView overload: an id of 0 or less leaves that side empty.
     */
    public static void setDrawableForView(Context context, TextView view, int left, int top, int right, int bottom) {
        if (view == null || context == null) {
            return;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, left),
                getDrawable(context, top), getDrawable(context, right), getDrawable(context, bottom));
    }
}
