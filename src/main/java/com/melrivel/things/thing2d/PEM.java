/*
 * Models a fastener footprint on a sheet face. It holds catalog dimensions as parser-backed
 * Values: diameter, length, hole and cutout diameters, keep-away distance and minimum sheet
 * thickness. It also holds thread, style and compatible materials. From these it derives a cutout
 * circle, a keep-away exclusion circle and a template 3D assembly of two cylinders, an insert and
 * a body. Instances come from library copies, the copy constructor, XML, YAML, the legacy PEM_v6
 * type or the database factory; generatePaths builds the geometry, and onPlacementInFace and
 * onCloneInFace size the cylinders to the face's metal thickness. The transient hole, keepAway,
 * insert and body fields feed drawing, SVG export and collision areas, so dimension changes go
 * through generatePaths, as copyNonThingAttributes and unClone do.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.MetalType;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.PEM_v6;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PEM extends Footprint implements IsFastener {
    
    /**
     * The three kinds getPEMType can report; the kind comes from the name of the library category
     * that holds the part, not from the part number.
     */
    public enum PEM_TYPE {STUD, STANDOFF, NUT};
    
    /**
     * Returns true only when the fastener has a part number and generatePaths has produced the
     * hole, the keep-away and the assembly. The assembly exists only for a non-placeholder whose
     * isExist is true, so a placeholder or a non-existing fastener fails this check.
     */
    public static boolean validate(PEM pem){
        if(pem == null || pem.getPartnumber()==null || pem.getAssembly()==null || pem.getHole()==null || pem.getKeepAway()==null){
            return false;
        }
        return true;
    }
    
    @Override
    public List<String> getDndItems() {
        // Offers just the assembly ID for drag and drop; the list is empty when no assembly was
        // built.
        List<String> dndItems = new ArrayList<>();
        if (getAssembly() != null) {
            dndItems.add(getAssembly().getID());
        }
               
        return dndItems;
    }
    
    /**
     * Finds the part number in PartsManager and maps the parent category name, ignoring case, to a
     * kind. It returns null for a placeholder, for a part number the library does not know, and
     * for any category other than Nuts, Studs or Standoffs. Only the first two of those cases are
     * logged.
     */
    public PEM_TYPE getPEMType(){
        if(this.isPlaceholder()){
            Logger.getInstance().addEntry("minor", "tried to get pem type for a placeholder");
        } else {
            FileTreeNode ftn = PartsManager.Instance().getItemByPartNum(getPartnumber());
            if(ftn == null){
                Logger.getInstance().addEntry("error", "tried to figure out whether unloaded item was a nut, stud, or standoff");
            } else {
                FileTreeCategory category = ftn.getParentCategory();
                if(category.getName().equalsIgnoreCase("Nuts")){
                    return PEM_TYPE.NUT;
                } else if(category.getName().equalsIgnoreCase("Studs")){
                    return PEM_TYPE.STUD;
                } else if(category.getName().equalsIgnoreCase("Standoffs")){
                    return PEM_TYPE.STANDOFF;
                }
            }    
        }
        return null;
    }
          
    /** getter for placed from bottom
     * @return if part can be oriented normally from viewpoint of face being fastened
     */
    @Override
    public boolean isPlacedFromBottom() {
        // Example: a stud on the bottom gets getPEMType STUD, so it takes the else branch and
        // returns !true, which is false; a nut on the bottom returns true.
        PEM_TYPE pemType = getPEMType();
        boolean placedFromBottom = true; // default when the type is unknown
        if(pemType!=null){
            // Nuts and concealed-head fasteners follow isOnBottom directly, while studs and
            // standoffs take the opposite side.
            if(pemType== PEM_TYPE.NUT || concealedHeadFastener){
                placedFromBottom = isOnBottom();
            } else {
                placedFromBottom = !isOnBottom();
            }
        }
        return placedFromBottom;
    }
        
    public boolean sticksOutBottom(){
        return isOnBottom();
    }
    
    public boolean isConcealedHeadFastener(){
        return this.concealedHeadFastener;
    }

    /**
     * Filled in the static block and keyed by the thread string exactly as written. Metric sizes
     * are entered under both a lowercase and an uppercase "m", so either spelling resolves.
     */
    private final static Map<String,Double> THREAD_DIAM;

    /**
     * Lookup is an exact key match with no trimming or case folding. An unknown thread, including
     * null, throws NumberFormatException rather than returning null, so callers can handle it the
     * same way as a bad number.
     */
    public static Double getThreadDiam(String Thread)throws NumberFormatException{
        Double d;
        if(THREAD_DIAM.containsKey(Thread)){
            d=THREAD_DIAM.get(Thread);
        } else {
            throw new NumberFormatException("Could not find " + Thread + " in thread diameters");
        }
        return d;
    }

    /**
     * @return the HoleDiam
     */
    public Value getHoleDiam() {
        return holeDiam;
    }

    /**
     * @param HoleDiam the HoleDiam to set
     */
    public void setHoleDiam(Value HoleDiam) {
        this.holeDiam = HoleDiam;
    }

    /**
     * @return the hole
     */
    @Override
    public Circle getHole() {
        return hole;
    }

    /**
     * @return the keepAway
     */
    @Override
    public Circle getKeepAway() {
        return keepAway;
    }

    /**
     * @return the Style
     */
    public String getStyle() {
        return style;
    }

    /**
     * @param style the Style to set
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * @return the blindHole
     */
    public boolean isBlindHole() {
        return blindHole;
    }

    /**
     * @return the measuredFromInside
     */
    public boolean isMeasuredFromInside() {
        return measuredFromInside;
    }
       
    /**
     * Tests the argument's part number, not this object's, for "ZI" anywhere in the string. For
     * example, "FH-M3-8ZI" gives true. A null part number on the argument throws
     * NullPointerException.
     */
    public boolean isZinc(PEM pem){
        String partNumber = pem.getPartnumber();
        return partNumber.contains("ZI");
    }

    /**
     * @param MeasuredFromInside the measuredFromInside to set
     */
    public void setMeasuredFromInside(boolean MeasuredFromInside) {
        this.measuredFromInside = MeasuredFromInside;
    }

    /**
     * @param BlindHole the blindHole to set
     */
    public void setBlindHole(boolean BlindHole) {
        this.blindHole = BlindHole;
    }
    
    /**
     * @return the Diam
     */
    public Value getDiam() {
        return diam;
    }

    /**
     * @param Diam the Diam to set
     */
    public void setDiam(Value Diam) {
        this.diam = Diam;
    }

    /**
     * @return the CutoutDiam
     */
    public Value getCutoutDiam() {
        return cutoutDiam;
    }

    /**
     * @param CutoutDiam the CutoutDiam to set
     */
    public void setCutoutDiam(Value CutoutDiam) {
        this.cutoutDiam = CutoutDiam;
    }

    /**
     * @return the length
     */
    public Value getLength() {
        return length;
    }

    /**
     * @param Length the length to set
     */
    public void setLength(Value Length) {
        this.length = Length;
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        // The superclass call comes first; then each dimension Value is rebound so its formula
        // evaluates against the same parser. Null fields are skipped because placeholders and
        // partly built fasteners leave some dimensions unset.
        super.setParser(parser, deepSet);

        if(length!=null) this.length.setParser(parser);
        if(holeDiam!=null) this.holeDiam.setParser(parser);
        if(cutoutDiam!=null) this.cutoutDiam.setParser(parser);
        if(diam!=null) this.diam.setParser(parser);
        if(minDist!=null) this.minDist.setParser(parser);
        if(minThickness!=null) this.minThickness.setParser(parser);
        if(insertThickness!=null) this.insertThickness.setParser(parser);
    }

    /**
     * @return the materialCompat
     */
    public Set<String> getMaterialCompat() {
        return materialCompat;
    }

    /**
     * @param materialCompat the materialCompat to set
     */
    public void setMaterialCompat(Set<String> materialCompat) {
        this.materialCompat = materialCompat;
    }

    /**
     * Exact string membership in the compatible-materials set. The set is null after the
     * no-argument or part-number constructors, and in that case this throws NullPointerException.
     */
    public boolean isCompatible(String material){
        return materialCompat.contains(material);
    }

    /**
     * @return the MinDist
     */
    public Value getMinDist() {
        return minDist;
    }

    /**
     * @param MinDist the MinDist to set
     */
    public void setMinDist(Value MinDist) {
        this.minDist = MinDist;
    }

    /**
     * @return the Thread
     */
    public String getThread() {
        return thread;
    }

    /**
     * @param Thread the Thread to set
     */
    public void setThread(String Thread) {
        this.thread = Thread;
    }
    
    public boolean isMetric(){
        // Only a leading lowercase 'm' counts. A thread stored as "M3" returns false here even
        // though THREAD_DIAM accepts both spellings.
        return thread != null && !thread.isEmpty() && thread.charAt(0) == 'm';
    }
    
    /**
     * @return the MinThickness
     */
    public Value getMinThickness() {
        return minThickness;
    }

    public Value getInsertThickness(){
        return insertThickness;
    }

    public void setInsertThickness(Value ValueInsertThickness){
        this.insertThickness = ValueInsertThickness;
    }

    /**
     * @param MinThickness the MinThickness to set
     */
    public void setMinThickness(Value MinThickness) {
        this.minThickness = MinThickness;
    }
    
    @Override
    public String getDescriptiveLabel() {
        return "fastener";
    }
    
        
    @Override
    public List<Selectable2D> getDraggables(){
        // A fresh empty list each call, so the footprint has no drag handles of its own.
        return new ArrayList<>();
    }
    
    /**
     * The prefix includes the hyphen, so "F-M3-1" matches but "FEX-M4-1" or "FH-M3-8ZI" do not.
     */
    public static boolean isFlushNutPartnumber(String partnum){
        if(partnum == null || partnum.isEmpty()){
            return false;
        }
        return partnum.startsWith("F-");
    }
    
    /**
     * Decides by the length of the middle segment of a hyphenated part number: more than three
     * characters means true.
     */
    public static boolean isWideBasePartnumber(String partnumber){
        if(partnumber == null || partnumber.isEmpty()){
            return false;
        }
        // Both greedy groups mean that, with more than two hyphens, the first group absorbs the
        // earlier ones. Group 2 is then the text between the last two hyphens. For example,
        // "S-M6-0ZI" gives "M6", two characters, so false; "X-0420-1" gives "0420", four
        // characters, so true.
        final Pattern reg = Pattern.compile("(.*)-(.*)-(.*)");
        try{
            final Matcher matcher = reg.matcher(partnumber);
            // With fewer than two hyphens find() fails, and group(2) then throws
            // IllegalStateException, which is logged and turns into false.
            matcher.find();
            final String size = matcher.group(2);
            if (size.length() <= 3) {
                return false;
            }
            return true;      
        } catch (IllegalStateException ex){
            Logger.getInstance().addEntry("debug", "bad pem partnumber: " + partnumber);
        }
        return false;
    }
    
    /**
     * A part number counts as a nut when it starts with one of these hyphenated prefixes.
     * "FH-M3-8ZI" and "SO-M3-3ZI" start with none of them and return false. This check works on
     * the string alone and does not consult the library category that getPEMType uses.
     */
    public static boolean isNutPartnumber(String partnum){
        if(partnum == null || partnum.isEmpty()){
            return false;
        }
        return partnum.startsWith("S-") || partnum.startsWith("F-") || partnum.startsWith("FEX-") || partnum.startsWith("FEOX-")
            || partnum.startsWith("SP-") || partnum.startsWith("B-") || partnum.startsWith("SS-") || partnum.startsWith("UL-") || partnum.startsWith("CLS-")
            || partnum.startsWith("CLA-") || partnum.startsWith("SMPS-") || partnum.startsWith("AC-") || partnum.startsWith("CFN-") 
            || partnum.startsWith("PL-") || partnum.startsWith("FE-") || partnum.startsWith("AS-") || partnum.startsWith("LAC-") || partnum.startsWith("BS-")
            || partnum.startsWith("SL-") || partnum.startsWith("A4-") || partnum.startsWith("PL-") || partnum.startsWith("FEO-")
            || partnum.startsWith("LKS-") || partnum.startsWith("PLC-") || partnum.startsWith("CLSS-") || partnum.startsWith("LA4-")
            || partnum.startsWith("LK-") || partnum.startsWith("AC-") || partnum.startsWith("U-") || partnum.startsWith("H-");
    }
    
    @Override
    public boolean needsFlipInTransforms(){
        // A fastener on the top side is flipped; one on the bottom is not.
        return !isOnBottom();
    }

    /**
     * Transient, so Java serialization skips it; generatePaths recreates it as a derived child of
     * this footprint.
     */
    private transient Circle hole;//the outline of the hole
    /**
     * Its radius is minDist itself, not half of it; see generatePaths.
     */
    private transient Circle keepAway;//defines space around the hole where other holes can't be placed
    private boolean blindHole;
    private boolean measuredFromInside;
    /**
     * Holds the z of the insert's mate point. The same Value object is handed to that mate point
     * in connectBodyToInsert. onPlacementInFace and onCloneInFace later set it to the negative
     * insert height, or to 0 when measured from inside.
     */
    private transient Value insertThickness;
    /**
     * The z of the extra mate point added to the root cylinder; set to the sheet thickness when
     * measured from inside.
     */
    private transient Value depthForAttachment;
    /**
     * The two cylinders of the generated assembly. Both stay null until createAssemblyForPEM runs
     * and are cleared by regeneratePEM and unClone.
     */
    private transient Cylinder insert, body;
    /**
     * Catalog dimensions as parser-backed Values. All six are null after the no-argument and
     * part-number constructors, which is what generatePaths and the drawing code test for.
     */
    private Value diam, length, holeDiam, cutoutDiam, minDist, minThickness;
    private String thread;
    private Set<String> materialCompat;
    
    private String style;

    /**
     * Maps the words Stud, Standoff and Nut to the enum values; filled in the static block.
     */
    private static final Map<String, PEM_TYPE> pemTypeMap;
    @Override
    public Thing3D getThing3DForMate(){ 
        // Returns the body cylinder, which is null until an assembly has been built.
        return body;
    }
    // A concealed head fastener is placed like a nut with respect to isOnBottom()
    private boolean concealedHeadFastener;        

    /**
     * Maps descriptive strings such as "Nut M3" or "Stud  4-40 x 1/2\"" to part numbers. The
     * inch-sized keys contain two spaces after the kind word and an escaped inch mark, so lookups
     * must match those strings exactly.
     */
    private static final Map<String, String> PD3_TO_4_CONVERSION;
    
    @Override
    public boolean duplicates(Thing2D t) {
        // Compares part numbers only, so two fasteners of the same part at different positions
        // count as duplicates. A null part number on this object throws NullPointerException when
        // the argument is a PEM.
        if(t instanceof PEM){
            return getPartnumber().equals(t.getPartnumber());
        } else {
            return false;
        }
    }

    static {
        // Static initialisation order: the conversion table first, then thread diameters, then the
        // kind map. All three are plain HashMaps that are never changed after this block within
        // this class.
        PD3_TO_4_CONVERSION = new HashMap<>();
        PD3_TO_4_CONVERSION.put("Nut M3", "F-M3-1");
        PD3_TO_4_CONVERSION.put("Nut M4","F-M4-1");
        PD3_TO_4_CONVERSION.put("Nut M5","SS-M5-0ZI");
        PD3_TO_4_CONVERSION.put("Nut M6","S-M6-0ZI");
        PD3_TO_4_CONVERSION.put("Nut  2-56","S-256-0ZI");
        PD3_TO_4_CONVERSION.put("Nut  4-40","S-440-0ZI");
        PD3_TO_4_CONVERSION.put("Nut  6-32","S-632-0ZI");
        PD3_TO_4_CONVERSION.put("Nut  8-32","S-832-0ZI");
        PD3_TO_4_CONVERSION.put("Nut  10-24","SS-024-0ZI");
        PD3_TO_4_CONVERSION.put("Nut  10-32","F-032-1");

        PD3_TO_4_CONVERSION.put("Stud M3 x 8mm","FH-M3-8ZI");
        PD3_TO_4_CONVERSION.put("Stud M3 x 10mm","FH-M3-10ZI");
        PD3_TO_4_CONVERSION.put("Stud M3 x 12mm","FH-M3-12ZI");
        PD3_TO_4_CONVERSION.put("Stud M3 x 15mm","FH-M3-15ZI");
        PD3_TO_4_CONVERSION.put("Stud M3 x 18mm","FH-M3-18ZI");
        PD3_TO_4_CONVERSION.put("Stud M4 x 8mm","FH-M4-8ZI");
        PD3_TO_4_CONVERSION.put("Stud M4 x 10mm","FH-M4-10ZI");
        PD3_TO_4_CONVERSION.put("Stud M4 x 12mm","FH-M4-12ZI");
        PD3_TO_4_CONVERSION.put("Stud M4 x 15mm","FH-M4-15ZI");
        PD3_TO_4_CONVERSION.put("Stud M4 x 18mm","FH-M4-18ZI");
        PD3_TO_4_CONVERSION.put("Stud M5 x 12mm","FH-M5-12ZI");
        PD3_TO_4_CONVERSION.put("Stud M6 x 12mm","FH-M6-12ZI");
        PD3_TO_4_CONVERSION.put("Stud  2-56 x 1/4\"","FH-256-4ZI");
        PD3_TO_4_CONVERSION.put("Stud  2-56 x 1/2\"","FH-256-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  4-40 x 1/4\"","FH-440-4ZI");
        PD3_TO_4_CONVERSION.put("Stud  4-40 x 3/8\"","FH-440-6ZI");
        PD3_TO_4_CONVERSION.put("Stud  4-40 x 1/2\"","FH-440-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  4-40 x 5/8\"","FH-440-10ZI");
        PD3_TO_4_CONVERSION.put("Stud  4-40 x 3/4\"","FH-440-12ZI");
        PD3_TO_4_CONVERSION.put("Stud  6-32 x 1/4\"","FH-632-4ZI");
        PD3_TO_4_CONVERSION.put("Stud  6-32 x 3/8\"","FH-632-6ZI");
        PD3_TO_4_CONVERSION.put("Stud  6-32 x 1/2\"","FH-632-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  6-32 x 5/8\"","FH-632-10ZI");
        PD3_TO_4_CONVERSION.put("Stud  6-32 x 3/4\"","FH-632-12ZI");
        PD3_TO_4_CONVERSION.put("Stud  8-32 x 1/4\"","FH-832-4ZI");
        PD3_TO_4_CONVERSION.put("Stud  8-32 x 3/8\"","FH-832-6ZI");
        PD3_TO_4_CONVERSION.put("Stud  8-32 x 1/2\"","FH-832-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  8-32 x 5/8\"","FH-832-10ZI");
        PD3_TO_4_CONVERSION.put("Stud  8-32 x 3/4\"","FH-832-12ZI");
        PD3_TO_4_CONVERSION.put("Stud  10-24 x 3/8\"","FH-024-6ZI");
        PD3_TO_4_CONVERSION.put("Stud  10-24 x 1/2\"","FH-024-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  10-32 x 3/8\"","FH-032-6ZI");
        PD3_TO_4_CONVERSION.put("Stud  10-32 x 1/2\"","FH-032-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  1/4-20 x 1/2\"","FH-0420-8ZI");
        PD3_TO_4_CONVERSION.put("Stud  1/4-20 x 1\"","FH-0420-16ZI");

        PD3_TO_4_CONVERSION.put("Standoff M3 x 3mm","SO-M3-3ZI");
        PD3_TO_4_CONVERSION.put("Standoff M3 x 4mm","SO-M3-4ZI");
        PD3_TO_4_CONVERSION.put("Standoff M3 x 6mm","SO-M3-6ZI");
        PD3_TO_4_CONVERSION.put("Standoff M3 x 8mm","SO-M3-8ZI");
        PD3_TO_4_CONVERSION.put("Standoff M3 x 14mm","SO-M3-14ZI");
        PD3_TO_4_CONVERSION.put("Standoff M4 x 6mm","SO-M4-6ZI");
        PD3_TO_4_CONVERSION.put("Standoff M4 x 12mm","SO-M4-12ZI");
        PD3_TO_4_CONVERSION.put("Standoff M5 x 12mm","SO-M5-12ZI");

        PD3_TO_4_CONVERSION.put("Standoff  4-40 x 1/4\"","SO-440-8ZI");
        PD3_TO_4_CONVERSION.put("Standoff  4-40 x 5/16\"","SO-440-10ZI");
        PD3_TO_4_CONVERSION.put("Standoff  4-40 x 3/8\"","SO-440-12ZI");
        PD3_TO_4_CONVERSION.put("Standoff  4-40 x 7/16\"","SO-440-14ZI");
        PD3_TO_4_CONVERSION.put("Standoff  4-40 x 1/2\"","SO-440-16ZI");
        PD3_TO_4_CONVERSION.put("Standoff  4-40 x 9/16\"","SO-440-18ZI");
        PD3_TO_4_CONVERSION.put("Standoff  6-32 x 1/4\"","SO-632-8ZI");
        PD3_TO_4_CONVERSION.put("Standoff  6-32 x 5/16\"","SO-632-10ZI");
        PD3_TO_4_CONVERSION.put("Standoff  6-32 x 3/8\"","SO-632-12ZI");
        PD3_TO_4_CONVERSION.put("Standoff  6-32 x 7/16\"","SO-632-14ZI");
        PD3_TO_4_CONVERSION.put("Standoff  6-32 x 1/2\"","SO-632-16ZI");
        PD3_TO_4_CONVERSION.put("Standoff  6-32 x 9/16\"","SO-632-18ZI");
        PD3_TO_4_CONVERSION.put("Standoff  8-32 x 1/4\"","SO-832-8ZI");
        PD3_TO_4_CONVERSION.put("Standoff  8-32 x 3/8\"","SO-832-12ZI");
        PD3_TO_4_CONVERSION.put("Standoff  8-32 x 1/2\"","SO-832-16ZI");
        PD3_TO_4_CONVERSION.put("Standoff  10-32 x 1/2","SO-032-16ZI");


        //this is approximate   
        THREAD_DIAM=new HashMap<>();
        THREAD_DIAM.put("0-80",.060);
        THREAD_DIAM.put("1-64",.073);
        THREAD_DIAM.put("1/4-20",.250);
        THREAD_DIAM.put("1/4-28",.250);
        THREAD_DIAM.put("5/16-18",.3125);
        THREAD_DIAM.put("5/16-24",.3125);
        THREAD_DIAM.put("3/8-16",.375);
        THREAD_DIAM.put("3/8-24",.375);
        THREAD_DIAM.put("2-56",.086);
        THREAD_DIAM.put("2-64",.086);
        THREAD_DIAM.put("3-48",.099);
        THREAD_DIAM.put("3-56",.099);
        THREAD_DIAM.put("4-40",.112);
        THREAD_DIAM.put("4-48",.112);
        THREAD_DIAM.put("5-40",.125);
        THREAD_DIAM.put("5-44",.125);
        THREAD_DIAM.put("6-32",.138);
        THREAD_DIAM.put("6-40",.138);
        THREAD_DIAM.put("8-32",.164);
        THREAD_DIAM.put("8-36",.164);
        THREAD_DIAM.put("10-24",.190);
        THREAD_DIAM.put("10-32",.190);
        THREAD_DIAM.put("12-24",.216);
        THREAD_DIAM.put("m1.6",0.0622);
        THREAD_DIAM.put("m2",0.078);
        THREAD_DIAM.put("m2.5",0.0976);
        THREAD_DIAM.put("m3",0.1173);
        THREAD_DIAM.put("m3.5",0.137);
        THREAD_DIAM.put("m4",0.1566);
        THREAD_DIAM.put("m5",0.196);
        THREAD_DIAM.put("m6",0.2352);
        THREAD_DIAM.put("m8",0.3139);
        THREAD_DIAM.put("m10",0.3924);
        THREAD_DIAM.put("m12",0.47244);
        // The uppercase entries repeat the lowercase metric values so a thread written "M3"
        // resolves as well as "m3".
        THREAD_DIAM.put("M1.6",0.0622);
        THREAD_DIAM.put("M2",0.078);
        THREAD_DIAM.put("M2.5",0.0976);
        THREAD_DIAM.put("M3",0.1173);
        THREAD_DIAM.put("M3.5",0.137);
        THREAD_DIAM.put("M4",0.1566);
        THREAD_DIAM.put("M5",0.196);
        THREAD_DIAM.put("M6",0.2352);
        THREAD_DIAM.put("M8",0.3139);
        THREAD_DIAM.put("M10",0.3924);
        THREAD_DIAM.put("M12",0.47244);
        
        pemTypeMap = new HashMap<>();
        pemTypeMap.put("Stud", PEM_TYPE.STUD);
        pemTypeMap.put("Standoff", PEM_TYPE.STANDOFF);
        pemTypeMap.put("Nut", PEM_TYPE.NUT);
    }
    
    /**
     * Leaves every dimension Value and the materials set null and gives the fastener a random
     * UUID. Because cutoutDiam is null, generatePaths returns early and no hole, keep-away or
     * assembly is built until dimensions arrive, for example through copyNonThingAttributes.
     */
    public PEM() {
        super(true);
        measuredFromInside = false;
        setPartnumber(null);
        setName(null);
        setType(PATH_TYPE.PEM);
        setID(UUID.randomUUID().toString());
        style = "";
    }

    /**
     * Same as the no-argument constructor but records the part number, which importPD uses when
     * the library has no item for it.
     */
    public PEM(String partNumber) {
        super(true);
        measuredFromInside = false;
        setPartnumber(partNumber);
        setName(null);
        setType(PATH_TYPE.PEM);
        setID(UUID.randomUUID().toString());
        style = "";
    }

    /**
     * Copy constructor. A source without a name becomes a placeholder that keeps only the part
     * number; otherwise the name, parser, manufacturer and description are copied. Only a
     * non-placeholder also gets copies of the dimension Values and fresh geometry.
     */
    public PEM(PEM pem) {
        super(pem);
        this.setHardware(true);
        this.setType(PATH_TYPE.PEM);
        this.setPlaceholder(pem.isPlaceholder());
        this.setParsedPartNumStr(pem.getParsedPartNumStr());
        this.setDisplayName(pem.getDisplayName());
        this.setTemplate(pem.isTemplate());
        
        this.setPartnumber(pem.getPartnumber());
        if(pem.getName()==null){
            this.setPartnumber(pem.getPartnumber());
            this.setName(null);
            this.setPlaceholder(true);
        } else {
            this.setName(pem.getName());
            // The parser is set before the Values are copied so that later setParser calls reach
            // them through the same object.
            this.setParser(pem.getParser(),true);
            this.setPartnumber(pem.getPartnumber());
            this.setManufacturer(pem.getManufacturer());
            this.setDescription(pem.getDescription());

            if (!isPlaceholder()){
                // Each dimension is wrapped in a new Value rather than shared, so editing the
                // copy's formulas does not touch the source. The materials set, by contrast, is
                // assigned by reference on the next lines.
                this.diam = new Value(pem.getDiam());
                this.cutoutDiam = new Value(pem.getCutoutDiam());
                this.minDist = new Value(pem.minDist);
                this.setVerified(pem.isVerified());
                this.thread=pem.thread;
                this.length = new Value(pem.getLength());
                this.blindHole=pem.blindHole;
                this.materialCompat=pem.materialCompat;
                this.minThickness=new Value(pem.getMinThickness());
                this.holeDiam=new Value(pem.getHoleDiam());
                this.length= new Value(pem.getLength());
                // Cleared because createAssemblyForPEM creates fresh Values for both when the
                // assembly is rebuilt.
                this.insertThickness=null;
                this.depthForAttachment=null;
                this.measuredFromInside=pem.measuredFromInside;
                // The assembly is nulled before generatePaths because generateAssembly only builds
                // one when none is set; without this the copy would keep the source's cylinders.
                this.setAssembly(null);
                generatePaths();
            }
        }
        this.style = pem.style;
        this.concealedHeadFastener = pem.concealedHeadFastener;
        this.setExist(pem.getExist());
    }

    /**
     * Converts a legacy PEM_v6. A missing name or a legacy placeholder yields a placeholder here;
     * otherwise dimensions are copied into new Values and paths are generated. The hole diameter
     * is not among the copied fields.
     */
    public PEM(PEM_v6 p){
        super(true);
        this.setHardware(true);
        this.measuredFromInside=false;
        this.setType(PATH_TYPE.PEM);
        this.setPartnumber(p.getPartnumber());
        this.setDisplayName(p.getName());
        this.setTemplate(p.isTemplate());

        if (p.getName()==null){
            this.setName(null);
            this.setPlaceholder(true);
        } else {
            this.setParser(p.getParser(),true);
            if (p.isPlaceholder()) {
                this.setPlaceholder(true);
            } else {
                this.setName(p.getName());
                this.setManufacturer(p.getManufacturer());
                this.setDescription(p.getDescription());
                this.diam = new Value(p.getDiam());
                this.cutoutDiam = new Value(p.getCutoutDiam());
                this.minDist=new Value(p.getMinDist());
                this.setVerified(p.isVerified());
                this.thread=p.getThread();
                this.materialCompat=p.getMaterialCompat();
                this.minThickness=new Value(p.getMinThickness());
                this.style="";
                try{
                    // The legacy length is re-parsed through this parser. If it fails, length
                    // falls back to 0.01 so that path generation can still proceed.
                    this.length = new Value(p.getLength(), this.getParser());
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug","Bad length in pem: " + p);
                    this.length = new Value(0.01, getParser());
                }

                generatePaths();
            }
        }
        this.setExist(p.getExist());
        this.copyNotesFrom(p);
    }
        
    /**
     * Builds a non-placeholder fastener from formula strings evaluated by the parser. Any string
     * the parser rejects, including an empty attribute read from XML, throws BadFormulaException.
     * Thread and part number are left for the caller, the materials set starts empty, and paths
     * are not generated here.
     */
    public PEM(String name, String Height, String Diam, String CutoutDiam, String HoleDiam, String minThickness, boolean blindHole, 
            String MinDist, Parser parser) throws BadFormulaException{ // no thread, and MinMaterialThickness but has thru hole
        super(true);
        measuredFromInside=false;

        this.setName(name);
        this.setParser(parser,true);
        this.diam = new Value(Diam, parser);
        this.length= new Value(Height, parser);
        this.holeDiam = new Value(HoleDiam, parser);
        this.blindHole = blindHole;
        this.cutoutDiam = new Value(CutoutDiam, parser);
        this.minDist=new Value(MinDist, parser);
        this.minThickness=new Value(minThickness, parser);
        this.materialCompat = new HashSet<>();
        this.setType(PATH_TYPE.PEM);
        this.setID(UUID.randomUUID().toString());
        style = "";
    }
    
    public PEM(String name, String Height, String Diam, String CutoutDiam, String HoleDiam, String minThickness, boolean blindHole,
            boolean concealedHeadFastener, String MinDist, Parser parser) throws BadFormulaException{ // no thread, and MinMaterialThickness but has thru hole
        super(true);
        measuredFromInside=false;

        this.setName(name);
        this.setParser(parser,true);
        this.diam = new Value(Diam, parser);
        this.length= new Value(Height, parser);
        this.holeDiam = new Value(HoleDiam, parser);
        this.blindHole = blindHole;
        this.concealedHeadFastener = concealedHeadFastener;
        // For a concealed-head fastener the CutoutDiam string is ignored and a parser-only Value
        // is used in its place.
        this.cutoutDiam = concealedHeadFastener ? new Value(parser) : new Value(CutoutDiam, parser);
        this.minDist=new Value(MinDist, parser);
        this.minThickness=new Value(minThickness, parser);
        this.materialCompat = new HashSet<>();
        this.setType(PATH_TYPE.PEM);
        this.setID(UUID.randomUUID().toString());
        style = "";
    }

    @Override
    protected void generatePaths(){
        for (Thing2D child : getChildren()) {
            child.removeFromParent();
        }
        // Nulled before the early return so a placeholder, or a fastener without a cutout
        // diameter, reports no geometry. getGeneralPath, draw, getENTITIES and validate all test
        // these fields for null.
        hole = null;
        keepAway = null;
        
        try{
            if(isPlaceholder() || cutoutDiam==null) return;
            
            // The cutout radius is half the diameter chosen by PEMOverrides for this fastener and
            // the current metal. For example, a chosen diameter of 0.25 gives a radius of 0.125.
            hole = new Circle(PEMOverrides.cutoutDiameterSpecialCase(this, getMetal()) / 2.0, getParser());
            hole.setName("Hole Cutout for " + getPartnumber());
            hole.setType(PATH_TYPE.CUTOUT);
            hole.setID("Hole Cutout for " + getID());
            hole.setTemplate(isTemplate());
            Attachment2D a = new Attachment2D(this,hole,0,0,0,getParser());
            a.setDerived(true);
           
            // Unlike the hole, minDist is used directly as the radius. For example, a minDist of
            // 0.2 gives an exclusion circle 0.4 across.
            keepAway = new Circle(minDist.getVal(), getParser());
            keepAway.setName("Hole Exclusion for " + getPartnumber());
            keepAway.setType(PATH_TYPE.EXCLUSION);
            keepAway.setID("Hole Exclusion for " + getID());
            keepAway.setTemplate(isTemplate());
            a = new Attachment2D(this, keepAway, 0, 0, 0, getParser());
            a.setDerived(true);
                
            generateAssembly();
            Logger.getInstance().addEntry("silly", "generating Paths for pem: " + getPartnumber());
            
        } catch (Exception ex) {
            // Any failure, including a missing dimension Value, is only logged. That can leave the
            // hole set while keepAway or the assembly stays null.
            Logger.getInstance().addEntry("minor", "Unable to generate paths for pem: " + getPartnumber());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }        
    }
    
    public void regeneratePEM() throws BadFormulaException {
        // Clears the assembly and both cylinders so generateAssembly rebuilds them from the
        // current dimensions instead of keeping the old solids.
        this.clearAssembly();
        insert = null;
        body = null;
        generatePaths();
        Logger.getInstance().addEntry("silly" , "regeneratePEM for: " + getPartnumber());
    }
    
    private void generateAssembly() throws BadFormulaException {
        // Builds an assembly only when none is set. createAssemblyForPEM returns null for a
        // non-existing fastener, so the assembly then stays null.
        if(getAssembly() == null) {
            this.setAssembly(createAssemblyForPEM());
        }        
    }
    
    private Assembly createAssemblyForPEM() throws BadFormulaException {
        // Builds Assembly, then Part, then one cylinder, all joined by AbsolutePlace;
        // connectBodyToInsert then attaches the other cylinder relative to the first. Assembly and
        // part are templates, and their IDs embed this fastener's ID so each fastener gets
        // distinct solids.
        Assembly assem = null;
        if(isExist()){
            assem = new Assembly("Pem " + getPartnumber());
            assem.setID("Pem Assembly for ID: " + getID());
            assem.setTemplate(true);
            Part part = new Part("Pem " + getPartnumber() + " Part");
            part.setID("Pem Part for ID: " + getID());
            part.setTemplate(true);
            part.setHardware(true);
            part.setPartnumber(this.getPartnumber() + " Part");
            Connectable c = new AbsolutePlace(assem, part);
            c.isDerived();

            // Starts at -0.005, so the insert is first built 0.005 high and the body length +
            // 0.005. For example, a length of 0.25 gives a body of 0.255. onPlacementInFace and
            // onCloneInFace later replace both heights using the sheet thickness.
            insertThickness = new Value(-0.005, getParser());
            // The insert takes the cutout diameter and the blind-hole flag; the body below takes
            // the outer diameter and is never blind. Both carry the hole diameter.
            insert = new Cylinder("Pem " + getPartnumber() + " insert", -insertThickness.getVal(), cutoutDiam.getVal(), cutoutDiam.getVal(), holeDiam.getVal(), blindHole, getParser());
            insert.setID("Insert for PEM ID: " + getID());
            insert.setOffsetDistance(new Value(0.0, getParser()));
            insert.setSolidsVBOID("PEM Insert" + getPartnumber());
            insert.setDisplayName(getDisplayName() + " Insert");

            body = new Cylinder("Pem " + getPartnumber() + " body", length.getVal() - insertThickness.getVal(), diam.getVal(), diam.getVal(),
                    holeDiam.getVal(), false, getParser());
            body.setID("Body for PEM ID: " + getID());
            body.setOffsetDistance(new Value(0.0, getParser()));
            body.setSolidsVBOID("PEM Body" + getPartnumber());
            body.setDisplayName(getDisplayName() + " Body");

            // The cylinder placed directly on the part is the root of the pair: the body when
            // measured from inside, otherwise the insert. connectBodyToInsert and
            // reconnectBodyToInsert depend on the same choice.
            if (measuredFromInside) {
                new AbsolutePlace(part, body);
            } else {
                new AbsolutePlace(part, insert);
            }
            Logger.getInstance().addEntry("silly", "Create Assembly for PEM: " + getPartnumber());
            connectBodyToInsert();
        }
        return assem;
    }
    
    private void connectBodyToInsert(){
        // Gives the body a mate point at its origin and the insert one at z equal to
        // insertThickness, passing that Value object itself. The root cylinder also gets a third
        // point at depthForAttachment. A RelativePlace then joins the root's point (the parent,
        // first argument) to the other cylinder's point (the child).
        Logger.getInstance().addEntry("silly","connectBodyToInsert for PEM: " + getPartnumber());
        SolidMatePt bodyPt = new SolidMatePt(body, true, new ValuePoint3D(0.0, 0.0, 0.0, getParser()), "bodyInsert Pt " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser()));
        body.addAttachPt(bodyPt);
        
        SolidMatePt insertPt = new SolidMatePt(insert, null, new ValuePoint3D(new Value(0.0, getParser()), new Value(0.0, getParser()), insertThickness), "insertBody Pt " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser()));
        insert.addAttachPt(insertPt);
        depthForAttachment = new Value(0.0, getParser());
        ValuePoint3D matePt = new ValuePoint3D(new Value(0.0, getParser()), new Value(0.0, getParser()), depthForAttachment);
        
        // The root must match createAssemblyForPEM, so the same measuredFromInside test picks body
        // as parent when measured from inside and insert otherwise.
        if (measuredFromInside) {
            body.addAttachPt(new SolidMatePt(body, true, matePt, "MatePtForBody " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser())));
            new RelativePlace(bodyPt, insertPt, body, insert, new Value(0.0,getParser()), null);
        } else {
            insert.addAttachPt(new SolidMatePt(insert, true, matePt,  "MatePtForInsert " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser())));
            new RelativePlace(insertPt, bodyPt, insert, body, new Value(0.0,getParser()),null);
        }
    }
    
    /**
     * Used after cloning: it rebuilds all mate points on both cylinders but reuses the existing
     * RelativePlace rather than creating a new one. body and insert must already exist, and the
     * child cylinder's parent connection must be a RelativePlace.
     */
    private void reconnectBodyToInsert(){
        Logger.getInstance().addEntry("silly", "reconnectBodyToInsert called for:  " + getPartnumber());
        body.clearAttachPts();
        insert.clearAttachPts();
        SolidMatePt bodyPt = new SolidMatePt(body, true, new ValuePoint3D(0.0, 0.0, 0.0, getParser()), "bodyInsert Pt " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser()));
        body.addAttachPt(bodyPt);

        SolidMatePt insertPt = new SolidMatePt(insert, null, new ValuePoint3D(new Value(0.0, getParser()), new Value(0.0, getParser()), insertThickness), "insertBody Pt " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser()));
        insert.addAttachPt(insertPt);
        depthForAttachment = new Value(0.0, getParser());
        ValuePoint3D matePt = new ValuePoint3D(new Value(0.0, getParser()), new Value(0.0, getParser()), depthForAttachment);
        
    
        if (measuredFromInside) {
            // Measured from inside, the insert is the child, so its parent connection is the link
            // to rewire; in the else branch the body is the child.
            RelativePlace rp = (RelativePlace) insert.getParentConnection();
                       
            body.addAttachPt(new SolidMatePt(body, true, matePt, "MatePtForBody " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser())));

            // Each new point must point at the link and the link at both points. Otherwise the
            // link would still reference the attach points just cleared.
            insertPt.setConnection(rp);
            rp.setChildPt(insertPt);
            bodyPt.setConnection(rp);
            rp.setParentPt(bodyPt);

        } else {
            RelativePlace rp = (RelativePlace) body.getParentConnection();
            insert.addAttachPt(new SolidMatePt(insert, true, matePt, "MatePtForInsert " + getID(), new Value(0.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser())));

            insertPt.setConnection(rp);
            rp.setParentPt(insertPt);
            bodyPt.setConnection(rp);
            rp.setChildPt(bodyPt);
        }
    }

    /**
     * Reads one XML element named PEM, ignoring case; any other element gives null. A partNum
     * attribute is looked up in the library, then an id attribute, and otherwise inline dimensions
     * via importPDHelper, falling back to a PartNumber child element. The result is finally
     * attached to the parent, and an attachment failure is only logged.
     */
    public static PEM importPD (Thing2D parent, Element element, Parser p){
        PEM pem=null;
        if (element.getNodeName().equalsIgnoreCase("PEM")) {                    
            if (element.hasAttribute("partNum")){
                PartsManager pm = PartsManager.Instance();
                FileTreeNode m = null;
                m = pm.getItemByPartNum(element.getAttribute("partNum"));
                
                if (m!=null && m instanceof FileTreeItem) {
                    // A library hit yields a copy of the catalog item. A miss yields a bare
                    // fastener carrying only the part number, so it has no geometry.
                    IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                    if (exportable instanceof PEM) pem = (PEM) exportable;
                }
                else pem =new PEM(element.getAttribute("partNum"));
                
                pem.setParser(p,true);
                Thing2D.importHelperPD(pem, element);
            } else if(element.hasAttribute("id")){
                PartsManager pm = PartsManager.Instance();
                FileTreeNode m = null;
                m = pm.getItemByID(element.getAttribute("id"));

                if (m!=null && m instanceof FileTreeItem) {
                    IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                    if (exportable instanceof PEM) pem = (PEM) exportable;
                    // The library copy gets a fresh UUID so it does not share the catalog item's
                    // ID; a miss instead keeps the ID from the element.
                    pem.setID(UUID.randomUUID().toString());
                }
                else {
                    pem = new PEM();
                    pem.setID(element.getAttribute("id"));
                }
                
                pem.setParser(p,true);
                Thing2D.importHelperPD(pem, element);
            } else {
                
                // Inline dimensions come first. The PartNumber child is consulted only when they
                // cannot be parsed, and then only the first such child is used.
                pem=importPDHelper(parent, element,p);
                
                if(pem==null){
                    //pem with particular partnumber                   
                    NodeList nl = element.getChildNodes();
                    for (int i = 0; i < nl.getLength(); i++) {
                        final Node n = nl.item(i);
                        if(n.getNodeName().equalsIgnoreCase("PartNumber")){

                            PartsManager pm = PartsManager.Instance();
                            FileTreeNode m = null;
                            String partNum = StringHelpers.getTextBody((Element)n);
                            m = pm.getItemByPartNum(partNum);

                            if (m != null && m instanceof FileTreeItem) {
                                IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                                if (exportable instanceof PEM) {
                                    pem = (PEM) exportable;
                                }
                            } else {
                                pem = new PEM(partNum);
                            }

                            pem.setParser(p,true);
                            Thing2D.importHelperPD(pem, element);                    

                            break;
                        }
                    }                                      
                }
            }                       
            
            try {
                // Attachment runs for whichever route produced the fastener, so position data in
                // the element applies to library copies too.
                Thing2D.importAttachment(parent, pem, element);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not attach thing " + pem + " t parent with " + element.toString());
            }                                    
        }
        return pem;
    }

    /**
     * Reads the dimensions from attributes. A missing attribute comes back from the DOM as an
     * empty string, which the Value parser may reject, and then this returns null. If several
     * materialCompatibility children exist, the last one wins. measuredFromInside is always false
     * on this path.
     */
    public static PEM importPDHelper(Thing2D parent, Element element, Parser p){
        final NodeList nodes = element.getChildNodes();
        Element materialNode = null;
        for(int i = 0; i < nodes.getLength(); i++){
            Node n = nodes.item(i);
            if(n.getNodeName().equalsIgnoreCase("materialCompatibility"))
                materialNode  = (Element) n;
        }

        final String Height = element.getAttribute("Height");
        final String Diam = element.getAttribute("Diameter");
        final String CutoutDiam = element.getAttribute("CutoutDiameter");
        final String HoleDiam = element.getAttribute("HoleDiameter");
        final String name = element.getAttribute("name");
        final String MinDist = element.getAttribute("MinDist");
        final String Thread = element.getAttribute("Thread");
        final String MinimumThickness = element.getAttribute("MinimumThickness");
        final boolean blindHole = element.getAttribute("blindHole").equalsIgnoreCase("true");

        PEM newPem;
        try{
            newPem = new PEM(name, Height, Diam, CutoutDiam, HoleDiam, MinimumThickness, blindHole, MinDist, p);
            newPem.setThread(Thread);
            newPem.setMeasuredFromInside(false);
        } catch (BadFormulaException ex){
            Logger.getInstance().addEntry("minor", "PEM", "importV3", "Failed to import PEM " + name);
            return null;
        }

        if(materialNode!=null){
            newPem.importMaterialNode(materialNode);
        }

        Thing2D.importHelperPD(newPem, element);
        return newPem;
    }
    /**
     * Replaces the materials set with the "material" attribute of each "compatible" child. Other
     * children are ignored, and an empty node gives an empty set rather than null.
     */
    public void importMaterialNode(Element material){
        final NodeList nodes = material.getChildNodes();
        Set<String> materialCompat=new HashSet<>();
        for(int i = 0; i < nodes.getLength(); i++){
            Node n = nodes.item(i);
            if(n.getNodeName().equalsIgnoreCase("compatible"))
                materialCompat.add(((Element)n).getAttribute("material"));
        }
        this.setMaterialCompat(materialCompat);
    }
    
    /**
     * Builds a fastener from a YAML attribute map. Height, Diameter, CutoutDiameter, HoleDiameter,
     * name, MinDist, Thread, MinimumThickness and blindHole must be present, or toString throws
     * NullPointerException. style, measuredFromInside, nonStock and materialCompatibility are
     * optional, with defaults "", false, false and unchanged.
     */
    public static PEM importYAML(final Map<String, Object> attributeMap, final Parser p){
        final String Height = attributeMap.get("Height").toString();
        final String Diam = attributeMap.get("Diameter").toString();
        final String CutoutDiam = attributeMap.get("CutoutDiameter").toString();
        final String HoleDiam = attributeMap.get("HoleDiameter").toString();
        final String name = attributeMap.get("name").toString();
        final String MinDist = attributeMap.get("MinDist").toString();
        final String Thread = attributeMap.get("Thread").toString();
        final String Style = attributeMap.containsKey("style") && attributeMap.get("style")!=null ? attributeMap.get("style").toString() : "";
        final String MinimumThickness = attributeMap.get("MinimumThickness").toString();

        if(MinimumThickness == null){
            Logger.getInstance().addEntry("minor", "minimum thickness of pem was null");
        }
        boolean blindHole = attributeMap.get("blindHole").toString().equalsIgnoreCase("true");
        final boolean measuredInside;
        if (attributeMap.containsKey("measuredFromInside")){
            measuredInside = attributeMap.get("measuredFromInside").toString().equalsIgnoreCase("true");
        } else {
            Logger.getInstance().addEntry("silly", "pem missing measuredFromInside flag");
            measuredInside=false;
        }
        final boolean nonStock;
        if(attributeMap.containsKey("nonStock")){
            nonStock = attributeMap.get("nonStock").toString().equalsIgnoreCase("true");
        } else {
            nonStock=false;
        }

        PEM newPem;
        try{
            newPem = new PEM(name, Height, Diam, CutoutDiam, HoleDiam, MinimumThickness, blindHole, MinDist, p);
            newPem.setThread(Thread);
            newPem.setNonStock(nonStock);
            newPem.setMeasuredFromInside(measuredInside);
            newPem.setStyle(Style);
        } catch (BadFormulaException ex){
            Logger.getInstance().addEntry("minor", "Failed to import PEM " + name);
            return null;
        }

        if(attributeMap.containsKey("materialCompatibility") && attributeMap.get("materialCompatibility")!=null){
            newPem.importMaterialNodeYAML((List) attributeMap.get("materialCompatibility"));
        }

        // Generic attributes, including the ID, are read after the dimensions, so the ID test
        // below sees the imported ID.
        Thing2D.importHelperYAML(newPem, attributeMap);

        // an ID starting with "PEM" carries the part number after its last colon
        if (newPem.getID().startsWith("PEM")){
            // Example: an ID "PEM:S-M3-1" splits on colons and the last token, trimmed, becomes
            // part number "S-M3-1". The ID is then reset and the assembly cleared. The caller's
            // map is changed in place when it has an inLibrary key.
            String[] tokens = newPem.getID().split("\\:");
            String partNum = tokens[tokens.length - 1].trim();
            newPem.setPartnumber(partNum);
            if (attributeMap.containsKey("inLibrary")) attributeMap.put("inLibrary","byPartNum");
            newPem.resetID();
            newPem.clearAssembly();
            Logger.getInstance().addEntry("silly","clearAssembly called.");
        }
        return newPem;
    }

    /**
     * Each list entry must be a map with a "material" key, or toString throws
     * NullPointerException; the result replaces the current set.
     */
    public void importMaterialNodeYAML(List<Map<String,Object>> attributeMapList){
        Set<String> materialCompat=new HashSet<>();
        for(Map<String, Object> aMap: attributeMapList ){
            materialCompat.add(aMap.get("material").toString());
        }
        this.setMaterialCompat(materialCompat);
    }

    // metric values are converted to inches
    public static PEM importFromOurPEMsDatabase(String name, String Height, String Diam, String CutoutDiam, String HoleDiam, String Thread,
            Set<String> materialCompat, String minThickness, boolean blindHole, boolean concealedHeadFastener, String MinDist, Parser parser,
            boolean metric, String partNum, String manufacturer, String description) throws BadFormulaException{
        // Name, height, diameter, hole diameter and minimum distance must be non-null, since
        // parsePEMValue dereferences all but the name. CutoutDiam, minThickness and Thread may be
        // null.
        if(name==null||Height==null||Diam==null||HoleDiam==null||MinDist==null) throw new BadFormulaException(String.format("Bad PEM: %s length: %s diam: %s hole: %s minDist: %s ", name, Height, Diam, HoleDiam, MinDist));
        
        // Strips a trailing unit from four fields. CutoutDiam and minThickness are not stripped
        // and keep any unit text they carry.
        Diam = parsePEMValue(Diam);
        HoleDiam = parsePEMValue(HoleDiam);
        Height = parsePEMValue(Height);
        MinDist = parsePEMValue(MinDist);
        
        // Conversion is done as formula text: "/25.4" is appended and the parser divides later.
        // For example, "6.35" becomes "6.35/25.4", which evaluates to 0.25. HoleDiam gets no
        // suffix, and Height only when non-empty.
        if(metric){
            Diam += "/25.4";
            CutoutDiam += "/25.4";
            if (Height!=null && !Height.isEmpty()) Height += "/25.4";
            MinDist += "/25.4";
            minThickness += "/25.4";
        }
        PEM p = new PEM(name, Height, Diam, CutoutDiam, HoleDiam, minThickness,
                blindHole, concealedHeadFastener, MinDist, parser);
        p.setPartnumber(partNum);
        p.setManufacturer("");
        p.setDescription(description);
        p.setVerified(true);
        p.materialCompat=materialCompat;
        p.thread=Thread;
        return p;
    }
    
    /**
     * Returns the text before the first 'm' when the string contains "mm", or before the first
     * inch mark when it contains one, trimmed. For example, "6.35 mm" gives "6.35" and "0.25\""
     * gives "0.25"; anything else is returned unchanged. A null argument throws
     * NullPointerException.
     */
    private static String parsePEMValue(String Diam){
        String parsedPEMValue = Diam;
        if (!Diam.isEmpty() && Diam.contains("mm")) parsedPEMValue = Diam.substring(0, Diam.indexOf('m')).trim();
        else if (Diam.contains("\"")) parsedPEMValue = Diam.substring( 0, Diam.indexOf('"')).trim();
        return parsedPEMValue;
    }
    @Override
    public void conversionsAfterImport6to7(){
        super.conversionsAfterImport6to7();
        // A non-placeholder found in the library has its dimensions, thread, style and materials
        // replaced by those of the current catalog item, which also regenerates its paths.
        if(!isPlaceholder()){
            FileTreeNode node = PartsManager.Instance().getItemByPartNum(getPartnumber());
            if (node instanceof FileTreeItem){
                PEM newPEM = (PEM)((FileTreeItem) node).getItemCopy(getParser());
                copyNonThingAttributes(newPEM);
            }
        }
        // Same ID rule as importYAML: the part number is the last colon-separated token of a
        // "PEM"-prefixed ID.
        if (this.getID().startsWith("PEM")){
            String[] tokens = this.getID().split("\\:");
            String partNum = tokens[tokens.length - 1].trim();
            this.setPartnumber(partNum);
            this.resetID();
            this.clearAssembly();
            Logger.getInstance().addEntry("silly","clearAssembly called for: " + getPartnumber());
        } 
        // Runs last so the assembly is rebuilt and sized with the refreshed dimensions and part
        // number.
        onPlacementInFace();
    }

    @Override
    public void conversionsAfterImport(){
        super.conversionsAfterImport();
    }

    @Override
    public Map<String, Map<String,Object>> exportPD(){
        final Map<String,Object> attributeMap = new LinkedHashMap<>();
        exportHelper(attributeMap);

        if(!exportSummaryPD(attributeMap))
        {
            // Null dimensions are left out, while style, blindHole and measuredFromInside are
            // written even when false or empty.
            if(this.length != null) attributeMap.put("Height", this.length.exportPD());
            if(this.cutoutDiam != null) attributeMap.put("CutoutDiameter", this.cutoutDiam.exportPD());
            if(this.holeDiam != null) attributeMap.put("HoleDiameter", this.holeDiam.exportPD());
            if(this.diam != null) attributeMap.put("Diameter", this.diam.exportPD());
            if(this.minDist != null) attributeMap.put("MinDist", this.minDist.exportPD());
            attributeMap.put("style", this.style);
            attributeMap.put("blindHole", this.blindHole);
            attributeMap.put("measuredFromInside", this.measuredFromInside);

            if(this.thread != null) attributeMap.put("Thread", this.thread);
            if(this.minThickness != null) attributeMap.put("MinimumThickness", this.minThickness.exportPD());

            final List<Object> mc= new ArrayList<>();
            try{
                for(String mat : this.getMaterialCompat()){
                    Map<String, Object> aMap = new LinkedHashMap<>();
                    aMap.put("material",mat);
                    mc.add(aMap);
                }
            } catch(NullPointerException ex){
                Logger.getInstance().addEntry("minor", "this should have been in the library but wasn't probably");
            }
            attributeMap.put("materialCompatibility", mc);
        }
        exportAttachmentPD(attributeMap);
        final Map<String, Map<String,Object>> topLevel = new HashMap<>();
        topLevel.put("PEM",attributeMap);
        return topLevel;
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(final Document doc, final Node parentN, final IsDrawable2D editor, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, final SVGExportOption option){
        // Memory figures are whole megabytes from integer division by 1024*1024.
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory()/(1024*1024) + "MB Free Memory: " + Runtime.getRuntime().freeMemory()/(1024*1024) + "MB Max Memory: " + Runtime.getRuntime().maxMemory()/(1024*1024));
        try{
            //draw the PEM fasteners like the ones in the editor
            LayerDrawOptions layerDrawOptions = editor.getDrawOptions();
            // Returns early, adding nothing, when the layer options say this fastener is not drawn
            // on the side being exported.
            if(!layerDrawOptions.doDraw(this, isOnBottom() == editor.showingBottom()) )
                return alignType;

            String units;
            // The unit suffix is added only to stroke widths, and only for the Adobe option;
            // coordinates stay unitless.
            if(option.isExportToAdobe()){
                units ="in";
            } else units = "";
            //Using an outer g allows for different scaling and rotation
            Element e = doc.createElement("g");
            e.setAttribute("id", this.getClass().getSimpleName());
            e.setAttribute("transform", String.format("translate(%f, %f)", getAttach2D().getLocation().getX().getVal(), getAttach2D().getLocation().getY().getVal()));

            //the inner g carries the scale, the innermost g the rotation
            Element subE = doc.createElement("g");
            // Nested groups are applied innermost first: rotation in local coordinates, then
            // scale, then translation to the attachment location.
            subE.setAttribute("transform", String.format("scale(%f, %f)", getAttach2D().getScaleFactor().getX().getVal(), getAttach2D().getScaleFactor().getY().getVal()));
            Element subSubE = doc.createElement("g");
            subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal() ));
            subE.appendChild(subSubE);
            e.appendChild(subE);

            // Both circles go into the rotated group, so they share the fastener's placement.
            getHole().exportSubSVG(doc, subSubE, editor, alignType, option);
            getKeepAway().exportSubSVG(doc, subSubE, editor, alignType, option);
            // The marker uses the hole diameter, whereas draw() sizes its outline from the cutout
            // circle. For example, a hole diameter of 0.166 gives a radius of 0.083 and a dot of
            // radius 0.0166.
            final double holeRadius = getHoleDiam().getVal()/2;

            //This draws the outline and center circle of the PEM fastner
            if (isOnBottom() == editor.showingBottom()) {
                // On the visible side the marker is an unfilled black outline with a 1-point
                // stroke plus a solid dot one fifth of the radius.
                Element outLineCutout = doc.createElement("circle");
                outLineCutout.setAttribute("cx", "0");
                outLineCutout.setAttribute("cy", "0");
                outLineCutout.setAttribute("r", String.format("%f", holeRadius));
                outLineCutout.setAttribute("fill", "none");
                outLineCutout.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
                outLineCutout.setAttribute("stroke-width", Conversions.ptsToInches(1) + units);

                Element innerCircle = doc.createElement("circle");
                innerCircle.setAttribute("cx", "0");
                innerCircle.setAttribute("cy", "0");
                innerCircle.setAttribute("r", String.format("%f", holeRadius/5));
                innerCircle.setAttribute("fill", String.format("rgb(%d,%d,%d)", 0, 0, 0));
                subSubE.appendChild(outLineCutout);
                subSubE.appendChild(innerCircle);
             }
             //This draws a cross for the PEM fastener
             else{
                // Seen from the other side the marker is a cross spanning the hole diameter, with
                // a stroke width one fifth of the radius.
                Element innerCross1 = doc.createElement("line");
                innerCross1.setAttribute("x1", String.format("%f", -holeRadius));
                innerCross1.setAttribute("y1", "0");
                innerCross1.setAttribute("x2", String.format("%f", holeRadius));
                innerCross1.setAttribute("y2", "0");
                innerCross1.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
                innerCross1.setAttribute("stroke-width", Double.toString(holeRadius/5) + units);

                Element innerCross2 = doc.createElement("line");
                innerCross2.setAttribute("x1", "0");
                innerCross2.setAttribute("y1", String.format("%f", -holeRadius));
                innerCross2.setAttribute("x2", "0");
                innerCross2.setAttribute("y2", String.format("%f", holeRadius));
                innerCross2.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
                innerCross2.setAttribute("stroke-width", Double.toString(holeRadius/5) + units);

                subSubE.appendChild(innerCross1);
                subSubE.appendChild(innerCross2);
            }
            // The group is appended last, so a NullPointerException anywhere above, such as a
            // missing attachment or hole, leaves nothing half-built in the parent.
            parentN.appendChild(e);
        } catch( NullPointerException e){
            //missing geometry: this PEM is left out of the export
        }
        return alignType;
    }

    @Override
    public PEM copy(){
        // Delegates to the copy constructor, which builds fresh dimension Values and, for a
        // non-placeholder, its own geometry.
        return new PEM(this);
    }

    /**
     * Copies the PEM-specific attributes of t into this PEM and regenerates its paths.
     *
     * @param t
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);

        if (t instanceof PEM) {
            PEM p = (PEM)t;
            // Dimension Values are wrapped in new objects, so later edits on either fastener stay
            // separate. A null thread, materials set or dimension on the source makes this step
            // fail.
            this.cutoutDiam = new Value(p.cutoutDiam);
            this.diam = new Value(p.getDiam());
            this.length = new Value(p.getLength());
            this.blindHole = p.blindHole;

            this.measuredFromInside = p.measuredFromInside;
            this.thread = new String(p.thread);
            this.minDist=new Value(p.minDist);
            this.minThickness=new Value(p.minThickness);
            this.holeDiam=new Value(p.holeDiam);
            this.setVerified(p.isVerified());
            this.setStyle(p.style);

            Set<String> matSet = new HashSet<>();
            for (String s : p.materialCompat) {
                matSet.add(s);
            }
            this.setMaterialCompat(matSet);

            // The old assembly is detached from its place before being dropped, so generatePaths
            // can build a new one sized to the new dimensions.
            if(getAssembly()!=null) this.getAssembly().removeParentConnections();
            this.setAssembly(null);

            generatePaths();
        }
    }
    
    @Override
    public PEM clone() throws CloneNotSupportedException{
        // Shallow clone by the superclass, then deep copies of the Values so editing the clone's
        // formulas does not reach this fastener.
        PEM p=(PEM) super.clone();
        cloneAttributes(p);
        return p;
    }

    @Override
    public PEM backUpClone() throws CloneNotSupportedException{
        // Same as clone() but starting from the superclass backup copy; unClone restores from such
        // a copy.
        PEM p = (PEM) super.backUpClone();
        cloneAttributes(p);
        return p;
    }

    private void cloneAttributes(PEM p) throws CloneNotSupportedException{
        // The clone's own placeholder flag decides; a placeholder gets nothing beyond the
        // superclass copy. diam, minDist, minThickness, length and materialCompat must be non-null
        // for a non-placeholder, while cutoutDiam, holeDiam, insertThickness and
        // depthForAttachment may be null.
        if(!p.isPlaceholder()){
            p.cutoutDiam = this.cutoutDiam==null ? null : this.cutoutDiam.clone();
            p.diam = this.diam.clone();
            p.minDist = this.minDist.clone();
            p.minThickness = this.minThickness.clone();
            p.thread = this.thread;
            p.length =  this.length.clone();
            p.holeDiam = this.holeDiam==null ? null : this.holeDiam.clone();
            p.style = this.style;

            if(this.insertThickness==null) p.insertThickness=null;
            else p.insertThickness=this.insertThickness.clone();

            if(this.depthForAttachment==null) p.depthForAttachment=null;
            else p.depthForAttachment=this.depthForAttachment.clone();

            Set<String> matSet = new HashSet<>();
            for (String s : this.materialCompat) {
                matSet.add(s);
            }
            p.setMaterialCompat(matSet);

            //don't deep copy the assembly for the clone

        }
    }

    /**
     * @param o
     */
    @Override
    public void unClone(Object o){
        // Restores state from a backup. Unlike copyNonThingAttributes, the backup's Values and
        // materials set are taken by reference. The cylinders and assembly are then dropped and
        // rebuilt by generatePaths.
        super.unClone(o);

        if(o instanceof PEM){
            PEM p = (PEM)o;
            setCutoutDiam(p.cutoutDiam);
            setDiam(p.diam);
            setMinDist(p.minDist);
            setMinThickness(p.minThickness);
            setThread(p.thread);
            setLength(p.getLength());
            setHoleDiam(p.holeDiam);
            setMaterialCompat(p.materialCompat);
            insertThickness=p.insertThickness;
            depthForAttachment=p.depthForAttachment;
            body=null;
            insert=null;
            style=p.style;
            this.clearAssembly();
            Logger.getInstance().addEntry("silly", "clearAssembly called for: " + getPartnumber());
        } else {
            Logger.getInstance().addEntry("debug","tried to unclone a pem from a " + o.getClass().getName() );
        }
        // Runs even when the argument is not a fastener, so the geometry is always rebuilt from
        // whatever dimensions are now set.
        generatePaths();
    }

    /**
     * @return a Area that can be used for collision detection
     */
    @Override
    public Area getAbsoluteArea(){
        // Collision uses the keep-away circle, not the cutout, moved into absolute coordinates;
        // when keepAway is null the area is empty.
        GeneralPath gp = this.getGeneralPath();
        AffineTransform at = this.getTransform();
        gp.transform(at);
        return new Area(gp);
    }

    @Override
    public Area getAreaRelativeTo(final Thing2D parent){
        GeneralPath gp = this.getGeneralPath();
        // As getAbsoluteArea, but with the keep-away transformed into the given parent's
        // coordinates.
        AffineTransform at = this.getTransformTo(parent);
        gp.transform(at);
        return new Area(gp);
    }

    @Override
    public GeneralPath getGeneralPath(){
        // An empty path when keepAway is missing, as for a placeholder, so callers get an empty
        // area instead of an exception.
        if(keepAway==null)return new GeneralPath();
        return keepAway.getGeneralPath();
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager){
        double r;
        if(cutoutDiam==null){
            Logger.getInstance().addEntry("minor","PEM " + getPartnumber() + " is missing cutout diameter.");
            if (diam==null){
                Logger.getInstance().addEntry("minor", "PEM " + getPartnumber() + " is missing diameter.");
                r=0.1;
            } else {
                r=diam.getVal()/2;
            }
        } else {
            r=cutoutDiam.getVal()/2;
        }
        return new Ellipse2D.Double(-r, -r, 2*r, 2*r);
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        // Draws the marker and keep-away when this side's layer is drawn. Otherwise it draws only
        // the cutout, through drawHole.
        if (!isExist()) return;
        
        Logger.getInstance().addEntry("silly","draw method called for: " + getPartnumber());
        if(isDrawn(drawOptions, this.isOnBottom())) {
            if(diam!=null){
                // Geometry is generated lazily here; if it still fails nothing is drawn.
                if(keepAway==null) generatePaths();
                if(keepAway == null){
                    Logger.getInstance().addEntry("minor", "keepaway is null - failed to generate paths");
                    return;
                }

                Stroke oldStroke=g.getStroke();
                double lineThickness = 2.0d;
                // Each strategy overwrites the width, so the last one wins; 2 pixels is used when
                // there are none. The width is then converted to inches for the stroke.
                for(Thing2DDrawStrategy drawStrategy : displayStrategy.getDisplayManager().getThing2DDrawStrategies()) {
                    lineThickness = drawStrategy.getPixelWidth();
                }

                g.setStroke( new java.awt.BasicStroke((float) displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(lineThickness)));               

                boolean OnThisSide = isOnBottom()==drawOptions.isShowingBottom();
                Color oldC = g.getColor();
                // The outline is sized from the cutout circle's radius. For example, 0.125 gives
                // an outline 0.25 across and a filled dot 0.0833 across.
                double r = hole.getRadius().getVal();

                final DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
                // White on dark metal, black otherwise, so the marker stays visible.
                if(DisplayColorManager.isDarkColor(colorManager.getMetalColor())) {
                    g.setColor(Color.white);
                } else {
                    g.setColor(Color.black);
                }

                Ellipse2D e = new Ellipse2D.Double((-r), (-r), (2*r), (2*r));
                g.draw(e);
                if(!displayStrategy.drawOnlyOutlines()) {
                    if (OnThisSide) {
                        g.fill(new Ellipse2D.Double((-r / 3), (-r / 3), (2 * r / 3), (2 * r / 3)));
                    } else {
                        GeneralPath gp = new GeneralPath();
                        gp.moveTo((-r), (0));
                        gp.lineTo((r), (0));
                        gp.moveTo((0), (-r));
                        gp.lineTo((0), (r));
                        g.draw(gp);
                    }
                }
                // Colour and stroke are restored before the keep-away is drawn so it uses its own
                // styling.
                g.setColor(oldC);
                g.setStroke(oldStroke);
                
                // The keep-away is drawn with exclusion-layer options that carry over only the
                // caller's showExclusions setting.
                LayerDrawOptions exclusionOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
                exclusionOptions.showExclusions = drawOptions.showExclusions;
                keepAway.draw(g, exclusionOptions, displayStrategy);
                
                //mark the hole and the keep-away as drawn
                drawOptions.addToDrawStack(hole.getID());
                drawOptions.addToDrawStack(keepAway.getID());
            }
        } else {
            drawHole(displayStrategy, drawOptions, g);
        }
    }
    
    private void drawHole(DisplayStrategy displayStrategy, LayerDrawOptions drawOptions, Graphics2D g) {

        // Skipped when the hole is missing or has already been drawn in this pass. The cutout
        // layer options carry over only showCutouts.
        if(hole != null && !drawOptions.hasAlreadyBeenDrawn(hole.getID())) {
            LayerDrawOptions cutoutOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
            cutoutOptions.showCutouts = drawOptions.showCutouts;
            hole.draw(g, cutoutOptions, displayStrategy);
        }
    }
    
    /**
     * Lenient by design: a null metal or a missing materials set counts as compatible. Otherwise
     * the metal's material name is mapped through MetalType.MetalTypes and looked up in the set.
     */
    public boolean isCompatibleWithMetal(MetalInfo metal){
        boolean compatible;
        if(metal==null){
            Logger.getInstance().addEntry("minor", "checking compatibility with null metal");
            compatible = true;
        } else {
            if (getMaterialCompat()==null){
                Logger.getInstance().addEntry("minor", "pem missing compatibility info");
                compatible=true;
            } else {
                compatible = getMaterialCompat().contains(MetalType.MetalTypes.get(metal.getMaterialName()));
            }
        }
        return compatible;
    }
    
    /**
     * Compatible when the minimum thickness is no more than the sheet's, or when either value is
     * missing. For example, a minimum of 0.04 on a 0.06 sheet gives true, and on a 0.03 sheet
     * gives false.
     */
    public boolean isCompatibleWithThickness(MetalInfo metal){
        boolean compatible;
        if(metal==null){
            Logger.getInstance().addEntry("minor", "checking compatibility with null metal");
            compatible = true;
        } else if(getMinThickness()==null){
            compatible=true;
            Logger.getInstance().addEntry("minor", "checking thickness with missing thickness info");
        } else {
            compatible=getMinThickness().getVal()<=metal.getThickness();
        }
        return compatible;
    }
    
    public boolean isCompatible(MetalInfo metal){
        // A non-stock part is never compatible, even when metal and thickness checks pass.
        return isCompatibleWithMetal(metal) && isCompatibleWithThickness(metal) && !isNonStock();
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor){
        // A single-column panel with a 180 tool width: attachment properties, then the
        // inside/outside and replace-fastener tools, the latter seeded with this part number.
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);

        props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        props.addFixedTool(new InsideOutsideTool(editor, false));
        props.addFixedTool(new ReplaceFastenerTool(editor, false, this.getPartnumber()));
        return props;
    }
    
    @Override
    public String getENTITIES(){
        String s = "";

        if(hole==null) generatePaths();
        if(hole!=null){
            return hole.getENTITIES();
        }else {
            Logger.getInstance().addEntry("silly", "The pem " + this.getPartnumber() + " had no cutout");
        }
        return s;
    }

    @Override
    public void buildDXFEntityString(final StringBuilder sb, final DXFOptions dxfOptions, final DXFLayer dxfLayer){
        // Only ensures the cutout exists; nothing is appended to the builder here.
        if(hole==null) generatePaths();
    }

    @Override
    public void onCloneInFace(){
        //only reconnect when an assembly already exists
        if(getAssembly()!=null){ 
            this.reconnectBodyToInsert();

            Face containingFace = this.getContainingFace();
            if(containingFace==null || containingFace.getMetal()==null) return;

            final double thickness = containingFace.getMetal().getThickness();
            final Color color = containingFace.getMetal().getColor();
            this.body.setColorOverride(color);
            this.insert.setColorOverride(color);

            if(measuredFromInside){
                // Measured from inside, the insert is kept just under the minimum thickness. For
                // example, 0.04 gives 0.03, while 0.008 gives 0.007 so the height stays positive.
                if (this.minThickness.getVal() <=0.01) {
                    this.insert.height = this.minThickness.getVal()-0.001;
                } else {
                    this.insert.height = this.minThickness.getVal()-0.01;
                }
                this.body.height = this.length.getVal();

                this.depthForAttachment.setValStr(thickness);
                this.insertThickness.setValStr(0.0);

            } else {
                if(this.length.getVal()<=thickness){
                    this.body.height = 0;
                    this.insert.height = this.length.getVal();
                } else {
                    this.insert.height = thickness;
                    this.body.height = this.length.getVal()-thickness;
                }

                this.insertThickness.setValStr(-this.insert.height);
            }
             // The superclass hook runs only when an assembly exists, unlike in onPlacementInFace.
             super.onCloneInFace();
        }
    }

    @Override
    public void onPlacementInFace(){
        if(!isExist()) return;
        Logger.getInstance().addEntry("silly", "clearAssembly called for: " + getPartnumber());
        this.clearAssembly();

        // generatePaths creates the assembly when it is missing
        this.generatePaths();

        // No assembly means a placeholder, no cutout, a non-existing fastener or a failed
        // generation; the superclass hook is skipped as well.
        if(getAssembly()==null) return;

        Face containingFace = this.getContainingFace();
        // Without a face or metal the cylinders keep the initial heights set in
        // createAssemblyForPEM.
        if(containingFace==null || containingFace.getMetal()==null) return;

        final double thickness = containingFace.getMetal().getThickness();
        final Color color = containingFace.getMetal().getColor();
        this.body.setColorOverride(color);
        this.insert.setColorOverride(color);

        if(measuredFromInside){
            if (this.minThickness.getVal() <= 0.01) {
                this.insert.height = this.minThickness.getVal() - 0.001;
            } else {
                this.insert.height = this.minThickness.getVal() - 0.01;
            }
            this.body.height = this.length.getVal();

            // The root body's extra mate point moves to the sheet thickness and the insert point
            // to 0, because the shared Values were handed to those points.
            this.depthForAttachment.setValStr(thickness);
            this.insertThickness.setValStr(0.0);

        } else {
            // Example: a length of 0.25 on a 0.06 sheet gives an insert of 0.06 and a body of
            // 0.19. A length of 0.05 on the same sheet goes entirely into the insert, with a body
            // height of 0.
            if(this.length.getVal()<=thickness){
                this.body.height = 0;
                this.insert.height = this.length.getVal();
            } else {
                this.insert.height = thickness;
                this.body.height = this.length.getVal()-thickness;
            }

            // Negative, so the insert's mate point sits at the far end of the insert and the body
            // attaches there.
            this.insertThickness.setValStr(-this.insert.height);
        }

        super.onPlacementInFace();
    }

    /**
     * @param thing
     * @param tolerance
     * @return
     */
    @Override
    public boolean approxEquals(final Thing thing, final double tolerance) {
        if (!(thing instanceof PEM)) {
            return false;
        }
        final PEM other = (PEM) thing;
        if (!areApproxEqualValues(diam, other.diam, tolerance)) {
            return false;
        }
        if (!areApproxEqualValues(length, other.length, tolerance)) {
            return false;
        }
        if (!areApproxEqualValues(holeDiam, other.holeDiam, tolerance)) {
            return false;
        }
        if (!areApproxEqualValues(cutoutDiam, other.cutoutDiam, tolerance)) {
            return false;
        }
        if (!areApproxEqualValues(minDist, other.minDist, tolerance)) {
            return false;
        }
        if (!areApproxEqualValues(minThickness, other.minThickness, tolerance)) {
            return false;
        }
        if (!(thread == null ? other.thread == null : thread.equals(other.thread))) {
            return false;
        }
        if (!(style == null ? other.style == null : style.equals(other.style))) {
            return false;
        }
        if (this.getAttach2D() == null || other.getAttach2D() == null) {
            return false;
        }
        return this.getAttach2D().equalAttachmentInfo(other.getAttach2D(), tolerance);
    }

    /**
     * @param v1
     * @param v2
     * @param tolerance
     * @return true, if both values are approximately equal.
     *
     * Attention: It handles NULLs as equal!
     */
    private static boolean areApproxEqualValues(final Value v1, final Value v2, final double tolerance) {
        // Beyond null Values, a Value whose number is null also matches only another null number.
        // For example, 0.250 and 0.2501 with tolerance 0.001 compare equal if ScalarMath.equal
        // treats a 0.0001 difference as within tolerance.
        return v1 == null ? v2 == null : v2 != null && (
            v1.getVal() == null ? v2.getVal() == null : v2.getVal() != null && ScalarMath.equal(v1.getVal(), v2.getVal(), tolerance));
    }

    @Override
    public String toString(){
        // The part number follows "PEM" with no separator, and Values print through their own
        // toString.
        return "PEM" + getPartnumber() + "{Diam=" + diam + ", CutoutDiam=" + cutoutDiam + ", minDist=" + minDist + ", minThickness=" + minThickness + ", thread=" + thread + ", height=" + length + ", blindHole=" + blindHole + '}';
    }
}
