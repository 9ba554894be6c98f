/*
 * Lets the user request a new password by entering a username. A click on submit calls login(),
 * which checks that the field is not empty and that the network is available, shows progress,
 * disables the field and button, and then sends ForgotPasswordAPI with this fragment as the
 * listener. Both callbacks return at once if the fragment is no longer attached. Otherwise they
 * restore the controls, hide progress and report the outcome; success also closes the host
 * activity.
 */
package com.galdavia.lms.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.StatusBarColor;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.ForgotPasswordAPI;
import com.galdavia.network.model.response.ForgotPasswordResponse;
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView;
import com.galdavia.util.AppUtil;

@SuppressWarnings("Convert2Diamond")
public class ForgotPasswordFragment extends BaseFragment implements SMAVolleyListener<ForgotPasswordResponse>
{
	private View btnSubmit;
    private AppFontAutoCompleteTextView edttxtvEmail;

    /**
     * Disabled while a request is in flight, which blocks duplicate submissions; both callbacks
     * call enableControls to undo it.
     */
    private void disableControls() {
        edttxtvEmail.setEnabled(false);
        btnSubmit.setEnabled(false);
    }

    private void enableControls() {
        edttxtvEmail.setEnabled(true);
        btnSubmit.setEnabled(true);
    }

    /**
     * Checks only that the field is not empty, so input such as a single space passes.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(edttxtvEmail.getText().toString())) {
            showShortToast(getString(R.string.enter_valid_username));
            return false;
        }
        return true;
    }
	/**
	 * Despite its name, this submits the password-reset request. Progress and disabled controls
	 * are set before the call so the UI is locked before any callback can arrive.
	 */
	private void login() {
        if (isFormValid()) {
            if (AppUtil.isNetworkAvailable(getActivity())) {
                showActivityProgress();
                disableControls();
                requestAPICall();
            } else {
                showShortToast(getString(R.string.no_network));
            }
        }

    }

	@Override
	protected int getLayoutView()
	{
		return R.layout.fragment_forgot_password;
	}

	@Override
	protected void initViews(View rootView)
	{
		updateAppLogo(rootView);
		setTitle(getString(R.string.request_new_password));

		// The input_email field is the one whose text is sent as the username.
		edttxtvEmail = (AppFontAutoCompleteTextView)rootView.findViewById(R.id.input_email);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarColor.APP_BAR);
    }

	@Override
	protected void updateData(Object data) {

	}
	@Override
	protected void requestAPICall()
	{
		// The raw text is sent without trimming.
		String username = edttxtvEmail.getText().toString();

        ForgotPasswordAPI.Builder builder = new ForgotPasswordAPI.Builder().setTag(this).
                setUsername(username).
                setListener(ForgotPasswordFragment.this);
        builder.build().execute();
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        // Responses can arrive after the fragment is detached, when getString and getActivity are
        // no longer usable, so the callback exits early.
        if(!isAdded())
            return;
        hideActivityProgress();
        enableControls();
        String errorMessage = error.getLocalizedMessage();
        // Falls back to the generic oops text when the error carries no message.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.oops);
        }

        new MaterialDialog.Builder(getActivity())
                .content(errorMessage)
                .positiveText(R.string.ok).show();
    }

    @Override
    public void onResponse(ForgotPasswordResponse response) {
        if(!isAdded())
            return;
        enableControls();
        hideActivityProgress();
        // Status 1 is success: the server msg is shown and the host activity is finished. Any
        // other status shows error_description and keeps the form open for another try.
        if(response.getStatus()!=1)
            showShortToast(response.getError_description());
        else {
            showShortToast(response.getMsg());
            getActivity().finish();

        }
    }
}
