/*
 * Represents a footprint on a face that owns at most one 3D assembly, and keeps the footprint and
 * that assembly in step. Names, display names, the hardware and template flags, color and parser
 * are pushed from the footprint onto the assembly and its parts. The static import methods build
 * footprints from PD XML or YAML maps, exportPD writes them back, and conversionsAfterImport
 * repairs data read from older file versions. When the footprint is placed in a face,
 * establishAssembly attaches the assembly through a FootPt and a RelativePlace, and
 * establishMatedComponents then positions any mated child footprints. onRemovalFromFace undoes the
 * face connection, and setAssembly maintains the assembly's parent-footprint back-reference.
 */
package com.melrivel.things.thing2d;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.ConcentricAndPlanarMate;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.MatedComponent;
import com.melrivel.things.attachments.PlanarConstraint;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.AttachPtCollector;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.backup.Thing3DBackUpCreator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.legacy.Footprint_v6;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.EventQueueProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Footprint extends Thing2D {

    /**
     * The owned assembly. setAssembly and clearAssembly keep its parent-footprint back-reference
     * pointing here, while clone and copyNonThingAttributes assign the field directly.
     */
    private Assembly assembly = null;
    /**
     * When true, setHardware pushes the flag onto every collected Part of the assembly,
     * backUpClone skips the assembly backup, and establishAssembly skips rendering preparation.
     */
    private boolean hardware;
    /**
     * Set when another thing2D owns this footprint in a mated component; isExportable returns the
     * negation of this flag.
     */
    private boolean onMatedComponent;

    public Footprint() {
        super();
        hardware = false;
    }

    public Footprint(boolean hardware) {
        super();
        this.hardware = hardware;
    }

    public Footprint(String partNum) {
        this.setPartnumber(partNum);
        // The name is left null, so the copy constructor applied to such a footprint copies
        // neither its assembly nor its hardware flag.
        this.setName(null);
        this.hardware = false;
    }

    /**
     * Creates a copy of another Footprint, including a copy of its assembly.
     *
     * @param f the footprint to copy
     */
    public Footprint(Footprint f) {
        super(f);
        // Only a named source has its assembly and hardware flag copied; an unnamed source yields
        // a footprint with no assembly and hardware left false.
        if (f.getName() != null) {
            if (f.assembly == null) {
                this.assembly = null;
            } else {
                try {
                    this.setAssembly(f.assembly.copy());
                } catch (NullPointerException ex) {
                    Logger.getInstance().addEntry("error", "missing assembly in footprint");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                    this.clearAssembly();
                }
            }
            this.hardware = f.isHardware();
        }
    }

    public Footprint(Footprint_v6 f) {
        super(f);
        // Placeholders carry no assembly to upgrade. For other footprints, hardware is inferred
        // from the name, so "Small Rackmount Handle" gives true and "Bracket" gives false.
        if (!f.isPlaceholder()) {
            try {
                this.setAssembly(f.getAssembly().upgradeFromV6());
                this.hardware = (getName().contains("Handle"));
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("error", "missing assembly in footprint");
                Logger.getInstance().addEntry("error", ex.getMessage());
                this.clearAssembly();
            }
            copyNotesFrom(f);
        }

    }

    /**
     * Creates a Footprint from a Thing2D, without an assembly.
     *
     * @param t the thing to copy
     */
    public Footprint(Thing2D t) {
        super(t);
        this.setAssembly(null);
        this.hardware = false;
    }

    public Footprint(Thing2D footprint, Assembly a) {
        // Delegates to the Thing2D constructor, which leaves no assembly and hardware false, and
        // then attaches a through setAssembly so its back-reference is set.
        this(footprint);

        this.setAssembly(a);
        this.hardware = false;
    }
    
    @Override
    public void conversionsAfterImport6to7() {
        if (assembly != null) {
            // An assembly whose parameter set is empty takes the footprint's parser by deep set.
            // Otherwise it keeps its own parser, chained under the footprint's parser as its
            // parent.
            if (assembly.getParser().getParameterSet().isEmpty()) {
                assembly.setParser(this.getParser(), true);
            } else {
                assembly.getParser().setParent(this.getParser());
            }
            assembly.conversionsAfterImport6to7();
        }
    }

    /**
     * Upgrades footprints read from older files.
     *
     * For files older than 7.5, the parts of a hardware footprint are marked
     * as hardware.
     *
     * For files older than 9.1, the name and display name are applied again;
     * if there is no display name (or it is "No Name") the name is used.
     *
     * If the assembly shares the parser of the parent, it gets its own
     * top-level copy of that parser.
     *
     * For files up to 7.6, the rotation of the attachment2D is reversed when
     * the parent footprint is mirrored.
     */
    @Override
    public void conversionsAfterImport() {
        // Files older than 7.5 did not store the hardware flag on parts, so each collected Part of
        // a hardware footprint is marked here.
        if (this.getFileVersion() < 7.5 && hardware && this.assembly != null) {
            List<Part> parts = Class3DCollector.getThing3DsByClassIn(this.assembly, Part.class);
            for (Part part : parts) {
                part.setHardware(true);
            }
        }
        if (this.getFileVersion() < 9.1 && !this.isTemplate()) {
            // Calling setName again runs its prefixing logic, so the assembly and its direct Part
            // children pick up the "footprint - " prefix.
            this.setName(this.getName());
            if (this.getDisplayName() != null && !this.getDisplayName().equals("No Name")) {
                this.setDisplayName(this.getDisplayName());
            } else {
                    this.setDisplayName(this.getName());
            }
        }

        /*
         * Give the assembly its own top-level parser when it shares the parent's
         */
        if (!this.isPlaceholder() && !this.isHardware() && this.getAssembly() != null) {
            // Identity comparison: when the assembly holds the very same parser object as the
            // parent, a copy is registered as a child of that parser, marked top-level and
            // deep-set onto the assembly.
            if (this.getParent() != null && this.getAssembly().getParser() == this.getParent().getParser()) {
                Parser newParser = this.getAssembly().getParser().copy();
                this.getAssembly().getParser().addChild(newParser);
                newParser.setTopLevel(true);
                this.getAssembly().setParser(newParser, true);
            } else {
                this.getAssembly().getParser().setTopLevel(true);
            }
            /*
             * Reverse the rotation when the parent footprint is mirrored
             */
            if (this.getFileVersion() <= 7.6) {
                // Rotations whose magnitude is within Constants.eps are treated as zero and left
                // alone.
                if (this.getAttach2D() != null && Math.abs(this.getAttach2D().getRotCCW().getVal()) > Constants.eps) {
                    Assembly a = this.getContainingFace().getParentAssembly();
                    Footprint footprint = a.getParentFootprint();
                    if (footprint != null) {
                        double[] scaleFac = footprint.getAttach2D().getDScaleFactor();
                        // A negative product of the parent's scale factors means exactly one axis
                        // is mirrored. For example, {-1, 1} gives -1 and the rotation is negated,
                        // while {-1, -1} gives 1 and it is kept.
                        if (scaleFac[0] * scaleFac[1] < 0) {
                            this.getAttach2D().getRotCCW().scale(-1.0);
                        }
                    }
                }
            }
        }
        // The base conversion runs last, after the footprint-specific corrections above.
        super.conversionsAfterImport();
    }

    protected void generatePaths() {
        // do nothing, the footprint has no representation of its own
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        if (this.assembly != null) {
            String footName = this.getName();
            // The assembly is renamed only when the footprint name does not already start with the
            // assembly's current name and the assembly name does not already carry the footprint
            // prefix. For example, footprint "Bracket" with assembly "Base" gives
            // "Bracket - Base", while an assembly named "Bracket" is left unchanged.
            if (!footName.startsWith(this.assembly.getName())
                    && !this.assembly.getName().startsWith(footName + " - ")) {
                this.assembly.setName(footName + " - " + this.assembly.getName());
            }
            // Only direct 3D children that are Parts are renamed, using the same two-sided prefix
            // test that is applied to the assembly.
            for (Thing3D t3d : assembly.get3DChildren()) {
                if (t3d instanceof Part) {
                    if (!footName.startsWith(t3d.getName())
                            && !t3d.getName().startsWith(footName + " - ")) {
                        t3d.setName(footName + " - " + t3d.getName());
                    }
                }
            }
        }
    }

    @Override
    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
        if (this.assembly != null) {
            // Display names are replaced rather than prefixed. For example, footprint "Bracket A"
            // leaves assembly "Bracket" unchanged but turns assembly "Base" into "Bracket A".
            String footName = this.getDisplayName();
            if (!footName.startsWith(this.assembly.getDisplayName())) {
                this.assembly.setDisplayName(footName);
            }
            for (Thing3D t3d : assembly.get3DChildren()) {
                if (t3d instanceof Part) {
                    if (!footName.startsWith(t3d.getDisplayName())) {
                        t3d.setDisplayName(footName);
                    }
                }
            }
        }
    }

    // STATIC IMPORT AND EXPORT METHODS

    public static Footprint importPD(Thing2D parent, Element element, Parser p, boolean summary) {
        Footprint footprint = new Footprint();
        // The given parser is deep-set first, so the helper and the assembly import below work
        // against the same parser p.
        footprint.setParser(p, true);
        Thing2D.importHelperPD(footprint, element);

        // An attribute value of "true", in any letter case, sets hardware; an absent attribute or
        // any other value gives false.
        if (element.hasAttribute("isHardware")) {
            footprint.hardware = element.getAttribute("isHardware").equalsIgnoreCase("true");
        } else {
            footprint.hardware = false;
        }

        // assembly goes down here
        // --FLAT DEFINITIONS
        // --BOUNDS STUFF
        Assembly a = null;
        // In summary mode child elements are skipped and the assembly stays null. In full mode a
        // missing Assembly element makes the method return null, so callers must handle null.
        if (!summary) {
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    // If several Assembly elements exist, the last one read wins; it is imported
                    // with no parent.
                    a = Assembly.importPD(null, (Element) n, p, false);
                } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                    footprint.importFlats((Element) n);
                } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                    footprint.importBounds((Element) n);
                }
            }
            if (a == null) {
                return null;
            }
        }
        footprint.setAssembly(a);
        Thing.importIsTemplate(footprint, element);
        Thing.importNotesV5(footprint, element);

        // A bad exists formula is logged as minor and the import continues.
        try {
            footprint.importExists(element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad exists flag: " + element.getAttribute("exist"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        try {
            // A failed attachment import is likewise only logged, and the footprint is still
            // returned.
            Thing2D.importAttachment(parent, footprint, element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import attachment for thing " + footprint.getName());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        return footprint;
    }

    @SuppressWarnings("unchecked")
    public static Footprint importYAML(Map<String, Object> childMap, Parser parser, boolean summary) {

        Footprint footprint = new Footprint();
        // The footprint gets a parser of its own, taken from the "Parser" entry or created empty;
        // the parser argument is not installed on the footprint.
        Parser p;
        if (childMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) childMap.get("Parser"), 
                                  null);
        } else {
            p = new Parser();
        }
        footprint.setParser(p, true);
        Thing2D.importHelperYAML(footprint, childMap);
        Thing.importIsTemplateYAML(footprint, childMap);

        if (childMap.containsKey("isHardware")) {
            // toString accepts both a Boolean and a String value, since either prints as "true".
            footprint.hardware = childMap.get("isHardware").toString().equalsIgnoreCase("true");
        } else {
            footprint.hardware = false;
        }

        // assembly goes down here
        // --FLAT DEFINITIONS
        // --BOUNDS STUFF
        Assembly a = null;
        if (!summary) {
            if (childMap.containsKey("Assembly")) {
                Map<String, Object> assemblyMap = (Map<String, Object>) childMap.get("Assembly");
                // without a parser of its own, the assembly uses the
                // footprint's parser filled from the given one
                if (!assemblyMap.containsKey("Parser")) {
                    p.copyFrom(parser);
                }
                a = Assembly.importYAML(null, assemblyMap, p, false);
            } else if (!childMap.containsKey("inLibrary") && footprint.getFileVersion() <= 7.2
                    && parser.getRootParser().getParameterSet().getParamByName("Unit Height") != null) {
                findMissingHandleForBadVersion(childMap.get("exist").toString(), footprint, parser);
            }
            if (childMap.containsKey("Attachment2Ds")) {
                footprint.importFlatsYAML((List<Map<String, Object>>) childMap.get("Attachment2Ds"));
            }
            if (childMap.containsKey("Bounds")) {
                footprint.importBoundsYAML((Map<String, Object>) childMap.get("Bounds"));
            }
        }
        // Unlike importPD, a missing assembly does not return null here; the footprint comes back
        // with no assembly.
        footprint.setAssembly(a);
        return footprint;
    }

    /**
     * Repairs the parsers of a footprint imported from a 4.4.8 file by using
     * the parser of the initial part of its assembly.
     *
     * @param footprint the footprint that is in need of repair.
     */
    public static void Fix448FootprintsParsers(Footprint footprint) {
        // Requires a footprint that has an assembly with an initial part. Both parsers are
        // replaced only when both are empty and the assembly's parser is not equivalent to the
        // part's.
        Assembly assembly = footprint.getAssembly();
        Part footPart = assembly.getInitialPart();

        if (footprint.getParser().isEmpty() && assembly.getParser().isEmpty()
                && !assembly.getParser().equivalent(footPart.getParser())) {
            assembly.setParser(footPart.getParser(), true);
            footprint.setParser(footPart.getParser(), true);
        }
    }

    protected static void findMissingHandleForBadVersion(String existStr, 
                                                         Footprint footprint,
                                                         Parser parser) {
        FileTreeNode node;
        // The first pattern is tested first, so "Height > 80" also matches it because anything may
        // follow the 8. "Height>5" selects the medium handle and "Height > 2" the small one, since
        // only one optional whitespace is allowed on each side of ">".
        if (existStr.matches(".*Height\\s?>\\s?8.*")) {
            if (existStr.matches(".*!\\s?Mounting Brackets.*")) {
                node = PartsManager.Instance().getItemByPartNum("Large Rackmount Handle");
            } else {
                node = PartsManager.Instance().getItemByPartNum("H-9112");
            }
        } else if (existStr.matches(".*Height\\s?>\\s?[54].*")) {
            node = PartsManager.Instance().getItemByPartNum("Medium Rackmount Handle");
        } else if (existStr.matches(".*Height\\s?>\\s?[32].*")) {
            node = PartsManager.Instance().getItemByPartNum("Small Rackmount Handle");
        } else {
            // With no matching pattern the footprint is left unchanged.
            Logger.getInstance().addEntry("debug", "missing footprint, existStr: " + existStr);
            node = null;
        }

        // Only a library item whose copy is a Footprint is used. Its part number and revision are
        // taken over, and the footprint becomes a placeholder with no assembly, which isEmpty
        // reports as not empty.
        if (node instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) node).getItemCopy(parser);
            if (exportable instanceof Footprint) {
                footprint.setPartnumber(((Footprint) exportable).getPartnumber());
                footprint.getRevisionManager().setRevision(((Footprint) exportable).getRevisionManager().getRevision());
                footprint.setPlaceholder(true);
            }
        }
    }

    // NON IMPORT/EXPORT METHODS 
    @Override
    public boolean isExportable() {
        return !onMatedComponent;
    }
    
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // LinkedHashMap keeps the write order: helper fields and bounds first, then assembly,
        // hardware and flats, and the attachment last.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportHelper(attributeMap);
        exportBounds(attributeMap);

        // Full content is written only when exportSummaryPD returns false.
        if (!exportSummaryPD(attributeMap)) {
            // assembly goes down here
            if (this.assembly != null) {
                // The assembly's export map is merged into this map at the top level, under its
                // own key.
                attributeMap.putAll(this.assembly.exportPD());
            }
            if (this.isHardware()) {
                // The flag is written only when true, which matches the import rule that an absent
                // attribute means false.
                attributeMap.put("isHardware", "true");
            }
            exportFlatsPD(attributeMap);
        }
        exportAttachmentPD(attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Footprint", attributeMap);
        
        return topLevel;
    }

    @Override
    public Footprint clone() throws CloneNotSupportedException {
        Footprint f = (Footprint) super.clone();
        // setHardware runs while f still shares this assembly from the shallow clone, so it
        // rewrites the same flag onto the original assembly's parts.
        f.setHardware(this.isHardware());

        if (this.assembly != null) {
            // The clone gets a detached copy assigned directly, so the copy's parent-footprint
            // back-reference is not set to f.
            f.assembly = this.assembly.copy();
            f.assembly.removeFromParent();
        }

        return f;
    }

    @Override
    public Footprint backUpClone() throws CloneNotSupportedException {
        Footprint f = (Footprint) super.backUpClone();
        f.setHardware(this.isHardware());
        // Hardware footprints skip the assembly backup and keep whatever super.backUpClone
        // produced.
        if (!f.isHardware() && this.assembly != null) {
            f.assembly = Thing3DBackUpCreator.createThing3DBackup(this.assembly, false);
            f.assembly.removeFromParent();
        }

        return f;

    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);

        assert o instanceof Footprint : "Trying to UnClone a Footprint from a non-Footprint.";

        // The assembly and hardware flag are restored only when the source has an assembly;
        // otherwise the current ones are kept. setAssembly re-points the back-reference to this
        // footprint.
        if (((Footprint) o).assembly != null) {
            this.setAssembly(((Footprint) o).assembly);
            this.setHardware(((Footprint) o).isHardware());
        }
    }

    @Override
    public Footprint copy() {
        // Goes through the copy constructor, so an unnamed footprint is copied without its
        // assembly.
        return new Footprint(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (!(t instanceof Footprint)) {
            return;
        }
        Footprint fp = (Footprint) t;
        this.setHardware(fp.isHardware());
        // PEM sources are excluded. For others the assembly copy is assigned without a
        // back-reference, and the attachment of each child of fp is added to this footprint.
        if (fp.assembly != null && !(fp instanceof PEM)) {
            this.assembly = fp.assembly.copy();
            for (Thing2D child : fp.getChildren()) {
                this.addAttach2D(child.getAttach2D());
            }
        }
    }

    @Override
    public void undoPlacementInFaceCorrections() {
    }

    @Override
    public void onCloneInFace() {
        // Only the assembly is established here; mated components are not placed on clone.
        this.establishAssembly();
    }

    @Override
    public void onPlacementInFace() {
        // The order matters: the base placement runs first, then the assembly is attached, and
        // only then are mated components positioned relative to it.
        super.onPlacementInFace();
        this.establishAssembly();
        this.establishMatedComponents();
    }

    public Thing3D getThing3DForMate() {
        return this.assembly;
    }

    /**
     * If this Thing2D has mated components, place them and perform the mate
     * operations.
     */
    private void establishMatedComponents() {
        // Each child footprint is placed first so that its assembly exists for the mate. An
        // existing ConcentricAndPlanarMate on the child's assembly is reused; otherwise a new one
        // is built on the named face.
        if (this.matedThings.size() > 0) {
            for (MatedComponent mc : this.matedThings) {
                String faceName = mc.getChildFaceName();
                Footprint fp = mc.getChild();
                fp.onPlacementInFace();
                ConcentricAndPlanarMate mate = null;
                Thing3D childForConnection = fp.getThing3DForMate();
                if (childForConnection.getParentConnection() instanceof ConcentricAndPlanarMate) {
                    mate = (ConcentricAndPlanarMate) childForConnection.getParentConnection();
                } else {
                    mate = new ConcentricAndPlanarMate(this.getThing3DForMate(),
                            childForConnection,
                            new PlanarConstraint(faceName),
                            this, fp);
                }

                Face f = Thing3DRetriever.findFaceByNameIn(this.getParentAssembly(), faceName);
                
                /*
                 * transform this point to global
                 * then transform to the new face
                 */
                Double xLoc = this.getAttach2D().getLocation().getX().getVal();
                // This footprint's attachment location at z = 0 is run through the mate's
                // transforms, lifted from the containing face into parent-assembly coordinates,
                // and then lowered into the target face's coordinates.
                Double yLoc = this.getAttach2D().getLocation().getY().getVal();
                Double zLoc = 0.0;
                ValuePoint3D point = new ValuePoint3D(xLoc, yLoc, zLoc, this.getParser());
                List<Transform3D> transforms = mate.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
                for (Transform3D trans : transforms) {
                    point.applyTransform(trans);
                }
                
                double[] pointInAssembly = CoordinateChangeFactory.ascend(point.getDPoint(), this.getContainingFace(), this.getParentAssembly(), 
                        Connectable.CONNECTION_TYPE.AS_IS);
                double[] newPoint = CoordinateChangeFactory.descend(pointInAssembly, this.getParentAssembly(), f, 
                        Connectable.CONNECTION_TYPE.AS_IS);
                // A child without an attachment gets a new Attachment2D on the target face's flats
                // at the computed x and y; an existing attachment is moved there instead.
                if (fp.getAttach2D() == null) {
                    new Attachment2D(f.getFlats(), fp, newPoint[0], newPoint[1], 0.0, this.getParser());
                } else {
                    fp.updateLocation(newPoint[0], newPoint[1]);
                }
                f.redraw();
            }
        }
    }

    private void establishAssembly() {
        // Only footprints that exist and own an assembly are attached; hardware assemblies are
        // attached but not prepared for rendering.
        if (this.assembly != null && this.isExist()) {
            attachAssemblyToFaceIfAble();
            if (!this.isHardware()) {
                prepareAssemblyForRendering();
            }
        }
    }

    /**
     * Assumes a non-null assembly. Listeners are checked and the assembly redrawn before the
     * first-render visitor runs; a NullPointerException there logs the error and removes this
     * footprint from its face and parent.
     */
    public void prepareAssemblyForRendering() {
        assembly.getParser().checkListeners();
        assembly.redraw();
        try {
            BeforeRenderingFirstTimeVisitor.performOn(assembly, true);
        } catch (NullPointerException ex) {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to perform on " + assembly.getName() + " ID: " + assembly.getID());
            Logger.getInstance().addEntry("error", "problem with assembly in footprint "
                    + this.getName());
            this.onRemovalFromFace();
            this.removeFromParent();
        }
    }

    private void attachAssemblyToFaceIfAble() {
        Face f = this.getContainingFace();
        if (f != null) {
            // the parent connection isn't always in the list of connections, so we need to
            // make sure it's not connecting to the faces already
            if (this.assembly.getParentConnection() == null
                    || this.assembly.getParentConnection().getParent() == null
                    || this.assembly.getParentConnection().getParent() != this.getContainingFace()) {
                // Detaching first drops any previous connection before the new attach point is
                // searched for.
                this.assembly.removeFromParent();

                List<AttachPt> apsForMate = findUnusedAttachmentPoints();
                attachAssemblyToFace(apsForMate, f);
            }
            // Reapplying the flag marks the parts of the newly attached assembly as hardware.
            if (hardware) {
                this.setHardware(true);
            }

        }
    }

    private void attachAssemblyToFace(List<AttachPt> apsForMate, Face parentFace) {
        // Exactly one candidate point is required. With several, they are only logged and nothing
        // is attached; with none, nothing happens.
        if (apsForMate.size() > 1) {
            Logger.getInstance().addEntry("minor", "Unable to determine which point to attach to because multiples exist");
            StringBuilder sb = new StringBuilder();
            sb.append("== THE FOLLOWING ATTACH PTS WERE FOUND: ==");
            sb.append(Constants.eol);
            for (AttachPt ap : apsForMate) {
                sb.append("- ");
                sb.append(ap.toString());
                sb.append(Constants.eol);
            }
            Logger.getInstance().addEntry("minor", sb.toString());
        } else if (!apsForMate.isEmpty()) {
            FootPt fp = new FootPt(this);
            // The RelativePlace joins the new FootPt to the single attach point, with the values
            // 0.0 and 1.0 bound to this footprint's parser.
            parentFace.addAttachPt(fp);
            // assembly to foot relative place
            new RelativePlace(fp, apsForMate.get(0), parentFace, this.assembly,
                    new Value(Double.valueOf(0.0), this.getParser()), new Value(Double.valueOf(1.0), this.getParser()));
        }
    }

    private List<AttachPt> findUnusedAttachmentPoints() {
        List<AttachPt> apsForMate = new ArrayList<AttachPt>();
        List<Part> parts = Class3DCollector.getThing3DsByClassIn(this.assembly, Part.class);
        // When the collector finds no parts, every unconnected attach point on the assembly's
        // direct 3D children is a candidate.
        if (parts.isEmpty()) {
            for (Thing3D t3d : this.assembly.get3DChildren()) {
                for (AttachPt ap : t3d.getAttachPts()) {
                    if (ap.getConnection() == null) {
                        apsForMate.add(ap);
                    }
                }
            }

        } else {
            // only look for solid mate points on the parts
            for (Part part : parts) {
                for (AttachPt ap : AttachPtCollector.getAttachPtsInThing3D(part)) {
                    if (ap.getConnection() == null) {
                        if (ap instanceof SolidMatePt) {
                            apsForMate.add(ap);
                        }
                    }
                }
            }
        }
        return apsForMate;
    }

    @Override
    public void onRemovalFromFace() {
        super.onRemovalFromFace();
        if (this.assembly != null) {
            Face f = this.getContainingFace();
            if (f != null) {
                FootPt fp = null;
                // Looks for the RelativePlace in which the assembly is not the parent and whose
                // child point is a FootPt; if several match, the last one found wins, and fp stays
                // null if none do.
                for (Connectable c : this.assembly.getConnections()) {
                    if (c instanceof RelativePlace) {
                        if (c.isParent(this.assembly) == false) {
                            RelativePlace relativePlace = (RelativePlace) c;
                            if (relativePlace.getChildPt() instanceof FootPt) {
                                fp = (FootPt) relativePlace.getChildPt();
                            }
                        }
                    }
                }
                // The connection is removed before its attach point is.
                f.removeChildConnectionToThing3D(this.assembly);
                f.removeAttachPt(fp);
            }
        }
    }

    public boolean isHardware() {
        return hardware;
    }

    public void setHardware(boolean isHardware) {
        // The field is set even without an assembly, so establishAssembly can reapply it to parts
        // later.
        hardware = isHardware;
        if (this.assembly != null) {
            List<Part> parts = Class3DCollector.getThing3DsByClassIn(this.assembly, Part.class);
            for (Part part : parts) {
                part.setHardware(isHardware);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Placeholders are never empty; any other footprint is empty exactly when it has no
        // assembly.
        return (!this.isPlaceholder() && this.assembly == null);
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
        if(this.assembly != null) {
            // The comparison uses getParser() as it stands after super.setParser. An assembly on
            // that same parser is deep-set with the new parser; otherwise its parser is added as a
            // child of the new one.
            if (this.assembly.getParser() == this.getParser()) {
                this.assembly.setParser(parser, deepSet);
            } else {
                parser.addChild(this.assembly.getParser());
            }
        }
    }

    @Override
    public void setColor(String color) throws InvalidFinishException {
        // If super.setColor throws InvalidFinishException, the assembly's color is not changed.
        super.setColor(color);
        if (this.assembly != null) {
            this.assembly.setColor(color);
        }
    }

    @Override
    public String getDescriptiveLabel() {
        return "footprint";
    }

    public boolean needsFlipInTransforms() {
        return isOnBottom();
    }

    public final void setAssembly(Assembly assembly) {
        // The old assembly is released before the new one is linked, so at most one assembly
        // points back to this footprint. onSetAssembly runs only for a non-null assembly.
        if (this.assembly != null) {
            this.assembly.setParentFootprint(null);
        }
        this.assembly = assembly;
        if (this.assembly != null) {
            this.assembly.setParentFootprint(this);
            onSetAssembly();
        }
    }

    /**
     * An empty hook that runs after setAssembly links a non-null assembly.
     */
    public void onSetAssembly() {
    }

    /**
     * Unlike setAssembly(null), this does not call onSetAssembly either way.
     */
    public final void clearAssembly() {
        if (this.assembly != null) {
            this.assembly.setParentFootprint(null);
            this.assembly = null;
        }
    }

    private void updateTemplate() {
        // The template flag is pushed onto the assembly and onto every collected Part.
        if (assembly != null) {
            assembly.setTemplate(this.isTemplate());
            List<Part> parts = Class3DCollector.getThing3DsByClassIn(assembly, Part.class);

            for (Part part : parts) {
                part.setTemplate(this.isTemplate());
            }
        }
    }

    @Override
    public void setTemplate(boolean template) {
        // The field is written directly and then propagated to the assembly and its parts.
        this.template = template;
        updateTemplate();
    }

    // GETTERS AND SETTERS
    public Assembly getAssembly() {
        return assembly;
    }

    public Part getPart() {
        // The base part of the current assembly, as resolved by ThingInterrogator.
        return ThingInterrogator.getBasePart(this.assembly);
    }

    /**
     * A footprint has no drag-and-drop items.
     */
    public List<String> getDndItems() {
        // A new empty list is returned on every call.
        return new ArrayList<String>();
    }

    public static boolean isFootprintAuto(double fileVersion, boolean verified) {
        // For example, version 7.5 unverified gives true, while version 7.6 or any verified file
        // gives false.
        return fileVersion < 7.6 && !verified;
    }

    /**
     * boolean to denote if this footprint is owned by another thing2D in a mated
     * component
     * @return true if this footprint belongs to a mated component
     */
    public boolean isOnMatedComponent() {
        return onMatedComponent;
    }

    /**
     * set if this footprint is owned by another thing2D in a mated component
     * @param onMatedComponent whether this footprint belongs to a mated component
     */
    public void setOnMatedComponent(boolean onMatedComponent) {
        this.onMatedComponent = onMatedComponent;
    }

    
}
