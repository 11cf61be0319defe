package com.sellelia.sleep.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager that never scrolls, so the grid leaves scrolling to the page around it.
 */
public class CustomGridManager extends GridLayoutManager {

    public CustomGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
