/*
 * Ties a RoundStandardRelief to BendReliefFaceOp, which does all the work; this subclass only
 * fixes the runtime type.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.thing2d.reliefs.RoundStandardRelief;

/**
 * Bend relief face operation for a RoundStandardRelief cut into a face. It is stored and read back as a
 * BendReliefFaceOp.
 */
public class RoundStandardReliefFaceOp extends BendReliefFaceOp {

    public RoundStandardReliefFaceOp() {
        super();
    }

    public RoundStandardReliefFaceOp(RoundStandardRelief subject) {
        super(subject);
    }

    public RoundStandardReliefFaceOp(RoundStandardReliefFaceOp faceOperation) {
        super(faceOperation);
    }

    @Override
    public FaceOperation copy() {
        // Uses the copy constructor, so the result is still this subclass.
        return new RoundStandardReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        // A blank instance of this same subclass.
        return new RoundStandardReliefFaceOp();
    }
}
