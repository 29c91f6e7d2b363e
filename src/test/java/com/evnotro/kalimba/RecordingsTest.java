/*
 * Tests recording on the keyboard and saving it under a name, playing and deleting entries of the
 * drawer's local recordings list, pausing and continuing playback on three activity classes, and
 * the update button of a cached online score. setUp starts the stub server and fetches the
 * preferences. Tests that need stored data write it before launch() builds MainActivity, so the
 * activity sees it at startup. recordingsList opens the drawer on the local list and repeats a
 * fixed layOut pass until every adapter item has a child view. Sound checks read the shadow of the
 * shared SoundPool and map key numbers to raw resources.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.kalimba.bean.MusicBean;
import com.evnotro.kalimba.ui.KalimbaKeyBoard;
import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Recording, the recordings list and a cached score's update button on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Set by launch() or by the loop in the pause test; recordingsList and the waiting lambdas
     * read it from here.
     */
    private Activity activity;
    private PreferencesUtils preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        preferences = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the drawer, shows the recordings and returns the laid-out list. */
    private RecyclerView recordingsList() throws Exception {
        activity.findViewById(R.id.btn_menu).performClick();
        activity.findViewById(R.id.tv_local_music).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list is given 1500 px of height, and the wait ends only when the number of laid-out
        // children equals the adapter's item count, so every row must fit in that height.
        TestSupport.waitFor(() -> layOut(list) == list.getAdapter().getItemCount());
        return list;
    }

    /** A layout pass of the drawer's list, as a frame would do; returns the rows shown. */
    private static int layOut(RecyclerView list) {
        // The exact 900x1500 px measure and layout make the RecyclerView create and place its
        // children without relying on a frame being drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 1500);
        return list.getChildCount();
    }

    @Test
    public void recordStoresKeysWithDelaysAndSavesUnderAName() throws Exception {
        launch();
        KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
        TestSupport.draw(keyBoard);
        // Key width is the keyboard width minus fifteen 25 px gaps and two 50 px margins, split
        // over 17 keys. For example, a 1900 px keyboard gives (1900 - 375 - 100) / 17 = 83.
        int keyWidth = (keyBoard.getWidth() - 25 * 15 - 50 * 2) / 17;
        Button record = activity.findViewById(R.id.btn_record);

        // While recording, the button offers to finish, so it reads "completed"; after the second
        // click it reads "recording" again.
        record.performClick();
        assertEquals(activity.getString(R.string.completed), record.getText().toString());
        for (int key : new int[]{3, 9}) {
            // Centre of the key: the left margin, plus one key and gap per earlier key, plus half
            // a key. With width 83, key 3 lies at 50 + 108 * 2 + 41.5 = 307.5.
            float x = 50 + (keyWidth + 25) * (key - 1) + keyWidth / 2f;
            TestSupport.touch(keyBoard, MotionEvent.ACTION_DOWN, x, 150);
            TestSupport.touch(keyBoard, MotionEvent.ACTION_UP, x, 150);
            // Real time passes between the keys, so the delay recorded for key 3 is at least 250
            // ms, which is checked below.
            Thread.sleep(300);
        }
        record.performClick();
        assertEquals(activity.getString(R.string.recording), record.getText().toString());

        TestSupport.advance(100); // a frame: the dialog's binding attaches its clicks
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With an empty name, the sure button only shows a toast, and the dialog stays open.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals(activity.getString(R.string.input_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("my tune");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.recording_saved), ShadowToast.getTextOfLatestToast());

        List<MusicBean> saved = preferences.getRecordingList();
        assertEquals(1, saved.size());
        assertEquals("my tune", saved.get(0).getName());
        // Each step is a [key, delay] pair.
        List<List<Integer>> music = saved.get(0).getMusic();
        assertEquals(3, (int) music.get(0).get(0));
        assertEquals(9, (int) music.get(1).get(0));
        // The first step's delay is the time until the next key, bounded by the 300 ms sleep below
        // and a 2 s ceiling.
        assertTrue(music.get(0).get(1) >= 250 && music.get(0).get(1) < 2000);

        // Play replays the recording: key 3, then key 9
        ShadowSoundPool pool = TestSupport.soundPool();
        // Clearing makes only the sounds from Play count.
        pool.clearPlayed();
        activity.findViewById(R.id.btn_play).performClick();
        // Waits for the last key to sound, then checks that the first one sounded too.
        TestSupport.waitFor(() -> pool.wasResourcePlayed(TestSupport.raw(9)));
        assertTrue(pool.wasResourcePlayed(TestSupport.raw(3)));
    }

    @Test
    public void recordingsListPlaysATappedRecordingAndDeletesOnlyItsOwnRow() throws Exception {
        // Saved in this order; the list shows them in the same order, first at position 0.
        preferences.saveRecording("first", Arrays.asList(Arrays.asList(2, 100), Arrays.asList(4, 100)));
        preferences.saveRecording("second", Arrays.asList(Arrays.asList(6, 100), Arrays.asList(8, 100)));
        launch();
        RecyclerView list = recordingsList();
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Recording rows show delete and hide download, unlike online rows.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_download).getVisibility());

        // tapping the second row plays it: keys 6 and 8
        ShadowSoundPool pool = TestSupport.soundPool();
        pool.clearPlayed();
        list.getChildAt(1).performClick();
        TestSupport.waitFor(() -> pool.wasResourcePlayed(TestSupport.raw(8)));
        assertTrue(pool.wasResourcePlayed(TestSupport.raw(6)));
        // Key 2 belongs only to "first", so its absence shows that only the tapped row played.
        assertFalse(pool.wasResourcePlayed(TestSupport.raw(2)));

        // The list is opened and laid out again before the delete tap.
        RecyclerView shown = recordingsList();
        shown.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        List<MusicBean> left = preferences.getRecordingList();
        assertEquals(1, left.size());
        assertEquals("first", left.get(0).getName());
        // The row is gone both from storage and from the adapter.
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    /**
     * Pause and at once continue while a step still sleeps: each step sounds once, and Play after
     * the end starts again from the first step; on the launcher and the older screens alike.
     */
    @Test
    public void pausedAndContinuedRecordingPlaysEachStepOnceThenAgainFromItsStart() throws Exception {
        // Three steps, each waiting 300 ms.
        preferences.saveRecording("steps", Arrays.asList(Arrays.asList(3, 300), Arrays.asList(9, 300), Arrays.asList(5, 300)));
        // Each of the three screens is driven with the same view ids.
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class,
                com.evnotro.kalimba.ui.MainActivity2.class, com.evnotro.kalimba.MainActivity.class}) {
            activity = Robolectric.buildActivity(screen).setup().get();
            TestSupport.draw(activity.findViewById(R.id.kalimb_key_board));
            Button play = activity.findViewById(R.id.btn_play);
            ShadowSoundPool pool = TestSupport.soundPool();
            // MainActivity2 starts in teaching mode, so btn_teaching is clicked to leave it first.
            if (screen == com.evnotro.kalimba.ui.MainActivity2.class) {
                activity.findViewById(R.id.btn_teaching).performClick(); // it starts in teaching mode
            }
            // Tapping the row starts playback; the wait ends once the first step has sounded.
            recordingsList().getChildAt(0).performClick();
            TestSupport.waitFor(() -> pool.wasResourcePlayed(TestSupport.raw(3)));
            // Pause and then continue right away, while the current step's 300 ms delay is still
            // running.
            play.performClick();
            play.performClick();
            // Once the label reads "play" again, playback has ended.
            TestSupport.waitFor(() -> activity.getString(R.string.play).equals(play.getText().toString()));
            for (int key : new int[]{3, 9, 5}) {
                // Exactly one playback per key: a continue that sounded a step again would give 2
                // and fail.
                assertEquals(screen.getName() + " key " + key, 1, pool.getResourcePlaybacks(TestSupport.raw(key)).size());
            }
            pool.clearPlayed();
            // Play after the end must start again from key 3. The wait is for key 5, the last
            // step, and key 3 is checked after it.
            play.performClick();
            TestSupport.waitFor(() -> pool.wasResourcePlayed(TestSupport.raw(5)));
            assertTrue(screen.getName(), pool.wasResourcePlayed(TestSupport.raw(3)));
        }
    }

    @Test
    public void updateButtonOfACachedScoreDownloadsItAgainOverTheCache() throws Exception {
        // The "old copy" name lets the test see the cached score being replaced, by watching for a
        // change of name.
        MusicBean old = new MusicBean("old copy", Arrays.asList(Arrays.asList(1, 100)));
        preferences.saveObject("two_tigers", old);
        launch();
        activity.findViewById(R.id.btn_menu).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Three online rows, laid out by hand as in recordingsList.
        TestSupport.waitFor(() -> layOut(list) == 3);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            boolean cached = child.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE;
            // Each row shows exactly one of update and download.
            assertNotEquals(cached, child.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
            if (cached) {
                // Only "two_tigers" is cached, so the one row with update visible is kept.
                row = child;
            }
        }
        // Clearing the log means the request checked below must come from the update tap.
        TestSupport.requests.clear();
        row.findViewById(R.id.btn_update).performClick();
        // Waits until the cache under "two_tigers" holds a copy whose name is no longer "old
        // copy".
        TestSupport.waitFor(() -> !"old copy".equals(((MusicBean) preferences.getObject("two_tigers")).getName()));
        assertTrue(TestSupport.requests.contains("/music/two_tigers.json"));
    }
}
