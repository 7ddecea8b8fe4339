/*
 * Shows or hides the layers tool's component, which it finds by class name through the context
 * manager. It then relabels the menu item to offer the opposite action next time. If no tool of
 * that name is registered, the action does nothing.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;

import java.awt.event.ActionEvent;

public class EditorViewLayersAction extends EditorAction {

    public EditorViewLayersAction(Editor editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent e) {
        EditorContextManager contextManager = editor.getContextManager();
        Tool layerTool = contextManager.getToolByClassName("LayersTool");
        if (null != layerTool) {
            boolean isVisible = layerTool.getComponent().isVisible();
            layerTool.getComponent().setVisible(!isVisible);
            
            // update the menu item's text
            EditorMenuBar menubar = editor.getEditorMenuBar();
            if (null != menubar) {
                // isVisible holds the state before the toggle: a tool that was visible is now
                // hidden, so the item reads "Show Layer Tool".
                menubar.getShowLayersMIT().setText(isVisible ? "Show Layer Tool" : "Hide Layer Tool");
            }
        }
    }
}
