/*
 * Implements ActivityMainBinding for activity_main: mapBindings fills a 23-slot array from the
 * view tree, the slots go to the base constructor, and thirteen OnClickListener objects are built
 * with ids 1 to 13. A dirty-flag word, guarded by a lock on this object, records pending work.
 * invalidateAll sets 0x2 and requests a rebind, and the executeBindings pass that follows attaches
 * the listeners to their views. setPresenter only stores the presenter and sets 0x1; clicks read
 * mPresenter at the moment they happen, so the views never need rebinding for a new presenter. A
 * click reaches _internalCallbackOnClick with its listener id and the view.
 */
package com.evnotro.kalimba.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.R;

/**
 * Wires the thirteen clickable views of activity_main to the presenter. Every click is forwarded to
 * Presenter.onClick with the clicked view, so the presenter tells the buttons apart by that view.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements com.evnotro.kalimba.generated.callback.OnClickListener.Listener {

    /**
     * mapBindings gets null here, so no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by id go into these slots of the 23-entry bindings array. Slots 0 to 11, 20
        // and 21 hold the views whose tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rela_bg, 12);
        sViewsWithIds.put(R.id.kalimb_key_board, 13);
        sViewsWithIds.put(R.id.rela_bottom_toolbar, 14);
        sViewsWithIds.put(R.id.tv_hidden, 15);
        sViewsWithIds.put(R.id.nav_view, 16);
        sViewsWithIds.put(R.id.rela_online_music, 17);
        sViewsWithIds.put(R.id.sr_musiclist, 18);
        sViewsWithIds.put(R.id.recyclerview, 19);
        sViewsWithIds.put(R.id.falling_key_view, 22);
    }
    /**
     * Each listener's number is two above its id: mCallback15 carries 13 and mCallback3 carries 1,
     * and each calls _internalCallbackOnClick on this object with that id.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback15;
    @NonNull
    private final android.view.View.OnClickListener mCallback14;
    @NonNull
    private final android.view.View.OnClickListener mCallback13;
    @NonNull
    private final android.view.View.OnClickListener mCallback11;
    @NonNull
    private final android.view.View.OnClickListener mCallback8;
    @NonNull
    private final android.view.View.OnClickListener mCallback6;
    @NonNull
    private final android.view.View.OnClickListener mCallback4;
    @NonNull
    private final android.view.View.OnClickListener mCallback12;
    @NonNull
    private final android.view.View.OnClickListener mCallback10;
    @NonNull
    private final android.view.View.OnClickListener mCallback9;
    @NonNull
    private final android.view.View.OnClickListener mCallback7;
    @NonNull
    private final android.view.View.OnClickListener mCallback5;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 23 is the length of the bindings array, slots 0 through 22. It must cover the
        // highest slot used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Slots pair with the base constructor's parameters by position, for example bindings[5]
     * becomes btnDisplay and bindings[0] becomes drawerLayout; a slot given to the wrong parameter
     * either fails at the cast or binds the wrong view.
     */
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[6]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.evnotro.kalimba.ui.FallingKeyView) bindings[22]
            , (com.evnotro.kalimba.ui.KalimbaKeyBoard) bindings[13]
            , (com.google.android.material.navigation.NavigationView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[17]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            );
        this.btnDisplay.setTag(null);
        this.btnJHeight.setTag(null);
        this.btnMenu.setTag(null);
        this.btnPlay.setTag(null);
        this.btnRecord.setTag(null);
        this.btnScreen.setTag(null);
        this.btnSetting.setTag(null);
        this.btnShowing.setTag(null);
        this.btnStopPlay.setTag(null);
        this.btnTeaching.setTag(null);
        this.btnZHeight.setTag(null);
        this.drawerLayout.setTag(null);
        this.tvLocalMusic.setTag(null);
        this.tvOnlineMusic.setTag(null);
        // setRootTag records this binding on the root view once the view tags are cleared.
        setRootTag(root);
        // listeners
        mCallback15 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 13);
        mCallback14 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 12);
        mCallback13 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 11);
        mCallback11 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 9);
        mCallback8 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 6);
        mCallback6 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 10);
        mCallback10 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 8);
        mCallback9 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 7);
        mCallback7 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 5);
        mCallback5 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x2 and asks for a rebind, so the first executeBindings attaches every
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: a pending 0x1 from setPresenter is dropped, which changes
                // nothing because executeBindings acts on 0x2 alone.
                mDirtyFlags = 0x2L;
        }
        // requestRebind asks the library to run executeBindings on a later pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads mDirtyFlags under the same lock that setPresenter and executeBindings use, so a
        // flag set on another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the presenter, the same id setPresenter notifies; any other id returns false,
        // and a non-Presenter value with id 1 throws ClassCastException at the cast.
        if (1 == variableId) {
            setPresenter((com.evnotro.kalimba.utils.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.evnotro.kalimba.utils.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Flag 0x1 only marks the presenter as changed; no view reads it, since clicks fetch
            // mPresenter when they happen.
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(1) tells observers of the bindable presenter, then requestRebind
        // asks for a binding pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setPresenter that arrives during this
        // pass sets a new bit and gets a pass of its own instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evnotro.kalimba.utils.Presenter presenter = mPresenter;
        // Only bit 0x2 attaches listeners: after the constructor and then setPresenter, dirtyFlags
        // is 0x3 and the listeners are attached, while 0x1 alone skips the block.
        if ((dirtyFlags & 0x2L) != 0) {

            // Each view gets a fixed listener; for example btnDisplay gets mCallback7, whose id is
            // 5, so its clicks arrive as sourceId 5.
            this.btnDisplay.setOnClickListener(mCallback7);
            this.btnJHeight.setOnClickListener(mCallback10);
            this.btnMenu.setOnClickListener(mCallback5);
            this.btnPlay.setOnClickListener(mCallback3);
            this.btnRecord.setOnClickListener(mCallback6);
            this.btnScreen.setOnClickListener(mCallback14);
            this.btnSetting.setOnClickListener(mCallback9);
            this.btnShowing.setOnClickListener(mCallback11);
            this.btnStopPlay.setOnClickListener(mCallback4);
            this.btnTeaching.setOnClickListener(mCallback15);
            this.btnZHeight.setOnClickListener(mCallback8);
            this.tvLocalMusic.setOnClickListener(mCallback13);
            this.tvOnlineMusic.setOnClickListener(mCallback12);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.evnotro.kalimba.utils.Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // With no presenter set, every click is dropped silently. A sourceId outside 1 to 13 also
        // does nothing.
        presenterJavaLangObjectNull = (presenter) != (null);
        // All thirteen cases do the same thing, so the id never changes which presenter method
        // runs; the presenter sees only the clicked view.
        switch(sourceId) {
            case 1: {
                // Because mPresenter is read afresh on each click, a presenter set after binding
                // is used from the next click on.
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 10: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 11: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 12: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 13: {
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * Returns false since the constructor passed 0 local fields, so no observable field is tracked
     * and no change can arrive.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
