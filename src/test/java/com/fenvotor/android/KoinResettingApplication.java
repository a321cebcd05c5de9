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
        GlobalContext.INSTANCE.stopKoin();
        super.onCreate();
    }
}
