/*
 * Holds ten views of the ces_activity layout as final public fields: three ImageViews, five
 * TextViews, a LinearLayout and a FrameLayout. A subclass supplies every view once through the
 * protected constructor. The fields cannot be reassigned afterwards, so the same view objects last
 * for the life of the binding.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.ces_activity that carry an id, one public field each.
 */
public abstract class CesActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView cesContent;

    @NonNull
    public final android.widget.ImageView cesHigh;

    @NonNull
    public final android.widget.ImageView cesLow;

    @NonNull
    public final android.widget.FrameLayout loadView;

    @NonNull
    public final android.widget.LinearLayout permissRoot;

    @NonNull
    public final android.widget.TextView permissionDetail;

    @NonNull
    public final android.widget.TextView permisstionTitle;

    @NonNull
    public final android.widget.TextView sureImg;

    @NonNull
    public final android.widget.TextView xianzhiPeople;

    /**
     * Parameters follow alphabetical field order, so backImg is first and xianzhiPeople last, and
     * a subclass must pass its views in that order.
     */
    protected CesActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.TextView cesContent
            , android.widget.ImageView cesHigh
            , android.widget.ImageView cesLow
            , android.widget.FrameLayout loadView
            , android.widget.LinearLayout permissRoot
            , android.widget.TextView permissionDetail
            , android.widget.TextView permisstionTitle
            , android.widget.TextView sureImg
            , android.widget.TextView xianzhiPeople) {
        // The base class is set up with the root and field count before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.cesContent = cesContent;
        this.cesHigh = cesHigh;
        this.cesLow = cesLow;
        this.loadView = loadView;
        this.permissRoot = permissRoot;
        this.permissionDetail = permissionDetail;
        this.permisstionTitle = permisstionTitle;
        this.sureImg = sureImg;
        this.xianzhiPeople = xianzhiPeople;
    }
}
