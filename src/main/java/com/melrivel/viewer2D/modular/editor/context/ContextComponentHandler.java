package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * A class for managing components in tools, specifically JTextComponents for focus listening.
 *
 */
public class ContextComponentHandler {
    private final EditorContextManager contextManager;

    /**
     * Constructor for ContextComponentHandler.
     * 
     * @param contextManager The EditorContextManager to work with.
     */
    public ContextComponentHandler(EditorContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /**
     * Handles the mouse pressed event to manage focus.
     * 
     * @param e The MouseEvent.
     */
    public void handleMousePressed(MouseEvent e) {
        if (null != e) {
            // The focus owner is null when the editor window does not hold focus, so clicks made
            // while another window is active change nothing.
            Component focusedComponent = contextManager.getEditor().getParentAWTWindow().getFocusOwner();
            if (null != focusedComponent) {
                handleFocusedComponent(focusedComponent, e.getSource());
            }
        }
    }

    /**
     * Handles the focused component to update tools if it is a JTextComponent.
     * 
     * @param focusedComponent The currently focused component.
     * @param source The source of the mouse event.
     */
    private void handleFocusedComponent(Component focusedComponent, Object source) {
        if (focusedComponent instanceof JTextComponent) {
            handleTextComponent((JTextComponent) focusedComponent);
        }
    }

    /**
     * Handles the text component by updating the appropriate tool.
     * 
     * @param textField The JTextComponent that has focus.
     */
    private void handleTextComponent(JTextComponent textField) {        
        for (ContextTool tool : contextManager.getContextTools()) {
            for (Component toolComponent : getAllComponents(tool.getComponent())) {
                // Component does not override equals, so this matches only the very same instance.
                // Only the first tool that contains the focused field is updated and repainted.
                if (toolComponent.equals(textField)) {
                    tool.update();
                    contextManager.getEditor().repaint();
                    return;
                }
            }
        }
    }

    /**
     * Gets all components within a JComponent, including nested components.
     * 
     * @param c The JComponent to search.
     * @return List of all components.
     */
    public static List<Component> getAllComponents(JComponent c) {
        // Flattens depth-first, each child followed by its own descendants. For example, a panel
        // holding a field and a sub-panel with a checkbox yields [field, sub-panel, checkbox]. The
        // root is not in the list, and children of non-JComponent containers are not searched.
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<Component>();
        for (Component comp : comps) {
            compList.add(comp);
            if (comp instanceof JComponent) {
                compList.addAll(getAllComponents((JComponent) comp));
            }
        }
        return compList;
    }
}
