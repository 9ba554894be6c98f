/*
 * Takes a domain name typed by the user and passes it to SchoolManager to start the lookup.
 * initViews binds the button and text field and registers the activity as the button's click
 * listener. A click then runs requestAPICall, which checks the entry before building a
 * SchoolManager and calling init. Results with request code 106 and RESULT_OK go to
 * setSearchCourse.
 */
package com.galdavia.lms.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.login.manager.SchoolManager;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontEditText;

public class DomainChoserActivity extends BaseActivity implements View.OnClickListener {

    private AppFontButton btnDomain;
    private AppFontEditText etDomainname;

    private void setSearchCourse(Intent data) {
        if (data != null) {

            Bundle extras = data.getExtras();

        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_domain;
    }

    @Override
    protected void initViews() {
        initProgressbar();
        // The casts need the layout to declare these ids with these view types, or a
        // ClassCastException is thrown.
        btnDomain = (AppFontButton) findViewById(R.id.btnDomain);
        etDomainname = (AppFontEditText) findViewById(R.id.etDomainname);

        btnDomain.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void requestAPICall() {

        String domainName = etDomainname.getText().toString();
        // Only null or zero-length text is rejected; an entry such as "  " is not empty and is
        // sent to SchoolManager as typed.
        if (TextUtils.isEmpty(domainName)) {
            showShortToast(getString(R.string.please_enter_domain));
            return;
        }
        // Each valid click builds a new manager and calls init.
        new SchoolManager(DomainChoserActivity.this, domainName, false,null).init();
    }

    @Override
    protected void updateData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 106) {
            // A null result for this request code returns before super.onActivityResult, so the
            // base class never sees it.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                setSearchCourse(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDomain) {
            requestAPICall();
        } else if (v.getId() == R.id.etDomainname) {
            ScreenLauncher.launchDomainSearch(DomainChoserActivity.this, SearchType.DOMAIN);
        }

    }

    @Override
    public void onPermissionGranted() {

    }
}
