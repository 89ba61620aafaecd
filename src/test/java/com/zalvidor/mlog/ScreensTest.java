package com.zalvidor.mlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import com.zalvidor.stubs.MlogHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The three tabs of the launcher Activity, clicked as a user would, against the mlogd stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * This is the root SettingsTest reads back as PRM_ACT_EXTRACT_ROOT: the daemon home's sdcard
     * plus /mlog.
     */
    private final Path export = MlogdProcess.home().resolve("sdcard/mlog");
    private MlogHost host;
    private ActivityController<MlogActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MlogdProcess.reset();
        host = new MlogHost(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        MlogdProcess.stop();
    }

    private void start(int tab) {
        controller = Robolectric.buildActivity(MlogActivity.class).setup();
        activity = controller.get();
        select(tab);
    }

    private void select(int tab) {
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(tab));
        // Without this idle the queued fragment transaction has not run, and findViewById would
        // still see the previous tab's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void eachTabShowsItsButtonsAndWhereLogsGo() throws Exception {
        MlogdProcess.start("06.05");
        start(0);
        assertEquals("Export logs", text(R.id.action1));
        assertEquals("Export tombstones and ANRs", text(R.id.action2));
        assertEquals("Export flash wear level", text(R.id.action3));
        assertEquals("Export all", text(R.id.action4));
        assertEquals("Android logs are exported to the " + export.resolve("android") + " Folder",
                text(R.id.android_tab_details_id));

        select(1);
        assertEquals("Start QXDM logging", text(R.id.action1));
        assertEquals("QXDM logs are exported to the " + export.resolve("modem")
                + " Folder\nChoose a filter when you start QXDM logging.", text(R.id.qxdm_tab_details_id));

        select(2);
        assertEquals("Logcat", text(R.id.logcat));
        assertEquals("Kernel", text(R.id.kernel));
        assertEquals("QXDM", text(R.id.qxdm));
    }

    @Test
    public void actionButtonsExportEachSourceAndAll() throws Exception {
        String[] sources = {"tombstones", "anr", "fwl"};
        // logs/mlogd.log is not put by this test, so its presence depends on the running daemon.
        String[] exported = {"logs/mlogd.log", "tombstones/tombstones.txt", "anr/anr.txt", "fwl/fwl.txt"};
        MlogdProcess.start("06.05");
        for (String source : sources) {
            MlogdProcess.put(source, source + ".txt");
        }
        start(0);
        click(R.id.action1);
        // The label changes to Processing... and the progress dialog shows at once on the click,
        // before any background work has run.
        assertEquals("Processing...", text(R.id.action1));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // These clicks come while the first export is still busy, so all three exports run
        // together.
        click(R.id.action2);
        click(R.id.action3);
        host.await(() -> text(R.id.action1).equals("Export logs") && text(R.id.action2).equals("Export tombstones and ANRs")
                && text(R.id.action3).equals("Export flash wear level"));
        // The progress dialog is dismissed only once every export has finished.
        assertFalse(progress.isShowing());
        for (String file : exported) {
            assertTrue(file, Files.exists(export.resolve("android/" + file)));
        }

        // Reset also deletes the first pass's exported files, so the Export all check cannot pass
        // on leftovers.
        MlogdProcess.reset();
        MlogdProcess.start("06.05");
        for (String source : sources) {
            MlogdProcess.put(source, source + ".txt");
        }
        click(R.id.action4);
        host.await(() -> text(R.id.action4).equals("Export all"));
        for (String file : exported) {
            assertTrue(file, Files.exists(export.resolve("android/" + file)));
        }
    }

    @Test
    public void exportWithTheDaemonDownToastsWhyAndShowsNoPath() throws Exception {
        start(0);
        assertEquals("", text(R.id.android_tab_details_id));
        click(R.id.action1);
        // Waits on the fragment's static flag because the label alone cannot tell a finished
        // export from one that never started.
        host.await(() -> !MlogActionFragment.fExtractingLogs);
        assertEquals("Export logs", text(R.id.action1));
        assertEquals("mlogd service in not responding", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qxdmStartsWithTheChosenFilterAndStopCopiesItsLogs() throws Exception {
        MlogdProcess.start("06.05");
        MlogdProcess.put("modem", "qxdm.bin");
        start(1);
        click(R.id.action1);
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog touchedOutside = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the filter dialog, as a touch outside it would, must start nothing, and the
        // next click must open a new dialog.
        touchedOutside.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.action1);
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != touchedOutside);
        AlertDialog filters = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is the GNSS filter: the toast names it and the daemon's modem/filter file then
        // holds "GNSS".
        shadowOf(filters).clickOnItem(2);
        host.await(() -> text(R.id.action1).equals("Stop QXDM logging") && !MlogQxdmFragment.fInProcess);
        assertEquals("GNSS messages will be collected", ShadowToast.getTextOfLatestToast());
        assertEquals("GNSS", Files.readString(MlogdProcess.home().resolve("modem/filter")));
        assertTrue(new MlogInterface().GetQxdmState().getbResult());

        click(R.id.action1);
        host.await(() -> text(R.id.action1).equals("Start QXDM logging") && !MlogQxdmFragment.fInProcess);
        assertFalse(new MlogInterface().GetQxdmState().getbResult());
        // Stopping QXDM logging copies the modem folder into the export's modem folder.
        assertTrue(Files.exists(export.resolve("modem/qxdm.bin")));

        click(R.id.action1);
        // ProgressDialog is itself an AlertDialog, so the wait skips it and takes the next filter
        // dialog.
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != filters
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        host.await(() -> text(R.id.action1).equals("Stop QXDM logging") && !MlogQxdmFragment.fInProcess);
        assertEquals("User Defined messages will be collected", ShadowToast.getTextOfLatestToast());
        // Choosing User Defined (item 8) starts logging but leaves the filter file at the GNSS
        // written earlier.
        assertEquals("GNSS", Files.readString(MlogdProcess.home().resolve("modem/filter")));
    }

    @Test
    public void qxdmWithTheDaemonDownToastsWhy() throws Exception {
        start(1);
        click(R.id.action1);
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("mlogd service in not responding", ShadowToast.getTextOfLatestToast());
        // With the daemon down the toast comes instead of the filter dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingTheScreenMidwayNeitherCrashesNorLocksTheButtons() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread so that background crashes fail the test. The
        // previous handler is restored in finally so other tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MlogdProcess.start("06.05");
            new MlogInterface().SetQxdmState(true);
            start(0);
            for (int id : new int[] {R.id.action1, R.id.action2, R.id.action3, R.id.action4}) {
                click(id);
            }
            // Destroys the activity while all four exports are still running.
            controller.pause().stop().destroy();
            // Each of the four static flags must clear even though its fragment is gone. Otherwise
            // the buttons would stay locked for the next activity.
            host.await(() -> !(MlogActionFragment.fExtractingLogs || MlogActionFragment.fExtractingTombsAndAnrs
                    || MlogActionFragment.fExtractingRecoveryAndResets || MlogActionFragment.fExtractingAllLogs));
            start(1);
            click(R.id.action1);
            controller.pause().stop().destroy();
            host.await(() -> !MlogQxdmFragment.fInProcess);
            assertEquals(List.of(), crashes);
            assertFalse(new MlogInterface().GetQxdmState().getbResult());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void logViewButtonsShowTheirLog() throws Exception {
        start(2);
        // Each row holds the title and the start of the text expected after the button in the same
        // position in buttons is clicked.
        String[][] logs = {{"LOGCAT LOG", "Logcat \n0 Logcat View"}, {"KERNEL LOG", "Kernel \n0 Kernel View"},
            {"QXDM LOG", "QXDM \n0 QXDM View"}};
        int[] buttons = {R.id.logcat, R.id.kernel, R.id.qxdm};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(logs[i][0], text(R.id.logViewTitle));
            assertTrue(text(R.id.logView).startsWith(logs[i][1]));
        }
    }
}
