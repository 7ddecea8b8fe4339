/*
 * Ties a SquareStandardRelief to BendReliefFaceOp, which does all the work; this subclass only
 * fixes the runtime type.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.thing2d.reliefs.SquareStandardRelief;

/**
 * Bend relief face operation for a SquareStandardRelief cut into a face. It is stored and read back as a
 * BendReliefFaceOp.
 */
public class SquareStandardReliefFaceOp extends BendReliefFaceOp {

    public SquareStandardReliefFaceOp() {
        super();
    }

    public SquareStandardReliefFaceOp(SquareStandardRelief subject) {
        super(subject);
    }

    public SquareStandardReliefFaceOp(SquareStandardReliefFaceOp faceOperation) {
        super(faceOperation);
    }

    @Override
    public FaceOperation copy() {
        // The copy constructor keeps the copy's type as this subclass, not the base class.
        return new SquareStandardReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        // A new, empty instance of this subclass.
        return new SquareStandardReliefFaceOp();
    }
}
