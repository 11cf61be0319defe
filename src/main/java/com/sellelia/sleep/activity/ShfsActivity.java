package com.sellelia.sleep.activity;

import android.app.Activity;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.ShfsActivityBinding;

/**
 * 舒缓放松准备页: connects the bound ring, then opens the relaxation music (ShfsTrainActivity).
 */
public class ShfsActivity extends RingReadyActivity<ShfsActivityBinding> {
    /**
     * True from the jump to ShfsTrainActivity until that screen is destroyed.
     */
    public static volatile boolean isJumpTrained = false;

    @Override
    protected int getLayoutId() {
        fullScreen(this);
        return R.layout.shfs_activity;
    }

    @Override
    protected Class<? extends Activity> trainActivity() {
        return ShfsTrainActivity.class;
    }

    @Override
    protected boolean isJumpTrained() {
        return isJumpTrained;
    }

    @Override
    protected void setJumpTrained(boolean jumpTrained) {
        isJumpTrained = jumpTrained;
    }
}
