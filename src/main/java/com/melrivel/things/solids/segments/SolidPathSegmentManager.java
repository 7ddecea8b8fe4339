/*
 * Rewrites every point of the given segments in place, one point at a time, through
 * CoordinateChangeFactory. The conversion runs either down from a solid into a child face or up
 * from the solid into an ancestor. Because the lists are overwritten, converting the same segments
 * twice applies the change twice, so callers must track which coordinates the segments are in.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;

import java.util.List;

/**
 * Moves the points of a solid's profile segments between the coordinates of the solid and those
 * of other things in its tree.
 */
public class SolidPathSegmentManager {

	/**
	 * From the coordinates of solid into those of face, a child of solid.
	 */
	public static void descendSegmentsFrom(List<SolidPathSegment> segments, Solid solid, Face face, Connectable.CONNECTION_TYPE connectionType) {
		for (SolidPathSegment segment : segments) {
			List<double[]> points = segment.getImportantPoints();
			for (int i = 0; i < points.size(); i++) {
				// set replaces the list entry with the converted array while keeping the segment
				// object itself.
				points.set(i, CoordinateChangeFactory.descend(points.get(i), solid, face, connectionType));
			}
		}
	}

	/**
	 * From the coordinates of solid into those of face, a parent of solid.
	 */
	public static void ascendSegmentsTo(List<SolidPathSegment> segments, Solid solid, Face face, Connectable.CONNECTION_TYPE connectionType) {
		ascend(segments, solid, face, connectionType);
	}

	public static void putSegmentsInRoot3DCoords(List<SolidPathSegment> segments, Solid solid, Connectable.CONNECTION_TYPE connectionType) {
		// Ascends all the way to the root of the solid's tree.
		ascend(segments, solid, solid.getRoot(), connectionType);
	}

	public static void putSegmentsInPartCoords(List<SolidPathSegment> segments, Solid solid, Connectable.CONNECTION_TYPE connectionType) {
		// Ascends only as far as the part that holds the solid.
		ascend(segments, solid, solid.getParentPart(), connectionType);
	}

	private static void ascend(List<SolidPathSegment> segments, Solid solid, Thing parent, Connectable.CONNECTION_TYPE connectionType) {
		for (SolidPathSegment segment : segments) {
			List<double[]> points = segment.getImportantPoints();
			for (int i = 0; i < points.size(); i++) {
				points.set(i, CoordinateChangeFactory.ascend(points.get(i), solid, parent, connectionType));
			}
		}
	}
}
