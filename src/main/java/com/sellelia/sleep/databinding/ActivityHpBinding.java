/*
 * Exposes two views of the activity_hp layout, a BottomNavigationView and a FrameLayout, as final
 * public fields that the subclass fills once from its mapped binding array.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.activity_hp that carry an id, one public field each.
 */
public abstract class ActivityHpBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigationView;

    @NonNull
    public final android.widget.FrameLayout fragmentContainerView;

    /**
     * The navigation view is the first view parameter and the frame the second, matching the field
     * order above.
     */
    protected ActivityHpBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigationView
            , android.widget.FrameLayout fragmentContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigationView = bottomNavigationView;
        this.fragmentContainerView = fragmentContainerView;
    }
}
