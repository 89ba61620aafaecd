package com.zalvidor.mlog;

import com.zalvidor.stubs.ShadowLocalSocket;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/** Test helper: the mlogd stand-in started directly, on a clean MLOGD_HOME. */
final class MlogdProcess {
    private MlogdProcess() {
    }

    static Path home() {
        return Paths.get(ShadowLocalSocket.home());
    }

    /** Stops a daemon that answers and empties MLOGD_HOME. */
    static void reset() throws Exception {
        stop();
        if (Files.exists(home())) {
            try (Stream<Path> files = Files.walk(home())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Stops a daemon that answers and waits until it has closed and removed its socket. */
    static void stop() throws InterruptedException {
        if (new MlogInterface().TerminateMlogd().getErr().equals("Success")) {
            while (Files.exists(home().resolve("mlog-socket"))) {
                Thread.sleep(50);
            }
        }
    }

    /** Starts stubs/mlogd reporting the given version and waits until it answers. */
    static Process start(String version) throws Exception {
        ProcessBuilder builder = new ProcessBuilder("stubs/mlogd", "MLOG")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT);
        builder.environment().put("MLOGD_VERSION", version);
        Process process = builder.start();
        long end = System.currentTimeMillis() + 30000;
        while (new MlogInterface().GetSrvVersion().getsResult().equals("Unknown")) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("mlogd stand-in did not start");
            }
            Thread.sleep(100);
        }
        return process;
    }

    /** Writes a file into one of the daemon's source folders (logs, tombstones, ...). */
    static void put(String source, String name) throws IOException {
        Files.createDirectories(home().resolve(source));
        Files.writeString(home().resolve(source).resolve(name), source + " data\n");
    }
}
