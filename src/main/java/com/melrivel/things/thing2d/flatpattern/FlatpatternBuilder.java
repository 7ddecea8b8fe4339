/*
 * Builds a flat pattern by running each operator in a fixed static list over a sheet face or a
 * part, in list order. Each operator that accepts the input may store or change the builder's
 * flatpattern field, and the public entry points return whatever is stored once all operators have
 * run. The rebuilding flag is fixed at construction and lets operators reuse an existing pattern
 * instead of making a new one.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.SheetMetalFace;

import java.util.LinkedList;

public class FlatpatternBuilder {
	private FlatpatternThing2D flatpattern = null;
	private final boolean rebuilding;
	
	/**
	 * One list shared by every build. Order matters: the initializer stores the flatpattern and
	 * the part-operations operator then reads it from the builder.
	 */
	private static final LinkedList<FlatpatternBuilderOperator> builderOps = new LinkedList<FlatpatternBuilderOperator>();
	
	static {
		builderOps.add(new FlatpatternInitializerBuilderOperator());
		builderOps.add(new FlatpatternPartOpsBuilderOperator());
	}
	
	private FlatpatternBuilder() {
		this.rebuilding = false;
	}

	private FlatpatternBuilder(boolean rebuilding) {
		this.rebuilding = rebuilding;
	}

	/**
	 * No parser is set on this path, and the result stays null if no operator stores a
	 * flatpattern.
	 */
	public static FlatpatternThing2D buildFlatpattern(SheetMetalFace sheetFace) {
		FlatpatternBuilder builder = new FlatpatternBuilder();
		for(FlatpatternBuilderOperator builderOp : builderOps) {
			if(builderOp.canOperateOnSheetFace(sheetFace)) {
				builderOp.operateOnSheetFace(builder, sheetFace);
			}
		}
		return builder.flatpattern;
	}
	
	public static FlatpatternThing2D buildFlatpattern(Part part) {
		FlatpatternBuilder builder = new FlatpatternBuilder();
		for(FlatpatternBuilderOperator builderOp : builderOps) {
			if(builderOp.canOperateOn(part)) {
				builderOp.operateOn(builder, part);
			}
		}
		FlatpatternThing2D flatpattern = builder.flatpattern;
		// Binds the finished pattern to the part's formula parser.
		flatpattern.setParser(part.getParser(), true);
		
		return flatpattern;
	}

	/**
	 * Same as building from a part, except the initializer updates the part's existing flatpattern
	 * rather than creating one.
	 */
	public static FlatpatternThing2D rebuildFlatpattern(Part part) {
		FlatpatternBuilder builder = new FlatpatternBuilder(true);
		for(FlatpatternBuilderOperator builderOp : builderOps) {
			if(builderOp.canOperateOn(part)) {
				builderOp.operateOn(builder, part);
			}
		}
		FlatpatternThing2D flatpattern = builder.flatpattern;
		flatpattern.setParser(part.getParser(), true);
		
		return flatpattern;
	}

	public FlatpatternThing2D getFlatpattern() {
		return this.flatpattern;
	}
	
	public void setFlatpattern(FlatpatternThing2D flatpattern) {
		this.flatpattern = flatpattern;
	}
	
	public boolean isRebuilding() {
		return this.rebuilding;
	}
}
