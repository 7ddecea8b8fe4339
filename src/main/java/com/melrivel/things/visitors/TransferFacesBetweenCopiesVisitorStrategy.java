/*
 * Copies the 2D features from each pickable face of one Thing3D onto the face with the same name
 * in a second Thing3D. performOn visits the source with a strategy that holds the target. For each
 * Face it meets, the strategy looks up the target faces by name and appends copies of the source
 * face's flat children to the first match. Unmatched names are only logged, and every connection
 * is followed.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class TransferFacesBetweenCopiesVisitorStrategy implements Thing3DVisitorStrategy {
	/**
	 * The target is searched by name on every face visit, not indexed in advance.
	 */
	private Thing3D toThing;

	public TransferFacesBetweenCopiesVisitorStrategy(Thing3D toThingIn) {
		toThing = toThingIn;
	}

	@Override
	public void actOn(Thing3D thing3DToVisit, int depth) {
		if (thing3DToVisit instanceof Face) {
			Face fromFace = (Face) thing3DToVisit;
			if (fromFace.isPickable()) {
				String faceName = fromFace.getName();

				List<Face> faces = ThingExplorer.findFacesWithName(toThing, faceName);

				if (faces.isEmpty()) {
					// A missing match is only logged; the visit goes on with the remaining faces.
					Logger.getInstance().addEntry("silly", "did not find face " + faceName + " in thing3D " + thing3DToVisit.getName());
				} else {
					// When several target faces share the name, only the first one returned
					// receives the features.
					Face toFace = faces.get(0);
					transferFeaturesFromFaceToFace(fromFace, toFace);
				}
			}
		}
	}

	public void transferFeaturesFromFaceToFace(Face fromFace, Face toFace) {
		toFace.syncFlats();

		for (Thing2D fromChild : fromFace.getFlats().getChildren()) {
			// Each source child is copied with its attachment, and the attachment of the copy is
			// what gets added to the target's flats.
			Thing2D toChild = fromChild.copyWithAttach2D();
			toFace.getFlats().addAttach2D(toChild.getAttach2D());
		}
	}

	@Override
	public boolean followThisConnection(Connectable connection) {
		// Following every connection lets faces anywhere under the source be reached.
		return true;
	}

	public static void performOn(Thing3D fromThing3D, Thing3D toThing3D) {
		TransferFacesBetweenCopiesVisitorStrategy strategy = new TransferFacesBetweenCopiesVisitorStrategy(toThing3D);
		Thing3DVisitor.visit(strategy, fromThing3D);
	}
}
