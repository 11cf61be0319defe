// Stand-in for com.yufee.customview.widget.MyLineChartRenderer, a custom MPAndroidChart renderer
// that no registry serves: written from this app's calls.
package com.yufee.customview.widget;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line renderer that colours the line by the value band each segment rises or falls to.
 */
public class MyLineChartRenderer extends LineChartRenderer {
    private int[] mBounds;
    private int[] mColors;

    public MyLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Four bands split at low, middle and high: below low colors[0], then up to middle colors[1],
     * up to high colors[2], and from high up colors[3].
     */
    public void setHeartLine(int low, int middle, int high, int[] colors) {
        mBounds = new int[]{low, middle, high};
        mColors = colors;
    }

    @Override
    protected int getSegmentColor(LineDataSet set, Entry from, Entry to) {
        if (mColors == null) {
            return super.getSegmentColor(set, from, to);
        }
        int band = 0;
        while (band < mBounds.length && to.getY() >= mBounds[band]) {
            band++;
        }
        return mColors[band];
    }
}
