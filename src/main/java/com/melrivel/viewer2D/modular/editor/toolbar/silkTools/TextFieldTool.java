/*
 * Panel tool with a text field that edits the text of a single text-editable item. onRefreshTool
 * copies the target's text into the field, and doUpdateToSelectedObject writes the field back and
 * runs a placement check. The target is the selected thing in toolbar mode and the thing under the
 * mouse otherwise. Pressing Enter, or a permanent loss of focus in toolbar mode, commits through
 * update(). Focus changes switch the editor's key bindings between text-entry and normal modes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextFieldTool extends ContextPanelTool implements KeyListener, FocusListener {

    /**
     * The field holds pending text, which reaches the item only when it is committed.
     */
    private transient JTextField fieldTxt;

    @Override
    public void checkVisible() {
        this.getComponent().setVisible(false);
        // Shown only when exactly one Thing2D is selected and some Selectable2D in the selection
        // is text-editable.
        if( getSelectionManager().has1SelectedThing2D() ) {
            ArrayList<Selectable2D> selectedThings = getSelectionManager().getSelectable2Ds();
            for (Selectable2D t : selectedThings) {
                if (t instanceof IsTextEditable) {
                    this.getComponent().setVisible(true);
                    break;
                }
            }
        }
    }

    public TextFieldTool(Editor editor) {
        this(editor, true);
    }

    public TextFieldTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);

        // Starts with placeholder text 0.0 and a width of eight columns; onRefreshTool replaces
        // it.
        fieldTxt = new JTextField("0.0", 8);

        getComponent().add(new JLabel("Text"));
        getComponent().add(fieldTxt);

        fieldTxt.addKeyListener(this);
        fieldTxt.addFocusListener(this);
        getComponent().setToolTipText("Set Text for this item");
        fieldTxt.setToolTipText("Set Text for this item");
    }

    @Override
    public void onRefreshTool() {

        // Cleared first, so a non-text target leaves the field empty instead of showing the
        // previous item's text.
        fieldTxt.setText("");
        Thing2D t;
        if(NotPopupMenu) {
            t = getSelectionManager().getSelectedThing();
        } else {
            t = underMouse.getThing2DOfInterest();
        }
        if (t != null && t instanceof IsTextEditable) {
            fieldTxt.setText(((IsTextEditable) t).getText());
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        Thing2D t;
        if(NotPopupMenu) {
            t = getSelectionManager().getSelectedThing();
        } else {
            t = underMouse.getThing2DOfInterest();
        }
        // A missing or non-text target returns empty results without changing anything.
        if (t != null && t instanceof IsTextEditable) {
            ((IsTextEditable) t).setText(fieldTxt.getText());
            designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
        }
        return designCheckResults;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Only Enter commits; other keys just edit the field.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            update();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void focusGained(FocusEvent e) {
        // Switches the editor to text-entry key bindings while the field has focus.
        editor.setKeyBindingsForTextEntry();
    }

    public void focusLost(FocusEvent e) {
        // Temporary focus losses, such as switching to another window, are ignored. In popup mode,
        // losing focus neither commits nor restores the normal key bindings.
        if(!e.isTemporary() && NotPopupMenu){
            update();
            editor.setKeyBindingsForNonTextEntry();
        }
    }
}
