/*
 * Shows a fixed layout for a book page and loads nothing; since updateData is empty, initViews
 * only checks that a page is present.
 */
package com.galdavia.lms.ombook.fragment;

import android.os.Bundle;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.util.SMALog;

public class NoContentFragment extends OMBookPageBaseFragment {

    /**
     * The arguments are a new Bundle copied from the caller's, so later changes to the caller's
     * bundle do not reach the fragment.
     */
    public static NoContentFragment newInstance(Bundle bundle) {
        NoContentFragment fragment = new NoContentFragment();
        Bundle args = new Bundle(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_not_content;
    }

    @Override
    protected void initViews(View view) {
        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }

        updateData(null);
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData(Object data) {

    }
}
