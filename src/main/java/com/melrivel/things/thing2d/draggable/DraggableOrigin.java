/*
 * A drag handle that moves a thing's origin. Each point drag adds its delta to the parent's X and
 * Y and adds the same delta to every attachment location. subtractInPlace undoes that shift. The
 * hit area is a pixel-sized circle at the local origin, with priority 20000. Unlike the other
 * handles, finishing a drag does nothing here.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class DraggableOrigin extends Draggable2D {

    public void addInPlace(double dx, double dy) {
        // plug in absolute offset
        parentThing2D.getX().addInPlace(dx);
        parentThing2D.getY().addInPlace(dy);
        // change all sub components
        for (Attachment2D child : parentThing2D.getAttachment2Ds()) {
            child.getLocation().getX().addInPlace(dx);
            child.getLocation().getY().addInPlace(dy);
        }

    }

    public void subtractInPlace(double dx, double dy) {
        // plug in absolute offset
        parentThing2D.getX().subtractInPlace(dx);
        parentThing2D.getY().subtractInPlace(dy);
        // change all sub components
        for (Attachment2D child : parentThing2D.getAttachment2Ds()) {
            child.getLocation().getX().subtractInPlace(dx);
            child.getLocation().getY().subtractInPlace(dy);
        }
    }

    public DraggableOrigin(Thing2D parentThing2D) {
        super(parentThing2D);
    }

    /**
     * No cleanup after a drag, so the parent's draggables stay in place.
     */
    public void OnDoneDrag() {
    }

    public void drag(Drag drag) {
        if (drag instanceof PointDrag) {
            PointDrag pd = (PointDrag) drag;
            addInPlace(pd.getDX(), pd.getDY());
        }
    }

    public Drag createDrag() {
        return new PointDrag();
    }

    public EditorPropertiesPanel getPropertiesPanel(final Editor editor) {
        return new EditorPropertiesPanel(1, editor);
    }

    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        // A circle centred on the local origin, with a radius equal to the mover size in inches.
        return new Ellipse2D.Double(-r, -r, 2 * r, 2 * r);
    }

    public int getPriority() {
        return 20000;
    }
}
