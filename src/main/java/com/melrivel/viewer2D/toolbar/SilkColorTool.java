/*
 * Combo box of silkscreen color names that recolors the selection and sets the canvas's current
 * silkscreen color. Choosing an entry writes that name to every silkscreen path of each selected
 * thing, skipping bitmaps. Refreshing works the other way and pulls a color from the selection
 * back into the combo.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.util.colors.CustomColorPopup;
import com.melrivel.util.colors.ProtoSilkColor;
import com.melrivel.viewer2D.ViewerPanel;

public class SilkColorTool extends ComboSelectTool {

    public SilkColorTool(ViewerPanel parent) {
        this(parent, true);
    }

    public SilkColorTool(ViewerPanel parent, boolean AutoUpdate) {
        super(parent, ProtoSilkColor.getColorStrs());
        setRenderer(new SilkscreenComboRenderer());
    }

    @Override
    public boolean OnNewSelectedObject(Object newObject) {
        // The instanceof test already rejects null; anything that is not a String is ignored and
        // false is returned.
        if(newObject != null && newObject instanceof String) {
            try {
                // The marker entry first opens the custom color popup, and dispose releases it
                // once setVisible returns.
                if(((String)newObject).equalsIgnoreCase("<--Custom Color-->")) {
                    CustomColorPopup p = new CustomColorPopup(parentViewerPanel.getCanvas(), this);
                    p.setVisible(true);
                    p.dispose();
                }
                if(selectedObject != null ) {
                    for(Thing2D_v6 t: selectedObject) {
                        for(PathObject_v6 p: t.getPaths()) {
                            if(p.type == PathObject_v6.PATH_TYPE.SILKSCREEN && !(p instanceof Bitmap_V3)) {
                                p.setColorStr((String)newObject);
                            }
                        }
                    }
                }
                // Runs even when nothing is selected, so the canvas color follows the combo
                // whatever the selection.
                parentViewerPanel.getCanvas().setCurrentSilksColor((String)newObject);
            } catch (InvalidColorException e) { 
                Logger.getInstance().addEntry("error", "SilkColorTool", "OnNewObject", "Invalid color exception"+e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void refreshTool() {
        if(selectedObject != null && !selectedObject.isEmpty()) {
            // Each matching path overwrites the combo selection, so the last one wins: with two
            // things colored A then B, the combo shows B. With no matching path the combo is left
            // unchanged.
            for(Thing2D_v6 t: selectedObject) {
                for(PathObject_v6 po: t.getPaths()) {
                    if(po.type.equals(PathObject_v6.PATH_TYPE.SILKSCREEN) && !(po instanceof Bitmap_V3)) {
                        setSelectedItem(po.getColorName());
                    }
                }
            }
        }
    }
}
