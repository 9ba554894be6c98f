/*
 * Shows a page whose kind of content the app cannot display: its title and a fixed not-supported
 * note, with the layout's action button hidden.
 */
package com.galdavia.lms.ombook.fragment;

import android.view.View;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;

/**
 * A page whose kind of content (animations, games) the app cannot show: its title and a note.
 */
public class NotSupportedContentFragment extends OMBookPageBaseFragment {

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_module_action;
    }

    @Override
    protected void initViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvModuleTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvModuleMessage);
        // The shared module-action layout carries a button this page has no use for, so it is
        // taken out of the layout.
        view.findViewById(R.id.btnModuleAction).setVisibility(View.GONE);
        // A missing page shows an empty title.
        tvTitle.setText(page == null ? "" : page.getPtitle());
        tvMessage.setText(R.string.content_not_supported);
    }

    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void updateData(Object data) {
    }
}
