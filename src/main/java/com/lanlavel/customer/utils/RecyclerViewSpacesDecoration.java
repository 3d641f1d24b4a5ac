/*
 * Adds the same spacing inset on all four sides of every RecyclerView item.
 */
package com.lanlavel.customer.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewSpacesDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public RecyclerViewSpacesDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Position 0 and all later positions receive the same top inset.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = spacing;
        }
    }
}
