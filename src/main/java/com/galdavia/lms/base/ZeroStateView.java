package com.galdavia.lms.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;

/**
 * The "nothing here" state of a list screen: a picture and a message shown in place of the list.
 * It uses the zero-state views (layout_zero_state: rlZeroStateContainer, imgZeroState,
 * tvZeroState) found in the screen's root view; a root without them gets layout_zero_state added.
 * The state starts hidden.
 */
public class ZeroStateView {

    private final BaseActivity activity;
    private final String message;
    private final int drawable;
    private View container;
    private ImageView imgZeroState;
    private TextView tvZeroState;

    public ZeroStateView(BaseActivity activity, View rootView, String message, int drawable) {
        this.activity = activity;
        this.message = message;
        this.drawable = drawable;
        if (rootView == null) {
            return;
        }
        container = rootView.findViewById(R.id.rlZeroStateContainer);
        if (container == null && rootView instanceof ViewGroup) {
            container = LayoutInflater.from(rootView.getContext())
                    .inflate(R.layout.layout_zero_state, (ViewGroup) rootView, false);
            ((ViewGroup) rootView).addView(container);
        }
        if (container != null) {
            imgZeroState = container.findViewById(R.id.imgZeroState);
            tvZeroState = container.findViewById(R.id.tvZeroState);
            View retry = container.findViewById(R.id.btnZeroStateRetry);
            if (retry != null) {
                retry.setVisibility(View.GONE);
            }
            container.setVisibility(View.GONE);
        }
    }

    /** Shows the state with the message it was made with. */
    public void showZeroStateVisible() {
        showZeroStateVisible(message);
    }

    /** Shows the state with this message. */
    public void showZeroStateVisible(String text) {
        if (container == null) {
            return;
        }
        if (tvZeroState != null) {
            tvZeroState.setText(text);
        }
        if (imgZeroState != null) {
            if (drawable != 0) {
                imgZeroState.setImageResource(drawable);
                imgZeroState.setVisibility(View.VISIBLE);
            } else {
                imgZeroState.setVisibility(View.GONE);
            }
        }
        container.setVisibility(View.VISIBLE);
    }

    public void hideZeroStateVisible() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
