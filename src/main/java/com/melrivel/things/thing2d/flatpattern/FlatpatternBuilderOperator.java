/*
 * Base class for one step of a flat pattern build, with separate accept/act method pairs for sheet
 * faces and for parts. The builder calls an act method only after the matching accept method
 * returns true. The DXF-import flag is false unless set through the constructor or setter.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.SheetMetalFace;

public abstract class FlatpatternBuilderOperator {
	private boolean forDXFImport;
	
	public FlatpatternBuilderOperator() {
		this(false);
	}
	
	public FlatpatternBuilderOperator(boolean forDXFImport) {
		this.forDXFImport = forDXFImport;
	}
	
	public abstract boolean canOperateOnSheetFace(SheetMetalFace sheetFace);
	public abstract void operateOnSheetFace(FlatpatternBuilder builder, SheetMetalFace sheetFace);
	public abstract boolean canOperateOn(Part part);
	public abstract void operateOn(FlatpatternBuilder builder, Part part);
	
	public boolean isForDXFImport() {
		return forDXFImport;
	}

	public void setForDXFImport(boolean forDXFImport) {
		this.forDXFImport = forDXFImport;
	}

}
