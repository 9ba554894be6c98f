package com.galdavia.lms.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.login.LoginFragment;
import com.galdavia.lms.login.fragment.ChangePasswordFragment;
import com.galdavia.lms.login.fragment.ForgotPasswordFragment;
import com.galdavia.lms.login.fragment.SignupFragment;

/**
 * Hosts the sign-in screens (login, sign-up, forgot and change password), chosen by the SCREEN_TYPE
 * extra.
 */
public final class LoginActivity extends SinglePaneActivity {

    @Override
    public Fragment createFragment() {
        return getScreenFragment();
    }

    /**
     * Maps the "SCREEN_TYPE" int extra to a fragment and hands it the whole extras bundle as its
     * arguments. No extras or an unmatched type yields an empty plain Fragment.
     */
    public Fragment getScreenFragment() {
        final Bundle args = getIntent().getExtras();
        if (args == null) {
            return new Fragment();
        }
        final int screenType = args.getInt("SCREEN_TYPE");
        if (screenType == ScreenType.LOGIN.getType()) {
            final LoginFragment fragment = new LoginFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.SIGNUP.getType()) {
            final SignupFragment fragment = new SignupFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.FORGOT_PASSWORD.getType()) {
            final ForgotPasswordFragment fragment = new ForgotPasswordFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.CHANGE_PASSWORD.getType()) {
            final ChangePasswordFragment fragment = new ChangePasswordFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new Fragment();
    }
}
