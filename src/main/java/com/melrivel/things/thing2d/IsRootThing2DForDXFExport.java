/*
 * Contract for DXF export roots: map edge points into part 3D coordinates, flip points by side,
 * and test edge attachment.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.attachments.Connectable;

public interface IsRootThing2DForDXFExport
{
	public double[] toPart3DCoords(double[] edgePt, double[] partLoc, boolean isParentOnBottom, Connectable.CONNECTION_TYPE size);
	public double[] flipPointForDXF(double[] edgePt, boolean faceIsOnTop, boolean isParentOnBottom); 
	public boolean isEdgeAttached(int edge);
}
