/*
 * Holds eleven views of the activity_shfs_train layout as final public fields: five ImageViews,
 * five TextViews and one LineChart from the MPAndroidChart library. The subclass builds these from
 * its mapped binding array and passes them in once through the protected constructor. Nothing here
 * reads or changes the views after that.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.activity_shfs_train that carry an id, one public field each.
 */
public abstract class ActivityShfsTrainBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    /**
     * This is the only view here that is not a platform widget. The subclass casts its slot to
     * LineChart, so the layout's view at this id must be one.
     */
    @NonNull
    public final com.github.mikephil.charting.charts.LineChart chart;

    @NonNull
    public final android.widget.TextView currentTime;

    @NonNull
    public final android.widget.ImageView detailWearView;

    @NonNull
    public final android.widget.ImageView imgeBg;

    @NonNull
    public final android.widget.ImageView nookdaiImg;

    @NonNull
    public final android.widget.TextView overGame;

    @NonNull
    public final android.widget.TextView powerText;

    @NonNull
    public final android.widget.TextView relaxText;

    @NonNull
    public final android.widget.ImageView ringPower;

    @NonNull
    public final android.widget.TextView totalTime;

    /**
     * Parameters are in alphabetical order of the field names, and the subclass must follow that
     * order when passing array slots.
     */
    protected ActivityShfsTrainBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , com.github.mikephil.charting.charts.LineChart chart
            , android.widget.TextView currentTime
            , android.widget.ImageView detailWearView
            , android.widget.ImageView imgeBg
            , android.widget.ImageView nookdaiImg
            , android.widget.TextView overGame
            , android.widget.TextView powerText
            , android.widget.TextView relaxText
            , android.widget.ImageView ringPower
            , android.widget.TextView totalTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.chart = chart;
        this.currentTime = currentTime;
        this.detailWearView = detailWearView;
        this.imgeBg = imgeBg;
        this.nookdaiImg = nookdaiImg;
        this.overGame = overGame;
        this.powerText = powerText;
        this.relaxText = relaxText;
        this.ringPower = ringPower;
        this.totalTime = totalTime;
    }
}
