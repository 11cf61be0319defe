/*
 * Produces the ok_update_activity binding. mapBindings fills six slots: the root at 0 and the five
 * table ids at 1 to 5. The private constructor passes those slots to the base class in its
 * parameter order and keeps the root for itself. It then sets one pending pass through
 * invalidateAll. The pass clears the flag and binds nothing, because the layout defines no
 * variables.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the ok_update_activity layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class OkUpdateActivityBindingImpl extends OkUpdateActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // phone_edit takes slot 2 and code_edit slot 3, while the base constructor wants codeEdit
        // first; the call below therefore passes slot 3 before slot 2.
        sViewsWithIds.put(R.id.backArrowImageView, 1);
        sViewsWithIds.put(R.id.phone_edit, 2);
        sViewsWithIds.put(R.id.code_edit, 3);
        sViewsWithIds.put(R.id.get_code, 4);
        sViewsWithIds.put(R.id.ok_button, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public OkUpdateActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is five mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OkUpdateActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: backArrowImageView from slot 1, codeEdit from 3, getCode from 4, okButton from 5,
        // and phoneEdit from 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[2]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Ties this binding to the root view, so it can be fetched from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Posts the rebind rather than running it, so several invalidations before the next pass
        // collapse into one.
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
            // The result is true for every id, even one this layout does not define.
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
