/*
 * Walks the flats of a freshly cloned face, re-pointing each footprint at that face and giving
 * every visited 2D thing its clone hook.
 */
package com.melrivel.things.backup;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

public class AfterCloneOfFaceVisitor
{
	public static void syncClonedFace(Face clonedFace)
	{
		AfterCloneOfFaceVisitorStrategy AfterCloneOfFaceVisitorstrategy = new AfterCloneOfFaceVisitorStrategy(clonedFace);
		Thing2DVisitor.visit(AfterCloneOfFaceVisitorstrategy, clonedFace.getFlats());
	}
}
