// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws a line chart's data sets: the line segment by segment, its fill, circles and values,
 * and the highlight lines through a selected entry.
 */
public class LineChartRenderer {
    protected final LineChart mChart;
    /**
     * drawData and drawHighlighted here never read the animator, so data appears at once in full;
     * MPAndroidChart's renderer scales the drawn x and y by the animator's phases.
     */
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    private float dp(float value) {
        return value * mChart.getResources().getDisplayMetrics().density;
    }

    public void drawData(Canvas canvas) {
        for (LineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
    }

    protected void drawDataSet(Canvas canvas, LineDataSet set) {
        int count = set.getEntryCount();
        // The fill here uses the line colour at a fixed alpha of 85 and reaches down to the
        // content bottom. MPAndroidChart instead uses the data set's own fill colour and fill
        // alpha, and its fill formatter's fill line.
        if (set.isDrawFilledEnabled()) {
            RectF content = mViewPortHandler.getContentRect();
            Path fill = new Path();
            fill.moveTo(x(set.getEntryForIndex(0)), content.bottom);
            for (int i = 0; i < count; i++) {
                fill.lineTo(x(set.getEntryForIndex(i)), y(set.getEntryForIndex(i)));
            }
            fill.lineTo(x(set.getEntryForIndex(count - 1)), content.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        for (int i = 1; i < count; i++) {
            Entry from = set.getEntryForIndex(i - 1);
            Entry to = set.getEntryForIndex(i);
            Path segment = new Path();
            segment.moveTo(x(from), y(from));
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float middle = (x(from) + x(to)) / 2f;
                segment.cubicTo(middle, y(from), middle, y(to), x(to), y(to));
            } else {
                segment.lineTo(x(to), y(to));
            }
            mPaint.setColor(getSegmentColor(set, from, to));
            canvas.drawPath(segment, mPaint);
        }
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x(e), y(e), dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x(e), y(e), dp(set.getCircleRadius()) / 2f, mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mChart.drawValue(canvas, e.getY(), x(e), y(e) - dp(set.getCircleRadius()) - dp(3));
            }
        }
    }

    /**
     * The colour of the segment between two neighbouring entries.
     */
    protected int getSegmentColor(LineDataSet set, Entry from, Entry to) {
        return set.getColor();
    }

    /**
     * A vertical line through the selected entry, and a horizontal one unless the data set turns
     * it off.
     */
    public void drawHighlighted(Canvas canvas, Highlight highlight, Entry entry) {
        LineDataSet set = mChart.getLineData().getDataSetByIndex(highlight.getDataSetIndex());
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        float[] dash = set.getHighlightDash();
        if (dash != null) {
            mPaint.setPathEffect(new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        }
        canvas.drawLine(x(entry), content.top, x(entry), content.bottom, mPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y(entry), content.right, y(entry), mPaint);
        }
        mPaint.setPathEffect(null);
    }

    private float x(Entry e) {
        return mChart.getPixelForX(e.getX());
    }

    private float y(Entry e) {
        return mChart.getPixelForY(e.getY());
    }
}
