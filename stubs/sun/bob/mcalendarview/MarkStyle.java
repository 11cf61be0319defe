// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview;

/**
 * How a marked date is drawn: BACKGROUND fills a circle of the colour behind the day, DEFAULT
 * rings the day and ignores the colour.
 */
public class MarkStyle {
    public static final int BACKGROUND = 1;
    public static final int DEFAULT = 10;

    private final int style;
    private final int color;

    public MarkStyle(int style, int color) {
        this.style = style;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }
}
