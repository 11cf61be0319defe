/*
 * Chart marker that writes the highlighted entry's y value into its tvContent text before the
 * library's MarkerView measures and places it.
 */
package com.sellelia.sleep.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.sellelia.sleep.R;

import java.text.DecimalFormat;

/**
 * Shows the value of the selected chart entry in the layout's tvContent.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The pattern "0.#" keeps at most one decimal and drops a zero one: 3.0 shows as "3", 2.46
        // as "2.5".
        tvContent.setText(new DecimalFormat("0.#").format(e.getY()));
        // The text is set first so the super call, which lays out the marker, sizes it to the new
        // text.
        super.refreshContent(e, highlight);
    }
}
