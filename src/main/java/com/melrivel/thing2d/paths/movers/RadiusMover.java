/*
 * Turns a dragged handle position into a radius. The move type chooses which coordinate counts,
 * and left and bottom handles use the negated coordinate so that dragging away from the center
 * gives a positive value. Negative results are clamped to zero, and the reverse flag flips the
 * sign before the radius is stored.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;

public class RadiusMover implements PointMoveListener {

    private Attachment2D_v6 attachment;
    private Value objectRadius;
    private moveable.MOVE_TYPE moveType;
    private boolean reverse;

    public RadiusMover(Attachment2D_v6 attachment, Value objectRadius, moveable.MOVE_TYPE moveType, boolean reverse) {
        this.attachment = attachment;
        this.objectRadius = objectRadius;
        this.moveType = moveType;
        this.reverse = reverse;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        double r = 0.0;
        // For LEFT_SIDE, x = -3 gives r = 3. Corner types and MOVE fall into the default branch,
        // which logs an error and leaves r at 0.
        switch (moveType) {
            case RIGHT_SIDE:
                r = x;
                break;
            case TOP_SIDE:
                r = y;
                break;
            case LEFT_SIDE:
                r = -x;
                break;
            case BOTTOM_SIDE:
                r = -y;
                break;
            default:
                Logger.getInstance().addEntry("debug", "RadiusMover", "OnMoved", "error: invalid move type");
                break;
        }

        if (r < 0) {
            r = 0;
        }

        // Clamping happens before the flip, so a reversed mover only ever stores zero or a
        // negative radius.
        if (reverse) {
            r = -r;
        }

        objectRadius.setValStr(r);
    }
}
