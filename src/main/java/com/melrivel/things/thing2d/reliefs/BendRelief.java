/*
 * Base for bend relief cutouts: it reports itself as a closed, non-empty cutout but answers
 * geometry, DXF, SVG and reflection calls with empty results or no-ops, leaving face operations,
 * export data and copying to subclasses through abstract methods. It holds a list of bend line
 * part operations that links the relief to its part. The copy constructor copies that list, while
 * clone, backUpClone and unClone share the same list instance. Root coordinates come from the
 * parent conversion followed by undoing the parent face's flat placement transforms.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.space.Polygon;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class BendRelief extends PathObject {

    // relief types
    public enum RELIEF_TYPE {

        NONE, STANDARD, CORNER
    };

    // relief shapes
    public enum RELIEF_SHAPE {

        NONE, SQUARE, ROUND, TRIANGULAR
    };

    /**
     * Base defaults: no relief type, no shape and priority 0.
     */
    public RELIEF_TYPE getReliefType() {
        return RELIEF_TYPE.NONE;
    }

    public RELIEF_SHAPE getReliefShape() {
        return RELIEF_SHAPE.NONE;
    }

    public int getReliefPriority() {
        return 0;
    }

	/**
	 * Returns true when any value in the map is a PathBend; an empty map gives false, and keys
	 * play no part.
	 */
	public static boolean hasCornerRelief(Map<double[], Face> cornerFaceMap, Face rootFace){ 
		boolean containsPathBend = false;
		
		Collection<Face> faces = cornerFaceMap.values();
		for(Face f : faces){
			if(f instanceof PathBend){
				containsPathBend =true;
			}
		}

		return containsPathBend;
	}
	public static String getType(Object type , Object reliefShape){ 
		return "";
	}
	

    /**
	 * Returns the path type <p>
	 *	
         * @return always a cutout
         */
    @Override
	public Thing2D.PATH_TYPE getType() {
        return Thing2D.PATH_TYPE.CUTOUT;
    }
	
	
	/**
     * Updates necessary properties for drawing
     *
     * @param parentPart
     */
    public abstract void update(Part parentPart);
	
    // used to link the relief to the part it's supposed to go into
    protected List<BendLinePartOp> bendLinePartOps = new ArrayList<BendLinePartOp>();

    /**
     * Constructor
     */
    public BendRelief() {
        super();
    }

    /**
     * Constructor
     */
    public BendRelief(String name, Parser parser) {
        super(name, parser, PATH_TYPE.CUTOUT);
    }

    /**
     * Constructor
     */
    public BendRelief(String name, Parser parser, BendReliefPartOp reliefPiece, List<BendLinePartOp> lines) {
        super(name, parser, PATH_TYPE.CUTOUT);
        // The caller's list is stored directly, so later changes to it are seen by this relief.
        this.bendLinePartOps = lines;
    }

    /**
     * Constructor
     */
    public BendRelief(BendRelief bendRelief) {
        super(bendRelief);
        // A new list with the same elements, so adding to one relief's list leaves the other's
        // unchanged.
        this.bendLinePartOps = new ArrayList<BendLinePartOp>(bendRelief.bendLinePartOps);
    }
	
	
	public abstract BendReliefFaceOp createBendReliefFaceOp();

    @Override
	public CompositePath makeCompositePath() {
        // calcArea uses this path, so a subclass overriding it also changes the computed area.
        return new CompositePath(); // dummy composite path
    }

    @Override
	public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer curLayer) {
		// dummy method
    }

    @Override
	public abstract Map<String, Map<String, Object>> exportPD();

    @Override
	public Element exportVer3PD(Document doc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
	public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawableObject, Constants.SILKSCREEN_ALIGNMENT_TYPE parentAlignment, SVGExportOption options) {
        // Nothing is written to the document; only the alignment type is reported.
        return Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT;
    }

    @Override
	public boolean isClosed() {
        // Reported as closed and non-empty even though corners, bounds, path and polygon below are
        // all empty.
        return true;
    }

    @Override
	public boolean isEmpty() {
        return false;
    }

    @Override
	public List<double[]> getCorners() {
        return new ArrayList<double[]>();
    }

    @Override
	public List<double[]> createBounds() {
        return new ArrayList<double[]>();
    }

    @Override
	public GeneralPath getGeneralPath() {
        return new GeneralPath();
    }

    @Override
	public Polygon getPolygon(boolean subsamplePolygons) {
        return new Polygon();
    }

    @Override
	public void reflectX() {
    }

    @Override
	public void reflectY() {
    }

    @Override
	public void reflectFormulaX() throws BadFormulaException {
    }

    @Override
	public void reflectFormulaY() throws BadFormulaException {
    }

    @Override
	public double[] getNextPathPiece() {
        return new double[0];
    }

    @Override
	public abstract PathObject copy();

    public List<BendLinePartOp> getBendLinePartOps() {
        return bendLinePartOps;
    }

    public void setBendLinePartOps(List<BendLinePartOp> bendLinePartOps) {
        this.bendLinePartOps = bendLinePartOps;
    }

    @Override
    public BendRelief clone() throws CloneNotSupportedException {
        BendRelief pRelief = (BendRelief) super.clone();
        // Unlike the copy constructor, the clone shares the same list instance with the original.
        pRelief.bendLinePartOps = this.bendLinePartOps;
        return pRelief;
    }

    @Override
    public BendRelief backUpClone() throws CloneNotSupportedException {
        BendRelief pRelief = (BendRelief) super.backUpClone();
        // The backup also shares the list, so changes made to it after backing up show in the
        // backup too.
        pRelief.bendLinePartOps = this.bendLinePartOps;
        return pRelief;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // The assertion only runs with assertions enabled; otherwise a wrong type fails at the
        // cast below.
        assert o instanceof BendRelief
                : "Trying to unclone a BendRelief from a non-BendRelief";
        BendRelief pRelief = (BendRelief) o;
        // Restores the list reference held by the backup.
        this.bendLinePartOps = pRelief.bendLinePartOps;
    }

    @Override
    public double[] getThisPathNormal() {
        return new double[0];
    }

    @Override
	public double calcArea() {
        CompositePath cp = this.makeCompositePath();
        return cp.calcArea();
    }

    @Override
    public double[] toRoot2DCoords(double[] v) {

        // Start from the inherited conversion; with no parent face this two-value result is
        // returned unchanged.
        double[] retVec = super.toRoot2DCoords(v);

        Face p = this.getParentFace();
        if (p != null) {
            // undo the flat placement transforms of the parent face
            if (p.getParentConnection() instanceof AbsolutePlace) {
                List<Transform3D> inverse = ((AbsolutePlace) p.getParentConnection()).getInverseTransform3Ds(Connectable.CONNECTION_TYPE.FLAT);
                // Pads to three values with z = 0 so 3D transforms can apply, e.g. (4, -2) becomes
                // (4, -2, 0).
                retVec = Arrays.copyOf(retVec, 3);

                // Each flat inverse transform is applied through applyInverseToVector in list
                // order.
                for (Transform3D t : inverse) {
                    retVec = t.applyInverseToVector(retVec);
                }

            }
        }

        // Only X and Y are kept; any z left by the transforms is dropped.
        return new double[]{retVec[0], retVec[1]};

    }
}
