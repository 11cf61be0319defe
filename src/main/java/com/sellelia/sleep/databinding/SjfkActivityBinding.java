/*
 * Holds one final reference to each of five id-bearing views of the sjfk_activity layout, so
 * callers reach them as fields instead of looking them up by id. A subclass supplies the views
 * through the protected constructor, which passes the component, root and local field count to
 * ViewDataBinding before storing them.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.sjfk_activity that carry an id, one public field each.
 */
public abstract class SjfkActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.LinearLayout permissRoot;

    @NonNull
    public final android.widget.TextView permissionDetail;

    @NonNull
    public final android.widget.TextView permisstionTitle;

    @NonNull
    public final android.widget.TextView sureImg;

    /**
     * Callers must pass every view non-null, as the NonNull fields promise, because the
     * constructor stores them without any check.
     */
    protected SjfkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.LinearLayout permissRoot
            , android.widget.TextView permissionDetail
            , android.widget.TextView permisstionTitle
            , android.widget.TextView sureImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.permissRoot = permissRoot;
        this.permissionDetail = permissionDetail;
        this.permisstionTitle = permisstionTitle;
        this.sureImg = sureImg;
    }
}
