package com.sellelia.sleep.activity;

import android.app.Activity;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.SjfkActivityBinding;

/**
 * 神经反馈（水母游戏）准备页: connects the bound ring, then opens the game (SjfkTrainActivity).
 */
public class SjfkActivity extends RingReadyActivity<SjfkActivityBinding> {
    /**
     * True from the jump to SjfkTrainActivity until that screen is destroyed.
     */
    public static volatile boolean isJumpTrained = false;

    @Override
    protected int getLayoutId() {
        fullScreen(this);
        return R.layout.sjfk_activity;
    }

    @Override
    protected Class<? extends Activity> trainActivity() {
        return SjfkTrainActivity.class;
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
