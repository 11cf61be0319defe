/*
 * Shows five videos in on-screen slots, each with a thumbnail, and plays one at a time in a single
 * shared VideoView. initData wires each slot's click to releaseVideoView and then startPlay, which
 * moves mVideoView into that slot's container and records the slot in isPlayPosition. Thumbnails
 * start as each video's first frame, read from a SharedPreferencesUtil cache or extracted on a
 * background executor and posted back to the UI thread. When playback completes, the state
 * listener replaces that slot's thumbnail through loadVideo_Thumb. Lifecycle callbacks pause or
 * release the player and return the window to portrait.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.UserRingActivityBinding;
import com.sellelia.sleep.tools.AppExecutors;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.HashMap;

import rx.functions.Action1;

import xyz.doikki.dkplayer.util.Utils;
import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.MyQuestionVodControlView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * dataBindingUtil, inherited from BaseActivity, supplies the five playerN views holding the
 * thumbnails and the five extendNContent containers that receive the player.
 */
public class UserRingActivity extends BaseActivity<UserRingActivityBinding> {
    private static final String TAG = "UserRingActivity";
    /**
     * One player instance serves all five slots; taps move it between containers instead of
     * creating a new one.
     */
    protected VideoView mVideoView;
    protected StandardVideoController mController;
    protected ErrorView mErrorView;
    protected CompleteView mCompleteView;
    protected TitleView mTitleView;


    /**
     * Index 0–4 of the slot last passed to startPlay; the completion listener reads it to pick
     * which URL and thumbnail to refresh.
     */
    private int isPlayPosition = 0;
    /**
     * mThumb1 to mThumb5 match positions 0 to 4 in every position switch below.
     */
    private ImageView mThumb1, mThumb2, mThumb3, mThumb4,mThumb5;
    /**
     * playUrl1 to playUrl5 pair with positions 0 to 4 in the click handlers, the completion
     * listener and getVideoImageThumb calls.
     */
    private String playUrl1 = "https://video.media-host.example/kaijiguanji.mp4";
    private String playUrl2 = "https://video.media-host.example/ces.mp4";
    private String playUrl3 = "https://video.media-host.example/shenjingfankui.mp4";
    private String playUrl4 = "https://video.media-host.example/shuhuanfangsong.mp4";
    private String playUrl5 = "https://video.media-host.example/shebeichongdian.mp4";


    @Override
    protected int getLayoutId() {
        // Window flags for drawing under the status bar are applied as part of supplying the
        // layout id.
        fullScreen(this);
        return R.layout.user_ring_activity;
    }


    @Override
    protected void initView(Bundle bundle) {
        initSystemBar(this, R.color.rant);
        // The player and controller are built here, before initData attaches click handlers that
        // use mVideoView and mController.
        initVideoView();
    }

    @Override
    protected void initData() {
        // The thumbnail views must be looked up before getVideoImageThumb runs, because its
        // cache-hit path sets images at once.
        mThumb1 = dataBindingUtil.player1.findViewById(R.id.thumb);//缩略图
        mThumb2 = dataBindingUtil.player2.findViewById(R.id.thumb);//缩略图
        mThumb3 = dataBindingUtil.player3.findViewById(R.id.thumb);//缩略图
        mThumb4 = dataBindingUtil.player4.findViewById(R.id.thumb);//缩略图
        mThumb5 = dataBindingUtil.player5.findViewById(R.id.thumb);//缩略图




        // Each call either sets the image from the cache right away or schedules background work,
        // so the five thumbnails can appear in any order.
        getVideoImageThumb(playUrl1,0);//加载视频第一帧为缩略图
        getVideoImageThumb(playUrl2,1);//加载视频第一帧为缩略图
        getVideoImageThumb(playUrl3,2);//加载视频第一帧为缩略图
        getVideoImageThumb(playUrl4,3);//加载视频第一帧为缩略图
        getVideoImageThumb(playUrl5,4);//加载视频第一帧为缩略图


        //返回
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });

        //播放视频
        ToolUtil.throttleClick(dataBindingUtil.extend1Content, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Releasing first stops whatever slot was playing, leaves fullscreen and restores
                // portrait before the player is moved to the new slot.
                releaseVideoView();
                startPlay(true, playUrl1,0);
            }
        });

        //播放视频
        ToolUtil.throttleClick(dataBindingUtil.extend2Content, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                releaseVideoView();
                Log.i(TAG, "extend2Content: 点击");
                startPlay(true, playUrl2,1);
            }
        });

        //播放视频
        ToolUtil.throttleClick(dataBindingUtil.extend3Content, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                releaseVideoView();
                startPlay(true, playUrl3,2);

            }
        });

        //播放视频
        ToolUtil.throttleClick(dataBindingUtil.extend4Content, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                releaseVideoView();
                startPlay(true, playUrl4,3);

            }
        });



        //播放视频
        ToolUtil.throttleClick(dataBindingUtil.extend5Content, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                releaseVideoView();
                startPlay(true, playUrl5,4);

            }
        });



    }



    /**
     * 设置视频图片,取第一帧作为封面
     */
    public void getVideoImageThumb(String path, int position) {
        // The cache is keyed by the video URL, so each of the five videos has its own stored start
        // frame.
        Bitmap usebitmap = SharedPreferencesUtil.getStartBitmap(MyApplication.getInstance(), path);
        if(usebitmap!=null){
            Log.i(TAG, "getVideoImageThumb: 开始帧不为空 ");
            // Only positions 0 to 4 set an image; any other value is ignored.
            if(position==0){
                mThumb1.setImageBitmap(SharedPreferencesUtil.getStartBitmap(MyApplication.getInstance(), path));
            }else if(position==1){
                mThumb2.setImageBitmap(SharedPreferencesUtil.getStartBitmap(MyApplication.getInstance(), path));
            }else if(position==2){
                    mThumb3.setImageBitmap(SharedPreferencesUtil.getStartBitmap(MyApplication.getInstance(), path));
            }else if(position==3){
                mThumb4.setImageBitmap(SharedPreferencesUtil.getStartBitmap(MyApplication.getInstance(), path));
            }else if(position==4){
                mThumb5.setImageBitmap(SharedPreferencesUtil.getStartBitmap(MyApplication.getInstance(), path));
            }
        }else{
            Log.i(TAG, "getVideoImageThumb: 开始帧为空 ");
            // Reading frames from a remote URL does network I/O, so it runs on the networkIO
            // executor instead of the main thread.
            AppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // A one-element array lets the inner Runnable read a value assigned after the
                    // variable is declared, since the captured reference must be effectively
                    // final.
                    final Bitmap[] bitmap = new Bitmap[1];
                    try {
                        media.setDataSource(path, new HashMap<String, String>());
                        // Time 0 microseconds with the default option asks for the sync frame
                        // nearest the start of the video.
                        bitmap[0] = media.getFrameAtTime(0);
                        // Views may only be changed on the UI thread; the cache write is also done
                        // there, right after the image is set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null frame leaves the cache empty, so the next call for this
                                // URL tries the extraction again.
                                if(bitmap[0]!=null){
                                    if(position==0){
                                        mThumb1.setImageBitmap(bitmap[0]);
                                        SharedPreferencesUtil.putStartBitmap(MyApplication.getInstance(), path, bitmap[0]);
                                    }else if(position==1){
                                        mThumb2.setImageBitmap(bitmap[0]);
                                        SharedPreferencesUtil.putStartBitmap(MyApplication.getInstance(), path, bitmap[0]);
                                    }else if(position==2){
                                        mThumb3.setImageBitmap(bitmap[0]);
                                        SharedPreferencesUtil.putStartBitmap(MyApplication.getInstance(), path, bitmap[0]);
                                    }else if(position==3){
                                        mThumb4.setImageBitmap(bitmap[0]);
                                        SharedPreferencesUtil.putStartBitmap(MyApplication.getInstance(), path, bitmap[0]);
                                    }else if(position==4){
                                        mThumb5.setImageBitmap(bitmap[0]);
                                        SharedPreferencesUtil.putStartBitmap(MyApplication.getInstance(), path, bitmap[0]);
                                    }
                                }else{
                                    Log.i(TAG, "rudn: 空");
                                }
                            }
                        });
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            // The retriever is released on every path, success or failure, so its
                            // native resources are freed.
                            media.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        }

    }


    /**
     * 设置视频图片,取最后一帧作为封面
     */
    public void loadVideo_Thumb(String path, int position) {
        // A null or empty path returns before any cache read or background work.
        if (TextUtils.isEmpty(path)) {
            return ;
        }
        // Uses a cache separate from getVideoImageThumb (getBitmap and putBitmap), so start frames
        // and these completion frames do not overwrite each other.
        Bitmap usebitmap = SharedPreferencesUtil.getBitmap(MyApplication.getInstance(), path);
        if (usebitmap != null) {//已有缓存的最后一帧
            Log.i(TAG, "loadVideo_Thumb: 最后帧不为空");
            if(position==0){
                mThumb1.setImageBitmap(SharedPreferencesUtil.getBitmap(MyApplication.getInstance(), path));
            }else if(position==1){
                mThumb2.setImageBitmap(SharedPreferencesUtil.getBitmap(MyApplication.getInstance(), path));
            }else if(position==2){
                mThumb3.setImageBitmap(SharedPreferencesUtil.getBitmap(MyApplication.getInstance(), path));
            }else if(position==3){
                mThumb4.setImageBitmap(SharedPreferencesUtil.getBitmap(MyApplication.getInstance(), path));
            }else if(position==4){
                mThumb5.setImageBitmap(SharedPreferencesUtil.getBitmap(MyApplication.getInstance(), path));
            }
        } else {
            Log.i(TAG, "loadVideo_Thumb: 11111");
            AppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(path, new HashMap<String, String>());
                        // Passes the current clock value as the time in microseconds, with
                        // OPTION_CLOSEST_SYNC selecting the nearest sync frame to that time.
                        final Bitmap bitmap = media.getFrameAtTime(System.currentTimeMillis(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // A null frame gives no UI update and no cache entry, so a later
                        // completion retries.
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(position==0){
                                        mThumb1.setImageBitmap(bitmap);
                                    }else if(position==1){
                                        mThumb2.setImageBitmap(bitmap);
                                    }else if(position==2){
                                        mThumb3.setImageBitmap(bitmap);
                                    }else if(position==3){
                                        mThumb4.setImageBitmap(bitmap);
                                    }else if(position==4){
                                        mThumb5.setImageBitmap(bitmap);
                                    }
                                    Log.i(TAG, "loadVideo_Thumb: 显示");
                                }
                            });

                            // Unlike getVideoImageThumb, the cache write happens on the background
                            // thread, independent of when the posted image update runs.
                            SharedPreferencesUtil.putBitmap(MyApplication.getInstance(), path, bitmap);
                        }
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            media.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }


    }


    protected void initVideoView() {
        mVideoView = new VideoView(this);
        // The listener is the only link between playback state and the thumbnails; it relies on
        // isPlayPosition set by startPlay.
        mVideoView.setOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                Log.i(TAG, "onPlayStateChanged: " + playState);

                if (playState == BaseVideoView.STATE_IDLE) {
                    Log.i(TAG, "onPlayStateChanged: STATE_IDLE");
                    // Idle, for example after release, detaches the player from its container so
                    // the slot's own views show again.
                    Utils.removeViewFormParent(mVideoView);
                } else if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {//播放完成
                    Log.i(TAG, "onPlayStateChanged: 完成");
                    // Example: tapping extend3Content calls startPlay(true, playUrl3, 2), so on
                    // completion this chain calls loadVideo_Thumb(playUrl3, 2), which updates
                    // mThumb3.
                    if(isPlayPosition==0){
                        loadVideo_Thumb(playUrl1,isPlayPosition);
                    }else if(isPlayPosition==1){
                        Log.i(TAG, "extend2Content: 点击后播放完成");
                        loadVideo_Thumb(playUrl2,isPlayPosition);
                    }else if(isPlayPosition==2){
                        loadVideo_Thumb(playUrl3,isPlayPosition);
                    }else if(isPlayPosition==3){
                        loadVideo_Thumb(playUrl4,isPlayPosition);
                    }else if(isPlayPosition==4){
                        loadVideo_Thumb(playUrl5,isPlayPosition);
                    }

                }
            }


        });

        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        mController = new StandardVideoController(this);
        mErrorView = new ErrorView(this);
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(this);
        mController.addControlComponent(mCompleteView);
        mTitleView = new TitleView(this);
        mController.addControlComponent(mTitleView);
        mController.addControlComponent(new MyQuestionVodControlView(this));

        // Turning off orientation handling keeps the controller from rotating the screen as the
        // device turns.
        mController.setEnableOrientation(false);
        // The controller with its error, complete, title and custom control components is attached
        // once and reused for every slot.
        mVideoView.setVideoController(mController); //设置控制器
    }


    private void startPlay(boolean first,String url, int isPlayPosition) {
        // The field is stored before the branch, so an index outside 0–4 is still recorded
        // although nothing else happens.
        this.isPlayPosition=isPlayPosition;
        if (isPlayPosition==0){
            mVideoView.setUrl(url);
            // The slot's player view, which holds its thumbnail, is added to the controller as a
            // control component.
            mController.addControlComponent(dataBindingUtil.player1,true);
            // Android's addView throws IllegalStateException if the child already has a parent, so
            // the player is detached from the previous slot first.
            Utils.removeViewFormParent(mVideoView);
            // Index 0 places the player as the container's first child, drawn beneath the children
            // added after it.
            dataBindingUtil.extend1Content.addView(mVideoView,0);
            Log.i(TAG, "startPlay: 22");
            // The view is registered with the manager under a string tag; slots 0 and 1 use their
            // own tags, while slots 2 to 4 share one tag.
            VideoViewManager.instance().add(mVideoView,"list");
            // With first false the player is only placed and given its URL; every click handler in
            // this class passes true.
            if(first){
                mVideoView.start();
            }
        }else  if (isPlayPosition==1){
            mVideoView.setUrl(url);
            mController.addControlComponent(dataBindingUtil.player2,true);
            Utils.removeViewFormParent(mVideoView);
            dataBindingUtil.extend2Content.addView(mVideoView,0);
            Log.i(TAG, "startPlay: 22");
            VideoViewManager.instance().add(mVideoView,"list1");
            if(first){
                mVideoView.start();
            }

        }else  if (isPlayPosition==2){
            mVideoView.setUrl(url);
            mController.addControlComponent(dataBindingUtil.player3,true);
            Utils.removeViewFormParent(mVideoView);
            dataBindingUtil.extend3Content.addView(mVideoView,0);
            Log.i(TAG, "startPlay: 22");
            VideoViewManager.instance().add(mVideoView,"list3");
            if(first){
                mVideoView.start();
            }
        }else  if (isPlayPosition==3){
            mVideoView.setUrl(url);
            mController.addControlComponent(dataBindingUtil.player4,true);
            Utils.removeViewFormParent(mVideoView);
            dataBindingUtil.extend4Content.addView(mVideoView,0);
            Log.i(TAG, "startPlay: 33");
            VideoViewManager.instance().add(mVideoView,"list3");
            if(first){
                mVideoView.start();
            }
        }else if (isPlayPosition==4){
            mVideoView.setUrl(url);
            mController.addControlComponent(dataBindingUtil.player5,true);
            Utils.removeViewFormParent(mVideoView);
            dataBindingUtil.extend5Content.addView(mVideoView,0);
            Log.i(TAG, "startPlay: 33");
            VideoViewManager.instance().add(mVideoView,"list3");
            if(first){
                mVideoView.start();
            }
        }

    }


    /**
     * Used before each new play and in onDestroy; it frees the current playback and resets
     * fullscreen and orientation.
     */
    private void releaseVideoView() {
        mVideoView.release();
        // Fullscreen is left after release so the window no longer shows the player's fullscreen
        // layout.
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        // The orientation is set only when it differs, avoiding a needless request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "销毁onStop1: ");
        // Pausing, not releasing, keeps the current slot and position so playback can resume when
        // the activity returns.
        mVideoView.pause();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "销毁: onPause");
        // Same steps as onStop, so the player is paused and back in portrait as soon as the
        // activity loses focus.
        mVideoView.pause();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here frees the player when the activity goes away for good.
        releaseVideoView();
    }

    /**
     * 初始化状态栏
     */
    public void initSystemBar(Context mContext, int color) {
        // Status bar color and icon style exist only from Lollipop onward; older versions keep the
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, color));
            View decor = window.getDecorView();
            int ui = decor.getSystemUiVisibility();

            // OR-ing keeps flags already on the decor view, such as the layout flags set by
            // fullScreen, and adds dark status bar icons over the light bar color.
            ui = ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            decor.setSystemUiVisibility(ui);
        }
    }


    /**
     * android 4.4 设置状态栏透明 沉浸式状态栏
     */
    private void fullScreen(Activity activity) {
        // Below KitKat nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // These flags let the layout extend under the status bar, which is then drawn
                // transparent over it.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // On KitKat only, the translucent status flag is the way to draw content under the
                // status bar.
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

}
