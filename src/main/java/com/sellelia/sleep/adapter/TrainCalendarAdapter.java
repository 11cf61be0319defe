/*
 * Adapter for a row of calendar days, each cell showing its weekday label over its day of the
 * month. setData swaps in the list and the selected index together, setSelect moves the highlight,
 * and both redraw every cell. A tap reports only the tapped position to the listener. The adapter
 * does not move the highlight itself, so the listener must call setSelect for the tap to show.
 */
package com.sellelia.sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.CalendarBean;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * The Record tab's seven-day strip: one column a day, weekday over day of the month, the selected
 * day highlighted.
 */
public class TrainCalendarAdapter extends RecyclerView.Adapter<TrainCalendarAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    private ArrayList<CalendarBean> lists = new ArrayList<>();
    /**
     * -1 means no day is highlighted.
     */
    private int selectPosition = -1;

    public TrainCalendarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_train_calendar, viewGroup, false);
        return new TrainCalendarAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(TrainCalendarAdapter.ViewHolder holder, final int position) {
        CalendarBean calendarBean = lists.get(position);
        holder.week_text.setText("" + calendarBean.getWeek());
        holder.day_text.setText("" + calendarBean.getDay());
        // Both branches set the colors because holders are recycled. Without the else branch, a
        // reused cell would keep the blue highlight.
        if (selectPosition == position) {
            holder.day_text.setBackgroundColor(Color.parseColor("#2097FB"));
            holder.day_text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.day_text.setBackgroundColor(Color.TRANSPARENT);
            holder.day_text.setTextColor(Color.parseColor("#333333"));
        }
        ToolUtil.throttleClick(holder.item_root, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    // The position captured at bind time stays right, because every data or
                    // selection change refreshes all cells.
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setSelect(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, and applies the new highlight in the same
     * refresh.
     */
    public void setData(ArrayList<CalendarBean> lists, int selectPosition) {
        this.lists = lists;
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_root;
        private TextView week_text;
        private TextView day_text;

        public ViewHolder(View view) {
            super(view);
            item_root = view.findViewById(R.id.item_root);
            week_text = view.findViewById(R.id.week_text);
            day_text = view.findViewById(R.id.day_text);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
