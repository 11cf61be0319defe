/*
 * Loads and shows one encyclopedia article. initView reads the id and title extras, and initData
 * wires the back button and starts the request. The reply's chapters are joined into one text
 * block in the content view. The request runs on an io thread and its result is delivered on the
 * main thread, where the views are updated. A failed status shows the server's msg as a toast, and
 * a failed call shows a fixed toast.
 */
package com.sellelia.sleep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.SmbkActivityBinding;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sleep-encyclopedia article, opened from HomeFragment's strip with extras title (the item's
 * name) and id. The article comes from api/v1/chapterLists, whose data is its chapters
 * [{title, content}].
 */
public class SmbkActivity extends BaseActivity<SmbkActivityBinding> {
    private static final String TAG = "SmbkActivity";
    private int id;

    @Override
    protected int getLayoutId() {
        return R.layout.smbk_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing id extra gives 0, which is still sent to the server.
        id = intent.getIntExtra("id", 0);
        dataBindingUtil.title.setText(intent.getStringExtra("title"));
    }

    @Override
    protected void initData() {
        dataBindingUtil.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSmbkInfo();
    }

    private void getSmbkInfo() {
        RetrofitService apiService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        // The stored token and the article id go with the request. Observing on the main thread is
        // what lets onNext and onError touch views and show toasts.
        apiService.getSmbkInfo(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "getSmbkInfo onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject t) {
                        try {
                            // The Gson tree is re-parsed with org.json through its string form.
                            // Any missing key or wrong type throws JSONException, is only printed,
                            // and the content view stays as it was.
                            JSONObject object = new JSONObject(t.toString());
                            int resultStatus = object.getInt("status");
                            // msg is read before the status check, so a reply without msg fails
                            // parsing even when status is 1.
                            String msg = object.getString("msg");
                            if (resultStatus == 1) {
                                JSONArray chapters = object.getJSONArray("data");
                                StringBuilder article = new StringBuilder();
                                // Chapters are separated by a blank line, and each is its title, a
                                // line break and its content. For example,
                                // [{title:"A",content:"x"},{title:"B",content:"y"}] becomes
                                // "A\nx\n\nB\ny". An empty data array sets the content to "".
                                for (int i = 0; i < chapters.length(); i++) {
                                    JSONObject chapter = chapters.getJSONObject(i);
                                    if (i > 0) {
                                        article.append("\n\n");
                                    }
                                    article.append(chapter.getString("title")).append("\n").append(chapter.getString("content"));
                                }
                                dataBindingUtil.content.setText(article.toString());
                            } else {
                                MyToast.showModelToast(SmbkActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "getSmbkInfo onError: " + e.toString());
                        // Failures of the call itself, such as no connection or an HTTP error
                        // status, end here rather than in onNext.
                        MyToast.showModelToast(SmbkActivity.this, "请检查网络");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
