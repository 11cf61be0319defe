/*
 * Shows a sleep record screen with two tabs, a daily and a weekly summary, each drawn by its own
 * WebView page, above a row of calendar days whose sleep figures come from a network request.
 * initData wires the tabs, the day and week arrows and both WebViews, then loads each page once.
 * Later arrow presses keep dayIndex or weekIndex between a fixed earliest date and index 0, and
 * push the new date or week range into the already loaded page through reloadUrl and toH5Data.
 * getWeekInfo runs from onResume and onHiddenChanged, is guarded by isFresh, and fills
 * weekInfoLists, which updateSleepUi and the calendar click both read by the same position. The
 * page reports back through android_message, which hides the loading view once the page sends code
 * 0.
 */
package com.sellelia.sleep.fragment;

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

public class RecordFragment1 extends BaseFragment<RecordFragmentBinding> {
    private static final String TAG = "RecordFragment";

    private MoreMedTitleAdapter moreMedTitleAdapter;
    /**
     * Holds the two tab labels built in initTab; position 0 is the day tab and position 1 is the
     * week tab.
     */
    private String[] mTitles;

    private TrainCalendarAdapter calendarAdapter;
    /**
     * Replaced, not refilled, on every refresh by the list from ToolUtil.getDataSevenDay(), so
     * hold no other reference to it. Position defaultDay is read when the edit screen is opened.
     */
    private ArrayList<CalendarBean> calendarLists = new ArrayList<>();

    /**
     * Week offset passed to ToolUtil.getLastWeekDates. The arrow handlers keep it at 0 or below,
     * and the left arrow stops at the fixed earliest date.
     */
    private int weekIndex = 0;
    /**
     * Day offset passed to ToolUtil.getLastDayDates. It is clamped between the fixed earliest date
     * and the date for index 0.
     */
    private int dayIndex = 0;

    private int userId;

    /**
     * Per-day sleep data from getWeekInfo, indexed by the same position as the calendar row; it
     * stays empty until the first successful reply.
     */
    private List<WeekDayInfoBean.DataDTO> weekInfoLists = new ArrayList<>();

    /**
     * Rebuilt on each day change, but read only by dayWebViewUi for the first load; later dates
     * reach the page through reloadUrl.
     */
    private String dayUrl = "";
    /**
     * Same as dayUrl, for the week page and weekWebViewUi.
     */
    private String weekUrl = "";
    /**
     * Last code sent by the page to android_message, -1 before any message. It keeps its old value
     * when a message has no "code" key.
     */
    private int code = -1;
    /**
     * True while a getWeekInfo request is in flight, so onResume and onHiddenChanged do not start
     * a second request on top of it.
     */
    boolean isFresh = false;
    /**
     * Selected calendar position. In the seven-column grid, 6 is the last cell, and it is the one
     * shown first.
     */
    private int defaultDay = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.record_fragment;
    }

    @Override
    protected void initView(View view) {
        // The user id read here is placed in both page URLs and in every payload that reloadUrl
        // sends.
        userId = SharedPreferencesUtil.getUserId(MyApplication.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // calendarAdapter is created in initData, so this branch needs initData to have run first.
        if (!isFresh) {
            getWeekInfo();
            if (calendarLists.size() > 0) {
                calendarLists.clear();
                // Builds a fresh list instead of reusing the old one, then hands it to the adapter
                // with the kept selection, so a tap made before the pause stays selected.
                calendarLists = ToolUtil.getDataSevenDay();
            } else {
                calendarLists = ToolUtil.getDataSevenDay();
            }
            calendarAdapter.setData(calendarLists, defaultDay);
        }

    }

    /**
     * Sends the page a JSON payload rather than loading a new URL. For value 1 it is
     * {"code":0,"data":{"id":userId,"date":day}}, sent to the day page. For any other value it is
     * {"code":0,"data":{"id":userId,"start":weekStart,"end":weekEnd}}, sent to the week page with
     * value 2, so the unused arguments may be empty strings.
     */
    private void reloadUrl(int value, String day, String weekStart, String weekEnd) {
        Log.i(TAG, "android_message reloadUrl: " + value + "__" + day + "__" + weekStart + "__" + weekEnd);
        if (value == 1) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectdata = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObjectdata.put("id", userId);
                jsonObjectdata.put("date", day);
                jsonObject.put("data", jsonObjectdata);
                toH5Data(jsonObject, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectdata = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObjectdata.put("id", userId);
                jsonObjectdata.put("start", weekStart);
                jsonObjectdata.put("end", weekEnd);
                jsonObject.put("data", jsonObjectdata);
                toH5Data(jsonObject, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the display form "yyyy年MM月dd日" into "yyyy-MM-dd": the year and month marks become
     * dashes and the day mark is dropped. Text without these marks comes back unchanged.
     */
    private String yearmonthdayFormat(String obj) {
        obj = obj.replace("年", "-");
        obj = obj.replace("月", "-");
        obj = obj.replace("日", "");
        return obj;
    }

    private void toH5Data(JSONObject object, int value) {
        Log.i(TAG, "android_message toH5Data: " + object.toString());
        // Wraps the payload as a call to window.listenFromNative on the page. The page must define
        // that function, or the script fails inside the WebView and the callback logs its result.
        String toh5Data = "javascript:window.listenFromNative(JSON.stringify(" + object.toString() + "))";
        // Only 1 (day page) and 2 (week page) are handled; any other value sends nothing.
        if (value == 1) {
            dataBindingUtil.dayWebview.evaluateJavascript(toh5Data, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "android_message onReceiveValue: " + value);
                }
            });
        } else if (value == 2) {
            dataBindingUtil.weekWebview.evaluateJavascript(toh5Data, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "android_message onReceiveValue: " + value);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Seven columns, one row per week of the seven-day calendar list.
        CustomGridManager calendarManager = new CustomGridManager(getActivity(), 7);
        dataBindingUtil.calendarRecyclerview.setLayoutManager(calendarManager);
        calendarAdapter = new TrainCalendarAdapter(getActivity());
        calendarAdapter.setOnItemClickListener(new TrainCalendarAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // updateSleepUi indexes weekInfoLists with the same position, so until week info
                // is loaded a tap only selects the day, and the reply draws it.
                Log.i(TAG, "getDataSevenDay onClick: " + calendarLists.get(position).getAllDate());
                calendarAdapter.setSelect(position);
                defaultDay = position;
                // Taps still work before the reply arrives; getWeekInfo calls
                // updateSleepUi(defaultDay) later with whatever position was chosen.
                if (position < weekInfoLists.size()) {
                    updateSleepUi(defaultDay);
                }
            }
        });
        dataBindingUtil.calendarRecyclerview.setAdapter(calendarAdapter);

        initTab();

        // Stays visible until the page sends code 0 through android_message.
        dataBindingUtil.loadView.setVisibility(View.VISIBLE);

        String dayTime = initDayTime(dayIndex);
        // Splits "yyyy年MM月dd日" at the year and month marks and puts a space between the three
        // parts, so the label reads "yyyy年 MM月 dd日". The same split is repeated wherever textDay
        // is updated.
        dataBindingUtil.textDay.setText(dayTime.substring(0, dayTime.indexOf("年") + 1) + " " + dayTime.substring(dayTime.indexOf("年") + 1, dayTime.indexOf("月") + 1) + " " + dayTime.substring(dayTime.indexOf("月") + 1, dayTime.length()));
        Log.i(TAG, "initdData:日 " + yearmonthdayFormat(dayTime));
        dayUrl= "https://report.example/#/app/sleep/day?id="+userId +"&date="+yearmonthdayFormat(dayTime);


        dataBindingUtil.dayLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any step back leaves room to move forward again, so the right arrow is drawn as
                // active before the bounds are checked.
                dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_click_to));
                // The index is changed first and undone below if the new date falls before the
                // limit.
                dayIndex--;
                Log.i(TAG, "onCldick:前一天 " + dayIndex);
                String leftDay = initDayTime(dayIndex);
                // earliest date that can be browsed
                long dateLeft = ToolUtil.dateToTime("2024年09月30日");
                long dateYMD = ToolUtil.dateToTime(leftDay);
                // Landing exactly on the earliest date still shows and sends that date, but greys
                // out the left arrow.
                if (dateYMD == dateLeft) {
                    dataBindingUtil.dayLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                    dataBindingUtil.textDay.setText(leftDay.substring(0, leftDay.indexOf("年") + 1) + " " + leftDay.substring(leftDay.indexOf("年") + 1, leftDay.indexOf("月") + 1) + " " + leftDay.substring(leftDay.indexOf("月") + 1, leftDay.length()));
                    Log.i(TAG, "onCdlick: 前一天__" + leftDay);
                    dayUrl = "https://report.example/#/app/sleep/day?id="+userId +"&date="+yearmonthdayFormat(leftDay);
                    reloadUrl(1, yearmonthdayFormat(leftDay), "", "");
                } else if (dateYMD < dateLeft) {
                    dayIndex++;
                    dataBindingUtil.dayLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                    Log.i(TAG, "onCdlick: 前一天111__" + leftDay);
                } else {
                    dataBindingUtil.textDay.setText(leftDay.substring(0, leftDay.indexOf("年") + 1) + " " + leftDay.substring(leftDay.indexOf("年") + 1, leftDay.indexOf("月") + 1) + " " + leftDay.substring(leftDay.indexOf("月") + 1, leftDay.length()));
                    Log.i(TAG, "onCdlick: 前一天222__" + leftDay);
                    dayUrl = "https://report.example/#/app/sleep/day?id="+userId +"&date="+yearmonthdayFormat(leftDay);
                    reloadUrl(1, yearmonthdayFormat(leftDay), "", "");

                }

            }
        });
        dataBindingUtil.dayRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the left handler: stepping forward always re-enables the left arrow,
                // including after it was greyed out at the earliest date.
                dataBindingUtil.dayLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_click_to));
                dayIndex++;
                String rightDay = initDayTime(dayIndex);
                long date = ToolUtil.dateToTime(rightDay);
                Log.i(TAG, "onCldick:后一天 " + dayIndex + "__" + rightDay + "__" + date);

                // The date for index 0 is the upper bound. Reaching it greys the right arrow but
                // still sends that date.
                if (date == ToolUtil.dateToTime(getLastDayDate(0))) {

                    Log.i(TAG, "onCldick:后一天 " + dayIndex + "到今天了");
                    dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));
                    dataBindingUtil.textDay.setText(rightDay.substring(0, rightDay.indexOf("年") + 1) + " " + rightDay.substring(rightDay.indexOf("年") + 1, rightDay.indexOf("月") + 1) + " " + rightDay.substring(rightDay.indexOf("月") + 1, rightDay.length()));
                    dayUrl = "https://report.example/#/app/sleep/day?id="+userId +"&date="+yearmonthdayFormat(rightDay);
                    reloadUrl(1, yearmonthdayFormat(rightDay), "", "");
                } else if (date > ToolUtil.dateToTime(getLastDayDate(0))) {
                    dataBindingUtil.dayRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));
                    Log.i(TAG, "onCldick:后一天 " + dayIndex + "超过今天了");
                    dayIndex--;
                    return;

                } else {
                    Log.i(TAG, "onCldick:后一天 " + dayIndex + "还没有今天了");
                    dataBindingUtil.textDay.setText(rightDay.substring(0, rightDay.indexOf("年") + 1) + " " + rightDay.substring(rightDay.indexOf("年") + 1, rightDay.indexOf("月") + 1) + " " + rightDay.substring(rightDay.indexOf("月") + 1, rightDay.length()));
                    dayUrl = "https://report.example/#/app/sleep/day?id="+userId +"&date="+yearmonthdayFormat(rightDay);

                    reloadUrl(1, yearmonthdayFormat(rightDay), "", "");

                }


            }
        });


        // weekDates[0] and the last element are the range ends. They are shown as "start —— end"
        // and sent as start and end after yearmonthdayFormat.
        String[] weekDates = initWeekTime(weekIndex);
        dataBindingUtil.textWeek.setText(weekDates[0] + " —— " + weekDates[weekDates.length - 1]);

        Log.i(TAG, "initdData:周 " + yearmonthdayFormat(weekDates[0]) + "__" + yearmonthdayFormat(weekDates[weekDates.length - 1]));

        weekUrl = "https://report.example/#/app/sleep/week?id="+userId +"&start="+yearmonthdayFormat(weekDates[0])+"&end="+ yearmonthdayFormat(weekDates[weekDates.length - 1]);

        Log.i(TAG, "initDdata_url " + weekUrl);
        dataBindingUtil.weekLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_click_to));
                // Same clamp as the day arrows, but it compares only the first day of the week
                // with the earliest date.
                weekIndex = weekIndex - 1;
                Log.i(TAG, "onCldick_left:前一周 " + weekIndex);
                String[] weekDates = initWeekTime(weekIndex);
                Log.i(TAG, "onCldick_left:前一周 " + weekDates[0]);
                long dateLeft = ToolUtil.dateToTime("2024年09月30日");
                long dateYMD = ToolUtil.dateToTime(weekDates[0]);
                Log.i(TAG, "onCldick_left: " + dateLeft + "__" + dateYMD);
                // An exact match shows and sends that week and greys the left arrow. A start
                // before the limit, handled below, undoes the step and sends nothing.
                if (dateYMD == dateLeft) {
                    Log.i(TAG, "onCldick_left:前一周 " + weekIndex + "__最左边：" + weekDates[0] + "__" + weekDates[weekDates.length - 1]);
                    dataBindingUtil.weekLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                    dataBindingUtil.textWeek.setText(weekDates[0] + " —— " + weekDates[weekDates.length - 1]);
                    weekUrl = "https://report.example/#/app/sleep/week?id="+userId +"&start="+yearmonthdayFormat(weekDates[0])+"&end="+ yearmonthdayFormat(weekDates[weekDates.length - 1]);
                    reloadUrl(2, "", yearmonthdayFormat(weekDates[0]), yearmonthdayFormat(weekDates[weekDates.length - 1]));
                } else {
                    if (dateYMD < dateLeft) {
                        dataBindingUtil.weekLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_unclick_to));
                        weekIndex = weekIndex + 1;
                        Log.i(TAG, "onCldick_left:前一周 " + weekIndex + "__超过最左边了:" + weekDates[0] + "__" + weekDates[weekDates.length - 1]);

                    } else {
                        dataBindingUtil.textWeek.setText(weekDates[0] + " —— " + weekDates[weekDates.length - 1]);
                        Log.i(TAG, "onCldick_left:前一周 " + weekIndex + "__还没有到最左边了:" + weekDates[0] + "__" + weekDates[weekDates.length - 1]);

                        weekUrl = "https://report.example/#/app/sleep/week?id="+userId +"&start="+yearmonthdayFormat(weekDates[0])+"&end="+ yearmonthdayFormat(weekDates[weekDates.length - 1]);
                        reloadUrl(2, "", yearmonthdayFormat(weekDates[0]), yearmonthdayFormat(weekDates[weekDates.length - 1]));

                    }

                }


            }
        });
        dataBindingUtil.weekRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataBindingUtil.weekLeftImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_click_to));
                // weekIndex never goes above 0 here. A press at 0 becomes 1, is reset to 0 and
                // sends nothing, so the current week is not sent again.
                weekIndex = weekIndex + 1;

                if (weekIndex >= 1) {
                    Log.i(TAG, "onCldick_right:当前周 " + weekIndex);

                    weekIndex = 0;
                    dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));

                } else {
                    // Returning to index 0 greys the right arrow, but this step still shows and
                    // sends the current week.
                    if (weekIndex == 0) {
                        Log.i(TAG, "onCldick_right: 切完左边回来时候 可以去发送日期请求");
                        dataBindingUtil.weekRightImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.rigjt_unclick_to));
                    }
                    String[] weekDates = initWeekTime(weekIndex);
                    Log.i(TAG, "onCldick_right: 正常向右切日期--" + weekDates[0] + "__" + weekDates[weekDates.length - 1]);

                    dataBindingUtil.textWeek.setText(weekDates[0] + " —— " + weekDates[weekDates.length - 1]);
                    weekUrl = "https://report.example/#/app/sleep/week?id="+userId +"&start="+yearmonthdayFormat(weekDates[0])+"&end="+ yearmonthdayFormat(weekDates[weekDates.length - 1]);
                    reloadUrl(2, "", yearmonthdayFormat(weekDates[0]), yearmonthdayFormat(weekDates[weekDates.length - 1]));
                }

            }
        });

        // throttleClick is used here instead of a plain listener, presumably to drop rapid repeat
        // taps that would open the activity more than once.
        ToolUtil.throttleClick(dataBindingUtil.calendarImg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.editSleepCalendar, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getActivity(), EditSleepCalendarActivity.class);
                // Passes the selected calendar day's full date, so the editor opens on whichever
                // cell the user picked or on the default last cell.
                intent.putExtra("select_date",calendarLists.get(defaultDay).getAllDate());
                startActivity(intent);
            }
        });



        // Both pages are loaded here with the URLs built above for index 0; later navigation only
        // sends payloads to them.
        dayWebViewUi();
        weekWebViewUi();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //展示
            Log.i(TAG, "onHiddenChanged: ");
            // Same refresh as onResume, but the request starts after the adapter update; isFresh
            // stops both paths from firing together.
            if (!isFresh) {
                Log.i(TAG, "onHiddenChanged: isFresh");

                if (calendarLists.size() > 0) {
                    calendarLists.clear();
                    calendarLists = ToolUtil.getDataSevenDay();
                } else {
                    calendarLists = ToolUtil.getDataSevenDay();
                }
                calendarAdapter.setData(calendarLists, defaultDay);
                getWeekInfo();
            }
        }

    }

    private void getWeekInfo() {
        // Set before the request so a resume or show that arrives during the call is skipped;
        // onNext, onError and onComplete each clear it.
        isFresh = true;
        RetrofitInstanceUtils.getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .getWeekDayInfo(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getWeekInfo onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject obj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "toSendDataHttp getWeekInfo: " + obj.toString());
                            // getInt and getString throw JSONException when "status" or "msg" is
                            // missing. The catch below then skips the update, and isFresh is still
                            // cleared after it.
                            int status = obj.getInt("status");
                            obj.getString("msg");
                            if (status == 1) {
                                WeekDayInfoBean weekDayInfoBean = new Gson().fromJson(jsonObject.toString(), WeekDayInfoBean.class);
                                if (weekInfoLists.size() > 0) {
                                    weekInfoLists.clear();
                                }
                                // The list is replaced by the parsed data, not copied into, and
                                // the current selection is then redrawn from it.
                                weekInfoLists = weekDayInfoBean.getData();
                                updateSleepUi(defaultDay);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared here as well as in onComplete, so the flag is already false by
                        // the time the stream completes.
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

    private void updateSleepUi(int position) {

        // An id of 0 marks a day with no sleep diary. The other fields are not read then; the
        // empty-state view is shown instead.
        if (weekInfoLists.get(position).getId() == 0) {
            dataBindingUtil.haveSleepRoot.setVisibility(View.GONE);
            dataBindingUtil.nohaveSleepRoot.setVisibility(View.VISIBLE);
            // Positions 4 to 6, the later cells of the row, show the edit button and a prompt to
            // fill in the diary. Earlier cells only say the date has no record and hide the
            // button.
            if (position>3){
                dataBindingUtil.editSleepCalendar.setVisibility(View.VISIBLE);
                dataBindingUtil.sleepText.setText("今天还没有记录睡眠日记哦，快来补填吧！");
            }else {
                dataBindingUtil.editSleepCalendar.setVisibility(View.GONE);

                dataBindingUtil.sleepText.setText("该日期未记录睡眠日记！");
            }
        } else {
            dataBindingUtil.haveSleepRoot.setVisibility(View.VISIBLE);
            dataBindingUtil.nohaveSleepRoot.setVisibility(View.GONE);
            dataBindingUtil.editSleepCalendar.setVisibility(View.GONE);

            // Each figure goes through a ToolUtil conversion before display. The sleep duration is
            // split into an hour field and a minute field.
            dataBindingUtil.sleepEfficiency.setText(weekInfoLists.get(position).getSleepEfficiency() + "");
            dataBindingUtil.sleepTime.setText(ToolUtil.miao2Minute(weekInfoLists.get(position).getSleepTime()) + "");
            dataBindingUtil.sleepDurationHour.setText(ToolUtil.time2Hour(weekInfoLists.get(position).getSleepDuration()) + "");
            dataBindingUtil.sleepDurationMinute.setText(ToolUtil.time2Minute(weekInfoLists.get(position).getSleepDuration()) + "");
            dataBindingUtil.nightTime.setText(weekInfoLists.get(position).getNightTime() + "");

            Log.i(TAG, "toSendDataHttp updateSleepUi: " + weekInfoLists.get(position).getStatus() + "__" + position);
            // Status 1 to 5 picks one of five text labels and icons; any other value falls back to
            // the same label and icon as status 3.
            if (weekInfoLists.get(position).getStatus() == 1) {
                dataBindingUtil.sleepStatus.setText("非常差");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.feichangcha_img));
            } else if (weekInfoLists.get(position).getStatus() == 2) {
                dataBindingUtil.sleepStatus.setText("较差");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.jiaocha_img));
            } else if (weekInfoLists.get(position).getStatus() == 3) {
                dataBindingUtil.sleepStatus.setText("一般");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.yiban_img));
            } else if (weekInfoLists.get(position).getStatus() == 4) {
                dataBindingUtil.sleepStatus.setText("较好");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.jiaohao_img));
            } else if (weekInfoLists.get(position).getStatus() == 5) {
                dataBindingUtil.sleepStatus.setText("非常好");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.feichanghao_img));
            } else {
                dataBindingUtil.sleepStatus.setText("一般");
                dataBindingUtil.sleepStatusImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.yiban_img));
            }
        }
    }

    private void dayWebViewUi() {
        dataBindingUtil.dayWebview.setDrawingCacheEnabled(true);
        dataBindingUtil.dayWebview.buildDrawingCache();
        // The transparent background lets the fragment's layout show through until the page
        // paints.
        dataBindingUtil.dayWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        dataBindingUtil.dayWebview.setBackgroundResource(android.R.color.transparent);

        // Exposes this fragment to the page's scripts as "android", so the page can call
        // android_message.
        dataBindingUtil.dayWebview.addJavascriptInterface(this, "android");
        WebSettings settings = dataBindingUtil.dayWebview.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // No cache, so each load fetches the page again instead of showing stale report data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        dataBindingUtil.dayWebview.requestFocusFromTouch();

        dataBindingUtil.dayWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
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
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted: ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: 完成");
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.i(TAG, "onPageFinished: onPageCommitVisible");

            }
        });
        // Loads the day page once with the URL built for index 0.
        dataBindingUtil.dayWebview.loadUrl(dayUrl);

    }

    private void weekWebViewUi() {
        dataBindingUtil.weekWebview.setDrawingCacheEnabled(true);
        dataBindingUtil.weekWebview.buildDrawingCache();
        dataBindingUtil.weekWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        dataBindingUtil.weekWebview.setBackgroundResource(android.R.color.transparent);

        // Same bridge name and same fragment instance as the day view, so both pages report
        // through android_message and share the code field.
        dataBindingUtil.weekWebview.addJavascriptInterface(this, "android");
        WebSettings settings = dataBindingUtil.weekWebview.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);

        dataBindingUtil.weekWebview.requestFocusFromTouch();
        dataBindingUtil.weekWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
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
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted: ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: 完成");

            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.i(TAG, "onPageFinished: onPageCommitVisible");

            }
        });
        // Loads the week page once with the range built for week index 0.
        dataBindingUtil.weekWebview.loadUrl(weekUrl);

    }


    /**
     * Called from page script on a WebView background thread, not the UI thread, so view changes
     * go through runOnUiThread. Bad JSON is caught and logged, and an empty string is returned on
     * every path.
     */
    @JavascriptInterface
    public String android_message(String msg) {
        Log.i(TAG, "android_message: " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);

            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }

            // Uses the stored code, so a later message without "code" after a 0 will hide the
            // loading view again, which has no further effect.
            if (code == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataBindingUtil.loadView.setVisibility(View.GONE);
                    }
                });

            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Returns the dates of the week at the given offset as display strings; the callers use the
     * first and last element.
     */
    private String[] initWeekTime(int index) {
        return getLastWeekDate(index);
    }

    /**
     * Returns one display date "yyyy年MM月dd日" for the given day offset; 0 is the upper bound used
     * by the right arrow.
     */
    private String initDayTime(int index) {
        return getLastDayDate(index);
    }

    private String getLastDayDate(int index) {
        return ToolUtil.getLastDayDates(index);
    }

    private String[] getLastWeekDate(int index) {
        return ToolUtil.getLastWeekDates(index);
    }

    /**
     * The tab list only switches visibility between the day and week views and pages. Both pages
     * stay loaded, so switching tabs does not reload them.
     */
    private void initTab() {
        mTitles = new String[]{"日训练总结", "周训练总结"};

        CustomLinearManager linearLayoutManager = new CustomLinearManager(getActivity(), CustomLinearManager.HORIZONTAL, false);
        dataBindingUtil.recyclerview.setLayoutManager(linearLayoutManager);
        moreMedTitleAdapter = new MoreMedTitleAdapter(getContext());
        moreMedTitleAdapter.setData(mTitles);
        dataBindingUtil.recyclerview.setAdapter(moreMedTitleAdapter);

        moreMedTitleAdapter.setOnItemClickListener(new MoreMedTitleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                moreMedTitleAdapter.setCurrentSelectPosition(position);
                // Position 0 shows the day arrows and page; any other position shows the week
                // ones.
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
