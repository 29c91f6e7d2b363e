/*
 * Resolves the app's three data-bound layouts to their binding classes, and bindable-variable ids
 * back to their names. getDataBinder returns null for a layout id it does not know. For a known id
 * it requires the root view's tag to map to that same id before building the binding. getLayoutId
 * and convertBrIdToString are plain lookups in the two static tables, which are filled once at
 * class load and only read afterwards.
 */
package com.evnotro.kalimba;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evnotro.kalimba.databinding.ActivityMainBindingImpl;
import com.evnotro.kalimba.databinding.ActivitySettingBindingImpl;
import com.evnotro.kalimba.databinding.DialogSaveRecordingBindingImpl;

import java.util.HashMap;

/**
 * Maps each data-bound layout to its binding class. The root view of such a layout carries the
 * tag "layout/NAME_0", which is checked before the binding is made.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Root tag to layout id. It is read both ways: containsValue tells whether a layout id is
     * known, and get(tag) checks that a root's tag belongs to the requested layout.
     */
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();
    static {
        LAYOUT_IDS.put("layout/activity_main_0", R.layout.activity_main);
        LAYOUT_IDS.put("layout/activity_setting_0", R.layout.activity_setting);
        LAYOUT_IDS.put("layout/dialog_save_recording_0", R.layout.dialog_save_recording);
    }

    private static final SparseArray<String> BR_NAMES = new SparseArray<>();
    static {
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.presenter, "presenter");
    }

    /**
     * A null result tells the caller that this mapper has no binding for the layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (!LAYOUT_IDS.containsValue(layoutId)) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // A tag missing from the map gives null, which never equals the boxed id, so it fails like
        // a mismatch. For example, binding activity_main over a root tagged
        // "layout/activity_setting_0" looks up activity_setting's id, and the check throws.
        if (!Integer.valueOf(layoutId).equals(LAYOUT_IDS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_main) {
            return new ActivityMainBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_setting) {
            return new ActivitySettingBindingImpl(component, view);
        }
        // Only dialog_save_recording can reach this line, because the first check has already
        // limited layoutId to the three ids in LAYOUT_IDS.
        return new DialogSaveRecordingBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here has a merge root, so a list of roots is never bound.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag or an unknown tag both give 0.
        Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        return BR_NAMES.get(localId);
    }
}
