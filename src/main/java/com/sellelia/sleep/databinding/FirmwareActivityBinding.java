package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.firmware_activity that carry an id, one public field each.
 */
public abstract class FirmwareActivityBinding extends ViewDataBinding {
    protected FirmwareActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
