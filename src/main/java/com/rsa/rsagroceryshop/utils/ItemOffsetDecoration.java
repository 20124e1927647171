/*
 * Pads every RecyclerView item with one fixed margin on all four sides.
 */
package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space, a dimension resource, on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ItemOffsetDecoration(Context context, int dimenResId) {
        // Resolved to pixels once: 8dp at density 2 gives 16, so neighbours sit 32 pixels apart
        // and list edges get 16.
        offset = context.getResources().getDimensionPixelSize(dimenResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
