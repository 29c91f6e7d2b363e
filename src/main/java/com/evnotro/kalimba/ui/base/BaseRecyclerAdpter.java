/*
 * Generic RecyclerView adapter: subclasses supply a row layout and a holder, and the base inflates
 * rows, binds items from mDataList and routes row clicks, button clicks and long presses to one
 * AdapterListener along with the item found by position. Holders reach back through
 * AdapterCallback, so updateDate can swap their item in place and refresh just that row. Rows
 * always bind from mDataList; mFilterList is only assigned, extended and logged here.
 */
package com.evnotro.kalimba.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseRecyclerAdpter<Data> extends RecyclerView.Adapter<BaseRecyclerAdpter.ViewHolder<Data>>
        implements View.OnClickListener, View.OnLongClickListener, AdapterCallback<Data> {

  protected List<Data> mDataList = new ArrayList<>();
  protected List<Data> mFilterList = new ArrayList<>();

  protected Context context;

  protected AdapterListener<Data> mClickListener;

  /**
   * mDataList receives a copy of the items, but mFilterList keeps the caller's list object itself;
   * a null list leaves both lists empty.
   */
  public BaseRecyclerAdpter(Context context, List<Data> list) {
    if (list != null) {
      mDataList.addAll(list);
      mFilterList = list;
    }
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    if (mClickListener != null) {
      // An Integer tag gives the position at once; a String or missing tag falls through to
      // position 0 with no holder, so the first entry is reported; any other tag is taken as a
      // holder, whose adapter position is -1 once its row is gone, and such a click is skipped.
      ViewHolder viewHolder = null;
      int position = 0;
      Object tag = v.getTag();
      if (tag instanceof Integer) {
        position = (Integer) v.getTag();
      } else if (tag instanceof String || tag == null) {
      } else {
        viewHolder = (ViewHolder) tag;
        position = viewHolder.getAdapterPosition();
      }
      if (position >= 0) {
        mClickListener.onItemClick(viewHolder, v, mDataList.get(position));
      }
    }
  }

  @Override
  public BaseRecyclerAdpter.ViewHolder<Data> onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    BaseRecyclerAdpter.ViewHolder<Data> viewHolder = CreateHolder(itemView);
    if (viewHolder == null) {
      return null;
    }
    // Tagging the row with its holder lets onClick and onLongClick recover the holder from the
    // clicked view.
    itemView.setTag(viewHolder);
    itemView.setOnClickListener(this);
    itemView.setOnLongClickListener(this);
    viewHolder.callback = this;
    return viewHolder;
  }

  public abstract BaseRecyclerAdpter.ViewHolder<Data> CreateHolder(View itemView);

  public abstract int getLayoutId();

  @Override
  public void onBindViewHolder(BaseRecyclerAdpter.ViewHolder<Data> holder, final int position) {
    // getItemCount equals the size of mDataList, so the modulo leaves the position unchanged, e.g.
    // 4 % 10 = 4, and an empty list is never bound.
    holder.bind(mDataList.get(position%mDataList.size()),position);
  }

  @Override
  public int getItemCount() {
    if (mDataList == null) {
      return 0;
    }
    return mDataList.size();
  }


  @Override public boolean onLongClick(View view) {
    // Returning true consumes the press whether or not a listener is set; the holder comes from
    // the tag set in onCreateViewHolder.
    BaseRecyclerAdpter.ViewHolder holder = (BaseRecyclerAdpter.ViewHolder) view.getTag();
    if (mClickListener != null) {
      mClickListener.onItemLongClick(holder,mDataList.get(holder.getAdapterPosition()));
    }
    return true;
  }

  @Override
  public void update(Data data, ViewHolder<Data> holder) {
    // Replaces the item at the holder's current position and refreshes only that row; -1 means the
    // holder is no longer in the adapter, and nothing changes.
    int position = holder.getAdapterPosition();
    if (position >= 0) {
      mDataList.remove(position);
      mDataList.add(position, data);
      notifyItemChanged(position);
    }
  }

  public void updataAll(List<Data> list) {
    // Appends to the items already held rather than replacing them, e.g. 5 rows plus 3 new items
    // gives 8 rows.
    mDataList.addAll(list);
    mFilterList = list;
    notifyDataSetChanged();
  }

  /**
   * 替换全部数据
   */
  public void updataAll2(List<Data> list) {
    // The caller's list becomes the data list itself, so later changes to it show after the next
    // notify.
    mDataList = list;
    notifyDataSetChanged();
  }


  /**
   * 全部集合刷新
   */
  public void updataAll3(List<Data> list) {
    // A null list leaves the data as it was but still refreshes every row; otherwise mFilterList
    // grows by the new items.
    if (list != null) {
      mDataList = list;
      mFilterList.addAll(list);
    }
    Timber.e("总条数：："+mFilterList.size());
    notifyDataSetChanged();
  }
  /*
   * 设置点击事件
   * */
  public void setListener(AdapterListener adapterListener) {
    this.mClickListener = adapterListener;
  }

  /*
   * holder
   * */
  public static abstract class ViewHolder<Data> extends RecyclerView.ViewHolder {
    protected Data mData;

    protected AdapterCallback<Data> callback;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    public void bind(Data data, int position) {
      // mData is set before onBind so subclasses can already read it there.
      mData = data;
      onBind(data,position);
    }

    public abstract void onBind(Data data, int position);

    /**
     * Hands new data to the owning adapter through the callback set when the holder was created; a
     * holder without one ignores the call.
     */
    public void updateDate(Data data) {
      if (this.callback != null) {
        callback.update(data, this);
      }
    }

  }

  /*
   * 声明点击事件
   * */
  public interface AdapterListener<Data> {
    /**
     * holder is null when the click came through an Integer, String or missing tag.
     */
    void onItemClick(ViewHolder holder, View view, Data data);
    void onItemLongClick(ViewHolder holder, Data data);
  }
}
