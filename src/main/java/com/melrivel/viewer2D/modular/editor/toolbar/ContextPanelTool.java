/*
 * Base for tools shown as a vertical, etched-border panel that subclasses fill with their own
 * controls. The panel is protected so subclasses add to it directly.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public abstract class ContextPanelTool extends ContextTool {

    protected JPanel panel;

    @Override
    public JPanel getComponent() {
        return panel;
    }

    public ContextPanelTool(Editor iEditor, boolean iAutoUpdate) {
        super(iEditor, iAutoUpdate);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEtchedBorder());
    }
}
