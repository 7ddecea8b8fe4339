/*
 * Base for push-button tools that act on the whole drawn thing rather than on the selection. A
 * press clears the editor's held item and records undos for the root and for every attachment and
 * its child. It then runs the subclass's onButton. If onButton reports a broken boundary, the user
 * is asked whether to keep the change: No rolls back the held item and any other answer accepts
 * it. The canvas is repainted after every press.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class ContextButtonTool extends ContextTool {

    private final JButton button;

    @Override
    public JComponent getComponent() {
        return button;
    }

    public ContextButtonTool(String iName, Editor iEditor, boolean iAutoUpdate) {
        super(iEditor, iAutoUpdate);

        button = new JButton(iName);

        button.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onButtonPressed();
            }
        });
    }

    public ContextButtonTool(ImageIcon iIcon, Editor iEditor, boolean iAutoUpdate) {
        super(iEditor, iAutoUpdate);

        button = new JButton(iIcon);
        // The button is sized exactly to the icon, so it shows no extra padding.
        button.setPreferredSize(new Dimension(iIcon.getIconWidth(), iIcon.getIconHeight()));

        button.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onButtonPressed();
            }
        });
    }

    public void setIcon(String iconPath) {
        // The path is resolved against the runtime subclass, so a relative path is looked up in
        // that subclass's package.
        ImageIcon icon = new ImageIcon(getClass().getResource(iconPath));
        button.setIcon(icon);
        button.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    }

    public void changeLabel(String iNewName) {
        button.setText(iNewName);
        // The tooltip text is fixed, whatever the subclass does, so every relabelled button
        // describes a fastener replacement.
        button.setToolTipText("Replace " + iNewName + " with another fastener");
    }

    public void setBackgroundColor(java.awt.Color iBackgroundColor) {
        if (iBackgroundColor != null) {
            button.setBackground(iBackgroundColor);
            // Text turns white only when all three channels are below 50. For example, (30, 40,
            // 20) gives white text, while (30, 40, 60) gives black text because blue reaches 60.
            if (iBackgroundColor.getRed() < 50
                    && iBackgroundColor.getGreen() < 50
                    && iBackgroundColor.getBlue() < 50) {
                button.setForeground(java.awt.Color.white);
            } else {
                button.setForeground(java.awt.Color.black);
            }
        }
    }

    public void setText(String iText) {
        button.setText(iText);
    }
    
    public abstract UndoItem.UNDO_ACTION_TYPE getUndoActionType();

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // Children should never update to objects
        return new DesignCheckResults();
    }

    /**
     * The order matters: undos must be stored before onButton changes anything, so that
     * undoHeldItem has a state to roll back to.
     */
    public void onButtonPressed() {

        editor.clearHeldItem();
        storeUndosOnButtonPressed();

        boolean badMove = onButton();

        if (badMove) {
            //if deeper than bounds, show message
            int result = JOptionPane.showConfirmDialog(editor.getParentAWTWindow(),
                    "Some objects may be outside the face boundary" + Constants.eol
                    + " or overlapping exclusion zones after this operation. " + Constants.eol + "Continue?", "Boundary Warning", JOptionPane.YES_NO_OPTION);

            // Only an explicit No undoes the change; Yes or closing the dialog falls through to
            // accept it.
            if (result == JOptionPane.NO_OPTION) {
                editor.undoHeldItem();
            } else {
                editor.acceptHeldItem();
            }
            // The tool is refreshed only in this branch, so it shows the rolled-back or accepted
            // state after the user's choice.
            refreshTool();
        } else {
            editor.acceptHeldItem();
        }

        editor.getCanvas().repaint();
    }

    /**
     * The root is stored before the individual items. Each attachment and its child object get the
     * undo type of the subclass.
     */
    protected void storeUndosOnButtonPressed()  {
        editor.storeRootForUndo();
        UndoItem.UNDO_ACTION_TYPE undoType = getUndoActionType();
        
        for (Attachment2D a : editor.getThing2DToDraw().getAttachment2Ds()) {
            editor.addUndo(a, undoType);
            editor.addUndo(a.getChild(), undoType);
        }
    }

    //returns true if boundary is broken
    public abstract boolean onButton();

    public JButton getButton() {
        return button;
    }
}
