/*
 * Gives typed handles to eight views of the activity_setting layout, three RelativeLayouts and
 * five TextViews, plus a bindable Presenter slot. The static inflate and bind overloads work like
 * those of ActivityMainBinding but build or wrap R.layout.activity_setting. setPresenter is
 * abstract, so a subclass decides how a new presenter is stored and announced.
 */
package com.evnotro.kalimba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.R;
import com.evnotro.kalimba.utils.Presenter;

public abstract class ActivitySettingBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout relaMore;

    @NonNull
    public final RelativeLayout relaUpdate;

    @NonNull
    public final RelativeLayout relaVersion;

    @NonNull
    public final TextView tvBack;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final TextView tvNewversion;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvYugao;

    /**
     * Null until a subclass's setPresenter stores one; getPresenter returns it as stored.
     */
    @Bindable
    protected Presenter mPresenter;

    /**
     * Arguments are stored by position, so a caller must pass the views in exactly this order; two
     * swapped TextViews would still compile yet point the fields at the wrong views.
     */
    protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout relaMore, RelativeLayout relaUpdate, RelativeLayout relaVersion,
        TextView tvBack, TextView tvMore, TextView tvNewversion, TextView tvVersion,
        TextView tvYugao) {
        super(_bindingComponent, _root, _localFieldCount);
        this.relaMore = relaMore;
        this.relaUpdate = relaUpdate;
        this.relaVersion = relaVersion;
        this.tvBack = tvBack;
        this.tvMore = tvMore;
        this.tvNewversion = tvNewversion;
        this.tvVersion = tvVersion;
        this.tvYugao = tvYugao;
    }

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    public abstract void setPresenter(@Nullable Presenter presenter);

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil.getDefaultComponent() so callers without a component reach the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates activity_setting under root, attaching it only when
        // attachToRoot is true, and returns its binding.
        return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With null root and false, the inflated view gets no parent and the caller must place
        // getRoot() itself.
        return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
    }

    public static ActivitySettingBinding bind(@NonNull View view) {
        // Wraps an already inflated activity_setting view, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects the view to be the root of an activity_setting layout; a view from
        // another layout would not yield this type.
        return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
    }
}
