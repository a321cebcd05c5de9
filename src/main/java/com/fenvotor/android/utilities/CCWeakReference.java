/*
 * A weak reference whose equality compares the referents with equals instead of the references.
 */
package com.fenvotor.android.utilities;

import java.lang.ref.WeakReference;

public class CCWeakReference<T> extends WeakReference<T> {
	public CCWeakReference(T object) {
		super(object);
	}

	@Override
	public boolean equals(Object o) {
		CCWeakReference<T> weakReference = (CCWeakReference<T>)o;
		return weakReference.get().equals(get());
	}
}
