/*
 * Wraps any Thing as a preview root. getThing2DToDraw returns null when the root is not a Thing2D,
 * which makes the inherited delegating methods no-ops. Placement adds the attachment directly and
 * returns the check results with no null checks and no visibility or id setup.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

public class PreviewEditorRootThing extends EditorRootThing {

    public PreviewEditorRootThing(Thing root) {
        super(root);
    }

    @Override
    public Thing2D getThing2DToDraw() {
        if (this.thingToDraw instanceof Thing2D) {
            return (Thing2D) this.thingToDraw;
        }
        return null;
    }

    /**
     * Unlike getThing2DToDraw, this cast is unconditional and throws ClassCastException when the
     * root is not a Thing2D.
     */
    @Override
    public Thing2D getThingToDraw() {
        return (Thing2D) this.thingToDraw;
    }

    @Override
    public Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        // Requires a Thing2D root and a non-null attachment; otherwise this line or the next
        // throws NullPointerException.
        getThing2DToDraw().addAttach2D(attachment2D);
        return Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, attachment2D.getChild(), false);
    }
}
