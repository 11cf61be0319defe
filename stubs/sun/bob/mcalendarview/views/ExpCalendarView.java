// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import sun.bob.mcalendarview.MarkStyle;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;
import sun.bob.mcalendarview.vo.MarkedDates;

/**
 * A month calendar, weeks starting on Sunday, that opens on the current month. A tap on a day
 * reports it; a horizontal swipe of a quarter of the width, or travelTo, changes the month and
 * reports the new one. Marked days are drawn in their mark's style.
 */
public class ExpCalendarView extends View {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final MarkedDates markedDates = new MarkedDates(new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    });
    private int year;
    private int month;
    private float downX;
    private float downY;
    private OnDateClickListener onDateClickListener;
    private OnMonthScrollListener onMonthScrollListener;

    public ExpCalendarView(Context context) {
        this(context, null);
    }

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
    }

    public ExpCalendarView setOnDateClickListener(OnDateClickListener listener) {
        onDateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        onMonthScrollListener = listener;
        return this;
    }

    public void markDate(DateData date) {
        markedDates.add(date);
    }

    public MarkedDates getMarkedDates() {
        return markedDates;
    }

    /**
     * Shows the month of date; a month of 0 or 13 is the last or first month of the year next to
     * it. When the month shown changes, the listener hears it before this returns.
     */
    public void travelTo(DateData date) {
        int y = date.getYear() + Math.floorDiv(date.getMonth() - 1, 12);
        int m = Math.floorMod(date.getMonth() - 1, 12) + 1;
        if (y == year && m == month) {
            return;
        }
        year = y;
        month = m;
        invalidate();
        if (onMonthScrollListener != null) {
            onMonthScrollListener.onMonthChange(year, month);
        }
    }

    private Calendar firstOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS / 7 * 3 / 4;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cellHeight * 0.35f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], cellWidth * (i + 0.5f), cellHeight * 0.6f, paint);
        }
        Calendar c = firstOfMonth();
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = cellHeight * (cell / 7 + 1.5f);
            DateData mark = markedDates.check(new DateData(year, month, day));
            paint.setTypeface(Typeface.DEFAULT);
            int textColor = Color.DKGRAY;
            if (mark != null && mark.getMarkStyle().getStyle() == MarkStyle.BACKGROUND) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mark.getMarkStyle().getColor());
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = Color.WHITE;
            } else if (mark != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 8f);
                paint.setColor(Color.GRAY);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy + paint.getTextSize() / 3f, paint);
        }
        paint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (onMonthScrollListener != null && getWidth() > 0) {
                    onMonthScrollListener.onMonthScroll((downX - event.getX()) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 4f) {
                    travelTo(new DateData(year, dx > 0 ? month - 1 : month + 1, 1));
                } else {
                    performClick();
                    clickAt(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void clickAt(float x, float y) {
        int row = (int) (y / (getHeight() / (float) ROWS)) - 1;
        int col = (int) (x / (getWidth() / 7f));
        Calendar c = firstOfMonth();
        int day = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (row < 0 || col > 6 || day < 1 || day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        if (onDateClickListener != null) {
            onDateClickListener.onDateClick(this, new DateData(year, month, day));
        }
    }
}
