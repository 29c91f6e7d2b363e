/*
 * Base for data-binding dialogs: each constructor inflates the layout named by getContentLayoutId,
 * sets its root as the content view and then calls initView. Clicks routed to the dialog as
 * Presenter are forwarded to one DialogClickListener set from outside.
 */
package com.evnotro.kalimba.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.utils.Presenter;

/** dialog基类
 */
public abstract class BaseDialog<T extends ViewDataBinding> extends Dialog
    implements Presenter {

  protected T mBinding;
  protected Context context;
    /**
     * getContentLayoutId and initView run inside this constructor, before subclass field
     * initializers and subclass constructor bodies, so they must not depend on subclass state.
     */
    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        setNoTitle();
        // The layout is inflated without a parent, so the dialog window sizes the root when it is
        // set as content.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),getContentLayoutId(),null,false);
        this.setContentView(mBinding.getRoot());
        initView();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setNoTitle();
        this.context = context;
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),getContentLayoutId(),null,false);
        this.setContentView(mBinding.getRoot());
        initView();
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setNoTitle();
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),getContentLayoutId(),null,false);
        this.setContentView(mBinding.getRoot());
        initView();
    }
    /**
     * 空实现
     */
    private void setNoTitle() {
    }

    /**
     * 取消窗口
     */
    public void cancleDialog() {
      this.dismiss();
    }

    /**
     * 点击事件
     */
    private DialogClickListener dialogClickListener;

    public interface DialogClickListener {
        void onClickListener(View view);
    }

    protected abstract void initView();

    protected abstract int getContentLayoutId();

    /**
     * Must be set before any bound click reaches onClick, which calls the listener without a null
     * check.
     */
    public void setOnDialogClickListener(DialogClickListener dialogClickListener) {
      this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
      dialogClickListener.onClickListener(v);
    }

}
