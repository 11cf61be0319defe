package com.sellelia.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel picker of the age and duration dialogs.
 */
public class AgeWheelView extends WheelView {

    public AgeWheelView(Context context) {
        super(context);
    }

    public AgeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
