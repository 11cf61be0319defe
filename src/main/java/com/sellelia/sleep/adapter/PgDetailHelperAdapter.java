/*
 * RecyclerView adapter for one assessment type's past results, with an optional header view placed
 * before them. headerCount is 0 or 1 and shifts every data position by that amount, in the item
 * count, view types and binding alike. Row taps hand the tapped result to the listener, and the
 * header gets no click handling here.
 */
package com.sellelia.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.PgListBean;

import java.util.List;

/**
 * One assessment type's history: an optional header row (PgDetailActivity's chart) at position 0,
 * then one row per earlier result, each opening its score through the listener.
 */
public class PgDetailHelperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private List<PgListBean.DataDTO.ListDTO> lists;
    private View headerView;
    private OnAdapterClickListener listener;

    public PgDetailHelperAdapter(Context context, List<PgListBean.DataDTO.ListDTO> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Setting the header shifts every row by one, so the whole list is refreshed. Only one header
     * is kept, and a second call replaces the first.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setOnItemAdapterListener(OnAdapterClickListener listener) {
        this.listener = listener;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and every other position is a row. Without one,
        // every position is a row.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header's own view is wrapped as it is; a bare anonymous holder is enough because
            // nothing is bound into it.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.pgdetail_item, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are not ViewHolder instances and need no binding, so they return here.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        // Example: with a header and three results, getItemCount is 4 and position 2 binds
        // lists.get(1).
        PgListBean.DataDTO.ListDTO item = lists.get(position - headerCount());
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.score.setText(item.getScore() + "分");
        viewHolder.time.setText(item.getCreatedAt());
        viewHolder.content.setText(item.getAssessContent());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so it can be set after rows are bound.
                // With none set, taps do nothing.
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, leaving only the header if there is one.
        return headerCount() + (lists == null ? 0 : lists.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView score;
        TextView time;
        TextView content;

        public ViewHolder(View view) {
            super(view);
            score = view.findViewById(R.id.score);
            time = view.findViewById(R.id.time);
            content = view.findViewById(R.id.content);
        }
    }

    public interface OnAdapterClickListener {
        void onClick(PgListBean.DataDTO.ListDTO item);
    }
}
