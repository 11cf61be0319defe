package com.sellelia.sleep;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.ArrayList;

/**
 * Robolectric's runner, except that the sandbox also loads the mCalendarView stand-in
 * (sun.bob.mcalendarview). Robolectric leaves every sun.* class to the JVM's own class loader,
 * where ExpCalendarView would extend a View other than the sandbox's. Tests that reach
 * CalendarActivity run with this runner.
 */
public class SleepTestRunner extends RobolectricTestRunner {

    public SleepTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The package also joins the instrumented ones, so that this configuration differs from the
        // plain runner's and never shares its cached sandbox.
        ArrayList<String> instrumentedPackages = new ArrayList<>(b.instrumentedPackages);
        instrumentedPackages.add("sun.bob.mcalendarview.");
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                instrumentedPackages, new ArrayList<>(b.instrumentedClasses),
                b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("sun.bob.mcalendarview.") || super.shouldAcquire(name);
            }
        };
    }
}
