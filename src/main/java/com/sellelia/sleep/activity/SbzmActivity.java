/*
 * Supplies the sbzm_activity layout id and, in initData, hooks the back image so that it closes
 * the page; initView does nothing.
 */
package com.sellelia.sleep.activity;

import android.os.Bundle;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.SbzmActivityBinding;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

/**
 * 睡前助眠: the night menu's second entry. Only its page and its way back exist.
 */
public class SbzmActivity extends BaseActivity<SbzmActivityBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.sbzm_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // The click on backImg is passed through ToolUtil.throttleClick, and its Action1 callback
        // ends the activity.
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });
    }
}
