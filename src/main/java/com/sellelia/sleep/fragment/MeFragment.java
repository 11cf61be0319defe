/*
 * Shows the signed-in user's profile page and its related actions. On resume, or when the fragment
 * is shown again, it fetches the profile with the stored login token through Retrofit and RxJava,
 * then fills the name, age and sex views. It downloads the avatar on a worker thread, which passes
 * the bitmap back through a main-thread Handler. The isRequest flag is set before each fetch and
 * cleared in onNext, onError and onComplete, so overlapping fetches are skipped. The
 * customer-service row runs a storage-permission check through EasyPermissions before a dialog
 * that saves a bundled QR image, with an extra all-files-access round trip on Android R and later.
 */
package com.sellelia.sleep.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.activity.PrivacyListActivity;
import com.sellelia.sleep.activity.SetActivity;
import com.sellelia.sleep.activity.UserInfoActivity;
import com.sellelia.sleep.activity.UserRingActivity;
import com.sellelia.sleep.bean.MeInfoBean;
import com.sellelia.sleep.databinding.MeFragmentBinding;
import com.sellelia.sleep.listeners.ExitPhoneListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.sellelia.sleep.view.OutLoginlListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/*
* 我的界面
*
* */

public class MeFragment extends BaseFragment<MeFragmentBinding> implements EasyPermissions.PermissionCallbacks{

    private static final String TAG = "MeFragment";
    private Dialog fileSaveDialog;
    /**
     * True from the moment getMineInfo starts until its observer reaches onNext, onError or
     * onComplete; onResume and onHiddenChanged skip fetching while it is true.
     */
    private boolean isRequest = false;
    /**
     * Avatar URL from the last successful profile response, forwarded to the user-info screen;
     * stays empty until a response arrives.
     */
    private String headImage = "";
    /**
     * Raw values from the last successful profile response, 0 until then, forwarded as extras to
     * the user-info screen.
     */
    private int birthday;
    private int sex;

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        // Registers this fragment's callbacks with process-wide listener registries; onDestroy
        // removes these same field instances, so the fields must not be reassigned.
        ExitPhoneListener.addOnExitListener(exitListener);
        OutLoginlListener.addOnOutLoginListener(outListener);
        ToolUtil.throttleClick(dataBindingUtil.userInfo, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent=new Intent(getActivity(), UserInfoActivity.class);
                // Sends the name text as currently displayed, trimmed, so when no nickname is set
                // the placeholder text is what gets passed.
                intent.putExtra("name",dataBindingUtil.name.getText().toString().trim());
                intent.putExtra("headImage",headImage);
                intent.putExtra("birthday",birthday);
                intent.putExtra("sex",sex);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.setImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent=new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.serviceRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent=new Intent(getActivity(), PrivacyListActivity.class);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.toLook, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent=new Intent(getActivity(), UserRingActivity.class);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.kefuRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Type 3 selects the file-only branch of the check; when permissions are missing,
                // a request has just been launched and the click ends here, so the user taps again
                // after granting.
                if(!toCheckFileCameraPeimission(3)){
                    return;
                }
                // The check above stores true in this preference whenever the permissions are
                // held, so after a passing check this branch normally shows the save dialog.
                if (!SharedPreferencesUtil.getFileOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                } else {
                    showDialog();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches when the fragment is shown again through show/hide, unless a fetch is still in
        // flight.
        if (!hidden&&!isRequest) {
            getMineInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also fetches on every resume; if a show event follows resume while that request runs,
        // the second fetch is dropped by the flag.
        if (!isRequest) {
            getMineInfo();
        }
    }

    OutLoginlListener.OutListener outListener=new OutLoginlListener.OutListener() {
        @Override
        public void out(boolean isSelectOut) {
            // Only a true flag finishes the host activity; false is ignored.
            if(isSelectOut){
                getActivity().finish();
            }
        }
    };

    private ExitPhoneListener.ExitListener exitListener=new ExitPhoneListener.ExitListener() {
        @Override
        public void exit(boolean isOff) {
            // Finishes the host activity on any exit notification, whatever the value of isOff.
            getActivity().finish();
        }
    };

    /**
     * Network I/O runs on a new thread, and the result is posted to the handler. The bitmap is
     * null when the reply is not 200 or cannot be decoded, and that null is still posted. A null
     * or malformed path throws before connecting, so nothing is posted and only the stack trace is
     * printed.
     */
    public void getHttpBitmap(String imgpath) {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    Bitmap bit = null;
                    URL url = new URL(imgpath);                           //获取URL
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //强转HttpURLConnection
                    conn.setConnectTimeout(3000);                           //设置网络连接超时的时间为3秒
                    conn.setRequestMethod("GET");                           //通过get方式请求
                    conn.setDoInput(true);
                    // getResponseCode performs the request; only a 200 body is decoded, any other
                    // code leaves bit null.
                    int code = conn.getResponseCode();
                    if (code == 200) {                                        //HTTP请求实现成功的返回码为200
                        // try-with-resources closes the stream before disconnect runs on the next
                        // step.
                        try (InputStream is = conn.getInputStream()) {      //用InputStream接收传过来的位图
                            bit = BitmapFactory.decodeStream(is);
                        }
                    }
                    conn.disconnect();
                    // Message.obtain takes a pooled message; what is set to 989 so the handler can
                    // match it, and obj carries the bitmap or null.
                    Message message = Message.obtain();

                    message.obj = bit;

                    message.what = 989;

                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment,
     * where handleMessage can then update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 989) {
                Bitmap bit = (Bitmap) msg.obj;
                // A null bitmap leaves the avatar view showing whatever it had before.
                if (bit == null) {
                    Log.i(TAG, "handlweMessage: kong");
                } else {
                    Log.i(TAG, "handlweMessage: " + bit.toString());
                    dataBindingUtil.headImg.setImageBitmap(bit);
                }
            }
        }
    };

    /**
     * The flag is raised before subscribing. The request runs on the io scheduler and is observed
     * on the main thread, so onNext can touch views directly. The token is read from preferences
     * on every call, so a changed login is picked up on the next fetch.
     */
    private void getMineInfo() {
        isRequest = true;
        RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class).getMeInfo(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "getMineInfo onSubscribe: " + d.toString());
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                try {
                    JSONObject data = new JSONObject(jsonObject.toString());
                    Log.i(TAG, "getMineInfo onNext: " + data.toString());
                    int status = data.getInt("status");
                    // getString throws JSONException when "msg" is absent, which skips the whole
                    // view update even if status is 1.
                    data.getString("msg");
                    // Only status 1 counts as success; any other value leaves the views unchanged,
                    // but the flag is still cleared below.
                    if (status == 1) {
                        // The same JSON is parsed a second time, this time into the typed bean.
                        MeInfoBean bean = new Gson().fromJson(jsonObject.toString(), MeInfoBean.class);
                        // A null or empty nickname shows the placeholder text instead.
                        if (TextUtils.isEmpty(bean.getData().getNickName())) {
                            dataBindingUtil.name.setText("暂未设置昵称");
                        } else {
                            dataBindingUtil.name.setText(bean.getData().getNickName() + "");
                        }
                        headImage = bean.getData().getAvatar();
                        // Starts the avatar download; the image arrives later through the handler,
                        // after this method has returned.
                        getHttpBitmap(bean.getData().getAvatar());
                        sex = bean.getData().getSex();
                        birthday = bean.getData().getBirthday();
                        // A birthday of 0 is treated as unset and not written; in that case, a
                        // value displayed earlier stays. Otherwise it is shown with the age
                        // suffix, e.g. 25 becomes "25岁".
                        if(birthday!=0){
                            dataBindingUtil.birthday.setText(bean.getData().getBirthday() + "岁");
                        }
                        // Sex 2 shows the female text and icon, 1 the male ones, and any other
                        // value hides the whole sex row.
                        if (bean.getData().getSex().intValue() == 2) {
                            dataBindingUtil.sexText.setText("女");
                            dataBindingUtil.sexImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sex_girl));
                            dataBindingUtil.sexRoot.setVisibility(View.VISIBLE);
                        } else if(bean.getData().getSex().intValue() == 1){
                            dataBindingUtil.sexText.setText("男");
                            dataBindingUtil.sexImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sex_boy));
                            dataBindingUtil.sexRoot.setVisibility(View.VISIBLE);
                        }else{
                            dataBindingUtil.sexRoot.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared whether parsing succeeded or threw, so a malformed reply does not block
                // later fetches.
                isRequest = false;
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "getMineInfo onError: " + e.toString());
                isRequest = false;
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "getMineInfo onComplete: ");
                isRequest = false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: "+requestCode);

        // 1024 is the request code that showDialog passes when opening the all-files settings
        // page. The real state is read from Environment rather than from resultCode, and only on R
        // and later, where that API exists.
        if (requestCode == 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Log.i(TAG, "onActivityResult: 授权");
                hasAllFilesAccess=true;
            } else {
                Log.i(TAG, "onActivityResult: 拒绝");
                hasAllFilesAccess=false;
            }
        }


    }

    /**
     * Result recorded on the last return from the settings page; while false, the download button
     * on R and later asks Environment directly.
     */
    private boolean hasAllFilesAccess = false;

    private void showDialog(){

        // The download button saves the bundled QR image under a millisecond timestamp name, e.g.
        // 123456789 becomes 123456789.jpg.
        Dialog dialog= MyDialog.okCancelDialogNoFullScreen(getActivity(),R.layout.dialog_train_qrcode);
        dialog.show();
        Button button=dialog.findViewById(R.id.download_btn);
        ToolUtil.throttleClick(button, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // On R and later without recorded access, the system is asked first. If the app is
                // not the storage manager, an explanation dialog opens the settings page and the
                // QR dialog stays open for a second tap. Below R, or once access is recorded, the
                // image is saved at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasAllFilesAccess == false) {
                    if (!Environment.isExternalStorageManager()) {

                        fileSaveDialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.dialog_opinion);
                        fileSaveDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fileSaveDialog.dismiss();
                            }
                        });

                        fileSaveDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i(TAG, "onClick: ");
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                // The package URI points the settings page at this app's own
                                // entry.
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 1024);
                                Log.i(TAG, "onClidck: 11");
                                fileSaveDialog.dismiss();
                            }
                        });
                        fileSaveDialog.show();
                    }else {
                        // The QR dialog is dismissed only after a save has been started.
                        ToolUtil.saveDrawableById(getActivity(),R.mipmap.kefu_code, System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
                        dialog.dismiss();

                    }
                } else {
                    Log.i(TAG, "onClidck: 33");
                    ToolUtil.saveDrawableById(getActivity(),R.mipmap.kefu_code, System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Types 1 and 2 prepare camera-plus-file banner text, and any other type, such as 3 from the
     * customer-service row, prepares file-only text. When the permissions are held, it hides the
     * banner, stores the flag and returns true. Otherwise it shows the banner, launches a request,
     * and returns false. The outcome of that request arrives in onPermissionsGranted or
     * onPermissionsDenied.
     */
    private boolean toCheckFileCameraPeimission(int type){
        //1: 拍照, 2: 打开相册
        if(type==1|| type==2){
            if(type==1){
                dataBindingUtil.permisstionTitle.setText("相机信息授权提醒");
                dataBindingUtil.permissionDetail.setText("为了实现头像拍照并上传功能，需要访问您的相机拍照和文件存储权限，您如果拒绝开启，将无法使用上述功能");
            }else{
                dataBindingUtil.permisstionTitle.setText("文件读写信息授权提醒");
                dataBindingUtil.permissionDetail.setText("为了实现头像从相册读取并上传功能，需要访问您的相机拍照和文件存储权限，您如果拒绝开启，将无法使用上述功能");
            }
            if (EasyPermissions.hasPermissions(getActivity(),ToolUtil.FILE_CAMERA_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(),true);
                return true;
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                // Request code 11111 routes the outcome to the camera-plus-file branch of both
                // permission callbacks.
                EasyPermissions.requestPermissions(this, getString(R.string.camera_and_file_rationale),
                        11111,ToolUtil.FILE_CAMERA_PERMISSIONS);
            }
        }else{
            //其他: 二维码下载
            dataBindingUtil.permisstionTitle.setText("文件读写信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现二维码下载功能，需要访问您的文件读写权限，您如果拒绝开启，将无法使用上述功能");

            if (EasyPermissions.hasPermissions(getActivity(), ToolUtil.FILE_PERMISSIONS)) {
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(),true);
                return true;
            } else {
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                // Request code 11112 routes the outcome to the file-only branch of both permission
                // callbacks.
                EasyPermissions.requestPermissions(this, getString(R.string.and_file_rationale),
                        11112,ToolUtil.FILE_PERMISSIONS);
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instances added in initData.
        OutLoginlListener.removeOnOutLoginListener(outListener);
        if (handler != null) {
            // Passing null removes every pending message, so an avatar bitmap queued before
            // destruction is not delivered to the views.
            handler.removeCallbacksAndMessages(null);
        }
        ExitPhoneListener.removeOnExitListener(exitListener);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i(TAG, "toCheckPeimission_onPermissionsGranted: " + requestCode);
        // Hides the banner and records the grant for the matching request code. The action that
        // triggered the request is not rerun, so the user repeats the tap.
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11111) {
            if (!SharedPreferencesUtil.getFileCameraOkPermission(MyApplication.getInstance())) {
                Log.i(TAG, "toCheckPeimission FILE_CAMERA_RESULTCODE申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(),true);

            } else {
                Log.i(TAG, "toCheckPeimission FILE_CAMERA_RESULTCODE申请权限: SharedPreferencesUtil.getOkPermission");
            }

        } else if(requestCode == 11112){
            if (!SharedPreferencesUtil.getFileOkPermission(MyApplication.getInstance())) {
                Log.i(TAG, "toCheckPeimission FILE_RESULTCODE申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(),true);
            } else {
                Log.i(TAG, "toCheckPeimission FILE_RESULTCODE申请权限: SharedPreferencesUtil.getOkPermission");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Hides the banner and stores false for the matching request code. When a permission was
        // denied with "don't ask again", EasyPermissions' settings dialog sends the user to the
        // app's system settings.
        Log.i(TAG, "toCheckPeimission_onPermissionsDenied: " + requestCode);
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == 11111 ) {
            SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(),false);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开相机和文件读写等权限后再使用")
                        .build()
                        .show();
            }
        }else if(requestCode==11112){
            SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(),false);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开文件读写权限后再使用")
                        .build()
                        .show();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment with the original request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
