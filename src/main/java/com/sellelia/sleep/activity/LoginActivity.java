/*
 * Runs a phone-number and verification-code login screen. initData wires one click handler and two
 * text watchers that enable the login button only while both fields hold text. It then shows a
 * consent dialog that either checks the terms box and starts crash reporting, or closes the
 * screen. A code request that returns status 1 starts a countdown on the request button. A login
 * that returns status 1 stores the token and user flags in shared preferences and opens
 * HpActivity. Both requests run on an IO thread, report on the main thread, and are disposed with
 * the countdown in onDestroy.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.LoginBean;
import com.sellelia.sleep.databinding.ActivityEnterBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity<ActivityEnterBinding> implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * The one live code countdown: getCodeCountdown replaces it and onDestroy cancels it. It stays
     * null until the first successful code request.
     */
    private CountDownTimer countDownTimer;
    /**
     * The consent dialog built in initData. Its agree button is the only code here that checks the
     * terms box, and onDestroy dismisses it.
     */
    private Dialog dialog;
    // The login and code requests, disposed at destroy so no reply reaches a destroyed screen.
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initData() {
        dataBindingUtil.loginPrinciple.setOnClickListener(this);
        dataBindingUtil.loginPrivacy.setOnClickListener(this);
        dataBindingUtil.loginPhone.setOnClickListener(this);
        dataBindingUtil.loginCode.setOnClickListener(this);

        dataBindingUtil.loginButton.setOnClickListener(this);
        dataBindingUtil.getCodeLoginTextView.setOnClickListener(this);
        // Starts disabled because both fields are empty at launch; only the two watchers below
        // switch it back on.
        dataBindingUtil.loginButton.setEnabled(false);
        dataBindingUtil.loginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edited field counts only after trimming, but the other field counts with any
                // character. So phone "  " with code "12" keeps the button off, while phone "13"
                // with code " " turns it on.
                if (s.toString().trim().length() != 0 && !(dataBindingUtil.loginCode.getText().toString().matches(""))) {
                    dataBindingUtil.loginButton.setBackgroundResource(R.mipmap.ok_login_btn);
                    dataBindingUtil.loginButton.setEnabled(true);
                } else {
                    dataBindingUtil.loginButton.setBackgroundResource(R.mipmap.unok_login_btn);
                    dataBindingUtil.loginButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dataBindingUtil.loginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher with the roles swapped, so whichever field changed
                // last decides the button state.
                if (s.toString().trim().length() != 0 && !(dataBindingUtil.loginPhone.getText().toString().matches(""))) {
                    dataBindingUtil.loginButton.setBackgroundResource(R.mipmap.ok_login_btn);
                    dataBindingUtil.loginButton.setEnabled(true);
                } else {
                    dataBindingUtil.loginButton.setBackgroundResource(R.mipmap.unok_login_btn);
                    dataBindingUtil.loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.dialog_agree);
        TextView agree = dialog.findViewById(R.id.agree);
        TextView content = dialog.findViewById(R.id.content);
        SpannableString spanText = new SpannableString(getResources().getString(R.string.content1));
        // Colors the characters from index 69 up to but not including 75 of the content1 string.
        // The range is fixed, so it tracks the text only while those positions keep their meaning.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#1C64FF")), 69, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spanText);
        TextView unagree = dialog.findViewById(R.id.unagree);
        // A tap anywhere on the dialog text opens PrivacyActivity with type 2, the same extra the
        // privacy link in onClick sends; the listener is wrapped by throttleClick.
        ToolUtil.throttleClick(content, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Checking the box here is what lets login() pass its terms check, and crash
                // reporting starts only after this agreement.
                dataBindingUtil.loginTermsCheckbox.setChecked(true);
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        });

        unagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining closes the login screen instead of leaving it usable without consent.
                LoginActivity.this.finish();
            }
        });

        // Posts the show to the button's message queue 300 ms later rather than calling it
        // directly inside initData.
        dataBindingUtil.loginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 300);

    }

    /**
     * Sends the phone and code text untrimmed, and only when the terms box is checked; otherwise
     * it only shows a toast.
     */
    private void login() {
        if (!dataBindingUtil.loginTermsCheckbox.isChecked()) {
            MyToast.showModelToast(this, getString(R.string.please_read_terms));
        } else {

            RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
            retrofitService.startLogin(
                            dataBindingUtil.loginPhone.getText().toString(),
                            dataBindingUtil.loginCode.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.i(TAG, "login onSubscribe: " + d.toString());
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(JsonObject value) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(value.toString());
                                Log.i(TAG, "login onNext: status " + jsonObject.optInt("status"));
                                // getInt throws JSONException when status is absent, which lands
                                // in the catch with a stack trace and no toast; optInt in the log
                                // line above reads 0 in that case instead.
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                if (status == 1) {
                                    LoginBean loginBean = new Gson().fromJson(value.toString(), LoginBean.class);
                                    // The token is saved with the "Bearer " prefix, so a raw token
                                    // "abc" is stored as "Bearer abc", ready for a header.
                                    String token = "Bearer " + loginBean.getData().getToken();
                                    Log.i(TAG, "login onNext: token received");
                                    SharedPreferencesUtil.saveFirstLoginBool(getApplicationContext(), false);
                                    SharedPreferencesUtil.saveLoginToken(getApplicationContext(), token);
                                    SharedPreferencesUtil.saveFirstLogin(getApplicationContext(), loginBean.getData().getIsNewUser());
                                    // The phone is saved trimmed, although the request above sent
                                    // it untrimmed.
                                    SharedPreferencesUtil.savePhone(getApplicationContext(), dataBindingUtil.loginPhone.getText().toString().trim());

                                    startActivity(new Intent(LoginActivity.this, HpActivity.class));
                                    // Finishing removes this screen from the back stack, so
                                    // pressing back in HpActivity does not return here.
                                    LoginActivity.this.finish();
                                } else {
                                    MyToast.showModelToast(LoginActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "login onError: " + e.toString());
                            // Any error the request pipeline reports ends here and is shown as the
                            // no-network message, whatever its real cause.
                            MyToast.showModelToast(LoginActivity.this, getResources().getString(R.string.no_network));
                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "login onComplete: ");
                        }
                    });
        }

    }

    /**
     * 手机验证码登陆倒计时
     */
    private void getCodeLoginCountdown() {
        // The empty check uses the untrimmed text, so a phone of only spaces passes and is sent as
        // an empty string after the trim below.
        if (TextUtils.isEmpty(dataBindingUtil.loginPhone.getText().toString())) {
            MyToast.showModelToast(this, getString(R.string.please_enter_phone));
        } else {
            Log.i("getCodeLoginCountdown", dataBindingUtil.loginPhone.getText().toString());
            RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
            retrofitService.startGetCode(dataBindingUtil.loginPhone.getText().toString().trim(), "login")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.i(TAG, "getCodeLoginCountdown onSubscribe: " + d.toString());
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(JsonObject value) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(value.toString());
                                Log.i(TAG, "getCodeLoginCountdown onNext: " + jsonObject.toString());
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                if (status == 1) {
                                    // The countdown starts only after the server confirms with
                                    // status 1, so a rejected number leaves the button usable at
                                    // once.
                                    getCodeCountdown(dataBindingUtil.getCodeLoginTextView);
                                } else {
                                    MyToast.showModelToast(LoginActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged: no toast is shown and the button stays
                            // clickable.
                            Log.i(TAG, "getCodeLoginCountdown onError: " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "getCodeLoginCountdown onComplete: ");
                        }
                    });
        }
    }

    /**
     * 倒计时
     *
     * @param btCode 倒计时按钮
     */
    public void getCodeCountdown(final TextView btCode) {
        // Stops further taps until onFinish makes the view clickable again.
        btCode.setClickable(false);
        // A second code reply replaces the running countdown instead of running beside it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 60100 ms with 1000 ms ticks. The first tick comes at start with about 60100 left
        // and shows 60100/1000 = "60S", the next about 59100 shows "59S", and so on. The extra 100
        // ms makes the first label read 60 rather than 59.
        countDownTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LoginActivity.this != null) {
                    // The cast applies to millisUntilFinished before the division, so the label
                    // shows whole seconds left, rounded down.
                    btCode.setText((int) millisUntilFinished / 1000 + "S");
                    btCode.setTextColor(Color.parseColor("#647894"));
                }
            }

            @Override
            public void onFinish() {
                if (LoginActivity.this != null) {
                    // Restores the label, the color and clickability, so a new code can be
                    // requested.
                    btCode.setText(R.string.get_verified_code);
                    btCode.setTextColor(Color.parseColor("#227EFA"));
                    btCode.setClickable(true);
                }
            }
        }.start();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides only while an input method is taking text. The phone field's window token serves
        // either field, because both sit in the same window.
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(dataBindingUtil.loginPhone.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is destroyed.
        // Only one timer runs at a time, the one held here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        disposables.dispose();
        dialog.dismiss();
    }

    /**
     * 清除焦点
     */
    private void loseFocus() {
        dataBindingUtil.loginPhone.clearFocus();
        dataBindingUtil.loginCode.clearFocus();
    }

    @Override
    public void onClick(View view) {
        // The default branch sits above other cases, but Java matches by label. So only ids
        // without their own case, the phone and code fields, reach it, and tapping them hides the
        // keyboard and clears focus.
        switch (view.getId()) {
            case R.id.login_button: //点击登陆
                // Returns before hideKeyboard, so an offline tap leaves focus and keyboard
                // untouched and sends nothing.
                if (!ToolUtil.isNetworkConnected(getApplicationContext())) {
                    MyToast.showModelToast(LoginActivity.this, getResources().getString(R.string.no_network));
                    return;
                }
                hideKeyboard();
                loseFocus();
                login();
                break;


            default:
                hideKeyboard();
                loseFocus();
                break;
            case R.id.getCodeLoginTextView: //点击获取验证码
                if (!ToolUtil.isNetworkConnected(getApplicationContext())) {
                    MyToast.showModelToast(LoginActivity.this, getResources().getString(R.string.no_network));
                    return;
                }
                getCodeLoginCountdown();
                break;
            case R.id.login_principle://用户协议
                Log.i(TAG, "onCdlick: 22");
                Intent intent  = new Intent(this, PrivacyActivity.class);
                // The two policy links differ only in this extra: 1 here, 2 for the privacy link
                // below and for the dialog text.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_privacy://隐私政策
                Log.i(TAG, "onCdlick: 22");
                Intent privacyIntent  = new Intent(this, PrivacyActivity.class);
                privacyIntent.putExtra("type", 2);
                startActivity(privacyIntent);
                break;
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
    }

    /**
     * 全屏展示
     */
    private void fullScreen(Activity activity) {
        // Below KitKat nothing changes. On Lollipop and later the layout extends under a
        // transparent status bar; on KitKat the status bar is only marked translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
     * The context is used only to resolve the color; the window always comes from this activity.
     */
    public void initSystemBar(Context mContext, int statusBgColorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // The translucent flag must be cleared and system-bar drawing enabled, or Android
                // ignores setStatusBarColor.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(mContext, statusBgColorId));

                View decorView = window.getDecorView();
                // ORs the light-status-bar flag into the current flags, so flags set earlier on
                // the decor view, such as the layout flags from fullScreen, are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    @Override
    protected int getLayoutId() {
        // Applies fullScreen as a side effect of being asked for the layout. Whichever of
        // fullScreen or initSystemBar runs later decides the final status-bar color.
        fullScreen(this);
        return R.layout.activity_enter;
    }
}
