/*
 * Builds the binding by having mapBindings walk the inflated tree into a 28-entry array, placing
 * each id-carrying view at the slot given in sViewsWithIds. It then passes the entries to the base
 * constructor, cast to their view types. After construction, the cycle of invalidateAll,
 * requestRebind and executeBindings only sets and clears one bit of the dirty flag.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the record_fragment layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class RecordFragmentBindingImpl extends RecordFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots run from 1 to 27 with no gaps or repeats, and 0 stays free for the layout root. Slot
     * numbers are indexes into the bindings array, not view ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings fills only the root and the id slots.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview, 1);
        sViewsWithIds.put(R.id.day_time_root, 2);
        sViewsWithIds.put(R.id.day_left_img, 3);
        sViewsWithIds.put(R.id.text_day, 4);
        sViewsWithIds.put(R.id.day_right_img, 5);
        sViewsWithIds.put(R.id.week_time_root, 6);
        sViewsWithIds.put(R.id.week_left_img, 7);
        sViewsWithIds.put(R.id.text_week, 8);
        sViewsWithIds.put(R.id.week_right_img, 9);
        sViewsWithIds.put(R.id.day_webview_root, 10);
        sViewsWithIds.put(R.id.day_webview, 11);
        sViewsWithIds.put(R.id.week_webview_root, 12);
        sViewsWithIds.put(R.id.week_webview, 13);
        sViewsWithIds.put(R.id.calendar_img, 14);
        sViewsWithIds.put(R.id.calendar_recyclerview, 15);
        sViewsWithIds.put(R.id.have_sleep_root, 16);
        sViewsWithIds.put(R.id.sleep_status_img, 17);
        sViewsWithIds.put(R.id.sleep_status, 18);
        sViewsWithIds.put(R.id.sleep_efficiency, 19);
        sViewsWithIds.put(R.id.sleep_time, 20);
        sViewsWithIds.put(R.id.sleep_duration_hour, 21);
        sViewsWithIds.put(R.id.sleep_duration_minute, 22);
        sViewsWithIds.put(R.id.night_time, 23);
        sViewsWithIds.put(R.id.nohave_sleep_root, 24);
        sViewsWithIds.put(R.id.sleep_text, 25);
        sViewsWithIds.put(R.id.edit_sleep_calendar, 26);
        // The highest slot, 27, fixes the array size used in the constructor.
        sViewsWithIds.put(R.id.load_view, 27);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public RecordFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 entries are the root at index 0 plus slots 1 to 27; adding a view id needs a new
        // slot in the table and a larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private RecordFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's alphabetical parameter order, so the indexes jump
        // around: calendarImg reads slot 14, calendarRecyclerview slot 15, dayLeftImg slot 3, and
        // recyclerview, the thirteenth argument, slot 1. Each cast must match the view type at its
        // slot, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.webkit.WebView) bindings[11]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.webkit.WebView) bindings[13]
            , (android.widget.FrameLayout) bindings[12]
            );
        // Index 0 holds the layout root, which is expected to be a FrameLayout.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Stores this binding on the root view so the library can look it up from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first, empty rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now; hasPendingBindings reports true
        // until it runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the all-ones start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports every variable id as accepted and keeps nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
