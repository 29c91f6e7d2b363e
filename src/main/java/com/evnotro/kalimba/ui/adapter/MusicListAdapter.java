/*
 * Turns music list entries into rows of the item_music layout, showing each name and choosing the
 * action buttons from two facts: whether preferences hold an object under the entry's title, and
 * whether the adapter is in recording mode. Every button sends its click to the base adapter's
 * onClick, which reads the button's tag as a position or a holder, finds the entry in the data
 * list and passes it to the registered listener. The mode flag is read only during binding, so
 * rows already on screen keep their buttons until they bind again.
 */
package com.evnotro.kalimba.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.kalimba.R;
import com.evnotro.kalimba.bean.MusicListBean;
import com.evnotro.kalimba.ui.base.BaseRecyclerAdpter;
import com.evnotro.kalimba.utils.PreferencesUtils;

import java.util.List;

public class MusicListAdapter extends BaseRecyclerAdpter<MusicListBean.BodyBean> {

    private PreferencesUtils preferencesUtils;
    /**
     * Set through setRecordingList, which does not notify the adapter, so a change affects only
     * rows bound afterwards.
     */
    private boolean isRecordingList;

    public MusicListAdapter(Context context, List<MusicListBean.BodyBean> list, PreferencesUtils preferencesUtils) {
        super(context, list);
        this.preferencesUtils = preferencesUtils;
    }

    @Override
    public ViewHolder<MusicListBean.BodyBean> CreateHolder(View itemView) {
        return new MusicListViewHolder(itemView);
    }

    public void setRecordingList(boolean recordingList) {
        isRecordingList = recordingList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_music;
    }


    private class MusicListViewHolder extends BaseRecyclerAdpter.ViewHolder<MusicListBean.BodyBean> {
        private final TextView name;
        private final Button btnDownload;
        private final Button btnUpdate;
        private final Button btnTrain;
        private final Button btnDelete;

        public MusicListViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            btnDownload = itemView.findViewById(R.id.btn_download);
            btnUpdate = itemView.findViewById(R.id.btn_update);
            btnTrain = itemView.findViewById(R.id.btn_train);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }

        @Override
        public void onBind(MusicListBean.BodyBean body,int position) {
            name.setText(body.getName());
            // An entry stored in preferences under its title counts as downloaded. Recording rows
            // never show the download or the update button; a downloaded entry shows update.
            boolean cached = preferencesUtils.getObject(body.getTitle()) != null;
            if (cached || isRecordingList){
                btnDownload.setVisibility(View.GONE);
            }else{
                btnDownload.setVisibility(View.VISIBLE);
            }
            btnUpdate.setVisibility(cached && !isRecordingList ? View.VISIBLE : View.GONE);
            // Delete shows only in recording mode, while train keeps whatever visibility the
            // layout gives it in both modes.
            if (!isRecordingList){
                btnDelete.setVisibility(View.GONE);
            }else{
                btnDelete.setVisibility(View.VISIBLE);
            }
            // An Integer tag makes the base onClick use this bind-time position directly, e.g. a
            // row bound at 3 reports the entry at index 3 of the data list.
            btnDownload.setTag(position);
            btnUpdate.setTag(position);
            // The holder as tag hands the row's holder on, whose position picks the recording to
            // delete or to train with.
            btnTrain.setTag(this);
            btnDelete.setTag(this);
            // All buttons report to the adapter's shared click handler.
            btnDownload.setOnClickListener(MusicListAdapter.this);
            btnUpdate.setOnClickListener(MusicListAdapter.this);
            btnTrain.setOnClickListener(MusicListAdapter.this);
            btnDelete.setOnClickListener(MusicListAdapter.this);
        }
    }
}
