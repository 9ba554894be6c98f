/*
 * Adds a fixed gap after every item by setting only the right offset, which spaces items apart in
 * a horizontal list; the constructor value is used as is, in pixels.
 */
package com.galdavia.uimodule.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizantolRecyclerDivider extends RecyclerView.ItemDecoration{

    public static final int DIVEDER_HIGHT = 10;

    private final int mVerticalSpaceHeight;

    public HorizantolRecyclerDivider(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = mVerticalSpaceHeight;
    }

}
