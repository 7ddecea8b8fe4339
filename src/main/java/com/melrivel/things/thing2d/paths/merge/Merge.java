/*
 * Merges overlapping path objects into filled composite paths. handleMergePopup chooses the
 * candidates (a multi-selection, or the thing under the mouse plus whatever intersects its path
 * objects) and settles one path type, asking the user when several are involved outside testing.
 * It then drops templates, splits the rest into connected intersecting groups and merges each
 * group with onMergePopUpSelected. That method splits the things' absolute segments at their
 * crossings, discards pieces lying inside the things' areas, chains the rest into a perimeter and
 * attaches the resulting CompositePath to the root. makeMergedThing2D runs the same segment
 * pipeline but builds a MergedThing2D that records the things it merged.
 */
package com.melrivel.things.thing2d.paths.merge;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.lists.ListOfThing2Ds;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsCollector;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.MultiplePathTypesIntersectingDialog;
import com.melrivel.viewer2D.SelectionManager;

import java.awt.Window;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Merge {
	
	private final Window window;
	private final Thing2D root;
	private final SelectionManager selectionManager;
	private final Selectable2D selectableUnderMouse;
	/**
	 * Set by the constructor from the thing under the mouse, else from the first selected thing,
	 * else CUTOUT; handleMergePopup overwrites it outside testing.
	 */
	private PATH_TYPE pathType;
	public PATH_TYPE getPathType() {
		return pathType;
	}
	public void setPathType(PATH_TYPE pathType) {
		this.pathType = pathType;
	}

	public Merge(Window window, Thing2D root, SelectionManager selectionManager, Selectable2D selectableUnderMouse) {
		super();
		this.window = window;
		this.root = root;
		this.selectionManager = selectionManager;
		this.selectableUnderMouse = selectableUnderMouse;
		initPathType();
	}
	
	/**
	 * The thing under the mouse takes priority over the selection, and CUTOUT stays only when
	 * neither is available.
	 */
	private void initPathType() {
		pathType = PATH_TYPE.CUTOUT;
		if(selectableUnderMouse != null)
			pathType = selectableUnderMouse.getThing2DOfInterest().getType();	
		else if(selectionManager.hasSelectedThing2Ds())
			pathType = selectionManager.getSelectedThing2Ds().get(0).getType();
	}

	public List<CompositePath> handleMergePopup() {
		List<PathObject> pathObjectsToMerge = new ArrayList<>();
		// A selection of more than one thing wins. Otherwise the merge list is the thing under the
		// mouse plus everything intersecting a path object in that thing.
		if (selectionManager.getSelectedThing2Ds().size() > 1)
			pathObjectsToMerge = selectionManager.getSelectedPathObjects();
		else if (selectableUnderMouse instanceof Thing2D) {
			Thing2D selectedThing2D = (Thing2D) selectableUnderMouse;
			// A set, so a path object found both as a descendant and as the thing itself is
			// counted once.
			Set<PathObject> pathObjects = new HashSet<>(Class2DCollector.getThing2DsByClassIn(selectedThing2D, PathObject.class));
			if (selectedThing2D instanceof PathObject)
				pathObjects.add((PathObject) selectedThing2D);
			Set<Thing2D> intersectingThing2Ds = new HashSet<>();

			for (PathObject pathObject : pathObjects) {
				// Each path object is tested against the whole tree under root, so the candidates
				// can include things outside the selected thing.
				intersectingThing2Ds.addAll(IntersectingThing2DsCollector.get2DIntersects(root, pathObject));
			}

			// The selected thing is added even when nothing intersects it; the path-object
			// extraction then decides which entries survive.
			intersectingThing2Ds.add(selectedThing2D);
			pathObjectsToMerge.addAll(ListOfThing2Ds.extractPathObjects(intersectingThing2Ds));
		}

		// In testing no dialog is shown and pathType keeps the value chosen by initPathType.
		if(!Config.Instance().isTesting()) {
			Set<PATH_TYPE> pathTypes = ListOfThing2Ds.getInvolvedPathTypes(pathObjectsToMerge);
			// With exactly one involved type that type is used; with several, the set's first
			// element is only a placeholder until the dialog replaces it.
			pathType = pathTypes.isEmpty() ? PATH_TYPE.CUTOUT : pathTypes.iterator().next(); //default

			if(pathTypes.size() > 1) {
				MultiplePathTypesIntersectingDialog dlg = new MultiplePathTypesIntersectingDialog(window, pathTypes, "Merge");
				dlg.showDialog();

				if(!dlg.isFormAccepted())
					return null;

				pathType = dlg.getPathTypeSelected();

				// Unless the user asks to merge everything, the list keeps only objects of the
				// chosen type, which can leave a single object.
				if(!dlg.isDoAll())
					pathObjectsToMerge = new ArrayList<>(ListOfThing2Ds.extractPathObjectsOfType(pathObjectsToMerge, pathType));
			}
		}

		if(pathObjectsToMerge.isEmpty()) {
			Logger.getInstance().addEntry("minor", "There is nothing to merge! " + "Weird, how did we get that!");
			return null;
		}

		if(pathObjectsToMerge.size() == 1) {
			Logger.getInstance().addEntry("silly", "There is only one Thing2D in merge list.");
			if(!Config.Instance().isTesting()) {
				DialogHelper.showMessageDialog(window, "There is only one object selected for merge. Must be at least two!", "Improper Merge Call");
			}
			return null;
		}

		// Removing from the back keeps the indexes still to be visited valid. These checks come
		// after the size checks, so if removing templates leaves fewer than two objects, the
		// method reaches the final return null without a message.
		int idx = pathObjectsToMerge.size();
		while(--idx >= 0)
			if (pathObjectsToMerge.get(idx).isTemplate())
				pathObjectsToMerge.remove(idx);

		if (pathObjectsToMerge.size() > 1) {
			List<CompositePath> mergedPaths = new ArrayList<>();
			// Each connected group is merged into its own composite path with the same type and
			// tolerance.
			List<Set<PathObject>> splitPathObjectsToMerge = getAllPossibleIntersectingGroupsOfThings(pathObjectsToMerge);
			for(Set<PathObject> tempPathObjectsToMerge: splitPathObjectsToMerge)
				mergedPaths.add(onMergePopUpSelected(new ArrayList<>(tempPathObjectsToMerge), pathType, calculateMergeTolerance(root)));
			return mergedPaths;
		}

		return null;
	}

	/**
	 * Computes, for each object, the set of everything transitively intersecting it, and keeps
	 * each distinct set once by set equality. Example: A meets B, B meets C, and D meets nothing,
	 * which gives [{A, B, C}, {D}].
	 */
	public static List<Set<PathObject>> getAllPossibleIntersectingGroupsOfThings(List<PathObject> objectsToMerge) {
		List<Set<PathObject>> allPossibleIntersectingGroupsOfThings = new ArrayList<>();
		for(PathObject tempPathObject: objectsToMerge) {
			Set<PathObject> intersectingThings = getIntersectingThingsOf(tempPathObject, objectsToMerge);
			// The first group is added here; the duplicate check below then finds it already
			// present, so it is not added twice.
			if(allPossibleIntersectingGroupsOfThings.isEmpty())
				allPossibleIntersectingGroupsOfThings.add(intersectingThings);
			if (!hasThisIntersectingGroup(allPossibleIntersectingGroupsOfThings, intersectingThings))
				allPossibleIntersectingGroupsOfThings.add(intersectingThings);
		}
		return allPossibleIntersectingGroupsOfThings;
	}

	public static boolean hasThisIntersectingGroup(List<Set<PathObject>> allPossibleIntersectingGroupsOfThings,	Set<PathObject> intersectingGroupOfThings){
		for(Set<PathObject> tempIntersectingThings: allPossibleIntersectingGroupsOfThings)
			if(tempIntersectingThings.equals(intersectingGroupOfThings))
				return true;

		return false;
	}

	/**
	 * Builds the transitive closure of intersections by recursion. Each recursive call gets a list
	 * without the current object and the neighbours already found in this loop, so the list
	 * shrinks on every call and the recursion ends.
	 */
	public static Set<PathObject> getIntersectingThingsOf(PathObject pathObject, List<PathObject> objectsToMerge){
		Set<PathObject> intersectingThings = new HashSet<>();
		intersectingThings.add(pathObject);
		List<PathObject> leftOverThingsToMerge = new ArrayList<>(objectsToMerge);
		leftOverThingsToMerge.remove(pathObject);
		// The loop walks the full input list, not the shrinking one, so direct neighbours of
		// pathObject are always tested.
		for(PathObject tempPathObject: objectsToMerge) {
			if(!tempPathObject.equals(pathObject))
				if(tempPathObject.intersects(pathObject)) {
					intersectingThings.add(tempPathObject);
					leftOverThingsToMerge.remove(tempPathObject);
					intersectingThings.addAll(getIntersectingThingsOf(tempPathObject, leftOverThingsToMerge));
				}
		}
		return intersectingThings;
	}

	public static double calculateMergeTolerance(Thing2D root) {
		// The tolerance is 0.0005 of the root width; a width of 200 gives 0.1.
		return Math.max(root.getWidth().getVal().doubleValue(), root.getWidth().getVal().doubleValue()) *.0005;
	}

	/**
	 * The list must be modifiable, because things lying wholly inside another thing are removed
	 * from it. The result stays an empty CompositePath when there is no input, when no crossing
	 * points are found, or when every segment is filtered out; in those cases the fundamental
	 * things are not removed.
	 */
	public static CompositePath onMergePopUpSelected(List<? extends Thing2D> thing2DsToMerge, PATH_TYPE pathType, double tolerance) {
		CompositePath cp = new CompositePath();
		if (thing2DsToMerge == null || thing2DsToMerge.isEmpty()) {
			return cp;
		}
		Thing2D firstObject = thing2DsToMerge.get(0);
		
		Thing2D root = firstObject.get2DRoot();
		boolean onBottom = firstObject.isOnBottom();
		for (int idx = 1; idx < thing2DsToMerge.size(); idx++) {
			// A different root is only logged; the merge still goes ahead with the first object's
			// root.
			if (!root.equals(thing2DsToMerge.get(idx).get2DRoot())) {
				Logger.getInstance().addEntry("debug", "trying to intersect things with no common root");
			}
		}
		
		// Build a map from everything in the merge list to its corresponding area
		Map<Thing2D, Area> areaMap = new HashMap<>();
		for (Thing2D thingToMerge : thing2DsToMerge) {
			areaMap.put(thingToMerge, thingToMerge.getAbsoluteArea());
		}
		
		// Iterate backwards over mergeList checking to see if every thing in mergeList is in the area of some other thing in mergeList
		int idx = thing2DsToMerge.size();
		// Each thing's own area is taken out of the map before the containment test, so it is not
		// compared with itself. It is put back only if it survives. Example: a small circle inside
		// a large rectangle is dropped from the list and detached from its parent.
		while(--idx >= 0) {
			Thing2D t = thing2DsToMerge.get(idx);
			Area a = areaMap.remove(t);
			if (t.containedIn(areaMap)) {
				thing2DsToMerge.remove(idx);
				t.removeFromParent();
			} else {
				areaMap.put(t, a);
			}
		}

		// Collected after the containment pass, and detached only once a perimeter has been built.
		Set<Thing2D> fundamentalThing2Ds = new HashSet<>();
		for (Thing2D selectedThing2D: thing2DsToMerge) {
			fundamentalThing2Ds.add(selectedThing2D.getFundamentalThing2D());
		}
		List<List<PathSegmentAbsolute>> mergeSegments = getMergeSegments(thing2DsToMerge);
		List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(mergeSegments);

		// if there are no intersections, we won't be able to make a closed path on the outside
		if (intersections.isEmpty()) {
			Logger.getInstance().addEntry("debug", "objects intersected but no intersections found");
			return cp;
		}

		// Split any segment that crosses a segment of another thing
		List<PathSegmentAbsolute> intersectedObject = PathSegmentAbsolutesManager.breakSegmentsAtIntersections(mergeSegments);

		// Filter out segments that are contained in the other objects
		List<Area> areas = ListHelpers.asArrayList(areaMap.values());
		// Removing from the back keeps the remaining indexes valid; the areas list still holds
		// every surviving thing, including the owner of each segment.
		idx = intersectedObject.size();
		while(--idx >= 0) {
			PathSegmentAbsolute segment = intersectedObject.get(idx);
			if (segment.isInAreas(areas, tolerance)) {
				intersectedObject.remove(idx);
			}
		}

		if (intersectedObject.isEmpty()) {
			Logger.getInstance().addEntry("silly", "For some reason the objects do not intersect!");
		} else {
			//start with intersected object with lowest start point
			idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(intersectedObject);
			// Rotates the list left idx times, so the chosen segment comes first; idx 2 turns [a,
			// b, c, d] into [c, d, a, b].
			while(--idx >= 0)
				intersectedObject.add(intersectedObject.remove(0));

			//build perimeter
			List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(intersectedObject);

			//start with perimeter closest to (0, 0)
			idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(perimeter);
			// The perimeter is rotated the same way, so its first segment is the one whose start
			// point has the smallest magnitude.
			while(--idx >= 0)
				perimeter.add(perimeter.remove(0));

			Parser parser = root.getParser();

			cp.setName("Merge Path");
			cp.setParser(parser, true);
			cp.setType(pathType);
			cp.setFilled(true);
			Thing2D firstThing = ListOfThing2Ds.getFirstThing2DOfType(thing2DsToMerge, pathType);
			if (firstThing!=null) cp.setSilkColor(firstThing.getSilkColor());
			// makeCompositePath returns the point at which the path is attached; its x and y place
			// the Attachment2D on the root.
			double[] attachPt = cp.makeCompositePath(perimeter, parser);
			Attachment2D attachment = new Attachment2D(root, cp, attachPt[0], attachPt[1], 0, parser);
			// The new path follows the first object's side of the board.
			attachment.setOnSameSide(onBottom);
			
			for(Thing2D fundamentalThing2D: fundamentalThing2Ds)
				fundamentalThing2D.removeFromParent();
		}
		return cp;
	}
	
	/**
	 * Unlike onMergePopUpSelected, this skips the containment pass and records the inputs and
	 * their fundamental things as merge entities before any checks. It also moves the result to
	 * the top of the draw stack.
	 */
	public static MergedThing2D makeMergedThing2D(List<? extends Thing2D> thing2DsToMerge, PATH_TYPE pathType, double tolerance) {
		MergedThing2D mergedThing2D = new MergedThing2D();
		
		Set<Thing2D> fundamentalThing2Ds = new HashSet<>();
		for (Thing2D selectedThing2D: thing2DsToMerge) {
			fundamentalThing2Ds.add(selectedThing2D.getFundamentalThing2D());
		}
		
		mergedThing2D.addMergeEntities(thing2DsToMerge);
		mergedThing2D.addMergeEntities(fundamentalThing2Ds);
		
		if (thing2DsToMerge == null || thing2DsToMerge.isEmpty()) {
			return mergedThing2D;
		}
		Thing2D firstObject = thing2DsToMerge.get(0);
		
		Thing2D root = firstObject.get2DRoot();
		for (int idx = 1; idx < thing2DsToMerge.size(); idx++) {
			if (!root.equals(thing2DsToMerge.get(idx).get2DRoot())) {
				Logger.getInstance().addEntry("debug", "trying to intersect things with no common root");
			}
		}
		
		// Build a map from everything in the merge list to its corresponding area
		Map<Thing2D, Area> areaMap = new HashMap<>();
		for (Thing2D thingToMerge : thing2DsToMerge) {
			areaMap.put(thingToMerge, thingToMerge.getAbsoluteArea());
		}
		
		List<List<PathSegmentAbsolute>> mergeSegments = getMergeSegments(thing2DsToMerge);
		List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(mergeSegments);

		// if there are no intersections, we won't be able to make a closed path on the outside
		if (intersections.isEmpty()) {
			Logger.getInstance().addEntry("debug", "objects intersected but no intersections found");
			return mergedThing2D;
		}

		// Split any segment that crosses a segment of another thing
		List<PathSegmentAbsolute> intersectedObject = PathSegmentAbsolutesManager.breakSegmentsAtIntersections(mergeSegments);

		// Filter out segments that are contained in the other objects
		List<Area> areas = ListHelpers.asArrayList(areaMap.values());
		int idx = intersectedObject.size();
		while(--idx >= 0) {
			PathSegmentAbsolute segment = intersectedObject.get(idx);
			if (segment.isInAreas(areas, tolerance)) {
				intersectedObject.remove(idx);
			}
		}

		if (intersectedObject.isEmpty()) {
			Logger.getInstance().addEntry("silly", "For some reason the objects do not intersect!");
		} else {
			//start with intersected object with lowest start point
			idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(intersectedObject);
			while(--idx >= 0)
				intersectedObject.add(intersectedObject.remove(0));

			//build perimeter
			List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(intersectedObject);

			//start with perimeter closest to (0, 0)
			idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(perimeter);
			while(--idx >= 0)
				perimeter.add(perimeter.remove(0));

			Parser parser = root.getParser();

			mergedThing2D.setName("Merge Path");
			mergedThing2D.setParser(parser, true);
			mergedThing2D.setType(pathType);
			mergedThing2D.setFilled(true);
			Thing2D firstThing = ListOfThing2Ds.getFirstThing2DOfType(thing2DsToMerge, pathType);
			if (firstThing!=null) mergedThing2D.setSilkColor(firstThing.getSilkColor());
			double[] attachPt = mergedThing2D.makeCompositePath(perimeter, parser);
			new Attachment2D(root, mergedThing2D, attachPt[0], attachPt[1], 0, parser);

			//move new thing on top of the stack of other things
			root.moveObjectToTopOfDrawStack(mergedThing2D);

			// Only inputs that are themselves MergedThing2D instances are detached; other inputs
			// stay in place, referenced through the merge entities.
			for(Thing2D thing2DToMerge: thing2DsToMerge) {
				if(thing2DToMerge instanceof MergedThing2D)
					thing2DToMerge.removeFromParent();
			}
		}
		return mergedThing2D;
	}
	
	/**
	 * Flattens the per-thing results into one list that holds one segment list for each path
	 * object found.
	 */
	private static List<List<PathSegmentAbsolute>> getMergeSegments(List<? extends Thing2D> thing2DsToMerge) {
		List<List<PathSegmentAbsolute>> mergeSegments = new ArrayList<>();
		for (Thing2D mergeObject : thing2DsToMerge) {
			mergeSegments.addAll(getPathSegmentAbsolutesForThing2D(mergeObject));
		}
		
		return mergeSegments;
	}
	
	// returns a list of lists of paths in face coordinates
	private static List<List<PathSegmentAbsolute>> getPathSegmentAbsolutesForThing2D(Thing2D t) {
		// A path object yields one segment list; any other thing contributes the lists of its
		// descendant path objects, and a thing with no path objects below it contributes nothing.
		List<List<PathSegmentAbsolute>> pathObjectSegs = new LinkedList<>();
		if (t instanceof PathObject) {
			pathObjectSegs.add(PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords((PathObject)t));
		} else {
			for (Thing2D child: t.getChildren()) {
				pathObjectSegs.addAll(getPathSegmentAbsolutesForThing2D(child));
			}
		}
		
		return pathObjectSegs;
	}
}
