// Stand-in for AndroidVideoCache's logger switch (com.danikula:videocache), which no registry serves.
package com.danikula.videocache;

public final class Logger {
    private static volatile boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
