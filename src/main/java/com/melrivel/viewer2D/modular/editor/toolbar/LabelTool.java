/*
 * Adds a fixed 150 by 30 text label to the toolbar as a Tool.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabelTool implements Tool
{
    private JLabel label;

    public JComponent getComponent()
    {
        return label;
    }

    /**
     * A static label has nothing to refresh, so this does nothing.
     */
    public void refreshTool() {}

    public LabelTool(String label)
    {
        this.label = new JLabel(label);
        this.label.setPreferredSize(new Dimension(150, 30));
    }
}
