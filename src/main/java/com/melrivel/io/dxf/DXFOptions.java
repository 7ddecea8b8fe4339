/*
 * Carries the settings for one DXF export, including layers, offset, axis flips, line type and
 * face options, together with working state filled in during the export. Snap points collect
 * distinct 2D points so that nearly equal coordinates resolve to one shared array, and creation
 * warnings accumulate in a list. Entity handles come from a static registry shared by every
 * instance and by DXFLayer, so no two generated handles repeat within the process. A handle can be
 * written directly, or a marker can be written first and replaced later by
 * substitutePlaceholderWithID, which must then be called once per marker. copy gives a shallow
 * copy that shares most references.
 */
package com.melrivel.io.dxf;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

import java.util.ArrayList;
import java.util.List;

/*
 * Container class for dealing with options available in export of DXF files.
 */
public class DXFOptions {
    
    // marker text written in place of an entity ID that is substituted later
    private static String placeholderStr = "@-!placeholder!-@";
    
    /**
     * Static, so shared by all instances; it only grows here, and each lookup scans it linearly.
     */
    private static List<String> usedIds = new ArrayList<String>();
    
    private boolean drawMachiningDecorations;
    
    private DXFFaceExportOption faceOptions;
    
    private DXFLayer outerLayer;
    private DXFLayer cutoutLayer;
    private DXFLayer folderBendsLayer;
    /**
     * A three-element array in the no-argument constructor; the other constructor stores the
     * caller's array without copying it.
     */
    private double[] offset;
    private boolean absoluteCoords;
    private List<double[]> snapPoints;
    private boolean flipZ;
    private boolean flipX;
    private boolean exportTemplates;
    private String lineType;
    
    private boolean lineThickness;
    
    private Face profileFace;
    private IsRootThing2DForDXFExport rootThing2D;
    
    private boolean exportChildren;
    
    private List<DXFCreationWarnings> creationWarnings;

    public List<DXFCreationWarnings> getCreationWarnings() { return creationWarnings; }
    public void setCreationWarnings( List<DXFCreationWarnings> creationWarnings ) { this.creationWarnings = creationWarnings; }
    public void addCreationWarning( DXFCreationWarnings creationWarning ) { this.creationWarnings.add(creationWarning); }
    
    public boolean isExportTemplates() { return exportTemplates; }
    public void setExportTemplates(boolean exportEdges) { this.exportTemplates = exportEdges; }
    
    public boolean useAbsoluteCoords() { return absoluteCoords; }
    public void setUseAbsoluteCoords(boolean absoluteCoords) { this.absoluteCoords = absoluteCoords; }
    
    public double[] getOffset() { return offset; }
    public void setOffset(double[] offset) { this.offset = offset; }
    
    public boolean isFlipZ() { return flipZ; }
    public void setFlipZ(boolean inside2Top) { flipZ = inside2Top; }
    
    public boolean isFlipX() { return flipX; }
    public void setFlipX(boolean flipX) { this.flipX = flipX; }
    
    public DXFLayer getFolderBendsLayer() { return folderBendsLayer; }
    public void setFolderBendsLayer(DXFLayer folderBendsLayer) { this.folderBendsLayer = folderBendsLayer; }

    public DXFLayer getCutoutLayer() { return cutoutLayer; }
    public void setCutoutLayer(DXFLayer cutoutLayer) { this.cutoutLayer = cutoutLayer; }

    public DXFLayer getOuterLayer() { return outerLayer; }
    public void setOuterLayer(DXFLayer outerLayer) { this.outerLayer = outerLayer; }
    
    public String getLineType() { return lineType; }
    public void setLineType(String lineType) { this.lineType = lineType; }
    
    public boolean isExportChildren() { return exportChildren;  }
    public void setExportChildren(boolean exportChildren) {  this.exportChildren = exportChildren; }
    
    public boolean isDrawMachiningDecorations() { return drawMachiningDecorations; }
    public void setDrawMachiningDecorations(boolean useMachiningOptions) { this.drawMachiningDecorations = useMachiningOptions; }

    public List<double[]> getSnapPoints() { return snapPoints; }
    public void setSnapPoints(List<double[]> snapPoints) { this.snapPoints = snapPoints; }
    
    public double[] checkSnapPoint(double[] point) {
        for (double[] p : this.snapPoints) {
            // Only x and y are compared, each strictly within Constants.eps, and z is ignored; the
            // first match in insertion order wins, and null means no match.
            if ( Math.abs(p[0] - point[0]) < Constants.eps && Math.abs(p[1] - point[1]) < Constants.eps ) {
                return p;
            }
        }
        return null;
    }
    
    /**
     * Returns the already stored array when one is within eps in x and y, so callers share one
     * instance per position; otherwise the given array itself is stored and returned.
     */
    public double[] addSnapPoint(double[] point) {
        double[] p = this.checkSnapPoint(point);
        if ( p == null ) {
            snapPoints.add(point);
            return point;
        }
        else {
            return p;
        }
    }
    
    public Face getProfileFace() { return profileFace; }
    public void setProfileFace( Face profileFace) { this.profileFace = profileFace; }
    public boolean hasProfileFace() { return profileFace != null; }
    
    public IsRootThing2DForDXFExport getRootThing2D() { return rootThing2D; }
    public void setRootThing2D( IsRootThing2DForDXFExport rootThing2D ) { this.rootThing2D = rootThing2D; }
    public boolean hasRootThing2D() { return rootThing2D != null; }
    
    public DXFFaceExportOption getFaceOptions() { return faceOptions; }
    public void setFaceOptions( DXFFaceExportOption faceOptions ) { this.faceOptions = faceOptions; }
    
    public boolean hasLineThickness() { return lineThickness; }
    public void setLineThickness( boolean hasLineThickness ) { this.lineThickness = hasLineThickness; }
    
    /**
     * flipX and rootThing2D are left at their Java defaults (false and null) here.
     */
    public DXFOptions( double[] offset, boolean insideAsTop, boolean exportTemplates ) {
        cutoutLayer = new DXFLayer();
        folderBendsLayer = null;
        outerLayer = null;
        absoluteCoords = false;
        this.offset = offset;
        flipZ = insideAsTop;
        this.exportTemplates = exportTemplates;
        this.snapPoints = new ArrayList<double[]>();
        this.profileFace = null;
        lineType = "BYLAYER";
        exportChildren = true;
        creationWarnings = new ArrayList<DXFCreationWarnings>();
        this.drawMachiningDecorations = false;
        this.lineThickness = false;
        faceOptions = new DXFFaceExportOption();
    }
    
    // instantiate with default values
    public DXFOptions() {
        cutoutLayer = new DXFLayer();
        folderBendsLayer = null;
        outerLayer = null;
        absoluteCoords = false;
        // Fresh zero offset for x, y and z.
        this.offset = new double[]{ 0.0, 0.0, 0.0 };
        flipZ = false;
        flipX = false;
        exportTemplates = false;
        this.snapPoints = new ArrayList<double[]>();
        this.profileFace = null;
        lineType = "BYLAYER";
        exportChildren = true;
        creationWarnings = new ArrayList<DXFCreationWarnings>();
        this.drawMachiningDecorations = false;
        this.lineThickness = false;
        faceOptions = new DXFFaceExportOption();
    }

    /**
     * Layers, offset, profile face, root thing and the snap point list are shared by reference, so
     * snap points added through a copy also appear in the original.
     */
    private DXFOptions( DXFOptions oldOptions ) {
        cutoutLayer = oldOptions.cutoutLayer;
        folderBendsLayer = oldOptions.folderBendsLayer;
        outerLayer = oldOptions.outerLayer;
        absoluteCoords = oldOptions.absoluteCoords;
        exportTemplates = oldOptions.exportTemplates;
        flipZ = oldOptions.flipZ;
        flipX = oldOptions.flipX;
        lineType = oldOptions.lineType;
        offset = oldOptions.offset;
        profileFace = oldOptions.profileFace;
        rootThing2D = oldOptions.rootThing2D;
        snapPoints = oldOptions.snapPoints;
        exportChildren = oldOptions.exportChildren;
        // The warnings get their own list, so warnings added to the copy do not reach the
        // original.
        creationWarnings = new ArrayList<DXFCreationWarnings>( oldOptions.getCreationWarnings() );
        this.drawMachiningDecorations = false; // not carried over to copies
        this.lineThickness = oldOptions.lineThickness;
        // Face options are reset to defaults instead of being taken from the old options.
        faceOptions = new DXFFaceExportOption();
    }
    
    public void addPlaceholderIDToEntity( StringBuilder sb ) {
        sb.append(DXFOptions.placeholderStr);
    }

    public void substitutePlaceholderWithID( StringBuilder sb ) {
        // Only the first marker is replaced, and each call generates a new handle, so two markers
        // need two calls.
        int startIndex = sb.indexOf(DXFOptions.placeholderStr);
        int lastIndex = startIndex + DXFOptions.placeholderStr.length();
        StringBuilder tmpBuilder = new StringBuilder();
        this.addIDToEntity(tmpBuilder);
        sb.replace( startIndex, lastIndex, tmpBuilder.toString() );
    }
    
    public void addIDToEntity( StringBuilder sb ) {
        sb.append("  5").append(Constants.eol).append(this.generate8DigitUUID()).append(Constants.eol);
        // Fixed value written after the handle for every entity.
        sb.append("330").append(Constants.eol).append("1F").append(Constants.eol);
    }
    
    /**
     * Package-private so DXFLayer draws from the same registry, keeping layer and entity handles
     * distinct.
     */
    static String generate8DigitUUID() {
        String id;
        // generate until the id has not been used before
        id = generate8Digit();
        // Redraws until the value is new, then records it before returning.
        while ( DXFOptions.usedIds.contains(id) ) {
            id = generate8Digit();
        }
        DXFOptions.usedIds.add(id);
        return id;
    }
    
    private static String generate8Digit() {
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < 8; i++ ) {
            // Joins eight results of getRandomHex.
            sb.append(StringHelpers.getRandomHex());
        }
        return sb.toString();
    }
    
    /**
     * Goes through the private constructor, so drawMachiningDecorations is false in every copy.
     */
    public DXFOptions copy() {
        return new DXFOptions(this);
    }
}
