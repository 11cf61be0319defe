/*
 * Holds the four views of edit_sleep_calendaractivity that callers use directly: a back arrow
 * ImageView, a FrameLayout named loadView, a time TextView and a WebView. The constructor forwards
 * the binding component, root and local field count to ViewDataBinding and stores each view. The
 * Impl subclass supplies them in this parameter order.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.edit_sleep_calendaractivity that carry an id, one public field each.
 */
public abstract class EditSleepCalendaractivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backArrowImageView;

    @NonNull
    public final android.widget.FrameLayout loadView;

    @NonNull
    public final android.widget.TextView time;

    @NonNull
    public final android.webkit.WebView webview;

    protected EditSleepCalendaractivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backArrowImageView
            , android.widget.FrameLayout loadView
            , android.widget.TextView time
            , android.webkit.WebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backArrowImageView = backArrowImageView;
        this.loadView = loadView;
        this.time = time;
        this.webview = webview;
    }
}
