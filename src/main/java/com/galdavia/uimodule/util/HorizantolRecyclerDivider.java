package com.galdavia.uimodule.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizantolRecyclerDivider extends RecyclerView.n_2{

    public static final int DIVEDER_HIGHT = 10;

    private final int mVerticalSpaceHeight;

    public HorizantolRecyclerDivider(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.y_2 state) {
        // Only the right side is padded, so every item, including the last, is followed by
        // mVerticalSpaceHeight pixels.
        outRect.right = mVerticalSpaceHeight;
    }

}
