/*
 * Shows the names of the bend lines in its own BendCollection and keeps that collection in step
 * with the bend add and remove events it receives as a listener. While the active flag is false
 * those events are ignored, so neither the collection nor the combo list changes;
 * SubmitChangeButtonTool flips this flag. The name-based constructor seeds the collection with the
 * bend line of that name found in the editor's drawn thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.BendCollection;
import com.melrivel.viewer2D.modular.editor.BendCollectionChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.List;

public class BendCollectionComboTool extends ComboSelectTool implements BendCollectionChangedListener {

    private BendCollection bendCollection;
    /**
     * Starts true, so a new tool records bend events at once.
     */
    private boolean active=true;

    public BendCollectionComboTool(Editor editor) {
        this(editor, true);
    }

    public BendCollectionComboTool(Editor editor, String bend) {
        // The name becomes the first combo item before the lookup below runs, so it is listed even
        // when no matching bend line is found.
        super(editor, new Object[]{bend}, true);
        initBendCollection(bend);
    }

    public BendCollectionComboTool(Editor editor, boolean autoUpdate) {
        super(editor, new Object[]{}, autoUpdate);
        this.bendCollection = new BendCollection();
    }

    private void initBendCollection(String bendName) {
        this.bendCollection = new BendCollection();
        BendLine bendLine = (BendLine) ThingExplorer.findThing2DWithName(editor.getThing2DToDraw(), bendName, BendLine.class);

        if (null != bendLine) {
            this.bendCollection.addBend(bendLine);
        } else {
            // With no match the collection stays empty and only a log entry records it.
            Logger.getInstance().addEntry("error", "No BendLine with name: " + bendName);
        }
    }
    
    public void clearBendCollection() {
        // Only the collection is emptied; the combo items are left as they are.
        bendCollection.clearBends();
    }

    public BendCollection getBendCollection() {
        return bendCollection;
    }

    public List<BendLine> getBends() {
        return bendCollection.getBends();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active=active;
    }

    @Override
    public void onAddToBendCollection(BendLine bendLine) {
        // An inactive tool ignores the event entirely, so the collection and the combo items stay
        // in step.
        if(isActive()) {
            bendCollection.addBend(bendLine);
            addItem(bendLine.getName());
        }
    }

    @Override
    public void onRemoveFromBendCollection(BendLine bendLine) {
        if (isActive()) {
            bendCollection.removeBend(bendLine);
            removeItem(bendLine.getName());
        }
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        return new DesignCheckResults();
    }

    /**
     * Only used in UnBentViewCreationEditor
     */
    @Override
    public void checkVisible() {
        // Visibility depends only on the editor type, not on whether any bends are listed.
        getComponent().setVisible(editor instanceof UnBentViewCreationEditor);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
