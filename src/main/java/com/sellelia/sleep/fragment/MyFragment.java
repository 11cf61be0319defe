/*
 * Shows a week's dates beside two charts. The dates come from ToolUtil for a signed week offset
 * that the two buttons step, and the label and button texts are rewritten after each step. The
 * "last" and "next" listeners share one counter, `index`. initData first wires the buttons, then
 * builds chart1 through initchar1 and setChar1Value, then chart2 through initChar2 and setData2.
 * The chart contents do not depend on the selected week: the bars are fixed at 20 and 40, and the
 * line holds one random point.
 */
package com.sellelia.sleep.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.MyFragmentBinding;
import com.sellelia.sleep.tools.ToolUtil;
import com.sellelia.sleep.view.MyMarkerView;

import java.util.ArrayList;

public class MyFragment extends BaseFragment<MyFragmentBinding> {

    private static final String TAG = "MeFragment";

    /**
     * Signed week offset from the current week: 0 is this week, negative values are earlier weeks
     * and positive values are later weeks. It persists for the life of the fragment and both
     * button listeners change it.
     */
    private int index = 0;
    /**
     * Weekday names for chart2's x-axis; x value i is labelled xDataL[i], so only x values 0 to 6
     * have a label.
     */
    String[] xDataL = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * X-range for chart1's bars: entries run from startYear up to but not including endYear, so
     * 1980 to 1986 gives seven bar groups.
     */
    int startYear = 1980;
    int endYear = 1987;


    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment;
    }


    @Override
    protected void initView(View view) {
        // initView always passes offset 0, so this label always carries the "本周时间：" prefix. Every
        // date is followed by a comma, so two dates a and b give "a,b,".
        final String[] week = getLastWeekDate(index);
        StringBuilder builder = new StringBuilder();
        for (String s : week) {
            builder.append(s).append(",");
        }

        dataBindingUtil.timeText.setText("本周时间：" + builder.toString());
    }

    @Override
    protected void initData() {

        dataBindingUtil.lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter goes negative for earlier weeks; the label shows its magnitude, so
                // index -2 reads "上2周", and each button names only weeks on its own side.
                index--;
                final String[] week = getLastWeekDate(index);
                StringBuilder builder = new StringBuilder();
                for (String s : week) {
                    builder.append(s).append(",");
                }
                // The prefix follows the counter's sign, not the button pressed, so stepping back
                // from +1 to 0 shows "本周时间：".
                dataBindingUtil.timeText.setText((index < 0 ? "上周时间：" : index > 0 ? "下周时间：" : "本周时间：") + builder.toString());
                dataBindingUtil.lastBtn.setText(index < 0 ? "上" + -index + "周" : "上周");
                dataBindingUtil.nextBtn.setText(index > 0 ? "下" + index + "周" : "下周");
            }
        });
        dataBindingUtil.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same counter lastBtn lowers, so after two "last" presses the first
                // "next" passes -1 to getNextWeekDate, which counts weeks from this one either way,
                // and the labels follow the counter's side.
                index++;
                // Unlike lastBtn, this calls getNextWeekDates, and it also receives the signed
                // counter whichever side of zero it is on.
                final String[] week = getNextWeekDate(index);
                StringBuilder builder = new StringBuilder();
                for (String s : week) {
                    builder.append(s).append(",");
                }
                dataBindingUtil.timeText.setText((index < 0 ? "上周时间：" : index > 0 ? "下周时间：" : "本周时间：") + builder.toString());
                dataBindingUtil.lastBtn.setText(index < 0 ? "上" + -index + "周" : "上周");
                dataBindingUtil.nextBtn.setText(index > 0 ? "下" + index + "周" : "下周");
            }
        });


        // Each chart is configured first and then filled by its own data method, so axis limits
        // set during configuration can be overridden by the data step.
        initchar1();
        initChar2();
    }


    /**
     * Touch, drag and scaling are all off, so the chart is a static display. The left axis is
     * pinned to 0 to 100, which holds the values setData2 produces.
     */
    private void initChar2() {
        dataBindingUtil.chart2.setDrawGridBackground(false);

        dataBindingUtil.chart2.getDescription().setEnabled(false);

        dataBindingUtil.chart2.setTouchEnabled(false);
        dataBindingUtil.chart2.setDragEnabled(false);
        dataBindingUtil.chart2.setScaleEnabled(false);
        dataBindingUtil.chart2.setPinchZoom(false);

        dataBindingUtil.chart2.setDrawGridBackground(false);
        dataBindingUtil.chart2.setBackgroundColor(Color.TRANSPARENT);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(dataBindingUtil.chart2); // For bounds control
        dataBindingUtil.chart2.setMarker(mv);

        XAxis xAxis = dataBindingUtil.chart2.getXAxis();

        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);

        YAxis leftAxis = dataBindingUtil.chart2.getAxisLeft();

        leftAxis.setInverted(false);
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = dataBindingUtil.chart2.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = dataBindingUtil.chart2.getLegend();
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.LINE);

        // With count 1 this plots a single point at x 0, which has the label xDataL[0].
        setData2(1, 30);
    }

    private void setData2(int count, float range) {

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            // Math.random() is in [0, 1), so val is in [range, 2*range). With range 30 and a draw
            // of 0.5 this gives 30 * 1.5 = 45.
            float val = (float) (range * (Math.random() + 1));
            values.add(new Entry(i, val));
        }

        LineDataSet set1;
        set1 = new LineDataSet(values, "");

        XAxis xAxis = dataBindingUtil.chart2.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);

        // The float is truncated to int and used as an array index, so the axis values it is asked
        // to format must stay within 0 to 6. The axis minimum of 0 set in initChar2 keeps the
        // lower bound.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return xDataL[(int) value];
            }
        });

        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);

        LineData data = new LineData(set1);

        dataBindingUtil.chart2.setData(data);
        dataBindingUtil.chart2.invalidate();
    }

    /**
     * Builds two series with one entry per x from startYear to endYear - 1: seven bars of 20 and
     * seven of 40.
     */
    private void setChar1Value() {
        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();

        for (int i = startYear; i < endYear; i++) {
            values1.add(new BarEntry(i, 20));
            values2.add(new BarEntry(i, 40));
        }

        BarDataSet set1;
        BarDataSet set2;

        // If the chart already holds data, the existing data sets are refilled in place, and both
        // the data and the chart are notified so their bounds are recomputed. Otherwise new sets
        // and a new BarData are created. In the flow shown, the only call comes from initchar1.
        if (dataBindingUtil.chart1.getData() != null &&
                dataBindingUtil.chart1.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) dataBindingUtil.chart1.getData().getDataSetByIndex(0);
            // These casts rely on indexes 0 and 1 being the two bar sets that the else branch
            // creates, in that order.
            set2 = (BarDataSet) dataBindingUtil.chart1.getData().getDataSetByIndex(1);
            set1.setValues(values1);
            set2.setValues(values2);
            dataBindingUtil.chart1.getData().notifyDataChanged();
            dataBindingUtil.chart1.notifyDataSetChanged();
        } else {
            // create 2 bar datasets
            set1 = new BarDataSet(values1, "CES训练");
            set1.setColor(Color.RED);
            set2 = new BarDataSet(values2, "神经反馈训练");
            set2.setColor(Color.YELLOW);
            BarData data = new BarData(set1, set2);
            data.setValueFormatter(new LargeValueFormatter());
            dataBindingUtil.chart1.setData(data);
        }
        // These settings come after both branches, so value labels and highlight shading are
        // hidden whichever path ran.
        set1.setDrawValues(false);
        set1.setHighLightAlpha(0);
        set2.setDrawValues(false);
        set2.setHighLightAlpha(0);
        // specify the width each bar should have
        dataBindingUtil.chart1.getBarData().setBarWidth(0.3f);

        // restrict the x-axis range
        dataBindingUtil.chart1.getXAxis().setAxisMinimum(startYear);

        // barData.getGroupWidth(...) calculates the width each group needs based on the provided parameters
        dataBindingUtil.chart1.getXAxis().setAxisMaximum(startYear + dataBindingUtil.chart1.getBarData().getGroupWidth(0.3f, 0f) * (endYear - startYear));
        // Each group is 2 sets × (bar width 0.3 + bar space 0) + group space 0.3 = 0.9 wide. The
        // axis therefore ends at 1980 + 0.9 × 7 = 1986.3, replacing the 1987 set in initchar1, and
        // groupBars lays the groups out from 1980 in that spacing.
        dataBindingUtil.chart1.groupBars(startYear, 0.3f, 0f);
        dataBindingUtil.chart1.invalidate();

    }

    private void initchar1() {
        // Selections are only logged. The tag used here is a literal, not the class's TAG
        // constant.
        dataBindingUtil.chart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + h.getDataSetIndex());
            }

            @Override
            public void onNothingSelected() {
                Log.i("Activity", "Nothing selected.");
            }
        });
        dataBindingUtil.chart1.getDescription().setEnabled(false);
        dataBindingUtil.chart1.setPinchZoom(false);
        dataBindingUtil.chart1.setDoubleTapToZoomEnabled(false);
        dataBindingUtil.chart1.setScaleEnabled(false);

        dataBindingUtil.chart1.setDrawBarShadow(false);
        dataBindingUtil.chart1.setClickable(false);
        dataBindingUtil.chart1.setDrawValueAboveBar(false);
        dataBindingUtil.chart1.setDrawGridBackground(false);

        // This chart's marker is built with getContext(), while chart2's uses getActivity().
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(dataBindingUtil.chart1); // For bounds control
        dataBindingUtil.chart1.setMarker(mv);


        Legend l = dataBindingUtil.chart1.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setYOffset(0f);
        l.setXOffset(10f);
        l.setYEntrySpace(0f);
        // Because the legend is disabled here, the alignment, offset and size settings above do
        // not show.
        l.setEnabled(false);
        l.setTextSize(8f);


        XAxis xAxis = dataBindingUtil.chart1.getXAxis();
        xAxis.setGranularity(1f);

        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);

        // setChar1Value replaces this maximum once the grouped width is known.
        xAxis.setAxisMinimum(startYear);
        xAxis.setAxisMaximum(endYear);
        // 标签不居中
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = dataBindingUtil.chart1.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);
        // The 0 to 50 range holds both bar heights, 20 and 40.
        leftAxis.setAxisMaximum(50);

        YAxis rightAxis = dataBindingUtil.chart1.getAxisRight();
        rightAxis.setEnabled(false);

        setChar1Value();
    }

    /**
     * Passes the signed offset straight to ToolUtil. The next-week and last-week variants differ
     * only in which ToolUtil method they call.
     */
    private String[] getNextWeekDate(int index) {
        return ToolUtil.getNextWeekDates(index);
    }

    private String[] getLastWeekDate(int index) {
        return ToolUtil.getLastWeekDates(index);
    }

    @Override
    protected void lazyLoad() {

    }

}
