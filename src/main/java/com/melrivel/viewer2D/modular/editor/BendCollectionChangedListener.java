/*
 * Callback for each bend line added to or removed from a bend collection.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.paths.BendLine;

public interface BendCollectionChangedListener {
    void onAddToBendCollection(BendLine bendLine);

    void onRemoveFromBendCollection(BendLine bendLine);
}
