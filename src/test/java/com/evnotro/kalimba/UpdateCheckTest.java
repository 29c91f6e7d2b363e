/*
 * Tests the app's update check against the stub server, run by MainActivity at startup and by
 * SettingActivity's update row. The version file comes either from stubs/server or, through
 * serveVersion, from TestSupport.extra, with kalimba.update_url pointing at it. setUp saves that
 * property and tearDown restores it and clears extra, so one test's version file does not reach
 * the next. Dialogs are found by their lines of text: waitForDialog waits for one that is showing,
 * while shownDialogEver also accepts dialogs that have since closed. The cases covered are a
 * normal offer through download and install permission, a forced update's exit, an older version,
 * no network with a saved forced update, and cancel from settings.
 */
package com.evnotro.kalimba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnotro.kalimba.ui.MainActivity;
import com.evnotro.kalimba.ui.SettingActivity;
import com.evnotro.kalimba.utils.Constants;
import com.evnotro.kalimba.utils.PreferencesUtils;
import com.vector.update_app.UpdateAppBean;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The update check (issue #6), started from the main screen and from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Title of the offer dialog for version 1.1.0, the version both the stub file and
     * serveVersion("1.1.0", …) offer.
     */
    private static final String TITLE = "是否升级到1.1.0版本？";
    /**
     * The property's value before the test, or null if it was unset.
     */
    private String updateUrl;

    @Before
    public void setUp() throws Exception {
        updateUrl = System.getProperty("kalimba.update_url");
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // A null value means the property was absent before the test, so it is cleared rather than
        // set.
        if (updateUrl == null) {
            System.clearProperty("kalimba.update_url");
        } else {
            System.setProperty("kalimba.update_url", updateUrl);
        }
        TestSupport.extra.clear();
    }

    /** Points the update check at a version file offering newVersion. */
    private static void serveVersion(String newVersion, boolean constraint) {
        // The version and the constraint both go into the path, e.g. "/version-1.1.0-true.txt", so
        // each variant has its own entry.
        String path = "/version-" + newVersion + "-" + constraint + ".txt";
        // The constraint is written as a bare JSON boolean, not a string.
        String json = "{\"update\":\"Yes\",\"new_version\":\"" + newVersion + "\",\"apk_file_url\":\""
                + Constants.BASE_URL + "apk/kalimba-" + newVersion + ".apk\",\"update_log\":\"log\","
                + "\"target_size\":\"1M\",\"constraint\":" + constraint + "}";
        TestSupport.extra.put(path, json.getBytes(StandardCharsets.UTF_8));
        // BASE_URL is followed directly by a relative path, as in the apk URL above, so the
        // leading slash is dropped.
        System.setProperty("kalimba.update_url", Constants.BASE_URL + path.substring(1));
    }

    /** A dialog shown at some time with a line reading text. */
    private static Dialog shownDialogEver(String text) {
        // Unlike TestSupport.shownDialog, there is no isShowing check, so a dialog dismissed after
        // use, such as the download progress dialog, is still found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (TestSupport.texts(dialog).contains("\n" + text + "\n")) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog showed " + text);
    }

    private static AlertDialog waitForDialog(String title) throws InterruptedException {
        TestSupport.waitFor(() -> TestSupport.shownDialog(title) != null);
        // The dialog is looked up again after the wait and cast; a title found on a dialog that is
        // not an AlertDialog fails here.
        return (AlertDialog) TestSupport.shownDialog(title);
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void newerVersionShowsSizeAndLog_updateDownloadsWithProgressThenInstalls() throws Exception {
        // Constants.BASE_PATH keeps the external storage of the test that first loaded it; the
        // file provider shares files under the current one, so they are made the same as on a device
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.BASE_PATH).getParent());
        // No serveVersion here, so the check reads the stub server's own version file, which gives
        // the 3.2M size and the log asserted below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = waitForDialog(TITLE);
        assertTrue(TestSupport.texts(dialog).contains("\n新版本大小：3.2M\n\n1. 新增在线乐谱\n2. 修复已知问题\n"));
        assertEquals("更新", button(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("取消", button(dialog, DialogInterface.BUTTON_NEGATIVE));

        // Tapping update downloads the apk; the install rationale shows only once the download has
        // finished.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // by default the app may not install packages: the InstallRationale dialog asks first
        AlertDialog rationale = waitForDialog("提示");
        assertFalse(dialog.isShowing());
        // The download lands under BASE_PATH in a folder named after the version, and must match
        // the served file byte for byte.
        File apk = new File(Constants.BASE_PATH + "1.1.0/kalimba-1.1.0.apk");
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/apk/kalimba-1.1.0.apk"));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        ProgressDialog progress = (ProgressDialog) shownDialogEver("下载进度");
        // The progress dialog reached 100 and was closed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        // The empty body discards every intent started so far, so the next one read must come from
        // the rationale's button.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's permission request
        }
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        // the user allows installing from this app in the settings the bridge opens, and comes back
        ActivityController<BridgeActivity> settings = Robolectric.buildActivity(BridgeActivity.class, bridge).setup();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Intent settingsIntent = shadowOf(settings.get()).getNextStartedActivity();
        shadowOf(settings.get()).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent carries the apk MIME type and a content URI rather than a file path.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the downloaded file, shared through AndPermission's file provider
        assertEquals("content://com.evnotro.kalimba.file.path.share/external_path/SimpleKalimba/1.1.0/kalimba-1.1.0.apk",
                install.getData().toString());
    }

    @Test
    public void forcedUpdateOffersExitWhichClosesTheApp() throws Exception {
        // A forced update turns the negative button into exit.
        serveVersion("1.1.0", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = waitForDialog(TITLE);
        assertEquals("更新", button(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("退出", button(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks already due on the main looper, so the finish call takes effect.
        TestSupport.advance(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderVersionShowsNoDialog() throws Exception {
        // An older version than the app's own should not offer an update.
        serveVersion("0.9.9", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferencesUtils preferences = PreferencesUtils.getInstance(activity);
        // the version file is parsed and saved, then compared in the same step
        TestSupport.waitFor(() -> preferences.getUpdateBean() != null);
        assertEquals("0.9.9", preferences.getUpdateBean().getNewVersion());
        // Leaves 100 ms in which any wrongly shown offer dialog would appear.
        TestSupport.advance(100);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is showing and contains the offer's prefix counts as a failure.
            assertFalse(dialog.isShowing() && TestSupport.texts(dialog).contains("是否升级到"));
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noNetworkWithSavedForcedUpdateToastsAndClosesAfterTwoSeconds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A saved forced-update bean is what drives the toast and the exit when there is no
        // network.
        PreferencesUtils.getInstance(app).saveUpdateBean(new UpdateAppBean().setUpdate("Yes")
                .setNewVersion("1.1.0").setConstraint(true));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.update_notice), ShadowToast.getTextOfLatestToast());
        // The close is timed at 2 s: not yet finishing at 1900 ms, finishing once 2000 ms have
        // passed.
        TestSupport.advance(1900);
        assertFalse(activity.isFinishing());
        TestSupport.advance(100);
        assertTrue(activity.isFinishing());
        // no update check ran: its progress dialog never showed
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any dialog ever shown is checked, so even a loading dialog that opened and closed
            // would fail the test.
            assertFalse(TestSupport.texts(dialog).contains("\n加载中\n"));
        }
    }

    @Test
    public void settingsUpdateRowRunsTheCheck_cancelCloses() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the update row starts the same check and brings up the same offer dialog.
        activity.findViewById(R.id.rela_update).performClick();
        AlertDialog dialog = waitForDialog(TITLE);
        assertTrue(TestSupport.texts(dialog).contains("新版本大小：3.2M"));
        // Cancel only closes the dialog; the settings screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.advance(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
