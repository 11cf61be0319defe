/*
 * Picker built from a ScrollView that holds a vertical column of fixed-height text rows, with
 * offset blank rows padding each end so the first and last items can reach the middle. Any scroll
 * updates selectedIndex from the scroll position, and the row colors follow it. A finger lift
 * starts a polling task that waits for the fling to stop, snaps to the nearest row and reports it.
 * The view is always exactly 2 * offset + 1 rows tall.
 */
package com.sellelia.sleep.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker: offset rows show above and below the selected row, and a scroll comes to
 * rest on a whole row. The listener hears of a selection only when the user's scroll comes to rest
 * on it, not of setSeletion.
 */
public class WheelView extends ScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");
    private static final long SETTLE_CHECK_MS = 50;

    private final LinearLayout views;
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 0;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Waits until the scroll position stops changing, then snaps to the nearest row and reports
     * it.
     */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            // Item i sits in the middle when scrollY is i * itemHeight, because offset blank rows
            // lie above it; with 40dp rows, item 2 rests at 80dp.
            scrollTo(0, selectedIndex * itemHeight);
            // The size check covers an empty list, where the clamp in onScrollChanged still leaves
            // selectedIndex at 0.
            if (onWheelViewListener != null && selectedIndex < items.size()) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The row height is 40dp converted once to pixels; the rows, onMeasure and every snap use
        // this value.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * The number of rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        fillViews();
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        fillViews();
    }

    /**
     * Shows the item at position as selected, without telling the listener.
     */
    public void setSeletion(int position) {
        // Clamped to the list; with no items, min gives -1 and max lifts it to 0.
        selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        refreshItems();
        // Posted so the scroll runs after layout gives the rows their height; before that
        // ScrollView would clamp the scroll to 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void fillViews() {
        views.removeAllViews();
        // Five items with offset 2 give nine rows, the first two and last two blank.
        int count = items.size() + offset * 2;
        for (int i = 0; i < count; i++) {
            int index = i - offset;
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setText(index >= 0 && index < items.size() ? items.get(index) : "");
            views.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        refreshItems();
        requestLayout();
    }

    private void refreshItems() {
        // Child i shows item i - offset, so only the child at selectedIndex + offset gets the dark
        // color.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i - offset == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 2 * offset + 1 rows whatever the parent offers: offset 1 gives
        // three rows, 120dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Nearest row by rounding: with 40px rows, t = 59 gives 1 and t = 61 gives 2. The result
        // is then clamped to the item range.
        int index = Math.round((float) t / itemHeight);
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItems();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // -1 makes the first check see movement, so settling needs the same position at two
            // checks 50 ms apart.
            lastScrollY = -1;
            // Dropping any pending task first keeps one settle poll running per lift.
            removeCallbacks(settleTask);
            postDelayed(settleTask, SETTLE_CHECK_MS);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
