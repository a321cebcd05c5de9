/*
 * Wraps a CCUtils callback together with a dispatch code, so it can be handed anywhere a plain
 * Runnable is expected.
 */
package com.fenvotor.android.utilities;

public final class RunOnThreadRunnable implements Runnable {
    public final int callbackType;
    public final CCUtils.RunOnThreadCallback callback;

    public RunOnThreadRunnable(CCUtils.RunOnThreadCallback callback, int callbackType) {
        this.callbackType = callbackType;
        this.callback = callback;
    }

    // Dispatches the callback to the CCUtils helper selected by callbackType.
    @Override
    public final void run() {
        switch (this.callbackType) {
            case 0:
                CCUtils.runCallbackOnUi(this.callback);
                return;
            case 1:
                CCUtils.runCallbackOnBackground(this.callback);
                return;
            // Any code other than 0 (UI) and 1 (background) runs the callback on the calling
            // thread.
            default:
                CCUtils.runCallbackOnCurrentThread(this.callback);
                return;
        }
    }
}
