/*
 * Holds seven views of the activity_enter layout as final public fields: two EditTexts, one
 * CheckBox and four TextViews. The subclass takes each view from its mapped binding array, and the
 * fields are set once in the constructor and never reassigned.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.activity_enter that carry an id, one public field each.
 */
public abstract class ActivityEnterBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView getCodeLoginTextView;

    @NonNull
    public final android.widget.TextView loginButton;

    @NonNull
    public final android.widget.EditText loginCode;

    @NonNull
    public final android.widget.EditText loginPhone;

    @NonNull
    public final android.widget.TextView loginPrinciple;

    @NonNull
    public final android.widget.TextView loginPrivacy;

    @NonNull
    public final android.widget.CheckBox loginTermsCheckbox;

    /**
     * Parameters come in alphabetical field order, not layout order, so the subclass must pass its
     * array slots in this sequence.
     */
    protected ActivityEnterBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView getCodeLoginTextView
            , android.widget.TextView loginButton
            , android.widget.EditText loginCode
            , android.widget.EditText loginPhone
            , android.widget.TextView loginPrinciple
            , android.widget.TextView loginPrivacy
            , android.widget.CheckBox loginTermsCheckbox) {
        // This runs before any field is assigned, so the base class cannot see the views during
        // its own setup.
        super(_bindingComponent, _root, _localFieldCount);
        this.getCodeLoginTextView = getCodeLoginTextView;
        this.loginButton = loginButton;
        this.loginCode = loginCode;
        this.loginPhone = loginPhone;
        this.loginPrinciple = loginPrinciple;
        this.loginPrivacy = loginPrivacy;
        this.loginTermsCheckbox = loginTermsCheckbox;
    }
}
