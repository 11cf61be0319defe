package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.privacy_activity1 that carry an id, one public field each.
 */
public abstract class PrivacyActivity1Binding extends ViewDataBinding {
    protected PrivacyActivity1Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
