package com.sellelia.sleep.tools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background threads for work that must stay off the main thread.
 */
public class AppExecutors {
    private static final Executor NETWORK_IO = Executors.newFixedThreadPool(3);

    /**
     * For network reads and downloads.
     */
    public static Executor networkIO() {
        return NETWORK_IO;
    }
}
