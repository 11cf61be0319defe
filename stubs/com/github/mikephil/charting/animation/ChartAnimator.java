// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart), which no registry here
// serves: only the members this app calls, written for it.
package com.github.mikephil.charting.animation;

/**
 * A chart's animation state. The charts of this stand-in draw at once, without animation, so it
 * holds nothing; renderers take it as the library's do.
 */
public class ChartAnimator {
}
