// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

/**
 * Hears a tap on a day of the calendar.
 */
public abstract class OnDateClickListener {

    public abstract void onDateClick(View view, DateData date);
}
