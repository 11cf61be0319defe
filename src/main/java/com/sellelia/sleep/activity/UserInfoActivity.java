/*
 * Shows and edits the signed-in user's profile: nickname, sex, age and avatar, plus a masked phone
 * number and a link to the phone edit screen. initView fills the labels from intent extras, and
 * initData attaches throttled click handlers that open plain or bottom-sheet dialogs. Each edit is
 * sent through RetrofitService with the saved login token, and a label changes only when the
 * reply's status is 1; the sex label is set first and rolled back on failure. An avatar passes
 * through permission checks, camera or gallery, a crop into a fixed file, a Qiniu upload token,
 * the upload itself and finally the avatar field update, with each step started from
 * onActivityResult or a network callback. Runtime permissions go through both EasyPermissions and
 * ActivityCompat, each with its own request codes.
 */
package com.sellelia.sleep.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.UserinfoActivityBinding;
import com.sellelia.sleep.listeners.ExitPhoneListener;
import com.sellelia.sleep.manage.Constant;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.PhotoUtils;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.sellelia.sleep.view.AgeWheelView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

public class UserInfoActivity extends BaseActivity<UserinfoActivityBinding> implements EasyPermissions.PermissionCallbacks{
    private static final String TAG="UserinfoActivity";
    //  用户昵称
    private String name;
    //  用户头像，是一个网络图片地址
    private String headImage="";
    //  性别
    private int sex;

    /**
     * Age in years, not a date; 0 means unset. The age wheel sets it when it opens and as it is
     * scrolled, and it is sent as-is on confirm.
     */
    private int birthday;

    /**
     * On Lollipop and later, gives the status bar a solid color from the resource and asks for
     * dark status bar icons. Clearing FLAG_TRANSLUCENT_STATUS is needed for setStatusBarColor to
     * take effect. The visibility flags are ORed with the current ones, so layout flags already on
     * the decor view are kept. On older releases it does nothing.
     */
    public void initSystemBar(Context context, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context,colorResId));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    //  设置全屏，方法不唯一，有的还有隐藏标题栏方法
    private void fullScreen(Activity activity){
        // Lets content draw under the status bar. Lollipop and later get stable full-screen layout
        // flags and a transparent bar. KitKat gets the translucent-status flag instead. Older
        // releases are left unchanged.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decor = window.getDecorView();
                // This replaces the decor view's visibility flags rather than ORing onto them.
                // initSystemBar ORs its light-status flag onto whatever is already set, so these
                // flags survive if it runs afterwards.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                //让应用主题内容占用状态栏和导航栏
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT); //设置透明

            } else {
                //4.4以上，4.4以下无法实现
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Pairs with the addOnExitListener call in initData, so the listener registered there is
     * removed when this screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitPhoneListener.removeOnExitListener(exitListener);
    }

    /**
     * The full-screen window flags are applied here, when the layout id is requested, in addition
     * to the status bar setup done in initView.
     */
    @Override
    protected int getLayoutId() {
        fullScreen(this);
        return R.layout.userinfo_activity;
    }

    /**
     * Held in a field so the two button listeners created with it can dismiss it. Each avatar tap
     * on API 30+ without all-files access replaces it with a new dialog.
     */
    private Dialog fileSaveDialog;
    @Override
    protected void initData() {
        // Registered here and removed in onDestroy. The listener finishes this screen whatever
        // flag it receives.
        ExitPhoneListener.addOnExitListener(exitListener);
        ToolUtil.throttleClick(dataBindingUtil.editPhone, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent=new Intent(UserInfoActivity.this,EditPhoneActivity.class);
                startActivity(intent);
            }
        });
        //  返回
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });
        //  编辑昵称
        ToolUtil.throttleClick(dataBindingUtil.nichenRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
               editNameDialog();
            }
        });

        //  选择性别
        ToolUtil.throttleClick(dataBindingUtil.sexRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
              // The trimmed label text is passed in so the dialog can pre-check male or female. An
              // empty label leaves both buttons unchecked.
              selectSex(dataBindingUtil.sexText.getText().toString().trim());
            }
        });

        //  选择年龄
        ToolUtil.throttleClick(dataBindingUtil.ageRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
              selectAge();
            }
        });
        
        //  选择头像
        ToolUtil.throttleClick(dataBindingUtil.headRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {

                // On API 30+ the avatar flow first asks for all-files access through the system
                // settings page. hasAllFilesAccess becomes true only after that page returns with access
                // granted, and from then on this check is skipped.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&!hasAllFilesAccess){
                    // Reads the live grant state, because hasAllFilesAccess is set only from the
                    // settings page result. If access is already held, the picker opens directly
                    // and the flag stays false, so this check runs again on the next tap.
                    if (!Environment.isExternalStorageManager()){
                        fileSaveDialog=MyDialog.showConnectDialog(UserInfoActivity.this,R.layout.dialog_opinion,false);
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
                                //  打开授权页面
                                Intent intent =new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:"+getPackageName()));
                                // 1024 is the request code that onActivityResult checks to record
                                // whether access was granted. Nothing opens the picker from that
                                // result, so the user taps the avatar row again after returning.
                                startActivityForResult(intent,1024);
                                Log.i(TAG, "onClidck: 11");
                                fileSaveDialog.dismiss();
                            }
                        });
                        fileSaveDialog.show();
                    }else{
                        selectImageHead();
                    }
                }else{
                    Log.i(TAG, "onClidck: 33");
                    // Below API 30, or once access has been recorded, this goes straight to the
                    // camera/gallery choice. The runtime permission checks happen inside that
                    // sheet.
                    selectImageHead();
                }

            }
        });
        // Fills the age list with 18 up to 100. ages has 83 slots, so index 0 holds "18" and index
        // 82 holds "100". The array is static, so each new instance writes the same values again.
        for (int i=0;i<ages.length;i++){
            ages[i]=(18+i)+"";
        }
        //  设置手机号
        String phone=SharedPreferencesUtil.getPhone(getApplicationContext());
        if (!TextUtils.isEmpty(phone)){
            // Keeps the first three and last four characters and puts **** between them. For
            // 12345678901 (11 characters), middle is "45678". replaceAll treats it as a pattern
            // that matches itself, so it becomes "****". The last four characters are "8901", so
            // the result is 123****8901.
            String middle=phone.substring(3,phone.length()-3);
            String maskedMiddle=middle.replaceAll(middle,"****");
            String phones=phone.substring(0,3)+maskedMiddle+phone.substring(phone.length()-4,phone.length());
            dataBindingUtil.phoneText.setText(""+phones);
        }
    }

    /**
     * Bottom-sheet age picker. If the current age is not in the 18–100 list (for example 0 =
     * unset), the wheel starts at index 0, which is 18, and birthday takes that age.
     */
    private void selectAge(){
        Dialog dialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.dialog_age);
        TextView cancelText=dialog.findViewById(R.id.cacel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView sureText=dialog.findViewById(R.id.sure_text);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes first. The request then runs asynchronously, and the label
                // changes only in its callback.
                dialog.dismiss();
                // Sends whatever birthday holds now, which is the last value the wheel reported,
                // or the age the wheel opened at if it was never scrolled.
                updateBirthday(birthday+"");
            }
        });
        Log.i(TAG, "selectAge: __"+birthday);
        int selectedIndex=0;
        // Looks for the current age, as a string, in the list. The first match wins and breaks the
        // loop; with no match, index 0 is kept.
        for (int i=0;i<ages.length;i++){
            Log.i(TAG, "selectAge--: "+ages[i]);
            if ((birthday+"").equals(ages[i])){
                selectedIndex=i;
                break;
            }
        }
        Log.i(TAG, "updateBirthday selectedIndex: "+birthday+"___"+selectedIndex);
        // Without this write, confirming an unset age before the wheel reports anything would send
        // 0 rather than the 18 shown on the wheel.
        birthday=Integer.valueOf(ages[selectedIndex]);
        AgeWheelView ageWheelView=dialog.findViewById(R.id.wheelview_age);
        ageWheelView.setOffset(2);
        ageWheelView.setItems(Arrays.asList(ages));
        // setSeletion is the view's own spelling. It receives the index found above, which now
        // matches birthday.
        ageWheelView.setSeletion(selectedIndex);
        ageWheelView.setOnWheelViewListener(new AgeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "updateBirthday selectedIndex: " + selectedIndex + ", item: " + item);
                // item is one of the ages strings, all of them plain numbers, so Integer.valueOf
                // parses it directly.
                birthday=Integer.valueOf(item);
            }
        });
        // The same bottom-sheet window setup is repeated in selectImageHead and selectSex.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应，wrap_content
        p.gravity = Gravity.BOTTOM; // 设置对话框的重心
        dialogWindow.setAttributes(p); // 将对话框的参数设置应用到当前对话框上
        dialog.show();
    }

    /**
     * Static and shared by all instances. selectAge reads it both to find the starting index and
     * as the wheel's items, so it must be filled in initData before the age row can be tapped.
     */
    private static final String[] ages=new String[83];
    /**
     * Sends the age as the "birthday" field. The label is updated only when status is 1; otherwise
     * the server msg is shown in a toast, and a network error asks to check the network.
     */
    private void updateBirthday(String age) {
        Log.i(TAG, "updateBirthday:timePickerCustom-- "+age);
        // Posts the login token, the field name "birthday" and the age string. The call runs on
        // the io scheduler, and the reply is handled on the main thread, where views can be
        // touched.
        RetrofitInstanceUtils
                .getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .editBirthdayToServer(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()),"birthday",""+age)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "updateBirthday onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        try {
                            // The Gson JsonObject is turned into text and reparsed with org.json
                            // so getInt and getString can be used. A missing status or msg key
                            // throws JSONException, which is only printed and leaves the label as
                            // it was.
                            JSONObject object=new JSONObject(jsonObject.toString());
                            Log.i(TAG, "updateBirthday onNext: "+object.toString());
                            int status=object.getInt("status");
                            String msg=object.getString("msg");
                            if (status==1){
                                // The label shows the age followed by the 岁 suffix, for example 25
                                // gives 25岁, the same format initView uses.
                                dataBindingUtil.birthdayText.setText(age+"岁");
                            }else{
                                MyToast.showModelToast(UserInfoActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "updateBirthday onError: "+e.toString());
                        MyToast.showModelToast(UserInfoActivity.this,"请检查网络");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "updateBirthday onComplete: ");
                    }
                });
    }

    /**
     * Bottom sheet with camera, gallery and cancel. Camera and gallery first pass
     * toCheckFileCameraPeimission and the saved grant flag. If either fails, the sheet stays open
     * while the permission request and banner are handled, and the user taps again once access is
     * granted.
     */
    private void selectImageHead(){
        Dialog dialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.dialog_head_upload);
        TextView cacelText=dialog.findViewById(R.id.cacel_text);
        TextView camera=dialog.findViewById(R.id.camera);
        TextView select_photo=dialog.findViewById(R.id.select_photo);
        //  相机拍摄头像
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  先判断是否授权了相机和文件权限
                if (!toCheckFileCameraPeimission(1)) return;
                // When the check above returns true, it has just saved this flag as true, so this
                // test reads back the value that check stored.
                if (!SharedPreferencesUtil.getFileCameraOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                // The sheet is dismissed only once both checks pass. The camera path then runs its
                // own ActivityCompat check.
                dialog.dismiss();
               autoObtainCameraPermission();
            }
        });
        //  从相册读取头像
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gating as the camera button, using type 2, which checks the same
                // camera-and-file permission set with different banner text.
                if (!toCheckFileCameraPeimission(2)) return;
                if (!SharedPreferencesUtil.getFileCameraOkPermission(MyApplication.getInstance())) {
                    Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                    return;
                }
                dialog.dismiss();
                autoObtainStoragePermission();
            }
        });
        //  取消选取头像
        cacelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应，wrap_content
        p.gravity = Gravity.BOTTOM; // 设置对话框的重心
        dialogWindow.setAttributes(p); // 将对话框的参数设置应用到当前对话框上
        dialog.show();
    }

    //  什么都没有设置的调用自动授权
    private void autoObtainCameraPermission() {
        // Needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, it requests both
        // under CAMERA_PERMISSIONS_REQUEST_CODE and onRequestPermissionsResult continues from
        // there. Otherwise it launches the camera at once, writing into fileUri.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//没有权限
            // The toast appears only when the system reports that CAMERA was denied before. The
            // request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {//被拒绝过一次
                MyToast.showModelToast(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);//申请权限
        } else {
            //有权限，直接获取正确的路径并打开
            if (ToolUtil.hasSdcard()) {
                // imageUri is static so onActivityResult can hand the same photo to the crop step.
                // A file: Uri is used below Android N. From N on, the FileProvider authority gives
                // a content Uri, because file: Uris passed to another app are rejected there.
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri,进行封装
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0拍照的路径兼容
                    imageUri = FileProvider.getUriForFile(this, "com.sellelia.sleep.fileProvider", fileUri);
                }
                // The result comes back to onActivityResult as CODE_CAMERA_REQUEST.
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                MyToast.showModelToast(this, "设备没有SD卡");
            }
        }
    }

    /**
     * The gallery path needs only READ_EXTERNAL_STORAGE. If that grant is missing, it is requested
     * under STORAGE_PERMISSIONS_REQUEST_CODE and onRequestPermissionsResult opens the picker once
     * granted. Otherwise the picker opens now with CODE_GALLERY_REQUEST.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//没有开启读写权限的权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);//申请权限
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * preSex is the current label text, 男 or 女. Any other value, including an empty label, leaves
     * both buttons unchecked. The highlight color marks the checked or tapped button, and each tap
     * closes the sheet and sends its code.
     */
    private void selectSex(String preSex) {
        Dialog dialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.dialog_sex);
        TextView cancel=dialog.findViewById(R.id.cacel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RadioGroup group=dialog.findViewById(R.id.radio_root );
        RadioButton boy_radio=dialog.findViewById(R.id.boy_radio);

        RadioButton girl_radio=dialog.findViewById(R.id.girl_radio);
        if (preSex.equals("男")){
            boy_radio.setChecked(true);
            boy_radio.setTextColor(Color.parseColor("#1EA4FE"));
        }else if (preSex.equals("女")){
            girl_radio.setChecked(true);
            girl_radio.setTextColor(Color.parseColor("#1EA4FE"));
        }else{
            girl_radio.setChecked(false);
            boy_radio.setChecked(false);
        }
        girl_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                girl_radio.setTextColor(Color.parseColor("#1EA4FE"));
                dialog.dismiss();
                // The label is set before the request is sent, and the field sex is changed only
                // after the server accepts it; a refusal or failure shows sex again. The codes are
                // 1 for male and 2 for female, the same as in initView.
                dataBindingUtil.sexText.setText("女");
                updateUserSex(2);
            }
        });
        boy_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_radio.setTextColor(Color.parseColor("#1EA4FE"));
                dialog.dismiss();
                dataBindingUtil.sexText.setText("男");
                updateUserSex(1);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应，wrap_content
        p.gravity = Gravity.BOTTOM; // 设置对话框的重心
        dialogWindow.setAttributes(p); // 将对话框的参数设置应用到当前对话框上
        dialog.show();
    }
    /**
     * Sends the code as the "sex" field. m_sex is the requested value and sex is the last value
     * the server accepted. On success, sex is updated and the label is redrawn from m_sex. On a
     * non-1 status or a network error, the label is redrawn from sex, so an unset sex of 0 shows
     * an empty label.
     */
    private  void updateUserSex(int m_sex){
        Log.i(TAG, "updateUserSex: "+m_sex+"__"+sex);
        RetrofitInstanceUtils
                .getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .editUserSexToServer(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()),"sex",""+m_sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "updateUserSex onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        try {
                            JSONObject object=new JSONObject(jsonObject.toString());
                            Log.i(TAG, "updateUserSex onNext: "+object.toString()+"__"+sex);
                            int status=object.getInt("status");
                            String msg=object.getString("msg");
                            if (status==1){
                                sex=m_sex;
                                if (m_sex==1){
                                    dataBindingUtil.sexText.setText("男");
                                }else{
                                    dataBindingUtil.sexText.setText("女");
                                }
                            }else{
                                MyToast.showModelToast(UserInfoActivity.this,msg);
                                // Maps 1 to 男, 2 to 女 and anything else to an empty label, the
                                // same mapping initView uses.
                                dataBindingUtil.sexText.setText(sex==1?"男":sex==2?"女":"");
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed leaves the label as selectSex set it
                            // before the request.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "updateUserSex onError: "+e.toString());
                        MyToast.showModelToast(UserInfoActivity.this,"请检查网络");
                        dataBindingUtil.sexText.setText(sex==1?"男":sex==2?"女":"");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "updateUserSex onComplete: ");
                    }
                });
    }

    /**
     * Prefills the edit field with the current nickname, unless the label shows the 未设置
     * placeholder that initView substitutes. This way the user never starts by editing the
     * placeholder text.
     */
    private void editNameDialog(){
        Dialog dialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.edit_name_layout);
        TextView name=dialog.findViewById(R.id.name);
        if (!"未设置".equals(dataBindingUtil.name.getText().toString().trim())){
            name.setText(""+dataBindingUtil.name.getText().toString().trim());
        }
        TextView cancelButton=dialog.findViewById(R.id.cancel_button);
        TextView okButton=dialog.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String m_name=name.getText().toString().trim();
                // Empty input after trimming shows a toast and keeps the dialog open. Only a
                // non-empty name closes it and is sent.
                if (TextUtils.isEmpty(m_name)){
                    MyToast.showModelToast(UserInfoActivity.this,"昵称不能为空");
                    return;
                }
                dialog.dismiss();
                updateUserName(m_name);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts false for each new activity instance, so an earlier grant is not remembered across
     * screens. It is written only by the 1024 result in onActivityResult.
     */
    private boolean hasAllFilesAccess=false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles two kinds of result: the all-files settings page, and the three avatar steps
        // (camera, gallery, crop). Each avatar step launches the next one, and the crop result
        // starts the network chain with the cropped bitmap.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityReult: "+requestCode+"__"+resultCode);
        // Handled before the RESULT_OK check because the grant state comes from
        // Environment.isExternalStorageManager, not from resultCode. Any return from the settings
        // page therefore updates the flag.
        if (requestCode==1024&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()){
                Log.i(TAG, "onActivityResult: 授权");
                hasAllFilesAccess=true;
            }else{
                Log.i(TAG, "onActivityResult: 拒绝");
                hasAllFilesAccess=false;
            }
        }
        // The remaining cases run only for RESULT_OK. A cancelled camera, gallery or crop leaves
        // everything as it was.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case CODE_CAMERA_REQUEST: //拍照完成回调
                    //初始化uri
                    // The crop output always goes to the same fixed file, so each new avatar
                    // overwrites the previous crop.
                    cropImageUri=Uri.fromFile(fileCropUri);
                    Log.i(TAG, "onActiydResult:相机剪切后的路径 "+new File(cropImageUri.getPath()).toString()+"_原路径_"+new File(imageUri.getPath()).toString());
                    // Crops the photo at imageUri into cropImageUri, passing 1, 1, 480 and 480 to
                    // PhotoUtils. The crop result returns as CODE_RESULT_REQUEST.
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                    break;
                case CODE_GALLERY_REQUEST://访问相册完成回调
                    // A gallery result with no Intent, or with no data Uri, ends the handler here.
                    if (data == null) {
                        Log.i(TAG, "onActivityReult: data == null");
                        return;
                    }
                    if (data.getData() == null) {
                        Log.i(TAG, "onActivityReult: data.getData() == null");
                        return;
                    }
                    if (ToolUtil.hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // PhotoUtils.getPath turns the picked Uri into a file path, which is
                        // parsed back into a Uri so its path can build a File. On N and later,
                        // that File is wrapped in a FileProvider content Uri before cropping, as
                        // on the camera path.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        Log.i(TAG, "onActivityReult:相册剪切后的路径 "+new File(cropImageUri.getPath()).toString()+"_原路径_"+new File(newUri.getPath()).toString());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0裁剪权限
                                    PhotoUtils.cropImageUri(this,
                                            FileProvider.getUriForFile(this, "com.sellelia.sleep.fileProvider", new File(newUri.getPath())),
                                            cropImageUri,
                                            1,
                                            1,
                                            480,
                                            480,
                                            CODE_RESULT_REQUEST);
                            } else {
                                PhotoUtils.cropImageUri(this,
                                        newUri,
                                        cropImageUri,
                                        1,
                                        1,
                                        480,
                                        480,
                                        CODE_RESULT_REQUEST);
                            }
                    } else {
                        MyToast.showModelToast(this, "设备没有SD卡！");
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // Reads the cropped file back, and a null bitmap stops the flow with only a
                    // log. The bitmap is carried through the token, upload and profile update, and
                    // it is shown only after the server accepts the new avatar.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    Log.i(TAG, "getQIniuToken:最后剪切的路径 "+cropImageUri.getPath()+"__"+(bitmap==null?"bitmap为空":"bitmap不为空"));
                    if (bitmap != null) {
                        getQIniuToken(cropImageUri.getPath(),bitmap);
                        Log.i(TAG, "getQIniuToken: bitmap不为空");
                    } else {
                        Log.i(TAG, "getQIniuToken: bitmap==null");
                    }
                    break;
            }
        }
    }

    /**
     * First network step of the avatar upload. An empty path returns at once. Otherwise it asks
     * the server for an upload token and, when status is 1, reads data.qiniu_token and passes it
     * to uploadImageToQiniu with the same path and bitmap. A non-1 status ends the flow silently,
     * and a network error shows the check-network toast.
     */
    private void getQIniuToken(String filePath,Bitmap bitmap) {
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        RetrofitInstanceUtils
                .getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .getQiniuyunToken(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "getQIniuToken onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        try {
                            JSONObject object=new JSONObject(jsonObject.toString());
                            Log.i(TAG, "getQIniuToken: ");
                            int status=object.getInt("status");
                            String msg=object.getString("msg");
                            if (status==1){
                                // A data object without qiniu_token throws JSONException, which is
                                // caught below, so no upload starts.
                                String qiniuToken=object.getJSONObject("data").getString("qiniu_token");
                                Log.i(TAG, "getQIniuToken: ");
                                uploadImageToQiniu(filePath,qiniuToken,bitmap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "setSwitchRequest onError: "+e.toString());
                        MyToast.showModelToast(UserInfoActivity.this,"请检查网络");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "setSwitchRequest onComplete: ");
                    }
                });
    }

    /**
     * Uploads the cropped file to Qiniu storage. With no configured upload host, the manager uses
     * its defaults; otherwise it uses a FixedZone with that single host. The object key is the
     * current time in milliseconds plus .jpg, for example 1234 ms gives 1234.jpg, so uploads made
     * in different milliseconds get different names.
     */
    private void uploadImageToQiniu(String filePath, String token,Bitmap bitmap) {
        UploadManager uploadManager=Constant.qiniuyunUpHost==null?new UploadManager()
                :new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{Constant.qiniuyunUpHost})).build());
        String key=System.currentTimeMillis() + ".jpg";
        Log.i(TAG, "getQIniuToken:filePath "+filePath.toString()+"___"+key);
        // The trailing null passes no upload options. The handler's key parameter shadows the
        // local key and carries the key the upload reports.
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed upload (info not OK) or an empty key leaves the profile unchanged.
                if (!info.isOK()||TextUtils.isEmpty(key)){
                    return;
                }
                // The stored URL is Constant.qiniuyunUrl with the key appended, for example
                // qiniuyunUrl followed by 1234.jpg. That URL is what editImage saves to the
                // profile.
                String imageUrl=Constant.qiniuyunUrl+key;
                editImage(imageUrl,bitmap);
            }
        }, null);
    }

    /**
     * Last avatar step: saves the uploaded URL as the "avatar" field. On status 1, the avatar view
     * shows the local cropped bitmap rather than reloading from the URL. Otherwise the server msg
     * is shown in a toast, and a network error asks the user to check the network.
     */
    private void editImage(String newHeadUrl,Bitmap bitmap) {
        RetrofitInstanceUtils
                .getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .editImageToServer(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()),"avatar",newHeadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "editImage onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        try {
                            JSONObject object=new JSONObject(jsonObject.toString());
                            Log.i(TAG, "editImage: "+jsonObject.toString());
                            int status=object.getInt("status");
                            String msg=object.getString("msg");
                            if (status==1){
                                dataBindingUtil.headImage.setImageBitmap(bitmap);
                            }else{
                                MyToast.showModelToast(UserInfoActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "editImage onError: "+e.toString());
                        MyToast.showModelToast(UserInfoActivity.this,"请检查网络");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "editImage onComplete: ");
                    }
                });
    }

    /**
     * Sends the trimmed nickname as "nick_name". On status 1, the label takes the new name and a
     * success toast is shown. A refused edit shows the server msg and leaves the label unchanged.
     */
    private void updateUserName(String userName) {
        RetrofitInstanceUtils
                .getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .editUserNameToServer(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()),"nick_name",userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "updateUserName onSubscribe: "+d.toString());
                    }
                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        try {
                            JSONObject object=new JSONObject(jsonObject.toString());
                            Log.i(TAG, "updateUserName onNext: "+object.toString());
                            int status=object.getInt("status");
                            String msg=object.getString("msg");
                            if (status==1){
                                dataBindingUtil.name.setText(""+userName);
                                MyToast.showModelToast(UserInfoActivity.this,"编辑成功");
                            }else{
                                MyToast.showModelToast(UserInfoActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "updateUserName onError: "+e.toString());
                        MyToast.showModelToast(UserInfoActivity.this,"请检查网络");
                    }
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "updateUserName onComplete: ");
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Reads the profile passed by the starting activity and fills the header: the avatar, the
        // sex label from codes 1 and 2, the age label only when it is non-zero, and the nickname.
        initSystemBar(this,R.color.rant);
        //  获取前一个Activity传过来的数据
        Intent intent=getIntent();
        if (intent!=null){
            // Missing int extras default to 0, the unset value that the sex and age labels show as
            // empty.
            name=intent.getStringExtra("name");
            headImage=intent.getStringExtra("headImage");
            birthday=intent.getIntExtra("birthday",0);
            sex=intent.getIntExtra("sex",0);
        }
        //  显示头像
        if (TextUtils.isEmpty(headImage)){
            dataBindingUtil.headImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.user_head));
        }else{
            // With an empty URL, the default image is decoded from resources. Otherwise Glide
            // loads the URL, bound to the application context, so the load is not tied to this
            // activity's lifecycle.
            Glide.with(MyApplication.getInstance()).load(headImage).into(dataBindingUtil.headImage);
        }
        //  显示性别
        if (sex==2){
            dataBindingUtil.sexText.setText("女");
        }else if (sex==1){
            dataBindingUtil.sexText.setText("男");
        }else{
            dataBindingUtil.sexText.setText("");
        }
        //  年龄
        if (birthday!=0){
            dataBindingUtil.birthdayText.setText(birthday+"岁");
        }
        //  昵称
        if (name.equals("暂未设置昵称")){
            dataBindingUtil.name.setText("未设置");
        }else{
            dataBindingUtil.name.setText(""+name);
        }
    }

    /**
     * EasyPermissions request codes. They are kept apart from the 9000-series ActivityCompat codes
     * and the 1024 settings code, so each result handler reacts only to its own requests.
     */
    private static final int RC_CAMERA_AND_FILE = 11111;
    private static final int RC_FILE = 11112;
    //动态申请访问文件相机权限方法
    private boolean toCheckFileCameraPeimission(int type) {
        // Returns true only when the needed permissions are already held, after saving the
        // matching grant flag and hiding the banner. Otherwise it shows the banner with the type's
        // text, starts an EasyPermissions request and returns false, so the caller stops and the
        // user taps again after answering. Types 1 and 2 check FILE_CAMERA_PERMISSIONS under
        // RC_CAMERA_AND_FILE; any other type checks FILE_PERMISSIONS under RC_FILE.
        if (type == 1) { //动态查看相机文件权限
            dataBindingUtil.permisstionTitle.setText("相机信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现头像拍照并上传功能，需要访问您的相机拍照和文件存储权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(this, ToolUtil.FILE_CAMERA_PERMISSIONS)) {//判断是否有权限
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {//没有权限
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                // The banner stays visible while the system dialog is open. onPermissionsGranted
                // and onPermissionsDenied hide it.
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                //没有权限，申请权限，就是调用系统的对话框

                EasyPermissions.requestPermissions(this, getString(R.string.camera_and_file_rationale), RC_CAMERA_AND_FILE, ToolUtil.FILE_CAMERA_PERMISSIONS);

            }
            return false;
        } else if (type == 2) { //动态查看文件所有权限
            dataBindingUtil.permisstionTitle.setText("文件读写信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现头像从相册读取并上传功能，需要访问您的相机拍照和文件存储权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(this, ToolUtil.FILE_CAMERA_PERMISSIONS)) {//判断是否有权限
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {//没有权限
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                //没有权限，申请权限，就是调用系统的对话框
                EasyPermissions.requestPermissions(this, getString(R.string.camera_and_file_rationale), RC_CAMERA_AND_FILE, ToolUtil.FILE_CAMERA_PERMISSIONS);
            }
            return false;
        } else {//动态查看读写文件权限
            dataBindingUtil.permisstionTitle.setText("文件读写信息授权提醒");
            dataBindingUtil.permissionDetail.setText("为了实现二维码下载功能，需要访问您的文件读写权限，您如果拒绝开启，将无法使用上述功能");
            if (EasyPermissions.hasPermissions(this, ToolUtil.FILE_PERMISSIONS)) {//判断是否有读写权限
                Log.i(TAG, "toCheckPeimission: >=31 有权限");
                dataBindingUtil.permissRoot.setVisibility(View.GONE);
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), true);
                return true;
            } else {//没有读写权限
                Log.i(TAG, "toCheckPeimission: >=31 没有权限");
                dataBindingUtil.permissRoot.setVisibility(View.VISIBLE);
                //没有权限，申请权限，就是调用系统的对话框
                EasyPermissions.requestPermissions(this, getString(R.string.and_file_rationale), RC_FILE, ToolUtil.FILE_PERMISSIONS);
            }
        }
        return false;
    }

    //动态权限申请成功后的回调,用户同意给应用授权后，运行该方法
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Reached through EasyPermissions from onRequestPermissionsResult. Hides the banner and
        // records the grant in the flag that matches the request code, writing only when the
        // stored flag is still false. It does not resume the camera or gallery action.
        Log.i(TAG, "toCheckPeimission_onPermissionsGranted: " + requestCode);
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == RC_CAMERA_AND_FILE) {
            if (!SharedPreferencesUtil.getFileCameraOkPermission(MyApplication.getInstance())) {
                Log.i(TAG, "toCheckPeimission FILE_CAMERA_RESULTCODE申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(), true);
            } else {
                Log.i(TAG, "toCheckPeimission FILE_CAMERA_RESULTCODE申请权限: SharedPreferencesUtil.getOkPermission");
            }
        } else if (requestCode == RC_FILE) {
            if (!SharedPreferencesUtil.getFileOkPermission(MyApplication.getInstance())) {
                Log.i(TAG, "toCheckPeimission FILE_RESULTCODE申请权限: !SharedPreferencesUtil.getOkPermission");
                SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), true);
            } else {
                Log.i(TAG, "toCheckPeimission FILE_RESULTCODE申请权限: SharedPreferencesUtil.getOkPermission");
            }
        }
    }

    //动态权限申请拒绝后的回调，用户拒绝给应用授权后，运行该方法
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Hides the banner and clears the matching grant flag. Once a permission is permanently
        // denied, the system dialog no longer appears, so an AppSettingsDialog offers the app's
        // settings page instead.
        Log.i(TAG, "toCheckPeimission_onPermissionsDenied: " + requestCode);
        dataBindingUtil.permissRoot.setVisibility(View.GONE);
        if (requestCode == RC_CAMERA_AND_FILE) {
            SharedPreferencesUtil.saveFileCameraOkPermission(MyApplication.getInstance(), false);
            //拒绝后继续拒绝再显示，必须跳转系统设置页去开启
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { //拒绝后继续拒绝再显示，必须跳转系统设置页去开启
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开相机和文件读写等权限后再使用")
                        .build()
                        .show();
            }
        } else if (requestCode == RC_FILE) {
            SharedPreferencesUtil.saveFileOkPermission(MyApplication.getInstance(), false);
            //拒绝后继续拒绝再显示，必须跳转系统设置页去开启
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { //拒绝后继续拒绝再显示，必须跳转系统设置页去开启
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开文件读写权限后再使用")
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both permission systems share this callback. EasyPermissions dispatches its own codes to
        // the two callbacks above, and the switch handles the ActivityCompat codes from
        // autoObtainCameraPermission and autoObtainStoragePermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Only grantResults[0] is checked, which is the CAMERA entry because it was
                // requested first. The branch then repeats the Uri setup from
                // autoObtainCameraPermission and opens the camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限，直接获取正确的路径并打开
                    if (ToolUtil.hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri,进行封装
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0拍照的路径兼容
                            imageUri = FileProvider.getUriForFile(this, "com.sellelia.sleep.fileProvider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        MyToast.showModelToast(this, "设备没有SD卡！");
                    }
                } else {
                    MyToast.showModelToast(this, "请允许打开相机！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // A grant opens the gallery picker straight away, continuing the tap that asked
                // for the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    MyToast.showModelToast(this, "请允许打操作SDCard！");
                }
                break;
        }
    }

    /**
     * Finishes this screen whenever ExitPhoneListener fires, whatever isExit is. It is registered
     * in initData and removed in onDestroy.
     */
    private ExitPhoneListener.ExitListener exitListener=new ExitPhoneListener.ExitListener() {
        @Override
        public void exit(boolean isExit) {
             finish();
        }
    };

    /**
     * Request codes for the avatar flow: 9000 and 9002 come back to onRequestPermissionsResult,
     * and 9001, 9003 and 9004 come back to onActivityResult. They differ from each other and from
     * 1024, 11111 and 11112, so the switches never mix them.
     */
    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 9002;//表示读写存储权限的请求码
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 9000;
    public static final int CODE_GALLERY_REQUEST = 9003;//表示相冊选择照片的请求码
    public static final int CODE_CAMERA_REQUEST = 9001;//表示调用照相机的请求码
    public static final int CODE_RESULT_REQUEST = 9004;//表示剪切完的请求码
    /**
     * Fixed files in the external storage root, with paths built once when the class loads. The
     * camera always writes photo.jpg, so each new photo replaces the last one.
     */
    public static File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    public static File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Static so the Uris chosen before launching the camera or crop are still there when
     * onActivityResult runs. imageUri is the photo source for the crop, and cropImageUri is the
     * crop output that is read back as a bitmap.
     */
    public static Uri imageUri;
    public static Uri cropImageUri;

}
