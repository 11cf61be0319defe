/*
 * Sets up process-wide state when the app starts. It stores itself in a static field for
 * getInstance and classifies the device as phone or tablet from a resource integer. It then
 * configures Fresco, the video player, the video cache logger and AutoSize screen adaptation, and
 * finally builds the Room database exposed by getDB. getResources is overridden so that every
 * resource lookup, including the one in getScreenType, first resets the configuration to defaults.
 */
package com.sellelia.sleep;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.room.Room;

import com.danikula.videocache.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sellelia.sleep.db.AppDatabase;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.Locale;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs. It is assigned first there so that code called later in onCreate
     * can already use getInstance.
     */
    private static MyApplication instance;
    private static final String TAG = "MyApplication";
    private boolean isTablet = false;
    private AppDatabase db;
    /**
     * Maps screen_type 1 to phone (false) and 2 or 3 to tablet (true); any other value, for
     * example 0, also falls through to false.
     */
    private boolean getScreenType() {
        boolean isTablet=false;
        int screenType=getResources().getInteger(R.integer.screen_type);
        if (screenType==1){
            isTablet=false;
        }else if (screenType==2||screenType==3){
            isTablet=true;
        }
        return isTablet;
    }

    public boolean isTablet() {
        return isTablet;
    }

    public void setTablet(boolean tablet) {
        isTablet = tablet;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

        // Computed once at startup; setTablet can replace it afterwards.
        isTablet=getScreenType();
        // 初始化Fresco的代码，一般写在Application
        Fresco.initialize(this);
        Log.i(TAG, "getScreenType: "+(isTablet?"是平板":"是手机")+"__屏幕宽度："+ToolUtil.pxToDp(this,ToolUtil.getWindowWidth(this))+"dp");
        // The player logs nothing and builds its players from the ExoPlayer-based factory.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build());
        Logger.setDebug(false);
        
        // Custom fragments are adapted as well, and the system font scale is left out of sizing.
        // The listener only logs the target's class name before and after each adaptation.
        AutoSizeConfig.getInstance().setCustomFragment(true)
                .setExcludeFontScale(true)
                .setOnAdaptListener(new onAdaptListener() {
                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                });


        // 获取数据库对象

        db = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "shuimuzhimian_data_db")
                .allowMainThreadQueries()
                .build();

    }

    /**
     * Returns null until onCreate has built the database. The builder allows queries on the main
     * thread, so callers may run them on the UI thread.
     */
    public AppDatabase getDB() {
        return db;
    }

    public static   MyApplication getInstance() {
        return instance;
    }

    @Override
    public Resources getResources() {

        // Each call applies a fresh default Configuration to the shared Resources before returning
        // them, so values such as a non-default font scale are discarded.
        Resources resources=super.getResources();
        final Configuration configuration=new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }
}
