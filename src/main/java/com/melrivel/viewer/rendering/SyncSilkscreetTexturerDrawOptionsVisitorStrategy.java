package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.viewer2D.LayerDrawOptions;

/**
 * Used during a visitor walk to hand the same LayerDrawOptions to the texturer of each Face it
 * reaches.
 */
class SyncSilkscreetTexturerDrawOptionsVisitorStrategy implements Thing3DVisitorStrategy {
	
	private final LayerDrawOptions drawOptions;
	
	public SyncSilkscreetTexturerDrawOptionsVisitorStrategy(
			final LayerDrawOptions drawOptions) {
		super();
		this.drawOptions = drawOptions;
	}

	/**
	 * Ignores depth and skips non-face nodes, so only faces have their texturer synced.
	 */
	@Override
	public void actOn(final Thing3D thing3DToVisit, final int depth) 
			throws BadBendException {
		if(thing3DToVisit instanceof Face) {
			((Face) thing3DToVisit).getTexturer().syncDrawOptionsWith(drawOptions);
		}
	}

	/**
	 * Tells the visitor to cross a connection only when it is non-null, exists and is not virtual;
	 * the null check comes first so the later calls cannot hit a null.
	 */
	@Override
	public boolean followThisConnection(final Connectable connection) {
		return (((connection != null) && (connection.isExist()) && !connection.isVirtual()));
	}

}
