/*
 * Represents a bend line as a composite path built from the bend's center line and typed
 * BEND_LINE, and carries a text tag that labels the bend. The tag is created once in the
 * constructor and attached to this path. Later calls move the tag into view coordinates and record
 * which other bend paths under the same root are collinear, storing their tag IDs on each tag.
 * Drawing depends on a layer option and adds the path's attachments.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.workstations.entities.BendLineTag;
import com.melrivel.workstations.entities.WIBendInfo;

import java.awt.Graphics2D;
import java.util.List;

public class BendLinePath extends CompositePath {

    // Bend information this path was created from.
    private final WIBendInfo bendInfo;
    /**
     * Stays null when initTag could not build the tag.
     */
    private BendLineTag bendLineTag;

    public BendLinePath(WIBendInfo info, String fontSize, Part parentPart) {
        super(info.getCenterLine());

        setType(Thing2D.PATH_TYPE.BEND_LINE);

        bendInfo = info;
        initTag(info, fontSize, parentPart);
    }

    /**
     * The tag text comes from the bend info and the part, while the font and style are fixed.
     * Failures are logged at debug level and leave bendLineTag null rather than aborting
     * construction.
     */
    private void initTag(WIBendInfo info, String fontSize, Part parentPart) {
        String text = BendLineTag.createTagText(info, parentPart);
        String font = "Courier";
        String style = "Bold";

        try {
            this.bendLineTag = new BendLineTag(text, font, style, fontSize, getParser());
            bendLineTag.attachTagTo(this);
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }

    }

    /**
     * Does nothing when the root has no face transform.
     */
    public void applyFaceCoordinateTransform() {
        FaceToViewCoordinateTransform transform = getRootThing2D().getFaceTrans();

        if (transform != null) {
            bendLineTag.makeRectBounds();//We need to update rectangle bounds before doing angular transform!!!!
            bendLineTag.applyFaceCoordinateTransform(transform);
        }
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions ldo, DisplayStrategy ds) {
        // Nothing is drawn when this layer option is off, not even the composite outline.
        if (ldo.showBendLinePaths) {
            super.draw(g, ldo, ds);
            if (isExist()) {
                // draw Attachments
                int i = getAttachment2Ds().size();
                // Attachments are drawn from the last index down to 0, after the path itself.
                while (0 <= --i) {
                    Attachment2D a = getAttachment2Ds().get(i);
                    a.draw(g, ldo, ds);
                }
            }
        }
    }

    /**
     * Returns the end of the first segment, not the last; with no segments the result is {0, 0}.
     */
    public double[] getEndPoint() {
        double ad[] = {0, 0};

        if (!getSegments().isEmpty()) {
            ad = getSegments().get(0).getEnd().getDPoint();
        }

        return ad;
    }

    public BendLineTag getBendLineTag() {
        return bendLineTag;
    }

    public String getBendLineID() {
        return bendInfo.getBendLineID();
    }

    public WIBendInfo getBendInfo() {
        return bendInfo;
    }

    /**
     * Return true if this path is collinear with the 'other'. Both paths need
     * matching bendInfos, and their bend lines must be collinear.
     *
     */
    private boolean isCollinearWith(BendLinePath other) {
        // If the BendInfo doesn't exist (for either this path or the other), then this fails
        // If this path and the other are the same object, then this fails.
        if (this.equals(other)) {
            return false;
        }
        if ((bendInfo != null) && (other.bendInfo != null) && (bendInfo.hasSameBendInfo(other.bendInfo))) {
            BendLine firstBendLine = this.bendInfo.getBendLine();
            BendLine otherBendLine = other.bendInfo.getBendLine();
            if (firstBendLine != null && otherBendLine != null) {
                return firstBendLine.isCollinearWith(otherBendLine);
            }
        }
        return false;
    }

    /**
     * This finds collinear bends on the root of this BendLinePath
     */
    public void doCollinearityCheck() {
        // The collected list may contain this path, which isCollinearWith rejects. Each match is
        // recorded on both tags, so a pair is linked even when the check runs from only one of
        // them.
        for (BendLinePath bendLinePath : getBendLinePathsInRootThing2D()) {
            if (isCollinearWith(bendLinePath)) {
                this.addCollinearBendLine(bendLinePath.bendLineTag.getID());
                bendLinePath.addCollinearBendLine(this.bendLineTag.getID());
            }
        }
    }

    /**
     * Silently ignored when this path has no tag.
     */
    public void addCollinearBendLine(String bendLineID) {
        if (this.bendLineTag != null) {
            this.bendLineTag.addCollinearBendLine(bendLineID);
        }
    }

    public List<BendLinePath> getBendLinePathsInRootThing2D() {
        return ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassIn(getRootThing2D(), BendLinePath.class));
    }
}
