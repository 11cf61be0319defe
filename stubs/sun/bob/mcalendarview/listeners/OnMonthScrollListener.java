// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview.listeners;

/**
 * Hears the calendar moving between months: the month shown once it has changed, month 1 to 12,
 * and how far a swipe has gone, -1 to 1 of the view's width.
 */
public abstract class OnMonthScrollListener {

    public abstract void onMonthChange(int year, int month);

    public abstract void onMonthScroll(float positionOffset);
}
