/*
 * Shared base for editor handles bound to one Thing2D: it keeps the parent, reported as the thing
 * of interest, and a highlight flag that highlight sets and unHighlight clears. draw strokes the
 * subclass's intersection shape only when the layer options show draw objects, light gray while
 * highlighted and blue otherwise.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 *
 * Base class for selectable, draggable components of a Thing2D.
 */
public abstract class Draggable2D implements Selectable2D{

    protected final Thing2D parentThing2D;
    protected boolean highlight;

    public Draggable2D(Thing2D parentThing2D) {
        this.parentThing2D = parentThing2D;
        this.highlight = false;
    }

    @Override
    public Thing2D getThing2DOfInterest() {
        return parentThing2D;
    }

    @Override
    public String getHoverObjDisplayName() {
        // Uses the runtime class name, so each subclass labels itself.
        return this.getClass().getSimpleName();
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy) {
        if (options.showDrawObjects) {
            Color oldColor = g.getColor();

            if (this.isHighlight()) {
                g.setColor(Color.LIGHT_GRAY);
            } else {
                g.setColor(Color.blue);
            }
            // Passing the display resolution lets a subclass size the shape in screen pixels.
            Shape s = this.getShapeForIntersection(displayStrategy.getDisplayManager().getDisplayResolution());
            g.draw(s);
            // Restores the caller's color for later drawing.
            g.setColor(oldColor);
        }
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public void highlight() {
        this.highlight = true;
    }

    @Override
    public void unHighlight() {
        this.highlight = false;
    }

    @Override
    public boolean isHighlight() {
        return highlight;
    }
    
    
}
