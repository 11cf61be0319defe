package com.sellelia.sleep.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager that never scrolls vertically, so the list leaves vertical scrolling to
 * the page around it.
 */
public class CustomLinearManager extends LinearLayoutManager {

    public CustomLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
