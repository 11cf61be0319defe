/*
 * Hosts an assessment form as a web page inside a WebView and bridges it to native code through
 * the JavaScript object named "android". The launching intent's type picks one of four form pages
 * and a title. The page sends JSON messages to android_message, which hands work to the UI thread:
 * code 9 opens a clock-time or duration wheel dialog whose choice goes back to the page through
 * toH5Data; code 3 posts the finished form to the server and then opens ScoreDetailActivity; code
 * 7 shows a toast. Back presses and the back arrow open a confirmation dialog instead of leaving
 * directly.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.DetailBean;
import com.sellelia.sleep.bean.ScoreBean;
import com.sellelia.sleep.databinding.EditPgMainActivityBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.view.AgeWheelView;
import com.sellelia.sleep.view.WheelView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PgMainActivity extends BaseActivity<EditPgMainActivityBinding> {
    private static final String TAG = "PgMainActivity";

    /**
     * Settings of the WebView, fetched in initData and changed in place, so the page loads with
     * JavaScript on and no cache.
     */
    private WebSettings webSettings;
    /**
     * Assessment kind from the intent extra "type"; 1 to 4 choose a form page and title, and the
     * same number is sent with the form and passed to the score screen.
     */
    private int type = 0;

    /**
     * clearCache(true) also removes the WebView's cached files on disk, not only memory, so the
     * next launch fetches the form again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataBindingUtil.webview.clearCache(true);
    }

    /**
     * Exit confirmation dialog built in initData; it stays null before then, and both helpers
     * below then do nothing.
     */
    private Dialog okExitDialog;

    /**
     * Dismisses only a showing dialog, so calling it twice or before creation is harmless.
     */
    private void disMissOkExitDialog() {
        if (okExitDialog != null && okExitDialog.isShowing()) {
            okExitDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated back presses don't stack
     * calls.
     */
    private void showOkExitDialog() {
        if (okExitDialog != null && !okExitDialog.isShowing()) {
            okExitDialog.show();
        }
    }

    /**
     * Returning true for the back key consumes it, so the default back action that would finish
     * the activity never runs; leaving happens only through the dialog's OK button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下回退键时弹出退出确认框
            showOkExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // The dialog's layout supplies the root view whose background is set per type below, and
        // the two buttons wired here.
        okExitDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.pgmain_okexit_dialog);
        FrameLayout root = okExitDialog.findViewById(R.id.root);
        okExitDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOkExitDialog();
            }
        });
        // OK dismisses before finish() so the dialog does not outlive its activity window.
        okExitDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOkExitDialog();
                finish();
            }
        });
        dataBindingUtil.backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOkExitDialog();
            }
        });
        dataBindingUtil.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });

        // type must already hold the intent value read in initView; with 0 or any value outside 1
        // to 4 no page is loaded and the title and dialog background stay as in the layouts.
        if (type == 1) {
            dataBindingUtil.webview.loadUrl("https://forms.example/#/app/sleep/form01");
            dataBindingUtil.title.setText("睡眠质量评估");
            root.setBackgroundResource(R.mipmap.pg_exit_img);
        } else if (type == 2) {
            dataBindingUtil.webview.loadUrl("https://forms.example/#/app/sleep/form02");
            dataBindingUtil.title.setText("失眠指数评估");
            root.setBackgroundResource(R.mipmap.pg_exit_img);
        } else if (type == 3) {
            dataBindingUtil.webview.loadUrl("https://forms.example/#/app/sleep/form03");
            dataBindingUtil.title.setText("嗜睡指数评估");
            root.setBackgroundResource(R.mipmap.pg_exit_img);
        } else if (type == 4) {
            dataBindingUtil.webview.loadUrl("https://forms.example/#/app/sleep/form04");
            dataBindingUtil.title.setText("应激失眠反应评估");
            root.setBackgroundResource(R.mipmap.pg_exit_img);
        }
        // The page reaches this activity as window.android, and only methods annotated with
        // @JavascriptInterface, here android_message, can be called from it.
        dataBindingUtil.webview.addJavascriptInterface(this, "android");
        dataBindingUtil.webview.setWebChromeClient(webChromeClient);
        dataBindingUtil.webview.setWebViewClient(webViewClient);
        dataBindingUtil.webview.setClickable(true);
        dataBindingUtil.webview.setEnabled(false);
        webSettings = dataBindingUtil.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so the form always reflects the
        // server's current version.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        dataBindingUtil.webview.requestFocus(View.FOCUS_DOWN);

        dataBindingUtil.webview.setEnabled(true);

        // Fills the 96 duration choices as text in steps of 5 minutes: index 0 gives "5", index 5
        // gives "30", index 95 gives "480".
        int start = 0;
        while (start < 96) {
            timesDuration[start] = "" + 5 * (start + 1);
            start++;
        }

        // Hours become two-digit text "00" to "23"; for example hour 7 becomes "07", so the picker
        // and the value sent back keep leading zeros.
        int hour = 0;
        while (hour < 24) {
            if (hour < 10) {
                hours[hour] = "0" + hour;
            } else {
                hours[hour] = "" + hour;
            }
            hour++;
        }

        // Minutes become "00" to "59" the same way, for example 5 becomes "05".
        int minute = 0;
        while (minute < 60) {
            if (minute < 10) {
                minutes[minute] = "0" + minute;
            } else {
                minutes[minute] = "" + minute;
            }
            minute++;
        }
    }

    /**
     * key, value and selectType are filled on the bridge thread and then read by the UI-thread
     * runnable posted right after, so they hold the last picker request the page made.
     */
    private String key;
    private String value = "";
    /**
     * Last message code seen; a message without a "code" key is handled with the code kept from
     * the previous message.
     */
    private int code = -1;
    // The picker's kind (1 clock time, else duration), kept apart from the assessment type.
    private int selectType = -1;

    /**
     * WebView calls this on its own background thread, not the UI thread, which is why every
     * dialog, network call and toast is posted with runOnUiThread. Any parse error, such as a
     * non-JSON message or a missing "type", "key" or "value" in a code 9 message, is caught and
     * logged, and the page always gets an empty string back.
     */
    @JavascriptInterface
    public String android_message(final String message) {
        Log.i(TAG, "toSendDataHttp android_message: " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
            if (jsonObject.has("data")) {
                // Code 9 asks for a picker; data.type 1 opens the hour and minute wheel, any other
                // number the minutes duration wheel.
                if (code == 9) {
                    //回传时间选择弹窗
                    JSONObject pickerData = jsonObject.getJSONObject("data");
                    selectType = pickerData.getInt("type");
                    key = pickerData.getString("key");
                    value = pickerData.getString("value");
                    Log.i(TAG, "android_message: " + selectType + "__" + key + "__" + value);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectType == 1) {
                                //回传时间选择弹窗
                                selectTime(key, value);
                            } else {
                                //回传时长选择弹窗
                                selectTimeDuration(key, value);
                            }
                        }
                    });
                } else if (code == 3) {
                    //表单提交完毕
                    JSONObject formData = jsonObject.getJSONObject("data");
                    // Code 3 carries the finished answers; the JSON object is handed to
                    // toSendDataHttp unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toSendDataHttp(formData);
                        }
                    });
                } else if (code == 7) {
                    // Code 7 carries a plain message string that is shown to the user as a toast.
                    final String code_7_msg = jsonObject.getString("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showModelToast(PgMainActivity.this, code_7_msg);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts the answers to DetailBean, posts them with the assessment type and the stored login
     * token, and on success replaces this screen with the score screen. The request runs on the io
     * scheduler and results arrive on the main thread, so the callbacks may touch views and start
     * activities.
     */
    private void toSendDataHttp(JSONObject data) {
        // Gson maps the answer keys onto DetailBean's fields, so keys with no matching field are
        // not part of what is sent.
        DetailBean detailBean = new Gson().fromJson(data.toString(), DetailBean.class);
        Map<String, Object> map = new HashMap<>();
        // type goes as text, for example 2 becomes "2", next to the answers under "details".
        map.put("type", type + "");
        map.put("details", detailBean);
        Log.i(TAG, "toSendDataHttp: " + map.toString());
        RetrofitService mRetrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        mRetrofitService.toSendH5BodyForPost(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "toSendDataHttp onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        JSONObject reply;
                        try {
                            reply = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "toSendDataHttp onNext: " + reply.toString());
                            // A reply without "status" or "msg" throws JSONException here, which
                            // is only logged, so the user sees no message and stays on the form.
                            int status = reply.getInt("status");
                            final String msg = reply.getString("msg");

                            switch (status) {
                                // Status 1 means the score was stored; the reply is parsed again
                                // as ScoreBean and its data fields, plus type and need_request
                                // true, become extras for ScoreDetailActivity.
                                case 1:
                                    ScoreBean scoreBean = new Gson().fromJson(jsonObject.toString(), ScoreBean.class);
                                    Intent intent = new Intent(PgMainActivity.this, ScoreDetailActivity.class);
                                    intent.putExtra("score", scoreBean.getData().getScore());
                                    intent.putExtra("time", scoreBean.getData().getCreatedAt());
                                    intent.putExtra("assess_content", scoreBean.getData().getAssessContent());
                                    intent.putExtra("statement", scoreBean.getData().getStatement());
                                    intent.putExtra("type", type);
                                    intent.putExtra("need_request", true);
                                    startActivity(intent);
                                    // Finishing removes the filled form from the back stack, so
                                    // going back from the score does not reopen it.
                                    finish();

                                    break;
                                // Any other status shows the server's msg text and keeps the form
                                // open for another submit.
                                default:
                                    MyToast.showModelToast(PgMainActivity.this, msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "toSendDataHttp onError: " + e.toString());
                        MyToast.showModelToast(PgMainActivity.this, "请检查网络");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "toSendDataHttp onComplete: ");
                    }
                });
    }

    int hourSelectIndex = 0;
    private String selectHourValue = "";
    int minuteSelectIndex = 0;
    private String selectMinuteValue = "";
    private String[] hours = new String[24];
    private String[] minutes = new String[60];
    /**
     * Opens a bottom hour and minute wheel preset to the page's current value and, on confirm,
     * sends the picked time back as code 9 with type 1. The selection fields are reset on each
     * call, so a previous dialog's choice never carries over.
     */
    private void selectTime(final String key, String value) {
        // value is expected as "H:M" text, for example "7:05", which splits into "7" and "5".
        // These are compared numerically, so "07" and "7" both select index 7. Any other value,
        // such as the empty one of an unanswered field, matches no entry.
        final String[] time = value.matches("\\d+:\\d+") ? value.split(":") : new String[]{"-1", "-1"};
        // When no entry matches, the wheel opens at index 0, and that entry is what confirm sends.
        hourSelectIndex = 0;
        minuteSelectIndex = 0;
        selectHourValue = hours[0];
        selectMinuteValue = minutes[0];
        // Looks up the requested hour by numeric value; the non-matching default "-1" leaves index
        // 0 and "00" in place.
        for (int i = 0; i < hours.length; i++) {
            if (Integer.valueOf(hours[i]) == Integer.valueOf(time[0])) {
                Log.i(TAG, "android_message selectTime: " + i);
                hourSelectIndex = i;
                selectHourValue = hours[i];
                break;
            }
        }
        // Minutes are looked up the same way, for example "05" or "5" both select index 5 and
        // "05".
        for (int i = 0; i < minutes.length; i++) {
            if (Integer.valueOf(minutes[i]) == Integer.valueOf(time[1])) {
                Log.i(TAG, "android_message selectTime: " + i);
                minuteSelectIndex = i;
                selectMinuteValue = minutes[i];
                break;
            }
        }
        Log.i(TAG, "android_message selectTime: " + time[0] + "__" + time[1]);
        Log.i(TAG, "android_message selectTime: " + Integer.valueOf(time[0]) + "__" + Integer.valueOf(time[1]));


        // Created fresh per request, and the confirm listener captures this call's key, so the
        // reply is tagged with the field that asked.
        final Dialog dialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.dialog_time);
        TextView cancel = dialog.findViewById(R.id.cacel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView sure_text = dialog.findViewById(R.id.sure_text);
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 9);
                    dataJsonObject.put("type", 1);
                    dataJsonObject.put("key", key);
                    // Joins the two padded texts, for example hour "07" and minute "05" give
                    // "07:05", even when the page sent "7:5".
                    dataJsonObject.put("value", selectHourValue + ":" + selectMinuteValue);
                    jsonObject.put("data", dataJsonObject);
                    toH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //选择时
        WheelView hourWheelView = dialog.findViewById(R.id.wheel_view_hour);
        hourWheelView.setOffset(2);
        // The wheels show the same arrays the lookup used, so the computed index points at the
        // matching text.
        hourWheelView.setItems(Arrays.asList(hours));
        hourWheelView.setSeletion(hourSelectIndex);
        hourWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex:时 " + selectedIndex + ", item: " + item);
                // Only a wheel movement updates the chosen value; if the user confirms without
                // scrolling, the preset value found above is sent.
                selectHourValue = item;
            }
        });
        //选择分
        WheelView minuteWheelView = dialog.findViewById(R.id.wheel_view_minite);
        minuteWheelView.setOffset(2);
        minuteWheelView.setItems(Arrays.asList(minutes));
        minuteWheelView.setSeletion(minuteSelectIndex);
        minuteWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex:分 " + selectedIndex + ", item: " + item);
                selectMinuteValue = item;
            }
        });
        // Stretches the dialog to the full window width and pins it to the bottom edge, forming a
        // bottom sheet.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Duration choices filled in initData; index and chosen text below are reset on each dialog
     * opening.
     */
    private String[] timesDuration = new String[96];
    private int timeSelectIndex = 0;
    private String selectTimeDurationValue = "";
    //选择时长弹窗
    private void selectTimeDuration(final String key, final String value) {
        // Defaults to the first entry, "5", before looking for the page's value.
        timeSelectIndex = 0;
        selectTimeDurationValue = timesDuration[0];
        // Only decimal text is matched. Any other value, or a number that is not a multiple of 5
        // between 5 and 480, matches nothing, and the wheel opens at index 0 with "5" to send.
        for (int i = 0; value.matches("\\d+") && i < timesDuration.length; i++) {
            Log.i(TAG, "android_message selectTime时长: "
                    + timesDuration[i] + "___" + Integer.valueOf(value));
            if (Integer.parseInt(timesDuration[i]) == Integer.parseInt(value)) {
                Log.i(TAG, "android_message selectTime: " + i);
                timeSelectIndex = i;
                selectTimeDurationValue = timesDuration[i];
                break;
            }
        }

        // Built per request like the time dialog; confirm sends code 9 with type 2 and the chosen
        // minutes as text, for example "30".
        final Dialog dialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.dialog_time_duration);
        TextView cancel = dialog.findViewById(R.id.cacel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView sure_text = dialog.findViewById(R.id.sure_text);
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 9);
                    dataJsonObject.put("type", 2);
                    dataJsonObject.put("key", key);
                    dataJsonObject.put("value", selectTimeDurationValue);
                    jsonObject.put("data", dataJsonObject);
                    toH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Uses the same offset and preset index as the time wheels, starting at the entry matched
        // above.
        AgeWheelView wheelView = dialog.findViewById(R.id.wheelview_age);
        wheelView.setOffset(2);
        wheelView.setItems(Arrays.asList(timesDuration));
        wheelView.setSeletion(timeSelectIndex);
        wheelView.setOnWheelViewListener(new AgeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                // Holds the text of the entry last scrolled to, which confirm sends unchanged.
                selectTimeDurationValue = item;
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        dialog.show();

    }

    /**
     * Delivers a JSON reply to the page by calling its window.listenFromNative function. The
     * object's text is inserted as a script literal and passed through JSON.stringify, so the page
     * receives a JSON string, not an object; the call's result is ignored.
     */
    private void toH5Data(final JSONObject jsonObject) {
        Log.i(TAG, "android_message toH5Data: " + jsonObject.toString());
        dataBindingUtil.webview.evaluateJavascript("javascript:window.listenFromNative(JSON.stringify(" + jsonObject + "))", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }


    /**
     * Chrome client set in initData; apart from silently accepting alerts, it only logs the page
     * title and loading progress.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            Log.i(TAG, "onJsAlert: ");
            // No dialog is shown, so the alert is confirmed at once and the page's script goes on.
            jsResult.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i(TAG, "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.i(TAG, "onProgressChanged: " + progress);
        }

    };

    /**
     * Client set in initData, replacing the one set earlier there; it logs page start, finish and
     * each navigation.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完成的回调
            Log.i(TAG, "onPageFinished: ");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: ");
        }

        // The default result lets the WebView load each navigated URL itself instead of handing it
        // to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "dev拦截url:" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    protected int getLayoutId() {
        // The window flags are applied here, while the layout id is being requested, so they are
        // set before the layout is shown.
        fullScreen(this);
        return R.layout.edit_pg_main_activity;
    }

    /**
     * Gives the status bar a solid color from a color resource and asks for dark status bar icons;
     * it does nothing below Lollipop.
     */
    public void initSystemBar(Context context, int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            //取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色（选一个background的颜色）
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing the translucent flag and adding the bar-background flag are both needed for
            // setStatusBarColor to take effect.
            window.setStatusBarColor(ContextCompat.getColor(context, res));

            // 设置状态栏字体颜色
            View decor = getWindow().getDecorView();
            // The flag is ORed into the current visibility, so the layout flags set by fullScreen
            // stay in force; the light-status-bar flag only has an effect from Android 6.0.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * Reads the assessment type from the intent with 0 as default, leaving type at 0 when the
     * extra or the intent is missing.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
    }

    /**
     * Lets the content draw behind the status bar; Lollipop and later get a transparent bar,
     * KitKat a translucent one, and older versions are left unchanged.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //activity全屏显示，但是状态栏不会被隐藏覆盖，状态栏依然可见，activity顶端布局部分会被状态栏遮住。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //通知栏透明色(可以使用自定义颜色)
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // KitKat has no status bar color API, so the translucent status flag is added to
                // the current window attributes instead.
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winParams);
            }

        }
    }

}
