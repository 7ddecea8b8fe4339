/*
 * Represents one manufactured 3D part: it holds its material, laser-marking and bad-side flags,
 * symmetry state, part operations kept per connection type, a lazily built flat pattern,
 * dimensioned views and a lazily computed part coordinate transform. Static importers build parts
 * from XML elements or YAML maps, and exportPD writes the same fields back to an ordered map. When
 * a 2D editor's drawing changes, the undo history is turned into Attachment2DPartOp instances that
 * are placed back into the part. Cached derived data (flat pattern, symmetries, part transform)
 * stays until a clear, rebuild or model-changed call drops or stales it, and the next getter call
 * recomputes it.
 */
package com.melrivel.things;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.FaceWithFaceOperation;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.partoperations.PlacePartOperationVisitor;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.PolyFace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.symmetrydetection.SymmetryDetector;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PlacementInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewBuilder;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternBuilder;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.flatpattern.PartChangedListener;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.PartCoordinateTransformGenerator;
import com.melrivel.things.visitors.SnapPt3DCollector;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorThing2DToDrawChangedListener;
import com.melrivel.workstations.instructions.EditableTextWorkInstruction;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parent class for part types such as SheetMetalPart.
 */
public class Part extends Thing3D implements EditorThing2DToDrawChangedListener {

    /**
     * Material data for the part; setMetal gives it the part's parser so its formulas resolve
     * against the part's parameters.
     */
    protected MetalInfo metal;
    /**
     * Holds the part operations, one list for each connection type (FLAT, BENT, AS_IS);
     * getPartOperations falls back to an empty list when this is null.
     */
    private PartOperationsManager partOpsManager;
    /**
     * Each constructor sets this to true; here only its getter and setter read or write it.
     */
    protected boolean exportPartOperations;
    /**
     * is this part hardware?
     */
    protected boolean hardware = false;
    /**
     * Display lists for drawing the part's axes, one per GL draw state; each instance, copies
     * included, makes its own manager, and finalize releases its lists.
     */
    protected final DisplayListManager axisDispList;

    /**
     * NOT_SET stays until conversionsAfterImport or setMarkRedAtLaser picks RED or GREEN.
     */
    public enum MARK_AT_LASER {

        RED, GREEN, NOT_SET
    }
    /**
     * Combined with badSideBottom in isGreenBottom; only RED counts as "red" there, so NOT_SET
     * behaves like GREEN.
     */
    protected MARK_AT_LASER markAtLaser;
    /**
     * Read by isGreenBottom; exportPD writes it only when true, and a missing key reads back as
     * false.
     */
    protected boolean badSideBottom;
    /**
     * Cached flat pattern; null means not built yet, and getFlatpattern builds it on first use.
     */
    private FlatpatternThing2D flatpattern;
    /**
     * Owns the fully bent and unbent dimensioned views; setDimensionedViewManager links it back to
     * this part.
     */
    private DimensionedViewManager dimensionedViewManager;
    /**
     * Final list; addPartChangedListener keeps it free of duplicates, and the copy constructor
     * copies the list but shares the listener objects.
     */
    private final List<PartChangedListener> partChangedListeners;
    /**
     * Cached part coordinate transform; null means getPartTrans computes it on its next call.
     */
    private FaceToViewCoordinateTransform partTrans;
    /**
     * True when the cached flat pattern is stale; getFlatpattern rebuilds it and then resets this
     * flag to false.
     */
    private boolean regenFlatpattern;

    /**
     * NOT_CHECKED means detection has not been run; swapSymmetry resolves it by running detection.
     */
    public enum SYMMETRY_TYPE {

        NOT_CHECKED, SYMMETRIC, NOT_SYMMETRIC;
    };
    /**
     * Symmetry flag, separate from the symmetries list cache: setting one does not change the
     * other.
     */
    private SYMMETRY_TYPE symmetryType;
    /**
     * Holds one text instruction per visibility; it may be null after
     * setEditableTextInstructions(null), so the getter and addTextInstruction create it when
     * missing.
     */
    private Map<RestrictedVisibility, String> editableTextInstructions;

    /**
     * Creates an empty map when the field is null, so this never returns null and callers may add
     * entries directly.
     */
    public Map<RestrictedVisibility, String> getEditableTextInstructions() {
        if (null == editableTextInstructions) {
            this.editableTextInstructions = new HashMap<>();
        }
        return editableTextInstructions;
    }

    /**
     * Stores the given map reference as is; a null argument is allowed and is replaced by an empty
     * map on the next get or add.
     */
    public void setEditableTextInstructions(
            Map<RestrictedVisibility, String> editableTextInstructions) {
        this.editableTextInstructions = editableTextInstructions;
    }

    /**
     * Stores the text instruction for the given visibility, replacing any text
     * previously stored for the same visibility.
     *
     * @param visibility
     * @param textInstruction
     */
    public void addTextInstruction(RestrictedVisibility visibility, String textInstruction) {
        // The map may be null after the setter, so it is created here before put replaces any text
        // stored for the same visibility.
        if (null == editableTextInstructions) {
            this.editableTextInstructions = new HashMap<>();
        }
        editableTextInstructions.put(visibility, textInstruction);
    }

    public DimensionedViewManager getDimensionedViewManager() {
        return dimensionedViewManager;
    }

    /**
     * A null manager throws NullPointerException at the setPart call, after the field has already
     * been assigned.
     */
    public void setDimensionedViewManager(DimensionedViewManager dimensionedViewManager) {
        this.dimensionedViewManager = dimensionedViewManager;
        this.dimensionedViewManager.setPart(this);
    }

    /**
     * Ensures the existence of dimensioned views for AssemblyWorkInstructions
     * rendering, generating them if missing or refreshing their snap points.
     */
    public void prepDimensionedViewsForAWI() {

        // Without full views, generates them (none for a part without bends); with them, only
        // their snap points are refreshed from the current geometry.
        if (!dimensionedViewManager.hasFullyDimensionedViews()) {
            this.generateFullyDimensionedViews(); // might be nothing if no bends
        } else {
            // Collected once and given to every fully dimensioned view, so they all share the same
            // snapshot.
            List<SnapPoint3D> snapPts = this.getSnapPts3D();
            for (DimensionedView dimensionedView : dimensionedViewManager.getFullyDimensionedViews()) {
                dimensionedView.setSnapPts3D(snapPts);
            }
        }

        // Each unbent view needs snap points taken with its own bends flattened, so the part is
        // flattened, sampled and unflattened once per view.
        if (dimensionedViewManager.hasUnBentDimensionedViews()) {
            for (UnBentDimensionedView unBentDimensionedView : dimensionedViewManager.getUnBentDimensionedViews()) {
                List<String> flatBends = unBentDimensionedView.getFlatBends();
                // Flatten, collect and unflatten must run in this order: the snap points must
                // reflect the partly flat shape, and unflattening restores the bent geometry
                // before the next view flattens its own set of bends.
                FlattenVisitor.performOn(this, flatBends);
                unBentDimensionedView.setSnapPts3D(SnapPt3DCollector.getSnapPtsIn(this));
                UnflattenVisitor.performOn(this);
            }
        }
    }

    /**
     * Builds the fully bent dimensioned views of this Part when it has bends
     * and adds them to the dimensioned view manager.
     */
    public void generateFullyDimensionedViews() {
        // A part without bends gets no fully bent views, so the manager stays empty.
        if (ThingInterrogator.hasBends(this)) {
            List<DimensionedView> fullyBentViews = DimensionedViewBuilder.buildFullyBentViewsFor(this);
            for (DimensionedView standardView : fullyBentViews) {
                // Each built view is linked back to this part before it is registered.
                standardView.setPart(this);
                this.dimensionedViewManager.addFullyDimensionedView(standardView);
            }
        }
    }

    public void regenerateFullyDimensionedViews() {
        // Clearing first keeps old views from piling up next to the new ones; for a part without
        // bends nothing is regenerated, so no full views remain.
        dimensionedViewManager.clearFullyDimensionedViews();
        this.generateFullyDimensionedViews();
    }

    public void clearFullyDimensionedViews() {
        dimensionedViewManager.clearFullyDimensionedViews();
    }

    /**
     * Sheet parts are those with an initial face; a part whose only solid is a Sweep is tested by
     * isSweepPart instead.
     */
    public boolean isSheetPart() {
        return (getInitialFace() != null);
    }

    /**
     * Determines if a Part is a "Sweep" part: not hardware and consisting of a
     * single Sweep solid.
     *
     * @return true if is Sweep part, otherwise false
     */
    public boolean isSweepPart() {
        // All three must hold: not hardware, exactly one 3D child, and that initial solid a Sweep;
        // for example, a Sweep with a second child returns false.
        return !hardware && this.get3DChildren().size() == 1 && (this.getInitialSolid() instanceof Sweep);
    }

    public DisplayList getAxisDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        return axisDispList.getDispLists(gLDrawState);
    }

    public int getAxisListNum(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        // The list number comes from the display list for the given draw state.
        return getAxisDispList(gLDrawState).getListNum();
    }

    public boolean isHardware() {
        return hardware;
    }

    public void setHardware(boolean hardware) {
        this.hardware = hardware;
    }

    public boolean isSymmetric() {
        // NOT_CHECKED and NOT_SYMMETRIC both give false, so an unchecked part reads as not
        // symmetric.
        return (symmetryType == SYMMETRY_TYPE.SYMMETRIC);
    }

    /**
     * Lazily detected list of symmetries; null means detection has not run or clearSymmetries
     * dropped the result.
     */
    private List<Symmetry> symmetries;

    public List<Symmetry> getSymmetries() {
        // Detection runs only when the cache is null; later geometry changes are not seen until
        // clearSymmetries is called.
        if (symmetries == null) {
            symmetries = SymmetryDetector.detectSymmetries(this);
        }
        return symmetries;
    }

    public void clearSymmetries() {
        symmetries = null;
    }

    public SYMMETRY_TYPE getSymmetryType() {
        return symmetryType;
    }

    public void setSymmetryType(SYMMETRY_TYPE symmetryType) {
        this.symmetryType = symmetryType;
    }

    /**
     * Changes the symmetry flag, detecting symmetries first if not yet checked.
     */
    public void swapSymmetry() {
        // Trace: NOT_CHECKED becomes SYMMETRIC when detection finds at least one symmetry,
        // otherwise NOT_SYMMETRIC; SYMMETRIC and NOT_SYMMETRIC swap with each other. The list
        // detected here is not kept in the symmetries cache.
        switch (symmetryType) {
            case NOT_CHECKED:
                symmetryType = (SymmetryDetector.detectSymmetries(this).size() > 0) ? SYMMETRY_TYPE.SYMMETRIC : SYMMETRY_TYPE.NOT_SYMMETRIC;
                break;
            case SYMMETRIC:
                symmetryType = SYMMETRY_TYPE.NOT_SYMMETRIC;
                break;
            case NOT_SYMMETRIC:
                symmetryType = SYMMETRY_TYPE.SYMMETRIC;
                break;
            default:
                break;
        }
    }

    public boolean isMarkRedAtLaser() {
        // NOT_SET and GREEN both return false.
        return markAtLaser == MARK_AT_LASER.RED;
    }

    public void setMarkRedAtLaser(boolean markRedAtLaser) {
        // Only RED or GREEN can be set here; NOT_SET cannot be restored through this setter.
        if (markRedAtLaser) {
            this.markAtLaser = MARK_AT_LASER.RED;
        } else {
            this.markAtLaser = MARK_AT_LASER.GREEN;
        }
    }

    public boolean hasPartBottomToInitialFaceBottomFlipZ() {
        // Takes the initial face's bottom normal, carries it up to part coordinates through BENT
        // connections, and measures the angle between the two. A zero angle within Constants.eps
        // (mod 360) means no flip; for example, (0,0,-1) mapped to (0,0,1) gives 180 degrees and
        // returns true. A part without an initial face returns false.
        Face initialFace = getInitialFace();
        if (initialFace != null) {
            double[] bottomFaceNormal = initialFace.getNormalVector(true);
            double[] bottomPartNormal = CoordinateChangeFactory.ascendOrientation(
                    bottomFaceNormal,
                    initialFace,
                    this,
                    Connectable.CONNECTION_TYPE.BENT);
            double theta = VecMath.angleDegrees(bottomPartNormal, bottomFaceNormal);
            return (!ScalarMath.equalMod360(0.0, theta, Constants.eps));
        } else {
            return false;
        }
    }

    public boolean hasPartViewBottomToInitialFaceBottomFlipZ() {
        // Same angle test as hasPartBottomToInitialFaceBottomFlipZ, but the normal is carried up
        // to the parent assembly's view; it returns false when there is no parent assembly or no
        // initial face.
        Assembly a = this.getParentAssembly();
        Face f = this.getInitialFace();
        if (a != null && f != null) {
            double[] bottomFaceNormal = f.getNormalVector(true);
            double[] bottomPartViewNormal = CoordinateChangeFactory.ascendOrientationToAssemblyView(bottomFaceNormal,
                    f, a, Connectable.CONNECTION_TYPE.BENT);
            double theta = VecMath.angleDegrees(bottomPartViewNormal, bottomFaceNormal);
            return (!ScalarMath.equalMod360(0.0, theta, Constants.eps));
        } else {
            return false;
        }
    }

    public boolean isBadSideBottom() {
        return badSideBottom;
    }

    public void setBadSideBottom(boolean badSideBottom) {
        this.badSideBottom = badSideBottom;
    }

    public boolean isGoodSideBottom() {
        return !this.badSideBottom;
    }

    public boolean isGreenBottom() {
        // True when both flags agree: bad side bottom and marked red gives true, bad side bottom
        // and not red gives false; a NOT_SET mark counts as not red.
        return this.isBadSideBottom() == this.isMarkRedAtLaser();
    }

    public boolean isSticksOutGreen(boolean showingBottom) {
        // True when the shown side is the green side: showing the bottom of a green-bottom part,
        // or the top of a part whose bottom is not green.
        return (showingBottom == this.isGreenBottom());
    }

    public String getRedGreenTag(boolean showingBottom) {
        // Maps isSticksOutGreen to the literal tag "GREEN" or "RED".
        return this.isSticksOutGreen(showingBottom) ? "GREEN" : "RED";
    }

    public boolean isExportPartOperations() {
        return exportPartOperations;
    }

    public void setExportPartOperations(boolean exportPartOperations) {
        this.exportPartOperations = exportPartOperations;
    }

    public void setMetal(MetalInfo metal) {
        // Null metal is stored; the parser is handed over only when both the metal and the part's
        // parser are present.
        this.metal = metal;
        if (metal != null && getParser() != null) {
            this.metal.setParser(getParser());
        }
    }

    @Override
    public String getDescriptiveLabel() {
        return "part";
    }

    public Rectangle2D.Double getFlatBounds() {
        // Takes the flat bounds' minimum x and y and their widths; the z extent is dropped.
        Bounds3D bounds = Bounds3D.getFlatBounds(this);
        return new Rectangle2D.Double(bounds.getxMin(), bounds.getyMin(), bounds.getXWidth(), bounds.getYWidth());
    }

    public void clearSeamInfoInPart() {
        // Only direct child connections whose child is a Face are cleared; deeper solids are
        // reached only through what clearSeamInfoInFace does with each face.
        for (Connectable c : getChildConnections()) {
            if (c.getChild() != null && c.getChild() instanceof Face) {
                CutNBendFactory.clearSeamInfoInFace((Face) c.getChild());
            }
        }
    }

    public List<BendLinePartOp> getBendLinePartOps() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the GL display lists of both the main and the axis manager before the
        // superclass finalizer runs.
        dispListManager.deleteAllDispLists();
        axisDispList.deleteAllDispLists();
        super.finalize();
    }

    public Part() {
        // Delegates with the default name "Un-named Part".
        this("Un-named Part");
    }

    public Part(String name) {
        exportPartOperations = true;
        axisDispList = new DisplayListManager();
        badSideBottom = false;
        markAtLaser = MARK_AT_LASER.NOT_SET;
        this.setName(name);
        // The parser is set before the metal so that setMetal can hand the new MetalInfo this
        // parser.
        this.setParser(new Parser(), true);
        this.setMetal(new MetalInfo());
        this.regenFlatpattern = true;
        this.symmetryType = SYMMETRY_TYPE.NOT_CHECKED;
        this.symmetries = null;
        // The operations manager is created after the parser and metal.
        partOpsManager = new PartOperationsManager(this);
        partChangedListeners = new ArrayList<PartChangedListener>();
        dimensionedViewManager = new DimensionedViewManager();
        editableTextInstructions = new HashMap<>();
    }

    @Override
    public MetalInfo getMetal() {
        return metal;
    }

    protected Part(Part part) {
        this(part, true);
    }

    protected Part(Part part, boolean copyAttachPts) {
        // Makes an independent copy: a new axis display list manager, metal via copy(), a
        // copy-constructed operations manager and a copied dimensioned view manager. The flat
        // pattern, symmetries list and part transform are not copied; they stay null and are
        // rebuilt on demand, and regenFlatpattern is set to true.
        super(part, copyAttachPts);

        exportPartOperations = true;
        this.axisDispList = new DisplayListManager();

        badSideBottom = part.badSideBottom;
        markAtLaser = part.markAtLaser;
        setMetal(part.getMetal().copy());
        this.hardware = part.hardware;
        this.symmetryType = part.symmetryType;
        this.regenFlatpattern = true;
        partOpsManager = new PartOperationsManager(part.partOpsManager);
        // A new list, but the listener objects are the same ones registered on the source part.
        partChangedListeners = new ArrayList<PartChangedListener>(part.partChangedListeners);
        this.dimensionedViewManager = part.dimensionedViewManager.copy();
        editableTextInstructions = new HashMap<>();
    }

    public Part(SheetMetalPart sheetPart) {
        // The cast to Part selects the copy constructor, so attach points are copied as well.
        this((Part) sheetPart);
    }

    public Part(Part_v6 part) {
        // Converts a legacy part: laser mark, bad side and symmetry start unset as in a new part,
        // and the legacy part's MetalInfo object goes to setMetal without copy().
        super(part);
        exportPartOperations = true;
        this.axisDispList = new DisplayListManager();
        badSideBottom = false;
        markAtLaser = MARK_AT_LASER.NOT_SET;
        setMetal(part.getMetal());
        this.regenFlatpattern = true;
        this.symmetryType = SYMMETRY_TYPE.NOT_CHECKED;
        partChangedListeners = new ArrayList<PartChangedListener>();
        dimensionedViewManager = new DimensionedViewManager();
        editableTextInstructions = new HashMap<>();
    }

    /**
     * Reads a "Part" XML element and returns null for any other element name. Child elements are
     * sorted by name first, then the parser is chosen, the part is built and metal and flags are
     * read. Unless summary is true, components, connections and notes follow, in that order.
     */
    public static Part importPD(Thing3D parent, Element assem, Parser p, boolean summary) {
        Part main = null;

        if (assem.getNodeName().equalsIgnoreCase("Part")) { //something is wrong if this isn't true

            NodeList nodes = assem.getChildNodes(); //break apart assem

            Node n = null;
            Element paramsNode = null;
            Element partOpsNode = null;
            Element compsNode = null;
            Element conNode = null;
            Element dIdNode = null;
            Element metalNode = null;
            Element notesEl = null;

            // Each known section name is kept in its own variable; a later element with the same
            // name replaces an earlier one, and unknown names are ignored.
            for (int i = 0; i < nodes.getLength(); i++) { // loop over the assembly node
                n = nodes.item(i);

                if (n.getNodeType() != Node.TEXT_NODE) { //dont worry about blank text nodes (eg. white space, etc)
                    String nodeName = n.getNodeName(); // examine the node name

                    if (nodeName.equals("Parameters")) {
                        paramsNode = (Element) n;
                    } else if (nodeName.equals("PartOperations")) {
                        partOpsNode = (Element) n;
                    } else if (nodeName.equals("Components")) {
                        compsNode = (Element) n;
                    } else if (nodeName.equals("DesignId")) {
                        dIdNode = (Element) n;
                    } else if (nodeName.equals("Connections")) {
                        conNode = (Element) n;
                    } else if (nodeName.equals("MetalInfo")) {
                        metalNode = (Element) n;
                    } else if (nodeName.equals("Notes")) {
                        notesEl = (Element) n;
                    }
                }
            }

            Parser parser;
            // Parser precedence: a Parameters section builds a parser from it together with p;
            // otherwise the parent parser p is reused; otherwise a new parser is made.
            if (paramsNode != null) {
                parser = Parser.importV5(paramsNode, p); // if paramsNode contains no variables, this will spit out an empty parser, but this must still be added to the parent's list of children
            } else if (p != null) {
                parser = p;
            } else {
                parser = new Parser();
            }

            String name = assem.getAttribute("name");
            main = new Part(name);
            // Replaces the parser the constructor made; the constructor's MetalInfo received the
            // old parser, but it is replaced by the metal import below.
            main.setParser(parser, true);

            Thing3D.importHelperPD(main, assem);

            if (dIdNode != null) {
                Thing3D.importDIDV5(main, dIdNode);
            }

            if (metalNode != null) {
                // A MetalInfo formula that fails to parse, or a missing section, falls back to a
                // default MetalInfo and a minor log entry, so the part always ends up with metal.
                try {
                    main.setMetal(MetalInfo.importV5(metalNode, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "part", "importV3", "Bad MetalInfo in assembly " + main.getName());
                    main.setMetal(new MetalInfo());
                }
            } else {
                Logger.getInstance().addEntry("minor", "part", "importV3", "No MetalInfo in assembly " + main.getName());
                main.setMetal(new MetalInfo());
            }

            try {
                // An existence formula that fails to parse leaves the part with a null exist value
                // instead of failing the import.
                main.importExists(assem);
            } catch (BadFormulaException ex) {
                main.setExist(null);
            }
            Thing3D.importIsTemplate(main, assem);

            // In summary mode only the header data (name, parser, design id, metal, exists,
            // template flag) is read.
            if (!summary) {
                if (compsNode != null) { // import all of the solids
                    importComponentsPD(main, compsNode, parser);
                }

                if (conNode != null) { // conNode may, for example, point to one of the solids in "this". We need to make sure "this" is done importing before dealing with connections
                    Thing3D.importConnectionsPD(parent, main, conNode, parser);
                }

                if (notesEl != null) {
                    Thing3D.importNotesV5(main, notesEl);
                }
            }
        }
        return main;
    }

    /**
     * A map with an "inLibrary" key is resolved from the parts library or as a placeholder and
     * skips the helper, component and view imports. Laser mark, bad side, symmetry type and
     * connections are applied on both paths.
     */
    public static Part importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser p, boolean summary) {
        Parser parser = importParserYAML(attributeMap, p);

        Part part;
        if (attributeMap.containsKey("inLibrary")) {
            part = getPartFromLibraryOrPlaceholder(attributeMap, parser);
        } else {
            part = new Part();
            part.setParser(parser, true);

            Thing3D.importHelperYAML(part, attributeMap);

            importPartHelperYAML(attributeMap, part, parser);

            importComponentsYAML(summary, attributeMap, part, parser);

            DimensionedViewManager.importDimensionedViewManagerYAML(part, attributeMap, parser);
            Thing3D.importViewThing3DManagerYAML(part, attributeMap, parser);
        }

        // Does it have mark red at laser?
        if (attributeMap.containsKey("Mark Red At Laser")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other value
            // selects GREEN.
            boolean markRedAtLaser = Boolean.parseBoolean(attributeMap.get("Mark Red At Laser").toString());
            if (markRedAtLaser) {
                part.markAtLaser = MARK_AT_LASER.RED;
            } else {
                part.markAtLaser = MARK_AT_LASER.GREEN;
            }
        }

        // Does it have mark anything other than mark red at laser?
        if (attributeMap.containsKey("Mark At Laser")) {
            // Read after "Mark Red At Laser", so this key wins when both are present; valueOf
            // throws IllegalArgumentException on a name that is not an enum constant.
            part.markAtLaser = MARK_AT_LASER.valueOf(attributeMap.get("Mark At Laser").toString());
        }

        // Does it have Bad side bottom?
        if (attributeMap.containsKey("Bad Side Bottom")) {
            part.badSideBottom = Boolean.parseBoolean(attributeMap.get("Bad Side Bottom").toString());
        }
        
        if (attributeMap.containsKey("Symmetry Type")) {
            // Expects one of the SYMMETRY_TYPE constant names as written by exportPD; other text
            // throws IllegalArgumentException.
            part.symmetryType = SYMMETRY_TYPE.valueOf(attributeMap.get("Symmetry Type").toString());
        }

        importConnectionsYAML(attributeMap, parent, part, parser, summary);
        return part;
    }

    protected static void importComponentsYAML(boolean summary, Map<String, Object> attributeMap, Part part, Parser parser) {
        // Components are skipped in summary mode and when the key is missing or maps to null.
        if (!summary) { // if import is just for summary, then don't  import components
            if (attributeMap.containsKey("Components")) {
                if (attributeMap.get("Components") != null) {
                    List<Object> components = (List<Object>) attributeMap.get("Components");
                    importComponentsYAML(part, components, parser);
                }
            }
        }
    }

    protected static void importPartHelperYAML(Map<String, Object> attributeMap, Part part, Parser parser) {
        // Any value other than "true", ignoring case, and a missing key both make the part
        // non-hardware.
        if (attributeMap.containsKey("isHardware")) {
            part.setHardware(attributeMap.get("isHardware").toString().equalsIgnoreCase("true"));
        } else {
            part.setHardware(false);
        }

        if (attributeMap.containsKey("DesignId")) {
            if (attributeMap.get("DesignId") != null) {
                Thing3D.importDIDYAML(part, (Map<String, Object>) attributeMap.get("DesignId"));
            }
        }

        // Same fallback as the XML import: missing or unparsable MetalInfo becomes a default
        // MetalInfo and a minor log entry.
        if (attributeMap.containsKey("MetalInfo") && attributeMap.get("MetalInfo") != null) {
            try {
                part.setMetal(MetalInfo.importYAML((Map<String, Object>) attributeMap.get("MetalInfo"), parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad MetalInfo in assembly " + attributeMap);
                part.setMetal(new MetalInfo());
            }
        } else {
            Logger.getInstance().addEntry("minor", "No MetalInfo in assembly " + attributeMap);
            part.setMetal(new MetalInfo());
        }

        EditableTextWorkInstruction.importEditableTextWorkInstructionHelper(attributeMap, part);

        try {
            part.importExistsYAML(attributeMap);
        } catch (BadFormulaException ex) {
            part.setExist(null);
        }

        Thing3D.importIsTemplateYAML(part, attributeMap);
        importPartCoordinateTransform(part, attributeMap);
    }

    private static void importPartCoordinateTransform(Part part, Map<String, Object> attributeMap) {
        // A missing key leaves partTrans unchanged (null on a new part), so getPartTrans computes
        // it later; a parse failure sets it to null with the same effect.
        if (attributeMap.containsKey("PartCoordinateTransform")) {
            if (attributeMap.get("PartCoordinateTransform") != null) {
                try {
                    part.setPartTrans(FaceToViewCoordinateTransform.importYAML((Map<String, Object>) attributeMap.get("PartCoordinateTransform"), part.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "Was not able to import the PartCoordinateTransform for part " + part.getName());
                    part.setPartTrans(null);
                }
            }
        }
    }

    private static void importPartOperationsYAML(Part part, Map<String, Object> attributeMap) {
        // Replaces the whole operations manager with the one read from the map.
        part.setPartOperationsManager(PartOperationsManager.importYAML(part, attributeMap));
    }

    protected static Parser importParserYAML(Map<String, Object> attributeMap, Parser parentParser) {
        // Precedence: a non-null "Parser" entry builds a parser with the parent parser passed in;
        // otherwise the parent parser itself; otherwise a new empty parser.
        if (attributeMap.containsKey("Parser")) {
            // If the parser map exists, then go ahead and import that parser.
            if (attributeMap.get("Parser") != null) {
                return Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parentParser);
            }
        }
        if (parentParser != null) {
            return parentParser;
        }
        return new Parser();
    }

    /**
     * Looks the part up in the parts library by part number or by ID as the "inLibrary" value
     * says, and takes a parser-bound copy of the library item. If no Part results, a placeholder
     * part carrying only the ID or part number is returned instead.
     */
    protected static Part getPartFromLibraryOrPlaceholder(Map<String, Object> attributeMap, Parser parser) {
        FileTreeNode m = null;
        PartsManager pm = PartsManager.Instance();
        Part part = null;
        if (attributeMap.get("inLibrary") == null) {
            Logger.getInstance().addEntry("minor", "in library tag was null");
        } else if (attributeMap.get("inLibrary").equals("byPartNum")) {
            m = pm.getItemByPartNum(attributeMap.get("partnumber").toString());
        } else if (attributeMap.get("inLibrary").equals("byID")) {
            m = pm.getItemByID(attributeMap.get("ID").toString());
        } else {
            Logger.getInstance().addEntry("minor", "in library tag was not paired with either byPartNum or byID:" + attributeMap.get("inLibrary").toString());
        }
        // Only a FileTreeItem can give an item copy, and only a copy that is a Part is used.
        if (m != null && m instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) m).getItemCopy(parser);
            if (exportable instanceof Part) {
                part = (Part) exportable;
            }
            if (part == null) {
                Logger.getInstance().addEntry("minor", "did not find part in library");
            } else {
                Logger.getInstance().addEntry("silly", "loading from library: " + part.getName());
            }
        }

        // Placeholder: name null and marked as a placeholder. A "byID" tag keeps the ID and clears
        // the part number; every other case, including a null or unrecognized tag, reads
        // "partnumber" from the map.
        if (null == part) {
            part = new Part();
            part.setName(null);
            if (attributeMap.containsKey("inLibrary")
                    && "byID".equals(attributeMap.get("inLibrary"))) {
                part.setID(attributeMap.get("ID").toString());
                part.setPartnumber(null);
            } else {
                part.setPartnumber(attributeMap.get("partnumber").toString());
                part.setID(null);
            }
            part.setPlaceholder(true);
        }

        try {
            // A part with parameters of its own keeps its parser and nests it as a child of the
            // given parser; a part with an empty or missing parameter set takes the given parser
            // instead.
            if (part.getParser() != null && part.getParser().getParameterSet() != null && !part.getParser().getParameterSet().isEmpty()) {
                parser.addChild(part.getParser());
            } else {
                part.setParser(parser, true);
            }
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "Sholud not get this ever");
        }

        return part;
    }

    /**
     * Dispatches each child element by name, ignoring case, to the matching face, bend or sweep
     * importer, which receives parent; other element names, including text nodes, are ignored.
     */
    public static void importComponentsPD(Thing3D parent, Element doc, Parser parser) {

        NodeList nodes = doc.getChildNodes();

        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("PolyFace")) {
                PolyFace.importPD(parent, (Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("PathFace")) {
                PathFace.importPD(parent, (Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("RectFace")) {
                RectFace.importPD(parent, (Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("Bend")) {
                Bend.importPD(parent, (Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("PathBend")) {
                PathBend.importPD(parent, (Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("Sweep")) {
                Sweep.importPD(parent, (Element) n, parser, false);
            }
        }
    }

    protected static void importConnectionsYAML(Map<String, Object> attributeMap, Thing3D parent, Part part, Parser parser, boolean summary) {
        // Connections are skipped in summary mode and when the list or the parent is null, since
        // they are made against the parent.
        if (!summary) { // if import is just for summary, then don't  import components
            if (attributeMap.containsKey("Connections")) {
                if (attributeMap.get("Connections") != null && parent != null) {
                    Thing3D.importConnectionsYAML(parent, part, (List<Map<String, Object>>) attributeMap.get("Connections"), parser);
                }
            }
        }
    }

    @Override
    public void conversionsAfterImport() {
        super.conversionsAfterImport();
        // An unset laser mark is resolved here: RED when the part is not a panel and has no bend
        // with a non-negative angle, otherwise GREEN. Marks already set by import stay as they
        // are.
        if (markAtLaser == MARK_AT_LASER.NOT_SET) {
            if (!ThingInterrogator.isPanel(this) && !hasADownBend()) {
                markAtLaser = MARK_AT_LASER.RED;
            } else {
                markAtLaser = MARK_AT_LASER.GREEN;
            }
        }
        if (dimensionedViewManager != null) {
            dimensionedViewManager.conversionsAfterImport();
        }
    }

    private boolean hasADownBend() {
        // Returns true at the first bend whose angle value ScalarMath counts as non-negative; for
        // example, with bends at -90 and 45 it returns true at 45, and with only -90 it returns
        // false.
        for (PathBend bend : ThingInterrogator.getBends(this)) {
            if (ScalarMath.isNonNegative(bend.getbAng().getVal().doubleValue())) return true;
        }
        return false;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // LinkedHashMap keeps the keys in insertion order for the exported output.
        Map<String, Object> partMap = new LinkedHashMap<String, Object>();
        exportHelper(partMap);
        exportDIDPD(partMap);

        // Enum names are written so importYAML can read them back with valueOf.
        partMap.put("Mark At Laser", markAtLaser.toString());
        partMap.put("Symmetry Type", symmetryType.toString());

        // Bad side bottom and hardware are written only when true; on import a missing key means
        // false.
        if (this.badSideBottom) {
            partMap.put("Bad Side Bottom", "true");
        }
        if (metal != null) {
            metal.exportPD(partMap);
        }
        if (this.isHardware()) {
            partMap.put("isHardware", "true");
        }

        exportDimensionedViewManager(partMap);
        exportViewThing3DManager(partMap);
        exportConnectionsPD(partMap);
        exportAttachPtsPD(partMap);
        exportComponentsPD(partMap);
        // The part's map is wrapped under its export name, "Part" here, as the only top-level key.
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put(this.getExportName(), partMap);
        return topLevel;
    }

    private void exportDimensionedViewManager(Map<String, Object> partMap) {
        // The view manager is written only when it holds at least one view.
        if (dimensionedViewManager.hasDimensionedViews()) {
            dimensionedViewManager.exportPD(partMap);
        }
    }

    private void exportPartCoordinateTransform(Map<String, Object> partMap) {
        if (partTrans != null) {
            partMap.put("PartCoordinateTransform", partTrans.getExportMap());
        }
    }

    private void exportPartOperationsPD(Map<String, Object> parentMap) {
        // Writes nothing when the manager is null or empty.
        if (partOpsManager != null && !partOpsManager.isEmpty()) {
            partOpsManager.exportPartOperations(parentMap);
        }
    }

    public String getExportName() {
        return "Part";
    }

    protected void exportSheetSolidPD(Map<String, Object> parentMap) {
    }

    @Override
    public Part copy() {
        // The copy constructor copies the part's own state; deepCopyConnections then copies the
        // connection tree.
        Part p = new Part(this);
        p.deepCopyConnections(this);
        return p;
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);

        // For a non-Part argument only a debug entry is logged and the metal stays as it is.
        if (!(t instanceof Part)) {
            Logger.getInstance().addEntry("debug", "part", "copyNonThingAttributes", "Trying to copy non assembly to assembly");
        } else {
            Part a = (Part) t;

            // Assigns the field directly, so unlike setMetal it does not hand the part's parser to
            // the new MetalInfo.
            this.metal = new MetalInfo(a.metal);
        }
    }

    public FlatpatternThing2D getFlatpattern() {
        // Three states: none yet builds a fresh pattern; stale runs a rebuild and clears the
        // pattern's snap points; otherwise the cached pattern is returned. Both build paths reset
        // the stale flag.
        if (this.flatpattern == null) {
            this.flatpattern = FlatpatternBuilder.buildFlatpattern(this);
            this.regenFlatpattern = false;
        } else if (this.regenFlatpattern) {
            this.flatpattern = FlatpatternBuilder.rebuildFlatpattern(this);
            this.flatpattern.getSnapPointManager().clearAll();
            this.regenFlatpattern = false;
        }
        return this.flatpattern;
    }

    public FlatpatternThing2D getFlatpatternQuietly() {
        // Returns the cached pattern without building; it may be null or stale.
        return this.flatpattern;
    }

    public FlatpatternThing2D remakeFlatpattern() {
        // Always builds a new pattern from scratch, whether or not the cached one is stale.
        this.flatpattern = FlatpatternBuilder.buildFlatpattern(this);
        this.regenFlatpattern = false;
        return this.flatpattern;
    }

    public void rebuildFlatpattern() {
        // Only marks the pattern stale; the rebuild happens on the next getFlatpattern call, and
        // an existing pattern is told to prepare for it.
        this.regenFlatpattern = true;
        if (flatpattern != null) {
            flatpattern.stageForRegen();
        }
    }

    public void clearFlatpattern() {
        // With the cache null, the next getFlatpattern does a full build rather than a rebuild.
        this.flatpattern = null;
    }

    public List<PartOperation> getPartOperations(Connectable.CONNECTION_TYPE connectionType) {
        if (partOpsManager != null) {
            return partOpsManager.getPartOperations(connectionType);
        } else {
            return new ArrayList<PartOperation>();
        }
    }

    public PartOperationsManager getPartOperationsManager() {
        return partOpsManager;
    }

    public void setPartOperationsManager(PartOperationsManager partOpsManager) {
        this.partOpsManager = partOpsManager;
    }

    public void setPartOperationsManager(Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations) {
        // Clears the existing manager, then adds copies through the quiet path; a null manager
        // throws NullPointerException here.
        partOpsManager.clear();
        this.addPartOperations(partOperations);
    }

    public void addPartOperations(Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations) {
        this.addPartOperationsQuietly(partOperations);
    }

    public void addPartOperationsQuietly(Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations) {
        // Each map entry's list is added under its own connection type.
        for (Map.Entry<Connectable.CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            this.addPartOperationsQuietly(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Adds copies of the part operations to this part at the given connection
     * type, moving their subjects into that connection type's coordinates when
     * needed.
     *
     * @param connectionType
     * @param partOperations
     */
    public void addPartOperationsQuietly(Connectable.CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            // Each operation is copied and converted one at a time, so relief priority checks see
            // the ones added before it.
            this.addPartOperationQuietly(connectionType, partOperation);
        }
    }

    /**
     * Adds the part operation to this part at the FLAT, BENT and AS_IS
     * connection types.
     *
     * @param partOperation
     */
    public void addPartOperation(PartOperation partOperation) {
        // The same operation object is offered to all three connection types without copying, and
        // each add passes its own relief check.
        this.addPartOperation(Connectable.CONNECTION_TYPE.FLAT, partOperation);
        this.addPartOperation(Connectable.CONNECTION_TYPE.BENT, partOperation);
        this.addPartOperation(Connectable.CONNECTION_TYPE.AS_IS, partOperation);
    }

    public PlacementInfo addPartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
        // Returns a new empty PlacementInfo whether or not the operation was added.
        boolean addPartOp = this.canAddPartOperation(connectionType, partOperation);
        if (addPartOp) {
            partOpsManager.add(connectionType, partOperation);
        }
        return new PlacementInfo();
    }

    public PlacementInfo addPartOperation(int index, Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
        boolean addPartOp = this.canAddPartOperation(connectionType, partOperation);
        if (addPartOp) {
            // Same check as the other overload, but inserts at the given index in that connection
            // type's list.
            partOpsManager.add(index, connectionType, partOperation);
        }
        return new PlacementInfo();
    }

    private boolean canAddPartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
        // Only bend relief operations are checked; every other operation may always be added, as
        // may a relief whose subject is null.
        boolean canAdd = true;

        if (partOperation instanceof BendReliefPartOp) {
            BendReliefPartOp bendReliefPartOp = (BendReliefPartOp) partOperation;
            List<BendReliefPartOp> interferingPartOps
                    = bendReliefPartOp.getInterferingPartOperation(partOpsManager, connectionType);
            BendRelief bendRelief = bendReliefPartOp.getSubject();
            if (bendRelief != null) {
                int reliefPriority = bendRelief.getReliefPriority();
                for (BendReliefPartOp interferingPartOp : interferingPartOps) {
                    BendRelief interferingRelief = interferingPartOp.getSubject();
                    if (interferingRelief != null) {
                        int interferingReliefPriority = interferingRelief.getReliefPriority();
                        // A conflicting relief with a strictly higher priority number is removed
                        // to make room; an equal or lower one blocks the new relief. For example,
                        // a new relief of priority 2 displaces one of priority 5 but is rejected
                        // by another of priority 2.
                        if (interferingReliefPriority > reliefPriority) {
                            this.partOpsManager.remove(connectionType, interferingPartOp);
                        } else {
                            canAdd = false;
                        }
                    }
                }
            }
        }
        return canAdd;
    }

    /**
     * Each of the three connection types receives its own copy, through the copying overload
     * below.
     */
    public void addPartOperationQuietly(PartOperation partOperation) {
        this.addPartOperationQuietly(Connectable.CONNECTION_TYPE.FLAT, partOperation);
        this.addPartOperationQuietly(Connectable.CONNECTION_TYPE.BENT, partOperation);
        this.addPartOperationQuietly(Connectable.CONNECTION_TYPE.AS_IS, partOperation);
    }

    public boolean addPartOperationQuietly(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
        // Working on a copy leaves the caller's operation and its subject unchanged.
        partOperation = partOperation.copy();
        boolean addPartOp = this.canAddPartOperation(connectionType, partOperation);
        if (addPartOp) {
            // When the operation was made for a different connection type, its subject is moved
            // into that type's local coordinates and then into part coordinates for the target
            // type before the operation is retagged and stored.
            if (connectionType == partOperation.getConnectionType()) {
                partOpsManager.add(connectionType, partOperation);
            } else {
                Thing2D subject = partOperation.getSubject();
                subject = CoordinateChangeFactory.putThing2DInLocalCoords(subject, partOperation.getConnectionType());
                subject = CoordinateChangeFactory.putThing2DInPartCoords(subject, connectionType);
                partOperation.setSubject(subject);
                partOperation.setConnectionType(connectionType);
                partOpsManager.add(connectionType, partOperation);
            }
        }
        return addPartOp;
    }

    public void clearPartOperations() {
        partOpsManager.clear();
    }

    /**
     * Removes the part operation from this part at the given connection type,
     * along with the face operations that depend on it.
     *
     * @param connectionType
     * @param partOperation
     */
    public void removePartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
        // Face operations that depend on this part operation are removed from their faces first,
        // so no face keeps an operation whose source is gone.
        if (!partOperation.getDependentFaceOperations().isEmpty()) {
            List<FaceWithFaceOperation> faceOps = partOperation.getDependentFaceOperations();
            for (FaceWithFaceOperation faceOp : faceOps) {
                faceOp.getFace().removeFaceOperation(faceOp.getFaceOperation());
            }
        }
        partOpsManager.remove(connectionType, partOperation);
    }

    public void removePartOperation(int idx, Connectable.CONNECTION_TYPE connectionType) {
        // The index refers to that connection type's list; an index outside it throws
        // IndexOutOfBoundsException.
        this.removePartOperation(connectionType, partOpsManager.getPartOperations(connectionType).get(idx));
    }

    /**
     * Removes each of the part operations from this part at the given
     * connection type.
     *
     * @param connectionType
     * @param partOperations
     */
    public void removePartOperations(Connectable.CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
        // Each removal also strips the operation's dependent face operations.
        for (PartOperation partOperation : partOperations) {
            this.removePartOperation(connectionType, partOperation);
        }
    }

    public void removePartOpBySubject(Connectable.CONNECTION_TYPE connectionType, Thing2D subject) {
        partOpsManager.removePartOpBySubject(connectionType, subject);
    }

    public void removePartOpBySubject(Connectable.CONNECTION_TYPE connectionType, Attachment2D a) {
        // The attachment's child Thing2D is the subject that is matched.
        this.removePartOpBySubject(connectionType, a.getChild());
    }

    /**
     * Places the partOperation in this part at the given connection type.
     *
     * @param connectionType
     * @param partOperation
     *
     * @return PlacementInfo for the placement
     */
    public PlacementInfo placePartOperationInPart(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
        // Same as addPartOperation for one connection type, including the bend relief priority
        // check.
        return this.addPartOperation(connectionType, partOperation);
    }


    @Override
    public FaceToViewCoordinateTransform getFaceTrans() {
        // Parts without an initial face have no face transform and return null.
        Face f = this.getInitialFace();
        if (f != null) {
            return f.getFaceTrans();
        } else return null;
    }

    @Override
    public FaceToViewCoordinateTransform getPartTrans() {
        // Computed once from the part's geometry and then cached; setPartTrans(null) forces a
        // recompute on the next call.
        if (this.partTrans == null) {
            this.partTrans = PartCoordinateTransformGenerator.calculateFor(this);
        }
        return this.partTrans;
    }

    public void setPartTrans(FaceToViewCoordinateTransform partTrans) {
        this.partTrans = partTrans;
    }

    public void onModelChanged() {
        // Drops the flat pattern so the next request builds it again, clears every face's adjusted
        // profile, removes duplicate dimension lines, has the parser check its listeners, then
        // reruns the first-render pass.
        this.clearFlatpattern();
        for (Face f : ThingInterrogator.getFaces(this)) {
            f.clearAdjustedProfile();
        }
        DuplicateDimensionLinesRemover.removeDuplicationIn(this);
        this.getParser().checkListeners();
        BeforeRenderingFirstTimeVisitor.performOn(this, true);
    }

    @Override
    public boolean onThing2DToDrawChanged(Editor editor) {
        UndoManager undoManager = editor.getUndoManager();
        List<UndoItem> undoItems = undoManager.getSortedHistory();
        List<Thing2D> deletedThings = removeDeletedUndoItems(undoItems);
        List<PartOperation> partOperations = makePartOpsForAddedUndoItems(undoItems);
        partOperations.addAll(makePartOpsForAutoGeneratedUndoItems(undoItems));
        partOperations.addAll(makePartOpsForModifiedUndoItems(undoItems));

        for (PartOperation partOperation : partOperations) {
            PlacePartOperationVisitor.placePartOpIn(this, partOperation);
        }

        boolean retVal = ((deletedThings.size() > 0) || ((partOperations.size() > 0) && !undoManager.hasAutoGeneratedUndoItem()));
        if (!editor.hasViewer2DParent()) {
            undoManager.clearHistory();
        }
        undoManager.fireStateChangedListeners();
        return retVal;
    }

    private List<Thing2D> removeDeletedUndoItems(List<UndoItem> undoItems) {
        List<Thing2D> deletedThings = new ArrayList<>();
        for (UnCloneable deletedUI : UndoManager.getDeletedUndoItemHandles(undoItems)) {
            if (deletedUI instanceof HasID) {
                HasID hasID = (HasID) deletedUI;
                Thing2D thing2DToRemove = ThingExplorer.findThing2DWithRootID(this, hasID.getRootID(), hasID.getClass());
                if (thing2DToRemove != null) {
                    if (thing2DToRemove.getAutoGeneratedType() == AUTO_GENERATED_TYPE.NOT_AUTOGENERATED) {
                        thing2DToRemove.onRemovalFromFace();
                        thing2DToRemove.removeFromParent();
                    } else {
                        thing2DToRemove.setAutoGeneratedType(AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED);
                    }
                    deletedThings.add(thing2DToRemove);
                }
            }
        }
        return deletedThings;
    }

    private List<PartOperation> makePartOpsForAddedUndoItems(List<UndoItem> undoItems) {
        // Each added Thing2D is copied with its attachment and keeps the original ID, so later
        // lookups by ID find the placed copy; it is wrapped as a FLAT operation.
        List<PartOperation> partOperations = new ArrayList<>();
        for (UnCloneable addedUI : UndoManager.getAddedUndoItemHandles(undoItems)) {
            if (addedUI instanceof Thing2D) {
                Thing2D thing2DToPlace = (Thing2D) addedUI;
                Thing2D copy = thing2DToPlace.copyWithAttach2D();
                copy.setID(thing2DToPlace.getID());
                partOperations.add(new Attachment2DPartOp(copy, Connectable.CONNECTION_TYPE.FLAT));
            }
        }
        return partOperations;
    }

    private List<PartOperation> makePartOpsForAutoGeneratedUndoItems(List<UndoItem> undoItems) {
        // Built the same way as the added items: an ID-preserving copy wrapped as a FLAT
        // Attachment2DPartOp.
        List<PartOperation> partOperations = new ArrayList<>();
        for (UnCloneable addedUI : UndoManager.getAutoGeneratedUndoItemHandles(undoItems)) {
            if (addedUI instanceof Thing2D) {
                Thing2D thing2DToPlace = (Thing2D) addedUI;
                Thing2D copy = thing2DToPlace.copyWithAttach2D();
                copy.setID(thing2DToPlace.getID());
                partOperations.add(new Attachment2DPartOp(copy, Connectable.CONNECTION_TYPE.FLAT));
            }
        }
        return partOperations;
    }

    private List<PartOperation> makePartOpsForModifiedUndoItems(List<UndoItem> undoItems) {
        List<PartOperation> partOperations = new ArrayList<>();
        for (UnCloneable modifiedUI : UndoManager.getModifiedUndoItemHandles(undoItems)) {
            if (modifiedUI instanceof Thing2D) {
                Thing2D thing2DToPlace = (Thing2D) modifiedUI;
                if (thing2DToPlace.getAutoGeneratedType() == AUTO_GENERATED_TYPE.AUTOGENERATED) {
                    thing2DToPlace.setAutoGeneratedType(AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED);
                }
                Thing2D copy = thing2DToPlace.copyWithAttach2D();
                copy.setID(thing2DToPlace.getID());
                partOperations.add(new Attachment2DPartOp(copy, Connectable.CONNECTION_TYPE.FLAT));
            } else if (modifiedUI instanceof Attachment2D) {
                Attachment2D a = (Attachment2D) modifiedUI;
                Thing2D thing2DToPlace = a.getChild();
                modifiedUI = thing2DToPlace;
            }
            if (modifiedUI instanceof HasID) {
                HasID hasID = (HasID) modifiedUI;
                Thing2D thing2DToPlace = ThingExplorer.findThing2DWithRootID(this, hasID.getRootID(), hasID.getClass());
                if (thing2DToPlace != null) {
                    thing2DToPlace.removeFromParent();
                }
            }
        }
        return partOperations;
    }

    public List<PartChangedListener> getPartChangedListeners() {
        return partChangedListeners;
    }

    public void addPartChangedListener(PartChangedListener listener) {
        // Duplicates are detected with contains, that is by equals, so an equal listener is not
        // added twice.
        if (!this.partChangedListeners.contains(listener)) {
            this.partChangedListeners.add(listener);
        }
    }

    public void removePartChangedListener(PartChangedListener listener) {
        this.partChangedListeners.remove(listener);
    }

    public void clearPartChangedListener() {
        this.partChangedListeners.clear();
    }

    public void firePartChangedListeners(UndoManager undoManager) {
        // Listeners are called in the order they were added, each with the same undo manager.
        for (PartChangedListener listener : this.partChangedListeners) {
            listener.onPartChanged(undoManager);
        }
    }

    @Override
    public void flushViewThing3DImages() {
        // Also flushes the dimensioned views' images when a view manager is present.
        super.flushViewThing3DImages();
        if (null != dimensionedViewManager) {
            this.dimensionedViewManager.flushImages();
        }
    }
}
