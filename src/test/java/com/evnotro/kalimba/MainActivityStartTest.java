package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.evnotro.kalimba.ui.KalimbaKeyBoard;
import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.utils.PreferencesUtils;
import com.evnotro.kalimba.utils.SoundsPlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithSeventeenKeysAndEachTouchPlaysItsKeysSound() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // first open: the welcome dialog, and the open count is saved
        assertNotNull(TestSupport.shownDialog(activity.getString(R.string.hope_you)));
        assertEquals(1, PreferencesUtils.getInstance(activity).getOpenTimes());
        KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
        TestSupport.draw(keyBoard);
        Field poolField = SoundsPlayUtil.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(null));

        // key centres as Key draws them: sideSpacing 50, crevice 25
        int keyWidth = (keyBoard.getWidth() - 25 * 15 - 50 * 2) / 17;
        Field[] raws = R.raw.class.getDeclaredFields();
        assertEquals(17, raws.length);
        for (int i = 0; i < 17; i++) {
            float x = 50 + (keyWidth + 25) * i + keyWidth / 2f;
            TestSupport.touch(keyBoard, MotionEvent.ACTION_DOWN, x, 150);
            TestSupport.touch(keyBoard, MotionEvent.ACTION_UP, x, 150);
            assertTrue("key " + i, pool.wasResourcePlayed(raws[i].getInt(null)));
            assertEquals(1, pool.getResourcePlaybacks(raws[i].getInt(null)).size());
        }
    }
}
