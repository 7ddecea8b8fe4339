/*
 * Makes a chosen face the base of its part. The part's and assembly's version IDs are renewed, the
 * placement and operation attachments are pushed through the transforms between part and face, the
 * seam chain is reversed, the part's first child connection moves to the face, and the assembly is
 * prepared and redrawn. Everything runs from performRebase, which does nothing for a null face or
 * for a face lacking either a parent part or an assembly. An ObjectNotFoundException stops the
 * work partway and is only logged, so steps already done stay applied.
 */
package com.melrivel.viewer;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.SeamCollector;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RebasePartAction {

	private final Face newBaseFace;
	private final Renderer3D renderer;

	public RebasePartAction(Face face, Renderer3D renderer) {
		this.newBaseFace = face;
		this.renderer = renderer;
	}

	public void performRebase() {
		if (newBaseFace != null) {
			try {
				Part part = newBaseFace.getParentPart();
				Assembly assembly = newBaseFace.getParentAssembly();
				if (part != null && assembly != null) {
					assembly.makeNewVersionID();
					part.makeNewVersionID();

					List<Transform3D> flatTransforms = TransformCollector
							.getTransformsBetween(part, newBaseFace,
									Connectable.CONNECTION_TYPE.FLAT);

					// Placement and operation attachments are moved only when the part is placed
					// absolutely; the seam and connection steps below run either way.
					if (part.getParentConnection() instanceof AbsolutePlace) {
						List<Transform3D> bentTransforms = TransformCollector
								.getTransformsBetween(part, newBaseFace,
										Connectable.CONNECTION_TYPE.BENT);

						AbsolutePlace ap = ((AbsolutePlace) part
								.getParentConnection());
						ap.addTransforms(bentTransforms, assembly.getParser());

						// transform all the operation directives to be in two
						// places at once, showing flat and bent.
						PartOperationsManager partOpsManager = part.getPartOperationsManager();
						if (!partOpsManager.isEmpty()) {
							List<Transform3D> transformsToApply = new ArrayList<>();
							for (Map.Entry<Connectable.CONNECTION_TYPE, List<PartOperation>> entry : part.getPartOperationsManager().getPartOperations()
									.entrySet()) {
								// Keys other than BENT and FLAT reuse the list chosen for the
								// previous entry, which is empty if none came first.
								if (entry.getKey() == Connectable.CONNECTION_TYPE.BENT) {
									transformsToApply = bentTransforms;
								} else if (entry.getKey() == Connectable.CONNECTION_TYPE.FLAT) {
									transformsToApply = flatTransforms;
								}
								for (PartOperation partOp : entry.getValue()) {
									Attachment2D a = partOp.getSubject().getAttach2D();
									CoordinateChangeFactory.pushAttachment2DThroughTransforms(a, transformsToApply);
								}
							}
						}
					}

					rebaseSeamConnections(newBaseFace);

					Connectable c = part.getFirstChildConnection();

					if (c != null) {
						c.copyTo(part, newBaseFace);
						if (c.getChild() != null) {
							c.getChild().removeConnection(c);
						}
						part.removeConnection(c);
					}

					// The assembly is read again from the part after the connections have moved,
					// rather than reusing the one read at the start.
					assembly = part.getParentAssembly();
					if (assembly != null) {
						// Without a renderer, default draw options are used for the first-render
						// preparation and no redraw happens.
						GLDrawOptions gLPropertyModel = (renderer == null) ? new GLDrawOptions() : renderer.getGLDrawOptions();
						
						BeforeRenderingFirstTimeVisitor.performOn(assembly, true, gLPropertyModel);

						if (renderer != null && renderer.hasGLInstance()) {
							renderer.setThingToRender(assembly);
							renderer.invalidate();
							// we are re-rendering some stuff. clear out the dndItems so we don't have duplicates
							GLGraphicsManager.getInstance().clearDndItems();
							renderer.redisplay();
						}
					}
				}
			} catch (ObjectNotFoundException ex) {
				Logger.getInstance().addEntry("debug", ex.getMessage());
			}
		}
	}

	private static void rebaseSeamConnections(Face newBaseFace)	throws ObjectNotFoundException {
		Part part = newBaseFace.getParentPart();

		if (part != null) {
			List<Seam> seams = SeamCollector.getSeamsBetween(newBaseFace, part);

			// Seams are walked in reverse of the collector's order. Each reverseConnection call
			// receives the value the previous call returned, starting from 0, and each seam's old
			// parent side is read before it is reversed.
			Collections.reverse(seams);
			int oldParentSide, newParentSide = 0;
			for (Seam seam : seams) {
				oldParentSide = seam.getBaseParentSide().getInt();
				newParentSide = seam.reverseConnection(newParentSide);

				recalcParentSideForChildSeams(seam.getChild(), oldParentSide);
			}
		}
	}

	/**
	 * Renumbers a face's child seams relative to parentSide, modulo the segment count k of its
	 * adjusted profile; for example, with k=4, parentSide=1 and a seam on side 3, (4 - (1 - 3)) %
	 * 4 = 2. Children that are not faces, and connections that are not seams, are left unchanged.
	 */
	private static void recalcParentSideForChildSeams(Thing3D t, int parentSide) {
		if (t instanceof Face) {
			Face f = (Face) t;
			int k = f.getAdjustedProfile().getSegments().size();

			for (Connectable c : f.getChildConnections()) {
				if (c instanceof Seam) {
					Seam s = (Seam) c;
					int newParentSide = (k - (parentSide - s.getParentSide()
							.intValue()))
							% k;
					s.getBaseParentSide().setValStr(newParentSide); 
				}
			}
		}
	}

}
