/*
 * Shows a form page in a WebView and connects it to native picker dialogs and a server upload for
 * the date passed in the intent. The page calls android_message through the "android" JavaScript
 * interface with a JSON string. Code 9 opens a bottom dialog with an hour/minute wheel (type 1) or
 * a duration wheel in 5-minute steps (other types), and toH5Data sends the confirmed choice back
 * to window.listenFromNative with the same key. Code 3 carries the answers Q1 to Q7, which
 * toSendDataHttp posts with the login token and created_at. initView fills date and created_at,
 * and initData builds the exit dialog, loads the page and fills the picker arrays that selectTime
 * and selectTimeDuration read.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.EditSleepCalendaractivityBinding;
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

import org.json.JSONException;
import org.json.JSONObject;

public class EditSleepCalendarActivity extends BaseActivity<EditSleepCalendaractivityBinding> {
    private final static String TAG = "EditSleepCalendar";
    private WebSettings webSettings;
    /**
     * Set from the latest page message, -1 until then. A message without "code" keeps the previous
     * value.
     */
    private int code = -1;
    /**
     * Picker type from the last code 9 message. 1 means the time picker and any other value means
     * the duration picker.
     */
    private int type = -1;
    private String date = "";
    /**
     * Derived from date in initView and sent with every upload.
     */
    private String created_at = "";
    /**
     * Key and value of the last code 9 message. The key is echoed back unchanged in the picker
     * reply.
     */
    private String key;
    private String value = "";
    /**
     * Hides loadView when a page finishes, undoing the VISIBLE that initData sets before loadUrl.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished: ");
            dataBindingUtil.loadView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: ");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "tester拦截url:" + url);
            // The default returns false, so the WebView loads every URL itself. This override only
            // logs it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    /**
     * Handles page alerts without any UI and logs the title and load progress. It is set on the
     * WebView in initData.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        /**对应js中的alert函数，若不重写，alert()方法没有弹出对话框，只是返回false,正常情况下应该在这个方法中弹出一个提示框，点击确定继续网页中接下来的操作
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i(TAG, "onJsAlert: ");
            // No dialog is shown, so the alert is confirmed at once and the page's script goes on.
            result.confirm();
            return true;    //会阻止alert框
        }

        @Override
        public void onReceivedTitle(WebView view, String title) { //获取网页标题
            super.onReceivedTitle(view, title);
            Log.i(TAG, "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) { // 获取网页加载进度
            Log.i(TAG, "onProgressChanged: " + newProgress);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the WebView's cached disk files, not only the memory cache.
        dataBindingUtil.webview.clearCache(true);
    }

    /**
     * Created in initData. Until then it is null and both helpers below do nothing.
     */
    private Dialog okExitDialog;

    private void disMissOkExitDialog() {
        // The guards let both helpers be called in any state: a second show or dismiss of an
        // already shown or hidden dialog is skipped.
        if (okExitDialog != null && okExitDialog.isShowing()) {
            okExitDialog.dismiss();
        }
    }

    private void showOkExitDialog() {
        if (okExitDialog != null && !okExitDialog.isShowing()) {
            okExitDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so it never closes the screen directly. It opens the exit
        // dialog, and finish() happens only from that dialog's OK button or after a successful
        // upload.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showOkExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // Cancel only hides the dialog, and OK hides it and finishes the activity.
        okExitDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.editcalendar_okexit_dialog);
        okExitDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissOkExitDialog();
            }
        });
        okExitDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissOkExitDialog();
                finish();
            }
        });
        // The header arrow does the same as the Back key.
        dataBindingUtil.backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOkExitDialog();
            }
        });
        dataBindingUtil.webview.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Shown before the load starts and hidden again by webViewClient.onPageFinished.
        dataBindingUtil.loadView.setVisibility(View.VISIBLE);
        String webUrl = "https://r.app.example/#/app/sleep/form05"; //上线版h5地址
        dataBindingUtil.webview.loadUrl(webUrl);
        //js调用native中的方法
        dataBindingUtil.webview.addJavascriptInterface(this, "android");
        dataBindingUtil.webview.setWebChromeClient(webChromeClient);
        dataBindingUtil.webview.setWebViewClient(webViewClient);
        dataBindingUtil.webview.setClickable(true);
        dataBindingUtil.webview.setEnabled(false);
        webSettings = dataBindingUtil.webview.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存，只从网络加载
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
        //初始化值
        for (int i = 0; i < timesDuration.length; i++) {
            // Entry i holds (i+1)*5 minutes, so the 96 entries run from "5" to "480". For example,
            // index 11 holds "60".
            timesDuration[i] = "" + (i + 1) * 5;
        }
        // Hours and minutes are zero-padded to two digits, e.g. 7 becomes "07". Replies built from
        // them therefore read as "HH:mm".
        for (int i = 0; i < 24; i++) { //24小时
            if (i < 10)
                hours[i] = "0" + i;
            else
                hours[i] = "" + (i);
        }
        for (int i = 0; i < 60; i++) {//60分钟
            if (i < 10)
                minutes[i] = "0" + i;
            else
                minutes[i] = "" + (i);
        }
    }

    /**
     * Pushes a reply to the page. Both callers are dialog click handlers, so this runs on the UI
     * thread, as evaluateJavascript needs.
     */
    private void toH5Data(JSONObject jsonObject) {
        Log.i(TAG, "android_message toH5Data: " + jsonObject.toString());
        // The JSON text is pasted in as a JavaScript object literal and JSON.stringify turns it
        // back into a string, so listenFromNative receives a JSON string such as
        // {"code":9,"data":{"type":2,"key":...,"value":"60"}}. The result callback ignores what
        // the script returns.
        dataBindingUtil.webview.evaluateJavascript("javascript:" + "window.listenFromNative(JSON.stringify(" + jsonObject + "))", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * WebView calls this on its own background thread, not the UI thread, so dialog and request
     * work is posted with runOnUiThread. The return value is always an empty string. Any JSON
     * error is caught and only printed.
     */
    @JavascriptInterface
    public String android_message(String data) {
        Log.i(TAG, "toSendDataHttp android_message: " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("code"))
                code = jsonObject.getInt("code");
            // A message without "data" changes at most code. With data, only codes 9 and 3 act,
            // and other codes are ignored.
            if (jsonObject.has("data")) {
                if (code == 9) {
                    // type, key and value are all required. A missing one throws before anything
                    // is posted, and no dialog opens.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    type = dataObj.getInt("type");
                    key = dataObj.getString("key");
                    value = dataObj.getString("value");
                    Log.i(TAG, "android_message: " + type + "__" + key + "__" + value);
                    // Dialogs must be built on the UI thread. Type 1 opens the hour/minute picker,
                    // and any other type, e.g. 2, opens the duration picker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                selectTime(key, value);
                            } else {
                                selectTimeDuration(key, value);
                            }
                        }
                    });
                } else if (code == 3) {
                    //保存网页上的数据
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // Q5a, Q6a and Q7 are read as ints and the rest as strings. A missing key
                    // throws into the catch, and no request is sent.
                    String q1 = dataObj.getString("Q1");
                    String q2 = dataObj.getString("Q2");
                    String q3 = dataObj.getString("Q3");
                    String q4 = dataObj.getString("Q4");
                    int q5a = dataObj.getInt("Q5a");
                    String q5b = dataObj.getString("Q5b");
                    int q6a = dataObj.getInt("Q6a");
                    String q6b = dataObj.getString("Q6b");
                    int q7 = dataObj.getInt("Q7");
                    // Posted to the UI thread. toSendDataHttp then moves the network call itself
                    // to the io scheduler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "toSendDataHttp: " + q1 + "**" + q2 + "**" + q3 + "**" + q4 + "**" + q5a + "**" + q5b + "**" + q6a + "**" + q6b + "**" + q7 + "**" + created_at);
                            toSendDataHttp(q1, q2, q3, q4, q5a, "" + q5b, q6a, "" + q6b, q7);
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
     * Numeric answers go out as strings together with created_at for this date. Status 1 closes
     * the screen. Any other status shows the server message and keeps the form open. A network
     * error asks to check the network.
     */
    private void toSendDataHttp(String q1, String q2, String q3, String q4, int q5a, String q5b, int q6a, String q6b, int q7) {
        // A service proxy is created on each call from RetrofitInstanceUtils.getInstance(). The
        // stored login token goes as the first argument.
        RetrofitService request = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        String loginToken = SharedPreferencesUtil.getLoginToken(MyApplication.getInstance());
        Log.i(TAG, "toSendDataHttp:noon_time-- " + q5b);
        // The call runs on the io scheduler and results arrive on the main thread, so finish() and
        // the toasts run there.
        request.editCalendarDataToServer(loginToken, q1, q2, q3, q4, "" + q5a, q5b, "" + q6a, q6b, "" + q7, created_at)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "toSendDataHttp onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            // The Gson reply is parsed again as org.json. status and msg are both
                            // read before the check, so a reply missing either one throws into the
                            // catch and the screen stays open.
                            JSONObject reply = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "toSendDataHttp onNext: " + reply.toString());
                            int status = reply.getInt("status");
                            String msg = reply.getString("msg");
                            if (status == 1) {
                                finish();
                            } else {
                                MyToast.showModelToast(EditSleepCalendarActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "toSendDataHttp onError: " + e.toString());
                        MyToast.showModelToast(EditSleepCalendarActivity.this, "请检查网络");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "toSendDataHttp onComplete: ");
                    }
                });
    }

    /**
     * Shared by every duration dialog and filled once in initData, so initData must run before any
     * picker opens.
     */
    private String[] timesDuration = new String[96];
    /**
     * Start row and current text of the duration wheel. The wheel listener overwrites the text,
     * and confirm sends it.
     */
    private int timeSelectIndex = 0;
    private String selectTimeDurationValue = "";

    /**
     * Only an integer string is matched. If no entry equals mValue, the wheel starts at index 0
     * and selectTimeDurationValue holds that entry, "5".
     */
    private void selectTimeDuration(final String mKey, String mValue) {
        // Reset so an unmatched value starts the wheel at the first entry, "5", and sends it.
        timeSelectIndex = 0;
        selectTimeDurationValue = timesDuration[0];
        // The regex check sits in the loop condition, so a non-numeric value such as "" or "1h"
        // runs no iterations. "060" still matches "60" at index 11, because both sides are
        // compared as integers.
        for (int i = 0; mValue.matches("\\d+") && i < timesDuration.length; i++) {
            Log.i(TAG, "android_message selectTime时长: " + timesDuration[i] + "___" + Integer.valueOf(mValue));
            if (Integer.valueOf(timesDuration[i]).intValue() == Integer.valueOf(mValue)) {
                Log.i(TAG, "android_message selectTime: " + i);
                timeSelectIndex = i;
                selectTimeDurationValue = timesDuration[i];
                break;
            }
        }
        // A new dialog is built on each request. The selection fields are shared across requests
        // and reset to the matched entry, or the first one.
        final Dialog dialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.dialog_time_duration);
        TextView cacelTextView = dialog.findViewById(R.id.cacel_text);
        // Cancel only dismisses, and no message goes back to the page.
        cacelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureTextView = dialog.findViewById(R.id.sure_text);
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 9);
                    dataJsonObject.put("type", 2);
                    dataJsonObject.put("key", mKey);
                    // Holds the wheel's last selected item, or the preset chosen above if the user
                    // never scrolled.
                    dataJsonObject.put("value", selectTimeDurationValue);
                    jsonObject.put("data", dataJsonObject);
                    toH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        AgeWheelView wheelViewAgeTime = dialog.findViewById(R.id.wheelview_age);
        //设置要显示的数据集合
        wheelViewAgeTime.setOffset(2);//显示的个数2+1+2=5
        wheelViewAgeTime.setItems(Arrays.asList(timesDuration));//传入数字数组
        // Starts the wheel on the matched row, so the visible row and the value that confirm would
        // send agree.
        wheelViewAgeTime.setSeletion(timeSelectIndex);
        wheelViewAgeTime.setOnWheelViewListener(new AgeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                selectTimeDurationValue = item;
            }
        });

        // The dialog window spans the full width, wraps its content height and sits at the bottom
        // of the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Zero-padded "00".."23" and "00".."59", filled in initData.
     */
    private String[] hours = new String[24];
    private String[] minutes = new String[60];
    /**
     * Preset rows and chosen texts for the two time wheels. They are reset on each selectTime call
     * and then updated by each wheel's listener.
     */
    int hourSelectIndex = 0;
    private String selectHourValue = "";
    int minuteSelectIndex = 0;
    private String selectMinuteValue = "";

    /**
     * mValue is matched when it has a colon with integers on both sides, e.g. "8:05" or "08:05".
     * Both select the wheel rows "08" and "05", because the match is by parsed value. Any other
     * value, such as an empty one, opens the wheels at "00:00", which confirm then sends.
     */
    private void selectTime(final String mKey, final String mValue) {
        // "25:70" passes the regex but matches no row, so it also opens at "00:00". The
        // {"-1","-1"} fallback parses cleanly and matches no row, which leaves both indexes at 0.
        String[] split = mValue.matches("\\d+:\\d+") ? mValue.split(":") : new String[]{"-1", "-1"};
        hourSelectIndex = 0;
        minuteSelectIndex = 0;
        selectHourValue = hours[0];
        selectMinuteValue = minutes[0];
        // Hour and minute are matched separately: "08:99" selects hour row "08" and minute row
        // "00".
        for (int i = 0; i < hours.length; i++) {
            if (Integer.valueOf(hours[i]) == Integer.valueOf(split[0])) {
                Log.i(TAG, "android_message selectTime: " + i);
                hourSelectIndex = i;
                selectHourValue = hours[i];
                break;
            }
        }
        for (int i = 0; i < minutes.length; i++) {
            if (Integer.valueOf(minutes[i]) == Integer.valueOf(split[1])) {
                Log.i(TAG, "android_message selectTime: " + i);
                minuteSelectIndex = i;
                selectMinuteValue = minutes[i];
                break;
            }
        }
        Log.i(TAG, "android_message selectTime: " + split[0] + "__" + split[1]);
        Log.i(TAG, "android_message selectTime: " + Integer.valueOf(split[0]) + "__" + Integer.valueOf(split[1]));
        final Dialog dialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.dialog_time);
        TextView cacelTextView = dialog.findViewById(R.id.cacel_text);
        cacelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureTextView = dialog.findViewById(R.id.sure_text);
        // Confirm replies with code 9, type 1 and the original key. Cancel above sends nothing.
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 9);
                    dataJsonObject.put("type", 1);
                    dataJsonObject.put("key", mKey);
                    // Wheel items are zero-padded, so the reply is always "HH:mm", e.g. "08:05",
                    // even if the page sent "8:5". A value with no match sends the first
                    // rows' text.
                    dataJsonObject.put("value", selectHourValue + ":" + selectMinuteValue);
                    jsonObject.put("data", dataJsonObject);
                    toH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        WheelView hourWheelView = dialog.findViewById(R.id.wheel_view_hour);
        //设置要显示的数据集合
        hourWheelView.setOffset(2);//显示的个数2+1+2=5
        hourWheelView.setItems(Arrays.asList(hours));//传入数字数组
        hourWheelView.setSeletion(hourSelectIndex);
        // Stores the item text as shown, e.g. "07", for the confirm reply.
        hourWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex:时 " + selectedIndex + ", item: " + item);
                if (Integer.valueOf(item) < 10) {
                    selectHourValue = item;
                } else {
                    selectHourValue = item;
                }
            }
        });
        WheelView minuteWheelView = dialog.findViewById(R.id.wheel_view_minite);
        //设置要显示的数据集合
        minuteWheelView.setOffset(2);//显示的个数2+1+2=5
        minuteWheelView.setItems(Arrays.asList(minutes));//传入数字数组
        minuteWheelView.setSeletion(minuteSelectIndex);
        // Same as the hour wheel: the padded minute text, e.g. "05", becomes the second half of
        // the reply.
        minuteWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex:分 " + selectedIndex + ", item: " + item);
                if (Integer.valueOf(item) < 10) {
                    selectMinuteValue = item;
                } else {
                    selectMinuteValue = item;
                }
            }
        });

        // Same bottom-anchored, full-width layout as the duration dialog.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Colors the status bar from R.color.rant and asks for dark status icons.
        initSystemBar(EditSleepCalendarActivity.this, R.color.rant);
        if (getIntent() != null) {
            // select_date is shown as given in the header and converted to created_at below.
            date = getIntent().getStringExtra("select_date");
        }
        dataBindingUtil.time.setText("" + date);
        // 年 and 月 become "-" and 日 is dropped, so "Y年M月D日" turns into "Y-M-D". The digits are kept
        // as given, with no padding added.
        created_at = date.replace("年", "-").replace("月", "-").replace("日", "");
        Log.i(TAG, "initdView: " + date + "__" + created_at);
    }

    @Override
    protected int getLayoutId() {
        // fullScreen runs as a side effect each time the layout id is requested.
        fullScreen(this);
        return R.layout.edit_sleep_calendaractivity;
    }

    /**
     * Acts only from API 21: it clears the translucent status flag, lets the window draw the bar
     * background and sets its color. The light-status-bar flag is ORed into the current flags, so
     * layout flags already set, such as those from fullScreen, are kept. That flag takes effect
     * from API 23.
     */
    public void initSystemBar(Context context, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //修改了状态栏的颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置成了颜色资源文件
            window.setStatusBarColor(ContextCompat.getColor(context, colorResId));
            View decor = window.getDecorView();
            int ui = decor.getSystemUiVisibility();
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(ui);
        }
    }

    /**
     * From API 21, content is laid out behind a transparent status bar with stable insets. On API
     * 19 and 20 the translucent status flag is used instead. Below API 19 nothing changes.
     */
    private void fullScreen(Activity activity) {
        //Android 4.4以上透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

}
