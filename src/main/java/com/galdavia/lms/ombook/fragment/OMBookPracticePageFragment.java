/*
 * Shows a practice layout whose tap-recording image opens the practice page activity for the
 * current page; initViews finds that image and calls updateData to wire the click.
 */
package com.galdavia.lms.ombook.fragment;

import android.view.View;
import android.widget.ImageView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.util.SMALog;

public class OMBookPracticePageFragment extends OMBookPageBaseFragment {

    private ImageView ivTapRecording;
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_practice_page_revised;
    }

    @Override
    protected void initViews(View view) {
        // Without a page there is nothing to launch, so the click handler is never set.
        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }
        ivTapRecording = (ImageView)view.findViewById(R.id.ivTapRecording);
        updateData(null);
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData(Object data) {
        // The listener reads page when clicked, not when it is set, and any exception while wiring
        // it is logged.
        try {
            ivTapRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchPracticePageActivity((BaseActivity) getActivity(), page);
                }
            });

        } catch (Exception e){
            SMALog.e(e);
        }
    }
}
