/*
 * Binds the activity_shfs_train layout. The static table maps eleven view ids to slots 1–11, and
 * mapBindings fills a twelve-slot array from the root. The private constructor casts each slot to
 * its view type and hands it to the parent, keeping slot 0 as the root FrameLayout. The layout has
 * no variables, so after construction the binding's only state is a dirty flag that invalidateAll
 * sets and executeBindings clears.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the activity_shfs_train layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class ActivityShfsTrainBindingImpl extends ActivityShfsTrainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow layout order: imge_bg is 1, back_img is 2, and so on up to over_game at 11.
        sViewsWithIds.put(R.id.imge_bg, 1);
        sViewsWithIds.put(R.id.back_img, 2);
        sViewsWithIds.put(R.id.detail_wear_view, 3);
        sViewsWithIds.put(R.id.nookdai_img, 4);
        sViewsWithIds.put(R.id.ring_power, 5);
        sViewsWithIds.put(R.id.power_text, 6);
        sViewsWithIds.put(R.id.current_time, 7);
        sViewsWithIds.put(R.id.total_time, 8);
        sViewsWithIds.put(R.id.relax_text, 9);
        sViewsWithIds.put(R.id.chart, 10);
        sViewsWithIds.put(R.id.over_game, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public ActivityShfsTrainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots give index 0 to the root and 1–11 to the mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityShfsTrainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's alphabetical parameter order, for example backImg from
        // slot 2, chart from 10 and currentTime from 7. A mismatch here would fail the cast or
        // swap two views of the same type.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.github.mikephil.charting.charts.LineChart) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // This is called last, so the first rebind is requested only after every field is
        // assigned.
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
        boolean variableSet = true;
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
