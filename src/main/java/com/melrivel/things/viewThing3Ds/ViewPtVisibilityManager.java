/*
 * Keeps an ordered list of ViewPtVisibility pairs for one ViewThing3D, with no two equal by
 * ViewPtVisibility.equals. Pairs come in through the add methods, or through importYAML, which
 * sends each entry through the view's addViewPtVisibilityQuietly. They go out as a list of maps
 * through exportToMap. copy builds a new manager holding each pair's copy(), so the two lists can
 * change apart.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view points of a ViewThing3D, each paired with the visibility that is drawn from it. Each
 * pair is held once.
 */
public class ViewPtVisibilityManager {

	/**
	 * Insertion order is kept, and exportToMap writes the pairs in that order.
	 */
	private final List<ViewPtVisibility> viewPtVisibilities;

	public ViewPtVisibilityManager() {
		viewPtVisibilities = new ArrayList<>();
	}

	public ViewPtVisibilityManager copy() {
		ViewPtVisibilityManager copy = new ViewPtVisibilityManager();
		for (ViewPtVisibility viewPtVisibility : viewPtVisibilities) {
			copy.viewPtVisibilities.add(viewPtVisibility.copy());
		}
		return copy;
	}

	/**
	 * Reads the entries written by exportToMap into the view's manager.
	 */
	public static void importYAML(ViewThing3D viewThing3D, List<Map<String, Object>> viewPtVisibilityList, Parser parser) {
		for (Map<String, Object> entry : viewPtVisibilityList) {
			// An entry whose value under this key is missing or is not a map is skipped without
			// notice.
			if (entry.get("ViewPt Visibility") instanceof Map) {
				viewThing3D.addViewPtVisibilityQuietly(ViewPtVisibility.importYAML((Map<String, Object>) entry.get("ViewPt Visibility"), parser));
			}
		}
	}

	public void exportToMap(Map<String, Object> attributeMap) {
		List<Map<String, Object>> exportList = new ArrayList<>();
		for (ViewPtVisibility viewPtVisibility : viewPtVisibilities) {
			exportList.add(viewPtVisibility.exportPD());
		}
		// Any list already stored under this key in attributeMap is replaced.
		attributeMap.put("ViewPt Visibilities", exportList);
	}

	public List<ViewPtVisibility> getViewPtVisibilities() {
		// The live list is returned, so adding to it directly skips the duplicate check.
		return viewPtVisibilities;
	}

	/**
	 * Adds the pair unless an equal one is held.
	 */
	public void addViewPtVisibilityQuietly(ViewPtVisibility viewPtVisibility) {
		// Null is ignored. contains relies on ViewPtVisibility.equals, so an equal pair is dropped
		// silently.
		if (viewPtVisibility != null && !viewPtVisibilities.contains(viewPtVisibility)) {
			viewPtVisibilities.add(viewPtVisibility);
		}
	}

	public void addViewPtVisibilityQuietly(ViewPoint viewPt, Visibility visibility) {
		addViewPtVisibilityQuietly(new ViewPtVisibility(viewPt, visibility));
	}

	public void addViewPtVisibilitiesQuietly(List<ViewPtVisibility> visibilitiesToAdd) {
		for (ViewPtVisibility viewPtVisibility : visibilitiesToAdd) {
			// Each pair is checked one by one, so duplicates within visitorsToAdd itself are
			// dropped as well.
			addViewPtVisibilityQuietly(viewPtVisibility);
		}
	}

	/**
	 * As addViewPtVisibilityQuietly, but logs a pair that is already held.
	 */
	public void addViewPtVisibility(ViewPoint viewPt, Visibility visibility) {
		ViewPtVisibility viewPtVisibility = new ViewPtVisibility(viewPt, visibility);
		if (viewPtVisibilities.contains(viewPtVisibility)) {
			Logger.getInstance().addEntry("minor", "view point and visibility were already added");
		} else {
			viewPtVisibilities.add(viewPtVisibility);
		}
	}
}
