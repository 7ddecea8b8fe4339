/*
 * A snap point whose role is carried by its ID string. Constructors and setLocation place it
 * through an Attachment2D, and makeSnapPt2D turns it back into a SnapPoint2D. Substrings of the ID
 * decide whether draw paints it, through isVisible and the LayerDrawOptions flags, and they set
 * its getPriority rank. It has no path or bounds of its own and is hit-tested as a circle of fixed
 * screen size.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class SnapPt extends Pt {

    /**
     * Leaves the location unset; the first setLocation call creates the attachment.
     */
    public SnapPt() {
        super(Thing2D.PATH_TYPE.SNAP_PT);
        setName("A Snap Pt");
    }

    public SnapPt(double[] dSnapPt, String id) {
        super(Thing2D.PATH_TYPE.SNAP_PT);
        setName("A Snap Pt");
        setLocAndID(dSnapPt, id);
    }

    public SnapPt(SnapPoint2D snapPt) {
        super(Thing2D.PATH_TYPE.SNAP_PT);
        setName("A Snap Pt");
        setLocAndIDFrom(snapPt);
    }
    
    /**
     * Delegates wholly to Pt's copy constructor, so the name is not reset here.
     */
    public SnapPt(SnapPt other) {
        super(other);
    }

    private void setLocAndID (double[] dSnapPt, String id) {
        setLocation(dSnapPt);
        setID(id);
    }
    
    private void setLocAndIDFrom (SnapPoint2D snapPt) {
        setLocAndID(snapPt.getPt(), snapPt.getID());
    }
    
    @Override
    public SnapPt copy() {
        return new SnapPt(this);
    }

    @Override
    public SnapPt copyWithAttach2D() {
        // The cast throws ClassCastException if the superclass result is not a SnapPt.
        return (SnapPt) super.copyWithAttach2D();
    }

    @Override
    public boolean isExportable() {
        return false;
    }
    
    @Override
    public void setLocation(double[] loc) {
        // Without an attachment, one is created at (loc[0], loc[1]) with z 0; otherwise only the
        // existing X and Y values are overwritten, so loc needs at least two entries.
        if (attach2D == null) {
            setAttach2D(new Attachment2D(loc[0], loc[1], 0.0, getParser()));
        } else {
            this.getLocation().getX().setValStr(loc[0]);
            this.getLocation().getY().setValStr(loc[1]);
        }
    }

    public SnapPoint2D makeSnapPt2D() {
        return new SnapPoint2D(getDLocation(), getID());
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy) {
        if (isVisible(options)) super.draw(g, options, displayStrategy);
    }
    
    /**
     * The first matching ID substring wins, so an ID holding both CUTOUT and Mid follows only
     * showCutoutSnapPts. A PROFILE point also shows when it is a Mid or Center point whose flag is
     * on, so PROFILE_Mid shows with showMidSnapPts alone. An ID matching none of the substrings is
     * logged as an error and hidden.
     */
    public boolean isVisible(LayerDrawOptions drawOptions) {
        if (isCutoutSnapPt()) return drawOptions.showCutoutSnapPts;
        if (isBoundingSnapPt()) return drawOptions.showBoundingSnapPts;
        if (isProfileSnapPt()) return drawOptions.showProfileSnapPts || (isMidSnapPt() && drawOptions.showMidSnapPts) || (isCenterSnapPt() && drawOptions.showCenterSnapPts);
        if (isMidSnapPt()) return drawOptions.showMidSnapPts;
        if (isCenterSnapPt()) return drawOptions.showCenterSnapPts;
        
        Logger.getInstance().addEntry("error", "Undefined snapPt being drawn. SnapPt ID: " + this.getID());
        
        return false;
    }
    
    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        // The radius is set in pixels and converted to inches, so the hit circle around the origin
        // keeps its screen size at any zoom.
        final double r = resolutionManager.fromPixelsToInches(Constants.SnapToInPixels);
        return new Ellipse2D.Double(-r,-r,2*r,2*r);
    }

    private boolean isMidSnapPt() {
        return getID().contains("Mid");
    }

    private boolean isCenterSnapPt() {
        return getID().contains("Center");
    }

    private boolean isCutoutSnapPt() {
        return getID().contains("CUTOUT");
    }

    private boolean isProfileSnapPt() {
        return getID().contains("PROFILE");
    }

    private boolean isBoundingSnapPt() {
        return getID().contains("Bounding");
    }
    
    public boolean isEditorRootThing2DSnapPt() {
        String currentID = getID();
        // With a '|' only the segment before the first '|' is checked, so 'A|EditorRootThing2D'
        // gives false; otherwise the whole ID is searched.
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            String rootID = tokens[0];
            return (rootID.contains("EditorRootThing2D"));
        }
        return (currentID.contains("EditorRootThing2D"));
    }
    
    @Override
    public GeneralPath getGeneralPath () {return new GeneralPath();}
    
    @Override
    public List<double[]> createBounds() {return new ArrayList<>();}

    @Override
    public String getHoverObjDisplayName() {
        return getID();
    }

    @Override
    public String toString() {
        return "SnapPt{" + getID() + '}';
    }

    @Override
    public boolean isSnapPtDependent() {
        return true;
    }

    @Override
    public void clearSnapPointManager() {
        super.clearSnapPointManager();
        // After the inherited clearing, the point detaches itself from its parent.
        this.removeFromParent();
    }

    @Override
    public int getPriority() {
        // The first match wins, so an ID holding both Center and End ranks 30003; IDs with none of
        // these words get the base 30000.
        String id = getID();
        if (id.contains("Bounding")) return 30005;
        if (id.contains("Tangent")) return 30004;
        if (id.contains("Center")) return 30003;
        if (id.contains("Start")) return 30002;
        if (id.contains("End")) return 30001;
        return 30000;
    }
}
