/*
 * Holds the bend data of one parsed bend line for a work instruction: its centre line in part
 * coordinates, bend angle and inner radius. The values are read once in the constructor and kept
 * as fields. hasSameBendInfo compares two instances by angle and radius.
 */
package com.melrivel.workstations.entities;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.utils.Constants;

public class WIBendInfo {

    private final ParsedBendLine bendLine;
    private LineSegmentAbsolute centerLine;
    private double bendAngle;
    private double bendRad;

    public WIBendInfo(ParsedBendLine bendLine) {
        this.bendLine = bendLine;
        // The fields are filled from the bend line at construction, so later changes to that bend
        // line are not reflected here.
        initAttributes();
    }

    private void initAttributes() {
        centerLine = bendLine.getCenterLineInPartCoords();
        bendAngle = bendLine.getParsedBendAngle();
        bendRad = bendLine.getParsedInnerRad();
    }

    public BendLine getBendLine() {
        return bendLine;
    }

    public String getBendLineID() {
        return bendLine.getID();
    }

    public String getBendName() {
        return "";
    }

    public double getBendAngle() {
        return bendAngle;
    }

    private boolean hasSameBendAngle(WIBendInfo other) {
        // Angles are compared with ScalarMath.equal using the tolerance Constants.eps rather than
        // exact equality.
        return ScalarMath.equal(bendAngle, other.bendAngle, Constants.eps);
    }

    public double getBendRad() {
        return bendRad;
    }

    private boolean hasSameBendRad(WIBendInfo other) {
        return ScalarMath.equal(bendRad, other.bendRad, Constants.eps);
    }

    /**
     * Two bends match only when both the angle and the inner radius agree within tolerance; the
     * centre line and ID are not compared.
     */
    public boolean hasSameBendInfo(WIBendInfo other) {
        return hasSameBendAngle(other) && hasSameBendRad(other);
    }

    public LineSegmentAbsolute getCenterLine() {
        return centerLine;
    }
}
