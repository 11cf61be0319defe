// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view with an x axis, a left and a right y axis and its data. It draws plainly: axes,
 * labels and grid as set, the data through the subclass, and the marker over a tapped entry. It
 * neither zooms, drags nor animates; when the x range is wider than the visible range it shows a
 * window of it, which moveViewToX moves.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private float mExtraBottomOffset = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewLowX = -Float.MAX_VALUE;
    private MarkerView mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;
    private Entry mHighlightEntry;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        calcMinMax();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Recomputes the axes from the data after its entries have changed.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
        }
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * False makes the chart ignore taps, so nothing can be selected.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * The stand-in never drags, scales or zooms; these keep the library's calls.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * Extra space below the chart, in dp.
     */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /**
     * Kept only: without zoom the visible range never shrinks below the data.
     */
    public void setVisibleXRangeMinimum(float minXRange) {
    }

    /**
     * Shows at most maxXRange of the x axis at a time.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * Moves the visible window so its left edge is at xValue, as far as the axis allows.
     */
    public void moveViewToX(float xValue) {
        mViewLowX = xValue;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    protected float getVisibleXRange() {
        return Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum);
    }

    protected float getLowestVisibleX() {
        float highest = mXAxis.mAxisMaximum - getVisibleXRange();
        return Math.max(mXAxis.mAxisMinimum, Math.min(mViewLowX, highest));
    }

    public float getPixelForX(float x) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (x - getLowestVisibleX()) / getVisibleXRange() * content.width();
    }

    /**
     * The pixel row of value y on the left axis, which the data is drawn against.
     */
    public float getPixelForY(float y) {
        RectF content = mViewPortHandler.getContentRect();
        float share = (y - mAxisLeft.mAxisMinimum) / mAxisLeft.mAxisRange;
        return mAxisLeft.isInverted() ? content.top + share * content.height() : content.bottom - share * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.DKGRAY);
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        int saveId = canvas.save();
        canvas.clipRect(content.left - dp(6), content.top - dp(6), content.right + dp(6), content.bottom + dp(6));
        drawData(canvas);
        if (mHighlight != null) {
            drawHighlighted(canvas, mHighlight, mHighlightEntry);
        }
        canvas.restoreToCount(saveId);

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(content, mPaint);
        }
        if (mMarker != null && mHighlight != null) {
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, getPixelForX(mHighlightEntry.getX()), getPixelForY(mHighlightEntry.getY()));
        }
    }

    private boolean drawsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void calculateOffsets() {
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float left = dp(10) + (drawsLabels(mAxisLeft) ? mPaint.measureText(mAxisLeft.getFormattedLabel(mAxisLeft.mAxisMaximum)) + dp(5) : 0);
        mPaint.setTextSize(dp(mAxisRight.getTextSize()));
        float right = dp(10) + (drawsLabels(mAxisRight) ? mPaint.measureText(mAxisRight.getFormattedLabel(mAxisRight.mAxisMaximum)) + dp(5) : 0);
        float xLabels = drawsLabels(mXAxis) ? dp(mXAxis.getTextSize()) + dp(5) : 0;
        boolean bottomLabels = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = dp(10) + (bottomLabels ? 0 : xLabels);
        float bottom = dp(10) + dp(mExtraBottomOffset) + (bottomLabels ? xLabels : 0);
        mViewPortHandler.restrainViewPort(left, top, right, bottom, getWidth(), getHeight());
    }

    /**
     * Labels, grid lines and the axis line of a y axis; labels are spread evenly over its range.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled() || axis.mAxisRange <= 0) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        int count = Math.max(2, axis.getLabelCount());
        float step = Math.max(axis.mAxisRange / (count - 1), axis.getGranularity());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value = axis.mAxisMinimum; value <= axis.mAxisMaximum + step / 1000f; value += step) {
            float y = content.bottom - (value - axis.mAxisMinimum) / axis.mAxisRange * content.height();
            if (axis.isInverted()) {
                y = content.top + content.bottom - y;
            }
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(0.5f));
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(axis.getTextColor());
                float x = left ? content.left - dp(5) : content.right + dp(5);
                canvas.drawText(axis.getFormattedLabel(value), x, y + mPaint.getTextSize() / 3f, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
        if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0 && axis.mAxisMaximum >= 0) {
            float y = getPixelForY(0);
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
    }

    /**
     * The x axis is labelled and gridded at the x values of the first data set's entries that are
     * in view.
     */
    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        DataSet<? extends Entry> first = mData.getDataSetByIndex(0);
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < first.getEntryCount(); i++) {
            float x = getPixelForX(first.getEntryForIndex(i).getX());
            if (x < content.left - 1 || x > content.right + 1) {
                continue;
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(0.5f));
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getFormattedLabel(first.getEntryForIndex(i).getX());
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mPaint.measureText(label) / 2f;
                    x = Math.max(half, Math.min(x, getWidth() - half));
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                float y = bottom ? axisY + dp(5) + mPaint.getTextSize() : axisY - dp(5);
                canvas.drawText(label, x, y, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, axisY, content.right, axisY, mPaint);
        }
    }

    /**
     * Writes an entry's value centred at (x, y), through the data's formatter.
     */
    public void drawValue(Canvas canvas, float value, float x, float y) {
        String text = mData.getValueFormatter().getFormattedValue(value);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(dp(9));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mPaint);
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlighted(Canvas canvas, Highlight highlight, Entry entry);

    /**
     * A tap selects the entry nearest to it, first by x then by y; a tap on the selected entry, or
     * on a chart without entries, clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    private void selectNearest(float touchX, float touchY) {
        Highlight nearest = null;
        Entry nearestEntry = null;
        float bestX = Float.MAX_VALUE;
        float bestY = Float.MAX_VALUE;
        if (mData != null && mData.getEntryCount() > 0) {
            calculateOffsets();
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                DataSet<? extends Entry> set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float dx = Math.abs(getPixelForX(e.getX()) - touchX);
                    float dy = Math.abs(getPixelForY(e.getY()) - touchY);
                    if (dx < bestX || (dx == bestX && dy < bestY)) {
                        bestX = dx;
                        bestY = dy;
                        nearest = new Highlight(e.getX(), e.getY(), s);
                        nearestEntry = e;
                    }
                }
            }
        }
        if (nearest == null || nearest.equalTo(mHighlight)) {
            mHighlight = null;
            mHighlightEntry = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = nearest;
            mHighlightEntry = nearestEntry;
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(nearestEntry, nearest);
            }
        }
        invalidate();
    }
}
