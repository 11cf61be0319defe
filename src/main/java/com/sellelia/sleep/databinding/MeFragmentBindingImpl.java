/*
 * Builds the me_fragment binding from an inflated tree. mapBindings walks the tree once and fills
 * a 15-slot array: slot 0 holds the root and slots 1 to 14 hold the views listed in the id table.
 * The private constructor casts the slots into the base fields and then schedules one rebind. That
 * rebind only resets the shared dirty flag, because no variable or observable field exists to
 * update.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the me_fragment layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class MeFragmentBindingImpl extends MeFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Fourteen ids take slots 1 to 14; each slot number must be unique and below the array
        // size passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.set_img, 1);
        sViewsWithIds.put(R.id.user_info, 2);
        sViewsWithIds.put(R.id.head_img, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.sex_root, 5);
        sViewsWithIds.put(R.id.sex_img, 6);
        sViewsWithIds.put(R.id.sex_text, 7);
        sViewsWithIds.put(R.id.birthday, 8);
        sViewsWithIds.put(R.id.to_look, 9);
        sViewsWithIds.put(R.id.kefu_root, 10);
        sViewsWithIds.put(R.id.service_root, 11);
        sViewsWithIds.put(R.id.permiss_root, 12);
        sViewsWithIds.put(R.id.permisstion_title, 13);
        sViewsWithIds.put(R.id.permission_detail, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public MeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is 14 mapped ids plus the root in slot 0; a smaller count would leave the higher
        // slots outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private MeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the base constructor's alphabetical parameters. birthday is
        // mapped to slot 8 and is passed first, head_img from slot 3 second, and user_info from
        // slot 2 last; each cast must match the view class in the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that marks the root for mapBindings, now that the root is held in
        // rootFrame.
        this.rootFrame.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit is enough, because one pass has nothing to bind; requestRebind
                // schedules executeBindings instead of running it immediately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings has run once, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for every variableId while storing nothing, because the layout declares
        // no variables to assign.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so a change never asks for a rebind.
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
