/*
 * Regenerates silkscreen textures on every existing face that has graphics in a thing tree, using
 * the given layer options. It walks the tree like RedrawVisitor, visiting each thing before its
 * followed child connections and flagging each followed connection's display lists after its
 * subtree, but it does not flag the things themselves. Input that is not a Thing3D is ignored.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.List;

public class RegenTexturesVisitor extends AbstractTopDownThing3DVisitor {

    private final LayerDrawOptions drawOptions;

    public RegenTexturesVisitor(LayerDrawOptions drawOptions) {
        super(true);

        this.drawOptions = drawOptions;
    }

    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        if (topLevelThing3D.isExist()) {
            visitOneThing3D(topLevelThing3D);

            List<Connectable> childConnections = existsOnly ? topLevelThing3D.getChildConnections() : topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                if (followThisConnection(childConnectable)) {
                    visitThing3Ds(childConnectable.getChild());
                    // Connection lists are flagged so the next display-list pass recompiles them;
                    // the things' own lists are not flagged here.
                    childConnectable.redrawDisplayLists();
                }
            }
        }

    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {

        if (thing3DToVisit instanceof Face) { // silkscreens are only on faces
            Face f = (Face) thing3DToVisit;
            // Faces without graphics are left untouched.
            if (ThingInterrogator.hasGraphics(f)) { // only regen faces that have graphics
                f.getTexturer().syncDrawOptionsWith(drawOptions);
                f.generateSilkscreens();
            }
        }
    }

    public static void performOn(Thing topLevelThing, LayerDrawOptions drawOptions) {
        if (topLevelThing instanceof Thing3D) {
            RegenTexturesVisitor visitor = new RegenTexturesVisitor(drawOptions);
            visitor.visitThing3Ds((Thing3D) topLevelThing);
        }
    }

}
