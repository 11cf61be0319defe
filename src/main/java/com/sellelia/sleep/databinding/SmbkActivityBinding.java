package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.smbk_activity that carry an id, one public field each.
 */
public abstract class SmbkActivityBinding extends ViewDataBinding {
    protected SmbkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
