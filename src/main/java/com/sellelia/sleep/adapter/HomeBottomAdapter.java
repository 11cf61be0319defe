/*
 * Shows encyclopedia entries from the home data as cards, each with a name and a Glide-loaded
 * image, and reports taps by position to one registered listener. setData replaces the list and
 * redraws every row. The listener is read only when a tap happens, so it can be set before or
 * after the data.
 */
package com.sellelia.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.HomeInfoBean;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HomeBottomAdapter extends RecyclerView.Adapter<HomeBottomAdapter.ViewHolder> {
    public Context context;
    private OnItemClickListener listener;
    public List<HomeInfoBean.DataDTO.EncyclopediaDTO> lists = new ArrayList<>();

    public HomeBottomAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.home_bottom_item, viewGroup, false);
        return new HomeBottomAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(HomeBottomAdapter.ViewHolder holder, final int position) {
        HomeInfoBean.DataDTO.EncyclopediaDTO encyclopediaDTO = lists.get(position);
        // Concatenating with "" shows a null name as the text "null" instead of failing.
        holder.title.setText(""+encyclopediaDTO.getName());
        // Glide is bound to the application instance, so the load isn't tied to an activity's
        // lifecycle; crossFade animates the image in.
        Glide.with(MyApplication.getInstance())
                .load(lists.get(position).getImgUrl())
                .crossFade()
                .into(holder.image);
        // Taps on the card background go through ToolUtil.throttleClick. The reported position is
        // the one this row was bound with.
        ToolUtil.throttleClick(holder.item_bg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // setData can store null, which yields zero rows.
        if (lists == null) {
            return 0;
        }
        return lists.size();
    }

    public void setData(List<HomeInfoBean.DataDTO.EncyclopediaDTO> lists) {
        // The caller's list object is kept as is, so later edits to it only appear after another
        // notify call.
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        FrameLayout item_bg;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            item_bg = view.findViewById(R.id.item_bg);
        }
    }
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
