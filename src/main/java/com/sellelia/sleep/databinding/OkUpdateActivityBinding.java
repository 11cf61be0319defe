/*
 * Exposes the back arrow, the two edit fields, the code-request text and the confirm text of
 * ok_update_activity as final fields assigned once by the protected constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.ok_update_activity that carry an id, one public field each.
 */
public abstract class OkUpdateActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backArrowImageView;

    @NonNull
    public final android.widget.EditText codeEdit;

    @NonNull
    public final android.widget.TextView getCode;

    @NonNull
    public final android.widget.TextView okButton;

    @NonNull
    public final android.widget.EditText phoneEdit;

    /**
     * codeEdit and phoneEdit share the EditText type, as getCode and okButton share TextView; the
     * subclass must pass slots in exactly this order, since a swap still compiles.
     */
    protected OkUpdateActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backArrowImageView
            , android.widget.EditText codeEdit
            , android.widget.TextView getCode
            , android.widget.TextView okButton
            , android.widget.EditText phoneEdit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backArrowImageView = backArrowImageView;
        this.codeEdit = codeEdit;
        this.getCode = getCode;
        this.okButton = okButton;
        this.phoneEdit = phoneEdit;
    }
}
