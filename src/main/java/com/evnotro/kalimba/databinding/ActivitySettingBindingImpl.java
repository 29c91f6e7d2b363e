/*
 * Binds activity_setting. It maps the layout's nine views into the base class's fields, gives
 * tv_back and rela_update click callbacks with source ids 1 and 2, and passes each click to the
 * presenter. State lives in mDirtyFlags, which is guarded by synchronized(this). The constructor
 * and invalidateAll set bit 0x2, setPresenter sets bit 0x1, and executeBindings takes both bits
 * and clears them, attaching listeners only when 0x2 was set. Clicks read mPresenter at click
 * time, so a presenter set after the listeners are attached still receives clicks.
 */
package com.evnotro.kalimba.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.R;

/**
 * Wires the two clickable views of activity_setting, the back text and the update row, to the
 * presenter, which tells them apart by the clicked view.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding implements com.evnotro.kalimba.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 2 are the root and the tagged views; the others are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must stay below the 9 that the constructor passes to mapBindings. The casts
        // in the private constructor read these same slots, so a change here must be matched
        // there.
        sViewsWithIds.put(R.id.rela_version, 3);
        sViewsWithIds.put(R.id.tv_version, 4);
        sViewsWithIds.put(R.id.tv_newversion, 5);
        sViewsWithIds.put(R.id.rela_more, 6);
        sViewsWithIds.put(R.id.tv_more, 7);
        sViewsWithIds.put(R.id.tv_yugao, 8);
    }
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count: slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are watched, which is why
        // onFieldChange is a no-op. Each cast reads the slot its view was given: slot 6 is
        // rela_more, slot 2 rela_update, slot 3 rela_version, slot 1 tv_back.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // The root and the two tagged views have their binding tags cleared once they are mapped.
        // setRootTag then records this binding on the root.
        this.relaUpdate.setTag(null);
        this.tvBack.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 2);
        // The callbacks must exist before invalidateAll, because the rebind it requests runs
        // executeBindings, which attaches them. Source 1 goes to tv_back and source 2 to
        // rela_update.
        mCallback1 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 bit is dropped. Nothing is lost,
                // because executeBindings acts only on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.evnotro.kalimba.BR.presenter == variableId) {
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
            // Only bit 0x1 is set here, and executeBindings ignores that bit. Changing the
            // presenter therefore rebinds nothing; the callbacks simply read the new mPresenter on
            // the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.evnotro.kalimba.BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after the constructor the flags are 0x2, so both listeners are attached. After
        // a later setPresenter alone the flags are 0x1, so nothing is touched.
        if ((dirtyFlags & 0x2L) != 0) {
            this.relaUpdate.setOnClickListener(mCallback2);
            this.tvBack.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The field is copied once, so the null check and the call both see the same presenter
        // even if setPresenter runs in between.
        com.evnotro.kalimba.utils.Presenter presenter = mPresenter;
        // Both sources go to the same onClick, and the presenter tells the views apart by the view
        // passed in. While no presenter is set, clicks are dropped.
        if (presenter != null && (sourceId == 1 || sourceId == 2)) {
            presenter.onClick(callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever calls for a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
