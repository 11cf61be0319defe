package com.sellelia.sleep.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the screens: sets the layout given by getLayoutId as a data-binding layout and keeps
 * its binding in dataBindingUtil. getLayoutId runs before the content is set, so a screen may set
 * its window flags there.
 */
public abstract class BaseActivity<B extends ViewDataBinding> extends AppCompatActivity {
    protected B dataBindingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBindingUtil = DataBindingUtil.setContentView(this, getLayoutId());
        initView(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();
}
