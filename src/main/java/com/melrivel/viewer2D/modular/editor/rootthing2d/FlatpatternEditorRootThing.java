/*
 * Uses a Part as the editor root while the 2D content being edited is the part's flat pattern.
 * Placement works on the flat pattern rather than on the part. The attachment first receives the
 * flat pattern's parser. The child is then added through addChild rather than addAttach2D, and the
 * placement check runs on it. canContinue gates the whole step on a non-null flat pattern,
 * attachment, profile and child. A failed gate returns an empty result.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.Editor;

public class FlatpatternEditorRootThing extends EditorRootThing {

    public FlatpatternEditorRootThing(Part root) {
        super(root);
    }

    @Override
    public Part getThingToDraw() {
        return (Part) this.thingToDraw;
    }

    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        // Returns null when no part is set, which turns the inherited delegating methods into
        // no-ops.
        if (getThingToDraw() != null) {
            return getThingToDraw().getFlatpattern();
        }
        return null;
    }

    @Override
    public Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        Thing2DDesignCheckResults result = new Thing2DDesignCheckResults();
        FlatpatternThing2D root = getThing2DToDraw();
        if (canContinue(root, attachment2D)) {
            Thing2D child = attachment2D.getChild();
            // The parser is set before the child joins the flat pattern, so the child is added
            // with its attachment already bound to that parser.
            attachment2D.setParser(root.getParser());
            // Only the child is added here; the attachment object itself is not passed to the flat
            // pattern.
            root.addChild(child);
            result = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, child, false);
            if (result.isEmpty()) {
                // set the visibility and id
                VisibilityList list = editor.getDrawOptions().creationVisibilityList;
                child.getVisibilityList().setToList(list);
                child.appendVisibilityToID();
            }
        }
        return result;
    }


    /**
     * Every condition must hold. For example, a flat pattern whose profile is null stops
     * placement, and the caller gets an empty result with nothing added.
     */
    private static boolean canContinue(FlatpatternThing2D root, Attachment2D attachment2D) {
        return (root != null
                && attachment2D != null
                && root.getProfile() != null
                && attachment2D.getChild() != null);
    }
}
