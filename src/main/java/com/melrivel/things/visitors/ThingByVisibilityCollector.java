/*
 * Collects every Thing2D or Thing3D under a top-level thing whose visibility list satisfies a
 * requested VisibilityList, optionally limited to instances of one class. The static
 * getThingsByVisibility entry points wrap a single Visibility into a VisibilityList and choose a
 * 2D or 3D traversal by the root's type. Each call then builds a fresh collector, runs the
 * traversal, and returns that collector's list. The collector's visit callbacks fill the list as
 * they go, so one instance serves exactly one traversal.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.AbstractTopDownThing2DVisitor;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.ArrayList;
import java.util.List;

public class ThingByVisibilityCollector<T extends Thing> extends AbstractTopDownThing2DVisitor {
	/**
	 * Filled only by addToResult: each new match goes to index 0, so the list ends up in reverse
	 * visiting order, with no duplicates as judged by equals.
	 */
	private List<T> result;
	
	public List<T> getResult() {
		return result;
	}

	/**
	 * A null class means no type filter, so every thing that passes the visibility test is
	 * collected.
	 */
	private final Class classToCollect;
	private final VisibilityList visibilityToFind;

	private ThingByVisibilityCollector(VisibilityList visibilityToFindIn, Class classToCollectIn) {
		super(true,false);
		visibilityToFind = visibilityToFindIn;
		classToCollect = classToCollectIn;
		result = new ArrayList<T>();

	}
	
	@Override
	protected void visitOneThing2D(Thing2D thing2DToVisit) {
		if(thing2DToVisit.getVisibilityList().satisfies(visibilityToFind)) {
			if ((classToCollect == null) || classToCollect.isAssignableFrom(thing2DToVisit.getClass())) {
				addToResult((T) thing2DToVisit);
			}
		}
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		if(thing3DToVisit.getVisibilityList().satisfies(visibilityToFind)) {
			if ((classToCollect == null) || classToCollect.isAssignableFrom(thing3DToVisit.getClass())) {
				addToResult((T) thing3DToVisit);
			}
		}
	}
	
	private void addToResult(T addMe) {
		// The contains check means a thing reached twice is kept once; it scans the whole list, so
		// each add costs time linear in the matches found so far.
		if (!result.contains(addMe)) {
			result.add(0,addMe);
		}
	}

	public static <T extends Thing> List<T> getThingsByVisibility(Thing topLevelThing, VisibilityList visibilityToFind) {
		return getThingsByVisibility(topLevelThing,visibilityToFind,null);
	}
	
	public static <T extends Thing> List<T> getThingsByVisibility(Thing topLevelThing, VisibilityList visibilityToFind, Class classToCheck) {
		
		// Any root that is not a Thing2D is cast to Thing3D, so a root of another Thing subtype
		// fails here with a ClassCastException.
		if (topLevelThing instanceof Thing2D) {
			return getThingsByVisibility((Thing2D)topLevelThing,visibilityToFind,classToCheck);
		}
		return getThingsByVisibility((Thing3D)topLevelThing,visibilityToFind,classToCheck);
	}
	
	private static <T extends Thing> List<T> getThingsByVisibility(Thing3D topLevelThing3D, VisibilityList visibilityToFind, Class classToCheck) {
		ThingByVisibilityCollector collector = new ThingByVisibilityCollector(visibilityToFind, classToCheck);
		collector.visitThing3Ds(topLevelThing3D);
		return collector.getResult();
	}
	
	private static <T extends Thing> List<T> getThingsByVisibility(Thing2D topLevelThing2D, VisibilityList visibilityToFind, Class classToCheck) {
		ThingByVisibilityCollector collector = new ThingByVisibilityCollector(visibilityToFind, classToCheck);
		collector.visitThing2Ds(topLevelThing2D);
		return collector.getResult();
	}
	
	/**
	 * Wrapping the single Visibility in a VisibilityList lets it go through the same satisfies
	 * check as the list-based overloads.
	 */
	public static <T extends Thing> List<T> getThingsByVisibility(Thing topLevelThing, Visibility visibilityToFind, Class classToCheck) {
		VisibilityList visibilityList = new VisibilityList(visibilityToFind);
		return getThingsByVisibility(topLevelThing,visibilityList,classToCheck);
	}
}
