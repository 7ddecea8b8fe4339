/*
 * Applies the same renaming to Thing3Ds, using the set of used IDs from the paired 2D strategy
 * given at construction. actOn does not call the inherited actOn. Only for PathFaces does it run
 * the 2D strategy over the face's flats, handing over the current set first and taking it back
 * afterwards. This keeps 2D and 3D IDs checked against one pool.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.util.Set;
import java.util.UUID;

class UniqueIDCreatorStrategy3D extends Thing2DOnThing3DVisitorStrategy {
    private Set<String> usedIDs;


	public UniqueIDCreatorStrategy3D(UniqueIDCreatorStrategy2D uniqueIDCreatorStrategy2DIn) {
		super(uniqueIDCreatorStrategy2DIn, false);

		// The same set object as the 2D strategy's, so IDs from both kinds accumulate together.
		usedIDs = uniqueIDCreatorStrategy2DIn.getUsedIDs();
	}

	@Override
	public void actOn(Thing3D thing3DToVisit, int depth) {
		if (usedIDs.contains(thing3DToVisit.getID())) {
			thing3DToVisit.setID(thing3DToVisit.getDisplayName() + " - " + UUID.randomUUID().toString());
		}
		// Added even when unchanged, so the first thing holding an ID keeps it and later holders
		// are renamed.
		usedIDs.add(thing3DToVisit.getID());

		if (thing3DToVisit instanceof PathFace) {
			UniqueIDCreatorStrategy2D strategy2D = getThing2DVisitorStrategy();
			strategy2D.setUsedIDs(usedIDs);
			Thing2DVisitor.visit(strategy2D, ((Face)thing3DToVisit).getFlats());
			// Taking the set back keeps both strategies on one set even if the 2D strategy's set
			// was replaced during the visit.
			this.setUsedIDs(strategy2D.getUsedIDs());
		}
	}

	@Override
	public UniqueIDCreatorStrategy2D getThing2DVisitorStrategy() {
		return (UniqueIDCreatorStrategy2D) super.getThing2DVisitorStrategy();
	}

	public Set<String> getUsedIDs() {
		return usedIDs;
	}


	public void setUsedIDs(Set<String> usedIDs) {
		this.usedIDs = usedIDs;
	}
}
