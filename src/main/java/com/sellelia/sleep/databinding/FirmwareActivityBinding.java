/*
 * Holds the three views of firmware_activity that callers use directly: a back arrow ImageView and
 * the TextViews content and state. The constructor hands the binding component, root and local
 * field count to ViewDataBinding and stores each view.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.firmware_activity that carry an id, one public field each.
 */
public abstract class FirmwareActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backArrowImageView;

    @NonNull
    public final android.widget.TextView content;

    @NonNull
    public final android.widget.TextView state;

    protected FirmwareActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backArrowImageView
            , android.widget.TextView content
            , android.widget.TextView state) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backArrowImageView = backArrowImageView;
        this.content = content;
        this.state = state;
    }
}
