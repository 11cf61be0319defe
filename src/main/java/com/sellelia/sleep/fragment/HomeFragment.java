/*
 * Drives the home screen: it loads the bound device's serial and a list of bottom-carousel items
 * from the server, gates the day and night training entries behind permission, location, Bluetooth
 * and network checks, binds a new device from a scanned code, and offers app and firmware updates.
 * Each server call runs through RxJava on the IO scheduler, reports on the main thread, and adds
 * its Disposable to one CompositeDisposable that onDestroy disposes. The fields ringCode,
 * isRequest and isJumpScanning are shared between lifecycle callbacks and those observers.
 * Permission checks go through toCheckBlePeimission, whose EasyPermissions requests come back
 * through onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied. Those
 * callbacks store the outcome in SharedPreferencesUtil flags that the click handlers read.
 * Firmware updates are downloaded on a background executor and announced one second later through
 * UpgradeHandler.
 */
package com.sellelia.sleep.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.app.dialog.AppDialog;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.http.OkHttpManager;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.activity.AfterTrainActivity;
import com.sellelia.sleep.activity.DayTrainActivity;
import com.sellelia.sleep.activity.FirewareReadyActivity;
import com.sellelia.sleep.activity.LoginActivity;
import com.sellelia.sleep.activity.ScannerActivity;
import com.sellelia.sleep.activity.SmbkActivity;
import com.sellelia.sleep.activity.SmpgListActivity;
import com.sellelia.sleep.adapter.HomeBottomAdapter;
import com.sellelia.sleep.bean.HomeInfoBean;
import com.sellelia.sleep.bean.UpdateBean;
import com.sellelia.sleep.bean.UpgradeInfoBean;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.ble.FireRingOperator;
import com.sellelia.sleep.databinding.HomeFragmentBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.AppExecutors;
import com.sellelia.sleep.tools.CommonDialog;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.sellelia.sleep.view.CustomLinearManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/**
 * The layout binding, dataBindingUtil, comes from BaseFragment. Implementing
 * EasyPermissions.PermissionCallbacks lets the results forwarded in onRequestPermissionsResult
 * land in onPermissionsGranted and onPermissionsDenied.
 */
public class HomeFragment extends BaseFragment<HomeFragmentBinding> implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "HomeFragment";
    private HomeBottomAdapter homeBottomAdapter;
    /**
     * Items shown in the bottom RecyclerView. The item click listener in initData indexes this
     * same list, so it is replaced by the server list whenever the adapter gets new data.
     */
    private List<HomeInfoBean.DataDTO.EncyclopediaDTO> lists = new ArrayList<>();
    /**
     * Serial of the bound device. Empty means none is bound, and then the day and night entries
     * show the bind dialog instead of opening training.
     */
    private String ringCode = "";
    /**
     * True while a home-info request is in flight. getHomeInfoRx sets it and each of its observer
     * callbacks clears it, so onResume, onHiddenChanged and initData don't start a second load.
     */
    private boolean isRequest = false;
    /**
     * Set when the scanner is launched and cleared by addDeviceToServer's callbacks. While it is
     * true, onResume skips the home-info reload, which would otherwise wipe the saved ring code
     * before the scanned device is bound.
     */
    private boolean isJumpScanning = false;
    private Timer refreshTimer;
    private BleRingOperator bleRingOperator;
    /**
     * Set in initBluetooth and left null on devices without Bluetooth; checkGpsIsOpen and
     * onPermissionsGranted test for null before using it.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Static, so every HomeFragment instance in the process shares it. Once the firmware dialog
     * has been built, firmUpgradeStatus returns early and no further download or dialog follows.
     */
    private static boolean isFirmGradeShow = false;
    private AppUpdater mAppUpdater;
    /**
     * Reused prompts for Bluetooth-off and location-off. Each is null until first needed and is
     * set back to null when one of its buttons closes it.
     */
    private CommonDialog bleSwitchDialog;
    private CommonDialog gpsDialog;
    /**
     * Created in initData. It receives the delayed firmware message and also runs the delayed
     * app-update check.
     */
    private UpgradeHandler handler;
    /**
     * Registered in initData; its callback receives the scanner's result.
     */
    private ActivityResultLauncher<Intent> launchScannerActivity;
    /**
     * Collects the Disposable of every server call made here so onDestroy can cancel them all at
     * once.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * First of four chained guide dialogs, opened from the guide button and on first login. Skip
     * ends the chain, while next dismisses this dialog and opens secondGuideDialog. The window is
     * full width, wraps its height and is pinned to the top.
     */
    private void firstGuideDialog() {
        Dialog dialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.dialog_first_guide);
        TextView cancelBtn = dialog.findViewById(R.id.skip_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okBtn = dialog.findViewById(R.id.next_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                secondGuideDialog();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
        dialog.show();
    }


    /**
     * Second guide step, centred; next leads to thridGuideDialog and skip ends the chain.
     */
    private void secondGuideDialog() {
        Dialog dialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.dialog_second_guide);
        TextView cancelBtn = dialog.findViewById(R.id.skip_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okBtn = dialog.findViewById(R.id.next_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                thridGuideDialog();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Third guide step, centred; next leads to fourGuideDialog.
     */
    private void thridGuideDialog() {
        Dialog dialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.dialog_third_guide);
        TextView cancelBtn = dialog.findViewById(R.id.skip_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okBtn = dialog.findViewById(R.id.next_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fourGuideDialog();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Last guide step, anchored at the bottom. Its single button only closes it, since no further
     * step follows.
     */
    private void fourGuideDialog() {
        Dialog dialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.dialog_four_guide);

        TextView okBtn = dialog.findViewById(R.id.me_known);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Builds the app-update dialog from the server fields and shows it through AppDialog, passing
     * false as the third argument. A status of 1 hides the cancel button and swaps the confirm
     * background, so the only choice is to accept. Any other status keeps cancel visible.
     */
    private void updateAppDialog(int status, String size, String remarks, String version, String link) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null);
        TextView tvSize = view.findViewById(R.id.tv_size);
        Log.i(TAG, "updateAppDialog: " + size);
        tvSize.setText("版本大小：" + size);
        TextView tvVersion = view.findViewById(R.id.tvTitle);
        tvVersion.setText("版本号：V" + version);
        View btnCancel = view.findViewById(R.id.btnCancel);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        if (status == 1) {
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setBackgroundResource(R.mipmap.one_upgrade_img);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnConfirm.setBackgroundResource(R.mipmap.app_shengji_img);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.INSTANCE.dismissDialog();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing without a link. It also stops unless file read/write
                // permission (type 2 in toCheckBlePeimission) is held and the stored file flag is
                // true. If permission is not yet held, a request starts instead and the dialog
                // stays open, so the user taps again after granting.
                if (TextUtils.isEmpty(link)) return;
                if (!toCheckBlePeimission(2)) {
                    return;
                }
                if (!SharedPreferencesUtil.getFileOkPermission(MyApplication.getInstance()))
                    return;
                // AppUpdater downloads the APK from the link under a fixed file name with
                // vibration enabled. The dialog closes once the download has been started.
                mAppUpdater = new AppUpdater.Builder()
                        .setUrl(link)
                        .setVersionCode(2)
                        .setFilename("shuimuzhimian_update.apk")
                        .setVibrate(true)
                        .build(getActivity());
                mAppUpdater.setHttpManager(OkHttpManager.getInstance()).start();
                AppDialog.INSTANCE.dismissDialog();
            }
        });
        AppDialog.INSTANCE.showDialog(getActivity(), view, false);
    }

    /**
     * Nothing is deferred here; loading happens in initData, onResume and onHiddenChanged.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * When the fragment becomes visible after being hidden, home info is reloaded unless a load is
     * already running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.i(TAG, "onDecodedd onHiddenChanged: ");
            if (!isRequest) {
                getHomeInfoRx();
            }
        }
    }

    /**
     * Runs on every resume. It reinitialises the BLE singleton with the application context,
     * fetches firmware upgrade info again, and reloads home info unless a load is running or a
     * scan result is still being bound. Returning from ScannerActivity also resumes the fragment,
     * which is why isJumpScanning must block the reload here.
     */
    @Override
    public void onResume() {
        super.onResume();
        bleRingOperator = BleRingOperator.getInstance(MyApplication.getInstance());
        bleRingOperator.initBle(MyApplication.getInstance(), 1);
        getRingUpgradeInfo();
        Log.i(TAG, "initTimerJump onResume: ");
        if (!isRequest && !isJumpScanning) {
            getHomeInfoRx();
        }
    }

    /**
     * Loads the home-screen data using the saved login token. The saved ring code is cleared
     * before the request, so until a successful response stores it again, anything reading
     * SharedPreferencesUtil sees no bound device.
     */
    private void getHomeInfoRx() {
        isRequest = true;
        dataBindingUtil.loadView.setVisibility(View.VISIBLE);
        SharedPreferencesUtil.saveRingCode(MyApplication.getInstance(), "");
        RetrofitService apiService = com.sellelia.sleep.manage.RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        Observable<JsonObject> observable = apiService.getHomeInfoRx(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "getHomeInfoRx onSubscribe: " + d.toString());
                // Registering the Disposable lets onDestroy cancel the request so its callbacks
                // don't run against a destroyed fragment.
                requests.add(d);
            }

            @Override
            public void onNext(@NonNull JsonObject t) {
                try {
                    // The Gson JsonObject is parsed again as org.json to read status and msg. If
                    // either key is absent, getInt or getString throws JSONException, which skips
                    // the UI update but still reaches the spinner hide below.
                    JSONObject object = new JSONObject(t.toString());

                    Log.i(TAG, "onDecodedd getHomeInfoRx: " + object.toString());
                    int resultStatus = object.getInt("status");
                    String msg = object.getString("msg");
                    // Status 1 means success, and the whole body is then mapped to HomeInfoBean.
                    // An empty serial shows the add-device button. A non-empty one shows the ring
                    // entry with its name and stores the serial.
                    if (resultStatus == 1) {
                        HomeInfoBean result = new Gson().fromJson(t.toString(), HomeInfoBean.class);
                        ringCode = result.getData().getSn();
                        Log.i(TAG, "getHomeInfoRx onDecodedd: " + ringCode);
                        SharedPreferencesUtil.saveUserId(MyApplication.getInstance(), result.getData().getUserId());
                        if (TextUtils.isEmpty(ringCode)) {
                            dataBindingUtil.jumpRing.setVisibility(View.GONE);
                            dataBindingUtil.addDevice.setVisibility(View.VISIBLE);
                        } else {
                            Log.i(TAG, "ringname--: " + ringCode);
                            dataBindingUtil.ringName.setText("" + ringCode);
                            SharedPreferencesUtil.saveRingCode(MyApplication.getInstance(), ringCode);
                            dataBindingUtil.jumpRing.setVisibility(View.VISIBLE);
                            dataBindingUtil.addDevice.setVisibility(View.GONE);
                        }
                        // The old list is cleared before the reference is replaced; the adapter
                        // and the click listener then both use the new list.
                        if (lists.size() > 0) {
                            lists.clear();
                        }
                        lists = result.getData().getEncyclopedia();
                        homeBottomAdapter.setData(lists);
                    } else {
                        MyToast.showModelToast(getActivity(), msg);
                        if (msg.contains("身份验证")) {
                            SharedPreferencesUtil.saveFirstLoginBool(MyApplication.getInstance(), true);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataBindingUtil.loadView.setVisibility(View.GONE);
                isRequest = false;
            }

            // Network and conversion failures end here: the spinner hides and isRequest is reset
            // so the next resume or unhide can retry.
            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "getHomeInfoRx onError: " + e.toString());
                dataBindingUtil.loadView.setVisibility(View.GONE);
                MyToast.showModelToast(getActivity(), "请检查网络");
                isRequest = false;
            }

            // Also resets the flag. After a normal onNext it is already false, so repeating this
            // changes nothing.
            @Override
            public void onComplete() {
                Log.i(TAG, "getHomeInfoRx onComplete: ");
                dataBindingUtil.loadView.setVisibility(View.GONE);
                isRequest = false;
            }
        });
    }

    /**
     * Fetches firmware upgrade info on each resume. On status 1 the data is stored in the static
     * FireRingOperator.upgradeInfoDTO and passed to firmUpgradeStatus; other statuses and parse
     * errors are only logged or ignored.
     */
    private void getRingUpgradeInfo() {
        RetrofitService apiService = com.sellelia.sleep.manage.RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        Observable<JsonObject> observable = apiService.getFireWareInfo(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i(TAG, "getRingUpgradeInfo onSubscribe: " + d.toString());
                requests.add(d);
            }

            @Override
            public void onNext(@NonNull JsonObject entity) {
                try {
                    JSONObject object = new JSONObject(entity.toString());
                    Log.i(TAG, "getRingUpgradeInfo onNext: " + object.toString());
                    int resultStatus = object.getInt("status");
                    String msg = object.getString("msg");
                    if (resultStatus == 1) {
                        UpgradeInfoBean upgradeInfoBean = new Gson().fromJson(entity.toString(), UpgradeInfoBean.class);
                        FireRingOperator.upgradeInfoDTO = upgradeInfoBean.getData();
                        firmUpgradeStatus(FireRingOperator.upgradeInfoDTO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped; the next onResume requests again.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns at once if the firmware dialog has already been built in this process. When
     * is_upgrade is 1, FireRingOperator.downloadFileAndWriteFile runs on AppExecutors.networkIO().
     * Only after that call returns is message 900 posted with a 1000 ms delay, so the dialog
     * appears about a second after the download step ends.
     */
    private void firmUpgradeStatus(UpgradeInfoBean.DataDTO upgradeInfoDTO) {
        if (isFirmGradeShow) return;
        if (upgradeInfoDTO.getIs_upgrade() == 1) {
            Log.i(TAG, "固件 getRingUpgradeInfo handleMessage: 准备");
            AppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    FireRingOperator.downloadFileAndWriteFile(getActivity(), upgradeInfoDTO.getUrl());
                    Message message = Message.obtain();
                    message.what = 900;
                    message.obj = upgradeInfoDTO;
                    // handler was made in initData with the no-argument Handler constructor, so
                    // the message is handled on the Looper of the thread that ran initData, not on
                    // this download thread.
                    handler.sendMessageDelayed(message, 1000);
                }
            });
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued delayed message doesn't keep a
     * destroyed fragment alive. A message that arrives after the fragment has been collected is
     * dropped, and onDestroy also removes queued messages.
     */
    private static class UpgradeHandler extends Handler {
        private WeakReference<HomeFragment> mWeakReference;

        public UpgradeHandler(HomeFragment reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HomeFragment fragment = mWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 900: {
                        Log.i(TAG, "固件 getRingUpgradeInfo handleMessage: 来了");
                        UpgradeInfoBean.DataDTO upgradeInfoDTO = (UpgradeInfoBean.DataDTO) msg.obj;
                        // is_upgrade is checked again on the message's own data. The static flag
                        // is set before the dialog is built, so later resumes stop re-downloading.
                        // A status of 1 both goes to nonFirmGradeDialog and hides cancel below,
                        // forcing the upgrade.
                        if (upgradeInfoDTO.getIs_upgrade() == 1) {
                            //提示升级
                            isFirmGradeShow = true;
                            Dialog dialog = MyDialog.nonFirmGradeDialog(fragment.getActivity(), R.layout.dialog_firmware_update, upgradeInfoDTO.getStatus());
                            TextView version = dialog.findViewById(R.id.version);
                            version.setText("" + upgradeInfoDTO.getVersion());
                            Button okBtn = dialog.findViewById(R.id.okButton);
                            // Confirming closes the dialog and opens FirewareReadyActivity,
                            // passing the data's content field as the "content" extra.
                            ToolUtil.throttleClick(okBtn, new Action1<Void>() {
                                @Override
                                public void call(Void unused) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(fragment.getActivity(), FirewareReadyActivity.class);
                                    intent.putExtra("content", upgradeInfoDTO.getContent());
                                    fragment.getActivity().startActivity(intent);
                                }
                            });
                            Button cancelBtn = dialog.findViewById(R.id.cancelButton);
                            if (upgradeInfoDTO.getStatus() == 1) {
                                cancelBtn.setVisibility(View.GONE);
                                okBtn.setBackgroundResource(R.mipmap.one_upgrade_img);
                            } else {
                                cancelBtn.setVisibility(View.VISIBLE);
                                okBtn.setBackgroundResource(R.mipmap.app_shengji_img);
                            }
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            Log.i(TAG, "getRingUpgradeInfo firmUpgradeStatus: 不需要固件升级");
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The request codes match toCheckBlePeimission: 11113 is Bluetooth/location, 11114 is camera
     * and 11112 is file access. Every grant hides the permission banner. For 11113 the GPS check
     * runs first. On the first grant the stored Bluetooth flag becomes true; when the flag was
     * already true, a disabled adapter brings up the Bluetooth-enable dialog. Camera and file
     * grants only record their flag.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            checkGpsIsOpen();
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
            } else {
                Log.i(TAG, "toCheckPeimission 申请权限: SharedPreferencesUtil.getOkPermission");
                if(mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()){
                    Dialog bluetoothDialog = showBleSwitchDialog();
                    // Shown only if not already on screen, because checkGpsIsOpen above may have
                    // displayed the same reused dialog.
                    if(bluetoothDialog != null && !bluetoothDialog.isShowing()){
                        bluetoothDialog.show();
                    }
                }
            }
        }else if(requestCode == 11114){
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            if (!SharedPreferencesUtil.getCameraOkPermission(MyApplication.getInstance())) {
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveCameraOkPermission(MyApplication.getInstance(), true);
            }
        }else if(requestCode == 11112){
            Log.i(TAG, "toCheckPeimission 申请权限: onPermissionsGranted");
            if(!SharedPreferencesUtil.getFileOkPermission(MyApplication.getInstance())){
                Log.i(TAG, "toCheckPeimission 申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), true);
            }
        }
    }

    /**
     * Each denial clears the matching stored flag, so the next tap goes through
     * toCheckBlePeimission and requests again. If any permission was permanently denied, an
     * AppSettingsDialog asks the user to enable it in system settings, since the system prompt
     * will no longer appear.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.i(TAG, "toCheckPeimission onPermissionsDenied: ");
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), false);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setTitle("权限提示").setRationale("请先确定打开蓝牙、定位等权限后再使用").build().show();
            }
        }else if(requestCode == 11114){
            SharedPreferencesUtil.saveCameraOkPermission(MyApplication.getInstance(), false);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setTitle("权限提示").setRationale("请先确定相机权限后再使用").build().show();
            }
        }else if(requestCode == 11112){
            SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), false);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setTitle("权限提示").setRationale("请先确定打开文件读写权限后再使用").build().show();
            }
        }
    }

    /**
     * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment; the loop only logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            Log.i(TAG, "onRequestPermissionsResult: ");
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * From API 21 the static default adapter is used, otherwise the BluetoothManager's. A null
     * adapter means the device has no Bluetooth; a toast reports it here and again whenever
     * checkGpsIsOpen runs.
     */
    private void initBluetooth() {
        BluetoothManager mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // 获取蓝牙适配器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "initTimerJump onPause: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "initTimerJump onStop: ");
    }

    /**
     * Disposes all pending server calls and removes every queued handler message and runnable,
     * including a pending firmware message and the delayed app-update check, so neither runs
     * against a destroyed fragment. Because the CompositeDisposable is disposed rather than
     * cleared, RxJava disposes anything added to it afterwards at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "initTimerJump onDestroy: ");
        requests.dispose();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "initTimerJump onStart: ");
    }

    /**
     * Binds a scanned device code to the account. On status 1 the UI switches to the bound state,
     * and the code becomes ringCode and the saved ring code without a new home-info load. Other
     * statuses toast the server message. isJumpScanning is cleared in every callback so the next
     * onResume reloads again.
     */
    private void addDeviceToServer(String code) {
        RetrofitService apiService = com.sellelia.sleep.manage.RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        Observable<JsonObject> observable = apiService.addDeviceToServer(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), code);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i(TAG, "onDecodedd onSubscribe: " + d.toString());
                requests.add(d);
            }

            @Override
            public void onNext(@NonNull JsonObject result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    Log.i(TAG, "onDecodedd addDeviceToServer: " + object.toString());
                    int resultStatus = object.getInt("status");
                    String msg = object.getString("msg");
                    if (resultStatus == 1) {
                        Log.i(TAG, "onDecodedd 去刷新: " + code);
                        Log.i(TAG, "ringname:*** " + ringCode);
                        dataBindingUtil.ringName.setText("" + code);
                        dataBindingUtil.addDevice.setVisibility(View.GONE);
                        dataBindingUtil.jumpRing.setVisibility(View.VISIBLE);
                        ringCode = code;
                        SharedPreferencesUtil.saveRingCode(MyApplication.getInstance(), ringCode);
                    } else {
                        MyToast.showModelToast(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isJumpScanning = false;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "addDeviceToServer onError: " + e.toString());
                isJumpScanning = false;
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "addDeviceToServer onComplete: ");
                isJumpScanning = false;
            }
        });
    }


    /**
     * Setup step: wires the click handlers, the bottom list and the scanner launcher, creates the
     * upgrade handler and schedules the app-update check. It then starts the first home-info load
     * and, on first login, the guide.
     */
    @Override
    protected void initData() {
        initBluetooth();
        ToolUtil.throttleClick(dataBindingUtil.zhinan, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                firstGuideDialog();
            }
        });
        // Horizontal list; HomeBottomAdapter gets the application context rather than the
        // activity.
        CustomLinearManager linearLayoutManager = new CustomLinearManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dataBindingUtil.bottomRecyclerview.setLayoutManager(linearLayoutManager);
        homeBottomAdapter = new HomeBottomAdapter(MyApplication.getInstance());
        dataBindingUtil.bottomRecyclerview.setAdapter(homeBottomAdapter);
        homeBottomAdapter.setOnItemClickListener(new HomeBottomAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent i = new Intent(getActivity(), SmbkActivity.class);
                i.putExtra("title", lists.get(position).getName());
                i.putExtra("id", lists.get(position).getId());
                startActivity(i);
            }
        });
        dataBindingUtil.smpgListImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SmpgListActivity.class);
                startActivity(i);
            }
        });
        // The ring entry and the add-device button both lead to the scanner and both require
        // camera permission. The check returns false while a request is pending, and the stored
        // camera flag must also be true.
        dataBindingUtil.jumpRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toCheckBlePeimission(4)) return;
                if (!SharedPreferencesUtil.getCameraOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                Log.i(TAG, "call: ");
                jumpScannActivity();
            }
        });
        dataBindingUtil.addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toCheckBlePeimission(4)) return;
                if (!SharedPreferencesUtil.getCameraOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                Log.i(TAG, "call: ");
                jumpScannActivity();
            }
        });
        // AndroidX rejects registerForActivityResult once the fragment has moved past its created
        // state, so this call stays in setup and not in a click handler. On RESULT_OK the code is
        // cut to its last 10 characters and bound only if those contain "AI". For example,
        // ABCDAI12345678 keeps AI12345678 and is bound, while AI0123456789 keeps 0123456789 and
        // gets the invalid-code toast. Results shorter than 10 characters are only logged.
        launchScannerActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    String code = result.getData().getStringExtra("scanResult");
                    if (code.length() >= 10) {
                        code = code.substring(code.length() - 10);
                        Log.i(TAG, "onDecodedd code: " + code);
                        if (code.contains("AI")) {
                            Log.i(TAG, "onDecodedd code: 去增加脑机");
                            addDeviceToServer(code);
                        } else {
                            MyToast.showModelToast(getActivity(), "请扫描有效的二维码");
                        }
                    } else {
                        Log.i(TAG, "onDecodedd code: code");
                    }
                }
            }
        });
        // Gate for the day entry: type-0 check (Bluetooth/location permission, location on,
        // Bluetooth enabled), the stored Bluetooth flag, then a network connection. After that, an
        // empty ringCode opens the bind dialog; otherwise DayTrainActivity starts.
        ToolUtil.throttleClick(dataBindingUtil.dayRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (!toCheckBlePeimission(0)) return;
                if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), getResources().getString(R.string.train_nonetwork));
                    return;
                }
                if (TextUtils.isEmpty(ringCode)) {
                    showBindDeviceDialog();
                } else {
                    Intent i = new Intent(getActivity(), DayTrainActivity.class);
                    startActivity(i);
                }
            }
        });
        // Same gate as the day entry, opening AfterTrainActivity.
        ToolUtil.throttleClick(dataBindingUtil.nightRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (!toCheckBlePeimission(0)) return;
                if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), getResources().getString(R.string.train_nonetwork));
                    return;
                }
                if (TextUtils.isEmpty(ringCode)) {
                    showBindDeviceDialog();
                } else {
                    Intent i = new Intent(getActivity(), AfterTrainActivity.class);
                    startActivity(i);
                }
            }
        });
        // firmUpgradeStatus posts to this handler, so it has to exist before a firmware response
        // arrives. The app-update check runs on it 1000 ms after setup, so onDestroy's
        // removeCallbacksAndMessages cancels that check too if the fragment is destroyed first.
        handler = new UpgradeHandler(HomeFragment.this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAppUpdateHttp();
            }
        }, 1000);
        if (!isRequest) {
            Log.i(TAG, "init: onDecodedd");
            getHomeInfoRx();
        }
        // The first-login flag is reset to 0 right after the guide opens, so it appears
        // automatically only once; the guide button can still open it at any time.
        if (SharedPreferencesUtil.getFirstLogin(MyApplication.getInstance()) == 1) {
            firstGuideDialog();
            SharedPreferencesUtil.saveFirstLogin(MyApplication.getInstance(), 0);
        }
    }

    /**
     * Marks a scan as pending before launching, so the resume that follows the scanner's return
     * doesn't reload home info and wipe the saved ring code.
     */
    private void jumpScannActivity() {
        isJumpScanning = true;
        Intent intent = new Intent(getActivity(), ScannerActivity.class);
        intent.putExtra("title", "");
        launchScannerActivity.launch(intent);
    }


    /**
     * Asks the server whether a newer app exists, sending the token, 1 and the current version
     * name. Only status 1 with upgrade 1 shows the dialog, and nothing is shown if the fragment is
     * no longer attached to an activity. Failures are ignored.
     */
    private void getAppUpdateHttp() {
        RetrofitService apiService = com.sellelia.sleep.manage.RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        Observable<JsonObject> observable = apiService.getAppUpdate(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), 1, ToolUtil.getAppVersionName(MyApplication.getInstance()));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i(TAG, "getAppUpdateHttp onSubscribe: " + d.toString());
                requests.add(d);
            }

            @Override
            public void onNext(@NonNull JsonObject t) {
                Log.i(TAG, "getAppUpdateHttp : " + t.toString());
                try {
                    JSONObject object = new JSONObject(t.toString());
                    int resultStatus = object.getInt("status");
                    String msg = object.getString("msg");
                    if (resultStatus == 1) {
                        UpdateBean updateBean = new Gson().fromJson(t.toString(), UpdateBean.class);
                        int updatedStatus = updateBean.getData().getUpgrade();
                        int status = updateBean.getData().getStatus();
                        String size = updateBean.getData().getSize();
                        String remarks = updateBean.getData().getRemarks();
                        String version = updateBean.getData().getVersion();
                        String link = updateBean.getData().getLink();
                        if (getActivity() == null) return;
                        if (updatedStatus == 1) {
                            Log.i(TAG, "getAppUpdateHttp: 弹框");
                            updateAppDialog(status, size, remarks, version, link);
                        } else {
                            Log.i(TAG, "getAppUpdateHttp: 没有升级版本");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shown when a training entry is tapped with no bound device. The bind button applies the same
     * camera gate as the add-device button. It dismisses the dialog and opens the scanner only
     * once permission is held; otherwise the dialog stays open during the request.
     */
    private void showBindDeviceDialog() {
        Dialog dialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.no_ring_dialog);
        dialog.show();
        TextView noBtn = dialog.findViewById(R.id.okButton);
        TextView yesBtn = dialog.findViewById(R.id.bind_device);
        ToolUtil.throttleClick(noBtn, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                dialog.dismiss();
            }
        });
        ToolUtil.throttleClick(yesBtn, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (!toCheckBlePeimission(4)) return;
                if (!SharedPreferencesUtil.getCameraOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                dialog.dismiss();
                jumpScannActivity();
            }
        });
    }

    /**
     * Checks one permission group. If it is not held, the method shows the explanatory banner and
     * starts an EasyPermissions request whose answer arrives in onPermissionsGranted or
     * onPermissionsDenied. Type 0 is Bluetooth/location, 4 is camera, and any other value (2 is
     * used) is file access. Returns true only when the group is already held; for type 0, location
     * must also be on and Bluetooth enabled. A false return therefore means either a pending
     * request or a settings dialog on screen.
     */
    private boolean toCheckBlePeimission(int type) {
        if (type == 0) {
            dataBindingUtil.permisstionTitle.setText("蓝牙连接设备授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现设备连接功能，需要访问蓝牙扫描、连接和定位权限，您如果拒绝开启，将无法使用上述功能");
            // From API 31 Bluetooth scan and connect are runtime permissions, so a different
            // ToolUtil permission set is checked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (EasyPermissions.hasPermissions(getActivity(), ToolUtil.BLE_PERMISSIONS)) {
                    Log.i(TAG, "toCheckPeimission: >=31 有权限");
                    // Permission held: record the flag and return whether location and Bluetooth
                    // are ready.
                    boolean gpsOpen = checkGpsIsOpen();
                    dataBindingUtil.permissRoot.setVisibility(View.GONE);
                    SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
                    return gpsOpen;
                } else {
                    Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                    dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_and_location_rationale), 11113, ToolUtil.BLE_PERMISSIONS);
                }
            } else {
                if (EasyPermissions.hasPermissions(getActivity(), ToolUtil.BLE_PERMISSIONS1)) {
                    Log.i(TAG, "toCheckPeimission: <31 有权限");
                    boolean gpsOpen = checkGpsIsOpen();
                    dataBindingUtil.permissRoot.setVisibility(View.GONE);
                    SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
                    return gpsOpen;
                } else {
                    Log.i(TAG, "toCheckPeimission: <31 没有权限");
                    dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_and_location_rationale), 11113, ToolUtil.BLE_PERMISSIONS1);
                }
            }
            // Reached only after a request has just been started.
            return false;
        } else if (type == 4) {
            dataBindingUtil.permisstionTitle.setText("相机信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现设备扫码添加功能，需要访问您的相机扫码权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(getActivity(), ToolUtil.CAMERA_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveCameraOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_rationale), 11114, ToolUtil.CAMERA_PERMISSIONS);
                return false;
            }
        } else {
            dataBindingUtil.permisstionTitle.setText("文件读写信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现下载功能，需要访问您的文件读写权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(getActivity(), ToolUtil.FILE_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.and_file_rationale), 11112, ToolUtil.FILE_PERMISSIONS);
                return false;
            }
        }

    }

    /**
     * Creates one CommonDialog on first use and reuses it until a button is pressed; each button
     * dismisses it and nulls the field, so the next call builds a new one. The texts and listener
     * are set again on every call. Confirm opens the system location settings with request code
     * 101.
     */
    private Dialog showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new CommonDialog(getActivity());
        }
        gpsDialog.setMessage(MyApplication.getInstance().getResources().getString(R.string.gpsNotifyMsg)).setNegtive(MyApplication.getInstance().getResources().getString(R.string.text_cancel)).setTitle(MyApplication.getInstance().getResources().getString(R.string.notifyTitle)).setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                gpsDialog.dismiss();
                gpsDialog = null;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 101);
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
     * Returns true only when location is on, the device has a Bluetooth adapter and that adapter
     * is enabled. If location is off, it shows the reusable GPS dialog and hides the banner again
     * once the dialog is up. If Bluetooth is off, it offers the enable dialog.
     * onPermissionsGranted also calls it after a Bluetooth grant.
     */
    public boolean checkGpsIsOpen() {
        boolean isOpen;
        isOpen = ToolUtil.isOPenGps(MyApplication.getInstance());
        if (!isOpen) {
            dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
            Dialog gpsDialog = showGpsDialog();
            if (gpsDialog != null && !gpsDialog.isShowing()) {
                gpsDialog.show();
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
            }
        } else {
            dataBindingUtil.permissRoot.setVisibility(View.GONE);
            if (mBluetoothAdapter == null) {
                Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!mBluetoothAdapter.isEnabled()){
                Dialog bluetoothDialog = showBleSwitchDialog();
                if(bluetoothDialog != null && !bluetoothDialog.isShowing()){
                    bluetoothDialog.show();
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the same reuse-and-reset pattern as showGpsDialog. Confirm launches the system
     * request to turn Bluetooth on (BluetoothAdapter.ACTION_REQUEST_ENABLE) with request code 102.
     */
    private Dialog showBleSwitchDialog() {
        if (bleSwitchDialog == null) {
            bleSwitchDialog = new CommonDialog(getActivity());
        }
        bleSwitchDialog.setMessage(MyApplication.getInstance().getResources().getString(R.string.ble_title)).setNegtive(MyApplication.getInstance().getResources().getString(R.string.text_cancel)).setTitle(MyApplication.getInstance().getResources().getString(R.string.notifyTitle)).setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                bleSwitchDialog.dismiss();
                bleSwitchDialog = null;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 102);
            }

            @Override
            public void onNegtiveClick() {
                bleSwitchDialog.dismiss();
                bleSwitchDialog = null;
            }
        });
        return bleSwitchDialog;
    }

}
