/*
 * Part operation whose subject is a bend line, with getSubject narrowing the inherited subject to
 * BendLine. The constructors that take a bend line also register this operation on that bend line,
 * so each can reach the other. The copy constructor does not. Placement into a solid passes the
 * bend line's own 2D attachment to CutNBendFactory, and placement into a flat pattern passes only
 * this operation. It reports priority 4 and no cut effect.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Map;

public class BendLinePartOp extends PartOperation {
	@Override
	public BendLine getSubject() {
		// Throws ClassCastException if the stored subject is anything other than a BendLine.
		return (BendLine) super.getSubject();
	}

	/*
	 * Constructors
	 * 
	 */
	public BendLinePartOp() {
	}

	public BendLinePartOp(Part part) {
		super(part);
	}

	public BendLinePartOp(BendLine bendLine, Connectable.CONNECTION_TYPE connectionType) {
		super(bendLine, connectionType);
		// Runs after super so that the subject is already set when the bend line receives its
		// back-reference.
		bendLine.setBendLinePartOp(this);
	}

	public BendLinePartOp(Part part, BendLine bendLine, Connectable.CONNECTION_TYPE connectionType) {
		super(part, bendLine, connectionType);
		bendLine.setBendLinePartOp(this);
	}

	public BendLinePartOp(BendLinePartOp bendLinePartOp) {
		// No back-reference is set on any bend line here, unlike the constructors that take a bend
		// line.
		super(bendLinePartOp);
	}

	public static BendLinePartOp importYAML(Part part,
			Map<String, Object> attributeMap) {
		BendLinePartOp partOp = new BendLinePartOp(part);
		partOp.importYAMLHelper(attributeMap);
		return partOp;
	}

	@Override
	protected void importSubjectHelperYAML(Map<String, Object> subjectMap,
			String subjectName) {
		// subjectName is never used here.
		if (part != null) {
			// Runs only when a part is present, because the parser comes from it; otherwise the
			// subject is left as it was.
			setSubject(BendLine.importYAML(subjectMap, part.getParser()));
		}
	}

	@Override
	public BendLinePartOp copy() {
		return new BendLinePartOp(this);
	}

	@Override
	public BendLinePartOp getNewInstance() {
		return new BendLinePartOp();
	}

	@Override
	public String getName() {
		return "BendLinePartOp";
	}

	@Override
	public DesignCheckResults placeSubjectInSolid(Solid solid) {
		// Depends on the subject being a BendLine with an attachment; that attachment becomes the
		// placement reference.
		return CutNBendFactory.placeBendLine(solid, getSubject().getAttach2D(), this);
	}

	@Override
	public DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D t) {
		return CutNBendFactory.placeBendLineInFlatpattern(t, this);
	}

	@Override
	public int getPlacementPriority() {
		return 4;
	}

	@Override
	public boolean hasCutEffect() {
		return false;
	}

}
