/*
 * Shows a user's sleep records as a seven-day calendar strip and two WebView reports, one for a
 * day and one for a week. The selected calendar day fills native summary views from data that
 * getWeekInfo fetches. initData builds the tab bar, the calendar adapter and the first page URLs,
 * then loads both WebViews and wires the arrow buttons. onResume and onHiddenChanged reset the
 * calendar and call getWeekInfo, and the isFresh flag stops them while a request is still pending.
 * Arrow clicks move dayIndex or weekIndex between a fixed earliest date and today and push each
 * new range into the pages through reloadUrl and toH5Data. The pages answer through
 * android_message, which hides the loading view or opens a dialog.
 */
package com.sellelia.sleep.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.activity.CalendarActivity;
import com.sellelia.sleep.activity.EditSleepCalendarActivity;
import com.sellelia.sleep.adapter.MoreMedTitleAdapter;
import com.sellelia.sleep.adapter.TrainCalendarAdapter;
import com.sellelia.sleep.bean.CalendarBean;
import com.sellelia.sleep.bean.WeekDayInfoBean;
import com.sellelia.sleep.databinding.RecordFragmentBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.sellelia.sleep.view.CustomGridManager;
import com.sellelia.sleep.view.CustomLinearManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class RecordFragment extends BaseFragment<RecordFragmentBinding> {


    /**
     * Adapter for the two tab titles set in initTab; position 0 shows the day views and any other
     * position shows the week views.
     */
    private MoreMedTitleAdapter moreMedTitleAdapter;
    private String[] mTitles;
    /**
     * Holds the seven days from ToolUtil.getDataSevenDay and is replaced as a whole on each
     * refresh; defaultDay indexes into it, and the edit button reads the selected entry's full
     * date from it.
     */
    private ArrayList<CalendarBean> calendarLists=new ArrayList<>();
    private TrainCalendarAdapter calendarAdapter;
    /**
     * Set by the day page's onPageCommitVisible when the network was down; onHiddenChanged then
     * rebuilds both WebViews instead of only pushing new dates.
     */
    private boolean lastNoNetWork=false;

    /**
     * 0 is the week shown at start; left clicks make it more negative, and right clicks never
     * leave it above 0.
     */
    private int weekIndex = 0;//周的下标
    /**
     * Day offset for initDayTime, starting at 0; a click that would pass the earliest date or
     * today is undone, so the value always matches the date on screen.
     */
    private int dayIndex = 0;//天的下标
    private int userId;

    /**
     * Per-day summaries from getWeekInfo; updateSleepUi reads it at the same position as the
     * calendar item, so a position past its size is never passed from a tap.
     */
    private List<WeekDayInfoBean.DataDTO> weekInfoLists = new ArrayList<>();
    /**
     * Loaded by dayWebViewUi whenever initWebview runs; the arrow handlers keep it in step with
     * the shown date, so a rebuild opens that date.
     */
    private String dayUrl = "";
    private String weekUrl = "";
    /**
     * Last "data" object received from the page; the code 10 dialog reads its "tit" and "desc" on
     * the UI thread.
     */
    JSONObject dataJsonObject;
    /**
     * Starts at -1, so no branch in android_message fires until a message carries "code"; a later
     * message without "code" reuses the previous value.
     */
    private int code = -1;


    private static final String TAG = "RecordFragment";

    @Override
    protected void lazyLoad() {

    }


    @Override
    protected void initView(View view) {
        // Read once here; every page URL and every JSON pushed to the pages carries this value.
        userId=SharedPreferencesUtil.getUserId(MyApplication.getInstance());
    }

    /**
     * True from the start of a getWeekInfo request until it ends; while set, onResume and
     * onHiddenChanged skip the calendar refresh and the request.
     */
    private boolean isFresh=false;
    /**
     * Selected calendar position; 6 is the last of the seven days and is what every refresh
     * selects.
     */
    private int defaultDay=6;
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "initDadta: onResume");
        // The request starts before the list is reset, but its reply is delivered on the main
        // thread after this method returns, so it sees the new list and defaultDay.
        if(!isFresh){
            getWeekInfo();
            if(calendarLists.size()>0){
                calendarLists.clear();
            }
            // The list is replaced rather than refilled, so the adapter gets the new object
            // through setData together with the selected position.
            calendarLists=ToolUtil.getDataSevenDay();
            defaultDay=6;
            calendarAdapter.setData(calendarLists,defaultDay);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_fragment;
    }

    /**
     * Type 1 builds {code:0, data:{id, date}} for the day page; any other type builds {code:0,
     * data:{id, start, end}} for the week page; the callers pass dates already in dash form.
     */
    private void reloadUrl(int type, String date, String start, String end) {
        Log.i(TAG, "android_message reloadUrl: " + type + "__" + date + "__" + start + "__" + end);
        if (type == 1) {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                json.put("code", 0);
                data.put("id", userId);
                data.put("date", date);
                json.put("data", data);
                toH5Data(json, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                json.put("code", 0);
                data.put("id", userId);
                data.put("start", start);
                data.put("end", end);
                json.put("data", data);
                toH5Data(json, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the year, month and day markers of a date into dashes and drops the last one, so
     * "Y年M月D日" becomes "Y-M-D", the form the URLs and page messages use.
     */
    private String yearmonthdayFormat(String date) {
        return date.replace("年", "-").replace("月", "-").replace("日", "");
    }


    /**
     * Calls window.listenFromNative in the chosen WebView; the object literal goes through
     * JSON.stringify, so the page receives a JSON string rather than an object. Type 1 targets the
     * day page, type 2 the week page, and any other type does nothing; the callback only logs what
     * the script returns.
     */
    private void toH5Data(JSONObject json, int type) {

        Log.i(TAG, "android_message toH5Data: " + json.toString());
        if (type == 1) {
            dataBindingUtil.dayWebview.evaluateJavascript("javascript:window.listenFromNative(JSON.stringify(" + json + "))", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.i(TAG, "android_message onReceiveValue: " + s);
                }
            });
        } else if (type == 2) {
            dataBindingUtil.weekWebview.evaluateJavascript("javascript:window.listenFromNative(JSON.stringify(" + json + "))", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.i(TAG, "android_message onReceiveValue: " + s);
                }
            });
        }

    }

    @Override
    protected void initData() {

        Log.i(TAG, "initDadta: initdata");
        initTab();


        // Seven columns keep the seven days on one row.
        CustomGridManager layoutManager = new CustomGridManager(getActivity(), 7);// 创建布局管理
        dataBindingUtil.calendarRecyclerview.setLayoutManager(layoutManager);

        calendarAdapter = new TrainCalendarAdapter(getActivity());

        // The position indexes calendarLists and weekInfoLists alike. Until a successful
        // getWeekInfo fills weekInfoLists, a tap only selects the day, and the reply draws it.
        calendarAdapter.setOnItemClickListener(new TrainCalendarAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Log.i(TAG, "getDataSevenDay onClick: "+calendarLists.get(position).getAllDate());
                calendarAdapter.setSelect(position);
                defaultDay=position;
                if(position<weekInfoLists.size()){
                    updateSleepUi(position);
                }
            }
        });

        dataBindingUtil.calendarRecyclerview.setAdapter(calendarAdapter);


        // Offset 0 gives the starting day; the header cuts the text after the year and month
        // markers, so "Y年M月D日" shows as "Y年 M月 D日".
        String date = initDayTime(dayIndex);
        dataBindingUtil.textDay.setText(date.substring(0, date.indexOf("年") + 1) + " " + date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1) + " " + date.substring(date.indexOf("月") + 1, date.length()));
        // Used only for the page's first load; later dates reach the page through reloadUrl
        // without reloading it.
        dayUrl = "https://h5.sleep-report.example/#/app/sleep/day?id=" + userId + "&date=" + yearmonthdayFormat(date);
        Log.i(TAG, "initdData:日 "+dayUrl);
        // The first and last entries of the week array give both the header range and the start
        // and end parameters.
        String[] weeks = initWeekTime(weekIndex);
        dataBindingUtil.textWeek.setText(weeks[0] + " —— " + weeks[weeks.length - 1]);
        weekUrl="https://h5.sleep-report.example/#/app/sleep/week?id=" + userId + "&start=" + yearmonthdayFormat(weeks[0]) + "&end=" + yearmonthdayFormat(weeks[weeks.length - 1]);
        Log.i(TAG, "initdData：周"+weekUrl);
        // The overlay stays until the page sends code 0 through android_message, or a page finds
        // the network down after it becomes visible.
        dataBindingUtil.loadView.setVisibility(View.VISIBLE);

        // Must follow the URL setup above, because both WebViews load dayUrl and weekUrl here.
        initWebview();
        clickEvent();

    }

    private void initWebview() {
        dayWebViewUi();
        weekWebViewUi();
    }

    private void clickEvent() {
        // Does nothing while offline. Otherwise it re-enables the right arrow, steps back one day
        // and compares the result with the fixed earliest date.
        dataBindingUtil.dayLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    return;
                }
                dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_click_to));
                dayIndex--;
                Log.i(TAG, "onCldick:前一天 " + dayIndex);
                String date = initDayTime(dayIndex);
                // Both strings go through ToolUtil.dateToTime and are compared as numbers, so they
                // must share the year, month and day marker format.
                long firstTime = ToolUtil.dateToTime("2024年09月30日");
                long endTime = ToolUtil.dateToTime(date);
                // Landing exactly on the earliest date shows and pushes it and greys the left
                // arrow, so the next click falls into the branch below.
                if (endTime == firstTime) {
                    dataBindingUtil.dayLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                    dataBindingUtil.textDay.setText(date.substring(0, date.indexOf("年") + 1) + " " + date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1) + " " + date.substring(date.indexOf("月") + 1, date.length()));
                    Log.i(TAG, "onCdlick: 前一天__" + date);

                    dayUrl = "https://h5.sleep-report.example/#/app/sleep/day?id=" + userId + "&date=" + yearmonthdayFormat(date);
                    reloadUrl(1, yearmonthdayFormat(date), "", "");


                } else if (endTime < firstTime) {
                    // Undoing the step leaves dayIndex on the earliest date already shown; the
                    // text and the page stay as they were.
                    dayIndex++;
                    dataBindingUtil.dayLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));

                    Log.i(TAG, "onCdlick: 前一天111__" + date);
                } else {
                    dataBindingUtil.textDay.setText(date.substring(0, date.indexOf("年") + 1) + " " + date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1) + " " + date.substring(date.indexOf("月") + 1, date.length()));
                    Log.i(TAG, "onCdlick: 前一天222__" + date);
                    dayUrl = "https://h5.sleep-report.example/#/app/sleep/day?id=" + userId + "&date=" + yearmonthdayFormat(date);
                    reloadUrl(1, yearmonthdayFormat(date), "", "");

                }


            }
        });

        // Mirrors the left arrow, with the date for offset 0 from getLastDayDate as the upper
        // bound instead of the earliest date.
        dataBindingUtil.dayRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前今天了要禁止滑动
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    return;
                }
                dataBindingUtil.dayLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_click_to));
                dayIndex++;
                String date = initDayTime(dayIndex);
                long dayTime = ToolUtil.dateToTime(date);
                Log.i(TAG, "onCldick:后一天 " + dayIndex + "__" + date + "__" + dayTime);
                // Reaching that date shows and pushes it and greys the right arrow, so the next
                // click goes past it and is undone below.
                if (dayTime == ToolUtil.dateToTime(getLastDayDate(0))) {
                    Log.i(TAG, "onCldick:后一天 " + dayIndex + "到今天了");
                    dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));
                    dataBindingUtil.textDay.setText(date.substring(0, date.indexOf("年") + 1) + " " + date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1) + " " + date.substring(date.indexOf("月") + 1, date.length()));
                    dayUrl = "https://h5.sleep-report.example/#/app/sleep/day?id=" + userId + "&date=" + yearmonthdayFormat(date);
                    reloadUrl(1, yearmonthdayFormat(date), "", "");

                } else if (dayTime > ToolUtil.dateToTime(getLastDayDate(0))) {
                    dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));

                    Log.i(TAG, "onCldick:后一天 " + dayIndex + "超过今天了");
                    // Restores the offset so the day shown and dayIndex stay in step.
                    dayIndex--;
                } else {
                    Log.i(TAG, "onCldick:后一天 " + dayIndex + "还没有今天了");
                    dataBindingUtil.textDay.setText(date.substring(0, date.indexOf("年") + 1) + " " + date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1) + " " + date.substring(date.indexOf("月") + 1, date.length()));

                    dayUrl = "https://h5.sleep-report.example/#/app/sleep/day?id=" + userId + "&date=" + yearmonthdayFormat(date);
                    reloadUrl(1, yearmonthdayFormat(date), "", "");


                }
            }
        });

        // Compares the first day of the new week with the fixed earliest date: an exact match
        // shows that week and greys the arrow, an earlier first day undoes the step, and a later
        // one shows and pushes the week.
        dataBindingUtil.weekLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最早只能切换到2024年09月30日所在的周
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    return;
                }
                dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_click_to));
                weekIndex--;
                Log.i(TAG, "onCldick_left:前一周 " + weekIndex);
                String[] beginStrings = initWeekTime(weekIndex);
                Log.i(TAG, "onCldick_left:前一周 " + beginStrings[0]);
                long firstTime = ToolUtil.dateToTime("2024年09月30日");
                long longStartDate=ToolUtil.dateToTime(beginStrings[0]);
                Log.i(TAG, "onCldick_left: "+firstTime+"__"+longStartDate);
                if(longStartDate==firstTime){//来到尽头
                    Log.i(TAG, "onCldick_left:前一周 " + weekIndex+"__最左边："+beginStrings[0]+"__"+beginStrings[beginStrings.length-1]);
                    dataBindingUtil.weekLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                    dataBindingUtil.textWeek.setText(beginStrings[0] + " —— " + beginStrings[beginStrings.length - 1]);
                    weekUrl="https://h5.sleep-report.example/#/app/sleep/week?id=" + userId + "&start=" + yearmonthdayFormat(beginStrings[0]) + "&end=" + yearmonthdayFormat(beginStrings[beginStrings.length - 1]);
                    reloadUrl(2, "", yearmonthdayFormat(beginStrings[0]), yearmonthdayFormat(beginStrings[beginStrings.length - 1]));

                }else if(longStartDate<firstTime){
                    dataBindingUtil.weekLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                    weekIndex++;
                    Log.i(TAG, "onCldick_left:前一周 " + weekIndex+"__超过最左边了:"+beginStrings[0]+"__"+beginStrings[beginStrings.length-1]);

                }else {
                    dataBindingUtil.textWeek.setText(beginStrings[0] + " —— " + beginStrings[beginStrings.length - 1]);
                    Log.i(TAG, "onCldick_left:前一周 " + weekIndex+"__还没有到最左边了:"+beginStrings[0]+"__"+beginStrings[beginStrings.length-1]);

                    weekUrl="https://h5.sleep-report.example/#/app/sleep/week?id=" + userId + "&start=" + yearmonthdayFormat(beginStrings[0]) + "&end=" + yearmonthdayFormat(beginStrings[beginStrings.length - 1]);
                    reloadUrl(2, "", yearmonthdayFormat(beginStrings[0]), yearmonthdayFormat(beginStrings[beginStrings.length - 1]));
                }
            }
        });

        // The upper bound here is weekIndex 0, with no date check. From -1 a click gives 0, which
        // greys the arrow and still loads the week for 0; from 0 a click gives 1, which is reset
        // to 0, greys the arrow and reloads nothing.
        dataBindingUtil.weekRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    return;
                }
                dataBindingUtil.weekLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_click_to));

                weekIndex++;
                if (weekIndex >= 1) {
                    Log.i(TAG, "onCldick_right:当前周 " + weekIndex);
                    weekIndex = 0;
                    dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));
                } else {
                    if (weekIndex == 0) {
                        //切完左边回来时候 可以去发送日期请求
                        Log.i(TAG, "onCldick_right: 切完左边回来时候 可以去发送日期请求");

                        dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));

                    }
                    // Also reached for negative indexes, such as -3 to -2, which only moves one
                    // week forward and pushes it.
                    String[] startEndTime = initWeekTime(weekIndex);
                    Log.i(TAG, "onCldick_right: 正常向右切日期--" + startEndTime[0] + "__" + startEndTime[startEndTime.length - 1]);
                    dataBindingUtil.textWeek.setText(startEndTime[0] + " —— " + startEndTime[startEndTime.length - 1]);
                    weekUrl="https://h5.sleep-report.example/#/app/sleep/week?id=" + userId + "&start=" + yearmonthdayFormat(startEndTime[0]) + "&end=" + yearmonthdayFormat(startEndTime[startEndTime.length - 1]);
                    reloadUrl(2, "", yearmonthdayFormat(startEndTime[0]), yearmonthdayFormat(startEndTime[startEndTime.length - 1]));

                }
            }
        });


        // Opens the calendar screen through ToolUtil.throttleClick, only when a network is
        // present.
        ToolUtil.throttleClick(dataBindingUtil.calendarImg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    return;
                }
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                startActivity(intent);
            }
        });

        // Passes the selected day's full date as "select_date"; defaultDay must index
        // calendarLists, which holds the seven days set by each refresh.
        ToolUtil.throttleClick(dataBindingUtil.editSleepCalendar, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    return;
                }
                Intent intent = new Intent(getActivity(), EditSleepCalendarActivity.class);
                intent.putExtra("select_date",calendarLists.get(defaultDay).getAllDate());
                startActivity(intent);
            }
        });
    }


    /**
     * When the fragment is shown again, it rebuilds both WebViews if the day page last found no
     * network. It resets both pickers to offset 0, pushes those dates and greys both right arrows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(lastNoNetWork){
                initWebview();
            }
            // dayUrl and weekUrl are not rebuilt here, so a WebView rebuilt above first loads the
            // last URL the arrows set.
            dayIndex = 0;
            String date = initDayTime(0);
            dataBindingUtil.textDay.setText(date.substring(0, date.indexOf("年") + 1) + " " + date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1) + " " + date.substring(date.indexOf("月") + 1, date.length()));
            reloadUrl(1, yearmonthdayFormat(date), "", "");
            dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));

            weekIndex = 0;
            String[] weeks = initWeekTime(0);
            dataBindingUtil.textWeek.setText(weeks[0] + " —— " + weeks[weeks.length - 1]);
            reloadUrl(2, "", yearmonthdayFormat(weeks[0]), yearmonthdayFormat(weeks[weeks.length - 1]));

            dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));

            Log.i(TAG, "initDadta: onHiddenChanged");
            if(!isFresh){
                Log.i(TAG, "onHiddenChanged: isFresh");
                if(calendarLists.size()>0){
                    calendarLists.clear();
                }
                calendarLists=ToolUtil.getDataSevenDay();
                defaultDay=6;
                calendarAdapter.setData(calendarLists,defaultDay);
                // Here the request starts after the calendar reset; either order works because the
                // reply arrives later on the main thread.
                getWeekInfo();

            }
        }
    }

    /**
     * Sets isFresh before subscribing so the callers' guard blocks a second request; the call runs
     * on the io scheduler and its callbacks on the main thread, using the stored login token.
     */
    private void getWeekInfo(){
        isFresh=true;
        RetrofitService apiService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        apiService.getWeekDayInfo(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getWeekInfo onSubscribe: "+d.toString());
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            Log.i(TAG, "toSendDataHttp getWeekInfo: "+jsonObject.toString());
                            //status 为1表示成功
                            int status = jsonObject.getInt("status");
                            // The value is unused, but a missing "msg" or "status" makes getString
                            // or getInt throw JSONException, which skips the update.
                            jsonObject.getString("msg");
                            if (status == 1) {
                                WeekDayInfoBean weekDayInfoBean=new Gson().fromJson(response.toString(),WeekDayInfoBean.class);
                                if(weekInfoLists.size()>0){
                                    weekInfoLists.clear();
                                }
                                // The old list is cleared first and then replaced by the parsed
                                // data.
                                weekInfoLists=weekDayInfoBean.getData();
                                // Uses defaultDay as it is now, so a day tapped while the request
                                // was pending is the one drawn.
                                updateSleepUi(defaultDay);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // isFresh is cleared on each way the request can end: here after onNext,
                        // in onError and in onComplete.
                        isFresh=false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getWeekInfo onError: ");
                        isFresh=false;


                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getWeekInfo onComplete: ");
                        isFresh=false;


                    }

                });
    }

    /**
     * Id 0 shows the empty state. Positions 4 to 6, the last three days, show the edit button and
     * a prompt to fill in the diary, while positions 0 to 3 show only a note that none exists.
     * Otherwise it fills the efficiency, ToolUtil.miao2Minute of the sleep time, the duration
     * split by time2Hour and time2Minute, and getNightTime. Status 1 to 5 then picks a label and
     * image.
     */
    private void updateSleepUi(int position) {
        if(weekInfoLists.get(position).getId()==0){//未添加睡眠日记
            dataBindingUtil.haveSleepRoot.setVisibility(View.GONE);
            dataBindingUtil.nohaveSleepRoot.setVisibility(View.VISIBLE);
            if(position>3){
                dataBindingUtil.editSleepCalendar.setVisibility(View.VISIBLE);
                dataBindingUtil.sleepText.setText("今天还没有记录睡眠日记哦，快来补填吧！");
            }else{
                dataBindingUtil.editSleepCalendar.setVisibility(View.GONE);
                dataBindingUtil.sleepText.setText("该日期未记录睡眠日记！");
            }
        }else{
            dataBindingUtil.haveSleepRoot.setVisibility(View.VISIBLE);
            dataBindingUtil.nohaveSleepRoot.setVisibility(View.GONE);
            dataBindingUtil.editSleepCalendar.setVisibility(View.GONE);
            Log.i(TAG, "updateSleepUi: "+weekInfoLists.get(position).getSleepEfficiency());
            // The numeric getters are joined with "" so setText gets a String rather than an int
            // read as a resource id.
            dataBindingUtil.sleepEfficiency.setText(weekInfoLists.get(position).getSleepEfficiency()+"");
            dataBindingUtil.sleepTime.setText(""+ ToolUtil.miao2Minute(weekInfoLists.get(position).getSleepTime()));
            dataBindingUtil.sleepDurationHour.setText(""+ToolUtil.time2Hour(weekInfoLists.get(position).getSleepDuration()));
            Log.i(TAG, "updateSleepUi: "+weekInfoLists.get(position).getSleepDuration());
            dataBindingUtil.sleepDurationMinute.setText(""+ToolUtil.time2Minute(weekInfoLists.get(position).getSleepDuration()));
            dataBindingUtil.nightTime.setText(""+weekInfoLists.get(position).getNightTime());
            Log.i(TAG, "toSendDataHttp updateSleepUi: "+ weekInfoLists.get(position).getStatus()+"__"+position);
            if(weekInfoLists.get(position).getStatus()==1){
                dataBindingUtil.sleepStatus.setText("非常差");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.feichangcha_img));

            }else if(weekInfoLists.get(position).getStatus()==2){
                dataBindingUtil.sleepStatus.setText("较差");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.jiaocha_img));
            }else if(weekInfoLists.get(position).getStatus()==3){
                dataBindingUtil.sleepStatus.setText("一般");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.yiban_img));
            }else if(weekInfoLists.get(position).getStatus()==4){
                dataBindingUtil.sleepStatus.setText("较好");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.jiaohao_img));
            }else if(weekInfoLists.get(position).getStatus()==5){
                dataBindingUtil.sleepStatus.setText("非常好");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.feichanghao_img));
            }else {//其他状态显示一般
                dataBindingUtil.sleepStatus.setText("一般");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.yiban_img));
            }
        }
    }


    /**
     * Makes the day WebView transparent, exposes this fragment to page scripts as "android", turns
     * on JavaScript, zoom and no-cache loading, then loads dayUrl. Each initWebview call runs it
     * again, so a rebuild registers the bridge and client again and reloads.
     */
    private void dayWebViewUi() {
        dataBindingUtil.dayWebview.setDrawingCacheEnabled(true);
        dataBindingUtil.dayWebview.buildDrawingCache();
        dataBindingUtil.dayWebview.setBackgroundColor(Color.TRANSPARENT);//支持H5的网页透明
        dataBindingUtil.dayWebview.setBackgroundResource(android.R.color.transparent);

        // Page scripts reach android_message as window.android.android_message; only methods
        // marked @JavascriptInterface are callable this way.
        dataBindingUtil.dayWebview.addJavascriptInterface(RecordFragment.this, "android");

        WebSettings dayWebSettings = dataBindingUtil.dayWebview.getSettings();
        dayWebSettings.setJavaScriptEnabled(true); // 启用 JavaScript
        dayWebSettings.setSupportZoom(true);//是否可以缩放
        // LOAD_NO_CACHE fetches every load from the network, so the report reflects current data.
        dayWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        dataBindingUtil.dayWebview.requestFocusFromTouch();

        dataBindingUtil.dayWebview.setWebViewClient(new WebViewClient() {

            // Platforms that call the request-based overload below get false, so this WebView
            // loads the link itself; platforms that call this string overload load it here and
            // return true. Either way links stay inside this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {

                webview.loadUrl(url);
                Log.i(TAG, "onPageFinished: shouldOverrideUrlLoading");

                return true;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(TAG, "onPageFinished: shouldOverrideUrlLoading");

                return false;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始加载时调用
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted: ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: 完成");
                // 页面加载完成

            }

            // Checks the network once the page first becomes visible. Offline hides this WebView
            // and the loading view, shows a toast and sets lastNoNetWork for onHiddenChanged;
            // online shows it and clears the flag.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.i(TAG, "onPageFinished: onPageCommitVisible");

                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    dataBindingUtil.dayWebview.setVisibility(View.GONE);
                    dataBindingUtil.loadView.setVisibility(View.GONE);
                    MyToast.showModelToast(getActivity(), "请检查网络");
                    lastNoNetWork=true;
                } else {
                    dataBindingUtil.dayWebview.setVisibility(View.VISIBLE);
                    lastNoNetWork=false;
                }

            }
        });
        dataBindingUtil.dayWebview.loadUrl(dayUrl);
    }

    /**
     * Sets up the week WebView like the day one and adds built-in zoom controls, then loads
     * weekUrl.
     */
    private void weekWebViewUi() {

        dataBindingUtil.weekWebview.setDrawingCacheEnabled(true);
        dataBindingUtil.weekWebview.buildDrawingCache();
        dataBindingUtil.weekWebview.setBackgroundColor(Color.TRANSPARENT);
        dataBindingUtil.weekWebview.setBackgroundResource(android.R.color.transparent);

        dataBindingUtil.weekWebview.addJavascriptInterface(RecordFragment.this, "android");
        WebSettings weekWebSettings = dataBindingUtil.weekWebview.getSettings();
        weekWebSettings.setJavaScriptEnabled(true); // 启用 JavaScript
        weekWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        weekWebSettings.setSupportZoom(true);//是否可以缩放
        weekWebSettings.setBuiltInZoomControls(true);
        dataBindingUtil.weekWebview.requestFocusFromTouch();


        dataBindingUtil.weekWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                webview.loadUrl(url);
                Log.i(TAG, "onPageFinished: shouldOverrideUrlLoading");

                return true;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(TAG, "onPageFinished: shouldOverrideUrlLoading");
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始加载时调用
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted: ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: 完成");
                // 页面加载完成
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.i(TAG, "onPageFinished: onPageCommitVisible");
                // Unlike the day page, this shows no toast and leaves lastNoNetWork alone, so only
                // the day page decides whether onHiddenChanged rebuilds.
                if (!ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                    dataBindingUtil.weekWebview.setVisibility(View.GONE);
                    dataBindingUtil.loadView.setVisibility(View.GONE);
                } else {
                    dataBindingUtil.weekWebview.setVisibility(View.VISIBLE);
                }
            }
        });
        dataBindingUtil.weekWebview.loadUrl(weekUrl);
    }

    /**
     * Page scripts call this on a WebView background thread, so view changes are posted with
     * runOnUiThread. Code 0 hides the loading overlay and code 10 opens a dialog from "tit" and
     * "desc". Parse errors are caught and logged, and the page always gets an empty string back.
     */
    @JavascriptInterface
    public String android_message(String data) {
        Log.i(TAG, "android_message: " + data);
        try {
            // The dataJsonObject field is assigned only when the message carries "data".
            JSONObject messageJson = new JSONObject(data);
            if (messageJson.has("code")) {
                code = messageJson.getInt("code");
            }
            if (messageJson.has("data")) {
                this.dataJsonObject = messageJson.getJSONObject("data");
            }

            // Checks the stored code, so a message without "code" repeats the action of the last
            // code received.
            if (code == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }
                });
            }
            if (code == 10) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (RecordFragment.this.dataJsonObject != null) {
                            try {
                                // A missing "tit" or "desc" throws JSONException, which is logged,
                                // and no dialog appears.
                                showH5Dialog(RecordFragment.this.dataJsonObject.getString("tit"),RecordFragment.this.dataJsonObject.getString("desc"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Fills the dialog layout's title and content; the "" + join turns a null argument into the
     * text "null". The ok_back view is the only handler shown that dismisses it.
     */
    private void showH5Dialog(String title, String des) {
        Dialog dialog = MyDialog.noCancelDialogNoFullScreen(getActivity(), R.layout.showh5_dialog);
        TextView title_text=dialog.findViewById(R.id.title_text);
        title_text.setText(""+title);
        TextView content_text=dialog.findViewById(R.id.content_text);
        content_text.setText(""+des);
        dialog.findViewById(R.id.ok_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Returns the days of the week for the index, in the year, month and day marker format;
     * callers use only its first and last entries.
     */
    private String[] initWeekTime(int index) {
        return getLastWeekDate(index);
    }

    /**
     * Returns one date in the marker format that ToolUtil.dateToTime and yearmonthdayFormat take.
     */
    private String initDayTime(int day) {
        return getLastDayDate(day);
    }


    private String getLastDayDate(int lastIndex) {
        return ToolUtil.getLastDayDates(lastIndex);
    }

    private String[] getLastWeekDate(int lastIndex) {
        return ToolUtil.getLastWeekDates(lastIndex);
    }


    /**
     * Two tabs switch visibility between the day and week pickers and WebView roots; neither
     * WebView is reloaded on a switch, so each keeps its page and pushed dates.
     */
    private void initTab() {
        mTitles = new String[]{"日训练总结", "周训练总结"};
        CustomLinearManager manager = new CustomLinearManager(getActivity(), CustomLinearManager.HORIZONTAL, false);
        dataBindingUtil.recyclerview.setLayoutManager(manager);
        moreMedTitleAdapter = new MoreMedTitleAdapter(getContext());
        moreMedTitleAdapter.setData(mTitles);
        dataBindingUtil.recyclerview.setAdapter(moreMedTitleAdapter);
        moreMedTitleAdapter.setOnItemClickListener(new MoreMedTitleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                moreMedTitleAdapter.setCurrentSelectPosition(position);
                if (position == 0) {
                    dataBindingUtil.dayTimeRoot.setVisibility(View.VISIBLE);
                    dataBindingUtil.weekTimeRoot.setVisibility(View.GONE);
                    dataBindingUtil.dayWebviewRoot.setVisibility(View.VISIBLE);
                    dataBindingUtil.weekWebviewRoot.setVisibility(View.GONE);
                } else {
                    dataBindingUtil.dayTimeRoot.setVisibility(View.GONE);
                    dataBindingUtil.weekTimeRoot.setVisibility(View.VISIBLE);
                    dataBindingUtil.dayWebviewRoot.setVisibility(View.GONE);
                    dataBindingUtil.weekWebviewRoot.setVisibility(View.VISIBLE);

                }
            }
        });
    }


}
