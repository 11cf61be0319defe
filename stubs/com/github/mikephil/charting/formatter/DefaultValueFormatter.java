// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.formatter;

/**
 * The formatter of values and labels that have none set: at most one decimal.
 */
public class DefaultValueFormatter extends ValueFormatter {
}
