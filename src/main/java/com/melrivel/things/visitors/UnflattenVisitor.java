/*
 * Walks a Thing3D tree top-down and clears the flat flag on every thing. Hinges and path bends
 * also redraw the display lists of their child connections and then redraw themselves.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Hinge;
import com.melrivel.things.solids.faces.PathBend;

/**
 * if a thing3D is flat, this will unflatten it
 */
public class UnflattenVisitor extends AbstractTopDownThing3DVisitor {

	private UnflattenVisitor() {
		super(true);
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		// Applied to each visited thing, whether or not it was flat.
		thing3DToVisit.setFlat(false);
		// For these two kinds, the child connections' display lists are redrawn before the thing
		// itself.
		if (thing3DToVisit instanceof Hinge || thing3DToVisit instanceof PathBend) {
			for (Connectable c : thing3DToVisit.getChildConnections()) {
				c.redrawDisplayLists();
			}
			thing3DToVisit.redraw();
		}
	}

	public static void performOn(Thing3D topLevelThing3D) {
		UnflattenVisitor unflattenVisitor = new UnflattenVisitor();
		unflattenVisitor.visitThing3Ds(topLevelThing3D);
	}
}
