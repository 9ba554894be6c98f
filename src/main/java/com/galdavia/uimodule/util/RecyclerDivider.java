/*
 * Adds a fixed gap below every item by setting only the bottom offset, which spaces items in a
 * vertical list; the constructor value is used as is, in pixels.
 */
package com.galdavia.uimodule.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDivider extends RecyclerView.ItemDecoration{

    public static final int DIVEDER_HIGHT = 10;

    private final int mVerticalSpaceHeight;

    public RecyclerDivider(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mVerticalSpaceHeight;
    }

}
