package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.sjfk_train_activity1 that carry an id, one public field each.
 */
public abstract class SjfkTrainActivity1Binding extends ViewDataBinding {
    protected SjfkTrainActivity1Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
