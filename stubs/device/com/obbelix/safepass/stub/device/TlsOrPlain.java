// A stand-in for the gate device, for runs and tests on this machine: the port of a face_tst gate,
// which takes TLS and plain HTTP alike.
package com.obbelix.safepass.stub.device;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Tells each connection's kind by its first byte (device-api.md §1.1): 0x16 starts a TLS handshake
 * and goes on to the gate's HTTPS server, any other byte to its plain HTTP server. Both servers
 * listen behind, on ports of their own; the bytes pass both ways unchanged.
 */
class TlsOrPlain {
    private static final int TLS_HANDSHAKE = 0x16;

    private final ServerSocket listener;
    private final InetSocketAddress tlsBehind;
    private final InetSocketAddress plainBehind;
    private final ExecutorService executor;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    TlsOrPlain(InetSocketAddress at, InetSocketAddress tlsBehind, InetSocketAddress plainBehind, ExecutorService executor)
            throws IOException {
        this.tlsBehind = tlsBehind;
        this.plainBehind = plainBehind;
        this.executor = executor;
        listener = new ServerSocket();
        try {
            listener.setReuseAddress(true);
            listener.bind(at, 50);
        } catch (IOException e) {
            listener.close();
            throw e;
        }
        executor.execute(this::accept);
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                client.setTcpNoDelay(true);
                open.add(client);
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Passes one connection's bytes both ways until either side closes. */
    private void serve(Socket client) {
        Socket server = null;
        try {
            int first = client.getInputStream().read();
            if (first < 0) {
                return;
            }
            InetSocketAddress behind = first == TLS_HANDSHAKE ? tlsBehind : plainBehind;
            Socket to = new Socket(behind.getAddress(), behind.getPort());
            server = to;
            open.add(to);
            to.setTcpNoDelay(true);
            to.getOutputStream().write(first);
            executor.execute(() -> {
                try {
                    to.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException ignored) {
                    // The client went away first.
                } finally {
                    close(client);
                }
            });
            client.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // Either side went away: the connection ends.
        } finally {
            for (Socket s : new Socket[]{client, server}) {
                if (s != null) {
                    close(s);
                    open.remove(s);
                }
            }
        }
    }

    /** Stops taking connections and ends the open ones. */
    void close() {
        close(listener);
        for (Socket s : open) {
            close(s);
        }
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
