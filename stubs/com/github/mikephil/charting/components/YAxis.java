// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.components;

/**
 * A vertical axis, at the left or right of the chart.
 */
public class YAxis extends AxisBase {
    private boolean mInverted = false;
    private boolean mDrawZeroLine = false;

    /**
     * True puts the low values at the top.
     */
    public void setInverted(boolean enabled) {
        mInverted = enabled;
    }

    public boolean isInverted() {
        return mInverted;
    }

    /**
     * True draws a line across the chart at value 0.
     */
    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }
}
