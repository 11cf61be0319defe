/*
 * Exposes three views of one inflated layout as final public fields that a subclass fills once,
 * through the constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.privacy_activity that carry an id, one public field each.
 */
public abstract class PrivacyActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView contentText;

    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Both TextView parameters share a type, so swapping contentText and titleText in a caller
     * compiles but binds each field to the other view.
     */
    protected PrivacyActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.TextView contentText
            , android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.contentText = contentText;
        this.titleText = titleText;
    }
}
