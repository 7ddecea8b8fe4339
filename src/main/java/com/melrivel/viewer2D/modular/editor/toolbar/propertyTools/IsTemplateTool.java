/*
 * Drives a check button that reads and sets the template flag on Thing2Ds. As in the other
 * property tools, the toolbar copy (NotPopupMenu) acts on the whole selection, and the popup copy
 * acts on the object under the mouse. The button can only be seen when the configuration grants
 * template admin rights.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

import java.awt.Dimension;

public class IsTemplateTool extends CheckButtonTool {

    public IsTemplateTool(Editor editor) {
        this(editor, true);
    }

    public IsTemplateTool(Editor editor, boolean autoUpdate) {
        super(editor, "Is Template", autoUpdate);
        this.getComponent().setPreferredSize(new Dimension(150, 30));
    }

    @Override
    public void onPressed(boolean isSelected) {
        if (NotPopupMenu) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                // Every selected thing gets the same flag, whatever each one held before.
                t.setTemplate(isSelected);
            }
        } else if (underMouse != null) {
            underMouse.getThing2DOfInterest().setTemplate(isSelected);
        }

        editor.repaint();
    }

    @Override
    public void onRefreshTool() {
        if (NotPopupMenu) {
            if (getSelectionManager().hasSelectedThing2Ds()) {
                Thing2D t = getSelectionManager().getSelectedThing2Ds().get(0);
                // The first selected thing alone decides the check state shown for a mixed
                // selection.
                setSelected(t.isTemplate());
            }
        } else if (underMouse != null) {
            setSelected(underMouse.getThing2DOfInterest().isTemplate());
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        // Both conditions must hold: the admin setting and a target to act on. Without the admin
        // setting, the button stays hidden even while things are selected.
        if (Config.Instance().isTemplateAdmin() &&
                (getSelectionManager().hasSelectedThing2Ds() || underMouse != null)) {
            getComponent().setVisible(true);
        }
    }
}
