/*
 * Checks how a visibility list decides whether a note shows for a given visibility. A restricted
 * entry matches its own instruction, its category and the unrestricted view, and a reverse entry
 * hides only its exact target. Lists made with true and false match everything and nothing.
 * Entries compare by kind and content, which lets copies and new instances be found by satisfies,
 * opposes and removeVisibility.
 */
package com.melrivel.viewer.utils.visibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VisibilityListTest {

	private final Visibility laserA = new RestrictedVisibility("Laser", "A");
	private final Visibility laserB = new RestrictedVisibility("Laser", "B");

	@Test
	void aNoteForOneInstructionShowsThereAndInItsCategoryOnly() {
		// The list is built from a copy, so the match rests on equality rather than on the same
		// object.
		VisibilityList note = new VisibilityList(laserA.copy());
		assertTrue(note.satisfies(laserA));
		assertTrue(note.satisfies(new CategoryVisibility("Laser")));
		assertTrue(note.satisfies(new UnrestrictedVisibility()));
		assertFalse(note.satisfies(laserB));
		assertFalse(note.satisfies(new CategoryVisibility("Paint")));
		assertFalse(new VisibilityList(false).satisfies(laserA));
	}

	@Test
	void aReverseVisibilityHidesOnlyWhereItPoints() {
		VisibilityList note = new VisibilityList(true);
		ReverseVisibility removed = new ReverseVisibility(laserA);
		note.addVisibility(removed);
		assertFalse(note.satisfies(laserA));
		assertTrue(note.satisfies(laserB));
		assertTrue(note.satisfies(new UnrestrictedVisibility()));

		assertTrue(removed.opposes(laserA.copy()));
		assertFalse(removed.opposes(new UnrestrictedVisibility()));
		assertFalse(removed.opposes(new CategoryVisibility("Laser")));

		// Removing the reverse entry for B leaves the one for A. A new instance on a copy of A
		// then finds that entry and removes it.
		note.removeVisibility(new ReverseVisibility(laserB));
		assertFalse(note.satisfies(laserA));
		note.removeVisibility(new ReverseVisibility(laserA.copy()));
		assertTrue(note.satisfies(laserA));
	}

	@Test
	void listsSurviveExportAndImport() {
		VisibilityList list = new VisibilityList(false);
		list.addVisibility(new CategoryVisibility("User"));
		list.addVisibility(laserB);
		list.addVisibility(new ReverseVisibility(laserA));
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		list.exportToMap(map);
		VisibilityList read = VisibilityList.importFromMap(map);
		// All three kinds of entry come back equal after the round trip.
		assertEquals(list.getVisibilities(), read.getVisibilities());

		Map<String, Object> anyMap = new LinkedHashMap<String, Object>();
		new VisibilityList(true).exportToMap(anyMap);
		// A match-all list exports nothing and an empty map imports as match-all, so a
		// match-nothing list has to write something, as the next test checks.
		assertTrue(anyMap.isEmpty());
		assertTrue(VisibilityList.importFromMap(anyMap).satisfies(laserA));
	}

	@Test
	void aListMatchingNothingStillMatchesNothingAfterExportAndImport() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		new VisibilityList(false).exportToMap(map);
		assertFalse(VisibilityList.importFromMap(map).satisfies(laserA));
	}

	@Test
	void visibilitiesAreEqualByKindAndContent() {
		assertEquals(laserA, new RestrictedVisibility("Laser", "A"));
		assertEquals(laserA.hashCode(), new RestrictedVisibility("Laser", "A").hashCode());
		assertFalse(laserA.equals(laserB));
		// A category entry is not equal to a restricted entry with the same category and no
		// instruction.
		assertFalse(new CategoryVisibility("Laser").equals(new RestrictedVisibility("Laser", null)));
		assertTrue(new VisibilityList(true).getVisibilities().contains(new UnrestrictedVisibility()));
	}
}
