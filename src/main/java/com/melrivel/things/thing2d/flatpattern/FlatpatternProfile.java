/*
 * A composite path used as the root outline in a flat pattern editor, with priority 0. Its snap
 * points are the base path's points with a "PROFILE: " ID prefix.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;

import java.util.ArrayList;
import java.util.List;

public class FlatpatternProfile extends CompositePath implements IsEditorRootThing2D {
	public FlatpatternProfile() {
		super();
	}
	
	public FlatpatternProfile(List<PathSegmentAbsolute> absoluteSegments,Parser parser) {
		super(absoluteSegments,parser);
	}
	
	//Copy 
	public FlatpatternProfile(CompositePath cp) {
		super(cp);
	}
	
	@Override
	public int getPriority() {
		return 0;
	}
	
	//Snap points of the profile, with their IDs prefixed by "PROFILE: ".
	@Override
	public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
		List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();
		// Always passes false, so bounding snap points are never included whatever
		// addBoundingSnapPts is. An ID of "3", for example, becomes "PROFILE: 3".
		List<SnapPoint2D> profileSnapPts = super.makeSnapPts(false);
		for(SnapPoint2D profileSnapPt : profileSnapPts) {
			profileSnapPt.setID("PROFILE: " + profileSnapPt.getID());
			snapPts.add(profileSnapPt);
		}
		return snapPts;
	}
}
