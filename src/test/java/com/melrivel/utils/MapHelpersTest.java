/*
 * Checks MapHelpers: merging list values under one key, swapping the contents of two maps, looking
 * a key up by its value, and writing a map as YAML text that SnakeYAML reads back as an equal map.
 */
package com.melrivel.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class MapHelpersTest {

	@Test
	void addEntryMergesListsWithoutSharingThem() {
		Map<String, List<String>> map = new HashMap<>();
		// The first list is mutable, so a merge that appended into it in place would show up in
		// the last assertion.
		List<String> first = new ArrayList<>(Arrays.asList("a"));
		MapHelpers.addEntryToMap(map, new AbstractMap.SimpleEntry<>("PEM-1", first));
		// Arrays.asList gives a fixed-size list, so the merge cannot be growing the second list
		// either.
		MapHelpers.addEntryToMap(map, new AbstractMap.SimpleEntry<>("PEM-1", Arrays.asList("b", "c")));

		assertEquals(Arrays.asList("a", "b", "c"), map.get("PEM-1"));
		// The caller's list is left as it was, so the map holds its own merged list.
		assertEquals(Arrays.asList("a"), first);
	}

	@Test
	void swapExchangesContents() {
		Map<String, Integer> green = new HashMap<>();
		Map<String, Integer> red = new HashMap<>();
		green.put("g", 1);
		red.put("r", 2);

		// Both maps stay the same objects; only their entries change places.
		MapHelpers.swap(green, red);

		assertEquals(Integer.valueOf(2), green.get("r"));
		assertEquals(1, green.size());
		assertEquals(Integer.valueOf(1), red.get("g"));
		assertEquals(1, red.size());
	}

	@Test
	void keyIsFoundFromItsValue() {
		Map<String, String> gauges = new LinkedHashMap<>();
		gauges.put("16 ga", "0.0598");
		gauges.put("14 ga", "0.0747");

		assertEquals("14 ga", MapHelpers.getKeyFromValue(gauges, "0.0747"));
		// A value that no key maps to gives null.
		assertNull(MapHelpers.getKeyFromValue(gauges, "0.1"));
	}

	@Test
	void yamlStringReadsBackAsTheSameMap() {
		Map<String, Object> inner = new LinkedHashMap<>();
		inner.put("name", "Box");
		// A double and a list of doubles nested under a key make the round trip fail if any value
		// came back as a string or another type.
		inner.put("version", 9.4);
		inner.put("points", Arrays.asList(1.0, 2.5));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("Assembly", inner);

		// Map.equals compares keys and values only, so the order of entries in the YAML does not
		// matter here.
		assertEquals(data, new Yaml().load(MapHelpers.makeStringFromYAMLMap(data)));
	}
}
