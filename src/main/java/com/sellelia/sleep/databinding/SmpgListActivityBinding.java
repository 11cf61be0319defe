/*
 * Holds final references to five id-bearing views of the smpg_list_activity layout: an image view
 * and four LinearLayout containers. They are set once by the protected constructor after
 * ViewDataBinding has received the component, root and local field count.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.smpg_list_activity that carry an id, one public field each.
 */
public abstract class SmpgListActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.LinearLayout smRoot;

    @NonNull
    public final android.widget.LinearLayout ssRoot;

    @NonNull
    public final android.widget.LinearLayout yjfyRoot;

    @NonNull
    public final android.widget.LinearLayout zlRoot;

    /**
     * The parameter order is not the order of the views' slots: zlRoot is passed last, though its
     * view has slot 2.
     */
    protected SmpgListActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.LinearLayout smRoot
            , android.widget.LinearLayout ssRoot
            , android.widget.LinearLayout yjfyRoot
            , android.widget.LinearLayout zlRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.smRoot = smRoot;
        this.ssRoot = ssRoot;
        this.yjfyRoot = yjfyRoot;
        this.zlRoot = zlRoot;
    }
}
