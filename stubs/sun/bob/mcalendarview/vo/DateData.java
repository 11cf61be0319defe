// Stand-in for mCalendarView (sun.bob.mcalendarview), which no registry here serves: only the
// members this app calls, written for it.
package sun.bob.mcalendarview.vo;

import java.util.Locale;

import sun.bob.mcalendarview.MarkStyle;

/**
 * A day, month 1 to 12, with the style it is marked in. Two dates are equal when their year,
 * month and day are.
 */
public class DateData {
    private final int year;
    private final int month;
    private final int day;
    private MarkStyle markStyle = new MarkStyle(MarkStyle.DEFAULT, 0);

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The day of the month in two digits, e.g. "05".
     */
    public String getDayString() {
        return String.format(Locale.US, "%02d", day);
    }

    public DateData setMarkStyle(MarkStyle markStyle) {
        this.markStyle = markStyle;
        return this;
    }

    public MarkStyle getMarkStyle() {
        return markStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DateData)) {
            return false;
        }
        DateData other = (DateData) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
