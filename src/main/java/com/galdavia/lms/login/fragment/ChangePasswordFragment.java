/*
 * Lets the user set a new password and then sends them on. A click checks the new password's
 * length and the network, shows progress, disables the button and posts the old and new password
 * through ChangePasswordAPI with this fragment as listener. onResponse or onErrorResponse then
 * hides the progress and enables the button again. A successful answer marks the user as logged in
 * and opens the next screen, chosen from the stored user type and session id.
 */
package com.galdavia.lms.login.fragment;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.UserType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.ChangePasswordAPI;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAPreference;

/**
 * Change password, shown on the login host (CHANGE_PASSWORD) after a sign-in that the server
 * flags password_changed 1. On success the user goes on as a sign-in does.
 */
public class ChangePasswordFragment extends BaseFragment implements SMAVolleyListener<LoginResponse> {

    private AppFontEditText edtOldPassword;
    private AppFontEditText edtNewPassword;
    /**
     * Kept as a field so it can be disabled while a request is out and enabled again by either
     * callback, which keeps a second tap from sending a second request.
     */
    private View btnChangePassword;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initViews(View rootView) {
        updateAppLogo(rootView);
        setTitle(getString(R.string.change_password));
        edtOldPassword = rootView.findViewById(R.id.input_old_password);
        edtNewPassword = rootView.findViewById(R.id.input_new_password);
        btnChangePassword = rootView.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        // Only the new password is checked, and only after trimming: "abc12 " trims to 5
        // characters and is refused with a toast naming 6, while "abcdef" goes on. The request
        // itself sends the text as typed.
        if (edtNewPassword.getText().toString().trim().length() < 6) {
            showShortToast(getString(R.string.password_shouldbe_minmum, 6));
            return;
        }
        // Without a network nothing is sent and the button stays enabled, so the user can tap
        // again once connected.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            showActivityProgress();
            btnChangePassword.setEnabled(false);
            requestAPICall();
        } else {
            showShortToast(getString(R.string.no_network));
        }
    }

    @Override
    protected void requestAPICall() {
        // The request is tagged with this fragment. The answer arrives as a LoginResponse in
        // onResponse, and a failure arrives in onErrorResponse.
        new ChangePasswordAPI.Builder().setTag(this)
                .setChange_password(1)
                .setOld_password(edtOldPassword.getText().toString())
                .setPassword(edtNewPassword.getText().toString())
                .setListener(this)
                .build()
                .execute();
    }

    @Override
    protected void updateData(Object data) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The answer can arrive after the fragment has left its activity; then the progress,
        // button and toast are left alone.
        if (!isAdded()) {
            return;
        }
        hideActivityProgress();
        btnChangePassword.setEnabled(true);
        showShortToast(error);
    }

    @Override
    public void onResponse(LoginResponse response) {
        if (!isAdded()) {
            return;
        }
        hideActivityProgress();
        btnChangePassword.setEnabled(true);
        // A status other than 1 is a refusal: the server's error_description is shown and the user
        // stays on this screen to try again.
        if (response.getStatus() != 1) {
            showShortToast(response.getError_description());
            return;
        }
        showShortToast(response.getMsg());
        // As LoginFragment.onLoginSuccess goes on for a user with no password change due.
        SMAPreference.setInPref("PREF_IS_LOGIN", true);
        // Guests go to the catalog. Other users with no stored session id go back to the login
        // screen, and the rest open home with false.
        if (SMAPreference.getFromPref("PREF_USER_TYPE", "").equalsIgnoreCase(UserType.GUEST.getType())) {
            ScreenLauncher.launchCatalog(getActivity());
        } else if (TextUtils.isEmpty(SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""))) {
            ScreenLauncher.launchLoginActivity(getActivity());
        } else {
            ScreenLauncher.launchHomeActivity(getActivity(), false);
        }
    }
}
