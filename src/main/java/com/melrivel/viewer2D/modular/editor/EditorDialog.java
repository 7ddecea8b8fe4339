/*
 * Hosts an editor in a dialog owned by another window, sized from the shared form constants.
 * setEditor places the editor in the centre, installs its menu bar when there is one and links the
 * editor back to this window.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.util.Constants;
import com.melrivel.viewer2D.modular.editor.listeners.EditorDialogWindowListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JDialog;

public class EditorDialog extends JDialog implements EditorWindow {

    private Editor other;

    public EditorDialog(Window window, String title) throws HeadlessException {
        super(window, title);
        setPreferredSize(new Dimension(Constants.formWidth, Constants.formHeight));
        setLayout(new BorderLayout());
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new EditorDialogWindowListener(this));
    }

    /**
     * Makes the window visible, requests focus and repaints it.
     */
    public void showAndRaise() {
        setVisible(true);
        requestFocus();
        invalidate();
        validate();
        repaint();
    }

    @Override
    public Editor getEditor() {
        return other;
    }

    @Override
    public void setEditor(Editor newEditor) {
        // newEditor must not be null, since its menu bar is read straight away; the back-link is
        // set last, after the editor is in place.
        other = newEditor;

        this.add(other, BorderLayout.CENTER);
        addMenuBar(other.getEditorMenuBar());

        other.setEditorWindow(this);
    }

    public void addMenuBar(EditorMenuBar menubar) {
        if (null != menubar) {
            this.setJMenuBar(menubar);
        }
    }

    public Window getWindow() {
        return this;
    }

}
