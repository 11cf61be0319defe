package com.sellelia.sleep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * Base of the tabs: inflates the layout given by getLayoutId as a data-binding layout, then runs
 * initView and initData while the view is created, so that initData may still register for
 * activity results. lazyLoad runs on the first onResume.
 */
public abstract class BaseFragment<B extends ViewDataBinding> extends Fragment {
    protected B dataBindingUtil;
    private boolean isLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        dataBindingUtil = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        View view = dataBindingUtil.getRoot();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void lazyLoad();
}
