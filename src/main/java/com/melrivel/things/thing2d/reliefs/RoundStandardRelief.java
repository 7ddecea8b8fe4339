/*
 * Standard relief variant whose face operation is a RoundStandardReliefFaceOp bound to itself,
 * copied through the StandardRelief copy constructor.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.things.solids.faces.faceoperations.RoundStandardReliefFaceOp;

public class RoundStandardRelief extends StandardRelief {

	public RoundStandardRelief() {
		super();
	}
	
	public RoundStandardRelief(RoundStandardRelief roundStandardRelief) {
		super(roundStandardRelief);
   }

	@Override
	public RoundStandardReliefFaceOp createBendReliefFaceOp() {
		return new RoundStandardReliefFaceOp(this);
	}
	
	@Override
	public RoundStandardRelief copy() {
		return new RoundStandardRelief(this);
	}
}
