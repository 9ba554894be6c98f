/*
 * Lists class recording URLs as numbered rows, and tapping a row opens that URL through
 * ScreenLauncher.launchIFrameWebActivity. The label carries the row number, and the adapter's
 * single subtitle is shared by all rows. Each bind passes one URL to the holder, which builds the
 * label and attaches the click listener.
 */
package com.galdavia.lms.home.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class ClassRecordingAdapter extends RecyclerView.Adapter<ClassRecordingAdapter.SMAViewHolder> {

    private final BaseActivity context;
    private final List<String> list;
    private final String subtitle;

    public ClassRecordingAdapter(BaseActivity context, List<String> list, String subtitle) {
        this.context = context;
        this.list = list;
        this.subtitle = subtitle;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder holder, final int position) {
        try {
            holder.updataData(list.get(position));

        } catch (Exception ex) {
            SMALog.e("", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_recording, parent, false);
        return new SMAViewHolder(v);
    }

    class SMAViewHolder extends RecyclerView.ViewHolder {

        final View rootView;

        private final AppFontTextView tvClassRecording;

        SMAViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvClassRecording = (AppFontTextView) itemView.findViewById(R.id.tvClassRecording);
        }

        private void updataData(final String url) {

            // The label number is the layout position plus one. The first row (position 0) formats
            // class_recording with 1, and the third row formats it with 3.
            final String title = context.getString(R.string.class_recording, getLayoutPosition() + 1);
            tvClassRecording.setText(title);
            // A new listener replaces the old one on every bind, so a recycled row always opens
            // its current URL and title rather than an earlier one.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchIFrameWebActivity(context, title, subtitle, url);
                }
            });
        }

    }


}
