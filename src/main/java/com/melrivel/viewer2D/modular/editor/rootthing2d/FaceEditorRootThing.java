/*
 * Uses a Face as the editor root while the 2D content actually edited is the face's flats.
 * getThing2DToDraw therefore returns those flats, or null when there is no face, and the inherited
 * delegating methods act on the flats. Placement adds the attachment to the flats and stamps the
 * child with the canvas's current layer. It then runs the placement check. On an empty result the
 * child gets the creation visibility and its id suffix.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.Editor;

public class FaceEditorRootThing extends EditorRootThing {

    public FaceEditorRootThing(Face root) {
        super(root);
    }

    @Override
    public Face getThingToDraw() {
        return (Face) this.thingToDraw;
    }

    @Override
    public FaceFlats getThing2DToDraw() {
        // A null face yields null, so the inherited methods become no-ops instead of throwing.
        Face f = getThingToDraw();
        if (f != null) {
            return f.getFlats();
        }
        return null;
    }

    /**
     * Requires a non-null face, since the adjusted profile is read without a null guard.
     */
    public CompositePath getProfile() {
        return getThingToDraw().getAdjustedProfile();
    }

    @Override
    public Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        Thing2DDesignCheckResults result = new Thing2DDesignCheckResults();

        Face root = getThingToDraw();
        if (root != null && attachment2D != null) {
            Thing2D child = attachment2D.getChild();

            root.getFlats().addAttach2D(attachment2D);

            // The layer is assigned before the check, so the check sees the child already on the
            // current layer.
            child.setLayerName(editor.getCanvas().getCurrentLayer());

            // make sure it's not bad
            result = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, child, false);

            // Results do not undo the add; they only skip the visibility and id setup.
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
