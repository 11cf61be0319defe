/*
 * Menu of the four sleep assessments, plus the shared routine that loads one type's history and
 * opens PgDetailActivity. Each of the four rows calls toPgDetail with its type number, and
 * ScoreDetailActivity calls the same static method with again true after a new result. The token
 * and type go to the server on an io thread and the reply comes back on the main thread. A status
 * of 1 starts PgDetailActivity with the type and the parsed data, and any other status shows the
 * server's msg.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.PgListBean;
import com.sellelia.sleep.databinding.SmpgListActivityBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The four sleep assessments (1 睡眠质量评估 2失眠指数评估 3嗜睡指数评估 4应激失眠反应评估). A tap
 * fetches that type's history from api/v1/assessList and opens PgDetailActivity with extras type
 * and data.
 */
public class SmpgListActivity extends BaseActivity<SmpgListActivityBinding> {
    private static final String TAG = "SmpgListActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.smpg_list_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        dataBindingUtil.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Array order fixes the type numbers: zlRoot is 1, smRoot 2, ssRoot 3 and yjfyRoot 4.
        // Reordering it changes which assessment each row opens.
        View[] items = {dataBindingUtil.zlRoot, dataBindingUtil.smRoot, dataBindingUtil.ssRoot, dataBindingUtil.yjfyRoot};
        for (int i = 0; i < items.length; i++) {
            // A fresh final copy is made on each pass, so each listener keeps its own type instead
            // of reading the loop variable.
            final int type = i + 1;
            ToolUtil.throttleClick(items[i], new Action1<Void>() {
                @Override
                public void call(Void unused) {
                    getPgList(type);
                }
            });
        }
    }

    private void getPgList(int type) {
        // again is false here, so this list stays open below the history screen and back returns
        // to it.
        toPgDetail(this, type, false);
    }

    /**
     * With again true (a new result was just scored) the history screen below is replaced by the
     * fresh one and the calling activity closes.
     */
    static void toPgDetail(Activity activity, int type, boolean again) {
        // It is static and takes the activity, so other screens can run the same request. The
        // activity starts the next screen, is finished, and anchors the toasts.
        RetrofitService apiService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        apiService.getPgList(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "getPgList onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject t) {
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            int resultStatus = object.getInt("status");
                            String msg = object.getString("msg");
                            if (resultStatus == 1) {
                                // The same reply is parsed twice. org.json reads status and msg,
                                // then Gson fills PgListBean, whose DataDTO is Parcelable so it
                                // can travel in the extra.
                                PgListBean pgListBean = new Gson().fromJson(t.toString(), PgListBean.class);
                                Intent intent = new Intent(activity, PgDetailActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("data", pgListBean.getData());
                                if (again) {
                                    // With CLEAR_TOP, if a PgDetailActivity is already in the
                                    // task, the screens above it are closed and that instance is
                                    // replaced by one built from this intent. The history screen
                                    // then shows the newly scored result.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                                activity.startActivity(intent);
                                if (again) {
                                    // The caller closes only after the start is issued, and only
                                    // on success. On a failed status or an error it stays open.
                                    activity.finish();
                                }
                            } else {
                                MyToast.showModelToast(activity, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "getPgList onError: " + e.toString());
                        // Network or HTTP failures show a fixed toast and open nothing.
                        MyToast.showModelToast(activity, "请检查网络");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
