/*
 * Flags a thing tree for redraw so the display list and VBO passes rebuild it, optionally
 * regenerating face silkscreens on the way. Each existing thing is marked before its children, and
 * after a child's subtree is done the connection's own display lists are marked as well. performOn
 * ignores anything that is not a Thing3D and sets part-only mode when the top thing is a Part.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.List;

public class RedrawVisitor extends AbstractTopDownThing3DVisitor {

    private final boolean regenerateSilkscreens;
    private final LayerDrawOptions drawOptions;

    private RedrawVisitor(boolean regenerateSilkscreens) {
        super(true);
        this.regenerateSilkscreens = regenerateSilkscreens;

        // if no draw options were given, assume we draw everything
        this.drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    }

    private RedrawVisitor(boolean regenerateSilkscreens, LayerDrawOptions drawOptions) {
        super(true);
        this.regenerateSilkscreens = regenerateSilkscreens;

        // always have a draw options
        this.drawOptions = drawOptions;
    }

    /**
     * The top thing is marked as well as everything reached below it; connections are marked only
     * after their child subtree.
     */
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        if (topLevelThing3D.isExist()) {
            visitOneThing3D(topLevelThing3D);

            List<Connectable> childConnections = existsOnly ? topLevelThing3D.getChildConnections() : topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                if (followThisConnection(childConnectable)) {
                    visitThing3Ds(childConnectable.getChild());
                    childConnectable.redrawDisplayLists();
                }
            }
        }

    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {

        thing3DToVisit.redraw();

        // Silkscreens are regenerated only on faces and only when requested, after the texturer
        // takes the visitor's layer options.
        if (thing3DToVisit instanceof Solid) {
            if (regenerateSilkscreens) {
                if (thing3DToVisit instanceof Face) {
                    Face f = (Face) thing3DToVisit;
                    f.getTexturer().syncDrawOptionsWith(drawOptions);
                    f.generateSilkscreens();
                }
            }
        }
    }

    public static void performOn(Thing topLevelThing, boolean regenerateSilkscreens) {
        if (topLevelThing instanceof Thing3D) {
            RedrawVisitor visitor = new RedrawVisitor(regenerateSilkscreens);
            visitor.setPartOnly(topLevelThing instanceof Part);
            visitor.visitThing3Ds((Thing3D) topLevelThing);
        }
    }

    /**
     * Same as the two-argument form, but regenerated silkscreens follow the given layer options
     * instead of every layer.
     */
    public static void performOn(Thing topLevelThing, boolean regenerateSilkscreens, LayerDrawOptions drawOptions) {
        if (topLevelThing instanceof Thing3D) {
            RedrawVisitor visitor = new RedrawVisitor(regenerateSilkscreens, drawOptions);
            visitor.setPartOnly(topLevelThing instanceof Part);
            visitor.visitThing3Ds((Thing3D) topLevelThing);
        }
    }
}
