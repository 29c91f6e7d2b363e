/*
 * Binds dialog_save_recording. It maps four views, gives the confirm button callback source 1 and
 * the cancel button source 2, and passes both clicks to the presenter. mDirtyFlags, guarded by
 * synchronized(this), gets 0x2 from the constructor and invalidateAll and 0x1 from setPresenter.
 * executeBindings takes and clears the flags, attaching listeners only for 0x2. Because a click
 * reads mPresenter when it happens, the presenter may be set before or after binding.
 */
package com.evnotro.kalimba.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.R;

/**
 * Wires the save and cancel buttons of dialog_save_recording to the presenter, the dialog
 * itself, which hands each click to its listener.
 */
public class DialogSaveRecordingBindingImpl extends DialogSaveRecordingBinding implements com.evnotro.kalimba.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // edit_name has no binding tag, so it is found by id into slot 3. Slots 0 to 2 hold the
        // root and the two tagged buttons.
        sViewsWithIds.put(R.id.edit_name, 3);
    }
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public DialogSaveRecordingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogSaveRecordingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is btnCacel and slot 1 is btnSure. The cast order must match the base
        // constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[3]
            );
        ((android.view.View) bindings[0]).setTag(null);
        this.btnCacel.setTag(null);
        this.btnSure.setTag(null);
        // Binding tags are cleared from the mapped views; setRootTag records this binding on the
        // root.
        setRootTag(root);
        // listeners
        mCallback2 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 2);
        // These are created before invalidateAll because the rebind it requests attaches them.
        mCallback1 = new com.evnotro.kalimba.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending 0x1 bit. Only 0x2 triggers work, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Bit 0x1 causes no work in executeBindings. The new presenter is picked up on the
            // next click.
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
        // Example: the constructor leaves 0x2, so btnCacel gets source 2 and btnSure source 1. A
        // later setPresenter leaves only 0x1, and nothing is reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnCacel.setOnClickListener(mCallback2);
            this.btnSure.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.evnotro.kalimba.utils.Presenter presenter = mPresenter;
        // Sources 1 and 2 both reach one onClick, which tells save from cancel by the view passed
        // in. A click with no presenter set does nothing.
        if (presenter != null && (sourceId == 1 || sourceId == 2)) {
            presenter.onClick(callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a rebind is never requested from here.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
