package com.sellelia.sleep.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.bean.CalendarBean;
import com.sellelia.sleep.ble.BleDataResponseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ToolUtil {
    private static final String TAG = "ToolUtil";

    /**
     * Bluetooth and location permissions from Android 12 (API 31) on.
     */
    public static final String[] BLE_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Below API 31 a BLE scan needs only the location permissions.
     */
    public static final String[] BLE_PERMISSIONS1 = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};
    public static final String[] FILE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] FILE_CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The ring's GATT service and characteristics, in lower case because they are compared with
     * UUID.toString(). The second names are for another ring model, none of which is known, so
     * they are empty and match nothing.
     */
    public static final String Service_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String Notify_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String Write_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String Service_UUID1 = "";
    public static final String Notify_UUID1 = "";
    public static final String Notify_UUID2 = "";
    public static final String Write_UUID1 = "";

    private static final String DAY_PATTERN = "yyyy年MM月dd日";

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * The screen's width in pixels.
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Runs action on a click, then ignores the view's clicks for one second. The clock is the main
     * thread scheduler's, where the clicks arrive.
     */
    public static void throttleClick(View view, Action1<Void> action) {
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(action);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when location by GPS or by network is switched on.
     */
    public static boolean isOPenGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The amp value of one brain-wave frame from its attention and meditation: the one
     * BleDataResponseUtil.getAmp computes.
     */
    public static int getAmp(int att, int med) {
        return BleDataResponseUtil.getInstance(MyApplication.getInstance()).getAmp(att, med);
    }

    /**
     * Milliseconds as "mm:ss", e.g. 900000 gives "15:00".
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as text: style 3 gives "HH:mm:ss", any other style "mm:ss".
     */
    public static String timeToms(int seconds, int style) {
        if (style == 3) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return formatTime(seconds * 1000);
    }

    /**
     * Seconds to whole minutes.
     */
    public static int miao2Minute(int seconds) {
        return seconds / 60;
    }

    /**
     * The whole hours of a duration in seconds.
     */
    public static int time2Hour(int seconds) {
        return seconds / 3600;
    }

    /**
     * The minutes left over after time2Hour, of a duration in seconds.
     */
    public static int time2Minute(int seconds) {
        return seconds % 3600 / 60;
    }

    /**
     * The seven days ending today, oldest first, so index 6 is today.
     */
    public static ArrayList<CalendarBean> getDataSevenDay() {
        String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        ArrayList<CalendarBean> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            CalendarBean bean = new CalendarBean();
            bean.setWeek(weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            bean.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
            bean.setAllDate(format.format(calendar.getTime()));
            list.add(bean);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * The date offset days from today as "yyyy年MM月dd日": 0 is today, -1 yesterday.
     */
    public static String getLastDayDates(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The seven dates, Monday first, of the week offset weeks from this one: 0 is this week, -1
     * last week.
     */
    public static String[] getLastWeekDates(int offset) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Days back to this week's Monday: Sunday is the last day of its week.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, offset * 7 - back);
        String[] dates = new String[7];
        for (int i = 0; i < 7; i++) {
            dates[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * The same as getLastWeekDates: the offset counts weeks from this one, later weeks positive.
     */
    public static String[] getNextWeekDates(int offset) {
        return getLastWeekDates(offset);
    }

    /**
     * Local midnight of a "yyyy年MM月dd日" date in milliseconds, 0 when the text is no such date.
     */
    public static long dateToTime(String date) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Saves the image resource as fileName in the public Pictures folder and adds it to the
     * gallery.
     */
    public static void saveDrawableById(Context context, int resId, String fileName, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveDrawableById: " + file, e);
            MyToast.showModelToast(context, "保存失败");
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        MyToast.showModelToast(context, "已保存到相册");
    }
}
