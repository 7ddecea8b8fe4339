/*
 * Part operation whose subject is a bend relief, which YAML import picks by name as either a
 * standard or a corner relief. Constructors that take a relief also run copyAttach2D. It builds a
 * new Attachment2D from the relief's current attachment and gives it a copy of the relief as its
 * child. The operation can list other bend-relief operations of the same connection type that
 * interfere with it. Placement goes through CutNBendFactory: into a solid with the relief's
 * attachment, into a flat pattern with this operation. It reports priority 3 and a cut effect.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.reliefs.CornerRelief;
import com.melrivel.things.thing2d.reliefs.StandardRelief;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BendReliefPartOp extends PartOperation {
	@Override
	public BendRelief getSubject() {
		return (BendRelief) super.getSubject();
	}

	/*
	 * Constructors
	 * 
	 */
	public BendReliefPartOp() {
	}

	public BendReliefPartOp(Part part) {
		super(part);
	}

	public BendReliefPartOp(BendRelief bendRelief, Connectable.CONNECTION_TYPE connectionType) {
		super(bendRelief, connectionType);
		// Must follow super, since copyAttach2D reads getSubject(), which super has just set.
		copyAttach2D();
	}

	public BendReliefPartOp(Part part, BendRelief bendRelief, Connectable.CONNECTION_TYPE connectionType) {
		super(part, bendRelief, connectionType);
		copyAttach2D();
	}

	public BendReliefPartOp(BendReliefPartOp bendReliefPartOp) {
		super(bendReliefPartOp);
	}

	private void copyAttach2D() {
		Attachment2D attachment2D = new Attachment2D(getSubject().getAttach2D());
		attachment2D.setChild(getSubject().copy());
	}

	public static BendReliefPartOp importYAML(Part part,
			Map<String, Object> attributeMap) {
		BendReliefPartOp partOp = new BendReliefPartOp(part);
		partOp.importYAMLHelper(attributeMap);
		return partOp;
	}

	@Override
	protected void importSubjectHelperYAML(Map<String, Object> subjectMap,
			String subjectName) {
		// Names match ignoring case, so "cornerrelief" selects CornerRelief; any other name leaves
		// bendRelief null and setSubject receives null.
		BendRelief bendRelief = null;

		// List of bend reliefs
		if (subjectName.equalsIgnoreCase("StandardRelief")) {
			bendRelief = StandardRelief.importYAML(part, subjectMap);
		} else if (subjectName.equalsIgnoreCase("CornerRelief")) {
			bendRelief = CornerRelief.importYAML(part, subjectMap);
		}

		setSubject(bendRelief);
	}

	@Override
	public PartOperation copy() {
		return new BendReliefPartOp(this);
	}

	@Override
	public List<BendReliefPartOp> getInterferingPartOperation(PartOperationsManager partOperationsManager,
			Connectable.CONNECTION_TYPE connectionType) {
		// Only BendReliefPartOps are collected, which is what allows the narrower return type.
		List<BendReliefPartOp> interferingPartOps = new ArrayList<BendReliefPartOp>();
		List<PartOperation> partOperations = partOperationsManager.getPartOperations(connectionType);

		// Walks the list from last to first, so matches come out in reverse list order: ops [A, B,
		// C] with A and C interfering give [C, A].
		int idx = partOperations.size();
		while (--idx >= 0) {
			PartOperation partOperation = partOperations.get(idx);
			if (partOperation instanceof BendReliefPartOp) {
				// Skips this operation itself by equals, so it is never reported as interfering
				// with itself.
				if (!this.equals(partOperation)) {
					if (hasInterferenceWith(partOperation)) {
						interferingPartOps.add((BendReliefPartOp) partOperation);
					}
				}
			}
		}

		return interferingPartOps;
	}

	@Override
	public BendReliefPartOp getNewInstance() {
		return new BendReliefPartOp();
	}

	@Override
	public DesignCheckResults placeSubjectInSolid(Solid solid) {
		return CutNBendFactory.placeBendRelief(solid, getSubject().getAttach2D(), this);
	}

	@Override
	public DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D flatpattern) {
		return CutNBendFactory.placeBendReliefInFlatpattern(flatpattern, this);
	}

	@Override
	public String getName() {
		return "BendReliefPartOp";
	}

	@Override
	public int getPlacementPriority() {
		return 3;
	}

	@Override
	public boolean hasCutEffect() {
		return true;
	}

}
