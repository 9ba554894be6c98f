/*
 * Shows an OMBook page through a fixed layout, with no API request and no data binding.
 */
package com.galdavia.lms.ombook.fragment;

import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.util.SMALog;

public class ComingSoonFragment extends OMBookPageBaseFragment {

    public static ComingSoonFragment newInstance() {
        ComingSoonFragment fragment = new ComingSoonFragment();
        return fragment;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_coming_soon;
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void initViews(View view) {
        // Without a page it logs an error and leaves the inflated layout as it is; otherwise
        // updateData runs with null and has no effect.
        if (page == null){
            SMALog.e("invalid  page object");
            return;
        }

        updateData(null);
    }

    @Override
    protected void updateData(Object objItem) {
    }


}
