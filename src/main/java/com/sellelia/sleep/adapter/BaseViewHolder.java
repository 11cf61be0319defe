/*
 * Wraps one inflated item view for RecyclerView and caches child views by id in a sparse array.
 * Once a lookup finds a view, later getView or setText calls for that id reuse it instead of
 * searching the tree again. The setText helpers return the holder so calls can be chained.
 */
package com.sellelia.sleep.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;

    public BaseViewHolder(View view){
        super(view);
        this.views = new SparseArray<>();
    }

    public static BaseViewHolder create(int layoutId, ViewGroup parent){
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    public static BaseViewHolder create(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * T comes from the caller's expected type; if it doesn't match the real view, the
     * ClassCastException surfaces at the caller's assignment.
     */
    public <T extends View> T getView(int id){
        View view = this.views.get(id);
        if (view == null){
            view = this.itemView.findViewById(id);
            this.views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, CharSequence text){
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
    public BaseViewHolder setText(int id, int text){
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
