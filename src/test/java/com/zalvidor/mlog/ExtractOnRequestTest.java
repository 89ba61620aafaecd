/*
 * Checks the request/response broadcast pair another app uses to get the logs. A request carries a
 * target path. The app copies the daemon's logs there and broadcasts a response with a result, a
 * description and the path. setUp registers a receiver that collects every response in arrival
 * order. responses(count) drives MlogHost until that many have arrived and flattens each one into
 * "result description".
 */
package com.zalvidor.mlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvidor.stubs.MlogHost;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app's broadcast asks for the logs in a path and is answered by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ExtractOnRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The output folder lies under the daemon's home, so MlogdProcess.reset wipes it between
     * tests.
     */
    private final String out = MlogdProcess.home().resolve("out").toString();
    private final List<Intent> responses = new ArrayList<>();
    private MlogHost host;

    @Before
    public void setUp() throws Exception {
        MlogdProcess.reset();
        host = new MlogHost(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                responses.add(intent);
            }
        }, new IntentFilter(app.getString(R.string.LOGS_RESPONSE_INTENT)));
    }

    @After
    public void tearDown() throws Exception {
        MlogdProcess.stop();
    }

    private void request(String path) {
        app.sendBroadcast(new Intent(app.getString(R.string.LOGS_REQUEST_INTENT))
                .putExtra(app.getString(R.string.EXTRA_INTENT_LOGSPATH), path));
    }

    /** The responses' result and description, once count of them have come. */
    private List<String> responses(int count) throws InterruptedException {
        // The size must equal count exactly, so an extra response arriving before the check would
        // make await time out.
        host.await(() -> responses.size() == count);
        return responses.stream()
                .map(i -> i.getStringExtra(app.getString(R.string.EXTRA_INTENT_RESULT)) + " "
                        + i.getStringExtra(app.getString(R.string.EXTRA_INTENT_RESULTDESCRIPTION)))
                .collect(Collectors.toList());
    }

    @Test
    public void requestPutsTheLogsInThePathAndAnswersSuccess() throws Exception {
        MlogdProcess.start("06.05");
        MlogdProcess.put("logs", "main.log");
        request(out);
        // Result and description are both "Success" on success.
        assertEquals(List.of("Success Success"), responses(1));
        assertEquals(out, responses.get(0).getStringExtra(app.getString(R.string.EXTRA_INTENT_LOGSPATH)));
        assertTrue(Files.exists(MlogdProcess.home().resolve("out/main.log")));
    }

    @Test
    public void aSecondRequestWhileOneRunsIsAnsweredBusy() throws Exception {
        MlogdProcess.start("06.05");
        request(out);
        request(out);
        // Both requests are sent before await runs any service, so the second arrives while the
        // first is still working. Its Busy answer is listed first because the first request
        // answers only once its copy is done.
        assertEquals(List.of("Failure Busy", "Success Success"), responses(2));
    }

    @Test
    public void failuresAreAnsweredWithTheirDescription() throws Exception {
        request(null);
        request(out);
        // The null path is refused before the daemon is asked. No daemon was started in this test,
        // so the valid path fails with the not-responding description.
        assertEquals(List.of("Failure Invalid path", "Failure mlogd service in not responding"), responses(2));
        // the system restarts a sticky service, killed midway, with no intent
        Robolectric.buildService(MlogExtractService.class).create().get().onStartCommand(null, 0, 2);
        // A null intent carries no path, so it is answered like request(null) and becomes the
        // third response.
        assertEquals("Failure Invalid path", responses(3).get(2));
    }
}
