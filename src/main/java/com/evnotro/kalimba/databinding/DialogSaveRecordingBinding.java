/*
 * Typed base of the dialog_save_recording binding. It holds the cancel and confirm buttons, the
 * name field and the presenter variable. The three view fields are fixed in the constructor; only
 * mPresenter changes later, through the subclass's setPresenter.
 */
package com.evnotro.kalimba.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.utils.Presenter;

/**
 * Typed handles to the views of R.layout.dialog_save_recording, plus the presenter variable.
 */
public abstract class DialogSaveRecordingBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCacel;

    @NonNull
    public final Button btnSure;

    @NonNull
    public final EditText editName;

    /**
     * Written only by subclasses and read by getPresenter. It stays null until a presenter is set.
     */
    @Bindable
    protected Presenter mPresenter;

    protected DialogSaveRecordingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnCacel, Button btnSure, EditText editName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCacel = btnCacel;
        this.btnSure = btnSure;
        this.editName = editName;
    }

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Implementations must store the value in mPresenter, since getPresenter returns that field.
     */
    public abstract void setPresenter(@Nullable Presenter presenter);
}
