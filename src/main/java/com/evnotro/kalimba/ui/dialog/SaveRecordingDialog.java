/*
 * Dialog in the base_dialog style that binds itself as presenter of the save-recording layout and
 * reads the typed name back through getMusicName.
 */
package com.evnotro.kalimba.ui.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.evnotro.kalimba.R;
import com.evnotro.kalimba.databinding.DialogSaveRecordingBinding;

public class SaveRecordingDialog extends BaseDialog<DialogSaveRecordingBinding> {

    public SaveRecordingDialog(Context context) {
        super(context, R.style.base_dialog);
        init();
    }

    @Override
    protected void initView() {
        mBinding.setPresenter(this);
    }

    public String getMusicName(){
        return mBinding.editName.getText().toString();
    }

    private void init() {
        // Runs after the base constructor has set the content; 900 by 600 are pixel sizes applied
        // to the window's layout params.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = 900;
        lp.height = 600;
        getWindow().setAttributes(lp);
    }

    @Override protected int getContentLayoutId() {
        return R.layout.dialog_save_recording;
    }
}
