/*
 * Holds an axis direction and a point on that axis, and produces the steps that carry one such
 * axis onto another: a translation between the two points, followed by a rotation between the two
 * directions.
 */
package com.melrivel.things.attachments;

import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class ConcentricConstraint {

    private ValuePoint3D axis;
    private ValuePoint3D point;

    public ConcentricConstraint(ValuePoint3D axis, ValuePoint3D point) {
        this.axis = axis;
        this.point = point;
    }

    /**
     * Leaves axis and point null; both must be set through the setters before getTransforms is
     * called on this constraint or with it.
     */
    public ConcentricConstraint() {
    }

    public List<Transform3D> getTransforms(ConcentricConstraint toConstraint) {
        List<Transform3D> transforms = new ArrayList<>();
        double[] fromAxis = this.axis.getDPoint();
        double[] toAxis = toConstraint.getAxis().getDPoint();

        double[] fromOrigin = this.point.getDPoint();
        double[] toOrigin = toConstraint.getPoint().getDPoint();
        // For example, a point of (1, 0, 0) here and (4, 2, 0) on toConstraint give a translation
        // of (3, 2, 0).
        double[] translation = VecMath.subtract(toOrigin, fromOrigin);
        Translation3D trans3D = new Translation3D(translation);
        transforms.add(trans3D);

        Rotation3D rotation = new Rotation3D(fromAxis, toAxis);
        transforms.add(rotation);

        return transforms;
    }

    public ValuePoint3D getAxis() {
        return axis;
    }

    public void setAxis(ValuePoint3D axis) {
        this.axis = axis;
    }

    public ValuePoint3D getPoint() {
        return point;
    }

    public void setPoint(ValuePoint3D point) {
        this.point = point;
    }


}
