/*
 * Renders an array of title strings as tabs and marks one selected index with a visible underline
 * and larger text. setData supplies the strings and setCurrentSelectPosition moves the mark. Both
 * call notifyDataSetChanged, so every tab rebinds. Taps only report the tab position to the
 * listener; the adapter never changes its own selection, so whoever handles the tap must call
 * setCurrentSelectPosition to move the mark.
 */
package com.sellelia.sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelia.sleep.R;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

public class MoreMedTitleAdapter extends RecyclerView.Adapter<MoreMedTitleAdapter.ViewHolder> {
    private static final String TAG = "RecordAdapter";
    private Context context;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first tab is highlighted. A value outside 0 to count-1 matches no row
     * and leaves every tab unmarked.
     */
    private int currentSelectPosition = 0;
    /**
     * An empty default array gives zero tabs until setData is called.
     */
    private String[] lists = new String[0];

    public MoreMedTitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_moremed_title, viewGroup, false);
        return new MoreMedTitleAdapter.ViewHolder(inflate);
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MoreMedTitleAdapter.ViewHolder holder, final int position) {
        holder.subject_text.setText(""+lists[position]);
        // Both branches set the same colour; only the underline and text size differ. For example,
        // with selection 2, tab 2 gets 15sp and a visible line, and tabs 0, 1 and 3 get 12sp.
        // INVISIBLE keeps the line's space, so tab heights don't shift.
        if (currentSelectPosition == position){
            Log.i(TAG, "onBindViedwHolder: 22222");
            holder.subject_line.setVisibility(View.VISIBLE);
            holder.subject_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            holder.subject_text.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            Log.i(TAG, "onBindViedwHolder: 333333");
            holder.subject_line.setVisibility(View.INVISIBLE);
            holder.subject_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            holder.subject_text.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Only the text view gets the tap handler, not item_root, so taps elsewhere in the row
        // aren't reported.
        ToolUtil.throttleClick(holder.subject_text, new Action1<Void>() {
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
        // setData can store null, which yields zero tabs.
        if (lists == null) {
            return 0;
        }
        return lists.length;
    }

    public void setData(String[] lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout item_root;
        private View subject_line;
        private TextView subject_text;

        public ViewHolder(View view) {
            super(view);
            item_root = view.findViewById(R.id.item_root);
            subject_text = view.findViewById(R.id.subject_text);
            subject_line = view.findViewById(R.id.subject_line);
        }
    }
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
