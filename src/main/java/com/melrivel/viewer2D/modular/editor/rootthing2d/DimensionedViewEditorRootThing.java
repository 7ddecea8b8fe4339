/*
 * Abstract base for editor roots whose drawn object is a DimensionedView, which is both the stored
 * Thing and the Thing2D being edited. Subclasses must narrow both getters to their own view type.
 * Placement adds the attachment to that view and runs the interactive placement check on the
 * child. Only an empty check result lets the child take the creation visibility list and its
 * visibility-tagged id. No undo snapshot is stored before the add.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.Editor;

public abstract class DimensionedViewEditorRootThing extends EditorRootThing {
    /**
     * Starts from a new, empty DimensionedView, so the root is never null after this constructor.
     */
    public DimensionedViewEditorRootThing() {
        super(new DimensionedView());
    }

    public DimensionedViewEditorRootThing(DimensionedView root) {
        super(root);
    }

    /**
     * Subclasses return the field cast to their concrete view type, which placeAttachment2D relies
     * on.
     */
    @Override
    abstract public DimensionedView getThingToDraw();

    @Override
    abstract public DimensionedView getThing2DToDraw();

    @Override
    public Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        Thing2DDesignCheckResults result = new Thing2DDesignCheckResults();
        DimensionedView root = getThingToDraw();
        if (root != null && attachment2D != null) {
            Thing2D child = attachment2D.getChild();

            // now add the attachment
            root.addAttach2D(attachment2D);

            // make sure it's not bad
            result = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, child, false);

            // With a non-empty result the attachment remains on the view, but visibility and id
            // are left untouched.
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
