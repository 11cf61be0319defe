package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.sbzm_activity that carry an id, one public field each.
 */
public abstract class SbzmActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    protected SbzmActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
    }
}
