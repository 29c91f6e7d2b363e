/*
 * Lets a view holder hand replacement data back to its adapter.
 */
package com.evnotro.kalimba.ui.base;

public interface AdapterCallback<Data> {
    void update(Data data, BaseRecyclerAdpter.ViewHolder<Data> holder);
}
