// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.components;

/**
 * A chart's description text. Every chart of the app turns it off, and this stand-in draws none.
 */
public class Description extends ComponentBase {
}
