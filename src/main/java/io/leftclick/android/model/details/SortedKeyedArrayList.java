package io.leftclick.android.model.details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keyed list kept in key order; keyList holds the keys index-aligned for lookup by key.
 */
public class SortedKeyedArrayList<K, E extends Keyed<? extends K>> extends KeyedArrayList<K, E> {

	final List<String> keyList = new ArrayList<>();
	final Comparator<String> comparator = Comparator.naturalOrder();

	@Override
	public boolean add(E e) {
		// binarySearch needs keyList sorted by comparator, which holds because every key is
		// inserted at its search point.
		int index = Collections.binarySearch(keyList, e.getKey(), comparator);
		if (index >= 0) {
			throw new IllegalArgumentException("Duplicate key: " + e.getKey());
		}
		// A miss returns -(slot)-1, so -index-1 is the slot: keys [a, c], adding b gives -2, slot
		// 1. Keys and elements go in at the same index to stay aligned.
		keyList.add(-index - 1, e.getKey());
		super.add(-index - 1, e);
		return true;
	}
}
