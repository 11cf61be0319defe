/*
 * Shows a month calendar in which days that have sleep records are marked, and shows the sleep
 * figures for a day the user taps. On start, getCalendarData asks the server for record dates for
 * the current time, fills currentList and posts marking messages to DataHandler. Paging to another
 * month clears the marks, restores the clicked date and today, and asks getScrollMedListData for
 * that month's dates. Tapping a day re-colours the marks and asks getMedListData for that day's
 * figures. These paths share currentList, currentClickData and currentYear/currentMonth, and all
 * three requests use the same getCalendar call with a login token, a load type and a timestamp in
 * seconds.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.CurrentSelectCalendar;
import com.sellelia.sleep.databinding.CalendarActivityBinding;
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

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sun.bob.mcalendarview.MarkStyle;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * 日历
 */
public class CalendarActivity extends BaseActivity<CalendarActivityBinding> {
    private static final String TAG = "CalendarActivity";
    /**
     * Static, so the last clicked date is shared by every instance of this screen and stays set
     * after it closes; case 999 and onMonthChange read it to give that day the selection colour
     * #2097FB again.
     */
    private static  DateData  currentClickData ;
    /**
     * Created in initData before the first request is sent, because the request callbacks post
     * their marking messages through it.
     */
    private  DataHandler handler;
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the range updateDateTitle and
     * DateData use here.
     */
    private  int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int  currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Record dates parsed from the server. getCalendarData clears it before refilling when the
     * server sends dates. getScrollMedListData only adds to it. Message 999 carries this same list
     * object, not a copy.
     */
    private  List<DateData>  currentList = new ArrayList<>();
    // The calendar requests, disposed at destroy so no reply reaches a destroyed screen.
    private final CompositeDisposable disposables = new CompositeDisposable();



    /**
     * Applies calendar marks for the message codes posted by the request callbacks. It reaches the
     * activity only through the weak reference and does nothing once that reference is cleared.
     */
    private class DataHandler extends Handler {
        private WeakReference<CalendarActivity> mWeakReference;

        public DataHandler(CalendarActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // A null result means the activity has been collected, so the message is dropped
            // without touching any view.
            CalendarActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (message.what) {
                    case 111:
                        DateData clickedDate = (DateData) message.obj;
                        // The colour #2097FB is the one every click path uses for the selected
                        // day.
                        activity.dataBindingUtil.calendarExp.markDate(clickedDate.setMarkStyle(new MarkStyle(1, Color.parseColor("#2097FB"))));
                        break;
                    case 222:
                        List<DateData> recordDates = (List<DateData>) message.obj;
                        for (DateData da : recordDates) {
                            Log.i(TAG, "handleMesdsage: " + da.getDay());
                            activity.dataBindingUtil.calendarExp.markDate(da.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));
                        }
                        break;
                    case 333:
                        DateData today = (DateData) message.obj;
                        Log.i(TAG, "handleMessdage:33__ " + today.getDay());
                        // Code 333 comes from getCalendarData when today is not among the record
                        // dates, so today gets MarkStyle(10, 0) instead of the record colour.
                        activity.dataBindingUtil.calendarExp.markDate(today.setMarkStyle(new MarkStyle(10, 0)));
                        break;
                    case 444:
                        DateData recordDate = (DateData) message.obj;
                        Log.i(TAG, "handleMessdage:44__ " + recordDate.getDay());
                        // Code 444 is posted once per record date, each time with the record
                        // colour #46D5A4.
                        activity.dataBindingUtil.calendarExp.markDate(recordDate.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));

                        break;
                    case 555:
                        // Code 555 is posted when the server returns no dates: existing marks go
                        // through removeAdd first, then only today is marked.
                        activity.dataBindingUtil.calendarExp.getMarkedDates().removeAdd();
                        DateData todayDate = (DateData) message.obj;
                        activity.dataBindingUtil.calendarExp.markDate(todayDate.setMarkStyle(new MarkStyle(10, 0)));
                        break;
                    case 666:
                        DateData recordDay = (DateData) message.obj;
                        activity.dataBindingUtil.calendarExp.markDate(recordDay.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));
                        break;
                    case 999:
                        List<DateData> data = (List<DateData>) message.obj;
                        Log.i(TAG, "getScrollMedListData结果: "+data.size());
                        for (DateData d : data) {
                            // With a clicked date set, the entry equal in year, month and day gets
                            // the selection colour and every other entry gets the record colour.
                            // For example, if the clicked day is the 5th and the list holds the
                            // 3rd and the 5th, the 5th is selected and the 3rd is a record. With
                            // nothing clicked, every entry gets the record colour.
                            if (currentClickData != null) {
                                if (d.getYear() == currentClickData.getYear() && d.getMonth() == currentClickData.getMonth() && d.getDay() == currentClickData.getDay()) {
                                    Log.i(TAG, "getScrollMedListData结果: 点击一样的");
                                    activity.dataBindingUtil.calendarExp.markDate(d.setMarkStyle(new MarkStyle(1, Color.parseColor("#2097FB"))));
                                } else {
                                    Log.i(TAG, "getScrollMedListData结果: 点击不一样的");
                                    activity.dataBindingUtil.calendarExp.markDate(d.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));
                                }
                            }else{
                                Log.i(TAG, "getScrollMedListData结果: 没有点击");
                                activity.dataBindingUtil.calendarExp.markDate(d.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));
                            }
                        }
                        break;
                }
            }
        }
    }
    @Override
    protected void initData() {
      // Must run before getCalendarData below, whose response handler posts through this field.
      handler = new DataHandler(CalendarActivity.this);
        dataBindingUtil.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Seconds since the epoch, the same unit dateToStamp returns for the other requests.
        long now = System.currentTimeMillis()/1000;


       // Load type 0 asks for the dates that carry records; the tap path uses 1 to get one day's
       // figures.
       getCalendarData(0,""+now);
        // The month-scroll listener is chained onto the value that this setOnDateClickListener
        // call returns; the click behaviour itself is registered further down.
        dataBindingUtil.calendarExp.setOnDateClickListener(new OnExpDateClickListener())
                .setOnMonthScrollListener(new OnMonthScrollListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        //左右滑动获取每月的日历数据
                        Log.i(TAG, "onMonthChange: "+year+":"+month+"__"+dataBindingUtil.calendarExp.getMarkedDates().getAll().size());
                        // The figures for a tapped day are hidden until another day is tapped,
                        // because getMedListData is what switches the content panel back on.
                        dataBindingUtil.emplyLine.setVisibility(View.VISIBLE);
                        dataBindingUtil.contentLine.setVisibility(View.GONE);

                        // Marks are rebuilt in order: clear with removeAdd, re-mark the clicked
                        // date, mark today, then getScrollMedListData adds the month's record
                        // dates through message 999.
                        dataBindingUtil.calendarExp.getMarkedDates().removeAdd();

                        if(currentClickData!=null){
                            dataBindingUtil.calendarExp.markDate(currentClickData.setMarkStyle(new MarkStyle(1, Color.parseColor("#2097FB"))));

                        }
                        Calendar c = Calendar.getInstance();
                        // This checks currentList as it is before the new month's dates arrive. If
                        // today is a record date it keeps the record colour; otherwise it gets
                        // MarkStyle(10, 0).
                        int todayIndex = listHaveDataCurrentDay(c);
                        if (todayIndex == -1) {
                            DateData today = new DateData(c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
                            dataBindingUtil.calendarExp.markDate(today.setMarkStyle(new MarkStyle(10, 0)));
                        } else {
                            DateData today = new DateData(c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
                            //状态变为背景
                            dataBindingUtil.calendarExp.markDate(today.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));

                        }
                        // These values come from the calendar itself, so they replace whatever the
                        // arrow buttons stored in currentYear and currentMonth.
                        currentYear = year;
                        currentMonth =month;
                        updateDateTitle(year,month);


                        // For year Y and month M this builds "Y-M-1", the first day of the shown
                        // month at local midnight, converted to seconds.
                        String s =  dateToStamp(currentYear+"-"+currentMonth+"-"+1);
                        getScrollMedListData(0,s);
                    }
                    @Override
                    public void onMonthScroll(float positionOffset) {}
                });


        // Handles a tap. It stores the day, rebuilds the marks so only that day has the selection
        // colour, re-marks today, and requests that day's figures.
        dataBindingUtil.calendarExp.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(View view, DateData date) {
                //记录当前点击的日期
                currentClickData = date;
                dataBindingUtil.calendarExp.getMarkedDates().removeAdd();
                Log.i(TAG, "onDateClick:点击日 "+currentClickData.getDayString());
                // When no record dates are known, only the tapped day is marked, in the selection
                // colour.
                if (currentList.size() > 0) {
                    //点击的日期在标记日期中的位置，-1为不在
                    int a = listHaveData(date);
                    // A tapped record date is re-marked from its list entry. Every other list
                    // entry gets the record colour, so only one day is shown as selected.
                    if (a != -1) {
                        for (int i = 0; i < currentList.size(); i++) {
                            if (a == i) {
                                //说明现在点击的日期之内
                                Log.i(TAG, "onDateClick: 44");
                                dataBindingUtil.calendarExp.markDate(currentList.get(a).setMarkStyle(new MarkStyle(1, Color.parseColor("#2097FB"))));
                            } else {
                                //如果不在同一天
                                Log.i(TAG, "onDateClick: 55");
                                dataBindingUtil.calendarExp.markDate(currentList.get(i).setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));

                            }
                        }
                    } else {
                        //记录点击的日期颜色
                        Log.i(TAG, "onDateClick: 66");
                        // A tapped day without a record is marked on its own, then every record
                        // date is re-marked with the record colour.
                        dataBindingUtil.calendarExp.markDate(date.setMarkStyle(new MarkStyle(1, Color.parseColor("#2097FB"))));
                        //点击的日期不在标记的日期之内
                        for (DateData d : currentList) {
                            Log.i(TAG, "onDateClick: "+d.getDay());
                            dataBindingUtil.calendarExp.markDate(d.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));
                        }
                    }
                } else {
                //记录点击的日期颜色
                    dataBindingUtil.calendarExp.markDate(date.setMarkStyle(new MarkStyle(1, Color.parseColor("#2097FB"))));
                    Log.i(TAG, "onDateClick: 空");
                }
                //先判断当前的日期是否有标记数据，如果有就不改变现在的状态如果没有就改变
                Calendar c = Calendar.getInstance();
                // Same today rule as in onMonthChange: the record colour if today is in
                // currentList, otherwise MarkStyle(10, 0).
                int todayIndex = listHaveDataCurrentDay(c);
                if (todayIndex == -1) {
                    //当前日期没有数据
                    DateData today = new DateData(c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
                    Log.i(TAG, "onDateClick--: "+todayIndex);
                    dataBindingUtil.calendarExp.markDate(today.setMarkStyle(new MarkStyle(10, 0)));
                } else {
                    Log.i(TAG, "onDateClick**: "+todayIndex);
                    DateData today = new DateData(c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
                    //状态变为背景
                    dataBindingUtil.calendarExp.markDate(today.setMarkStyle(new MarkStyle(1, Color.parseColor("#46D5A4"))));

                }
                //点击日期将数值转换为时间戳

               String s =  dateToStamp(date.getYear()+"-"+date.getMonth()+"-"+date.getDay());
                Log.i(TAG, "getCalendarData onDateClick : "+date.getYear()+"-"+date.getMonth()+"-"+date.getDay()+"___"+s);
                //点击某日之后请求医疗数据
                //睡眠效率、睡眠质量、睡眠时长、夜觉次数
                getMedListData(1,s);
            }
        });

        //月份往左
        dataBindingUtil.lastCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // If the calendar reports the move through onMonthChange, that handler overwrites
               // currentYear and currentMonth with the calendar's own values.
               currentMonth--;
                dataBindingUtil.calendarExp.travelTo(new DateData(currentYear,currentMonth,0).setMarkStyle(new MarkStyle(1, 0)));
                updateDateTitle(currentYear,currentMonth);
            }
        });
        //月份往右
        dataBindingUtil.nextCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the left arrow, moving one month forward. The title is set at
                // once from the stored values.
                currentMonth++;
                Log.i(TAG, "onCliddck: "+currentYear+"__"+currentMonth);
                dataBindingUtil.calendarExp.travelTo(new DateData(currentYear,currentMonth,0).setMarkStyle(new MarkStyle(1, 0)));
                updateDateTitle(currentYear,currentMonth);
            }
        });
    }

    //日期转时间戳
    public String dateToStamp(String s){
        String time  = "";
        Date d = new Date();
        try {
            long ts = new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime() / 1000;
            time = ""+ts;
        } catch (ParseException e) {
            long now = System.currentTimeMillis()/1000;
            time = ""+now;
            e.printStackTrace();
        }
        return time;
    }
    /**
     * Expects three numeric parts split from a server date string. Each call also sets
     * currentMonth, so after a loop it holds the month of the last entry, until getCalendarData
     * overwrites it with the first entry.
     */
    private void parseDataToCalendar(String year,String month, String  day) {
        DateData date = new DateData(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        currentMonth = Integer.parseInt(month);
        Log.i(TAG, "parseDataToCalendar: 增加数据");
        currentList.add(date);

    }
    /**
     * Linear search that returns the index of the first entry matching year, month and day, or -1.
     * For example, with entries for the 3rd and the 5th and a tapped 5th of the same month, it
     * returns 1.
     */
    private int listHaveData(DateData date) {
        //点击的日期是否在标记日期内  -1为都不在
        int a = -1;
        for (int j = 0; j < currentList.size(); j++) {
            if (currentList.get(j).getYear() == date.getYear()&& currentList.get(j).getMonth() == date.getMonth()&& currentList.get(j).getDay() == date.getDay()) {
                a = j;
                break;
            }
        }
        return a;
    }
    /**
     * Same search as listHaveData, but for a Calendar, so the 0-based Calendar.MONTH is raised by
     * 1 to compare with DateData months.
     */
    private int listHaveDataCurrentDay(Calendar c) {
        //当前日期是否在标记日期内  -1为都不在
        int a = -1;
        for (int j = 0; j < currentList.size(); j++) {
            if (currentList.get(j).getYear() == c.get(Calendar.YEAR)&& currentList.get(j).getMonth() == (c.get(Calendar.MONTH)+1)&& currentList.get(j).getDay() == c.get(Calendar.DAY_OF_MONTH)) {
                a = j;
                break;
            }
        }
        return a;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
       // Tints the status bar with R.color.rant and asks for dark status-bar icons.
       initSystemBar(this, R.color.rant);
    }

    @Override
    protected int getLayoutId() {
        // The full-screen window setup is done here, while the layout id is being requested.
        fullScreen(this);
        return R.layout.calendar_activity;
    }
    /**
     * Only runs on API 21 and above. It turns off the translucent status bar and turns on drawing
     * of the bar background so setStatusBarColor takes effect.
     */
    public void initSystemBar(Context context,int id){
        // 改变系统状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            Window window = getWindow();
            // 取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(ContextCompat.getColor(context, id));
            // 设置状态栏为浅色模式（深色图标）
            View decorView = window.getDecorView();
            // ORs the light-status-bar bit into the current flags, so flags set earlier, such as
            // the layout flags from fullScreen, are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

    }
    /**
     * On API 21 and above, the layout extends under a transparent status bar. On API 19 and 20, it
     * uses the translucent-status flag instead. Below 19 it does nothing.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // This is an assignment, not an OR, so it replaces any system UI flags set before
                // it.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
     * Fetches the record dates for a newly shown month and marks them through message 999. The
     * loader stays visible until the response, an error or completion hides it.
     */
    private void getScrollMedListData(int loadType, String time) {

        dataBindingUtil.loadView.setVisibility(View.VISIBLE);

        RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class)
                .getCalendar(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), "" + loadType, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getScrollMedListData onSubscribe: "+d.toString());
                        // Registered so onDestroy can dispose the request and no callback runs
                        // after the screen is destroyed.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JsonObject o) {
                        try {
                            // The response is read again with org.json to get status and msg. A
                            // missing field throws JSONException, which the catch below only
                            // prints.
                            JSONObject responseJsonData = new JSONObject(o.toString());

                            Log.i(TAG, "getScrollMedListData onNext: "+responseJsonData.toString());
                            int code = responseJsonData.getInt("status");
                            String message = responseJsonData.getString("msg");
                            if (code == 1) {

                                Gson gson = new Gson();
                                // The full response is mapped with Gson, and only the list of date
                                // strings is used here.
                                CurrentSelectCalendar curr = gson.fromJson(o, CurrentSelectCalendar.class);
                                List<String> dates = curr.getData().getDate();
                                Log.i(TAG, "getScrollMedListData: " + dates.size());
                                if (dates.size() > 0) {


                                    for (String s : dates) {
                                        //解析带有日期的数据集合为标记数据
                                        Log.i(TAG, "getScrollMedListData 每一个: "+s);
                                        String[] splStr =s.split("-");
                                        // Each date string is split on "-" into year, month and
                                        // day, and the result is appended to currentList.
                                        parseDataToCalendar(splStr[0],splStr[1],splStr[2]);

                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 999;
                                    msg.obj = currentList;
                                    // Delayed by 100 ms. It carries currentList itself, so the
                                    // handler marks whatever the list holds when the message runs.
                                    handler.sendMessageDelayed(msg,100);
                                } else {
                                    // observeOn already delivers this on the main thread, so
                                    // runOnUiThread runs the hide at once; the hide right after
                                    // the if does the same again.
                                    CalendarActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dataBindingUtil.loadView.setVisibility(View.GONE);
                                        }
                                    });

                                    Log.i(TAG, "getScrollMedListData: 没有数据");
                                }
                                dataBindingUtil.loadView.setVisibility(View.GONE);


                            } else {
                                // On a non-success status only the server message is shown. The
                                // loader is left for onComplete to hide.
                                MyToast.showModelToast(CalendarActivity.this, ""+message);
                            }
                        } catch (JSONException j) {

                            j.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getScrollMedListData onError: "+e.toString());
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getScrollMedListData onComplete: ");
                        // Retrofit's call observable completes after its single response, so this
                        // also hides the loader after a non-success status or a JSON error.
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Loads the figures for one tapped day and fills the statistics panel. If the list is empty,
     * the empty panel is shown.
     */
    private void getMedListData(int loadType, String time) {

        dataBindingUtil.loadView.setVisibility(View.VISIBLE);



        RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class)
                .getCalendar(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), "" + loadType, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getMedListData onSubscribe: "+d.toString());
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JsonObject o) {
                        try {
                            JSONObject responseJsonData = new JSONObject(o.toString());

                            Log.i(TAG, "getMedListData onNext: "+responseJsonData.toString());
                            int code = responseJsonData.getInt("status");
                            String message = responseJsonData.getString("msg");
                            if (code == 1) {

                                Gson gson = new Gson();
                                CurrentSelectCalendar curr = gson.fromJson(o, CurrentSelectCalendar.class);
                                // Only the first entry of this list is shown; any other entries
                                // are ignored.
                                List<CurrentSelectCalendar.DataDTO.ListDTO> listDTOS = curr.getData().getList();
                                if(listDTOS.size() > 0){
                                    dataBindingUtil.contentLine.setVisibility(View.VISIBLE);
                                    dataBindingUtil.emplyLine.setVisibility(View.GONE);
                                    //睡眠质量
                                    if(listDTOS.get(0).getStatus() == 1){
                                        dataBindingUtil.sleepStatus.setText("非常差");
                                        dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.feichangcha_img));
                                    }else if(listDTOS.get(0).getStatus() == 2){
                                        dataBindingUtil.sleepStatus.setText("较差");
                                        dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.jiaocha_img));

                                    }else if(listDTOS.get(0).getStatus() == 3){
                                        dataBindingUtil.sleepStatus.setText("一般");
                                        dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.yiban_img));
                                    }else if(listDTOS.get(0).getStatus() == 4){
                                        dataBindingUtil.sleepStatus.setText("较好");
                                        dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.jiaohao_img));
                                    }else if(listDTOS.get(0).getStatus() == 5){
                                        dataBindingUtil.sleepStatus.setText("非常好");
                                        dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.feichanghao_img));
                                    }else{
                                        dataBindingUtil.sleepStatus.setText("一般");
                                        dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.yiban_img));
                                    }

                                    //睡眠效率
                                    dataBindingUtil.sleepEfficiency.setText(""+listDTOS.get(0).getSleepEfficiency());
                                    //入睡用时
                                    dataBindingUtil.sleepTime.setText(""+ ToolUtil.miao2Minute(listDTOS.get(0).getSleepTime()));
                                    //睡眠时长
                                    dataBindingUtil.sleepDurationHour.setText(""+ ToolUtil.time2Hour(listDTOS.get(0).getSleepDuration()));
                                    dataBindingUtil.sleepDurationMinute.setText(""+ ToolUtil.time2Minute(listDTOS.get(0).getSleepDuration()));
                                    //夜觉次数
                                    dataBindingUtil.nightTime.setText(""+listDTOS.get(0).getNightTime());

                                }else{
                                    // An empty list for the tapped day hides the figures and shows
                                    // the empty panel.
                                    dataBindingUtil.contentLine.setVisibility(View.GONE);
                                    dataBindingUtil.emplyLine.setVisibility(View.VISIBLE);
                                }
                                dataBindingUtil.loadView.setVisibility(View.GONE);


                            } else {
                                MyToast.showModelToast(CalendarActivity.this, ""+message);
                            }
                        } catch (JSONException j) {

                            j.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getMedListData onError: "+e.toString());
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getMedListData onComplete: ");
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * First request of the screen. It rebuilds currentList from the server dates, queues marking
     * messages for today and every record date, and sets the title to the month of the first
     * record, or to today's month when there are none.
     */
    private void getCalendarData(int loadType, String time) {

        dataBindingUtil.loadView.setVisibility(View.VISIBLE);
        RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class)
                .getCalendar(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), "" + loadType, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getCalendarData onSubscribe: "+d.toString());
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JsonObject o) {
                        try {
                            JSONObject responseJsonData = new JSONObject(o.toString());

                            Log.i(TAG, "getCalendarData onNext: "+responseJsonData.toString());
                            int code = responseJsonData.getInt("status");
                            String message = responseJsonData.getString("msg");
                            if (code == 1) {

                                Gson gson = new Gson();
                                CurrentSelectCalendar curr = gson.fromJson(o, CurrentSelectCalendar.class);
                                List<String>  dates = curr.getData().getDate();
                                Log.i(TAG, "getCalendarData: " + dates.toString());
                                if (dates.size() > 0) {
                                    // Cleared only when new dates arrived; with an empty reply
                                    // currentList keeps its earlier entries.
                                    if (currentList.size() > 0) {
                                              currentList.clear();

                                    }
                                    for (String s : dates) {
                                        //解析带有日期的数据集合为标记数据
                                        String[] splStr =s.split("-");
                                        parseDataToCalendar(splStr[0],splStr[1],splStr[2]);
                                    }

                                    Calendar c = Calendar.getInstance();

                                    // Checked after the whole list is parsed, so today counts as a
                                    // record date if any server entry matches it.
                                    int todayIndex = listHaveDataCurrentDay(c);
                                    Log.i(TAG, "dfdf: "+todayIndex);
                                    //如果标记数据没有当前日期修改当前日期颜色
                                    if (todayIndex == -1) {
                                        DateData today = new DateData(c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
                                        Message msg = Message.obtain();
                                        msg.what = 333;
                                        msg.obj = today;
                                        // The marks are queued on the handler rather than applied
                                        // here, so they are drawn when the handler processes its
                                        // messages.
                                        handler.sendMessage(msg);
                                    }

                                    //遍历标记数据日期逐一添加标记
                                    for (DateData d : currentList) {

                                        Message msg = Message.obtain();
                                        msg.what = 444;
                                        msg.obj = d;
                                        handler.sendMessage(msg);
                                    }

                                } else {
                                    Calendar c = Calendar.getInstance();
                                    DateData today = new DateData(c.get(Calendar.YEAR), (c.get(Calendar.MONTH)+1), c.get(Calendar.DAY_OF_MONTH));

                                    Message msg = Message.obtain();
                                    msg.what = 555;
                                    msg.obj = today;
                                    handler.sendMessage(msg);

                                    Log.i(TAG, "getCalendarData: 没有数据");
                                }
                                if (dates.size() > 0) {
                                    // The title follows the first entry in server order, which
                                    // replaces the currentMonth left by the last
                                    // parseDataToCalendar call.
                                    currentYear =  currentList.get(0).getYear();
                                    currentMonth =  currentList.get(0).getMonth();
                                    updateDateTitle(currentList.get(0).getYear(),currentList.get(0).getMonth());
                                }else{
                                    // With no dates, the title and the stored month fall back to
                                    // today's year and month.
                                    Calendar c = Calendar.getInstance();
                                    currentYear =  c.get(Calendar.YEAR);
                                    currentMonth =   (c.get(Calendar.MONTH)+1);
                                    updateDateTitle(c.get(Calendar.YEAR),(c.get(Calendar.MONTH)+1));
                                }
                                dataBindingUtil.loadView.setVisibility(View.GONE);

                            } else {
                                MyToast.showModelToast(CalendarActivity.this, ""+message);
                            }
                        } catch (JSONException j) {

                            j.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getCalendarData onError: "+e.toString());
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getCalendarData onComplete: ");
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Sets the title as the year, then "年", then the month number, then "月". Months 1 to 12 map to
     * their own digits. Any other value keeps the default "1", so a month of 13 shows as month 1
     * of the same year.
     */
    private void updateDateTitle(int year, int month) {
        String s = "1";
        switch (month) {
            case 1:
                s = "1";
                break;
            case 2:
                s = "2";
                break;
            case 3:
                s = "3";
                break;
            case 4:
                s = "4";
                break;
            case 5:
                s = "5";
                break;
            case 6:
                s = "6";
                break;
            case 7:
                s = "7";
                break;
            case 8:
                s = "8";
                break;
            case 9:
                s = "9";
                break;
            case 10:
                s = "10";
                break;
            case 11:
                s = "11";
                break;
            case 12:
                s = "12";
                break;
        }
        Log.i(TAG, "updateDateTitle: "+year+"__"+s);
        dataBindingUtil.title.setText(year+"年"+s+"月");

    }



    @Override
    protected void onDestroy() {
        // Runs after the base class teardown. Disposing first means a late response cannot reach
        // the views, then the list and the marks are emptied.
        super.onDestroy();
        disposables.dispose();
        if (currentList != null) {
            currentList.clear();
        }
        dataBindingUtil.calendarExp.getMarkedDates().removeAdd();
        if (handler != null) {
            // A null token removes every pending message and callback, including the delayed 999
            // message.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
