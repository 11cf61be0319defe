/*
 * Binds the calendar_activity layout. A static table assigns fifteen view ids to slots 1–15, and
 * mapBindings fills a sixteen-slot array from the inflated root. The private constructor casts
 * each slot to its type and passes it to the parent, keeping slot 0 as the root FrameLayout. The
 * layout has no variables, so once built the binding only tracks a dirty flag that invalidateAll
 * sets, hasPendingBindings reads and executeBindings clears.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the calendar_activity layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class CalendarActivityBindingImpl extends CalendarActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the layout: back_img is 1, calendar_exp is 5, and load_view is the
        // last at 15.
        sViewsWithIds.put(R.id.back_img, 1);
        sViewsWithIds.put(R.id.last_calendar, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.next_calendar, 4);
        sViewsWithIds.put(R.id.calendar_exp, 5);
        sViewsWithIds.put(R.id.emply_line, 6);
        sViewsWithIds.put(R.id.content_line, 7);
        sViewsWithIds.put(R.id.sleep_status_img, 8);
        sViewsWithIds.put(R.id.sleep_status, 9);
        sViewsWithIds.put(R.id.sleep_efficiency, 10);
        sViewsWithIds.put(R.id.sleep_time, 11);
        sViewsWithIds.put(R.id.sleep_duration_hour, 12);
        sViewsWithIds.put(R.id.sleep_duration_minute, 13);
        sViewsWithIds.put(R.id.night_time, 14);
        sViewsWithIds.put(R.id.load_view, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public CalendarActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots cover index 0 for the root and 1–15 for the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CalendarActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's alphabetical parameter order. For example, emplyLine
        // comes from slot 6 but is passed after contentLine from slot 7, and title, the last
        // parameter, comes from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (sun.bob.mcalendarview.views.ExpCalendarView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Attaches this binding to the root view, so code that holds only the root can look the
        // binding up.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is accepted as set, although nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
