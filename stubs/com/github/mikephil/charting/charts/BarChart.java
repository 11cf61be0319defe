// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A chart of bars rising from 0, each barWidth wide and centred on its entry's x.
 */
public class BarChart extends Chart<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * True draws a light column behind each bar, the full height of the chart.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * True writes values above the bars, false inside their tops.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Places the bars of all data sets side by side in groups, see BarData.groupBars.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected void calcMinMax() {
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(Math.min(0, mData.getYMin()), Math.max(0, mData.getYMax()));
        mAxisRight.calculate(Math.min(0, mData.getYMin()), Math.max(0, mData.getYMax()));
    }

    private RectF barRect(Entry e) {
        float half = mData.getBarWidth() / 2f;
        return new RectF(getPixelForX(e.getX() - half), getPixelForY(Math.max(e.getY(), 0)),
                getPixelForX(e.getX() + half), getPixelForY(Math.min(e.getY(), 0)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(e);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(bar, mPaint);
                if (set.isDrawValuesEnabled()) {
                    float y = mDrawValueAboveBar ? bar.top - dp(3) : bar.top + dp(12);
                    drawValue(canvas, e.getY(), bar.centerX(), y);
                }
            }
        }
    }

    @Override
    protected void drawHighlighted(Canvas canvas, Highlight highlight, Entry entry) {
        BarDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(set.getHighLightAlpha());
        canvas.drawRect(barRect(entry), mPaint);
        mPaint.setAlpha(255);
    }
}
