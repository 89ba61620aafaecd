/*
 * STAND-IN for the device's local sockets: Robolectric's LocalSocket creates no socket, so this
 * Robolectric shadow carries connect, the streams and close to a Unix domain socket on this
 * machine. A socket name maps to the file of that name in MLOGD_HOME (default <tmp>/mlogd), where
 * the mlogd stand-in (stubs/mlogd) listens.
 */
package com.zalvidor.stubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private SocketChannel channel;

    /** The folder that stands for the device's socket namespace. */
    public static String home() {
        String home = System.getenv("MLOGD_HOME");
        return home != null ? home : System.getProperty("java.io.tmpdir") + "/mlogd";
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        SocketChannel socket = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            socket.connect(UnixDomainSocketAddress.of(Paths.get(home(), endpoint.getName())));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        channel = socket;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) {
            throw new IOException("socket not created");
        }
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) {
            throw new IOException("socket not created");
        }
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
    }
}
