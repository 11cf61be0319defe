/*
 * Changes the account's phone number with two requests. The get-code button asks the server to
 * send a code to the typed number, and the OK button sends the number and the code with the login
 * token. Both requests run on an IO thread and report on the main thread, where status 1 means
 * success and any other status shows the server's msg. A successful code request starts a
 * countdown that disables the button, and onDestroy cancels it. getLayoutId sets the window's
 * layout flags before the layout, and initView then colors the status bar.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.OkUpdateActivityBinding;
import com.sellelia.sleep.listeners.ExitPhoneListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of changing the phone number, after EditPhoneActivity has checked the old one: a
 * code is sent to the new number, and both go to the server. On success the new number is stored
 * and ExitPhoneListener closes the profile screens.
 */
public class OkUpdatePhoneActivity extends BaseActivity<OkUpdateActivityBinding> {
    private static final String TAG = "OkUpdatePhoneActivity";
    /**
     * The running countdown, kept so that onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initData() {
        dataBindingUtil.backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dataBindingUtil.getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the get-code button checks the network; the OK button sends without this
                // check.
                if (ToolUtil.isNetworkConnected(getApplicationContext())) {
                    getNewPhoneCode();
                } else {
                    MyToast.showModelToast(OkUpdatePhoneActivity.this, getResources().getString(R.string.no_network));
                }
            }
        });

        dataBindingUtil.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked trimmed, as editPhone sends them trimmed; the number's
                // format is left to the server.
                if (TextUtils.isEmpty(dataBindingUtil.phoneEdit.getText().toString().trim())) {
                    MyToast.showModelToast(OkUpdatePhoneActivity.this, getString(R.string.please_enter_phone));
                    return;
                }
                if (TextUtils.isEmpty(dataBindingUtil.codeEdit.getText().toString().trim())) {
                    MyToast.showModelToast(OkUpdatePhoneActivity.this, "验证码不能为空！");
                    return;
                }
                editPhone();
            }
        });
    }

    /**
     * Asks for a code for the new number. The countdown starts only after status 1.
     */
    private void getNewPhoneCode() {
        // Checked again here because the get-code button only checks the network before calling
        // this.
        String phone = dataBindingUtil.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MyToast.showModelToast(this, getString(R.string.please_enter_phone));
            return;
        }
        RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        retrofitService.startGetCode(phone, "phone")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getNewPhoneCode onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        try {
                            // The Gson object is re-parsed as org.json to read status and msg; a
                            // missing field throws JSONException, which is only logged, so no
                            // countdown starts.
                            JSONObject jsonObject = new JSONObject(value.toString());
                            Log.i(TAG, "getNewPhoneCode onNext: " + jsonObject.toString());
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            if (status == 1) {
                                // The button is disabled only after the server accepted, so a
                                // rejected number can be retried at once.
                                getCodeCountdown(dataBindingUtil.getCode);
                            } else {
                                MyToast.showModelToast(OkUpdatePhoneActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error is only logged: no message is shown, the button stays
                        // clickable and no countdown starts.
                        Log.i(TAG, "getNewPhoneCode onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getNewPhoneCode onComplete: ");
                    }
                });
    }

    /**
     * Sends the new number with its code. Status 1 stores the number and closes the profile
     * screens through ExitPhoneListener, then this one; any other status shows the server's msg.
     */
    private void editPhone() {
        // Read before the request, so the number saved on success is the one that was sent, even
        // if the field changes while waiting.
        String phone = dataBindingUtil.phoneEdit.getText().toString().trim();
        RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        retrofitService.editPhoneToServer(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), "phone",
                        phone, dataBindingUtil.codeEdit.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "editPhone onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        try {
                            // A missing status or msg is only logged: the number is not saved and
                            // the screen stays open.
                            JSONObject jsonObject = new JSONObject(value.toString());
                            Log.i(TAG, "editPhone onNext: " + jsonObject.toString());
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            if (status == 1) {
                                SharedPreferencesUtil.savePhone(getApplicationContext(), phone);
                                MyToast.showModelToast(OkUpdatePhoneActivity.this, msg);
                                new ExitPhoneListener(getApplicationContext()).toExit(true);
                                finish();
                            } else {
                                MyToast.showModelToast(OkUpdatePhoneActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error is only logged; the user sees no message.
                        Log.i(TAG, "editPhone onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "editPhone onComplete: ");
                    }
                });
    }

    /**
     * Disables the button and counts down 60100 ms with one tick per second. The first tick comes
     * at start, and the extra 100 ms makes it read 60S rather than 59S. The cast applies before
     * the division, so for example 59995 ms shows 59. onFinish restores the label and makes the
     * button clickable again.
     */
    public void getCodeCountdown(TextView getCode) {
        getCode.setClickable(false);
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
        super.onDestroy();
        // Cancelled here because the timer would otherwise keep ticking against this screen's view
        // after it is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs after getLayoutId's fullScreen, so the color and the light icons are applied over
        // its layout flags.
        initSystemBar(this, R.color.rant);
    }

    /**
     * Only on API 21 and up: sets the bar to colorRes and ORs the light status-bar flag into the
     * current flags, so the layout flags from fullScreen stay in effect.
     */
    public void initSystemBar(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Lets content draw behind a transparent status bar on API 21 and up, or a translucent one on
     * API 19 and 20; older versions are left unchanged.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
        // Runs before initView, which then adds the bar color on top of these flags.
        fullScreen(this);
        return R.layout.ok_update_activity;
    }
}
