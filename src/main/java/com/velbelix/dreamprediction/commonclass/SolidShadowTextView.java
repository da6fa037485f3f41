/*
 * Extends TextView so that, when the outline attribute is on, the text is drawn twice: first as a
 * stroke of the configured width and colour, then as the normal fill on top. The attributes are
 * read once, when the view is built.
 */
package com.velbelix.dreamprediction.commonclass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velbelix.dreamprediction.R;

public class SolidShadowTextView extends TextView {

    private boolean stroke = false;

    private float strokeWidth = 0.0f;

    private int strokeColor;

    public SolidShadowTextView(Context context) {
        super(context);
    }

    public SolidShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SolidShadowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Reads CustomTextView attributes by index. Index 0 turns the outline on, 1 is its colour
     * (white if absent) and 2 is its width (0 if absent). The one-argument constructor skips this,
     * so views created in code keep the outline off.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

        stroke = typedArray.getBoolean(0, false);
        strokeWidth = typedArray.getFloat(2, 0.0f);
        strokeColor = typedArray.getColor(1, Color.WHITE);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stroke) {
            // Draw the outline in the stroke colour first, then the normal fill on top
            ColorStateList states = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            // Restoring the saved colour list makes the final super.onDraw fill in the view's own
            // text colours, not the stroke colour.
            setTextColor(states);
        }
        super.onDraw(canvas);
    }
}
