/*
 * Connects the user-info screen's layout to code by finding its 22 id-tagged views and the root
 * frame once, during construction, and passing them to the base binding class as typed fields. The
 * static id table decides which array slot each view goes into, and the constructor casts each
 * slot to its widget type. No variables or observable fields are bound. The dirty flag therefore
 * only records whether a rebind is still pending, and executeBindings just clears it.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

public class UserinfoActivityBindingImpl extends UserinfoActivityBinding  {

    /**
     * Left null, so mapBindings is told there are no included sub-layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is missing from this table
        // because it holds the root frame, which gives 23 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_root, 1);
        sViewsWithIds.put(R.id.back_img, 2);
        sViewsWithIds.put(R.id.titleTextView, 3);
        sViewsWithIds.put(R.id.edit_phone, 4);
        sViewsWithIds.put(R.id.phone_tex, 5);
        sViewsWithIds.put(R.id.phone_text, 6);
        sViewsWithIds.put(R.id.to_modifyphone, 7);
        sViewsWithIds.put(R.id.nichen_root, 8);
        sViewsWithIds.put(R.id.name, 9);
        sViewsWithIds.put(R.id.to_nichen, 10);
        sViewsWithIds.put(R.id.head_root, 11);
        sViewsWithIds.put(R.id.head_image, 12);
        sViewsWithIds.put(R.id.to_head, 13);
        sViewsWithIds.put(R.id.sex_root, 14);
        sViewsWithIds.put(R.id.sex_text, 15);
        sViewsWithIds.put(R.id.to_sex, 16);
        sViewsWithIds.put(R.id.age_root, 17);
        sViewsWithIds.put(R.id.birthday_text, 18);
        sViewsWithIds.put(R.id.to_age, 19);
        sViewsWithIds.put(R.id.permiss_root, 20);
        sViewsWithIds.put(R.id.permisstion_title, 21);
        sViewsWithIds.put(R.id.permission_detail, 22);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public UserinfoActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a 23-entry array: slots 1 to 22 as
        // listed in sViewsWithIds, plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private UserinfoActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields. Each cast must match that widget's type in the
        // layout, or construction throws ClassCastException. The argument order follows the base
        // class's parameters, not slot order: for example, bindings[17] (age_root) comes first.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[4]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[16]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        // Clears the root frame's tag; setRootTag then links this binding to the root view.
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means bindings are pending. The field starts with every bit
                // set, and 1 is the only value written here, so hasPendingBindings stays true
                // until executeBindings resets it.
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

    /**
     * With no bound expressions, running the bindings only resets the flag, so hasPendingBindings
     * returns false afterwards.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
