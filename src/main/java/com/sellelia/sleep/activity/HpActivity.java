/*
 * Main screen that switches between three fragments through a bottom navigation bar. All three
 * fragments are built once into mFragments and swapped in a single container by hiding the
 * previous one and showing the next, with lastIndex recording which one is visible.
 * initView(Bundle) styles the status bar and closes the screen when BLE support or a Bluetooth
 * adapter is missing. initData builds the fragments, selects the first tab and starts crash
 * reporting. onSaveInstanceState skips the superclass, so no fragment state is saved for a
 * recreated activity.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationBarView;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.ActivityHpBinding;
import com.sellelia.sleep.fragment.HomeFragment;
import com.sellelia.sleep.fragment.MeFragment;
import com.sellelia.sleep.fragment.RecordFragment;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class HpActivity extends BaseActivity<ActivityHpBinding> {
    private static final String TAG = "HpActivity";
    /**
     * Index into mFragments of the fragment currently shown; it starts at 0 to match the initial
     * setFragmentPosition(0).
     */
    private int lastIndex = 0;
    /**
     * The order here defines the positions 0, 1 and 2 that the navigation switch uses: home,
     * record, me.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void initData() {
        initView();
        // Starts Bugly crash reporting with the given app id; the final false turns off its debug
        // mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 不调用父类，不保存状态
    }

    public void initSystemBar(Context context, int colorRes) {
        //版本大于5.0 修改状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消透明状态
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加状态栏可以绘制的标识
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
            //设置状态栏的字体颜色为黑色
            View decorView = window.getDecorView();
            int ui = decorView.getSystemUiVisibility();
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(ui);
        }

    }   @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
        initBluetooth();
    }


    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        fullScreen(this);
        return R.layout.activity_hp;
    }

    private void initBluetooth() {
        // The screen is closed in two cases: when the device lacks the BLE system feature and when
        // no Bluetooth adapter is found.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this.getApplicationContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (mBluetoothAdapter == null) {
            Toast.makeText(this.getApplicationContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    private void initView() {
        // The list is cleared first so that a repeated call leaves exactly three fragments and the
        // positions stay aligned.
        if (mFragments.size() > 0) {
            mFragments.clear();
        }
        mFragments.add(new HomeFragment());
        mFragments.add(new RecordFragment());
        mFragments.add(new MeFragment());
        setFragmentPosition(0);
        initBottomNavigation();
    }

    private void initBottomNavigation() {
        // Passing null removes the tint, so the menu icons show their own drawable colors.
        dataBindingUtil.bottomNavigationView.setItemIconTintList(null);
        dataBindingUtil.bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.homeFragment:
                        setFragmentPosition(0);
                        break;
                    case R.id.recordFragment:
                        setFragmentPosition(1);
                        break;
                    case R.id.meFragment:
                        Log.i(TAG, "onNavigationItemSelected: 来了");
                        setFragmentPosition(2);
                        break;
                }
                // Returning true marks the tapped item as selected; an id that matches no case
                // changes no fragment but is still highlighted.
                return true;
            }
        });
    }

    /**
     * Hides the previous fragment, adds the target on first use and shows it. For example, going
     * from 0 to 2 hides Home, adds Me if needed and sets lastIndex to 2. On the very first call,
     * from and to are both Home, so it is hidden and then added and shown in the same transaction.
     * commitAllowingStateLoss lets the switch run even after state saving.
     */
    private void setFragmentPosition(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment to = mFragments.get(position);
        Fragment from = mFragments.get(lastIndex);
        lastIndex = position;
        ft.hide(from);
        //没被添加
        if (!to.isAdded()) {
            // 先移除可能残留的实例，再添加
            getSupportFragmentManager().beginTransaction().remove(to).commitAllowingStateLoss();
            ft.add(R.id.fragmentContainerView, to);
        }
        ft.show(to);
        ft.commitAllowingStateLoss();
    }

}
