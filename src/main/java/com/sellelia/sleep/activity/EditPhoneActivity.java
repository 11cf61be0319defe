/*
 * First step of changing the account phone: shows the stored number with its middle masked, asks
 * the server to send a code to it, and checks the code the user types. Both Retrofit calls run on
 * the io scheduler and report on the main thread. Each reply is JSON: status 1 means success, and
 * any other status shows msg in a toast. A successful code request starts a countdown on the
 * get-code button. A successful check opens OkUpdatePhoneActivity and closes this screen.
 * onDestroy cancels the countdown and disposes both subscriptions.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.EditActivityBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class EditPhoneActivity extends BaseActivity<EditActivityBinding> implements View.OnClickListener {
    /**
     * The one running countdown on the get-code button; it is replaced on each new code reply and
     * cancelled at destroy.
     */
    private CountDownTimer countDownTimer;
    // The code and check requests, disposed at destroy so no reply reaches a destroyed screen.
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stored phone read in initData; when it is empty, the code request is refused before any
     * network call.
     */
    private String phone="";
    private static final String TAG = "EditPhoneActivity";

    @Override
    protected void initData() {

        phone = SharedPreferencesUtil.getPhone(getApplicationContext());

        // The stored number needs at least six characters, or substring(3, length-3) gets an end
        // before its start. With eleven digits such as 12345678901, head is 123, the middle 45678
        // becomes ****, and the tail is the last four, 8901, giving 123****8901.
        if(!TextUtils.isEmpty(phone)){
            String  middle = phone.substring(3, phone.length()-3);
            // replaceAll treats middle as a regular expression. A run of digits matches itself
            // whole, so the middle becomes exactly four asterisks whatever its length.
            String  maskedMiddle = middle.replaceAll(middle, "****");
            String head = phone.substring(0,3);
            String tail = phone.substring(phone.length()-4, phone.length());
            String endPhone = head + maskedMiddle + tail;
            dataBindingUtil.phoneText.setText("\u9a8c\u8bc1\u539f\u624b\u673a\u53f7  " +endPhone);
        }

        dataBindingUtil.backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

        dataBindingUtil.getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network state is checked first; when offline, a toast is shown and nothing
                // is sent.
                if (ToolUtil.isNetworkConnected(getApplicationContext())) {
                    getDeleteCodeCountdown();
                } else {
                    MyToast.showModelToast(EditPhoneActivity.this, getResources().getString(R.string.no_network));
                }
            }
        });

        dataBindingUtil.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code field stops here with a toast, so checkCode is only reached when
                // some text is present; the text is trimmed only when it is sent.
                if(TextUtils.isEmpty(dataBindingUtil.deleteCodeEdit.getText().toString())){
                    MyToast.showModelToast(EditPhoneActivity.this,"验证码不能为空！");
                    return;
                }
                checkCode();

            }
        });

        dataBindingUtil.deleteCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().trim().length() > 0) {
                } else {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    /**
     * Sends the login token, the stored phone and the trimmed code. On status 1 it opens
     * OkUpdatePhoneActivity and finishes, so Back does not return to this step; otherwise it shows
     * msg. Both status and msg are read before the branch, so a reply missing either throws
     * JSONException, which is only printed and shows the user nothing.
     */
    private void checkCode() {
        Log.i(TAG, "checkCode: ");
        Retrofit retrofit = RetrofitInstanceUtils.getInstance().getRetrofit();
        //获取接口对应的对象，此时获取的是接口的子类，此处开启了一个动态代理
        RetrofitService retrofitService = retrofit.create(RetrofitService.class);

        retrofitService.checkCode(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()),phone,dataBindingUtil.deleteCodeEdit.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "checkCode onSubscribe: " + d.toString());
                        // Adding the subscription here lets onDestroy dispose of it, so a reply
                        // that arrives after the screen is gone is not delivered.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        int status = 0;
                        String msg = "";
                        try {

                            JSONObject jsonObject = new JSONObject(value.toString());
                            Log.i(TAG, "checkCode onNext: " + jsonObject.toString());

                            status = jsonObject.getInt("status");
                            msg = jsonObject.getString("msg");


                            if (status == 1) {
                                startActivity(new Intent(EditPhoneActivity.this,OkUpdatePhoneActivity.class));
                                finish();
                            } else {
                                MyToast.showModelToast(EditPhoneActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    // Request failures are only logged; the user gets no message and can tap
                    // again.
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getCodeLoginCountdown onError: " + e.toString());

                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getCodeLoginCountdown onComplete: ");

                    }
                });
    }
    /**
     * Asks the server for a code for the stored phone with the type "change", and returns with a
     * toast when no phone is stored. The countdown starts only after a status 1 reply, so a failed
     * or rejected request leaves the button clickable.
     */
    private void getDeleteCodeCountdown() {
        if (TextUtils.isEmpty(phone)) {
            MyToast.showModelToast(EditPhoneActivity.this, getString(R.string.no_phone));
            return;
        }

        Retrofit retrofit = RetrofitInstanceUtils.getInstance().getRetrofit();
        //获取接口对应的对象，此时获取的是接口的子类，此处开启了一个动态代理
        RetrofitService retrofitService = retrofit.create(RetrofitService.class);

        retrofitService.startGetCode(""+phone,"change")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getDeleteCodeCountdown onSubscribe: " + d.toString());
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        int status = 0;
                        String msg = "";
                        try {

                            JSONObject jsonObject = new JSONObject(value.toString());
                            Log.i(TAG, "getDeleteCodeCountdown onNext: " + jsonObject.toString());

                            status = jsonObject.getInt("status");
                            msg = jsonObject.getString("msg");
                            if (status == 1) {
                                getCodeCountdown(dataBindingUtil.getCode);
                            } else {
                                MyToast.showModelToast(EditPhoneActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getCodeLoginCountdown onError: " + e.toString());

                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getCodeLoginCountdown onComplete: ");

                    }
                });

    }

    /**
     * Locks the button for about a minute. The cast applies before the integer division, so the
     * first tick at about 60100 ms reads 60; the extra 100 ms is what makes it 60 rather than 59.
     * Later ticks read 59, 58 and so on, and onFinish restores the label and makes the button
     * clickable again.
     */
    public void getCodeCountdown(TextView getCode) {
        getCode.setClickable(false);
        // A second code reply replaces the running countdown instead of running beside it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCode.setText((int) millisUntilFinished / 1000 + "S" + " 后重新获取");
            }

            @Override
            public void onFinish() {
                getCode.setText(R.string.get_verified_code);
                getCode.setClickable(true);
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        // Calls super first, then cancels the timer so no later tick or onFinish touches the
        // button, then disposes both requests so their replies are not delivered.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        disposables.dispose();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this,R.color.rant);
    }

    @Override
    protected int getLayoutId() {
        // The full-screen window flags are set as a side effect here, before the layout id is
        // returned.
        fullScreen(this);
        return R.layout.edit_activity;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * From Lollipop, replaces the visibility flags with a stable fullscreen layout and makes the
     * status bar transparent. On KitKat it adds the translucent status flag. Below KitKat the
     * window is left as it is.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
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
     * Gives the status bar a solid colorId and ORs in dark icons; if fullScreen runs afterwards,
     * it replaces the flags and drops that bit.
     */
    public void initSystemBar(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorId));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
