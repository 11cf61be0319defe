package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.activity_sbzm_train that carry an id, one public field each.
 */
public abstract class ActivitySbzmTrainBinding extends ViewDataBinding {
    protected ActivitySbzmTrainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
