/*
 * Pushes a set of layer draw options into the texturer of each face it visits in a 3D thing. A
 * Part is walked with PartOnlyFaceOnlyVisitor, and any other thing with the general
 * Thing3DVisitor. In both cases the same strategy class does the per-node work.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.PartOnlyFaceOnlyVisitor;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer2D.LayerDrawOptions;

public class SyncSilkscreenTexturerDrawOptionsVisitor {

	public static void syncTexturerDrawOptionsIn(final Thing3D thing3DToVisit, final LayerDrawOptions drawOptions) {
		// The instanceof check picks the traversal, and the cast is valid only inside this branch.
		if(thing3DToVisit instanceof Part) {
			syncTexturerDrawOptionsInPart((Part) thing3DToVisit, drawOptions);
		} else {
			final SyncSilkscreetTexturerDrawOptionsVisitorStrategy strategy = 
					new SyncSilkscreetTexturerDrawOptionsVisitorStrategy(drawOptions);
			Thing3DVisitor.visit(strategy, thing3DToVisit, false);
		}
	}
	
	private static void syncTexturerDrawOptionsInPart(final Part part, final LayerDrawOptions drawOptions) {
		final SyncSilkscreetTexturerDrawOptionsVisitorStrategy strategy = 
				new SyncSilkscreetTexturerDrawOptionsVisitorStrategy(drawOptions);
		PartOnlyFaceOnlyVisitor.visit(strategy, part, false);
	}
	
}
