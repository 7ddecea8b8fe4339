/*
 * Wraps a 2D thing as a part operation that is placed into a solid or a flat pattern by handing
 * itself to CutNBendFactory. YAML import first builds an instance bound to a part, then runs the
 * inherited importYAMLHelper. importSubjectHelperYAML reads the subject from a library entry or
 * straight from the map, using the part's parser. It reports placement priority 2 and a cut
 * effect, and copy and getNewInstance give a duplicate of this operation or an empty one.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.formula.Parser;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.Map;

public class Attachment2DPartOp extends PartOperation {
	/*
	 * Constructors
	 *
	 */
	public Attachment2DPartOp() {
	}

	public Attachment2DPartOp(Part part) {
		super(part);
	}

	public Attachment2DPartOp(Thing2D subject, Connectable.CONNECTION_TYPE connectionType) {
		super(subject, connectionType);
	}

	public Attachment2DPartOp(Part part, Thing2D subject, Connectable.CONNECTION_TYPE connectionType) {
		super(part, subject, connectionType);
	}

	public Attachment2DPartOp(Attachment2DPartOp attachment2dPartOp) {
		super(attachment2dPartOp);
	}

	/**
	 * The instance is created with the part first, because importSubjectHelperYAML reads
	 * part.getParser().
	 */
	public static Attachment2DPartOp importYAML(Part part, Map<String, Object> attributeMap) {
		Attachment2DPartOp partOp = new Attachment2DPartOp(part);
		partOp.importYAMLHelper(attributeMap);
		return partOp;
	}

	@Override
	protected void importSubjectHelperYAML(Map<String, Object> subjectMap,
			String subjectName) {
		// There is no null check on part here, unlike the bend-line variant, so a part must be set
		// before this runs.
		Parser p=part.getParser();
		Thing2D t = null;
		// Only the presence of the inLibrary key picks the branch, whatever its value; t is handed
		// in while still null.
		if (subjectMap.containsKey("inLibrary")) {
			t = Thing2D.importThing2DFromLibraryYAML(subjectMap, t, subjectName, p);
		} else {
			t = Thing2D.importDirectlyFromMap(subjectName, subjectMap, p);
		}
		setSubject(t);
	}

	@Override
	public PartOperation copy() {
		return new Attachment2DPartOp(this);
	}

	@Override
	public DesignCheckResults placeSubjectInSolid(Solid solid) {
		return CutNBendFactory.placeAttachment2DInSolid(solid, this);
	}

	@Override
	public DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D t) {
		return CutNBendFactory.placeAttachment2DInFlatpattern(t, this);
	}

	@Override
	public String getName() {
		return "Attachment2DPartOp";
	}

	@Override
	public int getPlacementPriority() {
		// Bend reliefs use 3 and bend lines use 4; how these numbers are ordered is up to whoever
		// reads the priority.
		return 2;
	}

	@Override
	public Attachment2DPartOp getNewInstance() {
		return new Attachment2DPartOp();
	}

	@Override
	public boolean hasCutEffect() {
		return true;
	}

}
