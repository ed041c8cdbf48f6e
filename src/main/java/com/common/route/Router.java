/*
 * Maps each provider interface to an implementation class name, builds that class by reflection on
 * the first request and caches the instance for every later call.
 */
package com.common.route;

import com.common.route.appwidget.AppWidgetProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.task.TaskProvider;

import java.util.HashMap;
import java.util.Map;

/** Hands each provider interface its implementation, made once by class name. */
public class Router {
    /**
     * Class names are fixed in the static block; a type that is not listed has no entry.
     */
    private static final Map<Class<?>, String> IMPLS = new HashMap<>();
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    static {
        IMPLS.put(AppWidgetProvider.class, "app.provider.AppWidgetProviderImp");
        IMPLS.put(ShareProvider.class, "app.provider.ShareProviderImp");
        IMPLS.put(SensitiveWordProvider.class, "app.provider.SensitiveWordProviderImp");
        IMPLS.put(TaskProvider.class, "com.common.tasks.manager.TaskProviderImpl");
    }

    /**
     * Synchronized, so two first requests for a type create only one instance.
     */
    public static synchronized <T> T getProvider(Class<T> type) {
        Object impl = instances.get(type);
        if (impl == null) {
            try {
                // An unlisted type gives Class.forName(null), whose NullPointerException is caught
                // with the reflection failures and rethrown as IllegalStateException; the class
                // needs a no-argument constructor.
                impl = Class.forName(IMPLS.get(type)).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalStateException("no provider for " + type.getName(), e);
            }
            instances.put(type, impl);
        }
        // cast throws ClassCastException if the named class does not implement the type.
        return type.cast(impl);
    }
}
