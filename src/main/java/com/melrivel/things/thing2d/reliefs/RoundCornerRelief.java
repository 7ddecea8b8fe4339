/*
 * Corner relief with ROUND shape, so exportPD tags it "round" and its face operation is a
 * RoundCornerReliefFaceOp built around this relief; copy goes through the CornerRelief copy
 * constructor.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.formula.Parser;
import com.melrivel.things.solids.faces.faceoperations.RoundCornerReliefFaceOp;

public class RoundCornerRelief extends CornerRelief	{
	
	@Override
	public RELIEF_SHAPE getReliefShape()  {
		return RELIEF_SHAPE.ROUND;
	}

	public RoundCornerRelief()  {
		super();
	}
	
	public RoundCornerRelief (String name, Parser p)	{
		super(name,p);
	}
	
	public RoundCornerRelief(CornerRelief cornerRelief) {
		super(cornerRelief);
	}

	@Override
	public RoundCornerReliefFaceOp createBendReliefFaceOp() {
		return new RoundCornerReliefFaceOp(this);
	}
	
	@Override
	public RoundCornerRelief copy() {
		return new RoundCornerRelief(this);
	}

}
