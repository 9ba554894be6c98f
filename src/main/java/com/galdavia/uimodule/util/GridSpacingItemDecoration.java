/*
 * Gives each grid cell left, right and top or bottom offsets so columns stay equal width with even
 * gaps. It uses the cell's column index from the grid's span lookup to split the spacing between
 * the cell's two sides.
 */
package com.galdavia.uimodule.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        // item column
        int column = ((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(position,spanCount);

        // With edges, the outer sides get spacing too. For example, spanCount 3 and spacing 30
        // give left/right 30/10, 20/20 and 10/30 for columns 0 to 2, so every gap totals 30.
        // Integer division can drop a pixel when spacing is not a multiple of spanCount.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            outRect.bottom = spacing;

        } else {
            // Without edges, the same example gives 0/20, 10/10 and 20/0, and only rows after the
            // first get a top gap.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) > 0) {
                outRect.top = spacing; // item top
            }
        }
    }
}
