/*
 * Ties a RoundCornerRelief to BendReliefFaceOp, which does all the work; this subclass only fixes
 * the runtime type.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.thing2d.reliefs.RoundCornerRelief;

/**
 * Bend relief face operation for a RoundCornerRelief cut into a face. It is stored and read back as a
 * BendReliefFaceOp.
 */
public class RoundCornerReliefFaceOp extends BendReliefFaceOp {

    public RoundCornerReliefFaceOp() {
        super();
    }

    public RoundCornerReliefFaceOp(RoundCornerRelief subject) {
        super(subject);
    }

    public RoundCornerReliefFaceOp(RoundCornerReliefFaceOp faceOperation) {
        super(faceOperation);
    }

    @Override
    public FaceOperation copy() {
        // Goes through the copy constructor so the copy keeps this subclass type.
        return new RoundCornerReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        // An empty instance of the same subclass.
        return new RoundCornerReliefFaceOp();
    }
}
