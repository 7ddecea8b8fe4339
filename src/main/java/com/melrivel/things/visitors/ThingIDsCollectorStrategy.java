/*
 * Records each distinct Thing3D ID in visiting order, then passes the thing on to the inherited
 * handling, which was given the paired 2D strategy. getThingIDs builds a new list with all 3D IDs
 * first, followed by the 2D IDs from that strategy.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

class ThingIDsCollectorStrategy extends Thing2DOnThing3DVisitorStrategy {
	private final List<String> thing3DIDs = new ArrayList<String>();

	public ThingIDsCollectorStrategy(Thing2DIDsCollectorStrategy thing2DIDsCollectorVisitorStrategy) {
		super(thing2DIDsCollectorVisitorStrategy);
	}

	@Override
	public Thing2DIDsCollectorStrategy getThing2DVisitorStrategy() {
		return (Thing2DIDsCollectorStrategy) super.getThing2DVisitorStrategy();
	}

	@Override
	public void actOn(Thing3D thing3DToVisit, int depth) {
		if (!thing3DIDs.contains(thing3DToVisit.getID())) {
			thing3DIDs.add(thing3DToVisit.getID());
		}

		// Runs for every thing, even one whose ID was already recorded, so its 2D content is still
		// handled.
		super.actOn(thing3DToVisit, depth);
	}

	public List<String> getThingIDs() {
		List<String> ids = new ArrayList<String>();
		ids.addAll(thing3DIDs);
		// No deduplication across the two lists: an ID used by both a Thing3D and a Thing2D
		// appears twice.
		ids.addAll(getThing2DVisitorStrategy().getThing2DIDs());
		return ids;
	}
}
