/*
 * Lists a teacher's notes as rows, each showing a start date and time, a cancelled marker and the
 * note text. The rows are filled from the Teachernote list given to the constructor, which is
 * stored without copying. Each bind sets every field it shows, so recycled rows do not keep old
 * text.
 */
package com.galdavia.lms.home.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.db.Teachernote;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

import java.util.List;

public class TeacherNoteAdapter extends RecyclerView.Adapter<TeacherNoteAdapter.SMAViewHolder> {

    private final Activity context;
    private final List<Teachernote> list;

    public TeacherNoteAdapter(Activity context
            , List<Teachernote> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder holder, int position) {
        try {
            holder.updataData(list.get(position));
        } catch (Exception e) {
            SMALog.e("", e);
            e.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teacher_notes, parent, false);
        return new SMAViewHolder(view);
    }

    class SMAViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        private final AppFontTextView tvStatus;
        private final View llTeacherNotes;
        private final AppFontTextView tvTeacherNotesValue;
        private AppFontTextView tvDateValue;

        SMAViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.tvStatus = (AppFontTextView) itemView.findViewById(R.id.tvStatus);
            this.llTeacherNotes = itemView.findViewById(R.id.llTeacherNotes);
            tvDateValue = (AppFontTextView) itemView.findViewById(R.id.tvDateValue);
            tvTeacherNotesValue = (AppFontTextView) itemView.findViewById(R.id.tvTeacherNotesValue);
        }

        /**
         * The date comes first, so an exception while converting or formatting the start time ends
         * the bind before the status and note text are updated. onBindViewHolder then logs the
         * error.
         */
        private void updataData(final Teachernote teachernote) {


            tvDateValue.setText(DateTimeUtil.getTimeAndDateFromTimeStamp(context, Long.valueOf(teachernote.getStarttime())));

            // The text is always the "canceled" string, so only the visibility below decides
            // whether the marker shows.
            tvStatus.setText(context.getString(R.string.canceled));

            if(teachernote.iscancelled()){
                tvStatus.setVisibility(View.VISIBLE);
            }else {
                tvStatus.setVisibility(View.GONE);
            }

            // The note text is set on every bind, including cancelled notes.
            tvTeacherNotesValue.setText(teachernote.getTeachernotes());

        }
    }
}
