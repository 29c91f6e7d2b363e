/*
 * Gives typed handles to the views of the activity_main layout and a bindable Presenter slot,
 * which the subclass in ActivityMainBindingImpl fills. The inflate overloads build
 * R.layout.activity_main through ViewDataBinding.inflateInternal, while the bind overloads wrap a
 * view that is already inflated. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one, so both routes end in the
 * same library call. After creating a binding, a caller sets a Presenter, whose setter is abstract
 * here.
 */
package com.evnotro.kalimba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.evnotro.kalimba.R;
import com.evnotro.kalimba.ui.FallingKeyView;
import com.evnotro.kalimba.ui.KalimbaKeyBoard;
import com.evnotro.kalimba.utils.Presenter;

public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final Button btnDisplay;

    @NonNull
    public final Button btnJHeight;

    @NonNull
    public final Button btnMenu;

    @NonNull
    public final Button btnPlay;

    @NonNull
    public final Button btnRecord;

    @NonNull
    public final Button btnScreen;

    @NonNull
    public final Button btnSetting;

    @NonNull
    public final Button btnShowing;

    @NonNull
    public final Button btnStopPlay;

    @NonNull
    public final Button btnTeaching;

    @NonNull
    public final Button btnZHeight;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FallingKeyView fallingKeyView;

    @NonNull
    public final KalimbaKeyBoard kalimbKeyBoard;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final RelativeLayout relaBg;

    @NonNull
    public final RelativeLayout relaBottomToolbar;

    @NonNull
    public final RelativeLayout relaOnlineMusic;

    @NonNull
    public final SwipeRefreshLayout srMusiclist;

    @NonNull
    public final TextView tvHidden;

    @NonNull
    public final TextView tvLocalMusic;

    @NonNull
    public final TextView tvOnlineMusic;

    @Bindable
    protected Presenter mPresenter;

    /**
     * The subclass passes the views in this exact parameter order, so adding or moving a view
     * means changing both constructors together; _localFieldCount goes to the superclass, and the
     * subclass gives 0.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnDisplay, Button btnJHeight, Button btnMenu, Button btnPlay, Button btnRecord,
        Button btnScreen, Button btnSetting, Button btnShowing, Button btnStopPlay,
        Button btnTeaching, Button btnZHeight, DrawerLayout drawerLayout,
        FallingKeyView fallingKeyView, KalimbaKeyBoard kalimbKeyBoard, NavigationView navView,
        RecyclerView recyclerview, RelativeLayout relaBg, RelativeLayout relaBottomToolbar,
        RelativeLayout relaOnlineMusic, SwipeRefreshLayout srMusiclist, TextView tvHidden,
        TextView tvLocalMusic, TextView tvOnlineMusic) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDisplay = btnDisplay;
        this.btnJHeight = btnJHeight;
        this.btnMenu = btnMenu;
        this.btnPlay = btnPlay;
        this.btnRecord = btnRecord;
        this.btnScreen = btnScreen;
        this.btnSetting = btnSetting;
        this.btnShowing = btnShowing;
        this.btnStopPlay = btnStopPlay;
        this.btnTeaching = btnTeaching;
        this.btnZHeight = btnZHeight;
        this.drawerLayout = drawerLayout;
        this.fallingKeyView = fallingKeyView;
        this.kalimbKeyBoard = kalimbKeyBoard;
        this.navView = navView;
        this.recyclerview = recyclerview;
        this.relaBg = relaBg;
        this.relaBottomToolbar = relaBottomToolbar;
        this.relaOnlineMusic = relaOnlineMusic;
        this.srMusiclist = srMusiclist;
        this.tvHidden = tvHidden;
        this.tvLocalMusic = tvLocalMusic;
        this.tvOnlineMusic = tvOnlineMusic;
    }

    /**
     * Returns whatever setPresenter stored last, or null if it was never called.
     */
    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Abstract: the subclass implements it by storing the field, setting its dirty flag and
     * requesting a rebind.
     */
    public abstract void setPresenter(@Nullable Presenter presenter);

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout under root, attaching it only when attachToRoot is
        // true, and returns the binding for it.
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Like the short form above, but with no parent; it goes through the component overload
        // below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With null root and false, the new view has no parent, so the caller must place getRoot()
        // itself.
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }

    public static ActivityMainBinding bind(@NonNull View view) {
        // Wraps an already inflated activity_main view, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects the view to be the root of an activity_main layout; a view from another
        // layout would not yield this type.
        return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
    }
}
