/*
 * Drives the screen where the user picks a CES strength from 1 to 10 and connects to the bound
 * brain-machine board over Bluetooth LE before moving on to CESTrainActivity. A tap on the confirm
 * image checks permissions, location, the Bluetooth switch and the network. It then drops any old
 * link, scans for a device whose name equals the stored ring code, connects, subscribes to
 * notifications and sends the open-data command. Replies come back through onCharacteristicChanged
 * and BleDataResponseUtil, and timeouts and device events come back as broadcasts. Both paths
 * share isConnected, isJumpTrained, isPoweroffOrSwitchOff and the two command timer tasks, which
 * the failure paths stop.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.CesLevelBean;
import com.sellelia.sleep.ble.BleDataResponseUtil;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.ble.OneCmdTimerTask;
import com.sellelia.sleep.ble.OverTimerTask;
import com.sellelia.sleep.databinding.CesActivityBinding;
import com.sellelia.sleep.listeners.ReadyPageCloseListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.CommonDialog;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/**
 * 1.蓝牙开启
 * 2.脑机连接
 * 3.根据内容跳转相对应的Ces强度等级
 */
public class CesActivity extends BaseActivity<CesActivityBinding> implements EasyPermissions.PermissionCallbacks, BleRingOperator.BleConnectDetail {
    /**
     * Request code for the system dialog that turns Bluetooth on; toConnectBleByPosition and the
     * positive button of the Bluetooth switch dialog both start that dialog with it.
     */
    public static final int REQUEST_ENABLE_BT = 102;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Shared BLE helper. It is fetched again from its singleton in onResume, where this activity
     * also registers itself as the connection listener, so callbacks reach whichever instance of
     * this page resumed last.
     */
    private BleRingOperator bleRingOperator = null;
    /**
     * Set by onScanning when the device named ringCode is seen and cleared by toScanRingDevice
     * before each scan; onScanFinished reads it to choose between the fail dialog and a normal
     * finish, then clears it.
     */
    private boolean isScaned = false;
    private CommonDialog gpsDialog;
    private CommonDialog bleSwitchDialog;
    /**
     * Code of the bound board, read from preferences in initData. It is both the key passed to
     * getRing_Device and the exact advertised name onScanning looks for; when it is empty, the
     * confirm tap only shows a toast asking the user to bind a board first.
     */
    private String ringCode = "";
    /**
     * Kept between 1 and 10 by the plus and minus handlers. The server value from
     * getCESDefaultLevel overwrites it, and it is passed to CESTrainActivity as the level extra
     * and to step 6 of oneCmdTimerTask.
     */
    private int cesLevel = 1;//当前的CES强度等级
    private static final String TAG = "CesActivity";
    /**
     * True from onConnectSuccess until a connect failure, disconnect, power-off, switch-off or
     * failed scan clears it. The back image and the back key use it to choose between sending the
     * closing command and finishing at once.
     */
    private boolean isConnected = false;
    private Dialog loadingDialog;
    private Dialog catchDialog;
    private Dialog failDialog;
    private Dialog connectDialog;
    private Dialog powerOffDialog;
    private TextView powerOffText;
    private Dialog offbleswitchDialog;
    private TextView offSwitchText;
    private Dialog disConnectDialog;
    /**
     * Runs the closing sequence started by sendOverCmd; the failure paths stop it, and onDestroy
     * stops it and clears its pending work.
     */
    private OverTimerTask overTimerTask;
    /**
     * Drives the command steps after connecting: step 5 after the open-data command, and step 6
     * with cesLevel once the open-current broadcast arrives.
     */
    private OneCmdTimerTask oneCmdTimerTask;
    /**
     * Static, so every instance of this page shares it. In this class only the success branch of
     * okConnect sets it true, just before starting CESTrainActivity. From then on the broadcast
     * and disconnect handlers here stop showing dialogs and finishing the page, so late events
     * from the board do not act on a screen the user has left.
     */
    public static volatile boolean isJumpTrained = false;

    /**
     * Starts the closing sequence at step 16 for the bound board. The page then finishes when the
     * close-current broadcast or its failure broadcast arrives, as long as isJumpTrained is false.
     */
    private void sendOverCmd() {
        overTimerTask.start(16, ringCode);
    }

    /**
     * Sets the page up in an order the later steps rely on. The adapter and dialogs exist before
     * any click can use them, the server level is requested, the two timer tasks are created, and
     * ringCode is loaded before the confirm handler reads it. The broadcast receiver is registered
     * last, and onDestroy unregisters it.
     */
    @Override
    protected void initData() {
        initBluetooth();
        initDialog();
        // Any exit signal from ReadyPageCloseListener finishes this page; onDestroy removes the
        // listener again so a finished page is not called.
        ReadyPageCloseListener.addOnExitListener(exitListener);
        getCESDefaultLevel();
        // Created only when absent, so a second run of initData keeps the existing tasks and
        // whatever they are doing.
        if (oneCmdTimerTask == null) {
            oneCmdTimerTask = new OneCmdTimerTask(MyApplication.getInstance());
        }
        if (overTimerTask == null) {
            overTimerTask = new OverTimerTask(MyApplication.getInstance());
        }
        ringCode = SharedPreferencesUtil.getRingCode(MyApplication.getInstance());
        SharedPreferencesUtil.saveSelectToyType(MyApplication.getInstance(), 10);//保存当前选择的连接设备类型
        CesJumpLevelClick();
        ToolUtil.throttleClick(dataBindingUtil.xianzhiPeople, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                showXianzhiPeopleDialog();
            }
        });
        // While connected, leaving has to go through the closing command so the board is told
        // first; the page then finishes from the close broadcast. Without a connection it finishes
        // straight away.
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (isConnected) {
                    sendOverCmd();
                } else {
                    Log.i(TAG, "onNext: backImg");
                    finish();
                }
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.sureImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // toCheckBlePeimission(0) returns true only when the Bluetooth permissions are
                // held, location is on, an adapter exists and Bluetooth is enabled. In every other
                // case it has already shown the matching request or dialog, so the tap just ends
                // here and the user taps again once ready.
                if (toCheckBlePeimission(0)) {//是否通过了定位、蓝牙申请的权限
                    if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {  //是否允许或操作了蓝牙、定位、文件读写等需要系统权限时
                        Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                        return;
                    }
                    // Without a network the scan is not started at all; okConnect makes the same
                    // check again before moving to the training page.
                    if (ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                        if (!TextUtils.isEmpty(ringCode)) {
                            // Cleared before each attempt so that a later unexpected disconnect
                            // shows the disconnect dialog again instead of being taken for a
                            // power-off or switch-off.
                            isPoweroffOrSwitchOff = false;
                            toScanRingDevice(0);
                            // Any earlier timer is cancelled and replaced, so this handler keeps
                            // at most one 15 second timer pending; its task logs the connection
                            // state when it fires. The training jump and onDestroy cancel it as
                            // well.
                            if (outTimer != null) {
                                outTimer.cancel();
                                outTimer = null;
                            }
                            outTimer = new Timer();
                            outTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "TimerTask: timeout:" + isConnected);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                }
                            }, 15000);
                        } else {
                            MyToast.showModelToast(CesActivity.this, "请先去绑定脑机");
                        }
                    } else {
                        MyToast.showModelToast(CesActivity.this, getResources().getString(R.string.train_nonetwork));
                    }
                }
            }
        });

        regisBroadCastRecerver();
    }

    /**
     * The helper is taken here rather than in initData, so coming back from another page binds the
     * connection callbacks to this activity again. A loading dialog still showing from before is
     * hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bleRingOperator = BleRingOperator.getInstance(MyApplication.getInstance());
        bleRingOperator.setOnConnectDetailListener(this);
        dismissLoadDialog();//隐藏loading状态
    }

    /**
     * 去连接设备
     */
    private void toScanRingDevice(int type) {
        // Resets the old link before a new scan. The disconnect command goes out at once, the link
        // is dropped 100 ms later, and the scan starts at 400 ms, so the board gets the command
        // before the link closes and the drop comes before the new scan. This page only ever
        // passes type 0, and its callbacks only act on type 0.
        isScaned = false;
        BleRingOperator.getInstance(MyApplication.getInstance()).sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
        dataBindingUtil.sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
            }
        }, 100);
        dataBindingUtil.sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                toConnectBleByPosition(type);
            }
        }, 400);
    }

    /**
     * 去连接蓝牙设备
     */
    private void toConnectBleByPosition(int type) {
        // With Bluetooth off, the system enable dialog is shown and no scan starts, so the user
        // has to tap confirm again after switching it on. Otherwise the scan starts and the
        // connect dialog stays up until a scan, connect or command callback dismisses it.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.i(TAG, "bleswitch: 去打开蓝牙开关");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        } else {
            //开始去扫描
            bleRingOperator.setBleDeviceScan(type);
            showConnectDialog();
        }
    }

    /**
     * Checks one permission group and updates the explanation banner permissRoot: type 0 is
     * Bluetooth and location, type 4 is the camera, and anything else is file access. When the
     * group is held, the banner hides and the matching preference flag is saved true. Otherwise
     * the banner shows its text, the system request goes out with code 11113, 11114 or 11112, and
     * false comes back so the caller waits for onPermissionsGranted or onPermissionsDenied.
     */
    private boolean toCheckBlePeimission(int type) {
        if (type == 0) {
            dataBindingUtil.permisstionTitle.setText("蓝牙连接设备授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现设备连接功能，需要访问蓝牙扫描、连接和定位权限，您如果拒绝开启，将无法使用上述功能");
            // From API 31 the Bluetooth scan and connect permissions differ, so BLE_PERMISSIONS is
            // checked there and BLE_PERMISSIONS1 below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (EasyPermissions.hasPermissions(this, ToolUtil.BLE_PERMISSIONS)) {
                    Log.i(TAG, "toCheckPeimission: >=31 有权限");
                    // Having the permissions is not enough: the result is whether location and
                    // Bluetooth are ready. For example, held permissions with location switched
                    // off return false after the location dialog is shown.
                    boolean isOpenGps = checkGpsIsOpen();
                    dataBindingUtil.permissRoot.setVisibility(View.GONE);
                    SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
                    return isOpenGps;
                } else {
                    Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                    dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_and_location_rationale),
                            11113, ToolUtil.BLE_PERMISSIONS);
                    return false;
                }
            } else {
                if (EasyPermissions.hasPermissions(this, ToolUtil.BLE_PERMISSIONS1)) {
                    Log.i(TAG, "toCheckPeimission: <31 有权限");
                    boolean isOpenGps = checkGpsIsOpen();
                    dataBindingUtil.permissRoot.setVisibility(View.GONE);
                    SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
                    return isOpenGps;
                } else {
                    Log.i(TAG, "toCheckPeimission: <31 没有权限");
                    dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_and_location_rationale),
                            11113, ToolUtil.BLE_PERMISSIONS1);
                    return false;
                }
            }
        } else if (type == 4) {
            dataBindingUtil.permisstionTitle.setText("相机信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现设备扫码添加功能，需要访问您的相机扫码权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(this, ToolUtil.CAMERA_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveCameraOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_rationale),
                        11114, ToolUtil.CAMERA_PERMISSIONS);
                return false;
            }
        } else {
            dataBindingUtil.permisstionTitle.setText("文件读写信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现下载功能，需要访问您的文件读写权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(this, ToolUtil.FILE_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.and_file_rationale),
                        11112, ToolUtil.FILE_PERMISSIONS);
                return false;
            }
        }

    }

    /**
     * Hides the banner and clears the saved flag for the denied group, so the confirm tap keeps
     * stopping at the permission check. If the user chose never to be asked again, a dialog
     * leading to the app settings is shown, because the system request would no longer appear.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i(TAG, "toCheckPeimission onPermissionsDenied: ");
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), false); //是否允许或操作了蓝牙、定位、文件读写等需要系统权限时
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开蓝牙、定位等权限后再使用")
                        .build()
                        .show();
            }
        } else if (requestCode == 11114) {
            SharedPreferencesUtil.saveCameraOkPermission(MyApplication.getInstance(), false); //是否允许或操作了相机权限时
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定相机权限后再使用")
                        .build()
                        .show();
            }
        } else if (requestCode == 11112) {
            SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), false); //是否允许或操作了文件读写等需要系统权限时
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开文件读写权限后再使用")
                        .build()
                        .show();
            }
        }
    }

    /**
     * 回调方法，用来接受请求结果回来的信息的
     *
     * @param requestCode  申请权限的请求码
     * @param permissions  请求的权限
     * @param grantResults 请求权限的结果码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs once per requested permission and then hands the results to EasyPermissions, which
        // calls onPermissionsGranted or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            Log.i(TAG, "onRequestPermissionsResult: ");
        }
        //将结果转发给EasyPermission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Reuses one CommonDialog and sets its texts and listener again on each call. Either button
     * dismisses it and clears the field, so the next call builds a new dialog. The positive button
     * also opens the location settings with request code 101.
     */
    private Dialog showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new CommonDialog(this);
        }
        String title = MyApplication.getInstance().getResources().getString(R.string.notifyTitle);
        String message = MyApplication.getInstance().getResources().getString(R.string.gpsNotifyMsg);
        String negButton = MyApplication.getInstance().getResources().getString(R.string.text_cancel);
        gpsDialog.setMessage(message).setNegtive(negButton).setTitle(title).setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                gpsDialog.dismiss();
                gpsDialog = null;
                Intent jumpSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(jumpSetting, 101);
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
     * Returns true only when location is on, an adapter exists and Bluetooth is enabled, checked
     * in that order; each failing step shows its own prompt and returns false. The banner is made
     * visible while the location dialog is raised and hidden again once that dialog is up, so the
     * two are never shown together.
     */
    public boolean checkGpsIsOpen() {
        boolean isOpenGps;
        isOpenGps = ToolUtil.isOPenGps(MyApplication.getInstance());
        if (!isOpenGps) {
            dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
            Dialog gpsDialog = showGpsDialog();
            if (gpsDialog != null) {
                if (!gpsDialog.isShowing()) {
                    gpsDialog.show();
                    dataBindingUtil.permissRoot.setVisibility(View.GONE);
                }
            }
            return false;
        } else {
            dataBindingUtil.permissRoot.setVisibility(View.GONE);
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                Dialog bleSwitchDialog = showBleSwitchDialog();
                if (bleSwitchDialog != null) {
                    if (!bleSwitchDialog.isShowing()) {
                        bleSwitchDialog.show();
                    }
                }
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Same reuse pattern as showGpsDialog: the field is cleared on either button, and the positive
     * button asks the system to enable Bluetooth with REQUEST_ENABLE_BT.
     */
    private Dialog showBleSwitchDialog() {
        if (bleSwitchDialog == null) {
            bleSwitchDialog = new CommonDialog(this);
        }
        String title = MyApplication.getInstance().getResources().getString(R.string.notifyTitle);
        String message = MyApplication.getInstance().getResources().getString(R.string.ble_title);
        String negButton = MyApplication.getInstance().getResources().getString(R.string.text_cancel);
        bleSwitchDialog.setMessage(message).setNegtive(negButton).setTitle(title).setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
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
     * 获取本地蓝牙适配器
     */
    private void initBluetooth() {
        BluetoothManager mBluetoothManager;//获取蓝牙管理器
        mBluetoothManager = (BluetoothManager) getSystemService(MyApplication.BLUETOOTH_SERVICE);

        // From API 21 the default adapter is used, below that the manager's. On hardware without
        // Bluetooth, a toast is shown, and checkGpsIsOpen refuses the start with the same toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果API>=21再用它来获取蓝牙适配器
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            //不然就直接从管理器里获取
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the full-screen window flags as a side effect each time the layout id is requested.
     */
    @Override
    protected int getLayoutId() {
        fullScreen(this);
        return R.layout.ces_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
    }

    /**
     * On API 21 and later it sets the given colour over any colour set earlier, such as the
     * transparent one from fullScreen, and asks for dark status bar icons. The light flag is ORed
     * into the current visibility so the layout flags set by fullScreen stay in place.
     */
    public void initSystemBar(Context context, int color) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //去掉半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //由Window绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(context, color));
            // 然后设置状态栏字体为深色
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * On API 21 and later the content is laid out under a transparent status bar with stable
     * insets. On API 19 and 20 the translucent status flag is added to the window attributes
     * instead. Below API 19 nothing changes.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色为透明
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Left empty: the connect dialog is already shown by toConnectBleByPosition when the scan
     * starts.
     */
    @Override
    public void onStartConnect(int type) {

    }


    /**
     * Listens for the BLE helper's result and timeout broadcasts plus the system Bluetooth state.
     * Every action added here has a branch in mBroadcastReceiver, and onDestroy unregisters the
     * receiver.
     */
    private void regisBroadCastRecerver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST");
        filter.addAction("TRAINMAP_DEVICE_RING_POWER_CLOSE");
        filter.addAction("TRAINMAP_RING_BIGDATA_BROCAST");
        filter.addAction("TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST");
        filter.addAction("TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST");
        filter.addAction("OPEN_DATA_FAIL_ACTION_BROCAST");
        filter.addAction("SET_CES_LEVEL_FAIL_ACTION_BROCAST");
        filter.addAction("OPEN_CES_Electricity_FAIL_ACTION_BROCAST");
        filter.addAction("OPEN_CES_Electricity_ERROR_ACTION_BROCAST");
        filter.addAction("CLOSE_CES_Electricity_FAIL_ACTION_BROCAST");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Created when the field is set up and replaced on every confirm tap. It is cancelled and set
     * to null when the training page starts and in onDestroy, so every use checks it for null
     * first.
     */
    private Timer outTimer = new Timer();

    @Override
    public void onScanStarted(boolean success, int type) {

    }


    /**
     * For this page's connection type it goes back to the unconnected state: it dismisses the
     * connect dialog, sends the disconnect command and stops both timer tasks. The fail dialog is
     * posted 100 ms later, and only when the power-off dialog is not already showing, so a
     * power-off report is not covered by a second dialog.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice, int type, BleException exception) {
        //连接失败 无设备或连接超时
        if (type == 0) {
            Log.i(TAG, "OneCmdTimerTask onConnectFail: " + bleDevice.getName() + "__" + type);
            disMissConnectDialog();
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            isConnected = false;
            if (powerOffDialog != null) {
                if (!powerOffDialog.isShowing()) {
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "OneCmdTimerTask onConnectFail showFailDialog: ");
                            showFailDialog();
                        }
                    }, 100);
                }
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
        }
    }

    @Override
    public void onLeScan(BleDevice bleDevice, int type) {

    }

    /**
     * Accepts only a board that checkChar recognises, and only type 0. The gatt is stored on
     * BleRingOperator, notifications are opened and isConnected is set. The open-data command
     * follows 600 ms later and step 5 of oneCmdTimerTask 200 ms after that, so both notification
     * subscriptions from bleDeviceNotify, started at 0 and 300 ms, are in place before replies are
     * expected.
     */
    @Override
    public void onConnectSuccess(BleDevice bleDevice, int type, BluetoothGatt gatt, int resultCode) {
        if (bleDevice != null) {
            boolean isCtrPath = bleRingOperator.checkChar(bleDevice.getName()); //判断是否是我的脑机控制板
            if (isCtrPath) {
                //连接成功后开启该设备的服务通道
                if (type == 0) {
                    Log.i(TAG, "OneCmdTimerTask 连接成功: " + bleDevice.getName() + type);
                    // Tells other receivers that the link is up before any command is sent.
                    Intent intent = new Intent("TRAINMAP_DEVICE_BLECONNECTSUCCESS_ACTION");
                    sendBroadcast(intent);
                    BleRingOperator.mBluetoothGatt = gatt;
                    // setPreferredPhy and the PHY constants need API 26, hence the check. The
                    // priority result is only logged, and the connection goes ahead whatever it
                    // is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean success = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                        Log.i(TAG, "OneCmdTimerTask 设置速度: " + success);
                    }
                    bleDeviceNotify(bleDevice.getName(), type);
                    isConnected = true;
                    //增加延时发送打开数据帧指令的操作
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "OneCmdTimerTask: 开始发送指令 打开数据帧");
                            bleRingOperator.sendCmdToMcuByRing(bleDevice, BleRingOperator.HEAD, BleRingOperator.OPEN_DATA_CMD, false);
                            dataBindingUtil.sureImg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (oneCmdTimerTask !=null) {
                                        oneCmdTimerTask.stop();
                                        oneCmdTimerTask.start(5, ringCode, 0, null, null, -1);
                                    }
                                }
                            }, 200);
                        }
                    }, 600);
                }
            }
        }

    }


    /**
     * Looks the device up by name, which is ringCode here, and returns quietly if onScanning did
     * not store it. The first notify characteristic is subscribed at once and the second 300 ms
     * later, so the two requests are not issued together. The second is subscribed only when the
     * helper gives a non-empty UUID for it.
     */
    private void bleDeviceNotify(String ringName, int type) {
        BleDevice bleDevice = bleRingOperator.getRing_Device(ringName);
        if (bleDevice == null) {
            return;
        }
        final String serviceUUID = bleRingOperator.getServiceUUID();
        final String notifyUUID = bleRingOperator.getNotifyUUID();
        bleRingOperator.setBleDeviceNotify(bleDevice, serviceUUID, notifyUUID, type);

        dataBindingUtil.sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                String notifyUUID1 = bleRingOperator.getNotifyUUID1();
                if (!TextUtils.isEmpty(notifyUUID1)) {
                    bleRingOperator.setBleDeviceNotify(bleDevice, serviceUUID, notifyUUID1, type);
                } else {
                    Log.i(TAG, "OneCmdTimerTask bleDeviceNotify: 为空不打开通知");
                }
            }
        }, 300);
    }



    /**
     * Handles a dropped link for type 0. A drop not asked for, with status 0 or 8 while Bluetooth
     * is still on, is broadcast as a device disconnect. Before training starts, open dialogs are
     * closed, and if the drop did not follow a power-off or switch-off, the disconnect dialog
     * appears 200 ms later unless the power-off dialog is up. In every type 0 case the connected
     * flag and both timer tasks are reset.
     */
    @Override
    public void onDisConnected(boolean isActiveDisConnected, int type, BleDevice device, BluetoothGatt gatt, int status) {
        if (type == 0) {
            Log.i(TAG, "OneCmdTimerTask onDisConnected1: " + isActiveDisConnected + "__" + status);
            //非主动断开且蓝牙开关仍打开时，通知设备已断开
            if (!isActiveDisConnected && (status == 0 || status == 8) && mBluetoothAdapter.isEnabled()) {
                Intent disconnectIntent = new Intent("TRAINMAP_DEVICE_DISCONNECT_ACTION");
                MyApplication.getInstance().sendBroadcast(disconnectIntent);
            }
            if (!isJumpTrained) {
                disMissConnectDialog();
                dismissLoadDialog();//隐藏连接loading框 放在前面
                disMissCatchDialog();
                if (!isPoweroffOrSwitchOff) {
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "TimerTask 不是关闭蓝牙开关或者脑机关机: ");
                            if (powerOffDialog != null) {
                                if (!powerOffDialog.isShowing()) {
                                    disMissCatchDialog();
                                    disMissFailDialog();
                                    showDisconnectDialog();
                                }
                            }
                        }
                    }, 200);
                } else {
                    Log.i(TAG, "TimerTask 是关闭蓝牙开关或者脑机关机: ");
                }
            }

            isConnected = false;
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
        }
    }

    @Override
    public void onNotifySuccess(BleDevice bleDevice, int type) {
        //订阅成功
    }

    @Override
    public void onNotifyFailure(BleException bleException, int type) {

    }

    /**
     * Ignores data when BleManager no longer reports the device as connected. Each reply is turned
     * into a hex string and passed, together with both timer tasks, to BleDataResponseUtil for
     * parsing. This page only acts on that util's okConnect callback, whose success case leads to
     * the training page.
     */
    @Override
    public void onCharacteristicChanged(BleDevice bleDevice, byte[] data, int type) {
        //收到MCU回复
        if (BleManager.getInstance().isConnected(bleDevice)) {
            if (type == 0) {
                String sixteenData = HexUtil.formatHexString(data);
                Log.i(TAG, "OneCmdTimerTask onCharacteristicChanged: " + sixteenData);
                BleDataResponseUtil.getInstance(MyApplication.getInstance()).detectResponseData(MyApplication.getInstance(), type, bleDevice, sixteenData, oneCmdTimerTask, overTimerTask, new BleDataResponseUtil.BleCmdListener() {
                    @Override
                    public void okConnect(boolean isOkCon, String result,int what) {
                        // A success after the jump is ignored. A success while offline, or after
                        // the fail dialog has appeared, is turned into a shutdown: the timers
                        // stop, the board gets the close command, and the link is dropped 1 s
                        // later so that command is sent first.
                        if (isOkCon && !isJumpTrained) {
                            Log.i(TAG, "OneCmdTimerTask:设置ces挡位回调 success ");
                            disMissConnectDialog();
                            disMissDisconnectDialog();
                            dismissLoadDialog();
                            disMissCatchDialog();
                            if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                                MyToast.showModelToast(CesActivity.this, getResources().getString(R.string.train_nonetwork));
                                if (overTimerTask != null) {
                                    overTimerTask.stop();
                                }
                                if (oneCmdTimerTask != null) {
                                    oneCmdTimerTask.stop();
                                }
                                isJumpTrained = false;
                                isConnected = false;
                                bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.Ring_CMD_CLOSE, false);//断开脑机连接
                                dataBindingUtil.sureImg.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//主动断开蓝牙连接
                                        bleRingOperator.setAllDeviceNull();
                                    }
                                }, 1000);
                            } else {
                                // The fail dialog being up means the user has already been told
                                // the attempt failed, so this late success ends the link instead
                                // of leaving the page.
                                if (failDialog != null) {
                                    if (failDialog.isShowing()) {
                                        if (overTimerTask != null) {
                                            overTimerTask.stop();
                                        }
                                        if (oneCmdTimerTask != null) {
                                            oneCmdTimerTask.stop();
                                        }
                                        isJumpTrained = false;
                                        isConnected = false;
                                        bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.Ring_CMD_CLOSE, false);//断开脑机连接
                                        dataBindingUtil.sureImg.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//主动断开蓝牙连接
                                                bleRingOperator.setAllDeviceNull();
                                            }
                                        }, 1000);
                                        return;
                                    }
                                }
                                //跳转到CES训练页
                                if (oneCmdTimerTask != null) {
                                    oneCmdTimerTask.stop();
                                }
                                if (overTimerTask != null) {
                                    overTimerTask.stop();
                                }
                                // Set before starting CESTrainActivity so that the handlers on
                                // this page stop reacting from now on. The open-data command is
                                // sent again, and the chosen level travels as the level extra.
                                isJumpTrained = true;
                                bleRingOperator.sendCmdToMcuByRing(bleDevice, BleRingOperator.HEAD, BleRingOperator.OPEN_DATA_CMD, false);
                                Intent intent = new Intent(CesActivity.this, CESTrainActivity.class);
                                intent.putExtra("level", cesLevel);
                                startActivity(intent);
                                if (outTimer != null) {
                                    outTimer.cancel();
                                    outTimer = null;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSetMtuFail(BleDevice bleDevice, int type, BluetoothGatt gatt, int status) {

    }

    /**
     * Connects 200 ms after the scan match, which leaves time for the scan cancelled in onScanning
     * to stop before the connection begins.
     */
    private void connect(final BleDevice mBleDevice, final int type) {
        dataBindingUtil.sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "OneCmdTimerTask: 去连接:" + type);
                bleRingOperator.setBleDeviceServiceAndConnect(mBleDevice, type);
            }
        }, 200);

    }

    /**
     * 扫描到设备
     */
    @Override
    public void onScanning(BleDevice bleDevice, int type) {
        // Matches only a device whose advertised name is exactly ringCode. The match is stored in
        // the helper map under that name, which bleDeviceNotify and getRing_Device then use, the
        // scan is cancelled and isScaned is set. If a link is already up, the attempt counts as
        // failed and the fail dialog is shown instead of connecting a second time.
        if (bleDevice != null) {//扫描到了设备
            String deviceName = bleDevice.getName();
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ringCode)) {
                //包含自己唯一标识的脑机控制板
                if (deviceName.equals(ringCode)) {
                    if (type == 0) {
                        bleRingOperator.setRingDeviceHashMap(deviceName, bleDevice);//保存每个脑机对应的蓝牙实体类
                        BleManager.getInstance().cancelScan();
                        isScaned = true;
                        Log.i(TAG, "OneCmdTimerTask: 扫描到了__" + bleDevice.getName() + "信号值:" + bleDevice.getRssi());
                        if (!isConnected) {
                            Log.i(TAG, "OneCmdTimerTask: 扫描到了去连接");
                            connect(bleDevice, type);
                        } else {
                            Log.i(TAG, "OneCmdTimerTask: 扫描到了 去断开");
                            disMissConnectDialog();
                            showFailDialog();
                        }
                    }
                }
            }
        }
    }


    /**
     * 扫描完成的回调
     */
    @Override
    public void onScanFinished(List<BleDevice> scanResultList, int type) {
        // A scan that ends without a match resets the link and shows the fail dialog 100 ms later,
        // but only while Bluetooth is on, because switching it off raises its own dialog through
        // the receiver. A scan that found the board only clears isScaned for the next attempt.
        if (type == 0) {
            if (!isScaned) {
                Log.i(TAG, "OneCmdTimerTask : 没有扫描到--type:" + type);
                isConnected = false;
                disMissConnectDialog();
                bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                if (mBluetoothAdapter.isEnabled()) {
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "OneCmdTimerTask showFailDialog: ");
                            showFailDialog();
                        }
                    }, 100);
                }

            } else {
                isScaned = false;
                Log.i(TAG, "OneCmdTimerTask : 扫描到--type:" + type + "__" + BleManager.getInstance().isConnected(bleRingOperator.getRing_Device(ringCode)));
            }
        }
    }

    @Override
    public void sendLog(BleDevice bleDevice, byte[] data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isConnected = false;

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
        ReadyPageCloseListener.removeOnExitListener(exitListener);
        if (oneCmdTimerTask != null) {
            oneCmdTimerTask.stop();
            oneCmdTimerTask.removeCallbacksAndMessages(null);
            oneCmdTimerTask = null;
        }
        if (overTimerTask != null) {
            overTimerTask.stop();
            overTimerTask.removeCallbacksAndMessages(null);
            overTimerTask = null;
        }
        bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//关闭页面时 去主动断开蓝牙连接
        bleRingOperator.setAllDeviceNull();
    }

    /**
     * Finishes this page whenever ReadyPageCloseListener signals an exit, whatever value isSuccess
     * has.
     */
    ReadyPageCloseListener.ExitListener exitListener = new ReadyPageCloseListener.ExitListener() {
        @Override
        public void exit(boolean isSuccess) {
            Log.i(TAG, "onNext exit:来了 " + isSuccess);
            finish();
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            checkGpsIsOpen();
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {  //保存是否允许或操作了蓝牙、定位、文件读写等需要系统权限时
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
            } else {
                Log.i(TAG, "toCheckPeimission 申请权限: SharedPreferencesUtil.getOkPermission");
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    Dialog bleSwitchDialog = showBleSwitchDialog();
                    if (bleSwitchDialog != null) {
                        if (!bleSwitchDialog.isShowing()) {
                            bleSwitchDialog.show();
                        }
                    }
                }
            }

        } else if (requestCode == 11114) {
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            if (!SharedPreferencesUtil.getCameraOkPermission(MyApplication.getInstance())) {//保存是否允许或操作了相机视频权限时
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveCameraOkPermission(MyApplication.getInstance(), true);
            }
        } else if (requestCode == 11112){
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            if (!SharedPreferencesUtil.getFileOkPermission(MyApplication.getInstance())) {//保存是否允许或操作了文件读写权限时
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), true);
            }
        }

    }

    /**
     * Ces强度增加或降低
     */
    private void CesJumpLevelClick() {
        // Moves cesLevel by one per tap within 1 to 10 and swaps the arrow images so an arrow
        // looks disabled at its end of the range. Each handler steps first and undoes the step
        // when it leaves the range. At level 1 a minus tap gives 0, which the else branch raises
        // back to 1 without touching the text; at 10 a plus tap gives 11 and is lowered back to
        // 10.
        dataBindingUtil.cesLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any minus tap leaves room to go up again, so the plus arrow is drawn as enabled.
                dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));

                cesLevel--;
                if (cesLevel > 1) {
                    dataBindingUtil.cesContent.setText(cesLevel + "");
                } else if (cesLevel == 1) {
                    dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
                    dataBindingUtil.cesContent.setText(cesLevel + "");
                } else {
                    //如果当前的电流数值低于1，点击减号的时候就自动恢复
                    cesLevel++;
                    dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
                }

            }
        });

        dataBindingUtil.cesHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any plus tap leaves room to go down again, so the minus arrow is drawn as
                // enabled.
                dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));

                cesLevel++;
                if (cesLevel < 10) {
                    dataBindingUtil.cesContent.setText(cesLevel + "");
                } else if (cesLevel == 10) {
                    dataBindingUtil.cesContent.setText(cesLevel + "");

                    dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
                } else {
                    //如果当前的电流数值超过10，点击加号的时候就自动恢复
                    cesLevel--;
                    dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
                }

            }
        });
    }

    private void showXianzhiPeopleDialog() {
        // Builds a new dialog from the layout on each call and closes it from its back button; no
        // field keeps a reference to it.
        Dialog xianzhiPeopleDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.xianzhi_people_dialog);
        xianzhiPeopleDialog.show();
        Button cancelButton = xianzhiPeopleDialog.findViewById(R.id.back_btn);
        ToolUtil.throttleClick(cancelButton, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                xianzhiPeopleDialog.dismiss();
            }
        });
    }

    /**
     * 获取更新后的体感强度等级，同时加载更新
     */
    private void getCESDefaultLevel() {
        // Shows the loading view and asks the server for the gear setting with the stored login
        // token, working on an IO thread and answering on the main thread. Only status 1 changes
        // cesLevel, read from data.level through CesLevelBean, after which updateCesLevelUi
        // redraws the controls. The loading view is hidden in onNext, onError and onComplete, so
        // it also goes away when a reply lacks status or msg and a JSONException is caught.
        dataBindingUtil.loadView.setVisibility(View.VISIBLE);
        RetrofitInstanceUtils.getInstance().getRetrofit()
                .create(RetrofitService.class)
                .getCommonGears(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//设置在主线程回调
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getCESDefaultLevel onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject jsonObjectResult = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "getCESDefaultLevel onNext: " + jsonObjectResult.toString());
                            int resultCode = jsonObjectResult.getInt("status");
                            String message = jsonObjectResult.getString("msg");
                            if (resultCode == 1) {

                                Gson gson = new Gson();
                                CesLevelBean cesLevelBean = gson.fromJson(jsonObject.toString(), CesLevelBean.class);
                                cesLevel = cesLevelBean.getData().getLevel();
                                updateCesLevelUi();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getCESDefaultLevel onError: " + e.toString());
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getCESDefaultLevel onComplete: ");
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 更新Ces等级界面
     */
    private void updateCesLevelUi() {
        // Picks the arrow images by range: at or below 1 only plus is enabled, at or above 10 only
        // minus, otherwise both. For example, a server level of 5 enables both arrows and shows 5.
        if (cesLevel <= 1) {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));
        } else if (cesLevel >= 10) {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
        } else {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));
        }
        dataBindingUtil.cesContent.setText(cesLevel + "");
    }

    private void initDialog() {
        // Creates each status dialog once, here, so the show and dismiss helpers only toggle them.
        // The catch dialog's button ends the session: it closes the other dialogs, drops the link
        // and finishes the page.
        catchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.ces_catch_dialog);
        View okButtonCatch = catchDialog.findViewById(R.id.okButton);
        okButtonCatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissCatchDialog();
                dismissLoadDialog();
                disMissDisconnectDialog();
                disMissFailDialog();
                bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));
                bleRingOperator.setAllDeviceNull();
                Log.i(TAG, "onNext: catchDialog");
                finish();
            }
        });
        loadingDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.loading_dialog);

        connectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.ces_connect_dialog);
        failDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.connect_fail_dialog);
        View okDismiss = failDialog.findViewById(R.id.ok_cancel);
        // Only closes dialogs, which leaves the user on this page to tap confirm and try again.
        okDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissFailDialog();
                disMissPowerOffDialog();
                dismissLoadDialog();
                disMissOffBleSwitchDialog();
            }
        });
        powerOffDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.poweroff_dialog);
        powerOffText = powerOffDialog.findViewById(R.id.fail_title);
        // The power-off and switch-off dialogs get the same message, set here in code on their
        // fail_title views.
        powerOffText.setText("脑机连接中断,请确保您的脑机已开启且电量充足");
        powerOffDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPowerOffDialog();
            }
        });
        offbleswitchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.offbleswitch_dialog);
        offSwitchText = offbleswitchDialog.findViewById(R.id.fail_title);
        offSwitchText.setText("脑机连接中断,请确保您的脑机已开启且电量充足");
        offbleswitchDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOffBleSwitchDialog();
                dismissLoadDialog();
            }
        });
        disConnectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.disconnect_dialog);
        disConnectDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissDisconnectDialog();
            }
        });
    }

    /**
     * Handles results and timeouts from the BLE helper and the system Bluetooth state. The failure
     * branches stop both timer tasks first. Branches that show dialogs skip them once
     * isJumpTrained is set, and they post each dialog after a short delay of 100 to 200 ms.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Big data frames are received but this page takes no action on them.
            if ("TRAINMAP_RING_BIGDATA_BROCAST".equals(action)) {
                //大数据帧广播在此页面不处理
            } else if ("TRAINMAP_DEVICE_RING_POWER_CLOSE".equals(action)) {
                // The board reported a power-off. State is reset, and before training
                // isPoweroffOrSwitchOff is set so the disconnect that follows does not also raise
                // the disconnect dialog; the power-off dialog is posted 100 ms later.
                Log.i(TAG, " TimerTask 脑机关机: ");
                disMissConnectDialog();
                dismissLoadDialog();
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                isConnected = false;
                if (!isJumpTrained) {
                    isPoweroffOrSwitchOff = true;
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "TimerTask 展示脑机关机: ");
                            disMissDisconnectDialog();
                            disMissFailDialog();
                            disMissCatchDialog();
                            showPoweroffDialog();
                        }
                    }, 100);
                }
                disMissConnectDialog();
            } else if ("TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST".equals(action)) {
                // A connect that got no answer. Before training, for type 0, the fail dialog shows
                // at once, then the disconnect command goes out and the link drops 500 ms later,
                // the same order toScanRingDevice uses. A missing type extra counts as 0.
                int type = intent.getIntExtra("type", 0);
                String bleName = intent.getStringExtra("bleName");

                Log.i(TAG, " TimerTask 快速连接无响应: ");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                if (!isJumpTrained) {
                    if (type == 0) {
                        showFailDialog();
                        isConnected = false;
                        bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                        dataBindingUtil.sureImg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                            }
                        }, 500);
                    }

                }

            } else if ("TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST".equals(action)) {
                // The board accepted the open-current step. The task is stopped and started again
                // at step 6 with the selected cesLevel, so no earlier step keeps running alongside
                // it.
                Log.i(TAG, "TimerTask: 打开ces电流广播回来了");
                if (!isJumpTrained) {
                    disMissFailDialog();
                    if (oneCmdTimerTask != null) {
                        oneCmdTimerTask.stop();
                        oneCmdTimerTask.start(6, ringCode, 0, null, null, cesLevel);
                    }
                }
            } else if ("TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST".equals(action)) {
                // The closing sequence from sendOverCmd has ended. The link is dropped and, unless
                // training has started, the page finishes. The failure broadcast for closing below
                // takes the same steps.
                Log.i(TAG, "TimerTask: 关闭ces电流广播回来了");
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//主动断开蓝牙连接
                bleRingOperator.setAllDeviceNull();
                Log.i(TAG, "onNext: TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST");
                if (!isJumpTrained) {
                    finish();
                }
            } else if ("SET_CES_LEVEL_FAIL_ACTION_BROCAST".equals(action)) {
                // Timeouts and errors while setting the level or opening the current all lead,
                // before training, to the catch dialog 200 ms later, whose button ends the session
                // and finishes the page.
                Log.i(TAG, "TimerTask: 设置电流挡位超时无响应");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                dismissLoadDialog();
                disMissConnectDialog();
                if (!isJumpTrained) {
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "TimerTask: 设置电流挡位超时无响应showCatchDialog");
                            showCatchDialog();
                        }
                    }, 200);
                }
            } else if ("OPEN_CES_Electricity_ERROR_ACTION_BROCAST".equals(action)) {
                Log.i(TAG, "TimerTask: 打开电流出错");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                dismissLoadDialog();
                disMissConnectDialog();
                if (!isJumpTrained) {
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "TimerTask: 打开电流出错showCatchDialog");
                            showCatchDialog();
                        }
                    }, 200);
                }
            } else if ("OPEN_CES_Electricity_FAIL_ACTION_BROCAST".equals(action)) {
                Log.i(TAG, "TimerTask: 打开电流超时无响应");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                dismissLoadDialog();
                disMissConnectDialog();
                if (!isJumpTrained) {
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "TimerTask: 打开电流超时无响应showCatchDialog");
                            showCatchDialog();
                        }
                    }, 200);
                }
            } else if ("CLOSE_CES_Electricity_FAIL_ACTION_BROCAST".equals(action)) {
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//主动断开蓝牙连接
                bleRingOperator.setAllDeviceNull();
                Log.i(TAG, "onNext: CLOSE_CES_Electricity_FAIL_ACTION_BROCAST");
                if (!isJumpTrained) {
                    finish();
                }
            } else if ("OPEN_DATA_FAIL_ACTION_BROCAST".equals(action)) {
                // The open-data command got no answer, so the attempt counts as a failed
                // connection and the fail dialog, which allows another try, is shown.
                Log.i(TAG, "TimerTask: 打开数据帧超时无响应");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                }
                if (overTimerTask != null) {
                    overTimerTask.stop();
                }
                dismissLoadDialog();
                if (!isJumpTrained) {
                    disMissConnectDialog();
                    dataBindingUtil.sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "OneCmdTimerTask showFailDialog: ");
                            showFailDialog();
                        }
                    }, 100);
                }

            }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//监控手机的蓝牙状态
                // A missing extra gives 0, which matches none of the cases. Only STATE_TURNING_OFF
                // acts: it resets the connection state, and before training it sets
                // isPoweroffOrSwitchOff and shows the switch-off dialog 200 ms later. The other
                // states are only logged.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "蓝牙开关正在打开: ");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "蓝牙开关已打开: ");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "蓝牙开关正在关闭: ");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "TimerTask 蓝牙开关已关闭: ");
                        if (overTimerTask != null) {
                            overTimerTask.stop();
                        }
                        if (oneCmdTimerTask != null) {
                            oneCmdTimerTask.stop();
                        }
                        isConnected = false;
                        if (!isJumpTrained) {
                            isPoweroffOrSwitchOff = true;
                            dataBindingUtil.sureImg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showOffBleSwitchDialog();
                                }
                            }, 200);
                        }
                        disMissConnectDialog();
                        dismissLoadDialog();//隐藏连接loading框 放在前面
                        break;
                }
            }
        }
    };

    /**
     * Shows the dialog only while the activity is not finishing and only if it is not already up,
     * so repeated calls from several callbacks leave one dialog on screen. The other show helpers
     * below, except showLoadDialog, make the same checks.
     */
    private void showOffBleSwitchDialog() {
        if (!isFinishing()) {
            if (offbleswitchDialog != null) {
                if (!offbleswitchDialog.isShowing()) {
                    offbleswitchDialog.show();
                }
            }
        }

    }

    /**
     * Dismisses only a dialog that is showing, and does nothing once the activity is finishing.
     * The other dismiss helpers below, except dismissLoadDialog, follow the same pattern.
     */
    private void disMissOffBleSwitchDialog() {
        if (!isFinishing()) {
            if (offbleswitchDialog != null) {
                if (offbleswitchDialog.isShowing()) {
                    offbleswitchDialog.dismiss();
                }
            }
        }
    }

    private void showPoweroffDialog() {
        if (!isFinishing()) {
            if (powerOffDialog != null) {
                if (!powerOffDialog.isShowing()) {
                    powerOffDialog.show();
                }
            }
        }
    }

    private void disMissPowerOffDialog() {
        if (!isFinishing()) {
            if (powerOffDialog != null) {
                if (powerOffDialog.isShowing()) {
                    powerOffDialog.dismiss();
                }
            }
        }
    }

    private void showLoadDialog() {
        // Starts the rotation of anim_image on each call and shows the dialog if it is hidden;
        // dismissLoadDialog stops the rotation before hiding it.
        if (loadingDialog != null) {
            MyDialog.rotate(loadingDialog.findViewById(R.id.anim_image));
            if (!loadingDialog.isShowing()) {
                Log.i(TAG, "showLoadDialog: 游戏加载loading");
                loadingDialog.show();
            }
        }
    }

    private void dismissLoadDialog() {
        if (loadingDialog != null) {
            MyDialog.cancelRotate(loadingDialog.findViewById(R.id.anim_image));
            if (loadingDialog.isShowing()) {
                Log.i(TAG, "dismissLoadDialog: 游戏加载");
                loadingDialog.dismiss();
            }
        }
    }

    private void showConnectDialog() {
        if (!isFinishing()) {
            if (connectDialog != null) {
                if (!connectDialog.isShowing()) {
                    connectDialog.show();
                }
            }
        }
    }

    private void disMissConnectDialog() {
        if (!isFinishing()) {
            if (connectDialog != null) {
                if (connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            }
        }
    }

    private void showFailDialog() {
        if (!isFinishing()) {
            if (failDialog != null) {
                if (!failDialog.isShowing()) {
                    failDialog.show();
                }
            }
        }
    }

    private void disMissFailDialog() {
        if (!isFinishing()) {
            if (failDialog != null) {
                if (failDialog.isShowing()) {
                    failDialog.dismiss();
                }
            }
        }

    }

    private void showDisconnectDialog() {
        if (!isFinishing()) {
            if (disConnectDialog != null) {
                if (!disConnectDialog.isShowing()) {
                    disConnectDialog.show();
                }
            }
        }
    }

    private void disMissDisconnectDialog() {
        if (!isFinishing()) {
            if (disConnectDialog != null) {
                if (disConnectDialog.isShowing()) {
                    disConnectDialog.dismiss();
                }
            }
        }
    }

    private void showCatchDialog() {
        if (!isFinishing()) {
            if (catchDialog != null) {
                if (!catchDialog.isShowing()) {
                    catchDialog.show();
                }
            }
        }
    }

    private void disMissCatchDialog() {
        if (!isFinishing()) {
            if (catchDialog != null) {
                if (catchDialog.isShowing()) {
                    catchDialog.dismiss();
                }
            }
        }
    }

    /**
     * Set by the power-off and Bluetooth switch-off broadcasts and cleared on each confirm tap.
     * onDisConnected reads it so that the disconnect dialog is not shown on top of the power-off
     * or switch-off dialog.
     */
    private boolean isPoweroffOrSwitchOff = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back image and is always consumed. While
        // connected, it starts the closing sequence and waits for that sequence's broadcast
        // instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConnected) {
                sendOverCmd();
            } else {
                Log.i(TAG, "onNext: onKeyDown");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
