/*
 * Ties a SquareCornerRelief to BendReliefFaceOp, which does all the work; this subclass only fixes
 * the runtime type.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.thing2d.reliefs.SquareCornerRelief;

/**
 * Bend relief face operation for a SquareCornerRelief cut into a face. It is stored and read back as a
 * BendReliefFaceOp.
 */
public class SquareCornerReliefFaceOp extends BendReliefFaceOp {

    public SquareCornerReliefFaceOp() {
        super();
    }

    public SquareCornerReliefFaceOp(SquareCornerRelief subject) {
        super(subject);
    }

    public SquareCornerReliefFaceOp(SquareCornerReliefFaceOp faceOperation) {
        super(faceOperation);
    }

    @Override
    public FaceOperation copy() {
        // Built by the copy constructor so the copy stays this subclass.
        return new SquareCornerReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        // Returns an empty object of this same subclass.
        return new SquareCornerReliefFaceOp();
    }
}
