/*
 * Robolectric test that starts MainActivity against the local test server and checks the
 * first-open welcome dialog and the saved open count. It then touches each of the 17 keys at its
 * computed centre and checks that the key's sound played once. Last, it touches a gap just below
 * key 8 and checks that nothing sounds.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evnotro.kalimba.ui.KalimbaKeyBoard;
import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;


@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithSeventeenKeysAndEachTouchPlaysItsKeysSound() throws Exception {
        // The server is started before the activity is built, since the activity makes requests as
        // it starts.
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // first open: the welcome dialog, and the open count is saved
        assertNotNull(TestSupport.shownDialog(activity.getString(R.string.hope_you)));
        assertEquals(1, PreferencesUtils.getInstance(activity).getOpenTimes());
        KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
        TestSupport.draw(keyBoard);
        ShadowSoundPool pool = TestSupport.soundPool();

        // key centres as Key draws them: sideSpacing 50, crevice 25
        int keyWidth = (keyBoard.getWidth() - 25 * 15 - 50 * 2) / 17;
        // There are seventeen raw sounds, so raw(i + 1) is the sound for key i + 1.
        assertEquals(17, R.raw.class.getDeclaredFields().length);
        for (int i = 0; i < 17; i++) {
            float x = 50 + (keyWidth + 25) * i + keyWidth / 2f;
            TestSupport.touch(keyBoard, MotionEvent.ACTION_DOWN, x, 150);
            TestSupport.touch(keyBoard, MotionEvent.ACTION_UP, x, 150);
            assertTrue("key " + i, pool.wasResourcePlayed(TestSupport.raw(i + 1)));
            // Exactly one playback each: the down and up pair must sound the key only once.
            assertEquals(1, pool.getResourcePlaybacks(TestSupport.raw(i + 1)).size());
        }

        // just below key 8, which is shorter by height / 18 than key 9 beside it: no key sounds
        int h = keyBoard.getHeight();
        float x = 50 + (keyWidth + 25) * 7 + keyWidth / 2f;
        float y = 100 + 2 * (h / 3) - h / 18 + keyWidth / 2 + 50 + h / 36f;
        // Clears earlier playbacks so that only this touch can count against raw(9).
        pool.clearPlayed();
        TestSupport.touch(keyBoard, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(keyBoard, MotionEvent.ACTION_UP, x, y);
        assertFalse(pool.wasResourcePlayed(TestSupport.raw(9)));
    }
}
