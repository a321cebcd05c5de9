package com.fenvotor.android;

import org.koin.core.context.GlobalContext;

/**
 * The app's own FenvotorApplication for Robolectric (robolectric.properties): Robolectric creates the
 * application again for every test in one JVM, while Koin's global context outlives it, so the previous
 * test's Koin is stopped before the app starts its own.
 */
public class KoinResettingApplication extends FenvotorApplication {
    @Override
    public void onCreate() {
        // Done before super.onCreate, so Retrofit's Platform is loaded with the Dalvik name before
        // the app's own startup runs.
        mainThreadRetrofitCallbacks();
        GlobalContext.INSTANCE.stopKoin();
        super.onCreate();
    }

    /**
     * On a device Retrofit delivers enqueue() callbacks on the main thread (its Platform sees java.vm.name
     * "Dalvik"); on the JVM it would call back on OkHttp's threads. Its Platform is loaded once as on Android,
     * with the property put back before anything else (OkHttp) reads it.
     */
    private static void mainThreadRetrofitCallbacks() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true runs the class's static initialization now, while the property still
            // reads Dalvik.
            Class.forName("retrofit2.Platform", true, KoinResettingApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // In finally, so the real name is put back even when the class cannot be loaded.
            System.setProperty("java.vm.name", vm);
        }
    }
}
