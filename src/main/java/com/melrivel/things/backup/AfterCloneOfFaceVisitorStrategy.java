/*
 * Visitor strategy used after a face is cloned. Every visited 2D thing gets onCloneInFace, and
 * footprints are first re-parented to the cloned face held by the strategy, so the hook runs with
 * the new parent already set.
 */
package com.melrivel.things.backup;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

class AfterCloneOfFaceVisitorStrategy implements Thing2DVisitorStrategy
{
	private final Face parentFace;

	public AfterCloneOfFaceVisitorStrategy(Face parentFace)
	{
		this.parentFace = parentFace;
	}

	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		if (thing2DToVisit instanceof Footprint)
		{
			((Footprint) thing2DToVisit).setParentFace(parentFace);
		}
		thing2DToVisit.onCloneInFace();
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		// Follows any attachment that has a child, whether derived or not and without an existence
		// check, so the whole flat tree under the face is reached.
		return (attachment2D != null && attachment2D.getChild() != null);
	}
}
