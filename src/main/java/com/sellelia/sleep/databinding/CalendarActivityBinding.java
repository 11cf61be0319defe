/*
 * Holds fifteen views of the calendar_activity layout as final public fields: an ExpCalendarView,
 * four ImageViews, seven TextViews, two LinearLayouts and a FrameLayout. The subclass casts each
 * view from its mapped binding array and passes it once through the protected constructor. After
 * that the references never change, and no method here reads or alters the views.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.calendar_activity that carry an id, one public field each.
 */
public abstract class CalendarActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    /**
     * The calendar widget comes from the sun.bob.mcalendarview package, not the platform. The
     * subclass's cast therefore needs the layout's view at this id to be of that class.
     */
    @NonNull
    public final sun.bob.mcalendarview.views.ExpCalendarView calendarExp;

    @NonNull
    public final android.widget.LinearLayout contentLine;

    @NonNull
    public final android.widget.LinearLayout emplyLine;

    @NonNull
    public final android.widget.ImageView lastCalendar;

    @NonNull
    public final android.widget.FrameLayout loadView;

    @NonNull
    public final android.widget.ImageView nextCalendar;

    @NonNull
    public final android.widget.TextView nightTime;

    @NonNull
    public final android.widget.TextView sleepDurationHour;

    @NonNull
    public final android.widget.TextView sleepDurationMinute;

    @NonNull
    public final android.widget.TextView sleepEfficiency;

    @NonNull
    public final android.widget.TextView sleepStatus;

    @NonNull
    public final android.widget.ImageView sleepStatusImg;

    @NonNull
    public final android.widget.TextView sleepTime;

    @NonNull
    public final android.widget.TextView title;

    /**
     * Parameter order is alphabetical by field name, which differs from the slot order in the
     * layout's id table. Callers must pass each view in this exact sequence.
     */
    protected CalendarActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , sun.bob.mcalendarview.views.ExpCalendarView calendarExp
            , android.widget.LinearLayout contentLine
            , android.widget.LinearLayout emplyLine
            , android.widget.ImageView lastCalendar
            , android.widget.FrameLayout loadView
            , android.widget.ImageView nextCalendar
            , android.widget.TextView nightTime
            , android.widget.TextView sleepDurationHour
            , android.widget.TextView sleepDurationMinute
            , android.widget.TextView sleepEfficiency
            , android.widget.TextView sleepStatus
            , android.widget.ImageView sleepStatusImg
            , android.widget.TextView sleepTime
            , android.widget.TextView title) {
        // Base setup runs first with the root and field count; the view fields are assigned only
        // after it returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.calendarExp = calendarExp;
        this.contentLine = contentLine;
        this.emplyLine = emplyLine;
        this.lastCalendar = lastCalendar;
        this.loadView = loadView;
        this.nextCalendar = nextCalendar;
        this.nightTime = nightTime;
        this.sleepDurationHour = sleepDurationHour;
        this.sleepDurationMinute = sleepDurationMinute;
        this.sleepEfficiency = sleepEfficiency;
        this.sleepStatus = sleepStatus;
        this.sleepStatusImg = sleepStatusImg;
        this.sleepTime = sleepTime;
        this.title = title;
    }
}
