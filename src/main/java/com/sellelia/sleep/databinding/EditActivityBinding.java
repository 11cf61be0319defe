/*
 * Holds the five views of edit_activity that callers use directly: a back arrow ImageView, an
 * EditText and three TextViews. The constructor forwards the binding component, root and local
 * field count to ViewDataBinding and stores each view in its final field. EditActivityBindingImpl
 * supplies the views.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.edit_activity that carry an id, one public field each.
 */
public abstract class EditActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backArrowImageView;

    @NonNull
    public final android.widget.EditText deleteCodeEdit;

    @NonNull
    public final android.widget.TextView getCode;

    @NonNull
    public final android.widget.TextView okButton;

    @NonNull
    public final android.widget.TextView phoneText;

    protected EditActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backArrowImageView
            , android.widget.EditText deleteCodeEdit
            , android.widget.TextView getCode
            , android.widget.TextView okButton
            , android.widget.TextView phoneText) {
        // _localFieldCount is the number of observable fields the subclass tracks; the Impl passes
        // 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backArrowImageView = backArrowImageView;
        this.deleteCodeEdit = deleteCodeEdit;
        this.getCode = getCode;
        this.okButton = okButton;
        this.phoneText = phoneText;
    }
}
