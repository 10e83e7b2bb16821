package cn.com.sellato.utilities;

import java.util.LinkedHashMap;

/**
 * The map of the backup file: entries keep the order they were put in, and a null value (a
 * setting that is not in the file) is left out instead of being written as "null".
 */
public class MyMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	@Override
	public V put(K key, V value) {
		// Putting null removes any earlier entry and returns its value, so put never leaves a key
		// mapped to null.
		return value == null ? remove(key) : super.put(key, value);
	}
}
