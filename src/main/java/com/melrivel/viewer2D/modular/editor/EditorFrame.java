/*
 * Hosts an editor in a top-level frame, sized from the shared form constants, with the same
 * setEditor wiring as the dialog variant. showAndRaise brings the frame back from a minimized
 * state and schedules a raise action to run after the frame is shown.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.util.Constants;
import com.melrivel.viewer2D.modular.editor.actions.EditorRaiseFrameAction;
import com.melrivel.viewer2D.modular.editor.listeners.EditorFrameWindowListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.Timer;

public class EditorFrame extends JFrame implements EditorWindow {

    private Editor other;

    public EditorFrame(String title) throws HeadlessException {
        super(title);
        setPreferredSize(new Dimension(Constants.formWidth, Constants.formHeight));
        setLayout(new BorderLayout());
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new EditorFrameWindowListener(this));
    }

    /**
     * Restores the window if minimized, makes it visible, focuses and
     * repaints it, and runs the raise action once after a short delay.
     */
    public void showAndRaise() {
        //needed to bring a minimized JFrame up
        if (getState() != JFrame.NORMAL) {
            setState(JFrame.NORMAL); 
        }
        // A one-shot Swing timer runs the raise action on the event thread 500 ms later, once,
        // after setVisible and the repaint below have been requested.
        EditorRaiseFrameAction actionListener = new EditorRaiseFrameAction(this);
        Timer t = new Timer(500, actionListener);
        t.setRepeats(false);
        t.start();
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
        // newEditor must not be null, since its menu bar is read at once.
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

    /**
     * Returns this frame, so callers can treat the dialog and the frame alike.
     */
    public Window getWindow() {
        return this;
    }
}
