package com.zalvidor.mlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** mlogd's settings and buffers, through MlogInterface. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final MlogInterface mlog = new MlogInterface();

    @Before
    public void setUp() throws Exception {
        MlogdProcess.reset();
        MlogdProcess.start("06.05");
    }

    @After
    public void tearDown() throws Exception {
        MlogdProcess.stop();
    }

    @Test
    public void paramsReadBackAsSetAndResetRestoresTheDefaults() {
        assertEquals("Success", mlog.SetBoolParam(mlog.PRM_PERSIST_MODE, true).getErr());
        assertEquals("Success", mlog.SetBoolParam(mlog.PRM_EXTRACT_TOMBSTONES_MODE, false).getErr());
        assertTrue(mlog.GetBoolParam(mlog.PRM_PERSIST_MODE).getbResult());
        assertFalse(mlog.GetBoolParam(mlog.PRM_EXTRACT_TOMBSTONES_MODE).getbResult());
        String root = MlogdProcess.home().resolve("sdcard").toString();
        assertEquals(root, mlog.GetStrParam(mlog.PRM_EXPORT_ROOT).getsResult());
        // The action extract root is the export root plus /mlog, for example home/sdcard becomes
        // home/sdcard/mlog.
        assertEquals(root + "/mlog", mlog.GetStrParam(mlog.PRM_ACT_EXTRACT_ROOT).getsResult());

        assertEquals("Success", mlog.ResetSettings().getErr());
        assertFalse(mlog.GetBoolParam(mlog.PRM_PERSIST_MODE).getbResult());
        assertTrue(mlog.GetBoolParam(mlog.PRM_EXTRACT_TOMBSTONES_MODE).getbResult());
    }

    @Test
    public void resetBuffersEmptiesTheLogs() throws Exception {
        MlogdProcess.put("logs", "main.log");
        assertEquals("Success", mlog.ResetBuffers().getErr());
        // Resetting the buffers deletes the files in the daemon's logs folder.
        assertFalse(Files.exists(MlogdProcess.home().resolve("logs/main.log")));
    }

    @Test
    public void aRefusedRequestCarriesItsDescriptionWhole() {
        MlogResult unknown = mlog.GetStrParam("no_such_param");
        assertEquals("Failure", unknown.getErr());
        assertEquals("Unknown parameter no_such_param", unknown.getErrDsc());
        // A refused string request returns the result "Unknown". MlogdProcess.start polls for that
        // same value while the daemon is not yet answering.
        assertEquals("Unknown", unknown.getsResult());
    }
}
