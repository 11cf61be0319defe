// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of a chart view inside its axis labels and margins, where the data is drawn.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    /**
     * Sets the content area of a width x height view from its four margins.
     */
    public void restrainViewPort(float left, float top, float right, float bottom, float width, float height) {
        mContentRect.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
