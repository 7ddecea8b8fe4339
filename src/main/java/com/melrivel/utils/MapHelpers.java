/*
 * Static map utilities with no shared state: merging a keyed list into a map of lists, exchanging
 * the contents of two maps, finding a key by its value, and writing a map as YAML through
 * SnakeYAML. Each method works only on the arguments it is given, so they can be called in any
 * order.
 */
package com.melrivel.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Static map helpers.
 */
public class MapHelpers {

	/**
	 * Adds the entry's list to the map. When the map already has the key the entry's elements are
	 * appended to its list, otherwise the key gets a new list holding them, so the entry's own list
	 * is never shared with the map.
	 */
	public static <K, V> void addEntryToMap(Map<K, List<V>> map, Map.Entry<K, List<V>> entry) {
		// get returns null both for an absent key and for a key mapped to null, so either case
		// gets a fresh list here.
		List<V> list = map.get(entry.getKey());
		if (list == null) {
			list = new ArrayList<V>();
			map.put(entry.getKey(), list);
		}
		// The entry's list must not be null. An empty list adds nothing, but the key is still left
		// in the map with an empty list.
		list.addAll(entry.getValue());
	}

	/**
	 * Exchanges the contents of the two maps.
	 */
	public static <K, V> void swap(Map<K, V> map1, Map<K, V> map2) {
		// The copy of map1 must be taken first, because map1 is cleared before map2's entries are
		// put into it.
		Map<K, V> tmp = new HashMap<K, V>(map1);
		map1.clear();
		map1.putAll(map2);
		map2.clear();
		map2.putAll(tmp);
	}

	/**
	 * @return the first key mapped to a value equal to the given one, or null if there is none
	 */
	public static <K, V> K getKeyFromValue(Map<K, V> map, V value) {
		// When several keys share the value, the map's iteration order decides which one comes
		// back. For a HashMap that order is unspecified.
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * @return the map written as YAML, in the same style as the files the designer writes
	 */
	public static String makeStringFromYAMLMap(Map data) {
		DumperOptions options = new DumperOptions();
		options.setExplicitStart(false);
		options.setExplicitEnd(false);
		// With AUTO, SnakeYAML writes collections that hold only scalars in flow style and nested
		// ones in block style.
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);
		return new Yaml(options).dump(data);
	}
}
