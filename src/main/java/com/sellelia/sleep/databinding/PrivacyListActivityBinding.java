/*
 * Exposes three views of one inflated layout as final public fields that a subclass fills once,
 * through the constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.privacy_list_activity that carry an id, one public field each.
 */
public abstract class PrivacyListActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout agreementRoot;

    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.LinearLayout privacyRoot;

    /**
     * agreementRoot and privacyRoot are both LinearLayouts, so a caller that swaps them still
     * compiles but leaves each field pointing at the other view.
     */
    protected PrivacyListActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout agreementRoot
            , android.widget.ImageView backImg
            , android.widget.LinearLayout privacyRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementRoot = agreementRoot;
        this.backImg = backImg;
        this.privacyRoot = privacyRoot;
    }
}
