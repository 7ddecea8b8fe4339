/*
 * Searches a tree of 3D things depth-first for a face that contains a point or has it on its
 * boundary. The point is carried into each child's frame through the connecting connection and
 * restored afterwards. The first face found wins and halts further descent, and PathFaces are the
 * only faces accepted unless bends are allowed.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.Arrays;
import java.util.List;

public class FaceContainingPtVisitor {
	
	private Face faceContainingPt;
	private double[] pt;
	private final Connectable.CONNECTION_TYPE type;
	private final boolean allowBends;
	
	public FaceContainingPtVisitor( double[] pt, Connectable.CONNECTION_TYPE type) {
		this.faceContainingPt = null;
		this.pt = pt;
		this.type = type;
		this.allowBends = false;
	}
	
	public FaceContainingPtVisitor( double[] pt, Connectable.CONNECTION_TYPE type, boolean allowBends) {
		this.faceContainingPt = null;
		this.pt = pt;
		this.type = type;
		this.allowBends = allowBends;
	} 
    
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof Face) {
			Face f = (Face) thing3DToVisit;
			// Faces that are not PathFaces, bends among them, count only when allowBends is set. A
			// point on the boundary matches as well as one strictly inside.
			if( (this.allowBends || f instanceof PathFace) && (f.containsPoint(pt, type) || f.hasPointOnBoundary(pt, true, type)) ) {
				this.faceContainingPt = f;
			}
		}
    }
	
	public void visitThing3Ds(Thing3D topLevelThing3D) {
        // Once a face is found, every later call returns at once, so the first match in pre-order
        // is kept. A thing that does not exist is skipped together with its whole subtree.
        if( this.faceContainingPt == null && topLevelThing3D.isExist() ) {
            this.visitOneThing3D(topLevelThing3D);
            
			// keep the point in this frame so it can be restored after each child
			double[] loc = Arrays.copyOf(pt, 3);
            
			List<Connectable> childConnections = topLevelThing3D.getChildConnections();
			for (Connectable childConnection : childConnections) {
				if (this.followThisConnection(childConnection)) {
					// Each child receives the point translated from this level's saved copy. The
					// point is then reset, so siblings never see coordinates already mapped into
					// another child's frame.
					this.pt = childConnection.translateCoordinatesThrough(loc, type);
					this.visitThing3Ds(childConnection.getChild());
					this.pt = Arrays.copyOf(loc, 3);
				}
			}
		}
    }
    
    /**
     * Null, non-existent and virtual connections are not followed, so their children are never
     * searched.
     */
    public boolean followThisConnection(Connectable connection) {
        return ( connection != null && connection.isExist() && !connection.isVirtual() );
    }
	
	public Face getFaceContainingPt() {
		return this.faceContainingPt;
	}
	
// Static helpers
	public static Face getFaceAtPointIn(Thing3D thing3DToCheckIn, double[] pt, Connectable.CONNECTION_TYPE type) {
		final FaceContainingPtVisitor visitor = new FaceContainingPtVisitor(pt, type);
        visitor.visitThing3Ds(thing3DToCheckIn);
        return visitor.getFaceContainingPt();
	}
	
	public static Face getFaceAtPointIn(Thing3D thing3DToCheckIn, double[] pt, Connectable.CONNECTION_TYPE type, boolean allowBends) {
		final FaceContainingPtVisitor visitor = new FaceContainingPtVisitor(pt, type, allowBends);
        visitor.visitThing3Ds(thing3DToCheckIn);
        return visitor.getFaceContainingPt();
	}
}
