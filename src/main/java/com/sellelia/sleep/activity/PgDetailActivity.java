/*
 * Shows the history of one kind of sleep assessment. initView reads the assessment type and a
 * parcelled PgListBean.DataDTO from the launching Intent, then sets the title and the look of the
 * retake button. initData builds a header holding a line chart of past scores and places it above
 * a RecyclerView of past results. The fields type and data are shared by every later step, so
 * initData and all click handlers depend on initView having filled them first. Tapping a result
 * opens ScoreDetailActivity, and the retake button opens PgMainActivity only after at least 14
 * days.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sellelia.sleep.R;
import com.sellelia.sleep.adapter.PgDetailHelperAdapter;
import com.sellelia.sleep.bean.PgListBean;
import com.sellelia.sleep.databinding.PgDetailActivityBinding;
import com.sellelia.sleep.listeners.ClosePingguReadyPageListener;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.ToolUtil;
import com.yufee.customview.widget.MyLineChartRenderer;

import java.util.ArrayList;

import rx.functions.Action1;

public class PgDetailActivity extends BaseActivity<PgDetailActivityBinding> {
    private static final String TAG = "PgDetailActivity";
    /**
     * Created in initData from data.getList(); it shows the chart header as its first row and the
     * past results below it.
     */
    private PgDetailHelperAdapter pgDetailHelperAdapter;
    /**
     * 1 睡眠质量评估 2失眠指数评估 3嗜睡指数评估 4应激失眠反应评估
     */
    private int type = 0;
    /**
     * The assessment record passed in the Intent under "data"; its days, lineChart and list values
     * drive the button state, the chart and the result list.
     */
    private PgListBean.DataDTO data;
    /**
     * Created at the end of initData; both back paths call toExit(true) on it before finishing.
     */
    private ClosePingguReadyPageListener closePingguReadyPageListener;

    /**
     * Handles the back key itself and returns true, so the default back handling does not run as
     * well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePingguReadyPageListener.toExit(true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Five header TextViews that act as the visible y-axis scale, because the chart's own left
     * axis is disabled.
     */
    private TextView y1, y2, y3, y4, y5;

    /**
     * Sets up the header chart, writes the y scale for the current type, then plots every stored
     * score in order.
     */
    private void findByIdByHeadView(View view) {
        LineChart chart = view.findViewById(R.id.chart);
        initLineChart(chart);
        y1 = view.findViewById(R.id.y_1);
        y2 = view.findViewById(R.id.y_2);
        y3 = view.findViewById(R.id.y_3);
        y4 = view.findViewById(R.id.y_4);
        y5 = view.findViewById(R.id.y_5);
        // Types 1 and 3 use a 0 to 25 scale in steps of 5, and types 2 and 4 use 0 to 30 in steps
        // of 6. These match the left-axis maxima set in initLineChart, so a point's height lines
        // up with these labels. Any other type leaves the layout's text unchanged.
        if (type == 1) {
            y5.setText("25");
            y4.setText("20");
            y3.setText("15");
            y2.setText("10");
            y1.setText("5");
        } else if (type == 2) {
            y5.setText("30");
            y4.setText("24");
            y3.setText("18");
            y2.setText("12");
            y1.setText("6");
        } else if (type == 3) {
            y5.setText("25");
            y4.setText("20");
            y3.setText("15");
            y2.setText("10");
            y1.setText("5");
        } else if (type == 4) {
            y5.setText("30");
            y4.setText("24");
            y3.setText("18");
            y2.setText("12");
            y1.setText("6");
        }
        // Each score gets x = ++lineX, so x starts at 1. For example, scores [8, 12, 10] become
        // (1,8), (2,12) and (3,10). setLineChartData runs after each addition: the first call
        // creates the data set and later calls refill it from the same growing values list.
        for (int i = 0; i < data.getLineChart().size(); i++) {
            values.add(new Entry(++lineX, data.getLineChart().get(i)));
            setLineChartData(chart, values);
        }
    }

    /**
     * Inflates the header against the RecyclerView's parent without attaching it, so the header
     * gets that parent's layout params. It then replaces them with a MarginLayoutParams copy for
     * use as an adapter header row.
     */
    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.pgdetail_head, (ViewGroup) dataBindingUtil.recyclerview.getParent(), false);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void initData() {
        View headerView = getHeaderView();
        findByIdByHeadView(headerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dataBindingUtil.recyclerview.setLayoutManager(linearLayoutManager);
        pgDetailHelperAdapter = new PgDetailHelperAdapter(this, data.getList());
        pgDetailHelperAdapter.addHeaderView(headerView);
        pgDetailHelperAdapter.setOnItemAdapterListener(new PgDetailHelperAdapter.OnAdapterClickListener() {
            @Override
            public void onClick(PgListBean.DataDTO.ListDTO item) {
                Intent intent = new Intent(PgDetailActivity.this, ScoreDetailActivity.class);
                intent.putExtra("score", item.getScore());
                intent.putExtra("time", item.getCreatedAt());
                intent.putExtra("assess_content", item.getAssessContent());
                intent.putExtra("statement", item.getStatement());
                intent.putExtra("type", type);
                intent.putExtra("need_request", false);
                startActivity(intent);
            }
        });
        Log.i(TAG, "initDdata: " + data.getList().size());
        dataBindingUtil.recyclerview.setAdapter(pgDetailHelperAdapter);
        ToolUtil.throttleClick(dataBindingUtil.toPg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Log.i(TAG, "callds: " + data.getDays());
                // Fewer than 14 days since the last test blocks a retest. The dialog shows the
                // days left; for example, days = 10 gives "4天后". The return keeps PgMainActivity
                // from opening.
                if (data.getDays().intValue() < 14) {
                    Log.i(TAG, "callds: 对话框");
                    Dialog dialog = MyDialog.noCancelDialogNoFullScreen(PgDetailActivity.this, R.layout.startpg_noclick);
                    ((TextView) dialog.findViewById(R.id.content)).setText("短时间内的重复测量难以充分体现睡眠问题的全貌和稳定性。请在" + (14 - data.getDays().intValue()) + "天后再次测量哦！");
                    ToolUtil.throttleClick(dialog.findViewById(R.id.ok_dismiss), new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // At 14 days or more, starts a new assessment of the same type.
                Intent intent = new Intent(PgDetailActivity.this, PgMainActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                closePingguReadyPageListener.toExit(true);
                finish();
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.questionImg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Dialog dialog = MyDialog.noCancelDialogNoFullScreen(PgDetailActivity.this, R.layout.question_dialog);
                FrameLayout root = dialog.findViewById(R.id.root);
                // Picks the help image for the current type; any other type keeps the dialog
                // layout's default background.
                if (type == 1) {
                    root.setBackgroundResource(R.mipmap.question_zl_img);
                } else if (type == 2) {
                    root.setBackgroundResource(R.mipmap.question_sm_img);
                } else if (type == 3) {
                    root.setBackgroundResource(R.mipmap.question_ss_img);
                } else if (type == 4) {
                    root.setBackgroundResource(R.mipmap.question_yjfy_img);
                }
                ToolUtil.throttleClick(dialog.findViewById(R.id.ok_dismiss), new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Assigned last, so the back handlers only work once initData has completed.
        closePingguReadyPageListener = new ClosePingguReadyPageListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to type 0 when the extra is absent. Type 0 matches none of the branches
            // below, so no title, scale or help image is set.
            type = intent.getIntExtra("type", 0);
            data = intent.getParcelableExtra("data");
        }
        Log.i(TAG, "toSendDataHttp: data--" + data + "__" + type);
        if (type == 1) {
            dataBindingUtil.titleTextView.setText("睡眠质量评估");
        } else if (type == 2) {
            dataBindingUtil.titleTextView.setText("失眠指数评估");
        } else if (type == 3) {
            dataBindingUtil.titleTextView.setText("嗜睡指数评估");
        } else if (type == 4) {
            dataBindingUtil.titleTextView.setText("应激失眠反应评估");
        }

        // Uses the same 14-day threshold as the retake click handler, so the button looks selected
        // exactly when a retest is allowed.
        if (data.getDays().intValue() >= 14) {
            dataBindingUtil.toPg.setBackgroundResource(R.drawable.topg_select_shape);
        } else {
            dataBindingUtil.toPg.setBackgroundResource(R.drawable.topg_unselect_shape);
        }

    }

    @Override
    protected int getLayoutId() {
        // Applies the full-screen window flags as a side effect before returning the layout id.
        fullScreen(this);
        return R.layout.pg_detail_activity;
    }

    /**
     * On Lollipop and later, turns off translucency, sets the status bar to the given color and
     * adds the light-status-bar flag to the existing UI flags. OR-ing keeps any flags already in
     * effect.
     */
    public void initSystemBar(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, resId));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * On Lollipop and later, content is laid out behind a transparent status bar. On KitKat the
     * translucent-status flag is used instead, and earlier versions are left unchanged.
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
     * Configures a static chart: touch and zoom are off, the legend, description and right axis
     * are hidden, and the x labels are not drawn.
     */
    private void initLineChart(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);
        //禁止拖拽
        lineChart.setTouchEnabled(false);
        lineChart.setNoDataText(""); //没有数据时显示的文字
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setExtraBottomOffset(10f); //设置底部空白距离
        lineChart.setDrawBorders(false);  //是否在折线图上添加边框
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.getLegend().setEnabled(false);
        YAxis leftAxis = lineChart.getAxisLeft(); //获取左边Y轴
        YAxis rightAxis = lineChart.getAxisRight(); //获取右边Y轴
        rightAxis.setDrawAxisLine(false);
        // 都不显示
        rightAxis.setEnabled(false);

        // 获取X轴线
        XAxis xAxis = lineChart.getXAxis();
        // 设置X轴显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // These x settings, together with the axis minimum of -0.5 below, leave space to the left
        // of the first point at x = 1.
        xAxis.mAxisRange = 14.5f;
        xAxis.setTextColor(Color.RED);
        xAxis.setDrawLabels(false);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAvoidFirstLastClipping(true);

        leftAxis.setDrawAxisLine(false);
        // The left axis is disabled and its text is transparent, but its 0 to max range still
        // fixes each point's vertical position.
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridColor(Color.YELLOW);
        leftAxis.setTextColor(Color.TRANSPARENT);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.TRANSPARENT);
        leftAxis.setGranularity(1f);
        // 自定义左侧y轴的最大值
        if (type == 1) {
            leftAxis.setAxisMaximum(25);
        } else if (type == 2) {
            leftAxis.setAxisMaximum(30);
        } else if (type == 3) {
            leftAxis.setAxisMaximum(25);
        } else if (type == 4) {
            leftAxis.setAxisMaximum(30);
        }

        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, false);
        // Replaces the default line renderer with the custom one; all four colors passed to it are
        // the same orange as the line.
        MyLineChartRenderer customLineChartRenderer = new MyLineChartRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler());
        customLineChartRenderer.setHeartLine(0, 80, 100, new int[]{Color.parseColor("#F28E26"), Color.parseColor("#F28E26"), Color.parseColor("#F28E26"), Color.parseColor("#F28E26")});
        lineChart.setRenderer(customLineChartRenderer);
    }

    /**
     * Holds every plotted entry; it is passed to the data set and then grows in place as
     * findByIdByHeadView adds scores.
     */
    private ArrayList<Entry> values = new ArrayList<Entry>();

    /**
     * Either updates the existing first data set or creates and styles a new one, then redraws.
     * Calling it several times is expected and does not add extra data sets.
     */
    private void setLineChartData(LineChart lineChart, ArrayList<Entry> values) {
        LineDataSet set1;
        // 判断图表中原来是否有数据
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) { // 有就直接获取数据集，并赋值

            Log.i(TAG, "setLineChartData: 11");
            // Only data set 0 is ever used. setValues plus both notify calls make the chart
            // recompute its bounds from the new entries.
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            set1.setDrawCircles(true);
            set1.setDrawCircleHole(false);
            set1.setDrawValues(false);
            set1.setDrawFilled(false);
            // Setting the minimum and maximum to the same count fixes the visible window at one x
            // unit per entry.
            lineChart.setVisibleXRangeMinimum(values.size());//设置可见区域的最小范围
            lineChart.setVisibleXRangeMaximum(values.size());//设置可见区域的最大范围
            lineChart.getLineData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            // Scrolls to the last x value so the newest score is in view.
            lineChart.moveViewToX(set1.getEntryCount());

        } else {

            Log.i(TAG, "setLineChartData: 22");
            // 没有数据就创建
            set1 = new LineDataSet(values, "");
            lineChart.setVisibleXRangeMinimum(values.size());//设置可见区域的最小范围
            lineChart.setVisibleXRangeMaximum(values.size());//设置可见区域的最大范围
            set1.setColor(Color.parseColor("#F28E26"));
            set1.setLineWidth(1.5f); // 线宽
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setDrawCircles(true); //小圆圈
            set1.setDrawCircleHole(false);
            set1.setDrawValues(false);

            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawFilled(false);
            set1.enableDashedHighlightLine(10, 10, 1);
            set1.setHighLightColor(Color.parseColor("#1E9CEE"));
            set1.setHighlightLineWidth(1);

            lineChart.setData(new LineData(set1));

        }

        lineChart.invalidate();
    }

    /**
     * Running x counter for the chart. It is never reset, so each entry gets the next integer x.
     */
    private int lineX = 0;
}
