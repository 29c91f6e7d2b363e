/*
 * Shows the installed version and the newest version the server reports, with back and update
 * actions. initBindingView inflates the layout and gives the binding this activity as presenter.
 * initView fills in the installed version, and initData asks MainHttp.getAppInfo for the newest
 * one. The request's Disposable is kept so onDestroy can drop a pending subscription.
 */
package com.evnotro.kalimba.ui;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.evnotro.kalimba.R;
import com.evnotro.kalimba.bean.AppInfoBean;
import com.evnotro.kalimba.databinding.ActivitySettingBinding;
import com.evnotro.kalimba.http.MainHttp;
import com.evnotro.kalimba.http.RetrofitFactory;
import com.evnotro.kalimba.ui.base.BaseActivity;
import com.evnotro.kalimba.utils.UpdateUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class SettingActivity extends BaseActivity<ActivitySettingBinding> {
    private Disposable disposable;

    @Override
    protected ActivitySettingBinding initBindingView(Bundle bundle) {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        mBinding.setPresenter(this);
        return mBinding;
    }

    @Override
    protected void initView() {
        // Concatenating with an empty string makes the version text, so setText shows it rather
        // than reading a number as a resource id.
        mBinding.tvVersion.setText(""+UpdateUtil.getVersion(this));
    }

    @Override
    protected void initData() {
        // The request runs on an io thread and results come back on the main thread, where views
        // may be changed.
        RetrofitFactory.getInstance().create(MainHttp.class).getAppInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<AppInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Response<AppInfoBean> value) {
                // body() holds the parsed bean only for a successful HTTP status; otherwise the
                // latest version stays unknown.
                AppInfoBean bean = value.body();
                if (bean != null) {
                    mBinding.tvNewversion.setText(getString(R.string.lastest_vetsion)+bean.getLastest_version());
                }
            }

            // A failed request leaves the newest-version text untouched.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone no longer reaches its views.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the screen; the update row passes this activity and true to
        // UpdateUtil.diyUpdate.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rela_update:
                UpdateUtil.diyUpdate(this,true);
                break;
        }
    }
}
