/*
 * Abstract base for per-thing PEM data, with make choosing the concrete subclass from the
 * Thing3D's runtime type.
 */
package com.melrivel.workstations.entities;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public abstract class PEMStruct {
	public abstract Thing3D getThing3D();

	protected final Thing3D thing;

	/**
	 * initPEMStructs runs inside this constructor, before a subclass's own field initializers and
	 * constructor body, so implementations can rely only on thing being set.
	 */
	public PEMStruct(Thing3D thing) {
		this.thing = thing;
		initPEMStructs();
	}

	public abstract void initPEMStructs();

	public abstract void swapRedGreenPEMs();

	public abstract boolean hasFacePEMStruct(Face face);

	public abstract FacePEMStruct getFacePEMStruct(Face face);

	public abstract boolean hasPEMsAfterGraphic();

	public abstract boolean hasPEMsAfterChemFilm();

	public abstract boolean hasBeforeChemNGraphicPEMs();

	public abstract boolean hasBuffPEMs();

	/**
	 * Checks Assembly first, then Part, then Face. Any other type, or null, returns null.
	 */
	public static PEMStruct make(Thing3D thing) {
		if (thing instanceof Assembly)
			return new AssemblyPEMStruct((Assembly) thing);
		if (thing instanceof Part)
			return new PartPEMStruct((Part) thing);
		if (thing instanceof Face)
			return new FacePEMStruct((Face) thing);

		return null;
	}
}
