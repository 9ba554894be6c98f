/*
 * Supplies the option list for a match-the-following picker shown inside a MaterialDialog. On each
 * bind it scans the parent QMatchTheFolAdapter's selected-answer map for this option's oid and
 * shows options already used in a different colour. A tap on an unused option is reported to
 * MatchTheFolListener together with the target index, the parent row's view holder and the dialog.
 */
package com.galdavia.lms.assessments.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.listener.MatchTheFolListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MatchTheFolChooserAdapter extends RecyclerView.Adapter<MatchTheFolChooserAdapter.SSViewHolder> {
    private final List<Option> list;
    private final BaseActivity context;
    private final MatchTheFolListener listener;
    private final MaterialDialog dialog;
    /**
     * The parent item being matched and its view holder; both are handed back unchanged in
     * onSuccess.
     */
    private final int index;
    private final QMatchTheFolAdapter.SSViewHolder vh;
    private final QMatchTheFolAdapter qMatchTheFolAdapter;

    public MatchTheFolChooserAdapter(BaseActivity context, List<Option> list, MatchTheFolListener listener, MaterialDialog dialog, QMatchTheFolAdapter.SSViewHolder vh, int index, QMatchTheFolAdapter qMatchTheFolAdapter) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.dialog = dialog;
        this.index = index;
        this.vh = vh;
        this.qMatchTheFolAdapter = qMatchTheFolAdapter;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder ssViewHolder, int position) {
        try {
            Option optionRes = list.get(position);
            boolean isSeleccted = false;
            // Each map value is cast to Integer and compared with this option's oid; keys are only
            // printed. The scan stops at the first match.
            Iterator it = qMatchTheFolAdapter.getSelectedAnswerMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                System.out.println(pair.getKey() + "/" + pair.getValue());
                if(optionRes.getOid() == ((Integer) pair.getValue()).intValue()){
                    isSeleccted = true;
                    break;
                }
            }

            // Options already chosen get dark_gray text and free ones get color_dark_grey.
            if(isSeleccted) {
                ssViewHolder.navItemName.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            } else {
                ssViewHolder.navItemName.setTextColor(ContextCompat.getColor(context, R.color.color_dark_grey));
            }


            ssViewHolder.navItemName.setText(optionRes.getAnswer());
            // Copied into an effectively final local so the anonymous listener can capture it.
            boolean finalSelected = isSeleccted;
            ssViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on options already selected are ignored, so one option cannot be
                    // matched twice; the selected state is the one computed at bind time, so the
                    // adapter must be rebound before map changes take effect here.
                    if(listener!=null && !finalSelected) {
                        listener.onSuccess(optionRes, index, vh, dialog);
                    }
                }
            });
        } catch (Exception e) {
            // Binding failures are printed and swallowed, and the row keeps its earlier content.
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(
                viewGroup.getContext()).
                inflate(R.layout.item_eoc, null);
        return new SSViewHolder(v);
    }

    public class SSViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final View rootView;
        SSViewHolder(View v) {
            super(v);
            this.rootView = v;
            navItemName = v.findViewById(R.id.navItemName);

        }
    }
}
