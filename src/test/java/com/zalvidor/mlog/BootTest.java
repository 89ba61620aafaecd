/*
 * Checks what a BOOT_COMPLETED broadcast does with mlogd. It installs the executable into the
 * app's data directory and starts it, and a running daemon of another version is replaced. setUp
 * stops any daemon, wipes its home and builds an MlogHost to run the services the broadcast
 * starts. tearDown stops the daemon so the next reset begins from no socket.
 */
package com.zalvidor.mlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zalvidor.stubs.MlogHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MlogHost host;

    @Before
    public void setUp() throws Exception {
        MlogdProcess.reset();
        host = new MlogHost(app);
    }

    @After
    public void tearDown() throws Exception {
        MlogdProcess.stop();
    }

    private void bootAndAwaitMlogd() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Waiting for version 06.05 specifically, rather than any answer, keeps the test from
        // passing on the old 06.04 daemon.
        host.await(() -> new MlogInterface().GetSrvVersion().getsResult().equals("06.05"));
    }

    @Test
    public void bootInstallsMlogdFromTheAssetAndStartsIt() throws Exception {
        bootAndAwaitMlogd();

        File mlogd = new File(MlogUtils.getDataDir(app), "mlogd");
        assertTrue(mlogd.canExecute());
        // The installed executable must not be writable by other users.
        assertFalse(Files.getPosixFilePermissions(mlogd.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertTrue(new MlogUtils().IsMlogdInstalled(false, false));
    }

    @Test
    public void bootReplacesAnIncompatibleMlogd() throws Exception {
        Process old = MlogdProcess.start("06.04");
        // A daemon that answers with another version counts as not installed.
        assertFalse(new MlogUtils().IsMlogdInstalled(false, false));

        bootAndAwaitMlogd();

        // The old process must exit within five seconds, which shows boot replaced it rather than
        // running a second daemon.
        assertTrue(old.waitFor(5, TimeUnit.SECONDS));
        assertEquals("06.05", new MlogInterface().GetSrvVersion().getsResult());
    }
}
