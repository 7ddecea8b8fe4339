/*
 * Negates bend angles by rewriting each bend's angle formula rather than its value.
 * actionPerformed reaches the root assembly through the renderer and collects its sheet metal
 * parts. It goes on only when there is exactly one; then each bend of that part is rewritten and
 * the view is redrawn.
 */
package com.melrivel.viewer.actions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.viewer.DesignerApplication;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * When the assembly holds exactly one sheet metal part, this action flips
 * each bend of that part over (i.e. from 90 to -90 degrees)
 *
 */
public class FlipBendsAction extends AbstractAction {

    private final DesignerApplication app;

    public FlipBendsAction(DesignerApplication app) {
        this.app = app;

        putValue(SHORT_DESCRIPTION, "Change Bends From Positive to Negative or Vice-versa");
        putValue(NAME, "Flip Bends");
        putValue(MNEMONIC_KEY, KeyEvent.VK_F);
    }

    public void actionPerformed(ActionEvent ae) {
        Renderer3D r3D = app.getRenderer();
        // A missing renderer, a missing root assembly, a null part list or any part count other
        // than one makes the action do nothing, and no message is shown.
        if (r3D != null) {
            Assembly a = r3D.getRootAssem();
            if (a != null) {
                List<Part> part = PartCollector.getSheetParts(a);
                if (part != null && part.size() == 1) {
                    Part p = part.get(0);
                    flipBends(p);
                }
            }
        }
    }

    private void flipBends(Part p) {
        flipBendsInOnePart(p);
    }

    private void flipBendsInOnePart(Part p) {
        List<PathBend> bends = BendCollector.getBendsInPart(p);
        for (PathBend bend : bends) {
            flipBendAngle(bend);
        }
    }

    private void flipBendAngle(PathBend bend) {
        String orignalValString = bend.getbAng().getValStr();
        try {
            // Appending keeps the original formula: an angle of 90 becomes "90 *(-1)", and a
            // second flip gives "90 *(-1) *(-1)", so the text grows with every flip.
            bend.getbAng().setValStr(orignalValString + " *(-1)");
        } catch (BadFormulaException e) {
            // A rejected formula is only logged under the debug category, and the loop moves on to
            // the next bend.
            Logger.getInstance().addEntry("debug", e.getMessage());
        }
        // The renderer is invalidated and redisplayed after each bend, whether or not the new
        // formula was accepted.
        app.getRenderer().invalidate();
        app.getRenderer().redisplay();
    }
}
