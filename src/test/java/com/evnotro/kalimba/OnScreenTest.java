/*
 * Checks, in the runner's default configuration and in a 360x640 dp portrait one, that the main
 * screen's toolbar buttons, the save-recording dialog's hint and the drawer's list rows can all be
 * seen whole after layout. Both tests run one shared routine. It starts the stub server and seeds
 * preferences with a cached score and a recording, then builds MainActivity. It then steps through
 * the toolbar, a one-key recording that opens the save dialog, and the drawer's online and local
 * lists. shownWhole is the common check, and rowStates applies it to each row and to the visible
 * views inside it.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.kalimba.bean.MusicBean;
import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.ui.dialog.SaveRecordingDialog;
import com.evnotro.kalimba.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** Issue #9: what a user must see and tap lies on screen, after the screen's own layout pass. */
@RunWith(RobolectricTestRunner.class)
public class OnScreenTest {
    /**
     * Each of these is scrolled into view, then must lie inside the window and be at least as wide
     * as its own text.
     */
    private static final int[] TOOLBAR = {R.id.btn_menu, R.id.btn_display, R.id.btn_z_height,
            R.id.btn_j_height, R.id.btn_record, R.id.btn_play, R.id.btn_stop_play,
            R.id.btn_teaching, R.id.btn_screen, R.id.btn_setting};
    /**
     * Checked in this order inside each row; because the name comes first, shown.get(0) in
     * rowStates is the name whenever it is visible.
     */
    private static final int[] ROW = {R.id.name, R.id.btn_train, R.id.btn_download,
            R.id.btn_update, R.id.btn_delete};

    @Test
    public void landscape() throws Exception {
        toolbarRowsAndSaveDialogCanBeSeen();
    }

    /**
     * A phone-sized portrait screen at xxhdpi density.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void portrait() throws Exception {
        toolbarRowsAndSaveDialogCanBeSeen();
    }

    private void toolbarRowsAndSaveDialogCanBeSeen() throws Exception {
        TestSupport.startServer();
        // Seeding happens before the activity is built, so it reads these values at setup. The
        // cached "two_tigers" score turns one online row into an update row, and the saved
        // recording gives the local list its single row.
        PreferencesUtils preferences = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        preferences.saveObject("two_tigers", new MusicBean("cached", Arrays.asList(Arrays.asList(1, 100))));
        preferences.saveRecording("my tune", Arrays.asList(Arrays.asList(2, 100)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The window's own size, with its origin at the top left, is the bound that every toolbar
        // button must fit in.
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());

        // each toolbar button, brought on screen by whatever scrolls it, shows whole with its text
        for (int id : TOOLBAR) {
            Button button = activity.findViewById(id);
            // With immediate set to true, any scrolling ancestor moves at once to bring the
            // button's full bounds into view; the 20 ms advance then lets posted work run before
            // the bounds are read.
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            TestSupport.advance(20);
            Rect shown = shownWhole(button);
            assertTrue(button.getText() + " on screen", screen.contains(shown));
            // Compares the button's whole width, padding included, with the measured width of its
            // label on one line.
            assertTrue(button.getText() + " fits", button.getWidth() >= button.getPaint().measureText(button.getText().toString()));
        }

        // the save dialog's name hint is readable on the dialog's background
        View keyBoard = activity.findViewById(R.id.kalimb_key_board);
        // The draw pass gives the keys their touch areas. Without it, the touch at (70, 150) would
        // record nothing before the second record click opens the save dialog.
        TestSupport.draw(keyBoard);
        activity.findViewById(R.id.btn_record).performClick();
        TestSupport.touch(keyBoard, MotionEvent.ACTION_DOWN, 70, 150);
        TestSupport.touch(keyBoard, MotionEvent.ACTION_UP, 70, 150);
        activity.findViewById(R.id.btn_record).performClick();
        TestSupport.advance(100);
        Dialog dialog = null;
        // Keeps the last SaveRecordingDialog among all dialogs shown so far; other dialogs are
        // passed over.
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            dialog = shownDialog instanceof SaveRecordingDialog ? shownDialog : dialog;
        }
        EditText name = dialog.findViewById(R.id.edit_name);
        // The hint is measured against its parent's background, which must be a plain
        // ColorDrawable or the cast fails.
        int background = ((ColorDrawable) ((View) name.getParent()).getBackground()).getColor();
        // The hint colour may be translucent, so it is first blended over the background; the
        // blended colour must reach a 2:1 contrast ratio.
        int hint = ColorUtils.compositeColors(name.getCurrentHintTextColor(), background);
        assertTrue("hint contrast", ColorUtils.calculateContrast(hint, background) >= 2);
        dialog.dismiss();

        // online rows (not cached, cached) and recording rows: name at the left, buttons at the
        // right, all inside the row and the drawer, none overlapping
        RecyclerView list = TestSupport.openDrawerWithRows(activity, 3);
        // A TreeSet drops duplicates: the two uncached rows both give "练习 下载", so three rows yield
        // exactly these two states.
        assertEquals(new TreeSet<>(Arrays.asList("练习 下载", "练习 更新")), rowStates(activity, list));
        activity.findViewById(R.id.tv_local_music).performClick();
        // Switches the drawer to the local recordings, drawing frames until the list has settled
        // to its one row.
        TestSupport.frames(activity, () -> list.getChildCount() == 1);
        assertEquals(new TreeSet<>(Arrays.asList("练习 删除")), rowStates(activity, list));
    }

    /** Checks each row's shown views and returns the texts of their buttons, a string a row. */
    private static TreeSet<String> rowStates(MainActivity activity, RecyclerView list) {
        // Each row must lie inside the drawer's own visible rect.
        Rect drawer = shownWhole(activity.findViewById(R.id.nav_view));
        TreeSet<String> states = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Rect rowRect = shownWhole(row);
            assertTrue(drawer.contains(rowRect));
            List<Rect> shown = new ArrayList<>();
            StringBuilder buttons = new StringBuilder();
            for (int id : ROW) {
                View view = row.findViewById(id);
                // Views that are GONE or INVISIBLE are neither checked nor counted.
                if (view.getVisibility() == View.VISIBLE) {
                    Rect rect = shownWhole(view);
                    assertTrue(rowRect.contains(rect));
                    for (Rect other : shown) {
                        // Each visible view is compared with every visible view before it, so no
                        // two of them may overlap.
                        assertFalse(Rect.intersects(rect, other));
                    }
                    shown.add(rect);
                    // Only Buttons add text, each with a leading space; a view that is not a
                    // Button, such as a plain TextView, adds nothing.
                    buttons.append(view instanceof Button ? " " + ((Button) view).getText() : "");
                }
            }
            // The first visible view must start exactly at the row's left padding; a row with no
            // visible view would fail here on get(0).
            assertEquals("name at the left", rowRect.left + row.getPaddingLeft(), shown.get(0).left);
            // trim removes the leading space, so " 练习 删除" becomes "练习 删除".
            states.add(buttons.toString().trim());
        }
        return states;
    }

    /** The view's rect on screen, asserting that no part of it is cut off. */
    private static Rect shownWhole(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible.
        assertTrue(view + " shows", view.getGlobalVisibleRect(rect));
        // Compares areas: a 100x40 view clipped to 100x30 shows 3000 of its 4000 pixels and fails.
        assertEquals(view + " shows whole", view.getWidth() * view.getHeight(), rect.width() * rect.height());
        return rect;
    }
}
