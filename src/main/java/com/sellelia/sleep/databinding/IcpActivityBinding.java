/*
 * Holds the back image and web view of icp_activity as final fields that a subclass fills once
 * through the protected constructor, after the base binding is set up with the root.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.icp_activity that carry an id, one public field each.
 */
public abstract class IcpActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.webkit.WebView webview;

    protected IcpActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.webkit.WebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.webview = webview;
    }
}
