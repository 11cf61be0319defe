/*
 * Holds the three views of day_train_activity that callers use directly: a back ImageView and two
 * TextViews. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and stores each view, and the Impl subclass supplies them.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.day_train_activity that carry an id, one public field each.
 */
public abstract class DayTrainActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView cesStart;

    @NonNull
    public final android.widget.TextView sjfkStart;

    protected DayTrainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.TextView cesStart
            , android.widget.TextView sjfkStart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.cesStart = cesStart;
        this.sjfkStart = sjfkStart;
    }
}
