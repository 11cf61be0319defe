/*
 * Exposes six id-bearing views of the sjfk_train_activity layout as final fields: four image
 * views, one text view and a WebView. A subclass hands them to the protected constructor already
 * cast to these types, after ViewDataBinding receives the component, root and local field count.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.sjfk_train_activity that carry an id, one public field each.
 */
public abstract class SjfkTrainActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.ImageView detailWearView;

    @NonNull
    public final android.widget.ImageView nookdaiImg;

    @NonNull
    public final android.widget.TextView powerText;

    @NonNull
    public final android.widget.ImageView ringPower;

    /**
     * Unlike the other fields, this one is an android.webkit.WebView, so the view at R.id.webview
     * must be of that type or the subclass's cast fails.
     */
    @NonNull
    public final android.webkit.WebView webview;

    protected SjfkTrainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.ImageView detailWearView
            , android.widget.ImageView nookdaiImg
            , android.widget.TextView powerText
            , android.widget.ImageView ringPower
            , android.webkit.WebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.detailWearView = detailWearView;
        this.nookdaiImg = nookdaiImg;
        this.powerText = powerText;
        this.ringPower = ringPower;
        this.webview = webview;
    }
}
