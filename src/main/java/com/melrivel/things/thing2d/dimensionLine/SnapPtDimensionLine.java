/*
 * Extends the free dimension line so that its two ends are tied to snap points by ID, and it can
 * be read from and written to nested attribute maps. Both snap point IDs are carried in the line's
 * own ID string as "root | anchor | end". The setters and recalc helpers keep that string in step
 * with the fields. The update methods attach the line to a root thing when it has none, then set
 * the anchor, the end and the perpendicular point in that order, because each step reads what the
 * step before it wrote.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.utils.Constants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SnapPtDimensionLine extends FreeDimensionLine {

    /**
     * Snap point IDs. Both start as empty strings, so the ID string and the equals calls in
     * isDuplicateOf can use them before any snap point is set.
     */
    private String anchorSnapPtID;
    private String endSnapPtID;

    public SnapPtDimensionLine() {
        super();
        anchorSnapPtID = "";
        endSnapPtID = "";
    }

    public SnapPtDimensionLine(SnapPtDimensionLine l) {
        super(l);
        this.anchorSnapPtID = l.anchorSnapPtID;
        this.endSnapPtID = l.endSnapPtID;
    }

    @Override
    public SnapPtDimensionLine copy() {
        return new SnapPtDimensionLine(this);
    }

    /**
     * The anchor ID is set before the end ID, so the ID string is built from the anchor first. A
     * missing or unparseable point is only logged, and the line is still returned with its default
     * point.
     */
    public static SnapPtDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
        SnapPtDimensionLine dl = new SnapPtDimensionLine();
        if (attributeMap.containsKey("anchorSnapPt")) {
            dl.setAnchorSnapPtID(attributeMap.get("anchorSnapPt").toString());
        }

        if (attributeMap.containsKey("endSnapPt")) {
            dl.setEndSnapPtID(attributeMap.get("endSnapPt").toString());
        }
        if (attributeMap.containsKey("endPt")) {
            try {
                dl.setEnd(ValuePoint2D.importYAML((List) attributeMap.get("endPt"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Dimension Lines has bad end point");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Dimension Lines missing length");
        }
        if (attributeMap.containsKey("perpPt")) {
            try {
                dl.setPerpPt(ValuePoint2D.importYAML((List) attributeMap.get("perpPt"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Dimension Lines has bad width");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Dimension Lines missing width");
        }
        // do the additional possible attributes
        importHelperYAML(dl, attributeMap, p);
        return dl;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // The insertion-ordered map keeps the exported keys in the order written here.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

        attributeMap.put("endPt", end.exportPD());
        attributeMap.put("perpPt", perpPt.exportPD());
        attributeMap.put("anchorSnapPt", anchorSnapPtID);
        attributeMap.put("endSnapPt", endSnapPtID);
        exportDimensionLineHelper(attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        // The key is the runtime class's simple name, so a subclass exports under its own name.
        topLevel.put(this.getClass().getSimpleName(), attributeMap);

        return topLevel;
    }

    /**
     * Appends the two snap IDs to the current ID. For ID "Dim1" with anchor "A" and no end yet,
     * the result is "Dim1 | A | ".
     */
    private void createID() {
        this.setID(getID() + " | " + anchorSnapPtID + " | " + endSnapPtID);
    }

    /**
     * Rebuilds the ID with the current anchor, keeping the root and end tokens. Any ID without a
     * bar gets the suffix added instead.
     */
    private void recalcIDAtAnchor() {
        String currentID = this.getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            String preAnchorStr = tokens[0].trim();
            String postAnchorStr = tokens[2].trim();
            String newID = preAnchorStr + " | " + anchorSnapPtID + " | " + postAnchorStr;
            this.setID(newID);
        } else {
            createID();
        }
    }

    /**
     * From "Dim1 | A | ", the split gives "Dim1 ", " A " and " ". With end "B", the result is
     * "Dim1 | A | B".
     */
    private void recalcIDAtEnd() {
        String currentID = this.getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            String preAnchorStr = tokens[0].trim();
            String anchorID = tokens[1].trim();
            String newID = preAnchorStr + " | " + anchorID + " | " + endSnapPtID;
            this.setID(newID);
        } else {
            createID();
        }
    }

    @Override
    public String getRootID() {
        String currentID = this.getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            return tokens[0].trim();
        } else {
            return currentID;
        }

    }

    /**
     * Swaps only the root token and keeps the anchor and end tokens. An ID without a bar is simply
     * replaced.
     */
    public void setIDByRootID(String rootID) {
        String currentID = this.getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            String anchorID = tokens[1].trim();
            String endID = tokens[2].trim();
            String newID = rootID + " | " + anchorID + " | " + endID;
            this.setID(newID);
        } else {
            this.setID(rootID);
        }
    }

    public String getAnchorSnapPtID() {
        return anchorSnapPtID;
    }

    public void setAnchorSnapPtID(String anchorSnapPtID) {
        this.anchorSnapPtID = anchorSnapPtID;
        recalcIDAtAnchor();
    }

    /**
     * Places the line's location at the snap point's coordinates, as well as storing its ID.
     */
    public void setAnchorSnapPtID(SnapPt anchorSnapPt) {
        this.setAnchorSnapPtID(anchorSnapPt.getID());
        this.getLocation().getX().setValStr(anchorSnapPt.getXVal());
        this.getLocation().getY().setValStr(anchorSnapPt.getYVal());
    }

    public String getEndSnapPtID() {
        return endSnapPtID;
    }

    public void setEndSnapPtID(String endSnapPtID) {
        this.endSnapPtID = endSnapPtID;
        recalcIDAtEnd();
    }

    public void setEndSnapPtID(SnapPt anchorSnapPt, SnapPt endSnapPt) {
        this.setEndSnapPtID(endSnapPt.getID());
        // The end is stored relative to the anchor. An anchor at (2,3) and an end point at (5,7)
        // give an end of (3,4).
        double[] e = VecMath.subtract(endSnapPt.getDLocation(), anchorSnapPt.getDLocation());
        this.getEnd().getX().setValStr(e[0]);
        this.getEnd().getY().setValStr(e[1]);
    }

    /**
     * Uses the given end vector as it is, rather than deriving it from the two snap points.
     */
    public void setEndSnapPtID(SnapPt endSnapPt, double[] end) {
        this.setEndSnapPtID(endSnapPt.getID());
        this.getEnd().getX().setValStr(end[0]);
        this.getEnd().getY().setValStr(end[1]);
    }

    public void updateLocNEndForSnapPtDimensionLine(Thing2D root, SnapPt anchorSnapPt, SnapPt endSnapPt) {
        // When there is no attachment yet, an Attachment2D is built to root with all three numeric
        // arguments at 0.0.
        if (this.getAttach2D() == null) {
            new Attachment2D(root, this, 0.0, 0.0, 0.0, getParser());
        }
        this.setAnchorSnapPtID(anchorSnapPt);
        this.setEndSnapPtID(anchorSnapPt, endSnapPt);
    }

    public void updateLocNEndForSnapPtDimensionLine(Thing2D root, SnapPt anchorSnapPt, SnapPt endSnapPt, double[] end) {
        if (this.getAttach2D() == null) {
            new Attachment2D(root, this, 0.0, 0.0, 0.0, getParser());
        }
        this.setAnchorSnapPtID(anchorSnapPt);
        this.setEndSnapPtID(endSnapPt, end);
    }

    public void updateLocPerpNEndForSnapPtDimensionLine(Thing2D thing2D, SnapPt anchorSnapPt, SnapPt endSnapPt, double rot, double perpDist) {
        updateLocNEndForSnapPtDimensionLine(thing2D, anchorSnapPt, endSnapPt);
        // This must follow the update call, because it reads the end vector that call just set.
        // The end is passed through nScale with perpDist and then rotated by rot degrees, so a rot
        // of 90 turns it across the line.
        double[] perpPt = VecMath.nScale(this.getEnd().getDPoint(), perpDist);
        perpPt = VecMath.apply2DRotationDegrees(rot, perpPt);
        updatePerpPt(perpPt);
    }

    /**
     * Uses the caller's end vector and perpendicular point directly.
     */
    public void updateLocPerpNEndForSnapPtDimensionLine(Thing2D thing2D, SnapPt anchorSnapPt, SnapPt endSnapPt, double[] end, double[] perpPt) {
        updateLocNEndForSnapPtDimensionLine(thing2D, anchorSnapPt, endSnapPt, end);
        updatePerpPt(perpPt);
    }

    public void updateLocPerpNEndForSnapPtDimensionLine(Thing2D thing2D, SnapPt anchorSnapPt, SnapPt endSnapPt, double[] perpPt) {
        updateLocNEndForSnapPtDimensionLine(thing2D, anchorSnapPt, endSnapPt);
        updatePerpPt(perpPt);
    }

    @Override
    public String toString() {
        return "SnapPtDimensionLine{" + "end = " + end + ", perp = " + perpPt + ", anchorSnapPtID = " + anchorSnapPtID + ", endSnapPtID = " + endSnapPtID + '}';
    }

    @Override
    public boolean isSnapPtDependent() {
        return true;
    }

    public boolean isDuplicateOf(SnapPtDimensionLine other) {
        // The end vectors only need to be parallel within Constants.eps, so two lines of different
        // lengths along the same direction still count as duplicates.
        return this.getVisibilityList().equals(other.getVisibilityList())
                && this.anchorSnapPtID.equals(other.anchorSnapPtID)
                && this.endSnapPtID.equals(other.endSnapPtID)
                && VecMath.parallel(this.getEnd().getDPoint(), other.getEnd().getDPoint(), Constants.eps);
    }

}
