// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

/**
 * The calendar's own click listener, which would fold the month to the tapped week. This
 * stand-in always shows the whole month, so a tap changes nothing.
 */
public class OnExpDateClickListener extends OnDateClickListener {

    @Override
    public void onDateClick(View view, DateData date) {
    }
}
