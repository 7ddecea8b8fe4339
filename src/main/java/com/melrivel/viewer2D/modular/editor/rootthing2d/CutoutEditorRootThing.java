/*
 * Makes a Thing2D the editor's root so that 2D attachments can be placed straight onto it. Both
 * getters cast the shared thingToDraw field to Thing2D. Placing an attachment runs in a fixed
 * order. The root is first stored for undo, then the attachment is added. Next the interactive
 * placement check runs on the attachment's child. Only when that check returns an empty result
 * does the child receive the editor's creation visibility list and have its visibility appended to
 * its id.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.Editor;

public class CutoutEditorRootThing extends EditorRootThing {

    public CutoutEditorRootThing(Thing2D root) {
        super(root);
    }

    @Override
    public Thing2D getThingToDraw() {
        return (Thing2D) this.thingToDraw;
    }

    @Override
    public Thing2D getThing2DToDraw() {
        return (Thing2D) this.thingToDraw;
    }

    @Override
    public Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        // This empty result is returned unchanged when the root or the attachment is null. It is
        // the same empty state that the success branch tests for with isEmpty.
        Thing2DDesignCheckResults result = new Thing2DDesignCheckResults();
        Thing2D root = getThingToDraw();
        if (root != null && attachment2D != null) {
            Thing2D child = attachment2D.getChild();

            // save the current attachments
            editor.storeRootForUndo();

            // now add the attachment
            root.addAttach2D(attachment2D);

            // make sure it's not dumb
            result = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, child, false);

            // The attachment stays on the root even when the check reports results; only the
            // visibility and id setup is skipped.
            if (result.isEmpty()) {
                // set the visibility and id
                VisibilityList list = editor.getDrawOptions().creationVisibilityList;
                child.getVisibilityList().setToList(list);
                child.appendVisibilityToID();
            }
        }
        return result;
    }
}
