/*
 * getItemOffsets returns one inset for all four sides, converted from dp once in the constructor,
 * so neighbouring items end up two margins apart.
 */
package com.velbelix.dreamprediction;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same small margin (4 dp) on every side of each item.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        // At density 2.0 this gives 8 px; the int cast drops any fraction.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
