/*
 * Adapter with no rows: getItemCount returns 0, so RecyclerView never asks it to create or bind
 * holders.
 */
package com.evnotro.kalimba.ui.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyAdapter<Data> extends RecyclerView.Adapter<BaseRecyclerAdpter.ViewHolder<Data>> {

    @Override
    public BaseRecyclerAdpter.ViewHolder<Data> onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdpter.ViewHolder<Data> holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
