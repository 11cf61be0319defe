// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview.vo;

import java.util.ArrayList;

/**
 * The marked dates of a calendar. A date may be marked more than once; the first mark counts.
 * Each change runs the calendar's redraw.
 */
public class MarkedDates {
    private final ArrayList<DateData> data = new ArrayList<>();
    private final Runnable onChange;

    public MarkedDates(Runnable onChange) {
        this.onChange = onChange;
    }

    public void add(DateData date) {
        data.add(date);
        onChange.run();
    }

    /**
     * Removes every mark.
     */
    public void removeAdd() {
        data.clear();
        onChange.run();
    }

    /**
     * The first mark on that day, or null.
     */
    public DateData check(DateData date) {
        int index = data.indexOf(date);
        return index < 0 ? null : data.get(index);
    }

    public ArrayList<DateData> getAll() {
        return data;
    }
}
