/*
 * Keeps final references to three id-bearing views of the smbk_activity layout: one image view and
 * two text views. A subclass supplies them through the protected constructor after passing the
 * component, root and local field count to ViewDataBinding.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.smbk_activity that carry an id, one public field each.
 */
public abstract class SmbkActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView content;

    @NonNull
    public final android.widget.TextView title;

    protected SmbkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.TextView content
            , android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.content = content;
        this.title = title;
    }
}
