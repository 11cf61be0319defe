package com.sellelia.sleep;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's runner, but it also loads sun.bob.mcalendarview (the package of the calendar
 * stand-in that CalendarActivity imports) into the sandbox. Robolectric leaves every "sun." class
 * to the JVM's own class loader, where the calendar view would extend another View than the
 * sandbox's and fail to inflate.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final String CALENDAR_PACKAGE = "sun.bob.mcalendarview.";

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new CalendarConfiguration(super.createClassLoaderConfig(method));
    }

    private static final class CalendarConfiguration extends InstrumentationConfiguration {
        CalendarConfiguration(InstrumentationConfiguration config) {
            // The calendar package joins the instrumented ones, which also keeps this
            // configuration's sandbox apart from the plain runner's.
            super(config.classNameTranslations(), field(config, "interceptedMethods"),
                    withCalendar(field(config, "instrumentedPackages")), field(config, "instrumentedClasses"),
                    field(config, "classesToNotAcquire"), field(config, "packagesToNotAcquire"),
                    field(config, "classesToNotInstrument"), field(config, "packagesToNotInstrument"),
                    field(config, "classesToNotInstrumentRegex"));
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith(CALENDAR_PACKAGE) || super.shouldAcquire(name);
        }

        private static List<String> withCalendar(List<String> packages) {
            List<String> all = new ArrayList<>(packages);
            all.add(CALENDAR_PACKAGE);
            return all;
        }

        @SuppressWarnings("unchecked")
        private static <T> T field(InstrumentationConfiguration config, String name) {
            try {
                Field field = InstrumentationConfiguration.class.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(config);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
