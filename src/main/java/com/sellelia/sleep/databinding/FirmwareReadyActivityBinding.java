/*
 * Holds the five views of firmware_ready_activity that callers use directly: a back arrow
 * ImageView, a LinearLayout permissRoot with two TextViews for a permission title and detail, and
 * a toUpgrade TextView. The constructor forwards the binding component, root and local field count
 * to ViewDataBinding and stores each view in a final field.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.firmware_ready_activity that carry an id, one public field each.
 */
public abstract class FirmwareReadyActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backArrowImageView;

    @NonNull
    public final android.widget.LinearLayout permissRoot;

    @NonNull
    public final android.widget.TextView permissionDetail;

    @NonNull
    public final android.widget.TextView permisstionTitle;

    @NonNull
    public final android.widget.TextView toUpgrade;

    protected FirmwareReadyActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backArrowImageView
            , android.widget.LinearLayout permissRoot
            , android.widget.TextView permissionDetail
            , android.widget.TextView permisstionTitle
            , android.widget.TextView toUpgrade) {
        // The Impl subclass passes 0 here, because it tracks no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.backArrowImageView = backArrowImageView;
        this.permissRoot = permissRoot;
        this.permissionDetail = permissionDetail;
        this.permisstionTitle = permisstionTitle;
        this.toUpgrade = toUpgrade;
    }
}
