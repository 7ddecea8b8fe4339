/*
 * Gives each visited Thing2D an ID that is not yet in a set of used IDs. On a clash the ID becomes
 * the display name, " - " and a random UUID, and the final ID is added to the set. The set starts
 * empty, or is supplied, or is swapped through setUsedIDs, so one pool can be shared with the 3D
 * strategy and with callers.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

class UniqueIDCreatorStrategy2D implements Thing2DVisitorStrategy  {
	/**
	 * Held by reference, not copied, so additions show up in any set a caller passed in.
	 */
	private Set<String> usedIDs;


	public UniqueIDCreatorStrategy2D() {
		usedIDs = new HashSet<String>();
	}

	public UniqueIDCreatorStrategy2D(Set<String> usedIDsIn) {
		usedIDs = usedIDsIn;
	}


	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (usedIDs.contains(thing2DToVisit.getID())) {
			// The new ID is not rechecked against the set; uniqueness rests on the random UUID.
			thing2DToVisit.setID(thing2DToVisit.getDisplayName() + " - " + UUID.randomUUID().toString());
		}
		// The ID is added even when unchanged, so the first holder keeps it. For example, with two
		// things whose ID is "a", the first stays "a" and the second becomes its display name
		// followed by " - " and a UUID.
		usedIDs.add(thing2DToVisit.getID());
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D) {
		return true;
	}

	public Set<String> getUsedIDs() {
		return usedIDs;
	}


	public void setUsedIDs(Set<String> usedIDs) {
		this.usedIDs = usedIDs;
	}
}
