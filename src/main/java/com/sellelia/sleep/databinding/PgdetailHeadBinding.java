/*
 * Exposes the line chart and the five y_ text views of pgdetail_head as final fields assigned once
 * by the protected constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.pgdetail_head that carry an id, one public field each.
 */
public abstract class PgdetailHeadBinding extends ViewDataBinding {
    /**
     * A LineChart from the com.github.mikephil charting package; slot 6 is cast to this class.
     */
    @NonNull
    public final com.github.mikephil.charting.charts.LineChart chart;

    @NonNull
    public final android.widget.TextView y1;

    @NonNull
    public final android.widget.TextView y2;

    @NonNull
    public final android.widget.TextView y3;

    @NonNull
    public final android.widget.TextView y4;

    @NonNull
    public final android.widget.TextView y5;

    /**
     * The five TextView parameters must receive their views in y1 to y5 order; the subclass passes
     * slots in reverse to achieve this, and a mistake there still compiles.
     */
    protected PgdetailHeadBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.github.mikephil.charting.charts.LineChart chart
            , android.widget.TextView y1
            , android.widget.TextView y2
            , android.widget.TextView y3
            , android.widget.TextView y4
            , android.widget.TextView y5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chart = chart;
        this.y1 = y1;
        this.y2 = y2;
        this.y3 = y3;
        this.y4 = y4;
        this.y5 = y5;
    }
}
