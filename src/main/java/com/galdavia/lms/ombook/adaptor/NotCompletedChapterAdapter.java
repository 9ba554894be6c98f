/*
 * RecyclerView adapter for chapters shown in a dialog that the caller supplies. Each row shows the
 * chapter title and, for chapters pending evaluation, a coloured badge. Tapping a row passes that
 * chapter to the ModuleCompletionListener and then dismisses the dialog. The list is held by
 * reference, and a bind failure is printed without stopping the remaining rows.
 */
package com.galdavia.lms.ombook.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.ombook.listener.ModuleCompletionListener;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class NotCompletedChapterAdapter extends RecyclerView.Adapter<NotCompletedChapterAdapter.SSViewHolder> {

    private final BaseActivity context;
    private final List<Ombookchapter> list;
    private final ModuleCompletionListener listener;
    /**
     * Dismissed only after the listener has been called; with a null listener a tap does nothing
     * and the dialog stays open.
     */
    private final MaterialDialog dialog;

    public NotCompletedChapterAdapter(BaseActivity context, List<Ombookchapter> list
                                      , ModuleCompletionListener listener, MaterialDialog dialog) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            Ombookchapter chapter = list.get(position);
            holder.navItemName.setText(chapter.getTitle());
            // The else branch is needed because holders are recycled: a row last bound to a
            // pending chapter would otherwise keep its badge.
            if (chapter.isPendingevaluation()) {
                holder.ttype.setVisibility(View.VISIBLE);
                holder.ttype.setText(context.getString(R.string.pending_evaluation));
                holder.ttype.setBackgroundColor(ContextCompat.getColor(context, R.color.pending_evaluation));
            } else {
                holder.ttype.setVisibility(View.GONE);
            }
            // The click listener captures this bind's chapter, so rebinding the holder replaces it
            // with the new row's chapter.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismissal, so it still sees the dialog as
                        // showing.
                        listener.onClickIncompleteModule(chapter);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing a null root drops item_eoc's root layout parameters; RecyclerView then supplies
        // default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eoc, null);
        return new SSViewHolder(view);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final AppFontTextView navItemName, ttype;

        SSViewHolder(View v) {
            super(v);
            this.rootView = v;
            // Both text views must exist in item_eoc; a missing id leaves the field null, and
            // binding then fails inside the catch.
            navItemName = (AppFontTextView) v.findViewById(R.id.navItemName);
            ttype = (AppFontTextView) v.findViewById(R.id.ttype);

        }
    }
}
