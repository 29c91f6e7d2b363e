/*
 * Robolectric tests that build activities directly by class. Three older main screens must each
 * lay out a keyboard, and the about screen must show a TextView as its content. The root-package
 * MainActivity2 must play its built-in score, keep a single run through a quick pause and resume,
 * and reset the play button on stop.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.kalimba.ui.AboutUsActivity;
import com.evnotro.kalimba.ui.KalimbaKeyBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.stream.IntStream;


/** The screens that nothing in the app leads to: each starts by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Test
    public void olderMainScreensStartWithTheirKeyboard() throws Exception {
        TestSupport.startServer();
        // Two classes named MainActivity2, one in ui and one in the root package, plus the
        // root-package MainActivity.
        for (Class<? extends Activity> screen : new Class[]{com.evnotro.kalimba.ui.MainActivity2.class,
                com.evnotro.kalimba.MainActivity.class, MainActivity2.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            KalimbaKeyBoard keyBoard = activity.findViewById(R.id.kalimb_key_board);
            // A positive width shows that the keyboard was measured and laid out.
            assertTrue(screen.getName(), keyBoard.getWidth() > 0);
        }
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertNotNull(about.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
    }

    @Test
    public void rootMainActivity2PlaysItsBuiltInScoreOnPlay() throws Exception {
        TestSupport.startServer();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TestSupport.draw(activity.findViewById(R.id.kalimb_key_board));
        ShadowSoundPool pool = TestSupport.soundPool();
        Button play = activity.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals(activity.getString(R.string.pause), play.getText().toString());
        // the score opens with "*3" (key 4) and "4" (key 7) struck together
        TestSupport.waitFor(() -> pool.wasResourcePlayed(TestSupport.raw(4)) && pool.wasResourcePlayed(TestSupport.raw(7)));
        play.performClick(); // pause, and continue while the step still sleeps: one run goes on
        play.performClick();
        // Three or more plays in total show that playback went on after the quick pause and
        // resume.
        TestSupport.waitFor(() -> IntStream.rangeClosed(1, 17).map(key -> pool.getResourcePlaybacks(TestSupport.raw(key)).size()).sum() >= 3);
        // Key 4 opens the score and was sounded only once, so resuming did not start the score
        // again from the beginning.
        assertEquals(1, pool.getResourcePlaybacks(TestSupport.raw(4)).size());
        activity.findViewById(R.id.btn_stop_play).performClick();
        assertEquals(activity.getString(R.string.play), play.getText().toString());
    }
}
