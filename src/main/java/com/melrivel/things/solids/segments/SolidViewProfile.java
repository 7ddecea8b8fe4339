/*
 * Keeps one solid's path segments in a list and hands the whole list to SolidPathSegmentManager to
 * move it between frames: relative to a face, the root 3D frame, or the part frame. Segments are
 * added one at a time without duplicates, or the list is swapped out wholesale. getProfile returns
 * the field itself, so callers share the list.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.designerAPI.HeirarchyInterrogator;
import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;

import java.util.ArrayList;
import java.util.List;

public class SolidViewProfile {
	
	private final Solid profiledSolid;
	private List<SolidPathSegment> profile;
	
	public SolidViewProfile(Solid profiledSolid) {
		this.profiledSolid = profiledSolid;
		profile = new ArrayList<>();
	}

	public List<SolidPathSegment> getProfile() {
		return profile;
	}

	public void setProfile(List<SolidPathSegment> profile) {
		this.profile = profile;
	}
	
	public void addToProfile(SolidPathSegment segment) {
		// Null segments are dropped, and contains uses equals, so adding an equal segment twice
		// leaves one entry.
		if (segment != null && !profile.contains(segment)) {
			profile.add(segment);
		}
	}	
	
	public void putSegmentsRelativeTo(Face face, Connectable.CONNECTION_TYPE connectionType) {
		// A face under this solid in the hierarchy means the segments move down to it; any other
		// face sends them up toward it.
		if (HeirarchyInterrogator.isChildOf(face, profiledSolid)) {
			SolidPathSegmentManager.descendSegmentsFrom(profile, profiledSolid, face, connectionType);
		}
		else {
			SolidPathSegmentManager.ascendSegmentsTo(profile, profiledSolid, face, connectionType);
		}	
	}
	
	public void putSegmentsInRoot3DCoords(Connectable.CONNECTION_TYPE connectionType) {
		SolidPathSegmentManager.putSegmentsInRoot3DCoords(profile, profiledSolid, connectionType);
	}
	
	public void putSegmentsInPartCoords(Connectable.CONNECTION_TYPE connectionType) {
		SolidPathSegmentManager.putSegmentsInPartCoords(profile, profiledSolid, connectionType);
	}
	
	public void applyTransformToSegment(Transform3D transform) {
		for (SolidPathSegment segment : profile) {
			segment.applyTransformToSegment(transform);
		}
	}
}
