/*
 * Exposes the back image, question image, list, title text and to_pg text of pg_detail_activity as
 * final fields set once by the protected constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.pg_detail_activity that carry an id, one public field each.
 */
public abstract class PgDetailActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.ImageView questionImg;

    /**
     * The list is an androidx RecyclerView; the subclass casts slot 4 to it, so the layout must
     * declare that class for recyclerview.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerview;

    @NonNull
    public final android.widget.TextView titleTextView;

    @NonNull
    public final android.widget.TextView toPg;

    /**
     * Parameters are in field-name order, which differs from the slot order in the subclass's
     * table; the two ImageView and two TextView parameters can be swapped without a compile error.
     */
    protected PgDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.ImageView questionImg
            , androidx.recyclerview.widget.RecyclerView recyclerview
            , android.widget.TextView titleTextView
            , android.widget.TextView toPg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.questionImg = questionImg;
        this.recyclerview = recyclerview;
        this.titleTextView = titleTextView;
        this.toPg = toPg;
    }
}
