/*
 * Combines drawing, undo, attachment handling and parent-change listening into one editor
 * contract. It adds the AWT parent component and window, tool and context refresh, repainting, and
 * design-check result handlers.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.viewer2D.modular.editor.listeners.Viewer2DParentChangedListener;

import java.awt.Component;
import java.awt.Window;

public interface IsEditor extends IsDrawable2D, IsUndoable, Viewer2DParentChangedListener, IsAttachment2DManipulator {

    Component getParentComponent();

    Window getParentAWTWindow();

    void refreshTools();

    void checkContext();

    void repaintCanvas(boolean forced);

    ResultHandlerManager getResultHandlerManager();

    void repaint();
}
