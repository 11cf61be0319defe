/*
 * Exposes three views of the after_train_activity layout, one ImageView and two TextViews, as
 * final public fields that the subclass supplies once through the protected constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.after_train_activity that carry an id, one public field each.
 */
public abstract class AfterTrainActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView sbzmStart;

    @NonNull
    public final android.widget.TextView shfsStart;

    /**
     * sbzmStart comes before shfsStart here because the parameters follow alphabetical field
     * order, not layout order.
     */
    protected AfterTrainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.TextView sbzmStart
            , android.widget.TextView shfsStart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.sbzmStart = sbzmStart;
        this.shfsStart = shfsStart;
    }
}
