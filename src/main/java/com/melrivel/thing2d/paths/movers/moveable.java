package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;

import java.awt.Cursor;

/**
 * Something on the canvas that can be highlighted and dragged.
 */
public interface moveable {

    public enum MOVE_TYPE {

        RIGHT_SIDE, LEFT_SIDE, TOP_SIDE, BOTTOM_SIDE,
        TOP_RIGHT, TOP_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT,
        MOVE;

        /**
         * Ignores both flip flags and returns the hand cursor for every type.
         */
        public Cursor getCursor(boolean flipX, boolean flipY) {
            return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }
    }

    abstract public int getPriority();

    abstract public Cursor getHoverCursor(Canvas corrector, double[] p);

    /**
     * moves this moveable thing it's movements are determined by the moveable
     * implementation
     */
    abstract public void move(double p3d, double c, double n, double planeHeight);

    /**
     * highlights this moveable object
     */
    abstract public void highlight();

    /**
     * unhighlights this moveable object
     */
    abstract public void unHighlight();

    public Thing2D_v6 getParentThing2D();
}
