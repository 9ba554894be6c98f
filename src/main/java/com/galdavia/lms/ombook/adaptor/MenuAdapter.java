/*
 * RecyclerView adapter that shows one row per MenuModule, with its name and icon resource. Tapping
 * any row hides the single view passed to the constructor and does nothing else. The list is held
 * by reference, so changes to it appear only after the caller notifies the adapter. A failure
 * while binding a row is printed, and that row may be left partly bound.
 */
package com.galdavia.lms.ombook.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.MenuModule;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.SSViewHolder> {

    private final BaseActivity context;
    private final List<MenuModule> list;
    /**
     * Every row's click listener hides this one view, whichever row is tapped.
     */
    private final View view;

    public MenuAdapter(BaseActivity context, List<MenuModule> list, View view) {
        this.context = context;
        this.list = list;
        this.view = view;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            MenuModule item = list.get(position);
            holder.navItemName.setText(item.getName());
            // getRid must return a drawable resource id; otherwise setImageResource fails and the
            // catch prints the error.
            holder.imgViewIcon.setImageResource(item.getRid());
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the item layout's own root layout parameters, so
        // RecyclerView assigns default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, null);
        return new SSViewHolder(view);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final AppFontTextView navItemName;
        final ImageView imgViewIcon;

        SSViewHolder(View v) {
            super(v);
            this.rootView = v;
            navItemName = v.findViewById(R.id.navItemName);
            imgViewIcon = v.findViewById(R.id.imgViewIcon);

        }
    }

}
