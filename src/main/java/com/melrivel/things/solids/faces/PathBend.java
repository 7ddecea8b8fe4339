/*
 * Models a sheet-metal bend face whose flat pattern is a closed profile path, with the bend angle,
 * inner radius and k-factor held as parser-backed Values. Two horizontal line segments of the
 * adjusted profile become the incoming and outgoing edges. The y of the outgoing edge's local
 * origin (maxY) marks where the bend region ends. Every bent snap point, corner, vertex and edge
 * location maps its flat y onto a circular arc whose swept angle grows linearly from 0 at y = 0 to
 * the full bend angle at y = maxY. Edges must be re-found each time the adjusted profile is
 * rebuilt, and the bend line and the projected draw profiles stay cached until they are cleared.
 * The class also imports and exports its values, writes its outline plus a folder bend line to
 * DXF, and draws its projected profiles in 2D.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidPathBendException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Subspace2DBuilder;
import com.melrivel.space.SurfaceType;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.solids.NormalVectorInterval;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.segments.SolidSegmentVerts;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathBend extends Face implements BendInfo {

    /**
     * Horizontal line segment of the adjusted profile where the bent region starts.
     * setEdgesForThisFlatPattern and setEdgesFromOtherBend take it from the profile's own segment
     * objects, so the equals checks in the edge-number methods can find its index.
     */
    private LineSegment incomingEdge;
    /**
     * Second horizontal segment found after the incoming one; the y of its local origin is the
     * maxY that divides every flat y in the bent-geometry methods.
     */
    private LineSegment outgoingEdge;
    /**
     * Template bend line built lazily by getBendLine; nulled whenever the adjusted profile is
     * rebuilt or initialised, so the next request builds one against the new profile.
     */
    private BendLine bendLine;
    private BendLine baseBendLine;
    private boolean processed;
    /**
     * Rotation axis used by getRotation; every place in this class that builds it uses (1,0,0). It
     * is transient, so getbAxis rebuilds it from the parser whenever it is null.
     */
    private transient ValuePoint3D bendAxis;
    /**
     * Cache of the projected 2D draw profiles, filled by the first getBendProfiles call and kept
     * until clearBendProfiles.
     */
    private List<CompositePath> bendProfiles;
    /**
     * kFac, bAng (degrees) and iRad stay null until set; while null, getKFactor, bendAngleDeg and
     * getIRadVal throw NotFullyDefinedException instead of returning a value.
     */
    private Value kFac;
    private Value bAng;
    private Value iRad;

    public Value getkFac() {
        return kFac;
    }

    public void setkFac(Value kFac) {
        this.kFac = kFac;
    }

    /**
     * The formula is parsed with the given parser; a bad formula throws before the current
     * k-factor is replaced, so the old value survives.
     */
    public void setkFac(String kFac, Parser p) throws BadFormulaException {
        this.kFac = new Value(kFac, p);
    }

    @Override
    public double getKFactor() throws NotFullyDefinedException {
        if (kFac == null) {
            throw new NotFullyDefinedException("PathBend "+this.getDisplayName()+" kfactor not fully defined");
        }
        return kFac.getVal();
    }

    @Override
    public void setKFactor(double kfac) {
        if (kFac == null) {
            kFac = new Value(kfac, getParser());
        } else {
            kFac.setValStr(kfac);
        }
        recalcFlatPattern();
    }

    public Value getbAng() {
        return bAng;
    }

    public void setbAng(Value bAng) {
        this.bAng = bAng;
    }

    public void setbAng(String bAng, Parser p) throws BadFormulaException {
        this.bAng = new Value(bAng, p);
    }

    /**
     * Same reuse-or-create pattern as setKFactor, but the flat pattern is not rescaled here.
     */
    public void setbAng(double bAng) {
        if (this.bAng != null) {
            this.bAng.setValStr(bAng);
        } else {
            this.bAng = new Value(bAng, getParser());
        }
    }

    @Override
    public double bendAngleDeg() throws NotFullyDefinedException {
        if (bAng == null) {
            throw new NotFullyDefinedException("PathBend "+this.getDisplayName()+" bend angle not fully defined");
        }
        return bAng.getVal();
    }
    
    /**
     * A zero angle counts as up within Constants.eps; an undefined angle is logged at debug level
     * and reported as not up.
     */
    public boolean isUpBend() {
        try {
            return ScalarMath.isNonNegative(bendAngleDeg(), Constants.eps);
        } catch (NotFullyDefinedException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return false;
        }
    }

    public Value getIRad() {
        return iRad;
    }

    public void setIRad(Value iRad) {
        this.iRad = iRad;
    }

    public void setIRad(String iRad, Parser p) throws BadFormulaException {
        this.setIRad(new Value(iRad, p));
    }

    public void setIRad(double iRad) {
        if (this.iRad != null) {
            this.iRad.setValStr(iRad);
        } else {
            this.iRad = new Value(iRad, getParser());
        }
    }

    @Override
    public double getIRadVal() throws NotFullyDefinedException {
        if (iRad == null) {
            throw new NotFullyDefinedException("PathBend "+this.getDisplayName()+" inner rad not fully defined");
        }
        return iRad.getVal();
    }

    /**
     * Outer radius is inner radius plus metal thickness, e.g. 2 + 1 = 3; both iRad and the metal
     * must be set.
     */
    public Double getoRad() {
        return iRad.getVal() + getMetal().getThickness();
    }

    public BendLine getBaseBendLine() {
        return baseBendLine;
    }

    /**
     * Reparents the bend line's attachment, when it has one, to this face's flats and links the
     * line back to this bend both as parent face and as parent path bend.
     */
    public void setBaseBendLine(BendLine baseBendLine) {
        this.baseBendLine = baseBendLine;
        if(this.baseBendLine.getAttach2D()!=null){
            this.baseBendLine.getAttach2D().setParent(getFlats());
        }    
        this.baseBendLine.setParentFace(this);
        this.baseBendLine.setParentPathBend(this);
    }

    /**
     * Built on the first request and again after each profile rebuild, since those null the field.
     */
    public BendLine getBendLine() {
        if (bendLine == null) {
            initBendLine();
        }
        return bendLine;
    }

    /**
     * The new line is marked as a template and given an ID derived from this bend's ID. It is
     * linked back to this bend before its center line and incoming/outgoing data are initialised.
     */
    public void initBendLine() {
        bendLine = makeBendLine();
        bendLine.setID("BendLine for PathBend: "+getID());
        bendLine.setTemplate(true);
        bendLine.setParentFace(this);
        bendLine.setParentPathBend(this);
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();
    }

    private BendLine makeBendLine() {
        // Default len and angle for the base bendline
        Rectangle2D.Double rect = getBaseProfile().getRect();
        // Starts at the left edge of the base profile's bounding rectangle, halfway up its height,
        // with extent (width, 0), so it runs horizontally across the full width. Bounds at (0,0)
        // sized 10 by 4 give a line starting at (0,2) and spanning 10 units.
        double[] start = VecMath.add(new double[]{rect.x,rect.y},
                new double[]{0,rect.height*0.5});
        double[] end = new double[]{rect.width,0};
        BendLine bl = new BendLine(this,end[0],end[1]);
        // Creating the Attachment2D ties the bend line to this face's flats at the start point;
        // the attachment object itself is not kept here.
        new Attachment2D(this.getFlats(), bl, start[0],start[1],0,this.getParser());
        return bl;
    }

    public LineSegment getIncomingEdge() {
        return incomingEdge;
    }

    public void setIncomingEdge(LineSegment incomingEdge) {
        this.incomingEdge = incomingEdge;
    }

    public LineSegment getOutgoingEdge() {
        return outgoingEdge;
    }

    public void setOutgoingEdge(LineSegment outgoingEdge) {
        this.outgoingEdge = outgoingEdge;
    }

    /**
     * Drops the cached draw profiles so the next draw rebuilds them for the seam and side it is
     * given.
     */
    public void clearBendProfiles(){
            bendProfiles = null;
    }
    
    public boolean isProcessed(){
        return processed;
    }

    public void setProcessed(boolean b){
        processed = b;
    }

    @Override
    public void regenerateAdjustedProfile() {
        super.regenerateAdjustedProfile();
        // Edges are cleared first because setEdgesForThisFlatPattern only fills edges that are
        // null, and the old segment objects belong to the discarded profile.
        incomingEdge = null;
        outgoingEdge = null;
        setEdgesForThisFlatPattern();
        // The bend line is dropped so getBendLine rebuilds it against the regenerated profile.
        bendLine = null;
    }

    @Override
    public void initAdjustedProfile() {
        super.initAdjustedProfile();
        // Same edge and bend-line reset as regenerateAdjustedProfile, applied after the first
        // adjusted profile is built.
        incomingEdge = null;
        outgoingEdge = null;
        setEdgesForThisFlatPattern();
        bendLine = null;
    }
    
    /**
     * gets the GeneralPath representation of this object for symmetry detection
     */
    @Override
    public GeneralPath getGeneralPathForSymmetryDetection() {
        GeneralPath gp = new GeneralPath();
        CompositePath profile = getAdjustedProfile();
        if (profile != null && !profile.getSegments().isEmpty()) {
            List<PathSegment> segments = profile.getExistingSegments();
            double[] s = segments.get(0).getEnd().getDPoint();
            gp.moveTo(s[0], s[1]);
            // Indices come from getIncomingEdgeNum and getOutgoingEdgeNum, which count only
            // existing segments and so match getExistingSegments. The pen starts at the end of
            // segment 0 and traces the segments strictly between the two edges. It then jumps with
            // moveTo to the end of the outgoing edge and traces the rest, so neither edge is
            // drawn. With edges at 1 and 3 of five segments, only segments 2 and 4 are traced.
            int incomingIdx = getIncomingEdgeNum();
            int outgoingIdx = getOutgoingEdgeNum();
            for (int i = incomingIdx + 1; i < outgoingIdx; i++) {
                segments.get(i).addToGP(gp, s);
            }
            s = segments.get(outgoingIdx).getEnd().getDPoint();
            gp.moveTo(s[0], s[1]);
            for (int i = outgoingIdx + 1; i < segments.size(); i++) {
                segments.get(i).addToGP(gp, s);
            }
        }
        return gp;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        // The bend axis is a ValuePoint3D bound to a parser, so it is rebuilt with the new parser,
        // or cleared when the parser is removed.
        super.setParser(p, deepSet);
        if (p == null) {
            bendAxis = null;
        } else {
            bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, p);
        }
    }

    @Override
    public Rectangle2D.Double getFlatViewBounds() {
        if (getAdjustedProfile() != null) {
            return getAdjustedProfile().getRectBounds();
        } else {
            return null;
        }
    }

    @Override
    public double getBendLength() throws NotFullyDefinedException {
        if (getAdjustedProfile() != null) {
            return getAdjustedProfile().getRectBounds().width;
        } else {
            Logger.getInstance().addEntry("debug", "could not get the bend width for bend " + this.getDisplayName());
            throw new NotFullyDefinedException("could not get the bend width for bend " + this.getDisplayName());
        }
    }

    @Override
    public double getBendWidth() throws NotFullyDefinedException {
        List<Thing3D> children = get3DChildren();
        if (children.isEmpty()) {
            return 0;
        }
        Thing3D t3d = children.get(0);
        if (t3d instanceof Face) {
            Face f = (Face) t3d;
            return f.getAdjustedProfile().getRectBounds().height+getIRad().getVal()+getThickness();
        } else {
            Logger.getInstance().addEntry("debug", "could not get the bend side length for bend " + this.getDisplayName());
            throw new NotFullyDefinedException("could not get the bend side length for bend " + this.getDisplayName());
        }
    }

    @Override
    public double getThickness() throws NotFullyDefinedException {
        if (getMetal() == null || getParser() == null) {
            throw new NotFullyDefinedException("PathBend "+this.getDisplayName()+" thickness not fully defined");
        }
        return getMetal().getThickness();
    }

    @Override
    public String getMaterialName() throws NotFullyDefinedException {
        if (getMetal() == null || getParser() == null) {
            throw new NotFullyDefinedException("PathBend "+this.getDisplayName()+" material not fully defined");
        }
        return getMetal().getMaterialName();
    }

    public Double calculateBendAllowance() {
        // Arc length of the neutral axis: the radius iRad + kFac × thickness times the absolute
        // bend angle in radians. With iRad 2, kFac 0.5, thickness 1 and 90°, 2.5 × π/2 ≈ 3.93. NaN
        // comes back when the k-factor, inner radius or metal is missing; the bend angle itself
        // must be set.
        if (kFac != null && iRad != null && getMetal() != null) {
            double kfac = kFac.getVal();
            double thickness = getMetal().getThickness();
            double neutralRad = iRad.getVal() + kfac * thickness;
            return Math.abs(neutralRad * Conversions.deg2rad(bAng.getVal()));
        }
        return Double.NaN;
    }

    public ValuePoint3D getbAxis() {
        // Built lazily from the current parser; without a parser the result stays null.
        if (bendAxis == null && getParser() != null) {
            bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, getParser());
        }
        return bendAxis;
    }

    @Override
    public String getDescriptiveLabel() {
        return "path bend";
    }

    @Override
    public Rotation3D getRotation(Connectable.CONNECTION_TYPE type) {
        // The bend angle is used only for a BENT connection, or for AS_IS while this face is not
        // flat; every other case rotates by zero about the same axis.
        Double angle = 0.0;
        if (type.equals(Connectable.CONNECTION_TYPE.BENT) || (type.equals(Connectable.CONNECTION_TYPE.AS_IS) && !isFlat())) {
            angle = bAng.getVal();
        }
        return new Rotation3D(angle.doubleValue(), getbAxis().getDPoint());
    }

    @Override
    public void addImportantPointsToList(Map<double[], Thing> l) {
    }

    public PathBend() {
        super();
        kFac = null;
        bAng = null;
        iRad = null;
        incomingEdge = null;
        outgoingEdge = null;
        bendAxis = null;
        pickable = false;
    }

    public PathBend(Parser p) {
        super(p);
        kFac = null;
        bAng = null;
        iRad = null;
        incomingEdge = null;
        outgoingEdge = null;
        bendAxis = null;
        pickable = false;
    }

    public PathBend(CompositePath flatPattern, Value bendAngle, Value innerRad, Value kFactor) {
        // The parser of bendAngle becomes this face's parser (set deeply) and is also the parser
        // of the bend axis.
        setParser(bendAngle.getParser(), true);
        kFac = kFactor;
        bAng = bendAngle;
        bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, bendAngle.getParser());
        pickable = false;
        iRad = innerRad;
        // The flat pattern is named and typed as an outline before it becomes the base profile,
        // and the edges are searched only after that.
        flatPattern.setName("Bend Path");
        flatPattern.setType(Thing2D.PATH_TYPE.OUTLINE);
        setBaseProfile(flatPattern);
        setEdgesForThisFlatPattern();
    }

    public PathBend(PathBend b) {
        super(b);
        // bAng and iRad are deep-copied, but the k-factor Value is the source's own object, so
        // setKFactor on either bend changes both.
        kFac = b.kFac;
        if (b.bAng == null) {
            bAng = null;
        } else {
            bAng = new Value(b.bAng); // Want to deep copy!
        }
        if (b.bendAxis == null) {
            bendAxis = null;
        } else {
            bendAxis = b.bendAxis.copy(); // never changes, no danger
        }
        if (b.iRad == null) {
            iRad = null;
        } else {
            iRad = new Value(b.iRad);
        }
        bendLine = null;
        // The source's base profile is regenerated before it is copied. The adjusted profile is
        // cleared before the edges are mapped across by segment index.
        b.regenerateBaseProfile();
        if (b.getBaseProfile() == null) {
            Logger.getInstance().addEntry("minor", "pathbend is missing profile");
        } else {
            setBaseProfile(b.getBaseProfile().copy());
        }
        clearAdjustedProfile();
        setEdgesFromOtherBend(b);
    }

    public PathBend(Bend_v6 b) {
        super(b);
        kFac = b.getkFac();
        Parser p = null;
        // A k-factor formula that reads exactly kfactor is renamed to KFactor only when the last
        // parameter subset parses kfactor to NaN. If that parse throws, the k-factor falls back to
        // 0.5.
        if (kFac.getValStr().equals("kfactor")) { //user mispelled it, most likely
            try {
                Logger.getInstance().addEntry("minor", "possible mis-spelled kfactor variable");
                if (Double.isNaN(b.getParser().getLastParameterSubSet().parse("kfactor"))) {
                    kFac.setValStr("KFactor");
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not set kfactor properly");
                kFac.setValStr(0.5); // bullet proofing
            }
        }
        if (b.getbAng() == null) {
            bAng = null;
        } else {
            bAng = new Value(b.getbAng());
            p = bAng.getParser();
        }
        if (b.getiRad() == null) {
            iRad = null;
        } else {
            iRad = new Value(b.getiRad());
            p = iRad.getParser();
        }
        // The axis takes its parser from iRad when iRad is set, otherwise from bAng; with neither,
        // it stays null until getbAxis can build it.
        if (p == null) { // no good, cant set axis without a parser
            bendAxis = null;
        } else {
            bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, p);
        }
        clearAdjustedProfile();
    }

    /**
     * Matches edges by position: when segment i of the other bend's adjusted profile exists and
     * equals its incoming or outgoing edge, segment i of this profile is taken. Both profiles must
     * list their segments in the same order, and the matched ones must be LineSegments. Edges with
     * no match keep their current value.
     */
    private void setEdgesFromOtherBend(PathBend b) { // for copying

        for (int i = 0; i < b.getAdjustedProfile().getSegments().size(); i++) {
            PathSegment ps = b.getAdjustedProfile().getSegments().get(i);
            if (ps.isExist()) {
                if (ps.equals(b.incomingEdge)) {
                    incomingEdge = (LineSegment) this.getAdjustedProfile().getSegments().get(i);
                }
                if (ps.equals(b.outgoingEdge)) {
                    outgoingEdge = (LineSegment) this.getAdjustedProfile().getSegments().get(i);
                }
            }
        }
    }

    public void setEdgesForThisFlatPattern() {
        // Scans existing segments in order. The first LineSegment whose end slope is zero within
        // Constants.eps becomes the incoming edge, and the next such segment becomes the outgoing
        // edge. Edges that are already set are kept, so callers null both first; once both are
        // set, the loop stops at the next existing segment. With fewer than two horizontal lines,
        // the missing edge stays null.
        for (PathSegment ps : getAdjustedProfile().getSegments()) {
            if (!ps.isExist()) {
                continue;
            }
            if (incomingEdge == null) {
                if (ps instanceof LineSegment && Math.abs(ps.getEnd().getSlope().doubleValue()) < Constants.eps) {
                    incomingEdge = (LineSegment) ps;
                }
            } else {
                if (outgoingEdge != null) {
                    break;
                }
                if (ps instanceof LineSegment && Math.abs(ps.getEnd().getSlope().doubleValue()) < Constants.eps) {
                    outgoingEdge = (LineSegment) ps;
                }
            }
        }
    }

    public static PathBend importPD(Thing3D parent, Element element, Parser parser) {
        try {
            PathBend pathBend = new PathBend();
            // The element's own parser is used only when it declares at least one parameter;
            // otherwise the caller's parser is set on the bend.
            Parser p = Parser.importV5(element, parser);
            if (p.getParameterSet().size() > 0) {
                pathBend.setParser(p, true);
            } else {
                pathBend.setParser(parser, true);
            }
            NodeList Nodes = element.getChildNodes();
            Node n = null;
            // Only the first BaseProfile child is read; the loop stops there.
            for (int i = 0; i < Nodes.getLength(); i++) {
                n = Nodes.item(i);
                if (n.getNodeName().equals("BaseProfile")) {
                    pathBend.setBaseProfile(CompositePath.importPD((Element) n, pathBend.getParser()));
                    break;
                }

            }
            // A missing or unparsable kfactor falls back to 0.5 without aborting the import.
            if (element.hasAttribute("kfactor")) {
                try {
                    pathBend.setkFac(new Value(element.getAttribute("kfactor"), pathBend.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    pathBend.setkFac(new Value(0.5, pathBend.getParser()));
                }
            } else {
                pathBend.setkFac(new Value(0.5, pathBend.getParser()));
            }
            // A bad angle or irad formula is caught by the outer handler, which logs it, so the
            // method returns null instead of a partly built bend.
            pathBend.setbAng(new Value(element.getAttribute("angle"), pathBend.getParser()));
            pathBend.setIRad(new Value(element.getAttribute("irad"), pathBend.getParser()));
            pathBend.setName(element.getAttribute("name"));

            // The shared face import runs last, after the parser, profile and bend values are in
            // place.
            Face.importHelperV6(parent, pathBend, element, pathBend.getParser());
            return pathBend;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
        }
        return null;
    }

    public static PathBend importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        try {
            PathBend pathBend = new PathBend();
            Parser p;
            // A nested Parser map builds a parser from that map and the caller's parser; without
            // one, the caller's parser is used directly.
            if (attributeMap.containsKey("Parser")) {
                p = Parser.importYAML((Map) attributeMap.get("Parser"), parser);
            } else {
                p = parser;
            }
            pathBend.setParser(p, true);

            if (attributeMap.containsKey("BaseProfile") && attributeMap.get("BaseProfile") != null) {
                pathBend.setBaseProfile(CompositePath.importYAML((Map) attributeMap.get("BaseProfile"), pathBend.getParser()));
            }

            // Same 0.5 fallback for an absent, null or unparsable kfactor as in importPD.
            if (attributeMap.containsKey("kfactor") && attributeMap.get("kfactor") != null) {
                try {
                    pathBend.setkFac(new Value(attributeMap.get("kfactor").toString(), pathBend.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    pathBend.setkFac(new Value(0.5, pathBend.getParser()));
                }
            } else {
                pathBend.setkFac(new Value(0.5, pathBend.getParser()));
            }
            // angle, irad and name must be present in the map; a bad formula for either value logs
            // it and makes the method return null.
            pathBend.setbAng(new Value(attributeMap.get("angle").toString(), pathBend.getParser()));
            pathBend.setIRad(new Value(attributeMap.get("irad").toString(), pathBend.getParser()));
            pathBend.setName(attributeMap.get("name").toString());

            Face.importHelperYAML(parent, pathBend, attributeMap, pathBend.getParser());
            return pathBend;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
        }
        return null;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // LinkedHashMap keeps insertion order: face fields first, then angle, irad, kfactor, the
        // exists and template flags, the base profile, and the solid fields last.
        Map<String, Object> attributeMap = new LinkedHashMap();
        this.exportFaceHelperFirst(attributeMap);
        // Angle, inner radius and k-factor must all be set, since each is exported without a null
        // check.
        attributeMap.put("angle", getbAng().exportPD());
        attributeMap.put("irad", getIRad().exportPD());
        attributeMap.put("kfactor", getkFac().exportPD());
        this.exportExists(attributeMap);
        this.exportIsTemplate(attributeMap);
        // The profile's export is wrapped under a CompositePath key; only the inner map is stored
        // under BaseProfile, and the whole result is wrapped under PathBend.
        Map<String, Map<String, Object>> flatPatternMap = getBaseProfile().exportPD();
        attributeMap.put("BaseProfile", flatPatternMap.get("CompositePath"));
        this.exportSolidHelperLast(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap();
        topLevel.put("PathBend", attributeMap);
        return topLevel;
    }

    @Override
    public NormalVectorInterval getNormalVectorInterval(Solid.EDGE_TYPE edgeType, double[] upAxis) {
        // The parent connection and the first child connection must both be Seams. Parent and
        // child normals for the requested side are each lifted into the child's assembly view with
        // BENT orientation before the interval is formed.
        Seam parentSeam = (Seam) getParentConnection();
        Thing3D parent = parentSeam.getParent();
        Seam childSeam = (Seam) getChildConnections().get(0);
        Thing3D child = childSeam.getChild();
        Assembly a = child.getParentAssembly();
        boolean onBottom = (edgeType == Solid.EDGE_TYPE.BOTTOM);
        double[] parentNormal = parent.getNormalVector(onBottom);
        parentNormal = CoordinateChangeFactory.ascendOrientationToAssemblyView(parentNormal, parent, a, Connectable.CONNECTION_TYPE.BENT);
        double[] childNormal = child.getNormalVector(onBottom);
        childNormal = CoordinateChangeFactory.ascendOrientationToAssemblyView(childNormal, child, a, Connectable.CONNECTION_TYPE.BENT);
        return new NormalVectorInterval(parentNormal, childNormal, upAxis);
    }

    @Override
    public List<BendInfo> getCollinearBends() {
        // A bend without a parent part has no collinear bends, so the list stays empty.
        List<BendInfo> bends = new ArrayList();
        Part parentPart = this.getParentPart();
        if (parentPart != null) {
            bends.addAll(BendCollector.getBendsCollinearTo(parentPart, this));
        }
        return bends;
    }

    public boolean isCollinearWith(PathBend that) {
        // Both bends' mid-height center lines are compared in part coordinates, so bends on
        // different faces can match.
        LineSegmentAbsolute thisCenterLine = this.makeCenterLineInPartCoords();
        LineSegmentAbsolute thatCenterLine = that.makeCenterLineInPartCoords();
        return thisCenterLine.isCollinearWith(thatCenterLine);
    }

    public boolean isParallelWith(PathBend that) {
        LineSegmentAbsolute thisCenterLine = this.makeCenterLineInPartCoords();
        LineSegmentAbsolute thatCenterLine = that.makeCenterLineInPartCoords();
        return thisCenterLine.isParallelWith(thatCenterLine);
    }

    public boolean isCollinearWith(List<PathBend> bends) {
        // True as soon as any bend in the list is collinear with this one; an empty list gives
        // false.
        for (PathBend bend : bends) {
            if (bend.isCollinearWith(this)) {
                return true;
            }
        }
        return false;
    }

    private LineSegmentAbsolute makeCenterLineInPartCoords() {
        if (getBaseProfile() == null) {
            regenerateBaseProfile();
        }
        Rectangle2D.Double rect = getBaseProfile().getRect();
        // Same horizontal mid-height line as the bend line, from (x, y + h/2) to (x + w, y + h/2)
        // of the base profile's bounds. Bounds at (1,0) sized 10 by 4 give (1,2) to (11,2) before
        // conversion.
        double[] start = VecMath.add(new double[]{rect.x, rect.y},
                new double[]{0, rect.height * 0.5});
        double[] end = new double[]{start[0] + rect.width, start[1]};
        getParentPart();
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        // Both ends go to part coordinates in the flat orientation, so the comparison ignores the
        // bend angle.
        start = toPart3DCoords(start, connectionType);
        end = toPart3DCoords(end, connectionType);
        // Truncating to length 2 drops z, so the collinearity test runs in the part's flat x-y
        // plane.
        start = Arrays.copyOf(start, 2);
        end = Arrays.copyOf(end, 2);
        return new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
    }

    @Override
    public List<SnapPoint3D> getSnapPts(Connectable.CONNECTION_TYPE connectionType) {
        // Any non-flat connection type gives the bent bottom points; flat types fall back to Face.
        if (!connectionType.isFlat(this)) {
            return getBentBottomSnapPts();
        } else {
            return super.getSnapPts(connectionType);
        }
    }

    private List<SnapPoint3D> getBentBottomSnapPts() {

        List<SnapPoint3D> snapPts = new ArrayList();
        //the following set the exact size of the bend.
        //  - the face in it's bent orientation 
        //        with the default flat pattern metal thickness 
        //        laid vertically starting at 0,0
        double maxX = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[0];
        double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
        double oRad = iRad.getVal() + getMetal().getThickness();
        String id = ProgrammaticIDBuilder.buildIDFor(this) + ", BOTTOM, ";

        for (SnapPoint2D snapPt : getFlats().makeSnapPts(false)) {
            // The 2D snap point's own ID is overwritten with the BOTTOM prefix, and the 3D point
            // reuses that ID.
            snapPt.setID(id + snapPt.getID());
            double[] dSnapPt = snapPt.getPt();
            // The flat y picks the fraction y/maxY of the bend angle. For an up bend, the bottom
            // lies on a circle of radius oRad centered at (y 0, z oRad); for a down bend, on the
            // inner-radius circle centered at z −iRad. With bAng 90, maxY 4, y 2 and oRad 3, the
            // angle is 45° and the point is (x, 2.12, 0.88).
            double ang = Conversions.deg2rad(bAng.getVal() * dSnapPt[1] / maxY);
            double s = Math.sin(ang);
            double c = Math.cos(ang);
            if (bAng.getVal() >= 0) {
                dSnapPt = new double[]{dSnapPt[0], s * oRad, oRad - c * oRad};
            } else {
                // A negative angle already gives a negative sine, so negating it makes y positive
                // while z drops below zero, e.g. −45° with iRad 2 gives (x, 1.41, −0.59).
                s = -s;
                dSnapPt = new double[]{dSnapPt[0], s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()};
            }
            SnapPoint3D snapPt3D = new SnapPoint3D(dSnapPt, snapPt.getID());
            snapPt3D.addSolid(this);
            snapPts.add(snapPt3D);
        }

        if (ScalarMath.isPositive(bAng.getVal(), Constants.eps)) {
            if (ScalarMath.lessThanEqual(bAng.getVal(), 90.0, Constants.eps)) {
                // tangent lines
                double y = oRad * Math.tan(Conversions.deg2rad(bAng.getVal() / 2.0));
                double[] caliperStartPt = new double[]{0, y, 0};
                double[] caliperEndPt = new double[]{maxX, y, 0};
                String caliperStartID = id + "Start Tangent";
                SnapPoint3D snapPt3D = new SnapPoint3D(caliperStartPt, caliperStartID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);
                String caliperEndID = id + "End Tangent";
                snapPt3D = new SnapPoint3D(caliperEndPt, caliperEndID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);
            } else {
                // Edges intersect ...
                // calpier start first point
                String caliperID = id + "Start Caliper Pt1";
                // The first caliper pair is the arc point at 90° on the outer circle, (y oRad, z
                // oRad), at both x = 0 and x = maxX.
                double[] caliperPt = new double[]{0, oRad, oRad};
                SnapPoint3D snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);

                // caliper end first point
                caliperID = id + "End Caliper Pt1";
                caliperPt = new double[]{maxX, oRad, oRad};
                snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);

                // Start second pt
                double ang = Conversions.deg2rad(180 - bAng.getVal());
                double s = Math.sin(ang);
                double c = Math.cos(ang);
                double[] endPt = VecMath.scale(new double[]{0, s * oRad, oRad - c * oRad}, -1.0);
                caliperPt = VecMath.subtract(new double[]{0, -oRad, -oRad}, endPt);
                caliperPt = VecMath.applyRotationDegrees(bAng.getVal(), new double[]{1, 0, 0}, caliperPt);
                caliperID = id + "Start Caliper Pt2";
                snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);

                // End second pt
                caliperPt = VecMath.subtract(new double[]{maxX, -oRad, -oRad}, endPt);
                caliperPt = VecMath.applyRotationDegrees(bAng.getVal(), new double[]{1, 0, 0}, caliperPt);
                caliperID = id + "End Caliper Pt2";
                snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);
            }
        }
        // Every angle up to 90°, including zero and negative ones, also gets a Start/End Tangent
        // pair in the z = 0 plane, at y = oRad for up bends or y = −iRad for down bends. These
        // points are not linked to this solid with addSolid.
        if (ScalarMath.lessThanEqual(bAng.getVal(), 90.0, Constants.eps)) {
            double caliperStartPt[];
            double caliperEndPt[];
            if (bAng.getVal() >= 0) {
                caliperStartPt = new double[]{0, oRad, 0};
                caliperEndPt = new double[]{maxX, oRad, 0};
            } else {
                caliperStartPt = new double[]{0, -iRad.getVal(), 0};
                caliperEndPt = new double[]{maxX, -iRad.getVal(), 0};
            }
            String caliperStartID = id + "Start Tangent";
            snapPts.add(new SnapPoint3D(caliperStartPt, caliperStartID));
            String caliperEndID = id + "End Tangent";
            snapPts.add(new SnapPoint3D(caliperEndPt, caliperEndID));
        }
        return snapPts;
    }

    @Override
    public List<SnapPoint3D> getTopSnapPts(Connectable.CONNECTION_TYPE connectionType) {
        // Non-flat types give the bent top points; flat types defer to Face.
        if (!connectionType.isFlat(this)) {
            return getBentTopSnapPts();
        } else {
            return super.getTopSnapPts(connectionType);
        }
    }

    private List<SnapPoint3D> getBentTopSnapPts() {

        List<SnapPoint3D> snapPts = new ArrayList();
        //the following set the exact size of the bend.
        //  - the face in it's bent orientation 
        //        with the default flat pattern metal thickness 
        //        laid vertically starting at 0,0
        double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
        double metalThickness = getMetal().getThickness();
        double oRad = iRad.getVal() + metalThickness; // top
        String id = ProgrammaticIDBuilder.buildIDFor(this) + ", TOP, ";

        for (SnapPoint2D snapPt : getFlats().makeSnapPts(false)) {
            snapPt.setID(id + snapPt.getID());
            double[] dSnapPt = snapPt.getPt();
            // The top surface uses the opposite circle from the bottom: for an up bend, the
            // inner-radius circle still centered at z oRad; for a down bend, the outer-radius
            // circle centered at z −iRad. With bAng 90, maxY 4, y 2, iRad 2 and oRad 3, the point
            // is (x, 1.41, 1.59).
            double ang = Conversions.deg2rad(bAng.getVal() * dSnapPt[1] / maxY);
            double s = Math.sin(ang);
            double c = Math.cos(ang);
            if (bAng.getVal() >= 0) {
                dSnapPt = new double[]{dSnapPt[0], s * iRad.getVal(), oRad - c * iRad.getVal()};
            } else {
                s = -s; // angle already negative so s already negative, need to reverse
                dSnapPt = new double[]{dSnapPt[0], s * oRad, -iRad.getVal() + c * oRad}; // top - rotated
            }
            SnapPoint3D snapPt3D = new SnapPoint3D(dSnapPt, snapPt.getID());
            snapPt3D.addSolid(this);
            snapPts.add(snapPt3D);
        }

        // On the top, tangent and caliper points are added only for down bends, while on the
        // bottom only up bends get them.
        if (ScalarMath.isNegative(bAng.getVal())) {
            double maxX = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[0];
            if (ScalarMath.lessThanEqual(Math.abs(bAng.getVal()), 90.0, Constants.eps)) {
                // tangent lines
                double y = -oRad * Math.tan(Conversions.deg2rad(bAng.getVal() / 2.0));
                double[] caliperStartPt = new double[]{0, y, metalThickness};
                double[] caliperEndPt = new double[]{maxX, y, metalThickness};
                String caliperStartID = id + "Start Tangent";
                SnapPoint3D snapPt3D = new SnapPoint3D(caliperStartPt, caliperStartID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);
                String caliperEndID = id + "End Tangent";
                snapPt3D = new SnapPoint3D(caliperEndPt, caliperEndID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);
            } else {
                // Edges intersect ...
                // calpier start first point
                String caliperID = id + "Start Caliper Pt1";
                double[] caliperPt = new double[]{0, oRad, -iRad.getVal()};
                SnapPoint3D snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);

                // caliper end first point
                caliperID = id + "End Caliper Pt1";
                caliperPt = new double[]{maxX, oRad, -iRad.getVal()};
                snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);


                // Start second pt
                double ang = Conversions.deg2rad(180 + bAng.getVal());
                double s = Math.sin(ang);
                double c = Math.cos(ang);
                double[] endPt = VecMath.scale(new double[]{0, s * iRad.getVal(), -iRad.getVal() + c * oRad}, -1.0);
                caliperPt = VecMath.subtract(new double[]{0, -oRad, oRad}, endPt);
                caliperPt = VecMath.applyRotationDegrees(bAng.getVal(), new double[]{1, 0, 0}, caliperPt);
                caliperID = id + "Start Caliper Pt2";
                snapPt3D = new SnapPoint3D(caliperPt, caliperID);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);

                // End second pt
                caliperPt = VecMath.subtract(new double[]{maxX, -oRad, oRad}, endPt);
                caliperPt = VecMath.applyRotationDegrees(bAng.getVal(), new double[]{1, 0, 0}, caliperPt);
                String caliperEndID2 = id + "End Caliper Pt2";
                snapPt3D = new SnapPoint3D(caliperPt, caliperEndID2);
                snapPt3D.addSolid(this);
                snapPts.add(snapPt3D);

            }
        }
        return snapPts;
    }

    @Override
    public List<double[]> getCorners(Connectable.CONNECTION_TYPE connectionType) {
        if (!connectionType.isFlat(this)) {
            return getBentBottomCorners();
        } else {
            return super.getCorners(connectionType);
        }
    }

    private List<double[]> getBentBottomCorners() {
        List<double[]> corners = new ArrayList();
        double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
        double oRad = iRad.getVal() + getMetal().getThickness();
        for (double[] pt : getAdjustedProfile().getCorners()) {
            // Same arc mapping as the bottom snap points, applied to every corner of the adjusted
            // profile; here the down-bend sine is negated inline.
            double ang = bAng.getVal() * pt[1] / maxY;
            double s = Math.sin(Conversions.deg2rad(ang));
            double c = Math.cos(Conversions.deg2rad(ang));
            if (bAng.getVal() >= 0) {
                corners.add(new double[]{pt[0], s * oRad, oRad - c * oRad});
            } else {
                corners.add(new double[]{pt[0], -s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()});
            }
        }
        return corners;
    }

    @Override
    public List<double[]> getTopCorners(Connectable.CONNECTION_TYPE connectionType) {

        if (!connectionType.isFlat(this)) {
            return getBentTopCorners();
        } else {
            return super.getTopCorners(connectionType);
        }

    }

    private List<double[]> getBentTopCorners() {

        List<double[]> corners = new ArrayList();
        //TODO this should come from the actual "bent" profile of the this thing object - not re-calculated here.
        double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
        double oRad = iRad.getVal() + getMetal().getThickness();
        for (double[] pt : getAdjustedProfile().getCorners()) {
            // Top corners use the inner-radius circle for up bends and the outer-radius circle for
            // down bends, as getBentTopSnapPts does.
            double ang = bAng.getVal() * pt[1] / maxY;
            double s = Math.sin(Conversions.deg2rad(ang));
            double c = Math.cos(Conversions.deg2rad(ang));
            if (bAng.getVal() >= 0) {
                corners.add(new double[]{pt[0], s * iRad.getVal(), oRad - c * iRad.getVal()});
            } else {
                corners.add(new double[]{pt[0], -s * oRad, -iRad.getVal() + c * oRad});
            }
        }

        return corners;

    }

    @Override
    public SolidSegmentVerts getBottomVertsAt(int sideNumber, Connectable.CONNECTION_TYPE cType) {

        // Bent vertices are built for one side from the adjusted profile's flat vertices; flat
        // connection types defer to Face.
        if (!cType.isFlat(this)) {
            return getBentBottomVertsAt(sideNumber);
        }

        return super.getBottomVertsAt(sideNumber, cType);
    }

    private SolidSegmentVerts getBentBottomVertsAt(int sideNumber) {
        SolidSegmentVerts bentBottomVerts = new SolidSegmentVerts();
        // Without an adjusted profile, the result is an empty vertex set. Otherwise each flat
        // vertex of the side goes through calcBentBottomVert with a shared maxY and outer radius.
        if (getAdjustedProfile() != null) {
            SolidSegmentVerts flatVerts = getAdjustedProfile().getSolidSegmentVertsAt(sideNumber);
            
            double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
            double oRad = iRad.getVal() + getMetal().getThickness();
            for (double[] flatVert : flatVerts.getVerts()) {
                bentBottomVerts.addVert(calcBentBottomVert(flatVert, maxY, oRad));
            }
        }
        return bentBottomVerts;
    }
    
    private double[] calcBentBottomVert(double[] flatVert, double maxY, double oRad) {
        
        // A flat y beyond maxY sweeps past the bend angle, and a maxY of 0 makes the angle
        // non-finite, so vertices must come from the bend region 0..maxY.
        double ang = Conversions.deg2rad(bAng.getVal() * flatVert[1] / maxY);
        double s = Math.sin(ang);
        double c = Math.cos(ang);
        if (bAng.getVal() >= 0) {
            return new double[]{flatVert[0], s * oRad, oRad - c * oRad};
        } else {
            s = -s;
            return new double[]{flatVert[0], s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()};
        }
    }

    @Override
    public SolidSegmentVerts getTopVertsAt(int sideNumber, Connectable.CONNECTION_TYPE cType) {

        if (!cType.isFlat(this)) {
            return getBentTopVertsAt(sideNumber);
        } else {
            return super.getTopVertsAt(sideNumber, cType);
        }
    }

    private SolidSegmentVerts getBentTopVertsAt(int sideNumber) {
        SolidSegmentVerts bentTopVerts = new SolidSegmentVerts();
        if (getAdjustedProfile() != null) {
            SolidSegmentVerts flatVerts = getAdjustedProfile().getSolidSegmentVertsAt(sideNumber);
            double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
            double oRad = iRad.getVal() + getMetal().getThickness();
            for (double[] flatVert : flatVerts.getVerts()) {
                bentTopVerts.addVert(calcBentTopVerts(flatVert, maxY, oRad));
            }
        }
        return bentTopVerts;
    }
    
    private double[] calcBentTopVerts(double[] flatVert, double maxY, double oRad){
        // Up bend: the inner circle of radius iRad around (0, oRad); with iRad 2 and oRad 3 at
        // 90°, a vertex at y = maxY lands at (x, 2, 3). Down bend: the outer circle around (0,
        // −iRad).
        double ang = Conversions.deg2rad(bAng.getVal() * flatVert[1] / maxY);
        double s = Math.sin(ang);
        double c = Math.cos(ang);
        if (bAng.getVal() >= 0) {
            return new double[]{flatVert[0], s * iRad.getVal(), oRad - c * iRad.getVal()};
        } else {
            s = -s;
            return new double[]{flatVert[0], s * oRad, -iRad.getVal() + c * oRad};
        }
    }
    
    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable.CONNECTION_TYPE type) {
        double[] dir = super.getLocOnEdge(edgeNum, whereAt, Outgoing, type);
        // The flat location from Face is rolled onto the bottom arc for BENT, or for AS_IS while
        // this face is bent. The branch follows the sign of the scaled angle rather than of bAng,
        // and a missing metal counts as zero thickness. Flat results keep x and y but have z
        // forced to 0.
        if (type.equals(Connectable.CONNECTION_TYPE.BENT) || (type.equals(Connectable.CONNECTION_TYPE.AS_IS) && !isFlat())) {
            //TODO this should come from the actual "bent" profile of the this thing object - not re-calculated here.
            double maxY = outgoingEdge.fromSegmentLocalCoords(new double[]{0, 0})[1];
            double oRad = iRad.getVal() + (getMetal() == null ? 0 : getMetal().getThickness());
            double ang = bAng.getVal() * dir[1] / maxY;
            double s = Math.sin(Conversions.deg2rad(ang));
            double c = Math.cos(Conversions.deg2rad(ang));
            double y = 0;
            double z = 0;
            if (ang >= 0) {
                y = s * oRad;
                z = oRad - c * oRad;
            } else {
                s = -s; // ang already negative so s already negative, need to reverse
                y = s * iRad.getVal();
                z = -iRad.getVal() + c * iRad.getVal();
            }
            return new double[]{dir[0], y, z};
        } else {
            return new double[]{dir[0], dir[1], 0};
        }
    }

    @Override
    public boolean isEdgeAttached(Integer edgeNum) { // used to see if connector attaches here
        CompositePath profile = getAdjustedProfile();
        if (profile == null || profile.isEmpty()) {
            return false;
        }
        // edgeNum counts existing segments only. Integer.MAX_VALUE marks an edge that was not
        // found, so it never equals a real index; only the incoming and outgoing edges report as
        // attached.
        Integer inEdge = Integer.MAX_VALUE;
        Integer outEdge = Integer.MAX_VALUE;
        for (int i = 0; i < profile.getNumberOfExistingSegments(); i++) {
            PathSegment ps = profile.getExistingSegmentByIndex(i);
            if (incomingEdge != null && ps.equals(incomingEdge)) {
                inEdge = i;
            }
            if (outgoingEdge != null && ps.equals(outgoingEdge)) {
                outEdge = i;
            }
        }
        if (!inEdge.equals(edgeNum) && !outEdge.equals(edgeNum)) {
            return false;
        }
        return true;
    }

    public int getIncomingEdgeNum() {
        CompositePath profile = getAdjustedProfile();
        if (profile == null || profile.isEmpty()) {
            return 0;
        }
        // The index counts existing segments only. 0 is returned when the edge is at index 0, and
        // also when there is no profile, no edge or no match.
        for (int i = 0; i < profile.getNumberOfExistingSegments(); i++) {
            PathSegment ps = profile.getExistingSegmentByIndex(i);
            if (incomingEdge != null && ps.equals(incomingEdge)) {
                return i;
            }
        }
        return 0;
    }

    public int getOutgoingEdgeNum() {
        CompositePath profile = getAdjustedProfile();
        if (profile == null || profile.isEmpty()) {
            return 0;
        }
        // Same lookup as getIncomingEdgeNum, with the same 0 result when nothing matches.
        for (int i = 0; i < profile.getNumberOfExistingSegments(); i++) {
            PathSegment ps = profile.getExistingSegmentByIndex(i);
            if (outgoingEdge != null && ps.equals(outgoingEdge)) {
                return i;
            }
        }
        return 0;
    }

    public int getOutgoingEdgeNumFromFaceAbsolute() {
        List<PathSegmentAbsolute> segs = this.getFaceAbsolute().getProfile();
        int idx = segs.size();
        // Scans the absolute profile backwards from the last segment down to index 1; the
        // pre-decrement never visits 0. It returns the first index typed OUTGOING; untyped
        // segments are logged and skipped, and no match gives 0.
        while (--idx > 0) {
            PathSegmentAbsolute seg = segs.get(idx);
            if (seg.getSegType() != null) {
                if (seg.isSegmentOfType(PathSegmentAbsolute.SEG_TYPE.OUTGOING)) {
                    return idx;
                }
            } else {
                Logger.getInstance().addEntry("minor", "PathSegmentAbsolute has no seg type");
            }
        }
        Logger.getInstance().addEntry("debug", "No outgoingEdge!");
        return 0;
    }

    @Override
    protected java.util.List<GLSurface> generateGLSurfaces(final GLInstance gLInstance, final boolean useMergedFlats) {
        return GLSurfaceFactory.createSurfacesFromPathBend(this, gLInstance.getGlDrawOptions());
    }

    @Override
    protected java.util.List<GLSurface> generateDynamicGLSurfaces(final GLInstance gLInstance) {
        return new ArrayList();
    }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions) {
        CompositePath profile = getAdjustedProfile();
        // Nothing is written when the face does not exist or has no adjusted profile. The outline
        // goes first, on the outer layer, using a copy of the options that carries this face as
        // profile face and its flats as root.
        if (isExist() && profile != null) {
            DXFOptions opts = dxfOptions.copy();
            opts.setProfileFace(this);
            opts.setRootThing2D(getFlats());
            profile.buildDXFEntityString(sb, opts, opts.getOuterLayer());

            String endLine = Constants.eol;
            PathBend bend = this;
            if (dxfOptions.getFolderBendsLayer() != null) {
                //Add Geometry for the bend line (3D Folder Bending Process)
                StringBuilder bendLineTemplateSB = new StringBuilder();
                // A folder bend LINE entity is written only when the options carry a folder-bends
                // layer. Group codes follow DXF: 0 gives the entity type, 100 the subclass marker,
                // and 6 the line type name taken from that layer.
                bendLineTemplateSB.append("  0");
                bendLineTemplateSB.append(endLine);
                bendLineTemplateSB.append("LINE");
                bendLineTemplateSB.append(endLine);
                bendLineTemplateSB.append("100");
                bendLineTemplateSB.append(endLine);
                bendLineTemplateSB.append("AcDbLine");
                bendLineTemplateSB.append(endLine);

                DXFLayer layer = dxfOptions.getFolderBendsLayer();
                layer.addLayerLabelToEntity(bendLineTemplateSB);
                /** Add line type */
                bendLineTemplateSB.append("  6");
                bendLineTemplateSB.append(endLine);
                bendLineTemplateSB.append(dxfOptions.getFolderBendsLayer().getLineType());
                bendLineTemplateSB.append(endLine);

                // The bend line goes where the flat profile crosses y = half the bend allowance,
                // the middle of the bend region; an allowance of 3.93 gives y ≈ 1.96. Fewer than
                // two crossings logs the problem and skips the line and its extended data.
                List<double[]> intersections = profile.getPointsAtY(calculateBendAllowance() / 2);
                if (intersections.size() <= 1) {
                    Logger.getInstance().addEntry("minor", "Did not find place for bend line");
                } else {
                    // this only works for top view flat pattern, which is what is assumed here.
                    // this code also looks for the segment at the bend line and extracts the
                    // end points and uses them as the end points for the form operation
                    Double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
                    double[] ptBegin = null, ptEnd = null;
                    // The leftmost and rightmost crossings become the line's ends, so crossings at
                    // x = 0, 4 and 10 give a line from 0 to 10.
                    for (double[] p : intersections) {
                        if (p[0] < minX) {
                            minX = p[0];
                            ptBegin = p;
                        }
                        if (p[0] > maxX) {
                            maxX = p[0];
                            ptEnd = p;
                        }
                    }
                    // Points go to root 2D coordinates first. They then go either to part 3D
                    // coordinates with the export offset and z flip, or, when absolute coordinates
                    // are off, only through the z flip.
                    ptBegin = profile.toRoot2DCoords(ptBegin);
                    ptEnd = profile.toRoot2DCoords(ptEnd);

                    if (bend != null) {
                        if (dxfOptions.useAbsoluteCoords()) {
                            ptEnd = bend.toPart3DCoords(ptEnd,
                                    dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            ptBegin = bend.toPart3DCoords(ptBegin,
                                    dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        } else {
                            ptEnd = bend.flipZPointForDXF(ptEnd);
                            ptBegin = bend.flipZPointForDXF(ptBegin);
                        }
                    }
                    sb.append(bendLineTemplateSB.toString());
                    // Codes 10/20/30 are the start X/Y/Z and 11/21/31 the end X/Y/Z; both Z values
                    // are written as 0.0.
                    sb.append(" 10");
                    sb.append(endLine);
                    sb.append(ptBegin[0]);
                    sb.append(endLine);
                    sb.append(" 20");
                    sb.append(endLine);
                    sb.append(ptBegin[1]);
                    sb.append(endLine);
                    sb.append(" 30");
                    sb.append(endLine);
                    sb.append("0.0");
                    sb.append(endLine);
                    sb.append(" 11");
                    sb.append(endLine);
                    sb.append(ptEnd[0]);
                    sb.append(endLine);
                    sb.append(" 21");
                    sb.append(endLine);
                    sb.append(ptEnd[1]);
                    sb.append(endLine);
                    sb.append(" 31");
                    sb.append(endLine);
                    sb.append("0.0");
                    sb.append(endLine);
                    /** Add extended data for the POS3000_V3_BENDINGLINE section. */
                    List<String> datas = new ArrayList();
                    // The extended data carries the inner radius and the bend angle; the angle's
                    // sign is flipped when the export flips z, so +90 is written as −90.
                    datas.add("InnerRadius=" + iRad.getVal());
                    Double bAng;
                    if (!dxfOptions.isFlipZ()) {
                        bAng = this.bAng.getVal();
                    } else {
                        bAng = -this.bAng.getVal();
                    }
                    datas.add("BendAngleDeg=" + bAng);
                    sb.append(DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE", datas));
                    // A radius below Constants.minimumRadiusFolder still exports, but a creation
                    // warning is added to the caller's options rather than the copy.
                    if(iRad.getVal()<Constants.minimumRadiusFolder){
                        dxfOptions.addCreationWarning(new DXFCreationWarnings(
                                String.format("Bend has radius %f which is less than tool radius %f ", iRad.getVal(),Constants.minimumRadiusFolder),
                                this));
                    }
                }
            }
        }

    }

    @Override
    public void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D editor, SVGExportOption options) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PathBend copy() {
        // The constructor copies values and geometry; connections are deep-copied afterwards onto
        // the new bend.
        PathBend p = new PathBend(this);
        p.deepCopyConnections(this);

        return p;
    }

    /** 
     * Copies the bend values and edges of another PathBend onto this one.
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (!(t instanceof PathBend)) {
            Logger.getInstance().addEntry("minor", "trying to copy a non-bend to a PathBend");
            Logger.getInstance().addEntry("minor", "type: " + t.getClass().getName());
        } else {
            // Unlike the copy constructor, all three Values are assigned by reference, so both
            // bends then share them; a source that is not a PathBend is only logged.
            PathBend b = (PathBend) t;
            kFac = b.kFac;
            bAng = b.bAng;
            iRad = b.iRad;
            setEdgesFromOtherBend(b);
        }
    }

    @Override
    public CompositePath makeCompositePath() {
        // Returns the base profile object itself, so changes to the result change this bend's base
        // profile.
        return getBaseProfile();
    }

    /**
     * Rescales the y values of the base profile by the ratio of the current
     * bend allowance to the old one, taken from the end of the outgoing edge.
     */
    public void recalcFlatPattern() {
        PathSegment outgoing = getOutgoingEdge();
        if (outgoing != null) {
            // The old allowance is the y of the outgoing edge's end point mapped out of the edge's
            // local coordinates. A zero old value or a NaN ratio is only logged, and the scaling
            // still runs. An old value of 3.0 and a new one of 3.93 give a factor of 1.31, so an
            // end point at y 3 moves to 3.93.
            double oldBendAllowance = outgoing.fromSegmentLocalCoords(outgoing.getEnd().getDPoint())[1];
            if (oldBendAllowance == 0) {
                Logger.getInstance().addEntry("silly", "Outgoing end point y value is 0.0");
            }
            double distortionFactor = calculateBendAllowance() / oldBendAllowance;
            if (Double.isNaN(distortionFactor)) {
                Logger.getInstance().addEntry("silly", "Distortion factor is NaN!");
            }
            // Only segment end points are scaled, each written back as a new value string. The
            // adjusted profile is then cleared so it is rebuilt from the rescaled base profile.
            // Without an outgoing edge, nothing changes.
            for (PathSegment ps : getBaseProfile().getSegments()) {
                ps.getEnd().getY().setValStr(distortionFactor * ps.getEnd().getY().getVal());
            }
            clearAdjustedProfile();
        }
    }

    public static void validateFlatpatterns(List<PathSegmentAbsolute> bendSegs) throws InvalidPathBendException {
        int count = 0;
        PathSegmentAbsolute tmpBendSeg = null;
        for (PathSegmentAbsolute seg : bendSegs) {
            // Among segments typed as bend segments, the first is compared with each later one by
            // the distance of its midpoint from the origin. The nearer one becomes INCOMING and
            // the farther one OUTGOING: midpoints 1 and 5 units out make the first INCOMING. Any
            // count other than two throws, after any relabelling.
            if (seg.getSegType() != null && seg.getSegType().isBendSegment()) {
                count++;
                if (tmpBendSeg == null) {
                    tmpBendSeg = seg;
                } else {
                    if (VecMath.magnitude(tmpBendSeg.getMid()) < VecMath.magnitude(seg.getMid())) {
                        tmpBendSeg.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                        seg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                    } else {
                        seg.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                        tmpBendSeg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                    }
                }
            }
        }
        if (count != 2) {
            throw new InvalidPathBendException("Invalid PathBend created from absolute bend segments");
        }
    }

    public Rectangle makeExclusionZone() {
        // Rectangle the size of the adjusted profile's bounds with a negative height, so it
        // extends in −y; an adjusted profile must exist. The result is an exclusion-type template.
        Rectangle2D.Double r = getFlatViewBounds();
        Rectangle rect = new Rectangle(r.width, -r.height, getParser());
        rect.setType(Thing2D.PATH_TYPE.EXCLUSION);
        rect.setTemplate(true);
        return rect;
    }
    
    public Thing3D getSeamChild(){
        // Takes the child of the first child seam, or null when there are no child seams.
        List<Seam> seams = getChildSeams();
        if(!seams.isEmpty()){
            return seams.get(0).getChild();  //There can only be one!
        }
        return null;
    }
    
    public Thing3D getSeamParent(){
        // Returns the parent only when the parent connection is a Seam, otherwise null.
        Connectable c = getParentConnection();
        if(c instanceof Seam){
            return c.getParent(); //Always only one.
        }
        return null;
    }
    
    private List<CompositePath> getBendProfiles(Connectable connection, boolean showingBottom){
        // Built once, for the first caller's seam and side, covering every existing side index of
        // the adjusted profile. It is then returned as is for any later connection or side until
        // clearBendProfiles; the connection must be a Seam.
        if(bendProfiles==null){
            Seam seam = (Seam) connection;
            Solid.EDGE_TYPE edgeType = (showingBottom) ? Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP;
            int numSegments = this.getAdjustedProfile().getNumberOfExistingSegments();
            List<Integer> sideNumbers = new ArrayList<>();
            for(int i=0; i<numSegments; i++){
                sideNumbers.add(i);
            }
            SurfaceType surfaceType = new SurfaceType(edgeType, sideNumbers);    
            bendProfiles = ProfileFactory.buildProjectedDrawProfilesForBend(seam, this, surfaceType);
        }
        return bendProfiles;
    }
    
    private void drawGeneralPathWithOutlineAndFill(
            GeneralPath outLine,
            Graphics2D g2,
            DisplayStrategy displayStrategy, 
            boolean showingBottom,
            float strokeWidth){
        
        AffineTransform oldT = g2.getTransform();

        if (!showingBottom) { //top
            oldT.scale(-1, 1);
        }

        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();
        boolean silkTemplate = displayStrategy.isSilkscreenTemplateOutput();
        MetalInfo metal = this.getMetal();
        // Without metal, only a guide-colored outline is drawn. Otherwise the display manager's
        // metal and outline colors are used when a manager exists, else the metal's own color with
        // a black outline.
        if (metal == null) {
            g2.setColor(Constants.SilkscreenGuideColor);
            g2.draw(outLine);
        } else {
            Color fillColor, outlineColor;
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            if (null != displayManager) {
                DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
                fillColor = colorManager.getMetalColor();
                outlineColor = colorManager.getOutlineColor();
            } else {
                fillColor = getMetal().getColor();
                outlineColor = Color.BLACK;
            }
            // For silkscreen templates, the fill keeps its RGB but gets zero alpha and is painted
            // with SRC compositing, which replaces the pixels below with the transparent color.
            // The outline is then skipped and SRC_OVER is set back.
            if (silkTemplate) {
                fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 0);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            }
            g2.setColor(fillColor);
            // drawOnlyOutlines suppresses the fill but not the outline.
            if (!displayStrategy.drawOnlyOutlines()) {
                g2.fill(outLine);
            }

            g2.setStroke(new BasicStroke(strokeWidth));
            if (!silkTemplate) {
                g2.setColor(outlineColor);
                g2.draw(outLine);
            } else {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
            }
        }
        // Stroke and color are restored for the caller; the composite is changed only in the
        // silkscreen branch, which resets it itself.
        g2.setStroke(oldS);
        g2.setColor(oldC);

    }
    
    @Override
    public void drawSurfaceProfiles(Graphics2D g2, Connectable connection, DisplayStrategy displayStrategy, boolean showingBottom) {
        // Only seam connections draw anything. Each profile's attachment sets up g2 and hands back
        // the prior transform, which is restored after each path so attachment transforms do not
        // accumulate; the transform from before the loop is restored at the end.
        if(connection instanceof Seam){
            AffineTransform oldT = g2.getTransform();
            List<CompositePath> compositePathProfiles = getBendProfiles(connection,showingBottom);
            for(CompositePath path: compositePathProfiles){
                AffineTransform oldTemp = path.getAttach2D().transformGraphicsForAttachment(g2);
                        
                drawGeneralPathWithOutLineAndFill(path.getGeneralPath(), g2, displayStrategy, showingBottom);
                g2.setTransform(oldTemp);

            }
            g2.setTransform(oldT);
        }
        
    }

    private void drawGeneralPathWithOutLineAndFill(GeneralPath outLine,
            Graphics2D g2, DisplayStrategy displayStrategy, boolean showingBottom) {
        // The stroke is two display pixels expressed in inches. This wrapper dereferences the
        // display manager, while the method it calls also handles a missing one.
        float strokeWidth = new Float(displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(2.0));
        drawGeneralPathWithOutlineAndFill(outLine, g2, displayStrategy,showingBottom, strokeWidth);
    }

    public Subspace2D getPlane(Seam seam, SurfaceType surfaceType) {
        Face mainFace;
        // Uses the face on the other side of the seam from this bend, cast to Face, and builds
        // that face's plane in assembly view coordinates for the surface type's side.
        if (seam.isParent(this)) {
            mainFace = (Face) seam.getChild();
        } else {
            mainFace = (Face) seam.getParent();
        }
        return Subspace2DBuilder.makeSubspace2DForFaceInAssemblyViewCoords(mainFace, surfaceType.getEdgeType());
    }

    @Override
    public boolean isGreenBottom() {
        // A bend without a parent part reports true; otherwise it follows its part's setting.
        if (this.getParentPart() == null) {
            return true;
        } else {
            return this.getParentPart().isGreenBottom();
        }
    }
    
    @Override
    public String toString() {
        // Both iRad and bAng must be set, since each is turned into a string without a null check.
        return "PathBend: " + this.getName() + ", iRad: " + this.iRad.toString() + ", angle: " + this.bAng.toString();
    }
}
