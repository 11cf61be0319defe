/*
 * Exposes six views of one inflated layout, five TextViews and one ImageView, as final public
 * fields that a subclass fills once through the constructor.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.score_detail_activity that carry an id, one public field each.
 */
public abstract class ScoreDetailActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView assessContent;

    @NonNull
    public final android.widget.ImageView backImg;

    @NonNull
    public final android.widget.TextView score;

    @NonNull
    public final android.widget.TextView statement;

    @NonNull
    public final android.widget.TextView time;

    /**
     * title and time are TextViews too; the binding itself never sets their text.
     */
    @NonNull
    public final android.widget.TextView title;

    /**
     * Parameters follow alphabetical field order; with five TextView parameters, a misplaced
     * argument compiles but binds a field to the wrong view.
     */
    protected ScoreDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView assessContent
            , android.widget.ImageView backImg
            , android.widget.TextView score
            , android.widget.TextView statement
            , android.widget.TextView time
            , android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assessContent = assessContent;
        this.backImg = backImg;
        this.score = score;
        this.statement = statement;
        this.time = time;
        this.title = title;
    }
}
