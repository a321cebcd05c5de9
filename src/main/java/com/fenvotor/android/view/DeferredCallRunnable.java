/*
 * Defers one of three calls until run() executes, and the mode chooses which. Mode 0 scrolls a
 * ListView to a position through CCModalSearchView. Mode 1 scrolls to a centered selection through
 * CCModalSearchViewKt. Any other mode treats the target as a FontCallback and reports a retrieval
 * failure, passing position as the reason code.
 */
package com.fenvotor.android.view;

import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

public final class DeferredCallRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final int position;

    public DeferredCallRunnable(Object target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int position = this.position;
        Object target = this.target;
        // target must match the type that mode expects, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                CCModalSearchView.scrollListToPosition((ListView) target, position);
                return;
            case 1:
                CCModalSearchViewKt.scrollToCenteredSelection((ListView) target, position);
                return;
            default:
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(position);
                return;
        }
    }
}
