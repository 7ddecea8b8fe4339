/*
 * Contract for anything the 2D editor can hover, select and drag: it supplies a hit-test shape
 * sized through the display resolution, a priority, a cursor, highlight state, drawing and a
 * properties panel.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;

public interface Selectable2D {

    public EditorPropertiesPanel getPropertiesPanel(Editor editor);

    public Thing2D getThing2DOfInterest();

    public String getHoverObjDisplayName();

    /**
     * Makes the Drag object that is later passed to drag; implementations may ignore other Drag
     * types.
     */
    public Drag createDrag();

    public Shape getShapeForIntersection(DisplayResolutionManager r);

    public int getPriority();

    public Cursor getCursor();

    public void drag(Drag drag);

    public void OnDoneDrag();

    public void highlight();

    public void unHighlight();

    public boolean isHighlight();

    public void draw(Graphics2D g, LayerDrawOptions layerOptions, DisplayStrategy ds);
}
