package com.sellelia.sleep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.ScoreDetailActivityBinding;

/**
 * One assessment result: extras score, time, assess_content, statement and type (1..4). PgMainActivity
 * opens it for a result it has just submitted with need_request true, so that leaving it fetches
 * the type's history again and shows it; PgDetailActivity opens it for an earlier result with
 * need_request false, and leaving returns to that history.
 */
public class ScoreDetailActivity extends BaseActivity<ScoreDetailActivityBinding> {
    private static final String[] TITLES = {"睡眠质量评估", "失眠指数评估", "嗜睡指数评估", "应激失眠反应评估"};
    private int type;
    private boolean needRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.score_detail_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        needRequest = intent.getBooleanExtra("need_request", false);
        if (type >= 1 && type <= TITLES.length) {
            dataBindingUtil.title.setText(TITLES[type - 1]);
        }
        dataBindingUtil.score.setText(intent.getIntExtra("score", 0) + "");
        dataBindingUtil.time.setText(intent.getStringExtra("time"));
        dataBindingUtil.assessContent.setText(intent.getStringExtra("assess_content"));
        dataBindingUtil.statement.setText(intent.getStringExtra("statement"));
    }

    @Override
    protected void initData() {
        dataBindingUtil.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void leave() {
        if (needRequest) {
            SmpgListActivity.toPgDetail(this, type, true);
        } else {
            finish();
        }
    }
}
