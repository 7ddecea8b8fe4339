/*
 * Keeps a font-style combo box and text items in step in both directions. When the user picks a
 * style string, onNewSelectedObject maps it through FontStyleMap to a style and sets it on every
 * selected Text2D, or in popup mode on the Text2D under the mouse, then runs an interactive
 * placement check on each changed item. onRefreshTool and checkVisible map the other way: they
 * show the style of the first text item found without firing a selection. checkVisible also hides
 * the combo when no text item is in reach.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;

public class FontStyleTool extends ComboSelectTool {

    public FontStyleTool(Editor editor, String[] styles) {
        // Delegates with autoupdate set to true, then preselects the configured default style.
        this(editor, styles, true);

        Config conf = Config.Instance();

        // Preselecting without firing means construction never restyles any currently selected
        // text; a null default leaves the combo as the superclass set it.
        if (conf.getDefaultFontStyle() != null) {
            setSelectedItemWithoutFiring(conf.getDefaultFontStyle());
        }
    }

    public FontStyleTool(Editor editor, String[] styles, boolean autoupdate) {
        super(editor, styles, autoupdate);
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        // Anything other than a String is only logged, and the empty results are returned.
        if (newObject instanceof String) {
            Text2D textOfInterest = null;
            boolean userHasMovedTheObject = false;
            // In toolbar mode the whole selection is restyled; otherwise only the item under the
            // mouse is.
            if(NotPopupMenu) {
                ArrayList<Thing2D> selectedThings = getSelectionManager().getSelectedThing2Ds();
                // Non-text items in a mixed selection are skipped, and each restyled Text2D adds
                // its own placement-check results, so two texts give two sets of results in one
                // return value.
                for (Thing2D t : selectedThings) {
                    if (t instanceof Text2D) {
                        textOfInterest = (Text2D) t;
                        textOfInterest.setFontStyle(FontStyleMap.getStyle((String)newObject));
                        designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), textOfInterest, false));
                    }
                }
            } else {
                // If nothing is under the mouse, or it is not text, no style is set and the empty
                // results fall through to the end.
                if(underMouse!=null && underMouse.getThing2DOfInterest() instanceof Text2D) {
                    textOfInterest = (Text2D) underMouse.getThing2DOfInterest();
                    textOfInterest.setFontStyle(FontStyleMap.getStyle((String)newObject));
                    designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), textOfInterest, false));
                    return Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), textOfInterest, false);
                }
            }
        } else {
            Logger.getInstance().addEntry("debug", "FontStyleTool", "OnNewSelectedObject", "font family tool passed non-string!");
        }
        return designCheckResults;
    }

    @Override
    public void onRefreshTool() {
        Text2D textOfInterest = null;
        if(NotPopupMenu) {
            ArrayList<Thing2D> selectedThings = getSelectionManager().getSelectedThing2Ds();
            // Stops at the first Text2D, so with several texts of different styles the combo shows
            // the style of whichever comes first in the selection list.
            for (Thing2D t : selectedThings) {
                if (t instanceof Text2D) {
                    textOfInterest = (Text2D) t;
                    break;
                }
            }
        } else {
            if(underMouse!=null && underMouse.getThing2DOfInterest() instanceof Text2D) {
                textOfInterest = (Text2D) underMouse.getThing2DOfInterest();
            }
        }
        if(textOfInterest!=null) {
            String font = FontStyleMap.getString(textOfInterest.getFontStyle());
            setSelectedItemWithoutFiring(font);
        }
    }

    @Override
    public void checkVisible() {
        Text2D textOfInterest = null;
        if(NotPopupMenu) {
            ArrayList<Thing2D> selectedThings = getSelectionManager().getSelectedThing2Ds();
            for (Thing2D t : selectedThings) {
                if (t instanceof Text2D) {
                    textOfInterest = (Text2D) t;
                    break;
                }
            }
        } else {
            if(underMouse!=null && underMouse.getThing2DOfInterest() instanceof Text2D) {
                textOfInterest = (Text2D) underMouse.getThing2DOfInterest();
            }
        }
        // The combo is shown only when a text item was found, and its item is synced before it
        // becomes visible.
        if(textOfInterest != null) {
            String font = FontStyleMap.getString(textOfInterest.getFontStyle());
            setSelectedItemWithoutFiring(font);
            this.getComponent().setVisible(true);
        } else {
            this.getComponent().setVisible(false);
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // A style change alters the item, so it is reported as a modification for undo.
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

}
