/*
 * Checks the jobs only a TC55 product runs. Boot schedules flash wear level monitoring with an
 * alarm and keeps its period in the MlogFWL SharedPreferences. On this product the third action
 * button exports resets and recovery as well as the flash wear level. setUp sets the product
 * before anything else runs, then wipes the daemon home and builds the MlogHost.
 */
package com.zalvidor.mlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.zalvidor.stubs.MlogHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

/** The jobs that run only on the TC55 (MlogCommon.PRODUCT is read once, so they have their own class). */
@RunWith(RobolectricTestRunner.class)
public class Tc55Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private MlogHost host;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setProduct("TC55");
        MlogdProcess.reset();
        host = new MlogHost(app);
    }

    @After
    public void tearDown() throws Exception {
        MlogdProcess.stop();
    }

    @Test
    public void bootMonitorsFlashWearLevelFirstAfter10sThenEvery43200s() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.await(() -> new MlogInterface().GetSrvVersion().getsResult().equals("06.05"));
        SharedPreferences prefs = app.getSharedPreferences("MlogFWL", Context.MODE_PRIVATE);
        // The first period is stored in seconds: 10, which the alarm holds as 10 × 1000 = 10000
        // ms.
        assertEquals(10, prefs.getInt("mlogFlashHealthMonitoringTime", 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // ELAPSED_REALTIME counts time since boot and does not wake the device.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(10000, alarm.interval);

        // Fires the alarm's PendingIntent by hand. await then runs the service it starts until the
        // monitor log appears.
        alarm.operation.send();
        Path monitor = MlogdProcess.home().resolve("fwl/fwl_monitor.log");
        host.await(() -> Files.exists(monitor));

        assertTrue(Files.readString(monitor).contains("(first)"));
        // After the first run the period becomes 43200 s, or twelve hours, and the rescheduled
        // alarm holds 43200 × 1000 = 43200000 ms.
        assertEquals(43200, prefs.getInt("mlogFlashHealthMonitoringTime", 0));
        assertEquals(43200000, alarms.getNextScheduledAlarm().interval);
    }

    @Test
    public void action3ExportsFlashWearLevelResetsAndRecovery() throws Exception {
        MlogdProcess.start("06.05");
        for (String source : new String[] {"reset", "recovery", "fwl"}) {
            MlogdProcess.put(source, source + ".txt");
        }
        Button action3 = Robolectric.buildActivity(MlogActivity.class).setup().get().findViewById(R.id.action3);
        // On other products this button reads Export flash wear level, as ScreensTest shows.
        assertEquals("Export FWL, resets and recovery", action3.getText().toString());

        action3.performClick();
        assertEquals("Processing...", action3.getText().toString());
        host.await(() -> action3.getText().toString().equals("Export FWL, resets and recovery"));

        for (String source : new String[] {"reset", "recovery", "fwl"}) {
            // Each source's file lands in its own folder under sdcard/mlog/android.
            assertTrue(Files.exists(MlogdProcess.home().resolve("sdcard/mlog/android/" + source + "/" + source + ".txt")));
        }
    }
}
