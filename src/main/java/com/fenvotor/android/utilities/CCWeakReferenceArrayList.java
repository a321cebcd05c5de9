/*
 * Keeps objects weakly: each entry is stored in the underlying list as a CCWeakReference, and get
 * unwraps it, returning null once the object is collected. Lookups through indexOf remove
 * collected entries, so contains, add and remove can shrink the list as a side effect. Duplicates
 * are rejected by comparing referents with equals.
 */
package com.fenvotor.android.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CCWeakReferenceArrayList extends ArrayList<Object> {

	public interface enumerateBlock {
		boolean enumerate(Object value, int index);
	}

	private boolean containsNullPtrs() {
		boolean containsNullPtrs = false;
		for (int i = 0; i < size(); i++) {
			if (get(i) == null) {
				containsNullPtrs = true;
				break;
			}
		}

		return containsNullPtrs;
	}

	private void deleteFirstNullPtr() {
		for (int i = 0; i < size(); i++) {
			if (get(i) == null) {
				remove(i);
				break;
			}
		}
	}

	@Override
	public boolean add(Object object) {
		boolean added = false;

		// contains may first remove collected entries, so size() can drop during an add.
		if (!contains(object)) {
			added = super.add(new CCWeakReference<Object>(object));
		}

		return added;
	}

	@Override
	public boolean addAll(Collection<? extends Object> list) {
		// Objects already present are skipped and do not make the result false.
		boolean addedAll = true;
		for (Object o: list) {
			if (!contains(o)) {
				boolean added = super.add(new CCWeakReference<Object>(o));
				if (!added || !addedAll) {
					addedAll = false;
				}
			}
		}

		return addedAll;
	}

	@Override
	public boolean contains(Object value) {
		boolean contains = indexOf(value) >= 0;
		return contains;
	}

	public void enumerateObjectsUsingBlock(CCWeakReferenceArrayList.enumerateBlock block) {
		for (int i = 0; i < size(); i++) {
			// Collected entries are skipped, and enumeration stops at the first entry for which
			// the block returns false.
			if (get(i) == null || block.enumerate(get(i), i)) {
				continue;
			}
			break;
		}
	}

	@Override
	public Object get(int index) {
		Object actual = null;
		// An index at or past the end returns null instead of throwing, the same as a collected
		// entry.
		if (index < size()) {
			CCWeakReference<Object> weakReference = (CCWeakReference<Object>) super.get(index);
			actual = weakReference.get();
		}

		return actual;
	}

	public List<Object> getAll() {
		List<Object> allObjects = new ArrayList<>();

		Object object;
		for (int i = 0; i < size(); i++) {
			// Reads the stored wrapper directly, so collected entries are left out of the returned
			// list without being removed.
			CCWeakReference<Object> weakReference = (CCWeakReference<Object>)super.get(i);
			object = weakReference.get();
			if(object != null){
				allObjects.add(object);
			}
		}
		return allObjects;
	}

	@Override
	public int indexOf(Object object) {
		int indexOf = -1;

		boolean foundNullPtr = false;
		for (int i = 0; i < size(); i++) {
			Object obj = get(i);
			if (obj != null) {
				if (obj.equals(object)) {
					indexOf = i;
					break;
				}
			} else {
				foundNullPtr = true;
			}
		}

		// do we need list maintance
		if (foundNullPtr) {
			// Removes every collected entry, one per pass, so the indexes of later entries shift
			// down.
			while (containsNullPtrs()) {
				deleteFirstNullPtr();
			}
			if (indexOf >= 0) {
				// The match found before the removals may have moved, so the search runs again on
				// the compacted list.
				indexOf = indexOf(object);
			}
		}

		return indexOf;
	}

	@Override
	public boolean remove(Object object) {
		boolean removed = false;
		// indexOf purges cleared entries and returns the index in the purged list.
		int indexOf = indexOf(object);
		// Taken after indexOf has removed collected entries, so the index and the size refer to
		// the same list.
		int size = super.size();
		if (indexOf >= 0 && indexOf < size) {
			CCWeakReference<Object> weakReference = (CCWeakReference<Object>)super.remove(indexOf);
			removed = weakReference != null;
		}
		return removed;
	}

}
