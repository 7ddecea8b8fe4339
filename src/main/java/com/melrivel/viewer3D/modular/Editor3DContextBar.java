/*
 * Vertical panel with a raised bevel border that holds context tools; as a mode-change listener,
 * it passes each new editor mode to every tool it holds.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**
 * Container for contextual tools, which are updated whenever the editor mode changes.
 */

public class Editor3DContextBar extends Editor3DToolContainer implements ModeChangeListener {

    private final Editor3D editor3D;

    public Editor3DContextBar(Editor3D editor) {
        this.editor3D = editor;
        initComponent();
    }

    private void initComponent() {
        setBorder(BorderFactory.createRaisedBevelBorder());
        // The width is fixed at 180. The height is read from the editor at construction, so it is
        // 0 if the editor has not been laid out yet.
        setPreferredSize(new Dimension(180, editor3D.getHeight()));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }    
    
    /**
     * Walks the inherited tools collection in its stored order and gives each tool the new mode.
     */
    public void updateTools(Editor3DMode newMode) {
        for (Editor3DTool tool : tools) {
            tool.updateTool(newMode);
        }
    }    

    public Editor3D getEditor() {
        return editor3D;
    }    

    @Override
    public void onModeChange(Editor3DMode newMode) {
        updateTools(newMode);
    }
    
}
