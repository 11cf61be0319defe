/*
 * Holds the two charts, the two step buttons and the time label of my_fragment as final fields set
 * once by the protected constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.my_fragment that carry an id, one public field each.
 */
public abstract class MyFragmentBinding extends ViewDataBinding {
    /**
     * BarChart and LineChart come from the charting library under com.github.mikephil; the
     * subclass casts slots 4 and 5 to these classes, so the layout must use them.
     */
    @NonNull
    public final com.github.mikephil.charting.charts.BarChart chart1;

    @NonNull
    public final com.github.mikephil.charting.charts.LineChart chart2;

    @NonNull
    public final android.widget.TextView lastBtn;

    @NonNull
    public final android.widget.TextView nextBtn;

    @NonNull
    public final android.widget.TextView timeText;

    /**
     * lastBtn, nextBtn and timeText are all TextView parameters, so passing them in the wrong
     * order compiles but binds the wrong views.
     */
    protected MyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.github.mikephil.charting.charts.BarChart chart1
            , com.github.mikephil.charting.charts.LineChart chart2
            , android.widget.TextView lastBtn
            , android.widget.TextView nextBtn
            , android.widget.TextView timeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chart1 = chart1;
        this.chart2 = chart2;
        this.lastBtn = lastBtn;
        this.nextBtn = nextBtn;
        this.timeText = timeText;
    }
}
