/*
 * Exposes three views of one inflated layout, an ImageView, a LinearLayout and a TextView, as
 * final public fields that a subclass fills once through the constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.set_activity that carry an id, one public field each.
 */
public abstract class SetActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.LinearLayout icpRoot;

    @NonNull
    public final android.widget.TextView outLogin;

    /**
     * Each parameter has a distinct type, so a swapped argument fails to compile.
     */
    protected SetActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.LinearLayout icpRoot
            , android.widget.TextView outLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.icpRoot = icpRoot;
        this.outLogin = outLogin;
    }
}
