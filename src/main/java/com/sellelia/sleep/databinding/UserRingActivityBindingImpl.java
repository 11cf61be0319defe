/*
 * Turns an inflated user_ring_activity tree into a binding. mapBindings fills a twelve-slot array
 * with the root frame and eleven id-bearing views, and the private constructor casts each slot
 * into the field the parent declares. The binding has no variables, so beyond that one mapping its
 * only state is a single dirty-flag word. invalidateAll sets that word to 1 and schedules a
 * rebind, and executeBindings returns it to 0.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelia.sleep.R;

/**
 * Data binding class for the user_ring_activity layout. It declares no variables, so its only job is to map
 * view ids to fields once, at construction.
 */
public class UserRingActivityBindingImpl extends UserRingActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots alternate between containers and players: each extendN_content id takes the even
        // slot 2N and its playerN id takes the odd slot 2N+1, so player3 is at 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_img, 1);
        sViewsWithIds.put(R.id.extend1_content, 2);
        sViewsWithIds.put(R.id.player1, 3);
        sViewsWithIds.put(R.id.extend2_content, 4);
        sViewsWithIds.put(R.id.player2, 5);
        sViewsWithIds.put(R.id.extend3_content, 6);
        sViewsWithIds.put(R.id.player3, 7);
        sViewsWithIds.put(R.id.extend4_content, 8);
        sViewsWithIds.put(R.id.player4, 9);
        sViewsWithIds.put(R.id.extend5_content, 10);
        sViewsWithIds.put(R.id.player5, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public UserRingActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 is the root slot plus the eleven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private UserRingActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The five containers read the even slots 2 to 10 and the five players the odd slots 3 to
        // 11. Each player slot is cast to PrepareView, so the layout must have that type at each
        // player id.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , (xyz.doikki.videocontroller.component.PrepareView) bindings[3]
            , (xyz.doikki.videocontroller.component.PrepareView) bindings[5]
            , (xyz.doikki.videocontroller.component.PrepareView) bindings[7]
            , (xyz.doikki.videocontroller.component.PrepareView) bindings[9]
            , (xyz.doikki.videocontroller.component.PrepareView) bindings[11]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // The flag word was set to all ones by its field initializer; this call narrows it to 1
        // and schedules the first rebind.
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
