/*
 * Gate screen shown before a firmware upgrade: the upgrade button only opens FirewareActivity,
 * carrying the received upgrade text, once Bluetooth runtime permissions are held, location
 * services are on and a Bluetooth adapter exists and is enabled. Missing pieces are requested
 * through EasyPermissions or through dialogs that open the system enable-Bluetooth request or
 * location settings. Permission results flow back through onRequestPermissionsResult into
 * onPermissionsGranted or onPermissionsDenied, which update a persisted Bluetooth-permission flag
 * that the button reads again before launching. While FireRingOperator.upgradeInfoDTO has status
 * 1, the back arrow is hidden and the back key does not close the screen. A success listener
 * registered in initData and removed in onDestroy finishes this screen when the upgrade flow
 * reports back.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.ble.FireRingOperator;
import com.sellelia.sleep.databinding.FirmwareReadyActivityBinding;
import com.sellelia.sleep.listeners.FirewareSuccessListener;
import com.sellelia.sleep.tools.CommonDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FirewareReadyActivity extends BaseActivity<FirmwareReadyActivityBinding> implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "FirewareReadyActivity";
    /**
     * Request code for the system enable-Bluetooth activity started from the Bluetooth dialog; the
     * location settings screen uses REQUEST_CODE_OPEN_GPS. The runtime permission request uses the
     * literal 11113 instead.
     */
    public static final int REQUEST_ENABLE_BT = 102;
    public static final int REQUEST_CODE_OPEN_GPS = 101;
public static final int RC_CAMERA_AND_LOCATION = 100;
    /**
     * Set once in initBluetooth and null on devices without Bluetooth; checkGpsIsOpen and
     * onPermissionsGranted test for null before using it.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Filled from the "content" extra and passed unchanged to FirewareActivity; stays null if the
     * extra is absent.
     */
    private String upgradeContent;


    /**
     * Finishes whatever isSuccess holds, so this screen closes after either outcome is reported.
     */
    private FirewareSuccessListener.SuccessListener successListener = new FirewareSuccessListener.SuccessListener() {
        @Override
        public void success(boolean isSuccess) {
            finish();
        }
    };

    /**
     * Returns true only when permissions are already held and checkGpsIsOpen passes. When they are
     * missing, it shows the explanation panel and starts an asynchronous request with code 11113,
     * then returns false; the answer arrives later in onPermissionsGranted or onPermissionsDenied.
     * The panel texts are set before branching, so the panel always shows the Bluetooth wording.
     */
    private boolean toCheckBlePeimission(int action) {
        dataBindingUtil.permisstionTitle.setText("蓝牙连接设备授权提醒");
        dataBindingUtil.permissionDetail.setText("为了实现设备连接功能，需要访问蓝牙扫描、连接和定位权限，您如果拒绝开启，将无法使用上述功能");
        boolean isHaveBlePermission = false;
        // 判断Android版本是否大于等于31
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // The permission set is chosen by SDK level, ToolUtil.BLE_PERMISSIONS on 31 and above
            // and BLE_PERMISSIONS1 below; apart from that, both branches behave the same.
            if (EasyPermissions.hasPermissions(this, ToolUtil.BLE_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                isHaveBlePermission = checkGpsIsOpen();
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                // The flag is saved as true even when checkGpsIsOpen failed, because it records
                // only the permission state; the upgrade click reads it right after this returns.
                SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                EasyPermissions.requestPermissions(this, getString(R.string.camera_and_location_rationale),
                        11113, ToolUtil.BLE_PERMISSIONS);
            }

        } else {
            if (EasyPermissions.hasPermissions(this, ToolUtil.BLE_PERMISSIONS1)) {
                Log.i(TAG, "toCheckPeimission: <31 有权限");
                isHaveBlePermission = checkGpsIsOpen();
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
            } else {
                Log.i(TAG, "toCheckPeimission: <31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                // 没有权限，则请求权限
                EasyPermissions.requestPermissions(this, getString(R.string.camera_and_location_rationale),
                        11113, ToolUtil.BLE_PERMISSIONS1);
            }
        }
        return isHaveBlePermission;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        // 判断是否为蓝牙权限的请求
        if (requestCode == 11113) {
            // The return value is ignored here; the call is made only for its prompts, showing the
            // location dialog or the Bluetooth dialog if either is needed.
            checkGpsIsOpen();
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            // 没有保存开启过蓝牙权限,则保存
            if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {
                // On the first grant, the method only persists the flag and returns, so the
                // Bluetooth dialog below is reached only when the flag was already true. If
                // checkGpsIsOpen has just shown that dialog, showBleSwitchDialog returns the same
                // showing instance and the isShowing guard prevents a second show.
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
                return;
            } else {
                Log.i(TAG, "toCheckPeimission 申请权限: SharedPreferencesUtil.getOkPermission");
              // 开启权限后，依然没有打开蓝牙，则请求打开蓝牙
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    Dialog dialog = showBleSwitchDialog();
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            // Saving false keeps the upgrade click blocked at its flag check until a later grant
            // sets it back to true.
            SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), false);
            // 权限被永久拒绝时，提示去设置页开启权限
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                // Shown only when the system will no longer prompt for a permission, so the user
                // is sent to the app settings screen instead.
                new AppSettingsDialog.Builder(this).setTitle("权限提示").setRationale("请先确定打开蓝牙、定位等权限后再使用").build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {

        }
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Created lazily and set back to null by either button, so the next call builds a new dialog.
     * While it is showing, the same instance is returned, which lets callers skip a second show by
     * checking isShowing.
     */
    private CommonDialog bleSwitchDialog;


    /**
     * Reapplies the message, buttons and listener on every call and returns the dialog without
     * showing it; callers decide whether to show it. The positive button starts the system
     * enable-Bluetooth request with REQUEST_ENABLE_BT.
     */
    private Dialog showBleSwitchDialog() {
        if (bleSwitchDialog == null) {
            bleSwitchDialog = new CommonDialog(this);
        }
        bleSwitchDialog.setMessage(MyApplication.getInstance().getResources().getString(R.string.ble_title))
                .setNegtive(MyApplication.getInstance().getResources().getString(R.string.text_cancel))
                .setTitle(MyApplication.getInstance().getResources().getString(R.string.notifyTitle))
                .setSingle(false)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        bleSwitchDialog.dismiss();
                        bleSwitchDialog = null;
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }

                    @Override
                    public void onNegtiveClick() {
                        bleSwitchDialog.dismiss();
                        bleSwitchDialog = null;
                    }
                });

        return bleSwitchDialog;
    }


    /**
     * Same lazy create-and-reset pattern as bleSwitchDialog, used for the location prompt.
     */
    private CommonDialog gpsDialog;

    /**
     * The positive button opens the system location settings with REQUEST_CODE_OPEN_GPS; the
     * cancel button only dismisses the dialog and resets it.
     */
    private Dialog showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new CommonDialog(this);
        }
        gpsDialog.setMessage(MyApplication.getInstance().getResources().getString(R.string.gpsNotifyMsg))
                .setNegtive(MyApplication.getInstance().getResources().getString(R.string.text_cancel))
                .setTitle(MyApplication.getInstance().getResources().getString(R.string.notifyTitle))
                .setSingle(false)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        gpsDialog.dismiss();
                        gpsDialog = null;
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(gpsIntent, REQUEST_CODE_OPEN_GPS);
                    }

                    @Override
                    public void onNegtiveClick() {
                        gpsDialog.dismiss();
                        gpsDialog = null;
                    }
                });
        return gpsDialog;
    }

    /**
     * Checks in a fixed order: location services, then whether an adapter exists, then whether it
     * is enabled. It stops at the first failure, so at most one prompt appears per call. For
     * example, with location and Bluetooth both off, only the location dialog shows and false is
     * returned; the Bluetooth dialog appears on the next tap after location is turned on. It
     * returns true only if all three checks pass.
     */
    public boolean checkGpsIsOpen() {
        boolean isOpen;
        isOpen = ToolUtil.isOPenGps(MyApplication.getInstance());
        if (!isOpen) {
            dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
            Dialog dialog = showGpsDialog();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return false;
        } else {
            dataBindingUtil.permissRoot.setVisibility(View.GONE);
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                Dialog dialog = showBleSwitchDialog();
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                return false;
            }
        }
        return true;
    }
    private void initBluetooth() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above the adapter comes from BluetoothAdapter.getDefaultAdapter();
            // on older versions it comes from the BluetoothManager service.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Null means the device has no Bluetooth adapter; a toast is shown and the screen stays
        // open, and checkGpsIsOpen refuses the upgrade with the same toast.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // 读取传入的升级内容
        Intent intent = getIntent();
        if (intent != null) {
            upgradeContent = intent.getStringExtra("content");
            Log.i(TAG, "固件 initData: " + FireRingOperator.bytesToHex(FireRingOperator.firmUpgradeByte0) + "__" + upgradeContent);
        }
        initBluetooth();
        dataBindingUtil.backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dataBindingUtil.toUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断蓝牙权限，检测gps蓝牙开关
                if (!toCheckBlePeimission(0)){
                    return;
                }
                // A true result above means the flag was just saved as true, so this is a second
                // gate on the persisted permission state.
                if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                Intent intent = new Intent(FirewareReadyActivity.this, FirewareActivity.class);
                intent.putExtra("content", upgradeContent);
                startActivity(intent);
            }
        });
        // Status 1 hides the back arrow; onKeyDown applies the same condition to the hardware back
        // key.
        if (FireRingOperator.upgradeInfoDTO.getStatus() == 1) {
            dataBindingUtil.backArrowImageView.setVisibility(View.GONE);
        } else {
            dataBindingUtil.backArrowImageView.setVisibility(View.VISIBLE);
        }
        // Paired with removeOnSuccessListener in onDestroy, so the listener stays registered only
        // while this activity exists.
        FirewareSuccessListener.addOnSuccessListener(successListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回按钮点击事件
            if (FireRingOperator.upgradeInfoDTO.getStatus() == 1){
                MyToast.showModelToast(this,"建议立即去升级");
                return false;
            }
            finish();
            return true; // 表示事件已处理，不再传递给其他组件
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
    }

    @Override
    protected int getLayoutId() {
        // fullScreen is applied here as a side effect each time the layout id is requested.
        fullScreen(this);
        return R.layout.firmware_ready_activity;
    }

    /**
     * Clears the translucent flag, lets the window draw the status bar background in colorRes, and
     * ORs in the light-status-bar flag for dark icons. Because it ORs into the current flags, any
     * layout flags already set on the decor view are kept.
     */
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

    }

    /**
     * On Lollipop and above, content is laid out behind a transparent status bar. On KitKat only,
     * the translucent status flag is used instead. Below KitKat nothing changes.
     */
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
    protected void onDestroy() {
        super.onDestroy();
        FirewareSuccessListener.removeOnSuccessListener(successListener);
    }
}
