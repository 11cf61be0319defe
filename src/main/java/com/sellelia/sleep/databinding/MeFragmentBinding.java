/*
 * Exposes the fourteen id-bearing views of me_fragment as final, non-null public fields, so
 * callers reach them without looking views up. The protected constructor sets every field once; a
 * subclass calls it after mapping the inflated tree, and the fields never change afterwards.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.me_fragment that carry an id, one public field each.
 */
public abstract class MeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView birthday;

    /**
     * Typed as CircleImageView from the hdodenhof library, so the head_img element in the layout
     * must be that class for the subclass cast to succeed.
     */
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView headImg;

    @NonNull
    public final android.widget.LinearLayout kefuRoot;

    @NonNull
    public final android.widget.TextView name;

    @NonNull
    public final android.widget.LinearLayout permissRoot;

    @NonNull
    public final android.widget.TextView permissionDetail;

    @NonNull
    public final android.widget.TextView permisstionTitle;

    @NonNull
    public final android.widget.LinearLayout serviceRoot;

    @NonNull
    public final android.widget.ImageView setImg;

    @NonNull
    public final android.widget.ImageView sexImg;

    @NonNull
    public final android.widget.LinearLayout sexRoot;

    @NonNull
    public final android.widget.TextView sexText;

    @NonNull
    public final android.widget.LinearLayout toLook;

    @NonNull
    public final android.widget.LinearLayout userInfo;

    /**
     * Parameters follow field-name order, not layout order, and the subclass passes its array
     * slots in this same order. Five TextView and six LinearLayout parameters share types, so
     * swapping two of them still compiles but attaches a field to the wrong view, for example name
     * receiving the birthday view. Any new field must be added here, in the subclass call, and in
     * its id table together.
     */
    protected MeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView birthday
            , de.hdodenhof.circleimageview.CircleImageView headImg
            , android.widget.LinearLayout kefuRoot
            , android.widget.TextView name
            , android.widget.LinearLayout permissRoot
            , android.widget.TextView permissionDetail
            , android.widget.TextView permisstionTitle
            , android.widget.LinearLayout serviceRoot
            , android.widget.ImageView setImg
            , android.widget.ImageView sexImg
            , android.widget.LinearLayout sexRoot
            , android.widget.TextView sexText
            , android.widget.LinearLayout toLook
            , android.widget.LinearLayout userInfo) {
        // The base constructor runs before any field is assigned; _localFieldCount is the number
        // of observed fields, and the subclass passes 0 because nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.birthday = birthday;
        this.headImg = headImg;
        this.kefuRoot = kefuRoot;
        this.name = name;
        this.permissRoot = permissRoot;
        this.permissionDetail = permissionDetail;
        this.permisstionTitle = permisstionTitle;
        this.serviceRoot = serviceRoot;
        this.setImg = setImg;
        this.sexImg = sexImg;
        this.sexRoot = sexRoot;
        this.sexText = sexText;
        this.toLook = toLook;
        this.userInfo = userInfo;
    }
}
