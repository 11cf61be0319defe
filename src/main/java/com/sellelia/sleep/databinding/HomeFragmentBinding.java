/*
 * Holds the twelve views of home_fragment that callers use directly, including a RecyclerView,
 * several LinearLayout groups, a FrameLayout loadView and a permission title and detail pair. The
 * constructor forwards the binding component, root and local field count to ViewDataBinding, then
 * stores each view in a final field of the same name. HomeFragmentBindingImpl supplies them in
 * this parameter order, which is not the layout's slot order.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.home_fragment that carry an id, one public field each.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView addDevice;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView bottomRecyclerview;

    @NonNull
    public final android.widget.LinearLayout dayRoot;

    @NonNull
    public final android.widget.LinearLayout jumpRing;

    @NonNull
    public final android.widget.FrameLayout loadView;

    @NonNull
    public final android.widget.LinearLayout nightRoot;

    @NonNull
    public final android.widget.LinearLayout permissRoot;

    @NonNull
    public final android.widget.TextView permissionDetail;

    @NonNull
    public final android.widget.TextView permisstionTitle;

    @NonNull
    public final android.widget.TextView ringName;

    @NonNull
    public final android.widget.ImageView smpgListImg;

    @NonNull
    public final android.widget.TextView zhinan;

    /**
     * There are twelve view arguments, one per field, in the same order as the fields; a change to
     * the layout's ids changes this signature and the call to it in HomeFragmentBindingImpl.
     */
    protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView addDevice
            , androidx.recyclerview.widget.RecyclerView bottomRecyclerview
            , android.widget.LinearLayout dayRoot
            , android.widget.LinearLayout jumpRing
            , android.widget.FrameLayout loadView
            , android.widget.LinearLayout nightRoot
            , android.widget.LinearLayout permissRoot
            , android.widget.TextView permissionDetail
            , android.widget.TextView permisstionTitle
            , android.widget.TextView ringName
            , android.widget.ImageView smpgListImg
            , android.widget.TextView zhinan) {
        // _localFieldCount is the number of observable fields the subclass watches;
        // HomeFragmentBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.addDevice = addDevice;
        this.bottomRecyclerview = bottomRecyclerview;
        this.dayRoot = dayRoot;
        this.jumpRing = jumpRing;
        this.loadView = loadView;
        this.nightRoot = nightRoot;
        this.permissRoot = permissRoot;
        this.permissionDetail = permissionDetail;
        this.permisstionTitle = permisstionTitle;
        this.ringName = ringName;
        this.smpgListImg = smpgListImg;
        this.zhinan = zhinan;
    }
}
