package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.smbkimage_activity that carry an id, one public field each.
 */
public abstract class SmbkimageActivityBinding extends ViewDataBinding {
    protected SmbkimageActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
