/*
 * Uses a ViewThing3D as the editor root, and the same object serves as the Thing2D that
 * attachments are placed on. The no-arg constructor supplies a new empty view. Placement adds the
 * attachment to the view and checks the child interactively. Only an empty result lets the child
 * take the creation visibility list and the visibility suffix on its id.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.Editor;

public class ViewThing3DEditorRootThing extends EditorRootThing {
    /**
     * Starts with a fresh view, so the root is non-null unless it is later replaced through
     * setThingToDraw.
     */
    public ViewThing3DEditorRootThing() {
        super(new ViewThing3D());
    }

    public ViewThing3DEditorRootThing(ViewThing3D root) {
        super(root);
    }


    @Override
    public ViewThing3D getThingToDraw() {
        return (ViewThing3D) this.thingToDraw;
    }

    @Override
    public ViewThing3D getThing2DToDraw() {
        return (ViewThing3D) this.thingToDraw;
    }

    @Override
    public Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        Thing2DDesignCheckResults result = new Thing2DDesignCheckResults();
        // The root is checked for null because setThingToDraw can replace it with null.
        ViewThing3D root = getThingToDraw();
        if (root != null && attachment2D != null) {
            Thing2D child = attachment2D.getChild();

            // now add the attachment
            root.addAttach2D(attachment2D);

            // make sure it's not bad
            result = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, child, false);

            // A non-empty result leaves the attachment on the view but skips the visibility and id
            // setup.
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
