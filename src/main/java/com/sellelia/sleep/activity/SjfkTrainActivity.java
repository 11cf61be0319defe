/*
 * Runs one training game: a web page in a WebView plays the game while a ring streams brainwave
 * frames to the app as local broadcasts. parseBigData forwards each frame's med value to the page
 * through toH5Data and queues the full frame as message 666 to RingDataHandler, whose looper
 * thread stores it with insertDataToDb. The page answers through android_message, where code 3
 * ends the game: sendOverCmd goes to the ring, then sendDataTOHttp queues message 888, which joins
 * the stored rows into strings for overHttpData to upload. The isExit and isBleException flags
 * decide which dialog follows the upload.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.ble.OneCmdTimerTask;
import com.sellelia.sleep.ble.OverTimerTask;
import com.sellelia.sleep.databinding.SjfkTrainActivityBinding;
import com.sellelia.sleep.db.BasicData;
import com.sellelia.sleep.db.DBDataBean;
import com.sellelia.sleep.db.DbDataDao;
import com.sellelia.sleep.listeners.ReadyPageCloseListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * One screen per game session. The dialogs, the two timer tasks, the receiver and the ring data
 * thread all belong to this instance and are released in onDestroy.
 */
public class SjfkTrainActivity extends BaseActivity<SjfkTrainActivityBinding> {

    private static final String TAG = "SjfkTrainActivity";

    /**
     * Obtained in initData. It sends the disconnect command, later drops the link, and in
     * onDestroy disconnects and clears every device.
     */
    private BleRingOperator bleRingOperator;

    /**
     * The five dialogs are built once in initDialog. Every show and dismiss helper checks for null
     * and for isShowing, so calling one twice, or before initDialog, does nothing.
     */
    private Dialog overTrainDialog;//结束
    private Dialog okExitDialog;
    private Dialog powerOffDialog;
    private Dialog disConnectDialog;
    private Dialog offbleswitchDialog;

    /**
     * Set only when the user confirms the exit dialog. Together with isBleException it picks the
     * branch taken on the upload response. Both flags are reset in initData and onDestroy.
     */
    private boolean isExit = false;
    /**
     * Set by the ring power-off, device-disconnect and Bluetooth-turning-off paths of
     * parseBigData.
     */
    private boolean isBleException = false;
    /**
     * Latest okDai from a data frame, -1 until the first frame arrives. updateRingImage only reads
     * it when connected is true, so the disconnect paths that pass it ignore its value.
     */
    private int okDai = -1;
    /**
     * Read from preferences in initData. It selects the rows for the end-of-game query, the target
     * of the over command and disconnects, and the sn field of the upload.
     */
    private String ringCode = "";
    /**
     * time, score and startTime are overwritten from the data object of the page's code 3 message.
     * They feed both the upload parameters and the result dialog.
     */
    private int time = 0;
    private int score = 0;
    /**
     * Result strings taken from the server response, or "0" each when status is not 1.
     * showOverTrainDialog prints them.
     */
    private String pinfen = "";
    private String sleep = "";
    private String sdfs = "";
    /**
     * Defaults to the moment the activity object was created, in seconds since the epoch. It is
     * kept when the page's end message carries no data object.
     */
    private long startTime = System.currentTimeMillis() / 1000;

    /**
     * Created in initData only if absent, and stopped, cleared and nulled in onDestroy.
     */
    private OneCmdTimerTask oneCmdTimerTask;
    private OverTimerTask overTimerTask;
    private String token = "";

    private ReadyPageCloseListener readyPageCloseListener;

    /**
     * Background looper thread named RING_LOOPER. It runs the per-frame inserts and the
     * end-of-game aggregation one message at a time, off the main thread.
     */
    private HandlerThread ringDataHandlerThread = null;
    private RingDataHandler ringDataHandler;

    private DbDataDao basicDataDao;
    /**
     * Holds the rows handed over by the most recent 888 message.
     */
    private ArrayList<DBDataBean> dataBeanLists = new ArrayList<>();
    /**
     * Per-column accumulators that the 888 handler fills with comma-separated text.
     * deleteStringBuildData empties them in initView, after any parsed upload response, and in
     * onDestroy.
     */
    private StringBuilder linerrays = new StringBuilder();
    private StringBuilder line_medrrays = new StringBuilder();
    private StringBuilder amprrays = new StringBuilder();
    private StringBuilder deltarrays = new StringBuilder();
    private StringBuilder thetarrays = new StringBuilder();
    private StringBuilder low_alpharrays = new StringBuilder();
    private StringBuilder high_alpharrays = new StringBuilder();
    private StringBuilder low_betarrays = new StringBuilder();
    private StringBuilder high_betarrays = new StringBuilder();
    private StringBuilder intenserrays = new StringBuilder();

    /**
     * Accumulators for the *_basic columns, which insertDataToDb fills from each frame's
     * *_websocketdata values. sleeprrays is read from extend1.
     */
    private StringBuilder delta_basicrrays = new StringBuilder();
    private StringBuilder theta_basicrrays = new StringBuilder();
    private StringBuilder low_alpha_basicrrays = new StringBuilder();
    private StringBuilder high_alpha_basicrrays = new StringBuilder();
    private StringBuilder low_beta_basicrrays = new StringBuilder();
    private StringBuilder high_beta_basicrrays = new StringBuilder();
    private StringBuilder low_gamma_basic_basicrrays = new StringBuilder();
    private StringBuilder middle_gamma_basicrrays = new StringBuilder();
    private StringBuilder sleeprrays = new StringBuilder();

    private WebSettings webSettings;


    /**
     * Last code sent by the page, -1 until its first message. Once it is 3, parseBigData neither
     * forwards frames to the page nor queues them for storage.
     */
    private int code = -1;

    /**
     * Only logs page events. shouldOverrideUrlLoading defers to the default, which returns false,
     * so the WebView loads every navigation itself.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished: ");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: ");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "lorin拦截url:" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Returning true from onJsAlert tells the WebView the alert was handled, so no native alert
     * dialog appears. The other two callbacks only log the title and the load progress.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.i(TAG, "onJsAlert: ");
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i(TAG, "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "onProgressChanged: " + newProgress);
        }
    };

    /**
     * Exposed to the page as android.android_message. WebView calls JavascriptInterface methods on
     * a background thread, which is why the code 0 branch switches to the UI thread before
     * touching views. For example {"code":3,"data":{"duration":120,"startTime":1000,"score":5}}
     * sets time 120, startTime 1000 and score 5, then ends the session. Parse errors are only
     * logged, and the return value is always an empty string.
     */
    @JavascriptInterface
    public String android_message(String data) {
        Log.i(TAG, "android_message: "+data);

        try {
            JSONObject jsonObject = new JSONObject(data);

            // If the key is absent, code keeps its previous value, and the checks below test that
            // value.
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
            // Code 0 makes the back image visible and answers the page with {"code":0}.
            if (code == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataBindingUtil.backImg.setVisibility(View.VISIBLE);
                        sendStartGameToH5();
                    }
                });
            }
            if (code == 3) {//游戏结束
                // A missing data object leaves the defaults in place. A data object that lacks
                // duration, startTime or score throws JSONException. The catch below then skips
                // both the over command and the upload.
                if (jsonObject.has("data")) {
                    JSONObject gameData = jsonObject.getJSONObject("data");
                    time = gameData.getInt("duration");
                    startTime = gameData.getLong("startTime");
                    score = gameData.getInt("score");
                }
                // The over command goes to the ring first. The stored rows are then queried and
                // queued for upload, both on this bridge thread.
                sendOverCmd();
                sendDataTOHttp();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    /**
     * Builds the reply {"code":0} for the page. It must run on the UI thread, because toH5Data
     * calls into the WebView.
     */
    private void sendStartGameToH5() {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("code", 0);
            toH5Data(jsonOb);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Calls window.listenFromNative in the page. The JSONObject's text is spliced into the script
     * as an object literal, and JSON.stringify turns it back into a string. So
     * {"code":1,"data":40} reaches the page as the string '{"code":1,"data":40}'.
     * evaluateJavascript must be called on the UI thread, and the callback only logs what the
     * script returns.
     */
    private void toH5Data(JSONObject jsonOb) {
        dataBindingUtil.webview.evaluateJavascript("javascript:window.listenFromNative(JSON.stringify(" + jsonOb + "))", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.i(TAG, "android_message onReceiveValue: " + s);
            }
        });
    }

    /**
     * Loads the game page and registers this activity as the JavaScript object that the page uses
     * to reach android_message.
     */
    private void initWebview() {

        dataBindingUtil.webview.loadUrl("https://g.vendor.example/app_games/jellyfish/");

        // The page reaches android_message under the name android. Changing the name cuts off
        // every message from the page to the app.
        dataBindingUtil.webview.addJavascriptInterface(SjfkTrainActivity.this, "android");//添加js监听 这样html就能调用客户端

        dataBindingUtil.webview.setWebChromeClient(webChromeClient);
        dataBindingUtil.webview.setWebViewClient(webViewClient);
        dataBindingUtil.webview.setClickable(true);
        dataBindingUtil.webview.setEnabled(false);

        // JavaScript has to be enabled both for the game and for the android bridge object.
        // LOAD_NO_CACHE makes every session fetch the page from the network instead of a cached
        // copy.
        webSettings = dataBindingUtil.webview.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);//设置支持缩放
        webSettings.setBuiltInZoomControls(true);//启用内置缩放

    }

    /**
     * Reads every stored row for ringCode and hands the list to the ring data thread as message
     * 888, where it is joined and uploaded. The cast requires getBasicData to return an ArrayList.
     * putParcelableArrayList requires DBDataBean to be Parcelable.
     */
    private void sendDataTOHttp() {
        Log.i(TAG, "backDialog: sendDataTOHttp:");

        ArrayList<DBDataBean> basicDataList = (ArrayList<DBDataBean>) basicDataDao.getBasicData(ringCode);
        Log.d(TAG, "RingDataHandler 查询并发送的列表大小: " + basicDataList.size());

        Message msg = ringDataHandler.obtainMessage();
        // In RingDataHandler, 888 selects the aggregate-and-upload case and 666 the per-frame
        // insert.
        msg.what = 888;
        Bundle b = new Bundle();
        b.putParcelableArrayList("basic_data_info_list", basicDataList);
        msg.setData(b);
        ringDataHandler.sendMessage(msg);

    }

    /**
     * Back never leaves the screen directly. It opens the confirm-exit dialog and returns true to
     * consume the key, while other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showOkExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties the accumulators so the first upload starts from blank strings.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        deleteStringBuildData();
    }

    /**
     * Resets both flags, loads the page, reads the token and ringCode from preferences, and builds
     * the dialogs before wiring the back image. It then registers the receiver and creates the
     * timers, the DAO and the looper thread.
     */
    @Override
    protected void initData() {
        isExit = false;
        isBleException = false;

        readyPageCloseListener = new ReadyPageCloseListener(this);
        initWebview();
        token = SharedPreferencesUtil.getLoginToken(MyApplication.getInstance());
        ringCode = SharedPreferencesUtil.getRingCode(MyApplication.getInstance());

        initDialog();
        // The back image opens the same confirm-exit dialog as the Back key, wired through
        // ToolUtil.throttleClick.
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showOkExitDialog();
            }
        });


        //注册广播 接收数据
        regisBroadCastRecerver();
        // Each timer task is created only when missing. onDestroy stops and nulls both.
        if (oneCmdTimerTask == null) {
            oneCmdTimerTask = new OneCmdTimerTask(MyApplication.getInstance());
        }
        if (overTimerTask == null) {
            overTimerTask = new OverTimerTask(MyApplication.getInstance());
        }
        bleRingOperator = BleRingOperator.getInstance(MyApplication.getInstance());
        basicDataDao = MyApplication.getInstance().getDB().dbDataDao();
        // Clearing the table at session start means the end-of-game query returns only frames
        // stored during this session.
        basicDataDao.deleteAll();
        // The handler is bound to this thread's looper, so handleMessage runs there, one message
        // at a time in the order sent.
        ringDataHandlerThread = new HandlerThread("RING_LOOPER");
        ringDataHandlerThread.start();
        ringDataHandler = new RingDataHandler(ringDataHandlerThread.getLooper(), SjfkTrainActivity.this);

    }

    /**
     * Runs on the ring data thread for message 666 and inserts one row per frame. The slots are
     * positional. The 666 handler passes the frame's *_websocketdata values into the *_basic
     * slots, att as line, med as line_med, and the derived relax value into intense. So the
     * *_basic columns carry the websocketdata readings.
     */
    private void insertDataToDb(String token, String sn, String delta_basic, String theta_basic, String low_alpha_basic,
                                String high_alpha_basic, String low_beta_basic, String high_beta_basic, String low_gamma_basic,
                                String middle_gamma_basic, String theta, String high_beta, String line_med,
                                String amp, String high_alpha, String line, String low_beta, String delta,
                                String low_alpha, String intense, String sleepIndex) {

        DBDataBean dbDataBean = new DBDataBean();

        dbDataBean.sn = sn;
        dbDataBean.amp = amp;
        dbDataBean.delta = delta;
        dbDataBean.delta_basic = delta_basic;
        dbDataBean.high_alpha = high_alpha;
        dbDataBean.high_alpha_basic = high_alpha_basic;
        dbDataBean.high_beta = high_beta;
        dbDataBean.high_beta_basic = high_beta_basic;
        dbDataBean.intense = intense;
        dbDataBean.line = line;
        dbDataBean.line_med = line_med;
        dbDataBean.low_alpha = low_alpha;
        dbDataBean.low_alpha_basic = low_alpha_basic;
        dbDataBean.low_beta = low_beta;
        dbDataBean.low_beta_basic = low_beta_basic;
        dbDataBean.low_gamma_basic = low_gamma_basic;
        dbDataBean.middle_gamma_basic = middle_gamma_basic;
        dbDataBean.theta = theta;
        dbDataBean.theta_basic = theta_basic;
        dbDataBean.token = token;
        // extend1 carries the sleep index, which the 888 handler reads back into sleeprrays.
        // extend2 and extend3 are stored empty.
        dbDataBean.extend1 = sleepIndex + "";
        dbDataBean.extend2 = "";
        dbDataBean.extend3 = "";


        Log.i(TAG, "RingDataHandler_handleMessage  插入到数据库: 和谐度：" + amp + "__专注力：" + line + "__放松度：" + line_med + "__睡眠指数" + sleepIndex);
        basicDataDao.insertAll(dbDataBean);

    }

    /**
     * Posts the joined column strings with the token, then decides from the response which dialog
     * to show or whether to finish. The parameters share their names with the StringBuilder fields
     * and shadow them. Inside this method and its callbacks, linerrays and the others are
     * therefore the String snapshots, and these are what the retry in onError sends again.
     */
    private void overHttpData(String linerrays, String line_medrrays, String amprrays, String deltarrays, String thetarrays,
                              String low_alpharrays, String high_alpharrays, String low_betarrays, String high_betarrays, String intenserrays,
                              String delta_basicrrays, String theta_basicrrays, String low_alpha_basicrrays, String high_alpha_basicrrays, String low_beta_basicrrays,
                              String high_beta_basicrrays, String low_gamma_basic_basicrrays, String middle_gamma_basicrrays, String sleeprrays) {

        // The map is raw, so train_level can be stored as an int next to String values. The keys
        // are the field names of the request.
        Map paramms = new HashMap<>();
        paramms.put("line", linerrays);//专注力
        paramms.put("relax_line", line_medrrays);//放松度
        paramms.put("amp", amprrays);//和谐度
        paramms.put("delta", deltarrays);//Delta
        paramms.put("theta", thetarrays);//Theta
        paramms.put("low_alpha", low_alpharrays);//Low Alpha
        paramms.put("high_alpha", high_alpharrays);//High Alpha
        paramms.put("low_beta", low_betarrays);//Low Beta
        paramms.put("high_beta", high_betarrays);//High Beta
        paramms.put("delta_basic", delta_basicrrays);//Delta基值
        paramms.put("theta_basic", theta_basicrrays);//Theta基值
        paramms.put("low_alpha_basic", low_alpha_basicrrays);//Low Alpha基值
        paramms.put("high_alpha_basic", high_alpha_basicrrays);//High Alpha基值
        paramms.put("low_beta_basic", low_beta_basicrrays);//Low Beta基值
        paramms.put("high_beta_basic", high_beta_basicrrays);//High Beta基值
        paramms.put("low_gamma_basic", low_gamma_basic_basicrrays);//Low Gama基值
        paramms.put("middle_gamma_basic", middle_gamma_basicrrays);//Middle Gama基值

        // sn here is the ring code from preferences, not the device name stored in each row. type
        // is always the literal "4".
        paramms.put("sn", ringCode);
        paramms.put("type", "4");

        // created_at and time come from the page's end message when it had a data object.
        // train_level is the game score.
        paramms.put("created_at", startTime + "");
        paramms.put("time", time + "");
        paramms.put("sleep_line", sleeprrays + "");
        paramms.put("train_level", score);

        Log.i(TAG, "overHttpData:time-- " + time);

        Log.i(TAG, "overHttpData: " + paramms.toString());

        // A new service proxy is created on every call, each retry included.
        RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);

        // The request runs on the IO scheduler and the result is observed on the main thread. That
        // is what lets onNext and onError show dialogs and call finish.
        retrofitService.toAddDataBodyForPost(token, paramms)
                .subscribeOn(Schedulers.io())//在io线程发起请求
                .observeOn(AndroidSchedulers.mainThread())//订阅者回到主线程
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "overHttpData onSubscribe: " + d.toString());

                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        try {
                            // The Gson JsonObject is re-parsed as org.json. A missing status or
                            // msg throws JSONException, which is only logged. In that case no
                            // dialog appears and neither the table nor the accumulators are
                            // cleared.
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "overHttpData onNext: " + jsonObject.toString() + "__" + isExit + "__" + isBleException);

                            int status = jsonObj.getInt("status");
                            String msg = jsonObj.getString("msg");
                            // "data" is read only when status is 1, so a rejection without a
                            // "data" object still reaches the else branch.
                            if (status == 1) {
                                JSONObject data = jsonObj.getJSONObject("data");
                                String relax_score = data.getString("relax_score");//放松度评分
                                String depth_proportion = data.getString("depth_proportion");//睡眠深度百分比
                                String sleep_index = data.getString("sleep_index");//睡眠指数

                                // These three strings are what the result dialog prints.
                                pinfen = relax_score;
                                sleep = sleep_index;
                                sdfs = depth_proportion;//睡眠深度百分比

                                // Each of the three flag combinations below closes the other
                                // dialogs and shows the result dialog. When isExit and
                                // isBleException are both true, no branch matches and the dialogs
                                // stay as they are.
                                if (!isExit && !isBleException) {//正常结束
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    showOverTrainDialog();


                                } else if (isExit && !isBleException) {//点击确定退出//正常退出
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();

                                    showOverTrainDialog();


                                } else if (!isExit && isBleException) {//非正常退出
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    showOverTrainDialog();


                                }

                            } else {
                                // On any other status the three results show as 0. A normal end
                                // still shows the result dialog, and a confirmed exit finishes at
                                // once. Any case with isBleException set leaves the open dialogs
                                // as they are.
                                pinfen = "0";
                                sleep = "0";
                                sdfs = "0";

                                if (!isExit && !isBleException) {//正常结束
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    showOverTrainDialog();


                                } else if (isExit && !isBleException) {//点击确定退出

                                    finish();

                                }
                            }

                            // Runs after every parsed response, whatever the status. A later
                            // upload therefore starts from an empty table and blank accumulators.
                            basicDataDao.deleteAll();
                            deleteStringBuildData();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Any request failure opens the nonetwork dialog from
                    // MyDialog.nonCancelDialog. OK sends the same strings again, and Cancel closes
                    // the other dialogs and finishes. Each failed retry opens a new dialog of its
                    // own.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        {
                            Dialog nonetworkDialog = MyDialog.nonCancelDialog(SjfkTrainActivity.this, R.layout.nonetwork_dialog);
                            nonetworkDialog.show();
                            View okButton = nonetworkDialog.findViewById(R.id.okButton);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nonetworkDialog.dismiss();
                                    // Sends the captured parameter strings again, not the current
                                    // fields, so the retry carries exactly what the first attempt
                                    // sent.
                                    overHttpData(linerrays, line_medrrays, amprrays, deltarrays, thetarrays,
                                            low_alpharrays, high_alpharrays, low_betarrays, high_betarrays, intenserrays,
                                            delta_basicrrays, theta_basicrrays, low_alpha_basicrrays, high_alpha_basicrrays, low_beta_basicrrays,
                                            high_beta_basicrrays, low_gamma_basic_basicrrays, middle_gamma_basicrrays, sleeprrays);
                                }
                            });

                            View cancelButton = nonetworkDialog.findViewById(R.id.cancelButton);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nonetworkDialog.dismiss();
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    finish();

                                }
                            });

                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Listens for the ring actions broadcast inside the app and for the system Bluetooth state
     * change. RECEIVER_NOT_EXPORTED accepts the custom actions only from within the app, while the
     * system's ACTION_STATE_CHANGED is still delivered. Because no handler is given, onReceive
     * runs on the main thread.
     */
    private void regisBroadCastRecerver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TRAINMAP_DEVICE_RING_POWER_CLOSE"); //关机广播
        intentFilter.addAction("TRAINMAP_RING_POWER_ACTION_BROCAST");//电量广播
        intentFilter.addAction("TRAINMAP_RING_BIGDATA_BROCAST");//大包数据
        intentFilter.addAction("TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST");//关闭指令，设备回应的指令
        intentFilter.addAction("TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST");//发送关闭指令，超时无回应的广播
        intentFilter.addAction("TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST");//给设备发送停止数据帧的指令没有回应
        intentFilter.addAction("TRAINMAP_DEVICE_DISCONNECT_ACTION");//设备断开广播

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Every action goes to parseBigData, which dispatches on the action string.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parseBigData(intent);
        }
    };


    /**
     * Connected with okdai 0 shows the okdai image and hides nookdaiImg. Connected with any other
     * okdai shows the nodai image and shows nookdaiImg. Disconnected ignores okdai, shows the
     * disconnect image and hides nookdaiImg.
     */
    private void updateRingImage(boolean isconnected, int okdai) {
        if (isconnected) {
            if (okdai == 0) {//okdai连接上
                dataBindingUtil.detailWearView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ring_okdai_img));
                dataBindingUtil.nookdaiImg.setVisibility(View.GONE);
            } else {//okDai脱离
                dataBindingUtil.detailWearView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.nodai_img));
                dataBindingUtil.nookdaiImg.setVisibility(View.VISIBLE);
            }
        } else {//断开链接

            dataBindingUtil.detailWearView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.disconnectdai_img));
            dataBindingUtil.nookdaiImg.setVisibility(View.GONE);

        }
    }

    /**
     * Runs on the main thread for every received action. The power-off, disconnect and
     * Bluetooth-turning-off cases follow one pattern. Each sends {"code":-1} to the page, sets
     * isBleException, stops both timers, restarts the over timer through sendOverCmd, shows the
     * ring as disconnected and opens one dialog. It then sends the disconnect command and drops
     * the link 500 ms later.
     */
    private void parseBigData(Intent intent) {

        String action = intent.getAction();

        if ("TRAINMAP_DEVICE_RING_POWER_CLOSE".equals(action)) {//关机广播
            String bleName = intent.getStringExtra("bleName");
            int thisOneRingtype = intent.getIntExtra("type", 0);
            Log.i(TAG, "OneCmdTimerTask 脑机关机响应广播: " + bleName);

            JSONObject jsonObject = new JSONObject();
            try {
                // The page receives {"code":-1}, the same message the confirm-exit dialog sends
                // when a network is available.
                jsonObject.put("code", -1);
                toH5Data(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isBleException = true;
            if (overTimerTask != null) {
                // Both timers are stopped first. sendOverCmd then starts the over timer again with
                // 14 and the ring code.
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            sendOverCmd();

            updateRingImage(false, okDai);


            // The power-off dialog opens only when the Bluetooth-off dialog is not already
            // showing.
            if (offbleswitchDialog != null) {
                if (!offbleswitchDialog.isShowing()) {
                    showPoweroffDialog();
                }
            }

            //断开
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            // postDelayed on the WebView runs the link drop on the main thread, 500 ms after the
            // disconnect command was sent.
            dataBindingUtil.webview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));

                }
            }, 500);
        } else if ("TRAINMAP_DEVICE_DISCONNECT_ACTION".equals(action)) {//设备断开
            // Unlike the power-off case, the timers are stopped before the flag is set and the
            // page is told, and sendOverCmd follows the dialog changes.
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }

            isBleException = true;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", -1);
                toH5Data(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The disconnect dialog opens only when neither the power-off nor the Bluetooth-off
            // dialog is showing. The two dismiss calls below then close whichever of those was up.
            // After this branch, at most the disconnect dialog remains.
            if (powerOffDialog != null) {
                if (!powerOffDialog.isShowing()) {
                    if (offbleswitchDialog != null) {
                        if (!offbleswitchDialog.isShowing()) {
                            showDisconnectDialog();
                        }
                    }

                }
            }

            disMissPowerOffDialog();
            disMissOffBleSwitchDialog();
            updateRingImage(false, okDai);


            sendOverCmd();

            //断开
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.webview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));

                }
            }, 500);

        } else if ("TRAINMAP_RING_POWER_ACTION_BROCAST".equals(action)) {//电量广播
            String bleName = intent.getStringExtra("bleName");
            int thisOneRingtype = intent.getIntExtra("type", 0);
            int ringPower = intent.getIntExtra("ringPower", 0);
            Log.i(TAG, "OneCmdTimerTask 脑环电量响应广播: " + bleName + "__电量:" + ringPower);

            // Values above 100 change neither the text nor the icon. A value of 0 sets the text to
            // 0% but matches no icon range, so the previous icon stays.
            if (ringPower <= 100) {
                Log.i(TAG, "大包数据 广播接收到数据 电量 : " + ringPower);
                dataBindingUtil.powerText.setText(ringPower + "%");
            }

            // The icons mostly step every ten points, but 50 to 69 share game_power5. For example,
            // 19 picks game_power9, 55 picks game_power5, and exactly 100 picks game_power1.
            if (ringPower > 0 && ringPower < 20) {    //     游戏电量20%以下的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power9));
            } else if (ringPower >= 20 && ringPower < 30) {  //   游戏电量20-30%的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power8));
            } else if (ringPower >= 30 && ringPower < 40) {     //        游戏电量30%-40%的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power7));
            } else if (ringPower >= 40 && ringPower < 50) {//40-50%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power6));
            } else if (ringPower >= 50 && ringPower < 70) {    //      游戏电量50-70%的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power5));
            } else if (ringPower >= 70 && ringPower < 80) {//     游戏电量70-80%标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power4));
            } else if (ringPower >= 80 && ringPower < 90) { //   游戏电量80-90%的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power3));
            } else if (ringPower >= 90 && ringPower < 100) {   //   游戏电量90-100%的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power2));
            } else if (ringPower == 100) {   //   游戏电量100%的标识
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power1));
            }
        } else if ("TRAINMAP_RING_BIGDATA_BROCAST".equals(action)) {// 大包数据
            int thisOneRingtype = intent.getIntExtra("type", 0);
            // Any missing extra defaults to 0.
            int delta_websocketdata = intent.getIntExtra("delta_websocketdata", 0);
            int theta_websocketdata = intent.getIntExtra("theta_websocketdata", 0);
            int low_alpha_websocketdata = intent.getIntExtra("low_alpha_websocketdata", 0);
            int high_alpha_websocketdata = intent.getIntExtra("high_alpha_websocketdata", 0);
            int low_beta_websocketdata = intent.getIntExtra("low_beta_websocketdata", 0);
            int high_beta_websocketdata = intent.getIntExtra("high_beta_websocketdata", 0);
            int low_gamma_websocketdata = intent.getIntExtra("low_gamma_websocketdata", 0);
            int middle_gamma_websocketdata = intent.getIntExtra("middle_gamma_websocketdata", 0);

            // Stored in the field, so later disconnect paths and updateRingImage see the latest
            // value.
            okDai = intent.getIntExtra("okDai", 0);
            int att = intent.getIntExtra("att", 0);
            int med = intent.getIntExtra("med", 0);
            int sleepIndex = intent.getIntExtra("sleep", 0);

            int delta = intent.getIntExtra("delta", 0);
            int theta = intent.getIntExtra("theta", 0);
            int low_alpha = intent.getIntExtra("low_alpha", 0);
            int high_alpha = intent.getIntExtra("high_alpha", 0);
            int low_beta = intent.getIntExtra("low_beta", 0);
            int high_beta = intent.getIntExtra("high_beta", 0);
            int low_gamma = intent.getIntExtra("low_gamma", 0);
            int middle_gamma = intent.getIntExtra("middle_gamma", 0);
            int amp = intent.getIntExtra("amp", 0);
            BleDevice bleDevice = intent.getParcelableExtra("bledevice");

            // The zeroing also reaches the page message and the derived relax value below: med 0
            // gives a relax value of 100.
            if (okDai != 0) {//脱离了okDai，采集的专注力值和放松度值有问题，需要置为0处理
                att = 0;
                med = 0;
            }
            updateRingImage(true, okDai);

            // BasicData only bundles this frame's values. Its getters feed both the page message
            // and the 666 message.
            BasicData curBasicData = new BasicData();
            curBasicData.setBleDevice(bleDevice);
            curBasicData.setDelta_websocketdata(delta_websocketdata);
            curBasicData.setTheta_websocketdata(theta_websocketdata);
            curBasicData.setLow_alpha_websocketdata(low_alpha_websocketdata);
            curBasicData.setHigh_alpha_websocketdata(high_alpha_websocketdata);
            curBasicData.setLow_beta_websocketdata(low_beta_websocketdata);
            curBasicData.setHigh_beta_websocketdata(high_beta_websocketdata);
            curBasicData.setLow_gamma_websocketdata(low_gamma_websocketdata);
            curBasicData.setMiddle_gamma_websocketdata(middle_gamma_websocketdata);
            curBasicData.setOkDai(okDai);
            curBasicData.setAtt(att);
            curBasicData.setMed(med);
            curBasicData.setDelta(delta);
            curBasicData.setTheta(theta);
            curBasicData.setLow_alpha(low_alpha);
            curBasicData.setHigh_alpha(high_alpha);
            curBasicData.setLow_beta(low_beta);
            curBasicData.setHigh_beta(high_beta);
            curBasicData.setLow_gamma(low_gamma);
            curBasicData.setMiddle_gamma(middle_gamma);
            curBasicData.setAmp(amp);
            curBasicData.setSleep(sleepIndex);


            // code is written on the bridge thread and read here on the main thread. The check
            // also gates queuing the frame for storage, not only the message to the page.
            if (code != 3) {//一旦结束就不能再发送

                // parseBigData already runs on the main thread, so runOnUiThread executes this
                // block immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", 1);
                            jsonObject.put("data", curBasicData.getMed());

                            Log.i(TAG, "parseBigData:脑波值： " + curBasicData.getMed());
                            toH5Data(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // bleDevice comes from the bledevice extra, and its name becomes the sn of the
                // stored row.
                Log.i(TAG, "有数据帧 " + bleDevice.getName() + "__" + med);
                // Squares med's distance from 100 and divides by 100 with integer division. med 40
                // gives 60*60/100 = 36, med 95 gives 25/100 = 0, and med 0 gives 100. The result
                // travels as anxietyValue and lands in the intense column.
                int relaxValue = (100 - curBasicData.getMed()) * (100 - curBasicData.getMed()) / 100;
                handerSendData(token, bleDevice.getName(), curBasicData.getDelta_websocketdata() + "", curBasicData.getTheta_websocketdata() + "",
                        curBasicData.getLow_alpha_websocketdata() + "", curBasicData.getHigh_alpha_websocketdata() + "", curBasicData.getLow_beta_websocketdata() + "",
                        curBasicData.getHigh_beta_websocketdata() + "", curBasicData.getLow_gamma_websocketdata() + "", curBasicData.getMiddle_gamma_websocketdata() + "",
                        curBasicData.getTheta() + "", curBasicData.getHigh_beta() + "", curBasicData.getMed() + "",
                        curBasicData.getAmp() + "", curBasicData.getHigh_alpha() + "", curBasicData.getAtt() + "",
                        curBasicData.getLow_beta() + "", curBasicData.getDelta() + "", curBasicData.getLow_alpha() + "",
                        relaxValue + "", curBasicData.getSleep() + "");
            }

        } else if ("TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST".equals(action)) {//关闭指令
            // The ring answered the close command. Both timers stop and the ring is disconnected
            // in the same two steps, with no flag or dialog change.
            Log.i(TAG, "overTimerTask: 关闭脑控的响应");
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }

            //断开
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.webview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));

                }
            }, 500);

        } else if ("TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST".equals(action)) {//发送关闭指令，超时无回应
            // Handled exactly like a confirmed close: timers stop and the ring is disconnected in
            // two steps.
            Log.i(TAG, "overTimerTask: 关闭脑控超时无应答");
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }

            //断开
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.webview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));

                }
            }, 500);
        } else if ("TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST".equals(action)) {//关闭数据帧,超时无响应

            // The only failure that restarts the over timer, with the same 14 and ring code,
            // instead of disconnecting. The one-command timer stays stopped.
            Log.i(TAG, "overTimerTask: 关闭数据帧超时无应答");
            if (overTimerTask != null) {
                overTimerTask.stop();
                overTimerTask.start(14, ringCode);
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Only STATE_TURNING_OFF acts, and the other states are only logged. A missing extra
            // defaults to 0, which matches no case.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.i(TAG, "TimerTask 蓝牙开关已关闭: ");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -1);
                        toH5Data(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    isBleException = true;
                    if (overTimerTask != null) {
                        overTimerTask.stop();
                    }
                    if (oneCmdTimerTask != null) {
                        oneCmdTimerTask.stop();
                    }


                    updateRingImage(false, okDai);

                    // Opens the Bluetooth-off dialog unless the power-off dialog is already
                    // showing.
                    if (powerOffDialog != null) {
                        if (!powerOffDialog.isShowing()) {
                            showOffBleSwitchDialog();
                        }
                    }

                    sendOverCmd();
                    //断开
                    bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                    dataBindingUtil.webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));

                        }
                    }, 500);


                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.i(TAG, "蓝牙开关已打开: ");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i(TAG, "蓝牙开关正在打开: ");
                    break;
                case BluetoothAdapter.STATE_OFF:

                    Log.i(TAG, "蓝牙开关正在关闭: ");
                    break;


            }
        }

    }

    /**
     * Builds all five dialogs and wires their buttons. The show and dismiss helpers do nothing
     * until this has run.
     */
    private void initDialog() {

        // The result dialog's single button calls readyPageCloseListener.toExit(true) and then
        // finishes.
        overTrainDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.over_sjfktrain_dialog);
        View ok_dismiss = overTrainDialog.findViewById(R.id.ok_dismiss);
        ok_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOverTrainDialog();
                readyPageCloseListener.toExit(true);
                finish();
            }
        });

        okExitDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.okexit_dialog);
        View cancelBtn = okExitDialog.findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOkExitDialog();
            }
        });
        // Confirming sets isExit and sends the over command. With a network it sends {"code":-1}
        // to the page and keeps the screen open; the upload starts only from android_message when
        // the page later sends code 3. Without a network it finishes at once and nothing is
        // uploaded.
        View okbutton = okExitDialog.findViewById(R.id.okButton);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //执行关闭指令 出结果
                disMissOkExitDialog();
                readyPageCloseListener.toExit(true);
                isExit = true;
                sendOverCmd();

                boolean networkConnected = ToolUtil.isNetworkConnected(SjfkTrainActivity.this);
                if (networkConnected) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -1);
                        toH5Data(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }
        });

        // The power-off, disconnect and Bluetooth-off dialogs each finish the activity from their
        // one button. The power-off and Bluetooth-off buttons also close the exit dialog.
        powerOffDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.poweroff_dialog);
        View poweroff_ok_dismiss = powerOffDialog.findViewById(R.id.ok_dismiss);
        poweroff_ok_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPowerOffDialog();
                disMissOkExitDialog();
                finish();
            }
        });


        disConnectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.disconnect_dialog);

        View disconnect_ok_dismiss = disConnectDialog.findViewById(R.id.ok_dismiss);
        disconnect_ok_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissDisconnectDialog();
                finish();

            }
        });

        offbleswitchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.offbleswitch_dialog);
        View switch_ok_dismiss = offbleswitchDialog.findViewById(R.id.ok_dismiss);
        switch_ok_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOffBleSwitchDialog();
                disMissOkExitDialog();
                finish();

            }
        });

    }


    /**
     * Starts the over timer with 14 and the ring code. It dereferences overTimerTask, so it needs
     * initData to have run and onDestroy not yet to have nulled the task.
     */
    private void sendOverCmd() {
        overTimerTask.start(14, ringCode);
    }

    /**
     * Each show and dismiss helper below has the same shape. It does nothing when the dialog was
     * never built or is already in the requested state.
     */
    private void disMissDisconnectDialog() {
        if (disConnectDialog != null) {
            if (disConnectDialog.isShowing()) {
                disConnectDialog.dismiss();
            }
        }
    }

    private void showDisconnectDialog() {
        if (disConnectDialog != null) {
            if (!disConnectDialog.isShowing()) {
                disConnectDialog.show();
            }
        }
    }

    private void disMissPowerOffDialog() {
        if (powerOffDialog != null) {
            if (powerOffDialog.isShowing()) {
                powerOffDialog.dismiss();
            }
        }
    }

    private void showPoweroffDialog() {
        if (powerOffDialog != null) {
            if (!powerOffDialog.isShowing()) {
                powerOffDialog.show();
            }
        }
    }

    private void disMissOffBleSwitchDialog() {
        if (offbleswitchDialog != null) {
            if (offbleswitchDialog.isShowing()) {
                offbleswitchDialog.dismiss();
            }
        }
    }

    private void showOffBleSwitchDialog() {
        if (offbleswitchDialog != null) {
            if (!offbleswitchDialog.isShowing()) {
                offbleswitchDialog.show();
            }
        }
    }

    private void disMissOkExitDialog() {
        if (okExitDialog != null) {
            if (okExitDialog.isShowing()) {
                okExitDialog.dismiss();

            }
        }
    }

    private void showOkExitDialog() {
        if (okExitDialog != null) {
            if (!okExitDialog.isShowing()) {
                okExitDialog.show();

            }
        }
    }

    private void disMissOverTrainDialog() {
        if (overTrainDialog != null) {
            if (overTrainDialog.isShowing()) {
                overTrainDialog.dismiss();

            }
        }
    }

    /**
     * Returns early once the activity is finishing, because a dialog cannot be shown on a
     * finishing activity's window. If the dialog is already showing, its texts are not refreshed.
     * The texts are filled right after show(): score 5 reads "Lv. 5/9", and sdfs "35" reads "35%".
     */
    private void showOverTrainDialog() {
        if (isFinishing()) return;
        if (overTrainDialog != null) {
            if (!overTrainDialog.isShowing()) {
                overTrainDialog.show();

                TextView level_text = overTrainDialog.findViewById(R.id.level_text);
                TextView time_text = overTrainDialog.findViewById(R.id.time_text);
                TextView pinfen_text = overTrainDialog.findViewById(R.id.pinfen_text);
                TextView sleep_text = overTrainDialog.findViewById(R.id.sleep_text);
                TextView sdfs_text = overTrainDialog.findViewById(R.id.sdfs_text);
                level_text.setText("Lv. " + score + "/9");
                time_text.setText(ToolUtil.timeToms(time, 3) + "");
                pinfen_text.setText(pinfen + "");
                sleep_text.setText(sleep + "");
                sdfs_text.setText(sdfs + "%");


            }
        }
    }

    /**
     * Besides returning the layout, puts the window into sticky immersive full screen with both
     * system bars hidden. On Android 9 and later it also lets content extend into the display
     * cutout on the short edges.
     */
    @Override
    protected int getLayoutId() {

        int mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(mUIFlag);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//内容延伸到刘海区显示
        }
        getWindow().setAttributes(lp);
        return R.layout.sjfk_train_activity;
    }

    /**
     * Releases in order: the flags, the receiver, both timers (stopped, pending messages removed,
     * then nulled), the ring connection and devices, the stored rows, pending ring-data messages,
     * the looper thread and the accumulators.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isBleException = false;
        isExit = false;

        SjfkActivity.isJumpTrained = false;
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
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
        bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));
        bleRingOperator.setAllDeviceNull();
        basicDataDao.deleteAll();

        if (ringDataHandler != null) {
            ringDataHandler.removeCallbacksAndMessages(null);
        }
        // Pending messages were removed just above, and quit() then ends the looper so the thread
        // can exit.
        if (ringDataHandlerThread != null) {
            ringDataHandlerThread.quit();
        }

        deleteStringBuildData();
    }

    /**
     * Empties all nineteen accumulators in place and keeps the StringBuilder objects themselves.
     */
    private void deleteStringBuildData() {
        linerrays.delete(0, linerrays.length());//专注力
        line_medrrays.delete(0, line_medrrays.length());//放松度
        amprrays.delete(0, amprrays.length());//和谐值
        deltarrays.delete(0, deltarrays.length());//Delta
        thetarrays.delete(0, thetarrays.length());//Theta
        low_alpharrays.delete(0, low_alpharrays.length());//Low Alpha
        high_alpharrays.delete(0, high_alpharrays.length());//High Alpha
        low_betarrays.delete(0, low_betarrays.length());//Low Beta
        high_betarrays.delete(0, high_betarrays.length());//High Beta
        intenserrays.delete(0, intenserrays.length());//High Gama
        delta_basicrrays.delete(0, delta_basicrrays.length());
        theta_basicrrays.delete(0, theta_basicrrays.length());
        low_alpha_basicrrays.delete(0, low_alpha_basicrrays.length());
        high_alpha_basicrrays.delete(0, high_alpha_basicrrays.length());
        low_beta_basicrrays.delete(0, low_beta_basicrrays.length());
        high_beta_basicrrays.delete(0, high_beta_basicrrays.length());
        low_gamma_basic_basicrrays.delete(0, low_gamma_basic_basicrrays.length());
        middle_gamma_basicrrays.delete(0, middle_gamma_basicrrays.length());
        sleeprrays.delete(0, sleeprrays.length());//睡眠指数
    }

    /**
     * From Android 5.0, replaces a translucent status bar with a solid bar of colorID. It adds the
     * light-status-bar flag to the existing UI flags, so icons are drawn dark, and that flag only
     * takes effect from Android 6.0.
     */
    public void initSystemBar(Context mContext, int colorID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //   21 （安卓版本 5.0） 状态栏颜色
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, colorID));

            View decor = window.getDecorView();
            int ui = decor.getSystemUiVisibility();
            // View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 8192，状态栏文字和图标使用深色
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(ui);

        }

    }

    /**
     * From 5.0, lays the content under a transparent status bar. On 4.4 it sets the
     * translucent-status flag instead, and below 4.4 it does nothing. The setSystemUiVisibility
     * call replaces the existing UI flags rather than adding to them.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // 两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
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
     * Packs one frame into message 666 so the database insert runs on the ring data thread instead
     * of the main thread. The keys must match those read in the 666 case, and the anxietyValue
     * slot carries the relax value.
     */
    private void handerSendData(String token, String sn,
                                String delta_websocketdata, String theta_websocketdata, String low_alpha_websocketdata,
                                String high_alpha_websocketdata, String low_beta_websocketdata, String high_beta_websocketdata,
                                String low_gamma_websocketdata, String middle_gamma_websocketdata,
                                String theta, String high_beta, String line_med, String amp,
                                String high_alpha, String line, String low_beta, String delta,
                                String low_alpha, String anxietyValue, String sleep) {
        Message msg = ringDataHandler.obtainMessage();
        msg.what = 666;
        Bundle bundle = new Bundle();
        bundle.putString("db_token", token);
        bundle.putString("sn", sn);
        bundle.putString("delta_websocketdata", delta_websocketdata);
        bundle.putString("theta_websocketdata", theta_websocketdata);
        bundle.putString("low_alpha_websocketdata", low_alpha_websocketdata);
        bundle.putString("high_alpha_websocketdata", high_alpha_websocketdata);
        bundle.putString("low_beta_websocketdata", low_beta_websocketdata);
        bundle.putString("high_beta_websocketdata", high_beta_websocketdata);
        bundle.putString("low_gamma_websocketdata", low_gamma_websocketdata);
        bundle.putString("middle_gamma_websocketdata", middle_gamma_websocketdata);
        bundle.putString("theta", theta);
        bundle.putString("high_beta", high_beta);
        bundle.putString("line_med", line_med);
        bundle.putString("amp", amp);
        bundle.putString("high_alpha", high_alpha);
        bundle.putString("line", line);
        bundle.putString("low_beta", low_beta);
        bundle.putString("delta", delta);
        bundle.putString("low_alpha", low_alpha);
        bundle.putString("anxietyValue", anxietyValue);
        bundle.putString("sleep", sleep);
        msg.setData(bundle);
        Log.i(TAG, "RingDataHandler: 发送数据amp:" + amp + "__line:" + line + "__line_med:" + line_med);
        ringDataHandler.sendMessage(msg);

    }

    /**
     * Handles messages on the RING_LOOPER thread: 666 inserts one frame, and 888 joins the queried
     * rows into per-column strings and starts the upload. The activity is held weakly, and
     * messages are skipped once it is gone.
     */
    private class RingDataHandler extends Handler {
        private final WeakReference<Activity> mActivityWeak;

        public RingDataHandler(Looper looper, Activity activity) {
            super(looper);
            mActivityWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivityWeak.get();
            if (activity != null) {
                switch (msg.what) {

                    case 666:
                        Bundle data = msg.getData();
                        String db_token = data.getString("db_token");
                        String sn = data.getString("sn");

                        String delta_websocketdata = data.getString("delta_websocketdata");
                        String theta_websocketdata = data.getString("theta_websocketdata");
                        String low_alpha_websocketdata = data.getString("low_alpha_websocketdata");
                        String high_alpha_websocketdata = data.getString("high_alpha_websocketdata");
                        String low_beta_websocketdata = data.getString("low_beta_websocketdata");
                        String high_beta_websocketdata = data.getString("high_beta_websocketdata");
                        String low_gamma_websocketdata = data.getString("low_gamma_websocketdata");
                        String middle_gamma_websocketdata = data.getString("middle_gamma_websocketdata");

                        String theta = data.getString("theta");
                        String high_beta = data.getString("high_beta");
                        String line_med = data.getString("line_med");
                        String amp = data.getString("amp");
                        String high_alpha = data.getString("high_alpha");
                        String line = data.getString("line");
                        String low_beta = data.getString("low_beta");
                        String delta = data.getString("delta");
                        String low_alpha = data.getString("low_alpha");
                        String anxietyValue = data.getString("anxietyValue");
                        String sleep = data.getString("sleep");


                        Log.i(TAG, "RingDataHandler_接收数据: __sn:" + sn + "__amp:" + amp + "__line:" + line + "__line_med:" + line_med);

                        // A positional call; insertDataToDb explains which slot lands in which
                        // column.
                        insertDataToDb(db_token, sn,
                                delta_websocketdata + "", theta_websocketdata + "", low_alpha_websocketdata + "",
                                high_alpha_websocketdata + "", low_beta_websocketdata + "", high_beta_websocketdata + "",
                                low_gamma_websocketdata + "", middle_gamma_websocketdata + "", theta + "",
                                high_beta + "", line_med + "", amp + "",
                                high_alpha + "", line + "", low_beta + "",
                                delta + "", low_alpha + "", anxietyValue + "",
                                sleep + "");

                        break;

                    case 888:


                        Bundle bundle = msg.getData();
                        // The field is replaced by the bundle's list just below, so the clear only
                        // empties the previous list object.
                        if (dataBeanLists.size() > 0) {
                            dataBeanLists.clear();
                        }
                        dataBeanLists = bundle.getParcelableArrayList("basic_data_info_list");

                        Log.i(TAG, "RingDataHandler:接收到的dataBeanLists大小:" + dataBeanLists.size());

                        // An empty table still uploads, with every column sent as "0".
                        if (dataBeanLists.size() == 0) {
                            linerrays.append("0");
                            line_medrrays.append("0");
                            amprrays.append("0");
                            deltarrays.append("0");
                            thetarrays.append("0");
                            low_alpharrays.append("0");
                            high_alpharrays.append("0");
                            low_betarrays.append("0");
                            high_betarrays.append("0");
                            intenserrays.append("0");

                            delta_basicrrays.append("0");
                            theta_basicrrays.append("0");
                            low_alpha_basicrrays.append("0");
                            high_alpha_basicrrays.append("0");
                            low_beta_basicrrays.append("0");
                            high_beta_basicrrays.append("0");
                            low_gamma_basic_basicrrays.append("0");
                            middle_gamma_basicrrays.append("0");
                            sleeprrays.append("0");

                        } else {
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                if (i == dataBeanLists.size() - 1) {
                                    if (Integer.parseInt(dataBeanLists.get(i).line) > 100) {//超过100的值处理为100
                                        linerrays.append("100");
                                    } else {
                                        linerrays.append(dataBeanLists.get(i).line);
                                    }

                                    if (Integer.parseInt(dataBeanLists.get(i).line_med) > 100) {
                                        line_medrrays.append("100");
                                    } else {
                                        line_medrrays.append(dataBeanLists.get(i).line_med);
                                    }

                                    if (Integer.parseInt(dataBeanLists.get(i).amp) > 100) {
                                        amprrays.append("100");
                                    } else {
                                        amprrays.append(dataBeanLists.get(i).amp);
                                    }

                                    // These columns are appended as stored, without clamping.
                                    deltarrays.append(dataBeanLists.get(i).delta);
                                    thetarrays.append(dataBeanLists.get(i).theta);
                                    low_alpharrays.append(dataBeanLists.get(i).low_alpha);
                                    high_alpharrays.append(dataBeanLists.get(i).high_alpha);
                                    low_betarrays.append(dataBeanLists.get(i).low_beta);
                                    high_betarrays.append(dataBeanLists.get(i).high_beta);
                                    intenserrays.append(dataBeanLists.get(i).intense);

                                    delta_basicrrays.append(dataBeanLists.get(i).delta_basic);
                                    theta_basicrrays.append(dataBeanLists.get(i).theta_basic);
                                    low_alpha_basicrrays.append(dataBeanLists.get(i).low_alpha_basic);
                                    high_alpha_basicrrays.append(dataBeanLists.get(i).high_alpha_basic);
                                    low_beta_basicrrays.append(dataBeanLists.get(i).low_beta_basic);
                                    high_beta_basicrrays.append(dataBeanLists.get(i).high_beta_basic);
                                    low_gamma_basic_basicrrays.append(dataBeanLists.get(i).low_gamma_basic);
                                    middle_gamma_basicrrays.append(dataBeanLists.get(i).middle_gamma_basic);
                                    sleeprrays.append(dataBeanLists.get(i).extend1);

                                } else {

                                    if (Integer.parseInt(dataBeanLists.get(i).line) > 100) {//超过100的值处理为100
                                        linerrays.append("100").append(",");
                                    } else {
                                        linerrays.append(dataBeanLists.get(i).line).append(",");
                                    }


                                    if (Integer.parseInt(dataBeanLists.get(i).line_med) > 100) {
                                        line_medrrays.append("100").append(",");
                                    } else {
                                        line_medrrays.append(dataBeanLists.get(i).line_med).append(",");
                                    }

                                    if (Integer.parseInt(dataBeanLists.get(i).amp) > 100) {
                                        amprrays.append("100").append(",");
                                    } else {
                                        amprrays.append(dataBeanLists.get(i).amp).append(",");
                                    }


                                    deltarrays.append(dataBeanLists.get(i).delta).append(",");
                                    thetarrays.append(dataBeanLists.get(i).theta).append(",");
                                    low_alpharrays.append(dataBeanLists.get(i).low_alpha).append(",");
                                    high_alpharrays.append(dataBeanLists.get(i).high_alpha).append(",");
                                    low_betarrays.append(dataBeanLists.get(i).low_beta).append(",");
                                    high_betarrays.append(dataBeanLists.get(i).high_beta).append(",");
                                    intenserrays.append(dataBeanLists.get(i).intense).append(",");

                                    delta_basicrrays.append(dataBeanLists.get(i).delta_basic).append(",");
                                    theta_basicrrays.append(dataBeanLists.get(i).theta_basic).append(",");
                                    low_alpha_basicrrays.append(dataBeanLists.get(i).low_alpha_basic).append(",");
                                    high_alpha_basicrrays.append(dataBeanLists.get(i).high_alpha_basic).append(",");
                                    low_beta_basicrrays.append(dataBeanLists.get(i).low_beta_basic).append(",");
                                    high_beta_basicrrays.append(dataBeanLists.get(i).high_beta_basic).append(",");
                                    low_gamma_basic_basicrrays.append(dataBeanLists.get(i).low_gamma_basic).append(",");
                                    middle_gamma_basicrrays.append(dataBeanLists.get(i).middle_gamma_basic).append(",");

                                    sleeprrays.append(dataBeanLists.get(i).extend1).append(",");

                                }
                            }

                        }

                        Log.i(TAG, "overHttpData-sleep: " + sleeprrays.toString());
                        // Called from this thread. overHttpData moves the request to the IO
                        // scheduler and the response handling to the main thread.
                        overHttpData(linerrays.toString(), line_medrrays.toString(), amprrays.toString(), deltarrays.toString(), thetarrays.toString(), low_alpharrays.toString(), high_alpharrays.toString(),
                                low_betarrays.toString(), high_betarrays.toString(), intenserrays.toString(),
                                delta_basicrrays.toString(), theta_basicrrays.toString(), low_alpha_basicrrays.toString(), high_alpha_basicrrays.toString(),
                                low_beta_basicrrays.toString(), high_beta_basicrrays.toString(), low_gamma_basic_basicrrays.toString(), middle_gamma_basicrrays.toString(), sleeprrays.toString());

                        break;
                }
            }
        }

    }

}
