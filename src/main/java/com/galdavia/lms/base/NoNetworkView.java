/*
 * Builds the error state on each showNoNetworkError call rather than in the constructor. It finds
 * or inflates the zero-state container inside emptyView, fills whichever of its picture, message
 * and Retry views exist, then makes both visible. The Retry handler hides what was shown and calls
 * the listener, so the state stays hidden until the caller shows it again.
 */
package com.galdavia.lms.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.listener.NoNetworkListener;

/**
 * The error state of a screen that could not load: a picture, the error message and a Retry
 * button in the given empty view (its layout_zero_state views, added when missing). Retry hides
 * the state and tells the listener, which loads again.
 */
public class NoNetworkView {

    private final BaseActivity activity;
    private final View emptyView;
    private final String message;
    private final NoNetworkListener listener;

    public NoNetworkView(BaseActivity activity, View emptyView, String message, NoNetworkListener listener) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.message = message;
        this.listener = listener;
    }

    public void showNoNetworkError() {
        if (emptyView == null) {
            return;
        }
        // emptyView may itself be the container or may hold it, and both are checked before
        // anything is inflated.
        View container = emptyView.getId() == R.id.rlZeroStateContainer
                ? emptyView : emptyView.findViewById(R.id.rlZeroStateContainer);
        // The container is inflated with attachToRoot false and then added by hand, so a later
        // call finds it by id instead of inflating a second one.
        if (container == null && emptyView instanceof ViewGroup) {
            container = LayoutInflater.from(emptyView.getContext())
                    .inflate(R.layout.layout_zero_state, (ViewGroup) emptyView, false);
            ((ViewGroup) emptyView).addView(container);
        }
        // A null container here means emptyView holds none and is not a ViewGroup, so there is
        // nowhere to show the state.
        if (container == null) {
            return;
        }
        final View shown = container;
        ImageView image = container.findViewById(R.id.imgZeroState);
        if (image != null) {
            image.setImageResource(R.drawable.ic_no_network);
            image.setVisibility(View.VISIBLE);
        }
        TextView text = container.findViewById(R.id.tvZeroState);
        if (text != null) {
            // A null message falls back to the default no-network string.
            text.setText(message != null ? message : activity.getString(R.string.zero_state_no_network));
        }
        View retry = container.findViewById(R.id.btnZeroStateRetry);
        if (retry != null) {
            retry.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shown.setVisibility(View.GONE);
                    // When the container sits inside emptyView, the outer view is hidden too; when
                    // they are the same view, it was already hidden on the line above.
                    if (shown != emptyView) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onNoNetworkError();
                    }
                }
            });
        }
        emptyView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }
}
