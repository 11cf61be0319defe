/*
 * Holds the ten views of activity_cestrain that have ids, one final field each.
 * ActivityCestrainBindingImpl looks the views up and passes them to the protected constructor,
 * which stores them. Screen code then reads the views from these fields.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.activity_cestrain that carry an id, one public field each.
 */
public abstract class ActivityCestrainBinding extends ViewDataBinding {
    /**
     * Every field is set exactly once by the constructor and is never reassigned afterwards.
     */
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView cesContent;

    @NonNull
    public final android.widget.ImageView cesHigh;

    @NonNull
    public final android.widget.ImageView cesLow;

    @NonNull
    public final android.widget.TextView currentTime;

    @NonNull
    public final android.widget.ImageView imgeBg;

    @NonNull
    public final android.widget.TextView overGame;

    @NonNull
    public final android.widget.TextView powerText;

    @NonNull
    public final android.widget.ImageView ringPower;

    @NonNull
    public final android.widget.TextView totalTime;

    /**
     * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding. The views
     * follow in the same order as the fields.
     */
    protected ActivityCestrainBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.TextView cesContent
            , android.widget.ImageView cesHigh
            , android.widget.ImageView cesLow
            , android.widget.TextView currentTime
            , android.widget.ImageView imgeBg
            , android.widget.TextView overGame
            , android.widget.TextView powerText
            , android.widget.ImageView ringPower
            , android.widget.TextView totalTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.cesContent = cesContent;
        this.cesHigh = cesHigh;
        this.cesLow = cesLow;
        this.currentTime = currentTime;
        this.imgeBg = imgeBg;
        this.overGame = overGame;
        this.powerText = powerText;
        this.ringPower = ringPower;
        this.totalTime = totalTime;
    }
}
