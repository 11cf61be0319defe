// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Entries drawn as bars.
 */
public class BarDataSet extends DataSet<BarEntry> {
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * How strongly a selected bar is darkened, 0 (not at all) to 255.
     */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}
