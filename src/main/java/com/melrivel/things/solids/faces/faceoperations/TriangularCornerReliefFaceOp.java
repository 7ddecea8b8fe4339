/*
 * Ties a TriangularCornerRelief to BendReliefFaceOp, which does all the work; this subclass only
 * fixes the runtime type.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.thing2d.reliefs.TriangularCornerRelief;

/**
 * Bend relief face operation for a TriangularCornerRelief cut into a face. It is stored and read back as a
 * BendReliefFaceOp.
 */
public class TriangularCornerReliefFaceOp extends BendReliefFaceOp {

    public TriangularCornerReliefFaceOp() {
        super();
    }

    public TriangularCornerReliefFaceOp(TriangularCornerRelief subject) {
        super(subject);
    }

    public TriangularCornerReliefFaceOp(TriangularCornerReliefFaceOp faceOperation) {
        super(faceOperation);
    }

    @Override
    public FaceOperation copy() {
        // Copies through the copy constructor so the result keeps this subclass type rather than
        // the base.
        return new TriangularCornerReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        // An empty instance of this same subclass.
        return new TriangularCornerReliefFaceOp();
    }
}
