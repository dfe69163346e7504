/*
 * Interface for elements that expose a String key, used for sorted lookup.
 */
package io.leftclick.android.model.details;

public interface Keyed<K> {

	public String getKey();
}
