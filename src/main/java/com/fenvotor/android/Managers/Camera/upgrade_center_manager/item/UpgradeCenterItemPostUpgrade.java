/*
 * Base for a step run after an upgrade: subclasses supply the busy state, the texts and the button
 * handling. start stores the listener before calling onStart, so subclass code can report updates
 * through it.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.item;

import java.lang.ref.WeakReference;

public abstract class UpgradeCenterItemPostUpgrade {
    /**
     * The weak reference does not keep the item reachable, so get() may return null.
     */
    public final WeakReference< UpgradeCenterItem > itemRef;

    public UpgradeCenterItemPostUpgrade(UpgradeCenterItem item) {
        itemRef = new WeakReference< UpgradeCenterItem >(item);
    }

    public abstract boolean busy();
    public abstract String text();
    public abstract String buttonText();
    public abstract void buttonPressed();

    public Listener listener;
    public abstract void onStart();
    public void start(Listener listener) {
        this.listener = listener;
        onStart();
    }

    public interface Listener {
        void onUpdate(UpgradeCenterItemPostUpgrade upgrade, UpgradeCenterItem item);
    }
}
