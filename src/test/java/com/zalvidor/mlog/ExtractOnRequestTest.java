package com.zalvidor.mlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtractOnRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestStartsExtractServiceWithThePath() {
        app.sendBroadcast(new Intent(app.getString(R.string.LOGS_REQUEST_INTENT))
                .putExtra(app.getString(R.string.EXTRA_INTENT_LOGSPATH), "/sdcard/out"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MlogExtractService.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/out", started.getStringExtra(app.getString(R.string.EXTRA_INTENT_LOGSPATH)));
    }
}
