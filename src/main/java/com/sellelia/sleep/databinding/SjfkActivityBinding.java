package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.sjfk_activity that carry an id, one public field each.
 */
public abstract class SjfkActivityBinding extends ViewDataBinding {
    protected SjfkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
