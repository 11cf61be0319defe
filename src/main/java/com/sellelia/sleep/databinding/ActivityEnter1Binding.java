package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.activity_enter1 that carry an id, one public field each.
 */
public abstract class ActivityEnter1Binding extends ViewDataBinding {
    protected ActivityEnter1Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
