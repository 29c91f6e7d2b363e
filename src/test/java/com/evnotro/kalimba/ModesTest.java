/*
 * Robolectric tests of MainActivity's modes, driven through clicks and touches. They cover
 * training mode, where falling blocks halt at a stop line and wait for their keys, and portrait
 * mode reached by recreation. They also cover cycling the key labels, changing the key length, and
 * hiding the bottom toolbar with the choice kept for the next start. A @Before method starts the
 * test server for every test. The helpers find a song's train button in the drawer list, touch a
 * key through the screen's root view, and read the keyboard's private key list by reflection.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.kalimba.ui.FallingKey;
import com.evnotro.kalimba.ui.FallingKeyView;
import com.evnotro.kalimba.ui.KalimbaKeyBoard;
import com.evnotro.kalimba.ui.Key;
import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Issue #5: training mode, landscape / portrait, key labels and length, the bottom toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    /**
     * Each test builds MainActivity, whose start requests the score list from the server, so the
     * server is started first.
     */
    @Before
    public void serve() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void trainingBlocksFallStopAtTheKeysAndGoOnWhenTheirKeysArePressed() throws Exception {
        // Vibration is turned on before the activity is built, so that the wrong-key press below
        // can be checked on the vibrator.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("vibrator", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
        FallingKeyView falling = activity.findViewById(R.id.falling_key_view);
        // In landscape training, blocks and key tops stop at a third of the keyboard height, e.g.
        // 300 for a height of 900.
        int stop = keyBoard.getHeight() / 3;

        trainButtonOf(activity, "小星星").performClick();
        assertEquals(View.VISIBLE, falling.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
        assertNotNull(TestSupport.shownDialog(activity.getString(R.string.training_guide_title)));
        for (Key key : keys(keyBoard)) {
            assertEquals(stop, key.getKeyTopSpacing());
        }

        // 1 s later the score comes from the server and its 14 blocks start to fall
        TestSupport.advance(1000);
        // The score arrives asynchronously, so the test polls until all 14 blocks are in the list.
        TestSupport.waitFor(() -> falling.getKeyList().size() == 14);
        FallingKey first = falling.getKeyList().get(0);
        float y = first.getFallingY();
        TestSupport.advance(500);
        assertTrue(first.getFallingY() > y);
        // the first block reaches the keys' tops and everything stops there
        TestSupport.advance(2000);
        // The 5 px tolerance lets the block sit slightly off the exact stop line.
        assertEquals(stop, first.getFallingY(), 5);
        float second = falling.getKeyList().get(1).getFallingY();
        TestSupport.advance(1000);
        assertEquals(stop, first.getFallingY(), 5);
        // Zero tolerance: the block behind must not move at all while the first one waits.
        assertEquals(second, falling.getKeyList().get(1).getFallingY(), 0);

        // a wrong key leaves the block and vibrates; its own key (C, position 9) lets the rest fall on
        TestSupport.draw(keyBoard);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Checked as zero first, so the 80 ms below can only come from the wrong key press.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        press(activity, keyBoard, 1);
        assertSame(first, falling.getKeyList().get(0));
        assertEquals(80, shadowOf(vibrator).getMilliseconds());
        // The first block wants key 9, which confirms that key 1 was a wrong key.
        assertEquals(9, first.getPositions()[0]);
        press(activity, keyBoard, 9);
        assertEquals(13, falling.getKeyList().size());
        TestSupport.advance(500);
        // The new front block, formerly the second one, has moved beyond the place where it was
        // held.
        assertTrue(falling.getKeyList().get(0).getFallingY() > second);

        // play the single notes before they land; the closing chord then stops at the keys
        while (falling.getKeyList().size() > 1) {
            // Presses the front block's first key until only the last block, the chord, is left;
            // the loop ends only if each single-note block is removed by one press.
            press(activity, keyBoard, falling.getKeyList().get(0).getPositions()[0]);
        }
        FallingKey chord = falling.getKeyList().get(0);
        assertEquals(3, chord.getPositions().length);
        // Ten seconds is long enough for the chord to fall to the stop line, as the next assertion
        // checks.
        TestSupport.advance(10000);
        assertEquals(stop, chord.getFallingY(), 5);
        press(activity, keyBoard, chord.getPositions()[0]);
        press(activity, keyBoard, chord.getPositions()[1]);
        TestSupport.advance(500);
        // Two of the chord's three keys do not release it: the chord stays first and stays held at
        // the line.
        assertSame(chord, falling.getKeyList().get(0));
        assertEquals(stop, chord.getFallingY(), 5);
        press(activity, keyBoard, chord.getPositions()[2]);
        assertTrue(falling.getKeyList().isEmpty());

        // btn_teaching goes back to normal mode
        activity.findViewById(R.id.btn_teaching).performClick();
        assertEquals(View.GONE, falling.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record).getVisibility());
        for (Key key : keys(keyBoard)) {
            assertEquals(100, key.getKeyTopSpacing());
        }
    }

    @Test
    public void screenButtonTurnsToPortraitAndTheRecreatedScreenSkipsUpdateAndTips() throws Exception {
        // Cleared so that the wait below sees only this start's requests.
        TestSupport.requests.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // the first start asks for all three
        TestSupport.waitFor(() -> TestSupport.requests.containsAll(
                List.of("/musicList.json", "/version.txt", "/tips.json")));
        PreferencesUtils prefs = PreferencesUtils.getInstance(activity);
        activity.findViewById(R.id.btn_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(prefs.getBooleanValue("change_screen", false));

        // the system recreates the screen in portrait
        TestSupport.requests.clear();
        // Setting portrait qualifiers and then recreating the controller makes Robolectric rebuild
        // the activity, as the system would after the orientation change.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xxhdpi");
        controller.recreate();
        activity = controller.get();
        TestSupport.waitFor(() -> TestSupport.requests.contains("/musicList.json"));
        // Half a second after the list request gives any version or tips request time to appear,
        // before the test checks that none was made.
        TestSupport.advance(500);
        assertFalse(TestSupport.requests.toString(), TestSupport.requests.contains("/version.txt"));
        assertFalse(TestSupport.requests.toString(), TestSupport.requests.contains("/tips.json"));
        // Read with a default of true, so this passes only if the recreated screen stored false.
        assertFalse(prefs.getBooleanValue("change_screen", true));
        assertEquals(activity.getString(R.string.landscape),
                ((TextView) activity.findViewById(R.id.btn_screen)).getText().toString());

        KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
        assertTrue(keyBoard.getHeight() > keyBoard.getWidth());
        // Same key width formula as in landscape: side spacing 50 on each side and crevices of 25.
        int keyWidth = (keyBoard.getWidth() - 25 * 15 - 50 * 2) / 17;
        for (Key key : keys(keyBoard)) {
            assertEquals(keyWidth, key.getKeyWidth());
            assertEquals(100, key.getKeyTopSpacing());
        }
        // training in portrait stops the blocks and the keys at a fifth of the height
        FallingKeyView falling = activity.findViewById(R.id.falling_key_view);
        trainButtonOf(activity, "两只老虎").performClick();
        TestSupport.advance(1000);
        TestSupport.waitFor(() -> !falling.getKeyList().isEmpty());
        // In portrait, the training stop line is a fifth of the keyboard height instead of a
        // third.
        int stop = keyBoard.getHeight() / 5;
        for (Key key : keys(keyBoard)) {
            assertEquals(stop, key.getKeyTopSpacing());
        }
        FallingKey first = falling.getKeyList().get(0);
        TestSupport.advance(3000);
        assertEquals(stop, first.getFallingY(), 5);
        assertFalse(first.isExist());
    }

    @Test
    public void displayCyclesTheLabelsAndHeightButtonsKeepTheLengthWithinNineToTwelve() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
        // Key's label style is a private field, so it is read by reflection.
        Field style = Key.class.getDeclaredField("style");
        style.setAccessible(true);
        // The style starts at 0, and each click steps it by one through 0 to 3, so five clicks
        // give 1, 2, 3, 0, 1 on every key.
        for (int expected : new int[] {1, 2, 3, 0, 1}) {
            activity.findViewById(R.id.btn_display).performClick();
            for (Key key : keys(keyBoard)) {
                assertEquals(expected, style.getInt(key));
            }
        }

        Key longest = keys(keyBoard).get(8);
        TestSupport.draw(keyBoard);
        float base = longest.getRectF().height();
        // One click changes the length by a tenth of the key's maximum height.
        float step = longest.getMaxKeyHeight() / 10f;
        View longer = activity.findViewById(R.id.btn_z_height);
        View shorter = activity.findViewById(R.id.btn_j_height);
        longer.performClick();
        TestSupport.draw(keyBoard);
        assertEquals(base + step, longest.getRectF().height(), 1);
        // Four more clicks add only one more step: the length tops out at the base plus two steps.
        for (int i = 0; i < 4; i++) {
            longer.performClick();
        }
        TestSupport.draw(keyBoard);
        assertEquals(base + 2 * step, longest.getRectF().height(), 1);
        // Five shorter clicks from the top go down three steps and then stop, at the base minus
        // one step.
        for (int i = 0; i < 5; i++) {
            shorter.performClick();
        }
        TestSupport.draw(keyBoard);
        assertEquals(base - step, longest.getRectF().height(), 1);
    }

    @Test
    public void showingHidesAndShowsTheToolbarAndTheNextStartKeepsTheChoice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View toolbar = activity.findViewById(R.id.rela_bottom_toolbar);
        View showing = activity.findViewById(R.id.btn_showing);
        // The showing button toggles the toolbar; the button itself stays visible so the toolbar
        // can be brought back.
        showing.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue(showing.isShown());
        showing.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        showing.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.rela_bottom_toolbar).getVisibility());
        assertTrue(next.findViewById(R.id.btn_showing).isShown());
    }

    /** Opens the drawer, waits for the online list and returns the train button of the named row. */
    private static Button trainButtonOf(MainActivity activity, String name) throws Exception {
        activity.findViewById(R.id.btn_menu).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The server's list has three songs, and the adapter receives them asynchronously.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child rows until it is measured and laid out, so each poll
        // lays it out at 900 by 1000 until three rows are bound.
        TestSupport.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 900, 1000);
            return list.getChildCount() == 3;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row.findViewById(R.id.btn_train);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Touches the middle of key number (1..17) on the screen, where the keyboard draws it. */
    private static void press(MainActivity activity, KalimbaKeyBoard keyBoard, int number) {
        Key key = keys(keyBoard).get(number - 1);
        // x is the key's centre as the keyboard draws it, and y is 150 below the key top, e.g. 250
        // for key 9 in normal mode, where the top is 100.
        float x = 50 + (key.getKeyWidth() + 25) * (number - 1) + key.getKeyWidth() / 2f;
        float y = key.getKeyTopSpacing() + 150;
        // The touch goes to the screen's root view, so it reaches the keyboard through normal
        // touch dispatch.
        ViewGroup screen = activity.findViewById(R.id.rela_bg);
        TestSupport.touch(screen, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(screen, MotionEvent.ACTION_UP, x, y);
    }

    @SuppressWarnings("unchecked")
    private static List<Key> keys(KalimbaKeyBoard keyBoard) {
        try {
            // The keyboard's key list is private, so it is read by reflection; a reflective
            // failure becomes an AssertionError that fails the test.
            Field field = KalimbaKeyBoard.class.getDeclaredField("keyList");
            field.setAccessible(true);
            List<Key> keys = (List<Key>) field.get(keyBoard);
            assertNotNull(keys);
            return keys;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
