/*
 * Holds final references to twenty-two id-bearing views of the userinfo_activity layout, set once
 * by the protected constructor after ViewDataBinding receives the component, root and local field
 * count. The views are six RelativeLayout containers, eight text views, six image views, one
 * LinearLayout and one CircleImageView from the circleimageview library. Callers read them as
 * fields rather than looking them up by id.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.userinfo_activity that carry an id, one public field each.
 */
public abstract class UserinfoActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout ageRoot;

    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.RelativeLayout backRoot;

    @NonNull
    public final android.widget.TextView birthdayText;

    @NonNull
    public final android.widget.RelativeLayout editPhone;

    /**
     * This field is typed as CircleImageView rather than ImageView, so the view passed in must be
     * of that class.
     */
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView headImage;

    @NonNull
    public final android.widget.RelativeLayout headRoot;

    @NonNull
    public final android.widget.TextView name;

    @NonNull
    public final android.widget.RelativeLayout nichenRoot;

    /**
     * permissRoot, permissionDetail and permisstionTitle have the same names and types as three
     * fields of SjfkActivityBinding. The two classes share no type beyond ViewDataBinding, so each
     * set refers to views of its own layout.
     */
    @NonNull
    public final android.widget.LinearLayout permissRoot;

    @NonNull
    public final android.widget.TextView permissionDetail;

    @NonNull
    public final android.widget.TextView permisstionTitle;

    /**
     * phoneTex and phoneText are two distinct TextView fields, each holding its own view; one
     * cannot stand in for the other.
     */
    @NonNull
    public final android.widget.TextView phoneTex;

    @NonNull
    public final android.widget.TextView phoneText;

    @NonNull
    public final android.widget.RelativeLayout sexRoot;

    @NonNull
    public final android.widget.TextView sexText;

    @NonNull
    public final android.widget.TextView titleTextView;

    @NonNull
    public final android.widget.ImageView toAge;

    @NonNull
    public final android.widget.ImageView toHead;

    @NonNull
    public final android.widget.ImageView toModifyphone;

    @NonNull
    public final android.widget.ImageView toNichen;

    @NonNull
    public final android.widget.ImageView toSex;

    /**
     * Every view is stored without a null check, so a caller must pass all twenty-two, and in this
     * exact order. Several neighbouring parameters share a type, such as the five image views that
     * end the list, so swapping toAge and toHead would still compile but bind the wrong view.
     */
    protected UserinfoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.RelativeLayout ageRoot
            , android.widget.ImageView backImg
            , android.widget.RelativeLayout backRoot
            , android.widget.TextView birthdayText
            , android.widget.RelativeLayout editPhone
            , de.hdodenhof.circleimageview.CircleImageView headImage
            , android.widget.RelativeLayout headRoot
            , android.widget.TextView name
            , android.widget.RelativeLayout nichenRoot
            , android.widget.LinearLayout permissRoot
            , android.widget.TextView permissionDetail
            , android.widget.TextView permisstionTitle
            , android.widget.TextView phoneTex
            , android.widget.TextView phoneText
            , android.widget.RelativeLayout sexRoot
            , android.widget.TextView sexText
            , android.widget.TextView titleTextView
            , android.widget.ImageView toAge
            , android.widget.ImageView toHead
            , android.widget.ImageView toModifyphone
            , android.widget.ImageView toNichen
            , android.widget.ImageView toSex) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ageRoot = ageRoot;
        this.backImg = backImg;
        this.backRoot = backRoot;
        this.birthdayText = birthdayText;
        this.editPhone = editPhone;
        this.headImage = headImage;
        this.headRoot = headRoot;
        this.name = name;
        this.nichenRoot = nichenRoot;
        this.permissRoot = permissRoot;
        this.permissionDetail = permissionDetail;
        this.permisstionTitle = permisstionTitle;
        this.phoneTex = phoneTex;
        this.phoneText = phoneText;
        this.sexRoot = sexRoot;
        this.sexText = sexText;
        this.titleTextView = titleTextView;
        this.toAge = toAge;
        this.toHead = toHead;
        this.toModifyphone = toModifyphone;
        this.toNichen = toNichen;
        this.toSex = toSex;
    }
}
