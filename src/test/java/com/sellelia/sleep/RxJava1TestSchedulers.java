package com.sellelia.sleep;

import rx.Scheduler;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

/**
 * RxJava 1's own schedulers ask the system class loader for android.os.Build, and under
 * Robolectric that loader holds only the uninstrumented android-all, whose Build can't initialize.
 * The pom's surefire settings name this hook, so RxJava 1 never builds them in tests; the app's
 * only RxJava 1 chain, ToolUtil.throttleClick, reads just the computation scheduler's clock.
 */
public class RxJava1TestSchedulers extends RxJavaSchedulersHook {
    @Override
    public Scheduler getComputationScheduler() {
        return Schedulers.immediate();
    }

    @Override
    public Scheduler getIOScheduler() {
        return Schedulers.immediate();
    }

    @Override
    public Scheduler getNewThreadScheduler() {
        return Schedulers.immediate();
    }
}
