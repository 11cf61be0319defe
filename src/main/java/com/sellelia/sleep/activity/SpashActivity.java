package com.sellelia.sleep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.SpashActivityBinding;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

/**
 * 启动页: the launcher. A stored login token opens the home shell, otherwise the login screen.
 */
public class SpashActivity extends BaseActivity<SpashActivityBinding> {
    private static final String TAG = "SpashActivity";

    @Override
    protected void initData() {
        // LoginActivity stores the token ("Bearer ..."); SetActivity's log out clears it.
        String token = SharedPreferencesUtil.getLoginToken(getApplicationContext());
        Log.i(TAG, "initData: " + (TextUtils.isEmpty(token) ? "未登录" : "已登录"));
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HpActivity.class));
        }
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spash_activity;
    }
}
