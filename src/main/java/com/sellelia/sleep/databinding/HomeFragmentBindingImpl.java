/*
 * Binds the twelve views of home_fragment that carry ids into HomeFragmentBinding's fields, and
 * keeps the root FrameLayout privately. The public constructor walks the inflated tree once
 * through mapBindings with the static id table, producing a thirteen-entry array. The private
 * constructor casts each entry to its view type and reorders them into the superclass's
 * parameters. After that the only state is a dirty-flag long: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the instance lock.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the home_fragment layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class HomeFragmentBindingImpl extends HomeFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The twelve ids take slots 1 to 12 in layout order, starting with zhinan at 1 and ending
        // with load_view at 12; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.zhinan, 1);
        sViewsWithIds.put(R.id.smpg_list_img, 2);
        sViewsWithIds.put(R.id.add_device, 3);
        sViewsWithIds.put(R.id.jump_ring, 4);
        sViewsWithIds.put(R.id.ring_name, 5);
        sViewsWithIds.put(R.id.day_root, 6);
        sViewsWithIds.put(R.id.night_root, 7);
        sViewsWithIds.put(R.id.bottom_recyclerview, 8);
        sViewsWithIds.put(R.id.permiss_root, 9);
        sViewsWithIds.put(R.id.permisstion_title, 10);
        sViewsWithIds.put(R.id.permission_detail, 11);
        sViewsWithIds.put(R.id.load_view, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public HomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 13 is the root plus the twelve table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass wants views in its field order, so the slots are shuffled: add_device
        // (slot 3) goes first, bottom_recyclerview (slot 8) second and zhinan (slot 1) last. Each
        // cast must match that view's type in the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so hasPendingBindings reports true until executeBindings runs.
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
