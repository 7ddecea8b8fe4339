/*
 * Three separate yes/no checks, one for selecting a thing and two for dragging and hovering a
 * selectable, so each of these can be allowed on its own.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;

/**
 * Tells the selection manager and the move mode which things may be selected, dragged and
 * hovered. The editor implements it.
 */
public interface KnowsIfThing2DCanBeSelected {
    boolean canSelectThisThing2D(Thing2D thing2D);

    boolean canDrag(Selectable2D selectable2D);

    boolean isHoverable(Selectable2D selectable2D);
}
