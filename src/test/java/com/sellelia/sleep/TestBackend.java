package com.sellelia.sleep;

import com.sellelia.sleep.manage.Constant;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import standin.backend.BackendServer;

/**
 * The backend stand-in for tests, started once on the port of the setting sleep.server.url
 * (the pom's backend.port), which Constant.SERVER_URL reads. Every test runs with
 * SleepTestRunner, so all share one Robolectric sandbox and this one server.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(URI.create(Constant.SERVER_URL).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }
}
