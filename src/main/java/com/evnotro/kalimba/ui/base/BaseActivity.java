/*
 * Base screen for data-binding activities: onCreate builds the binding through the subclass, makes
 * the window fullscreen, then calls initView and initData in that order. It also acts as the
 * Presenter click target and offers helpers for ending a playback thread, showing short toasts and
 * hiding the soft keyboard.
 */
package com.evnotro.kalimba.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.utils.Presenter;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity<T extends ViewDataBinding> extends AutoLayoutActivity
    implements Presenter {

  protected T mBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The binding is built first so that initView and initData, called next, can use mBinding.
    mBinding = initBindingView(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    initView();
    initData();
  }

  protected abstract void initData();

  protected abstract void initView();

  protected abstract T initBindingView(Bundle savedInstanceState);

  /**
   * Empty by default; subclasses that act as presenter override it.
   */
  @Override public void onClick(View v) {

  }

  /**
   * Wakes a playback thread that sleeps between steps and waits for its end, so that it sees a
   * pause or stop before a new run starts beside it.
   */
  protected void endPlayThread(Thread playThread) {
    if (playThread != null) {
      playThread.interrupt();
      try {
        playThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * 隐藏键盘
   */
  public void hideKeyboardPanel(View view, Context activity) {
    InputMethodManager imm =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // When the input method service is not available, nothing happens.
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
