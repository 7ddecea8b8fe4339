package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a special DirectPrintingTally that only counts direct printed Face
 * sides that have Graphics.
 *
 *
 */
public class DirectPrintingTally extends AbstractTopDownThing3DVisitor {

    private final List<Point2D.Double> widthHeightsForPrinting = new LinkedList<Point2D.Double>();

    private List<Point2D.Double> getWidthHeightsForPrinting() {
        return widthHeightsForPrinting;
    }
    private int quantity;

    public int getQuantity() {
        return quantity;
    }

    private DirectPrintingTally() {
        // Only existing nodes are tallied.
        super(true);
        quantity = 0;
    }

    @Override
    public void visitOneThing3D(Thing3D thing3DToVisit) {
        // One face can count twice, once per side, when both sides have graphics and are direct
        // printing. Each entry records the face's width and height, so quantity always equals the
        // list size.
        if (thing3DToVisit instanceof Face) {
            Face face = (Face) thing3DToVisit;
            //first tabulate the top faces
            if (face.getFlats().hasNonEmptyType(Thing2D.PATH_TYPE.GRAPHIC, Face.SIDE_SEARCH_FLAG.TOP) && face.isTopDirectPrinting()) {
                widthHeightsForPrinting.add(new Point2D.Double(face.getWidth().doubleValue(), face.getHeight().doubleValue()));
                quantity++;
            }
            //now tabulate the bottom faces if the bottom is direct printing
            if (face.getFlats().hasNonEmptyType(Thing2D.PATH_TYPE.GRAPHIC, Face.SIDE_SEARCH_FLAG.BOTTOM) && face.isBottomDirectPrinting()) {
                widthHeightsForPrinting.add(new Point2D.Double(face.getWidth().doubleValue(), face.getHeight().doubleValue()));
                quantity++;
            }
        }
    }

    /**
     * Traverse the Thing3D tree and return a list that contains an entry for a
     * Faces width and height for each printed Face in the document.
     *
     * @param thing3DToVisit
     * @return
     */
    public static List<Point2D.Double> getWidthHeightsForPrinting(Thing3D thing3DToVisit) {
        // Each static call walks the tree with a new tally.
        DirectPrintingTally tally = new DirectPrintingTally();
        tally.visitThing3Ds(thing3DToVisit);
        return tally.getWidthHeightsForPrinting();
    }

    public static int getQuantityInThing3D(Thing3D thing3DToVisit) {
        DirectPrintingTally tally = new DirectPrintingTally();
        tally.visitThing3Ds(thing3DToVisit);
        return tally.getQuantity();
    }
}
