/*
 * ArrayList of Keyed elements whose object-based lookups return false or -1 at once for any
 * argument that is not Keyed, null included, without scanning the list.
 */
package io.leftclick.android.model.details;

import java.util.ArrayList;
import java.util.Collections;

public class KeyedArrayList<K,E extends Keyed<? extends K>> extends ArrayList<E> {

	// Lookup by key only works on the sorted subclass, which keeps the key list and comparator.
	public final E get(String name) {
		SortedKeyedArrayList list = (SortedKeyedArrayList) this;
		// binarySearch needs keyList sorted by comparator and lined up position for position with
		// this list, because the index it finds is used to read an element here; a miss gives a
		// negative index and so null.
		int index = Collections.binarySearch(list.keyList, name, list.comparator);

		return index >= 0 ? get(index) : null;
	}

	@Override
	public final boolean remove(Object o) {
		return o instanceof Keyed && super.remove(o);
	}

	@Override
	public final boolean contains(Object o) {
		return o instanceof Keyed && super.contains(o);
	}

	@Override
	public final int indexOf(Object o) {
		return o instanceof Keyed ? super.indexOf(o) : -1;
	}

	@Override
	public final int lastIndexOf(Object o) {
		return o instanceof Keyed ? super.lastIndexOf(o) : -1;
	}

	@Override
	public final int size() {
		return super.size();
	}
}
