/*
 * Top-down visitor that collects, for one connection type and in part coordinates, both the
 * bend-line and the 2D attachment operations of a part's flat pattern. Each PathBend yields a
 * BendLinePartOp from its bend line. Each PathFace yields operations for its cutouts and for the
 * things from getWIThing2Ds. Among these, bend lines become BendLinePartOps and everything else
 * becomes an Attachment2DPartOp. Attachment ops are added at position 0, while bend-line ops are
 * added without a position. Connections are followed under the same rule as in the cutout
 * generator.
 */
package com.melrivel.things.partoperations;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.visitors.Thing2DsToRootCoordsCollector;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

import java.util.List;
import java.util.Map;

/**
 * The Class is used to generate a list of flatpattern part ops from a part.
 *
 * Coordinate system is the part coordinate system.
 */
public class FlatpatternPartOperationsGenerator extends AbstractTopDownThing3DVisitor {
	private final PartOperationsManager partOpsManager;
	private final Connectable.CONNECTION_TYPE connectionType;

	public FlatpatternPartOperationsGenerator(Connectable.CONNECTION_TYPE connectionType) {
		this(connectionType, true);
	}

	/**
	 * @param existsOnly true will skip non-exist (is removed) and virtual geometry. false will collect designCheckResults for hide/show and removed/added.
	 */
	public FlatpatternPartOperationsGenerator(Connectable.CONNECTION_TYPE connectionType, boolean existsOnly) {
		super(existsOnly, true);
		this.partOpsManager = new PartOperationsManager();
		this.connectionType = connectionType;
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		// The two checks are independent, not else-if, so a thing that is both a PathBend and a
		// PathFace adds both kinds of operation.
		if (thing3DToVisit instanceof PathBend) {
			addBendLinePartOp((PathBend) thing3DToVisit);
		}
		if (thing3DToVisit instanceof PathFace) {
			Face f = (Face) thing3DToVisit;
			// Cutouts are handled before the WI things of the same face, which sets the order in
			// which their ops are added.
			for (Thing2D cutout : Thing2DsToRootCoordsCollector.getCutouts(f.getFlats(), true)) {
				addPartOp(cutout);
			}
			for (Thing2D wIThing2D: Thing2DsToRootCoordsCollector.getWIThing2Ds(f.getFlats())) {
				addPartOp(wIThing2D);
			}
		}
	}

	private void addPartOp(Thing2D t) {
		// A bend line found among a face's flats becomes a bend-line operation rather than an
		// attachment.
		if (t instanceof BendLine) {
			addBendLinePartOp((BendLine) t);
		} else {
			addAttachment2DPartOpToFront(t);
		}
	}

	private void addAttachment2DPartOpToFront(Thing2D t) {
		// Null things and IsRootThing2DForDXFExport things are dropped, as in the cutout
		// generator.
		if (t != null && !(t instanceof IsRootThing2DForDXFExport)) {
			t = CoordinateChangeFactory.putThing2DInPartCoords(t, connectionType);
			partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
		}
	}

	private void addBendLinePartOp(PathBend bend) {
		// A null bend is ignored; the bend-line overload has no such check.
		if (bend != null) {
			addBendLinePartOp(bend.getBendLine());
		}
	}

	private void addBendLinePartOp(BendLine bendLine) {
		// The bend line is moved into part coordinates and wrapped in a ParsedBendLine. The
		// BendLinePartOp constructor then registers itself on that parsed line, not on the one the
		// bend holds.
		bendLine = CoordinateChangeFactory.putBendLineInPartCoords(bendLine, connectionType);
		ParsedBendLine parsedBendLine = new ParsedBendLine(bendLine);
		partOpsManager.add(connectionType, new BendLinePartOp(parsedBendLine, connectionType));
	}

	@Override
	public boolean followThisConnection(Connectable connection) {
		return  (!existsOnly || connection.isExist()) && // Do we need to look at existsonly?
				!connection.isVirtual() &&
				connection.getChild() != null && connection.getChild().isExist();
	}

	public Map<Connectable.CONNECTION_TYPE, List<PartOperation>> getPartOps() {
		return partOpsManager.getPartOperations();
	}

	public static Map<Connectable.CONNECTION_TYPE, List<PartOperation>> generateFor(Part part, Connectable.CONNECTION_TYPE connectionType) {
		// A new generator per call keeps each run's manager separate.
		FlatpatternPartOperationsGenerator parser = new FlatpatternPartOperationsGenerator(connectionType);
		parser.visitThing3Ds(part);
		return parser.getPartOps();
	}

}
