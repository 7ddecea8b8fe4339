/*
 * Sketches a bend line with one press-drag-release gesture. The press records the origin, creates
 * a highlighted BendLine with the undo root stored, and wraps it in an Attachment2D at that
 * origin. Each drag sets the end point relative to the origin, and the release hands the
 * attachment to the editor for placement and clears drawObj. The preview is drawn only while a
 * line is in progress.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;

public class BendLineSketchMode extends EditorSketchMode {
    
    public BendLineSketchMode(Editor editor) {
        super(editor);
    }

    public BendLineSketchMode(Editor editor, BendLine drawObj) {
        super(editor, drawObj);
    }

    public BendLine getDrawObj() {
        return (BendLine)drawObj;
    } 

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        if (drawObj != null) {
            LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
        }
    }
    
    @Override
    public void mouseDragged(double[] mousePos) {
        super.mouseDragged(mousePos);
        if (drawObj != null) {
            // The end point is stored relative to the origin; for example, origin (1, 1) and
            // cursor (4, 5) give an end point of (3, 4).
            getDrawObj().getEndPoint().getX().setValStr(correctedMousePos[0] - origLoc[0]);
            getDrawObj().getEndPoint().getY().setValStr(correctedMousePos[1] - origLoc[1]);
        }
    }

    @Override
    public void mousePressed(double[] mousePos) {
        super.mousePressed(mousePos);
        origLoc = correctedMousePos;
        editor.getSelectionManager().clearSelectionQuietly();
        Parser p = editor.getParser();
        setDrawObj(new BendLine(90, .1, 0, 0, p));
        getDrawObj().setType(Thing2D.PATH_TYPE.BEND_LINE);
        getDrawObj().highlight();
        editor.storeRootForUndo();
        Attachment2D a = new Attachment2D(origLoc[0], origLoc[1], 0, p);
        // The line is linked in as the attachment's child instead of through setAttach2D as the
        // arc tool does.
        a.setChild(drawObj);
        a.setOnSameSide(editor.showingBottom());
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        // A release with no line in progress does nothing.
        if (drawObj != null) {
            editor.getSelectionManager().clearSelectionQuietly();
            BendLine bl = (BendLine) drawObj;
            editor.placeAttachment2D(drawObj.getAttach2D());
            // Clearing drawObj stops the preview and turns any further drag or release into a
            // no-op until the next press.
            drawObj = null;
        }
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return true;
    }

    
    @Override
    public String getModeHelpText() {
        return "<html><b>BendLine Tool</b><font size=2><ul><li>press the mouse button to place one end of a line<li>Release at the opposite end<li>you can resize or rotate the line at any time afterwards</ul></font></html>";
    }

    @Override
    public String getModeName() {
        return "BendLine";
    }
}
