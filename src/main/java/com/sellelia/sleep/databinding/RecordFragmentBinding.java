/*
 * Gives typed access to twenty-seven views of one inflated layout, each kept in a final public
 * field that a subclass sets once through the constructor. The fields span ten TextViews, six
 * ImageViews, four LinearLayouts, three FrameLayouts, two RecyclerViews and two WebViews. Callers
 * read them directly, and nothing in this class loads content or attaches adapters.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.record_fragment that carry an id, one public field each.
 */
public abstract class RecordFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView calendarImg;

    /**
     * Shares its type with recyclerview, so only the argument position in the constructor tells
     * the two lists apart.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView calendarRecyclerview;

    @NonNull
    public final android.widget.ImageView dayLeftImg;

    @NonNull
    public final android.widget.ImageView dayRightImg;

    @NonNull
    public final android.widget.LinearLayout dayTimeRoot;

    /**
     * Only a reference is kept; nothing in the binding loads a page into this WebView or into
     * weekWebview.
     */
    @NonNull
    public final android.webkit.WebView dayWebview;

    /**
     * dayWebviewRoot, loadView and weekWebviewRoot are all FrameLayouts and are told apart only by
     * argument position.
     */
    @NonNull
    public final android.widget.FrameLayout dayWebviewRoot;

    @NonNull
    public final android.widget.TextView editSleepCalendar;

    /**
     * haveSleepRoot and nohaveSleepRoot share the LinearLayout type with dayTimeRoot and
     * weekTimeRoot, so the compiler cannot catch a mix-up in argument order.
     */
    @NonNull
    public final android.widget.LinearLayout haveSleepRoot;

    @NonNull
    public final android.widget.FrameLayout loadView;

    @NonNull
    public final android.widget.TextView nightTime;

    @NonNull
    public final android.widget.LinearLayout nohaveSleepRoot;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerview;

    /**
     * Hour and minute are separate TextViews; the binding writes no text to them or to any other
     * field.
     */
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
    public final android.widget.TextView sleepText;

    @NonNull
    public final android.widget.TextView sleepTime;

    @NonNull
    public final android.widget.TextView textDay;

    @NonNull
    public final android.widget.TextView textWeek;

    @NonNull
    public final android.widget.ImageView weekLeftImg;

    @NonNull
    public final android.widget.ImageView weekRightImg;

    @NonNull
    public final android.widget.LinearLayout weekTimeRoot;

    /**
     * This second WebView field, like dayWebview, is kept but never configured by the binding.
     */
    @NonNull
    public final android.webkit.WebView weekWebview;

    @NonNull
    public final android.widget.FrameLayout weekWebviewRoot;

    /**
     * Parameters follow the field declaration order, which is alphabetical by name and not the
     * slot order the subclass uses. With ten TextView parameters alone, a misplaced argument still
     * compiles.
     */
    protected RecordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView calendarImg
            , androidx.recyclerview.widget.RecyclerView calendarRecyclerview
            , android.widget.ImageView dayLeftImg
            , android.widget.ImageView dayRightImg
            , android.widget.LinearLayout dayTimeRoot
            , android.webkit.WebView dayWebview
            , android.widget.FrameLayout dayWebviewRoot
            , android.widget.TextView editSleepCalendar
            , android.widget.LinearLayout haveSleepRoot
            , android.widget.FrameLayout loadView
            , android.widget.TextView nightTime
            , android.widget.LinearLayout nohaveSleepRoot
            , androidx.recyclerview.widget.RecyclerView recyclerview
            , android.widget.TextView sleepDurationHour
            , android.widget.TextView sleepDurationMinute
            , android.widget.TextView sleepEfficiency
            , android.widget.TextView sleepStatus
            , android.widget.ImageView sleepStatusImg
            , android.widget.TextView sleepText
            , android.widget.TextView sleepTime
            , android.widget.TextView textDay
            , android.widget.TextView textWeek
            , android.widget.ImageView weekLeftImg
            , android.widget.ImageView weekRightImg
            , android.widget.LinearLayout weekTimeRoot
            , android.webkit.WebView weekWebview
            , android.widget.FrameLayout weekWebviewRoot) {
        // Each assignment copies the parameter of the same name; the fields are final, so no view
        // can be replaced after construction.
        super(_bindingComponent, _root, _localFieldCount);
        this.calendarImg = calendarImg;
        this.calendarRecyclerview = calendarRecyclerview;
        this.dayLeftImg = dayLeftImg;
        this.dayRightImg = dayRightImg;
        this.dayTimeRoot = dayTimeRoot;
        this.dayWebview = dayWebview;
        this.dayWebviewRoot = dayWebviewRoot;
        this.editSleepCalendar = editSleepCalendar;
        this.haveSleepRoot = haveSleepRoot;
        this.loadView = loadView;
        this.nightTime = nightTime;
        this.nohaveSleepRoot = nohaveSleepRoot;
        this.recyclerview = recyclerview;
        this.sleepDurationHour = sleepDurationHour;
        this.sleepDurationMinute = sleepDurationMinute;
        this.sleepEfficiency = sleepEfficiency;
        this.sleepStatus = sleepStatus;
        this.sleepStatusImg = sleepStatusImg;
        this.sleepText = sleepText;
        this.sleepTime = sleepTime;
        this.textDay = textDay;
        this.textWeek = textWeek;
        this.weekLeftImg = weekLeftImg;
        this.weekRightImg = weekRightImg;
        this.weekTimeRoot = weekTimeRoot;
        this.weekWebview = weekWebview;
        this.weekWebviewRoot = weekWebviewRoot;
    }
}
