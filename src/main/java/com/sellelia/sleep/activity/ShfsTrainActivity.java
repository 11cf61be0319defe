/*
 * Runs one timed session with a ring device. It fetches a track and a background picture, plays
 * the track, and counts seconds on a main-thread handler until 15 minutes of ticks have passed.
 * Each ring data broadcast is plotted and then queued to the RING_LOOPER worker, which stores it
 * as one table row. Every way the session ends calls sendOverCmd and then sendDataTOHttp. That
 * reads the rows and has the worker join each field into a comma list, which overHttpData uploads.
 * The reply fills a result dialog or closes the screen. The table and buffers are emptied at
 * start, after a parsed reply, and on destroy.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.MusicBean;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.ble.OneCmdTimerTask;
import com.sellelia.sleep.ble.OverTimerTask;
import com.sellelia.sleep.databinding.ActivityShfsTrainBinding;
import com.sellelia.sleep.db.BasicData;
import com.sellelia.sleep.db.DBDataBean;
import com.sellelia.sleep.db.DbDataDao;
import com.sellelia.sleep.listeners.ReadyPageCloseListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.yufee.customview.widget.MyLineChartRenderer;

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
 * Implements the prepared and completion callbacks for its own MediaPlayer, which initMediaPlayer
 * registers on the shared player field.
 */
public class ShfsTrainActivity extends BaseActivity<ActivityShfsTrainBinding> implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener{

    private final static String TAG = "ShfsTrainActivity";

    /**
     * Obtained in initData; each disconnect step looks up the ring device through it by ringCode.
     */
    private BleRingOperator bleRingOperator=null;

    /**
     * True from initData until a ring power-off, a disconnect or Bluetooth turning off clears it.
     * A confirmed exit and the completion tick leave it true. overHttpData's failure paths finish
     * the screen only while it is still true, because in the other cases a dialog with its own
     * finish button is already showing.
     */
    private boolean isGameing=true;

    /**
     * 超时定时器
     */
    private OverTimerTask overTimerTask = null;
    /**
     * Created in initData and only ever stopped in this class, alongside overTimerTask, on each
     * end or close event.
     */
    private OneCmdTimerTask oneCmdTimerTask=null;
    /**
     * Each dialog is built once in initDialog. The show and dismiss helpers check isShowing, so
     * repeated end events never show the same dialog twice.
     */
    private Dialog overTrainDialog,okExitDialog,powerOffDialog,offbleswitchDialog,disConnectDialog;


    /**
     * One buffer per uploaded field, emptied and then filled by case 888 on RING_LOOPER.
     */
    private StringBuilder linerrays=new StringBuilder();
    /**
     * Receives the med values, capped at 100, that go out as relax_line; linerrays above receives
     * the att values, which go out as line.
     */
    private StringBuilder line_medrrays=new StringBuilder();
    private StringBuilder amprrays=new StringBuilder();
    private StringBuilder deltarrays=new StringBuilder();
    private StringBuilder thetarrays=new StringBuilder();
    private StringBuilder low_alpharrays=new StringBuilder();
    private StringBuilder high_alpharrays=new StringBuilder();
    private StringBuilder low_betarrays=new StringBuilder();
    private StringBuilder high_betarrays=new StringBuilder();
    private StringBuilder intenserrays=new StringBuilder();
    private StringBuilder delta_basicrrays=new StringBuilder();
    private StringBuilder theta_basicrrays=new StringBuilder();
    private StringBuilder low_alpha_basicrrays=new StringBuilder();
    private StringBuilder high_alpha_basicrrays=new StringBuilder();
    private StringBuilder low_beta_basicrrays=new StringBuilder();
    private StringBuilder high_beta_basicrrays=new StringBuilder();
    private StringBuilder low_gamma_basic_basicrrays=new StringBuilder();
    private StringBuilder middle_gamma_basicrrays=new StringBuilder();
    /**
     * Receives each row's extend1, which holds the frame's sleep value, and is uploaded as
     * sleep_line.
     */
    private StringBuilder sleeprrays=new StringBuilder();

    /**
     * Seconds since the epoch. play overwrites it when the track actually starts, and overHttpData
     * sends it as created_at.
     */
    private long startTime=System.currentTimeMillis()/1000;

    /**
     * Starts at -1 and is replaced by every data frame. updateRingImage reads it only in its
     * connected branch, so the disconnect paths pass it without effect.
     */
    private int okDai=-1;
    /**
     * Both values are read from shared preferences in initData. ringCode selects the ring device
     * and the rows to upload; token goes with both requests and is stored in every row.
     */
    private String ringCode="";
    private String token="";

    private int med=0;
    /**
     * X coordinate of the latest chart point. It is raised before use, so the first frame plots at
     * x = 1.
     */
    private int lineX=0;
    private String time="";
    /**
     * These three are filled from a successful upload reply just before showOverTrainDialog prints
     * them; sdfs is printed with a percent sign appended.
     */
    private String pinfen="";
    private String sleep="";
    private String sdfs="";

    /**
     * Holds every plotted point of the session and is never trimmed; the chart scrolls so that
     * only the last 50 x units are in view.
     */
    private ArrayList<Entry> values = new ArrayList<>();
    private String backPic="";

    /**
     * 音乐
     */
    private String musicUrl;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Session length in milliseconds: 15 × 60 × 1000 = 900000. It is fixed rather than read from
     * the track, and is both shown as the total time and compared against the tick count.
     */
    private int musicTime=15*60*1000;
    /**
     * Seconds counted by the tick handler, one per 1800 message, starting from 0; this count is
     * what gets uploaded as time.
     */
    private int currentPlayTime=0;
    /**
     * Set only by the tick that reaches musicTime. Until then, back and the two exit buttons ask
     * for confirmation instead of ending the session.
     */
    private boolean isCompletion=false;
    /**
     * Set when the end command is sent, which every end of the session does before its upload.
     * The ring's disconnect that follows is then no event of the session.
     */
    private boolean isOver=false;

    /**
     * The worker looper runs both the table inserts (message 666) and the upload assembly (message
     * 888). Both share one queue, so they run one at a time in the order they were sent.
     */
    private HandlerThread ringDataHandlerThread = null;
    private RingDataHandler ringDataHandler = null;

    /**
     * 本地数据库
     */
    private DbDataDao basicDataDao;
    /**
     * Replaced by the list carried in each 888 message and touched only on RING_LOOPER.
     */
    private ArrayList<DBDataBean> dataBeanLists = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both this call and fullScreen set the status bar color, so whichever of the two runs
        // later decides the color.
        initSystemBar(this,R.color.rant);
        // Starts the session with all upload buffers empty, before any frame can arrive.
        deleteStringBuildData();
    }

    @Override
    protected int getLayoutId() {
        // Applies the full-screen window flags before the layout id is returned.
        fullScreen(this);
        return R.layout.activity_shfs_train;
    }

    @Override
    protected void initData() {
        isGameing=true;
        // Token and ringCode are read before getTrainMusic, which sends the token, and before any
        // data frame, which stores both values in its row.
        token = SharedPreferencesUtil.getLoginToken(MyApplication.getInstance());
        ringCode = SharedPreferencesUtil.getRingCode(MyApplication.getInstance());

        // The request is asynchronous. The player, and with it the tick handler, starts only after
        // the reply arrives and the track is prepared.
        getTrainMusic();
        initDialog();

        // The chart is configured before the receiver is registered, so the first frame finds it
        // ready and only needs data added.
        initLineChart(dataBindingUtil.chart);


        // Before completion this button opens the confirm dialog; after completion it ends the
        // session and uploads at once. The overGame button and the back key behave the same way.
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (!isCompletion){
                    showOkExitDialog();
                }else {
                    sendOverCmd();
                    sendDataTOHttp(currentPlayTime);
                }
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.overGame, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (!isCompletion){
                    showOkExitDialog();
                }else {
                    sendOverCmd();
                    sendDataTOHttp(currentPlayTime);
                }
            }
        });

        // The receiver is called on the main thread. As long as this method also runs there, the
        // receiver reads the timers, operator, table and worker assigned below only after this
        // method returns.
        regisBroadCastRecerver();

        /**
         * 超时定时器
         */
        if (oneCmdTimerTask==null) oneCmdTimerTask = new OneCmdTimerTask(MyApplication.getInstance());
        if (overTimerTask == null) overTimerTask = new OverTimerTask(MyApplication.getInstance());
        bleRingOperator= BleRingOperator.getInstance(MyApplication.getInstance());

        //初始化数据库相关
        basicDataDao = MyApplication.getInstance().getDB().dbDataDao();
        //清空数据库余留的数据 单个广播数据
        basicDataDao.deleteAll();
        // The thread must be started before its looper is handed to the handler, because getLooper
        // returns null for a thread that has not started.
        ringDataHandlerThread = new HandlerThread("RING_LOOPER");
        ringDataHandlerThread.start();
        ringDataHandler = new RingDataHandler(ringDataHandlerThread.getLooper(), this);
        // Its toExit(true) is called when the session is left through the result dialog or through
        // a confirmed exit.
        readyPageCloseListener=new ReadyPageCloseListener(this);
    }
    private ReadyPageCloseListener readyPageCloseListener;

    /**
     * Does nothing while the dialog is already showing. Otherwise it shows the dialog and fills
     * four texts: the time in seconds formatted by ToolUtil.timeToms, then the three values taken
     * from the reply.
     */
    private void showOverTrainDialog(int time){
        if (overTrainDialog!=null&&!overTrainDialog.isShowing()){
            overTrainDialog.show();
            TextView time_text=overTrainDialog.findViewById(R.id.time_text);
            TextView pinfen_text=overTrainDialog.findViewById(R.id.pinfen_text);
            TextView sleep_text=overTrainDialog.findViewById(R.id.sleep_text);
            TextView sdfs_text=overTrainDialog.findViewById(R.id.sdfs_text);

            time_text.setText(ToolUtil.timeToms(time, 3)+"");
            pinfen_text.setText(pinfen+"");
            sleep_text.setText(sleep+"");
            sdfs_text.setText(sdfs+"%");
        }
    }
    private void disMissOverTrainDialog(){
        if (overTrainDialog!=null&&overTrainDialog.isShowing()){
            overTrainDialog.dismiss();
        }
    }
    /**
     * The tick is stopped first, so the count passed in as time is final and matches what the
     * result dialog later shows.
     */
    private void sendDataTOHttp(int time){
        if (handler != null)handler.removeMessages(1800);

        Log.i(TAG, "backDialog: sendDataTOHttp:"+time);

        ArrayList<DBDataBean> basicDataInfoList = new ArrayList<>();
        if(basicDataInfoList.size() > 0)basicDataInfoList.clear();

        // Rows are read here on the calling thread. A frame whose 666 insert is still waiting in
        // the RING_LOOPER queue is therefore not in this list. The list travels inside the Bundle
        // as parcelables.
        basicDataInfoList = (ArrayList<DBDataBean>) basicDataDao.getBasicData(ringCode);
        Log.d(TAG, "RingDataHandler 查询并发送的列表大小: " + basicDataInfoList.size()+"___"+time);
        //数据处理
        Message msg = ringDataHandler.obtainMessage();
        // Message 888 is queued behind any inserts already waiting. On the worker it turns the
        // list into comma lists and calls overHttpData.
        msg.what = 888;
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        bundle.putParcelableArrayList("basic_data_info_list",basicDataInfoList);
        msg.setData(bundle);
        ringDataHandler.sendMessage(msg);
    }

    /**
     * 入库
     */
    private void insertDataToDb(String db_token, String sn, String delta_basic, String theta_basic, String low_alpha_basic,
                                String high_alpha_basic, String low_beta_basic, String high_beta_basic,
                                String low_gamma_basic, String middle_gamma_basic,
                                String theta, String high_beta, String line_med,String amp,
                                String high_alpha, String line, String low_beta, String delta,
                                String low_alpha,String intense,String extend1){
        // Runs on RING_LOOPER from message 666 and writes one row per data frame. Each column
        // holds the text form of a frame value, and extend2 and extend3 are always empty.
        DBDataBean dataBean = new DBDataBean();
        dataBean.sn = sn;

        dataBean.amp = amp;
        dataBean.delta = delta;
        dataBean.delta_basic = delta_basic;
        dataBean.high_alpha = high_alpha;
        dataBean.high_alpha_basic = high_alpha_basic;
        dataBean.high_beta = high_beta;
        dataBean.high_beta_basic = high_beta_basic;
        dataBean.intense = intense;
        dataBean.line = line;
        dataBean.line_med = line_med;
        dataBean.low_alpha = low_alpha;
        dataBean.low_alpha_basic = low_alpha_basic;
        dataBean.low_beta = low_beta;
        dataBean.low_beta_basic = low_beta_basic;

        dataBean.low_gamma_basic = low_gamma_basic;
        dataBean.middle_gamma_basic = middle_gamma_basic;
        dataBean.theta = theta;
        dataBean.theta_basic = theta_basic;
        // The token is stored in every row, alongside the ring name in sn that getBasicData is
        // later queried by.
        dataBean.token = db_token;
        dataBean.extend1 = extend1;
        dataBean.extend2 = "";
        dataBean.extend3 = "";

        Log.i(TAG, "RingDataHandler_handleMessage  插入到数据库: 和谐度："+amp+"__专注力："+line+
                "__放松度："+line_med
        );
        basicDataDao.insertAll(dataBean);
    }

    private void handerSendData(String db_token, String sn, String delta_basic, String theta_basic, String low_alpha_basic,
                                String high_alpha_basic, String low_beta_basic, String high_beta_basic,
                                String low_gamma_basic, String middle_gamma_basic,
                                String theta, String high_beta, String line_med,String amp,
                                String high_alpha, String line, String low_beta, String delta,
                                String low_alpha,String intense,String extend1){

        // Runs on the main thread from the receiver and only packs the frame's text values into
        // message 666. The insert itself happens later on RING_LOOPER.
        Message msg = ringDataHandler.obtainMessage();
        msg.what = 666;
        Bundle bundle = new Bundle();

        bundle.putString("db_token", db_token);
        bundle.putString("sn", sn);
        bundle.putString("delta_websocketdata", delta_basic);
        bundle.putString("theta_websocketdata", theta_basic);
        bundle.putString("low_alpha_websocketdata", low_alpha_basic);
        bundle.putString("high_alpha_websocketdata", high_alpha_basic);
        bundle.putString("low_beta_websocketdata", low_beta_basic);
        bundle.putString("high_beta_websocketdata", high_beta_basic);
        bundle.putString("low_gamma_websocketdata", low_gamma_basic);
        bundle.putString("middle_gamma_websocketdata", middle_gamma_basic);
        bundle.putString("theta", theta);
        bundle.putString("high_beta", high_beta);
        bundle.putString("line_med", line_med);
        bundle.putString("amp", amp);
        bundle.putString("high_alpha", high_alpha);
        bundle.putString("line", line);
        bundle.putString("low_beta", low_beta);
        bundle.putString("delta", delta);
        bundle.putString("low_alpha", low_alpha);
        bundle.putString("anxietyValue", intense);
        bundle.putString("sleep",extend1);

        msg.setData(bundle);
        Log.i(TAG, "RingDataHandler: 发送数据"+
                "amp:"+amp+"__line:"+line+"__line_med:"+line_med
                +""
        );
        ringDataHandler.sendMessage(msg);
    }

    /**
     * 删除之前字符串里面的数据
     */
    private void deleteStringBuildData(){
        // Clears all 19 buffers. It is called on the main thread at start and on destroy, and on
        // RING_LOOPER before each batch is filled and after each parsed reply.
        linerrays.delete(0,linerrays.length());
        line_medrrays.delete(0,line_medrrays.length());
        amprrays.delete(0,amprrays.length());
        deltarrays.delete(0,deltarrays.length());
        thetarrays.delete(0,thetarrays.length());
        low_alpharrays.delete(0,low_alpharrays.length());
        high_alpharrays.delete(0,high_alpharrays.length());
        low_betarrays.delete(0,low_betarrays.length());
        high_betarrays.delete(0,high_betarrays.length());
        intenserrays.delete(0,intenserrays.length());
        delta_basicrrays.delete(0,delta_basicrrays.length());
        theta_basicrrays.delete(0,theta_basicrrays.length());
        low_alpha_basicrrays.delete(0,low_alpha_basicrrays.length());
        high_alpha_basicrrays.delete(0,high_alpha_basicrrays.length());
        low_beta_basicrrays.delete(0,low_beta_basicrrays.length());
        high_beta_basicrrays.delete(0,high_beta_basicrrays.length());
        low_gamma_basic_basicrrays.delete(0,low_gamma_basic_basicrrays.length());
        middle_gamma_basicrrays.delete(0,middle_gamma_basicrrays.length());
        sleeprrays.delete(0,sleeprrays.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that an upload reply arriving after destroy takes none of the
        // isGameing-guarded finish paths.
        isGameing=false;
        if (handler!=null){
            // Stops the tick chain so that no tick updates this screen's views after destroy.
            handler.removeMessages(1800);
        }
        // Resets a static flag on ShfsActivity when this screen goes away.
        ShfsActivity.isJumpTrained=false;
        if (mBroadcastReceiver!=null){
            // Unregistered before the teardown below, so no further ring broadcast reaches this
            // screen while its timers and worker are being released.
            unregisterReceiver(mBroadcastReceiver);
        }
        if (oneCmdTimerTask!=null){
            // Each timer is stopped, its pending callbacks and messages are removed, and the field
            // is dropped.
            oneCmdTimerTask.stop();
            oneCmdTimerTask.removeCallbacksAndMessages(null);
            oneCmdTimerTask=null;
        }
        if (overTimerTask != null) {
            overTimerTask.stop();
            overTimerTask.removeCallbacksAndMessages(null);
            overTimerTask = null;
        }
        // Disconnects and clears every ring device, then empties the table, pending worker
        // messages and buffers, ends the worker thread and releases the player.
        bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));
        bleRingOperator.setAllDeviceNull();

        basicDataDao.deleteAll();
        // Pending inserts and uploads are removed before the worker quits; Looper.quit also
        // discards anything still left in the queue.
        if (ringDataHandler != null)ringDataHandler.removeCallbacksAndMessages(null);
        if (ringDataHandlerThread != null)ringDataHandlerThread.quit();

        deleteStringBuildData();
        // Releases the player last, after the ring, table and worker are already torn down.
        releasePlay();
    }

    /**
     * Hands every registered action to parseBigData on the main thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parseBigData(intent);
        }
    };

    private void regisBroadCastRecerver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TRAINMAP_DEVICE_RING_POWER_CLOSE");
        filter.addAction("TRAINMAP_RING_POWER_ACTION_BROCAST");
        filter.addAction("TRAINMAP_RING_BIGDATA_BROCAST");
        filter.addAction("TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST");
        filter.addAction("TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST");
        filter.addAction("TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST");
        filter.addAction("TRAINMAP_DEVICE_DISCONNECT_ACTION");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered as not exported. Besides protected system broadcasts such as the Bluetooth
        // state change, only this app's own broadcasts reach it.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Chooses one of three images. disconnectdai_img is used whenever isConeect is false, whatever
     * okDai is. ring_okdai_img is used when okDai is 0. nodai_img together with the visible
     * nookdaiImg marker is used for any other okDai.
     */
    private void  updateRingImage(boolean isConeect,int okDai){
        if (isConeect){
            if (okDai==0){
                dataBindingUtil.detailWearView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ring_okdai_img));
                dataBindingUtil.nookdaiImg.setVisibility(View.GONE);
            }else {
                dataBindingUtil.detailWearView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.nodai_img));
                dataBindingUtil.nookdaiImg.setVisibility(View.VISIBLE);
            }
        }else {
            dataBindingUtil.detailWearView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.disconnectdai_img));
            dataBindingUtil.nookdaiImg.setVisibility(View.GONE);
        }
    }
    /**
     * Dispatches on the action. The power-off, disconnect and Bluetooth turning-off branches each
     * end the session and upload. The close reply and the close-control timeout only finish
     * disconnecting the ring. The close-all-data timeout restarts overTimerTask.
     */
    private void parseBigData(Intent intent){
        String action = intent.getAction();
        if ("TRAINMAP_DEVICE_RING_POWER_CLOSE".equals(action)){
            String blueName = intent.getStringExtra("bleName");
            int thisOneRingtype=intent.getIntExtra("type",0);
            Log.i(TAG, "OneCmdTimerTask 脑机关机响应广播: "+blueName);
            if (overTimerTask != null){overTimerTask.stop();}
            if (oneCmdTimerTask != null){oneCmdTimerTask.stop();}
            // Clearing isGameing here means a failed upload leaves closing the screen to the
            // power-off dialog's button.
            isGameing=false;
            updateRingImage(false,okDai);
            // The power-off dialog and the pause are skipped while the Bluetooth-off dialog is
            // showing, so only one of the two appears.
            if (offbleswitchDialog!=null&&!offbleswitchDialog.isShowing()){
                showPoweroffDialog();
                musicPause();
            }
            // The disconnect command is sent first. The ring is then dropped 500 ms later on the
            // main thread through the overGame view's queue. The same two steps appear in every
            // branch that drops the ring.
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            },500);

            // isOver is set here synchronously, before the delayed disconnect has even run.
            sendOverCmd();
            sendDataTOHttp(currentPlayTime);

        }else if ("TRAINMAP_DEVICE_DISCONNECT_ACTION".equals(action)){
            //设备断开完成
            Log.i(TAG, "断开了: "+isGameing+"__"+isCompletion);
            if (isOver){
                return;
            }
            // Runs only when no earlier end path has called sendOverCmd. It stops both timers and
            // shows the ring as disconnected, just as the power-off branch does.
            if (overTimerTask != null){overTimerTask.stop();}
            if (oneCmdTimerTask != null){oneCmdTimerTask.stop();}
            isGameing=false;
            updateRingImage(false,okDai);
            // The disconnect dialog appears only when neither of the other two dialogs is showing.
            // Those two are then dismissed in any case.
            if (powerOffDialog!=null&&!powerOffDialog.isShowing()&&offbleswitchDialog!=null&&!offbleswitchDialog.isShowing()){
                showDisconnectDialog();
            }
            disMissPowerOffDialog();
            disMissOffBleSwitchDialog();
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            },500);
            // sendDataTOHttp is always called right after sendOverCmd, and isOver was false here,
            // so this is the session's first upload.
            sendOverCmd();
            sendDataTOHttp(currentPlayTime);
        }else if ("TRAINMAP_RING_POWER_ACTION_BROCAST".equals(action)){
            String blueName = intent.getStringExtra("bleName");
            int thisOneRingtype=intent.getIntExtra("type",0);
            // Any value up to 100 is written to the text, including 0 or a negative value. The
            // icon changes only for values from 1 to 100: for example, 55 falls in 50–69 and
            // selects game_power5, while 0 leaves the previous icon in place.
            int ringDeng=intent.getIntExtra("ringPower",0);
            Log.i(TAG, "OneCmdTimerTask 脑环电量响应广播: "+blueName+"__电量:"+ringDeng);

            //电量百分比
            if(ringDeng<=100){
                Log.i(TAG, "大包数据 广播接收到数据 电量 : "+ringDeng);
                dataBindingUtil.powerText.setText(ringDeng+"%");
            }
            if(ringDeng>0&&ringDeng<20){ //1%--19%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power9));
            }else if (ringDeng>=20&&ringDeng<30){  // 20%--29%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power8));
            }else if (ringDeng>=30&&ringDeng<40){ // 30%--39%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power7));
            }else if (ringDeng>=40&&ringDeng<50){ //40%--49%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power6));
            }else if (ringDeng>=50&&ringDeng<70){ //50%--69%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power5));
            }else if (ringDeng>=70&&ringDeng<80){ //70%--79%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power4));
            }else if (ringDeng>=80&&ringDeng<90){ //80%--89%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power3));
            }else if (ringDeng>=90&&ringDeng<100){ //90%--99%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power2));
            }else if (ringDeng==100){ //100%
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power1));
            }
        } else if ("TRAINMAP_RING_BIGDATA_BROCAST".equals(action)) {
            int thisOneRingtype=intent.getIntExtra("type",0);

            int delta_websocketdata =intent.getIntExtra("delta_websocketdata",0);
            int theta_websocketdata =intent.getIntExtra("theta_websocketdata",0);
            int low_alpha_websocketdata =intent.getIntExtra("low_alpha_websocketdata",0);
            int high_alpha_websocketdata =intent.getIntExtra("high_alpha_websocketdata",0);
            int low_beta_websocketdata =intent.getIntExtra("low_beta_websocketdata",0);
            int high_beta_websocketdata =intent.getIntExtra("high_beta_websocketdata",0);
            int low_gamma_websocketdata =intent.getIntExtra("low_gamma_websocketdata",0);
            int middle_gamma_websocketdata =intent.getIntExtra("middle_gamma_websocketdata",0);
            // Stored in the field, so updateRingImage and later end events see the okDai of the
            // most recent frame.
            okDai =intent.getIntExtra("okDai",0);
            int att =intent.getIntExtra("att",0);
            int med =intent.getIntExtra("med",0);
            int delta =intent.getIntExtra("delta",0);
            int theta =intent.getIntExtra("theta",0);
            int low_alpha=intent.getIntExtra("low_alpha",0);
            int high_alpha=intent.getIntExtra("high_alpha",0);
            int low_beta=intent.getIntExtra("low_beta",0);
            int high_beta=intent.getIntExtra("high_beta",0);
            int low_gamma=intent.getIntExtra("low_gamma",0);
            int middle_gamma=intent.getIntExtra("middle_gamma",0);

            int ring_yinhe=intent.getIntExtra("amp",0);
            int sleep_value=intent.getIntExtra("sleep",0);

            BleDevice ringDevice= intent.getParcelableExtra("bledevice");

            // When okDai is not 0, the frame is still plotted and stored, but att and med are
            // forced to 0, so both the chart and the upload show 0 for that frame.
            if(okDai!=0){
                att=0;
                med=0;
            }
            updateRingImage(true,okDai);

            // BasicData only holds the frame's values so they can be read back as text for the
            // row.
            BasicData dbData=new BasicData();
            dbData.setBleDevice(ringDevice);
            dbData.setDelta_websocketdata(delta_websocketdata);
            dbData.setTheta_websocketdata(theta_websocketdata);
            dbData.setLow_alpha_websocketdata(low_alpha_websocketdata);
            dbData.setHigh_alpha_websocketdata(high_alpha_websocketdata);
            dbData.setLow_beta_websocketdata(low_beta_websocketdata);
            dbData.setHigh_beta_websocketdata(high_beta_websocketdata);
            dbData.setLow_gamma_websocketdata(low_gamma_websocketdata);
            dbData.setMiddle_gamma_websocketdata(middle_gamma_websocketdata);

            dbData.setOkDai(okDai);
            dbData.setAtt(att);
            dbData.setMed(med);
            dbData.setDelta(delta);
            dbData.setTheta(theta);
            dbData.setLow_alpha(low_alpha);
            dbData.setHigh_alpha(high_alpha);
            dbData.setLow_beta(low_beta);
            dbData.setHigh_beta(high_beta);
            dbData.setLow_gamma(low_gamma);
            dbData.setMiddle_gamma(middle_gamma);
            dbData.setAmp(ring_yinhe);
            dbData.setSleep(sleep_value);
            Log.i(TAG, "有数据帧 "+ringDevice.getName()+"__"+med+"__sleep:"+sleep_value);

            // Each frame adds one point (lineX, med); for example, the third frame with med 70
            // becomes Entry(3, 70). The whole growing list is handed to the chart each time.
            lineX++;
            Log.i(TAG, "parseBigData: x=="+lineX);
            values.add(new Entry(lineX, med));
            setLineChartData(dataBindingUtil.chart,values);
            dataBindingUtil.relaxText.setText(med+"");

            /**
             * 数据库存储
             */
            int anxietyValue=(100-dbData.getMed()) * (100 - dbData.getMed()) /100;
            // anxietyValue above is (100 − med)² / 100 in integer arithmetic: med 40 gives 60 × 60
            // / 100 = 36, med 95 gives 25 / 100 = 0, and an okDai frame with med 0 gives 100.
            // Argument order matters here: med goes into line_med, att into line, and sleep_value
            // into extend1.
            handerSendData(token,ringDevice.getName(),dbData.getDelta_websocketdata()+"",dbData.getTheta_websocketdata()+"",
                    dbData.getLow_alpha_websocketdata()+"",dbData.getHigh_alpha_websocketdata()+"",dbData.getLow_beta_websocketdata()+"",
                    dbData.getHigh_beta_websocketdata()+"",dbData.getLow_gamma_websocketdata()+"",dbData.getMiddle_gamma_websocketdata()+"",
                    dbData.getTheta()+"",dbData.getHigh_beta()+"",dbData.getMed()+"",dbData.getAmp()+"",
                    dbData.getHigh_alpha()+"",dbData.getAtt()+"",dbData.getLow_beta()+"",dbData.getDelta()+"",
                    dbData.getLow_alpha()+"",anxietyValue+"",sleep_value+""

            );

        }else if ("TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST".equals(action)) {
            Log.i(TAG, "overTimerTask: 关闭脑控的响应");
            // Stops both timers and drops the ring in the usual two steps; it neither sets isOver
            // nor uploads.
            if (overTimerTask != null){overTimerTask.stop();}
            if (oneCmdTimerTask != null){oneCmdTimerTask.stop();}
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            },500);

        }else if ("TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST".equals(action)) {
            Log.i(TAG, "overTimerTask: 关闭脑控超时无应答");
            if (overTimerTask != null){overTimerTask.stop();}
            if (oneCmdTimerTask != null){oneCmdTimerTask.stop();}
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            },500);

        }else if ("TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST".equals(action)) {
            Log.i(TAG, "overTimerTask: 关闭数据帧超时无应答");
            // Unlike the other close branches, this one does not disconnect. It stops
            // overTimerTask and starts it again with the same arguments that sendOverCmd uses.
            if (overTimerTask != null) {
                overTimerTask.stop();
                overTimerTask.start(14,ringCode);
            }
            if (oneCmdTimerTask != null){oneCmdTimerTask.stop();}
        }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // EXTRA_STATE defaults to 0, which matches none of the four Bluetooth states (10 to
            // 13), so a missing extra falls through to default.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    Log.i(TAG, "蓝牙开关正在关闭: ");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i(TAG, "蓝牙开关正在打开: ");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.i(TAG, "蓝牙开关已打开: ");
                    break;
                // Only this state acts. It ends and uploads before sending the disconnect, which
                // is the reverse of the power-off branch's order.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.i(TAG, "TimerTask 蓝牙开关已关闭: ");
                    if (overTimerTask != null) {overTimerTask.stop();}
                    if (oneCmdTimerTask != null){oneCmdTimerTask.stop();}
                    isGameing=false;
                    // The Bluetooth-off dialog and the pause are skipped while the power-off
                    // dialog is showing.
                    if(powerOffDialog!=null&&!powerOffDialog.isShowing()){
                        showOffBleSwitchDialog();
                        musicPause();
                    }
                    updateRingImage(false,okDai);
                    sendOverCmd();
                    sendDataTOHttp(currentPlayTime);

                    bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                    dataBindingUtil.overGame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                        }
                    },500);


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds and wires all five dialogs once. Only the result, power-off, disconnect and
     * Bluetooth-off buttons finish the screen; the confirm dialog's buttons do not.
     */
    private void initDialog(){
        overTrainDialog= MyDialog.noCancelDialogNoFullScreen(this,R.layout.over_shfstrain_dialog);
        overTrainDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissOverTrainDialog();
                readyPageCloseListener.toExit(true);
                finish();
            }
        });

        okExitDialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.okexit_dialog);
        okExitDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissOkExitDialog();
            }
        });
        okExitDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed exit ends the session and uploads but does not finish the screen.
                // The reply then either shows the result dialog or, on a failure status, finishes
                // directly, because isGameing is still true.
                disMissOkExitDialog();
                sendOverCmd();
                sendDataTOHttp(currentPlayTime);
                readyPageCloseListener.toExit(true);
            }
        });

        powerOffDialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.poweroff_dialog);
        powerOffDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPowerOffDialog();
                disMissOkExitDialog();
                finish();
            }
        });

        disConnectDialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.disconnect_dialog);
        disConnectDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDisconnectDialog();
                finish();
            }
        });

        offbleswitchDialog=MyDialog.noCancelDialogNoFullScreen(this,R.layout.offbleswitch_dialog);
        offbleswitchDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissOffBleSwitchDialog();
                disMissOkExitDialog();
                finish();
            }
        });
    }

    /**
     * Called before every upload. The 14 passed here with ringCode is the same value the
     * close-all-data timeout uses to restart this timer.
     */
    private void sendOverCmd() {
        isOver=true;
        overTimerTask.start(14,ringCode);
    }

    /**
     * Each show helper acts only when its dialog is not showing, and each dismiss helper only when
     * it is, so a second call has no further effect.
     */
    private void disMissDisconnectDialog(){
        if (disConnectDialog!=null&&disConnectDialog.isShowing()){
            disConnectDialog.dismiss();
        }
    }
    private void showDisconnectDialog(){
        if (disConnectDialog!=null&&!disConnectDialog.isShowing()){
            disConnectDialog.show();
        }
    }
    private void disMissPowerOffDialog(){
        if (powerOffDialog!=null&&powerOffDialog.isShowing()){
            powerOffDialog.dismiss();
        }
    }
    private void showPoweroffDialog(){
        if (powerOffDialog!=null&&!powerOffDialog.isShowing()){
            powerOffDialog.show();
        }
    }
    private void disMissOffBleSwitchDialog(){
        if (offbleswitchDialog!=null&&offbleswitchDialog.isShowing()){
            offbleswitchDialog.dismiss();
        }
    }
    private void showOffBleSwitchDialog(){
        if (offbleswitchDialog!=null&&!offbleswitchDialog.isShowing()){
            offbleswitchDialog.show();
        }
    }
    private void disMissOkExitDialog(){
        if (okExitDialog!=null&&okExitDialog.isShowing()){
            okExitDialog.dismiss();
        }
    }
    private void showOkExitDialog(){
        if (okExitDialog!=null&&!okExitDialog.isShowing()){
            okExitDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and never finishes the screen itself. Before completion it opens
        // the confirm dialog; after completion it ends the session and uploads.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            if (!isCompletion){
                showOkExitDialog();
            }else {
                sendOverCmd();
                sendDataTOHttp(currentPlayTime);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests type 2 with the token. On status 1 the same JSON is parsed again with Gson as
     * MusicBean to take the track URL and the background picture.
     */
    private void getTrainMusic(){
        RetrofitService mRetrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);

        mRetrofitService.getTrainMusic(token,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "addDeviceToServer onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "getTrainMusic onNext: "+jsonObj.toString());
                            int ret = jsonObj.getInt("status");
                            String msg = jsonObj.getString("msg");
                            if (ret == 1) {
                                MusicBean bean=new Gson().fromJson(jsonObject.toString(),MusicBean.class);
                                musicUrl=bean.getData().getMusicUrl();
                                backPic=bean.getData().getBackgroundPic();
                                // An empty URL skips the player. onPrepared then never runs and
                                // the tick handler never starts, so currentPlayTime stays 0 and
                                // the session cannot end by time.
                                if (!TextUtils.isEmpty(musicUrl)){initMediaPlayer(musicUrl);}
                                // Glide is given the application context, so the image load is
                                // tied to the application rather than to this activity's
                                // lifecycle.
                                if (!TextUtils.isEmpty(backPic)){Glide.with(MyApplication.getInstance()).load(backPic).into(dataBindingUtil.imgeBg);}

                                Log.i(TAG, "onNextformatTime: "+ToolUtil.formatTime(musicTime));
                                // The total shown is always musicTime, not the track's own
                                // duration.
                                dataBindingUtil.totalTime.setText(ToolUtil.formatTime(musicTime)+"");

                            }else {
                                // Any status other than 1 only shows the server's msg; the player
                                // and the background stay unset.
                                MyToast.showModelToast(ShfsTrainActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged and has the same effect as an empty URL:
                        // no playback and no tick.
                        Log.i(TAG, "getTrainMusic onError: "+e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getTrainMusic onComplete: ");
                    }
                });

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only logs. The session ends when the tick count reaches musicTime, not when the track
        // finishes.
        Log.i(TAG, "onCompletion: ");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        play();
    }

    /**
     * Playback starts only if the player is not already playing. startTime is taken at this
     * moment.
     */
    private void play(){
        if (!mediaPlayer.isPlaying()){
            mediaPlayer.start();
            // Any pending tick is removed before one is sent immediately, so only one tick chain
            // runs. That immediate tick counts the first second, making currentPlayTime 1 right
            // after the start.
            startTime=System.currentTimeMillis()/1000;
            handler.removeMessages(1800);
            handler.sendEmptyMessage(1800);
        }
    }
    /**
     * The catch also covers a player that has already been released, since isPlaying throws
     * IllegalStateException on a released MediaPlayer.
     */
    private void musicPause() {
        try {
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void musicReStart(){
        if (mediaPlayer!=null){
            mediaPlayer.start();
        }
    }
    private void stop(){
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }
    }
    private void initMediaPlayer(String url) {
        try {
            // reset returns the shared player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.i(TAG, "onBufferingUpdate: "+percent+"__"+mp.getDuration()/1000);
                }
            });
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Prepared off the main thread; onPrepared starts playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or data source is only printed here, leaving the player unprepared, so
            // neither playback nor the tick starts.
            e.printStackTrace();
        }
    }
    
    
    /**
     * Called after every parsed or failed upload reply and again from onDestroy. On a later call,
     * isPlaying throws on the already released player, and the exception is logged here.
     */
    private void releasePlay(){
        try {
            if (mediaPlayer!=null){
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
            Log.i(TAG, "releasePlay: exception");
            e.printStackTrace();
        }
    }
    // Ticks once per second while the training music plays
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1800:
                    // currentPlayTime is raised before the check. With musicTime at 900000, the
                    // 900th tick gives 900 × 1000 = 900000 ≥ 900000 and ends the session. Because
                    // the first tick is sent at once and the rest 1 s apart, that happens about
                    // 899 s after play.
                    currentPlayTime+=1;
                    Log.i(TAG, "handleMsage:总时间 "+musicTime+"__当前时间："+currentPlayTime*1000);
                    dataBindingUtil.currentTime.setText(ToolUtil.formatTime(currentPlayTime*1000)+"");
                    if (currentPlayTime*1000>=musicTime){
                        Log.i(TAG, "handleMsage: 时间到，结束训练");
                        handler.removeMessages(1800);
                        // The chain is not re-armed. isCompletion is set before the end command
                        // and the upload, so the reply and any later back press see the session as
                        // completed, and the upload carries time 900.
                        isCompletion=true;
                        sendOverCmd();
                        sendDataTOHttp(currentPlayTime);
                    }else {
                        handler.sendEmptyMessageDelayed(1800,1*1000);
                    }
                    break;
            }
        }
    };

    /**
     * Called on RING_LOOPER from message 888, and on the main thread from the retry button. Every
     * list argument is an immutable String, so clearing the buffers later does not change what a
     * retry sends.
     */
    private void overHttpData(int time, String linerrays, String line_medrrays, String amprrays, String deltarrays,
                                   String thetarrays, String low_alpharrays,String high_alpharrays, String low_betarrays,
                                   String high_betarrays, String intenserrays, String delta_basicrrays,String theta_basicrrays,
                                   String low_alpha_basicrrays, String high_alpha_basicrrays, String low_beta_basicrrays,String high_beta_basicrrays,
                                   String low_gamma_basicrrays, String middle_gamma_basicrrays,String extend1rrays){
        Map map = new HashMap<>();

        // Mapping to request fields: line carries the att values, relax_line the med values, and
        // sleep_line the sleep values; each is a comma list or "0".
        map.put("line", linerrays);
        map.put("relax_line", line_medrrays);
        map.put("amp", amprrays);
        map.put("delta", deltarrays);
        map.put("theta", thetarrays);
        map.put("low_alpha", low_alpharrays);
        map.put("high_alpha", high_alpharrays);
        map.put("low_beta", low_betarrays);
        map.put("high_beta", high_betarrays);
        map.put("delta_basic", delta_basicrrays);
        map.put("theta_basic", theta_basicrrays);
        map.put("low_alpha_basic", low_alpha_basicrrays);
        map.put("high_alpha_basic", high_alpha_basicrrays);
        map.put("low_beta_basic", low_beta_basicrrays);
        map.put("high_beta_basic", high_beta_basicrrays);
        map.put("low_gamma_basic", low_gamma_basicrrays);
        map.put("middle_gamma_basic", middle_gamma_basicrrays);
        map.put("sleep_line", extend1rrays);

        // The fixed fields are train_level 0 and type "2". created_at is startTime in seconds and
        // time is the tick count in seconds, both sent as strings.
        map.put("train_level", 0);
        map.put("sn", ringCode);
        map.put("type", "2");
        Log.i(TAG, "overHttpData: "+startTime+"_____"+time);
        map.put("created_at",""+startTime);
        map.put("time",""+time);
        Log.i(TAG, "overHttpData: "+map.toString());

        RetrofitService mRetrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        mRetrofitService.toAddDataBodyForPost(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "overHttpData onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "overHttpData onNext: "+jsonObject.toString());
                            int ret = jsonObj.getInt("status");
                            String msg = jsonObj.getString("msg");

                            // 'data' is read only on success, so a failure reply without it
                            // still reaches the else branch.
                            if (ret == 1) {
                                // The three score strings are copied into fields as received, and
                                // showOverTrainDialog prints them without any conversion.
                                JSONObject data=jsonObj.getJSONObject("data");
                                String relax_score=data.getString("relax_score");           //放松分数
                                String depth_proportion=data.getString("depth_proportion"); //深度眠占比
                                String sleep_index=data.getString("sleep_index");           //睡眠指数

                                pinfen=relax_score;
                                sleep=sleep_index;
                                sdfs=depth_proportion;

                                releasePlay();
                                if (isCompletion){
                                    Log.i(TAG, "isCompletion: 完成");
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    showOverTrainDialog(time);
                                }else {
                                    Log.i(TAG, "isCompletion: wei完成");
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    showOverTrainDialog(time);
                                }

                            }else {
                                // On a failure status, the screen closes at once only while
                                // isGameing is true. After a power-off, a disconnect or Bluetooth
                                // turning off, the dialog already shown for that event closes it
                                // instead.
                                releasePlay();
                                if (isGameing) {
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    finish();
                                }
                            }

                            // Rows and buffers are cleared after any reply that parses, whether
                            // status was 1 or not. A JSONException or onError leaves them in
                            // place. The buffers are cleared on RING_LOOPER, which fills them.
                            basicDataDao.deleteAll();
                            ringDataHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deleteStringBuildData();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "overHttpData onError: ");
                        // A new no-network dialog is created on every error, but it is shown only
                        // when neither the power-off nor the Bluetooth-off dialog is showing. The
                        // player is released either way.
                        Dialog dialog =   MyDialog.nonCancelDialog(ShfsTrainActivity.this,R.layout.nonetwork_dialog);
                        if (powerOffDialog != null && !powerOffDialog.isShowing() && offbleswitchDialog!=null&&
                            !offbleswitchDialog.isShowing()){
                            dialog.show();
                        }
                        releasePlay();
                        dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Retry sends the same strings and the same time again through a
                                // new request.
                                overHttpData(time, linerrays, line_medrrays, amprrays, deltarrays,
                                        thetarrays, low_alpharrays,high_alpharrays, low_betarrays,
                                        high_betarrays, intenserrays, delta_basicrrays,theta_basicrrays,
                                        low_alpha_basicrrays, high_alpha_basicrrays, low_beta_basicrrays,high_beta_basicrrays,
                                        low_gamma_basicrrays, middle_gamma_basicrrays,extend1rrays);
                            }
                        });
                        dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Cancel follows the failure-status path: it finishes only while
                                // isGameing is still true.
                                if (isGameing) {
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "overHttpData onComplete: ");
                    }
                });
    }

    /**
     * From Lollipop on, it drops the translucent status flag, lets the window paint the bar in
     * colorId, and ORs in the light status bar flag. The OR keeps any flags already set, such as
     * those from fullScreen. The light flag only takes effect from API 23.
     */
    public void initSystemBar(Context activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    /**
     * Lollipop and later lay the content out under a transparent status bar, KitKat only gets the
     * translucent status flag, and older versions are left unchanged.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();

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
     * Sets up a display-only chart: touch is off, there is no legend, description or grid, and the
     * left axis is fixed from 0 to 100.
     */
    private void initLineChart(LineChart mChart) {
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(false);
        mChart.setNoDataText("");
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setExtraBottomOffset(10f);//给x轴底部坐标轴适当留出空间
        mChart.setDrawBorders(false);

        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        mChart.getLegend().setEnabled(false);


        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);//右侧y轴不显示坐标轴
        rightAxis.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴设置显示位置在底部
        xAxis.mAxisRange = 14.5f;
        // The axis texts are drawn in a color with zero alpha, so they are not visible.
        xAxis.setTextColor(0x00000000);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(false);//不绘制格网线
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(1);//设置最小间隔，防止出现重复标签  这里设置的为1，不可太大，因为设置太大数据过大时标签就会重叠
        // The x axis starts at -0.5, so the first point at x = 1 sits away from the left edge.
        xAxis.setAxisMinimum(-0.5f); //使图形适当偏移，容纳更多数据量
        xAxis.setAvoidFirstLastClipping(true);//图表坐标轴的最小值和最大值适应屏幕内

        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);//不绘制格网线
        leftAxis.setGridColor(0x00000000);//设置y轴上刻度第一条线的颜色
        leftAxis.setTextColor(0x00000000);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(0x00000000);
        leftAxis.setGranularity(1f);//最小粒度
        leftAxis.setAxisMaximum(100);//左侧y轴 刻度最大设定值  这是刻度的最大值
        leftAxis.setAxisMinimum(0);    //最小的刻度值

        leftAxis.setLabelCount(5,false);

        MyLineChartRenderer myLineChartRenderer = new MyLineChartRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler());
        int[] xyLineColors = new int[]{
                Color.parseColor("#1E9CEE"),
                Color.parseColor("#1E9CEE"),
                Color.parseColor("#1E9CEE"),
                Color.parseColor("#1E9CEE")
        };
        myLineChartRenderer.setHeartLine(0, 80, 100, xyLineColors);
        mChart.setRenderer(myLineChartRenderer);
    }

    /**
     * The first call, when the chart has no data, creates the single data set from values. Later
     * calls put the same list back into that set, notify the chart and scroll to the right end.
     */
    private void setLineChartData(LineChart mChart,ArrayList<Entry> values) {
        LineDataSet set1;
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            Log.i(TAG, "setLineChartData: 11");
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);

            set1.setValues(values);

            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            //设置曲线填充
            set1.setDrawFilled(false);

            mChart.setVisibleXRangeMinimum(50);
            mChart.setVisibleXRangeMaximum(50);

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            // The entry count is used as the x position. It equals lineX, because each frame adds
            // exactly one entry and the first one is at x = 1.
            mChart.moveViewToX(set1.getEntryCount());

        } else {

            Log.i(TAG, "setLineChartData: 22");
            set1 = new LineDataSet(values, "");
            mChart.setVisibleXRangeMinimum(50);
            mChart.setVisibleXRangeMaximum(50);

            set1.setColor(Color.parseColor("#1E9CEE"));
            set1.setLineWidth(1.5f);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            //是否绘制高亮指示器中的水平线
            set1.setDrawHorizontalHighlightIndicator(false);
            //设置曲线填充
            set1.setDrawFilled(false);
            //高亮十字叉
            set1.enableDashedHighlightLine(10f, 10f, 1f);
            set1.setHighLightColor(Color.parseColor("#1E9CEE"));
            set1.setHighlightLineWidth(1f);

            LineData data = new LineData(set1);

            mChart.setData(data);
        }
        // Both branches end with a redraw, so each frame shows up immediately.
        mChart.invalidate();
    }

    /**
     * A Handler on RING_LOOPER. It processes a message only while its weak reference still returns
     * the activity; otherwise the message is dropped.
     */
    private class RingDataHandler extends Handler {
        private final WeakReference<Activity> mActivityWeak;

        public RingDataHandler(Looper looper, Activity activity) {
            super(looper);
            mActivityWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = mActivityWeak.get();

            if (activity != null){
                switch (msg.what){
                    case 888://汇总数据库中的数据并上传
                        Bundle data = msg.getData();
                        String sn,delta_basic, theta_basic, low_alpha_basic, high_alpha_basic,
                                low_beta_basic, high_beta_basic,
                                low_gamma_basic, middle_gamma_basic,
                                theta, high_beta,
                                line_med,amp,high_alpha,
                                line, low_beta,delta, low_alpha;

                        String intense,db_token;
                        // The buffers are appended to here, so they are emptied first: a batch
                        // queued before the reply to the last one must not carry its values.
                        deleteStringBuildData();
                        if(dataBeanLists.size() > 0){
                            dataBeanLists.clear();
                        }
                        // The list is the one sendDataTOHttp read from the table on the sending
                        // thread, not a new query.
                        dataBeanLists = data.getParcelableArrayList("basic_data_info_list");
                        int time=data.getInt("time");
                        Log.i(TAG, "RingDataHandler:接收到的dataBeanLists大小:" + dataBeanLists.size()+"__训练时长："+time);
                        // With no rows, every field is sent as the single value "0" rather than as
                        // an empty string.
                        if (dataBeanLists.size()==0){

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

                        }else {
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                if (i==(dataBeanLists.size()-1)){
                                    // Only line, line_med and amp are parsed to int and capped at
                                    // 100; the other fields are copied as stored.
                                    if (Integer.parseInt(dataBeanLists.get(i).line)>100){
                                        linerrays.append(""+100);
                                    }else {
                                        linerrays.append(dataBeanLists.get(i).line);
                                    }
                                    if (Integer.parseInt(dataBeanLists.get(i).line_med)>100){
                                        line_medrrays.append(""+100);
                                    }else {
                                        line_medrrays.append(dataBeanLists.get(i).line_med);
                                    }
                                    if (Integer.parseInt(dataBeanLists.get(i).amp)>100){
                                        amprrays.append(""+100);
                                    }else {
                                        amprrays.append(dataBeanLists.get(i).amp);
                                    }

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

                                }else {
                                    if (Integer.parseInt(dataBeanLists.get(i).line)>100){
                                        linerrays.append(""+100).append(",");
                                    }else {
                                        linerrays.append(dataBeanLists.get(i).line).append(",");
                                    }
                                    if (Integer.parseInt(dataBeanLists.get(i).line_med)>100){
                                        line_medrrays.append(""+100).append(",");
                                    }else {
                                        line_medrrays.append(dataBeanLists.get(i).line_med).append(",");
                                    }
                                    if (Integer.parseInt(dataBeanLists.get(i).amp)>100){
                                        amprrays.append(""+100).append(",");
                                    }else {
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
                Log.i(TAG, "overHttpData: 准备发送数据");
                // The buffers are turned into Strings before the call, so the upload keeps a
                // snapshot of this batch even after the buffers are cleared.
                overHttpData(time, linerrays.toString(), line_medrrays.toString(), amprrays.toString(), deltarrays.toString(),
                        thetarrays.toString(), low_alpharrays.toString(),high_alpharrays.toString(), low_betarrays.toString(),
                        high_betarrays.toString(), intenserrays.toString(), delta_basicrrays.toString(),theta_basicrrays.toString(),
                        low_alpha_basicrrays.toString(), high_alpha_basicrrays.toString(), low_beta_basicrrays.toString(),high_beta_basicrrays.toString(),
                        low_gamma_basic_basicrrays.toString(), middle_gamma_basicrrays.toString(),sleeprrays.toString());

                        break;
                    case 666:
                        //整理数据 并存储在数据库
                        Bundle bundle = msg.getData();
                        db_token = bundle.getString("db_token");
                        sn = bundle.getString("sn");

                        // The bundle keys are mapped back to column names: the websocket keys fill
                        // the *_basic columns, anxietyValue fills intense, and sleep fills
                        // extend1.
                        delta_basic = bundle.getString("delta_websocketdata");
                        theta_basic = bundle.getString("theta_websocketdata");
                        low_alpha_basic = bundle.getString("low_alpha_websocketdata");
                        high_alpha_basic = bundle.getString("high_alpha_websocketdata");
                        low_beta_basic = bundle.getString("low_beta_websocketdata");
                        high_beta_basic = bundle.getString("high_beta_websocketdata");
                        low_gamma_basic = bundle.getString("low_gamma_websocketdata");
                        middle_gamma_basic = bundle.getString("middle_gamma_websocketdata");

                        theta = bundle.getString("theta");
                        high_beta = bundle.getString("high_beta");
                        line_med = bundle.getString("line_med");
                        amp = bundle.getString("amp");
                        high_alpha = bundle.getString("high_alpha");
                        line = bundle.getString("line");
                        low_beta = bundle.getString("low_beta");
                        delta = bundle.getString("delta");
                        low_alpha = bundle.getString("low_alpha");

                        intense = bundle.getString("anxietyValue");
                        String extend1=bundle.getString("sleep");

                        Log.i(TAG, "RingDataHandler_接收数据: __sn:" + sn  +"__amp:"+amp+"__line:"+line+"__line_med:"+line_med+"__sleepValue:"+extend1);

                        // Appending "" leaves a String unchanged, except that null becomes the
                        // text "null". handerSendData always puts every key that is read here.
                        insertDataToDb(db_token, sn,
                                delta_basic+"", theta_basic+"", low_alpha_basic+"",
                                high_alpha_basic+"", low_beta_basic+"", high_beta_basic+"",
                                low_gamma_basic+"", middle_gamma_basic+"", theta+"",
                                high_beta+"", line_med+"",amp+"",
                                high_alpha+"", line+"", low_beta+"",
                                delta+"", low_alpha+"",intense+"",extend1+""
                        );

                        break;

                }
            }
        }
    }

}
