/*
 * Holds the three views of edit_pg_main_activity that callers use directly: a back arrow
 * ImageView, a title TextView and a WebView. The constructor passes the binding component, root
 * and local field count to ViewDataBinding and then stores each view.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.edit_pg_main_activity that carry an id, one public field each.
 */
public abstract class EditPgMainActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backArrowImageView;

    @NonNull
    public final android.widget.TextView title;

    @NonNull
    public final android.webkit.WebView webview;

    protected EditPgMainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backArrowImageView
            , android.widget.TextView title
            , android.webkit.WebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backArrowImageView = backArrowImageView;
        this.title = title;
        this.webview = webview;
    }
}
