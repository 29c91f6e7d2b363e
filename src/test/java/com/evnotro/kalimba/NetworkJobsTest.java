/*
 * Robolectric tests of the MainActivity and SettingActivity jobs that use the test server. They
 * cover the tips and list at start, the drawer list with pull to refresh, downloading a score, and
 * playing a score with pause and stop. They also cover behaviour with the server down and the
 * settings screen's version check. Requests are read from TestSupport.requests, error logs from
 * ShadowLog under one tag, and sounds from the shadow SoundPool. The Sounds helper turns those
 * sounds into a running list of key numbers.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.ui.SettingActivity;
import com.evnotro.kalimba.utils.PreferencesUtils;
import com.evnotro.kalimba.utils.SoundsPlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue #3: the jobs that talk to the score server, each started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    @Test
    public void startShowsServerTipsSavesFrequencyAndFetchesTheList() throws Exception {
        MainActivity activity = launch();
        // Waits for the server's tips dialog and the list request together.
        waitFor(() -> TestSupport.shownDialog("小提示") != null && TestSupport.requests.contains("/musicList.json"));
        String texts = TestSupport.texts(TestSupport.shownDialog("小提示"));
        assertTrue(texts, texts.contains("\n打开菜单可以下载在线乐谱，点击乐谱即可自动演奏。\n"));
        // The dialog frequency of 3 is saved from the server's answer; with the server down it
        // stays 1, as the down-server test checks.
        assertEquals(3, PreferencesUtils.getInstance(activity).getDialogFrequency());
    }

    @Test
    public void drawerListsNewestFirstAndPullToRefreshFetchesAgain() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = TestSupport.openDrawerWithRows(activity, 3);
        assertEquals(Arrays.asList("欢乐颂", "两只老虎", "小星星"), rowNames(list));
        // Opening the drawer reused the list fetched at start and made no second request.
        assertEquals(1, count("/musicList.json"));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_musiclist);
        pull(refresh);
        // Runs frames until the refresh has made a second list request and the spinner has
        // stopped.
        TestSupport.frames(activity, () -> count("/musicList.json") == 2 && !refresh.isRefreshing());
        TestSupport.advance(100); // the list is laid out again with the fresh rows
        assertEquals(Arrays.asList("欢乐颂", "两只老虎", "小星星"), rowNames(list));
    }

    @Test
    public void downloadButtonCachesTheScoreHidesItselfAndToasts() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = TestSupport.openDrawerWithRows(activity, 3);
        // Row 1 is 两只老虎, the second row in newest-first order.
        Button download = list.getChildAt(1).findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();

        waitFor(() -> "两只老虎已下载".equals(latestToast()));
        assertTrue(TestSupport.requests.contains("/music/two_tigers.json"));
        // The score is cached in preferences under its file name, two_tigers.
        assertNotNull(PreferencesUtils.getInstance(activity).getObject("two_tigers"));
        waitFor(() -> list.getChildAt(1).findViewById(R.id.btn_download).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_update).getVisibility());
        // Only the downloaded score is cached; ode_to_joy stays absent.
        assertNull(PreferencesUtils.getInstance(activity).getObject("ode_to_joy"));
    }

    @Test
    public void tappingARowClosesDrawerPlaysScoreAndPlayPauseStopControlIt() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = TestSupport.openDrawerWithRows(activity, 3);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        TestSupport.draw(activity.findViewById(R.id.kalimb_key_board));
        Sounds sounds = new Sounds();
        Button play = activity.findViewById(R.id.btn_play);
        // ode_to_joy's codes 83 83 84 85 85 84 83 82 ... on the keys (1..17)
        List<Integer> score = Arrays.asList(4, 4, 14, 3, 3, 14, 4, 13, 5, 5, 13, 4, 4, 13, 13);

        list.getChildAt(0).performClick();
        // 900 ms is short of the 1 s delay before the score request, so nothing has been fetched
        // yet.
        TestSupport.advance(900);
        assertFalse("fetched before the 1 s delay", TestSupport.requests.contains("/music/ode_to_joy.json"));
        // Runs frames until the drawer has closed and at least three notes have sounded.
        TestSupport.frames(activity, () -> !drawer.isDrawerOpen(GravityCompat.START) && sounds.poll().size() >= 3);
        assertTrue(TestSupport.requests.contains("/music/ode_to_joy.json"));
        assertEquals("暂停", play.getText().toString());

        play.performClick(); // pause
        assertEquals("继续", play.getText().toString());
        // After a pause, the notes played so far must be the start of the score, with none skipped
        // or repeated.
        int paused = sounds.settle().size();
        assertEquals(score.subList(0, paused), sounds.played);
        // The playback thread runs on real time, so real time is let pass to show that nothing
        // sounds while paused.
        run(800);
        assertEquals("no sound while paused", paused, sounds.poll().size());

        play.performClick(); // continue where it paused
        assertEquals("暂停", play.getText().toString());
        // Two more notes show that playback resumed.
        waitFor(() -> sounds.poll().size() >= paused + 2);

        activity.findViewById(R.id.btn_stop_play).performClick();
        assertEquals("播放", play.getText().toString());
        int stopped = sounds.settle().size();
        // After a stop, the played notes are still a prefix of the score.
        assertEquals(score.subList(0, stopped), sounds.played);
        run(800);
        assertEquals("no sound after stop", stopped, sounds.poll().size());
        assertEquals("播放", play.getText().toString());
    }

    @Test
    public void serverDownIsLoggedWithoutCrashAndDownloadFailureIsToasted() throws Exception {
        // The server is off before the activity starts; the finally block brings it back for the
        // other tests.
        TestSupport.stopServer();
        try {
            TestSupport.requests.clear();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.btn_menu).performClick(); // list not loaded: fetched again
            // Waits until the failed requests are logged as errors under the 主页 tag: at least two
            // with one prefix and at least one with the other.
            waitFor(() -> failures("错误 ") >= 2 && failures("错误：") >= 1);
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            assertEquals(0, list.getAdapter().getItemCount());
            assertNull(TestSupport.shownDialog("小提示"));
            // No tips arrived, so the dialog frequency keeps its value of 1.
            assertEquals(1, PreferencesUtils.getInstance(activity).getDialogFrequency());

            // back online: the menu, still without a list, fetches it; down again: a download fails
            TestSupport.startServer();
            list = TestSupport.openDrawerWithRows(activity, 3);
            // Stopped again after the list loaded, so only the download request fails.
            TestSupport.stopServer();
            list.getChildAt(0).findViewById(R.id.btn_download).performClick();
            waitFor(() -> "欢乐颂下载失败！".equals(latestToast()));
            assertNull(PreferencesUtils.getInstance(activity).getObject("ode_to_joy"));
            // The failed score is not cached, and its download button stays visible.
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_download).getVisibility());
            assertFalse(activity.isFinishing());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void settingsShowInstalledAndServersLatestVersion() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView latest = settings.findViewById(R.id.tv_newversion);
        // The latest version comes from appInfo.json asynchronously.
        waitFor(() -> "最新版本：1.1.0".equals(latest.getText().toString()));
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // texts gathers the version panel's text: a label line followed by the installed version.
        assertEquals("当前版本：\n1.0.0\n", TestSupport.texts(settings.findViewById(R.id.rela_version)));
        assertTrue(TestSupport.requests.contains("/appInfo.json"));
        TestSupport.advance(100); // a frame: the binding attaches the clicks
        settings.findViewById(R.id.tv_back).performClick();
        assertTrue(settings.isFinishing());

        // the server has no app info: the screen stays, without a latest version
        TestSupport.extra.put("/appInfo.json", new byte[0]);
        // An empty appInfo.json body is put in TestSupport.extra, and the finally block removes it
        // so other tests get the normal file.
        try {
            SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
            // Two requests in all: one from the first settings screen and one from this one.
            waitFor(() -> count("/appInfo.json") == 2);
            run(300);
            assertFalse(again.isFinishing());
            assertFalse(((TextView) again.findViewById(R.id.tv_newversion)).getText().toString().contains("1.1.0"));
        } finally {
            TestSupport.extra.remove("/appInfo.json");
        }
    }

    // ---- helpers ----

    private static MainActivity launch() throws Exception {
        TestSupport.startServer();
        // Clearing the request log makes the counts start from this launch.
        TestSupport.requests.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(condition);
    }

    /** Lets real time pass while the main looper runs, as the playback thread needs. */
    private static void run(long millis) throws InterruptedException {
        // The condition turns true only once the wall clock passes end; e.g. run(800) keeps
        // polling for 800 ms.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * A finger pulling the list down well past the refresh distance, then lifting. The layout then
     * runs its spinner animation and calls the app's OnRefreshListener when it ends. Robolectric's
     * legacy graphics keep the window's drawing time at 0, so a view animation never ends by
     * itself: its start is moved back by its duration (public Animation API), and the next frame
     * ends it as a real frame would.
     */
    private static void pull(SwipeRefreshLayout refresh) {
        // Sends a down at 20 px, moves 16 ms apart down to 800 px, and an up at 120 ms, which is
        // far past the refresh distance.
        float x = refresh.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        float[] ys = {20, 40, 200, 400, 600, 800};
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        assertTrue("the pull starts refreshing", refresh.isRefreshing());
        for (int i = 0; i < refresh.getChildCount(); i++) {
            // Only the layout's ImageView child with an animation attached has its animation
            // changed.
            Animation spinner = refresh.getChildAt(i).getAnimation();
            if (refresh.getChildAt(i) instanceof ImageView && spinner != null) {
                // A start time of minus the duration minus 1 puts the elapsed time past the
                // duration on the next frame while drawing time is 0, e.g. -301 for a 300 ms
                // animation.
                spinner.setStartTime(-spinner.getDuration() - 1);
            }
        }
    }

    private static int count(String path) {
        int n = 0;
        for (String p : TestSupport.requests) {
            if (p.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Counts only ERROR entries under the 主页 tag whose message starts with prefix.
     */
    private static int failures(String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("主页")) {
            if (item.type == Log.ERROR && item.msg.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static String latestToast() {
        // Returns null when no toast has been shown, so comparisons with a text simply fail.
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The keys (1..17) sounded through SoundsPlayUtil's pool, in the order they sounded. */
    private static final class Sounds {
        /**
         * Key numbers (1..17) in the order this helper first saw their plays.
         */
        final List<Integer> played = new ArrayList<>();
        /**
         * Playbacks already copied into played for each key, indexed by key number minus 1.
         */
        private final int[] counts = new int[17];
        private final ShadowSoundPool pool = TestSupport.soundPool();

        /**
         * Appends one entry per new playback of each key, and plays found in the same poll go in
         * key order, e.g. two new plays of key 4 and one of key 13 add 4, 4, 13.
         */
        List<Integer> poll() {
            for (int i = 0; i < 17; i++) {
                int n = pool.getResourcePlaybacks(TestSupport.raw(i + 1)).size();
                for (; counts[i] < n; counts[i]++) {
                    played.add(i + 1);
                }
            }
            return played;
        }

        /** Gives the playback thread time to see a pause or stop (one step is 400 ms). */
        List<Integer> settle() throws InterruptedException {
            // 600 ms is more than one 400 ms step; poll() never returns null here, so the first
            // part only makes each check record the new plays.
            long end = System.currentTimeMillis() + 600;
            waitFor(() -> poll() != null && System.currentTimeMillis() >= end);
            return played;
        }
    }
}
