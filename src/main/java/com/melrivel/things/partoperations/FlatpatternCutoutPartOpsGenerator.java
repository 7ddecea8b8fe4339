/*
 * Top-down visitor over a part's 3D things that turns the cutouts of each path face into
 * Attachment2DPartOps for one connection type. For each visited PathFace it asks
 * Thing2DsToRootCoordsCollector for the face's cutouts, converts each one to part coordinates and
 * adds it to its own PartOperationsManager at position 0. A connection is followed only when it is
 * not virtual, has an existing child, and, when existsOnly is set, exists itself. generateFor runs
 * a whole pass over a part and returns the manager's map.
 */
package com.melrivel.things.partoperations;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DsToRootCoordsCollector;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

import java.util.List;
import java.util.Map;

public class FlatpatternCutoutPartOpsGenerator extends AbstractTopDownThing3DVisitor {
	private final PartOperationsManager partOpsManager;
	private final Connectable.CONNECTION_TYPE connectionType;

	public FlatpatternCutoutPartOpsGenerator(Connectable.CONNECTION_TYPE connectionType) {
		this(connectionType, true);
	}

	/**
	 * @param existsOnly true will skip non-exist (is removed) and virtual geometry. false will collect designCheckResults for hide/show and removed/added.
	 */
	public FlatpatternCutoutPartOpsGenerator(Connectable.CONNECTION_TYPE connectionType, boolean existsOnly) {
		super(existsOnly, true);
		this.partOpsManager = new PartOperationsManager();
		this.connectionType = connectionType;
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		// Only path faces contribute; other 3D things are still visited but add nothing.
		if (thing3DToVisit instanceof PathFace) {
			Face f = (Face) thing3DToVisit;
			for (Thing2D cutout : Thing2DsToRootCoordsCollector.getCutouts(f.getFlats(), true)) {
				addPartOp(cutout);
			}
		}
	}

	private void addPartOp(Thing2D t) {
		addAttachment2DPartOpToFront(t);
	}

	private void addAttachment2DPartOpToFront(Thing2D t) {
		// Null things and things marked IsRootThing2DForDXFExport are skipped, so they never
		// become operations.
		if (t != null && !(t instanceof IsRootThing2DForDXFExport)) {
			// The coordinate change returns the thing that is stored, so the op holds
			// part-coordinate geometry.
			t = CoordinateChangeFactory.putThing2DInPartCoords(t, connectionType);
			partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
		}
	}

	@Override
	public boolean followThisConnection(Connectable connection) {
		// A connection with a null child is rejected before getChild().isExist() runs, because &&
		// short-circuits.
		return  (!existsOnly || connection.isExist()) && // Do we need to look at existsonly?
				!connection.isVirtual() &&
				connection.getChild() != null && connection.getChild().isExist();
	}

	public Map<Connectable.CONNECTION_TYPE, List<PartOperation>> getPartOps() {
		return partOpsManager.getPartOperations();
	}

	public static Map<Connectable.CONNECTION_TYPE, List<PartOperation>> generateFor(Part part, Connectable.CONNECTION_TYPE connectionType) {
		// A new generator per call gives each part its own manager, so operations from different
		// calls never mix.
		FlatpatternCutoutPartOpsGenerator parser = new FlatpatternCutoutPartOpsGenerator(connectionType);
		parser.visitThing3Ds(part);
		return parser.getPartOps();
	}

}
