/*
 * Hosts one fragment from createFragment in R.id.frame_home inside the content_layout layout. On a
 * fresh start onCreate commits the fragment, shows the toolbar with an up arrow and hides the
 * floating button. A restored start keeps the fragment the manager brings back. Each onNewIntent
 * swaps in a new fragment built with the new extras, and the remaining BaseActivity hooks do
 * nothing.
 */
package com.galdavia.lms.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A single activity is one that shows only a single content fragment
 */
public abstract class SinglePaneActivity extends BaseActivity {

    /**
     * Found in onCreate after the content view exists, and null when the layout has no R.id.fab.
     */
    private FloatingActionButton fab;

    private FloatingActionButton setupFab() {

        fab = findViewById(R.id.fab);
        return fab;
    }

    @SuppressLint("RestrictedApi")
    public void hideFloatingActionButton() {
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressbar();
        // A saved state means the fragment manager is restoring the earlier fragment, so a new one
        // would duplicate it.
        if (savedInstanceState == null) {
            startFragment();

        }
        setupToolBar(true);
        setupFab();
        hideFloatingActionButton();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, or startFragment would read the old intent's extras.
        setIntent(intent);
        startFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        // Consumes the home/up item by delegating to back navigation. Other items go to the
        // superclass.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setFloatingActionListener(View.OnClickListener onClickListener) {
        if (fab != null)
            fab.setOnClickListener(onClickListener);

    }

    @LayoutRes
    @Override
    protected int getLayoutResource() {
        return R.layout.content_layout;
    }

    /**
     * Creates the content fragment based on the type of screen
     */
    public abstract Fragment createFragment();

    @SuppressLint("RestrictedApi")
    public FloatingActionButton showFloatingActionButton() {
        if (fab != null) {

            fab.setVisibility(View.VISIBLE);

        }
        return fab;
    }

    /**
     * Extras are attached only when both the intent extras and the fragment exist. replace swaps
     * out any fragment already in frame_home.
     */
    protected void startFragment() {
        final Fragment frag = createFragment();
        if (getIntent() != null && getIntent().getExtras() != null && frag != null) {
            frag.setArguments(getIntent().getExtras());
        }
        if (frag != null) {
            getSupportFragmentManager() //
                    .beginTransaction() //
                    .replace(R.id.frame_home, frag) //
                    .commit();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData() {

    }

}
