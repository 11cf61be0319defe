// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Shortens large values with a suffix: 1500 is "1.5k", 2000000 is "2m".
 */
public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double shown = value;
        int suffix = 0;
        while (Math.abs(shown) >= 1000 && suffix < SUFFIXES.length - 1) {
            shown /= 1000;
            suffix++;
        }
        return new DecimalFormat("0.#").format(shown) + SUFFIXES[suffix];
    }
}
