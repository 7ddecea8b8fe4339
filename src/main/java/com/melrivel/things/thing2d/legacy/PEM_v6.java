/*
 * Legacy PEM fastener part. Its 2D outline is three circles derived from Diam and minDist, and its
 * 3D body is pem3D, which the constructors build as a Cylinder_v6. A PEM is created by
 * importFromOurPEMsDatabase, which normalises millimetre strings, or read from XML by
 * importVany/importV2, which either resolves a partNum through the PartsManager singleton or
 * parses inline dimensions. exportPD writes the matching forms back. Unresolved entries with a
 * null name are filled in by replaceItemsIdentifiedByPartnumber, and draw2D draws a circle whose
 * marking depends on the board side being shown.
 */
package com.melrivel.things.thing2d.legacy;

import java.util.Set;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.things.legacy.Cylinder_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Color;
import java.awt.Graphics2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A PEM whose name is null holds only a part number; its geometry, pem3D and paths stay unset
 * until it is resolved from the parts library.
 */
public class PEM_v6 extends Thing2D_v6{

    /**
     * Public and assigned directly. The copy constructor, exportPD and getLength cast it to
     * Cylinder_v6. It is null in unresolved entries.
     */
    public Face_v6 pem3D;
    /**
     * Diam is a full diameter and is halved wherever a radius is needed. minDist is used directly
     * as the exclusion circle's radius. Both are null in unresolved entries.
     */
    private Value Diam, minDist;

    public Value getDiam() {
        return Diam;
    }

    /**
     * Only the field is replaced; the circles made by generatePaths keep their old size.
     */
    public void setDiam(Value Diam) {
        this.Diam = Diam;
    }

    public Value getMinDist() {
        return minDist;
    }

    public void setMinDist(Value minDist) {
        this.minDist = minDist;
    }



    @Override
    public int getNumSilkscreenSides() {
        return 0;
    }

    /**
     * Forwards the colour to pem3D, which must be set; the part-number-only constructor leaves it
     * null.
     */
    @Override
    public void setColor(String color) throws InvalidColorException {
        super.setColor(color);
        pem3D.setColor(color);
    } 

    /**
     * Creates an unresolved entry holding only the part number; replaceItemsIdentifiedByPartnumber
     * fills in the rest later.
     */
    public PEM_v6(String partNumber) {
        this.partNum = partNumber;
        this.name = null;
    }

    /**
     * An unresolved source yields an unresolved copy. Otherwise the cylinder, Diam and minDist are
     * copied so the two PEMs do not share them.
     */
    public PEM_v6(PEM_v6 p) {
        if(p.name==null) {
            partNum = p.partNum;
            name = null;
        } else {
            name = p.name;
            // The source's parser object is passed on, not a new parser.
            setParser(p.getParser());
            partNum = p.partNum;
            manufacturer = p.manufacturer;
            description = p.description;

            // The cast requires the source's pem3D to be a cylinder.
            pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);
            Diam = new Value(p.getDiam());
            minDist = new Value(p.minDist);
            verified = p.verified;
            // Paths are rebuilt from the copied values rather than taken from the source.
            generatePaths();
        }
        // Template, existence and bottom-side flags are copied in both branches.
        setTemplate(p.isTemplate());
        setExist(p.getExist());
        this.setOnBottom(p.isOnBottom());
    }

    /**
     * Adds three circles: an exclusion circle of radius minDist, and a cutout and a PEM circle of
     * radius Diam/2 (for example, Diam 0.25 gives radius 0.125).
     */
    private void generatePaths(){
        Value r = Diam;
        r = r.divide(2.0d);
        // Unlike the other two circles, the exclusion circle takes minDist as its radius unhalved.
        addPath(new Circle_v6(minDist, PathObject_v6.PATH_TYPE.EXCLUSION));
        addPath(new Circle_v6(r, PathObject_v6.PATH_TYPE.CUTOUT));
        addPath(new Circle_v6(r, PathObject_v6.PATH_TYPE.PEM));
    }

    /**
     * All five dimension strings must be non-null, or a BadFormulaException is thrown before
     * anything is built.
     */
    public static PEM_v6 importFromOurPEMsDatabase(String name, String Height, String Diam, String HoleDiam, boolean blindHole, String MinDist, Parser parser, boolean metric, String partNum, String manufacturer, String description) throws BadFormulaException {
        if (name == null || Height == null || Diam == null || HoleDiam == null || MinDist == null) {
            // String.format prints each missing argument as "null", so the message shows which of
            // the five inputs were absent.
            throw new BadFormulaException(String.format("Bad PEM: %s length: %s diam: %s hole: %s minDist: %s ", name, Height, Diam, HoleDiam, MinDist));
        }
        // A value with an "mm" unit keeps only the text before its first 'm', trimmed, so "3.5 mm"
        // becomes "3.5".
        if (Diam.contains("mm")) {
            Diam = Diam.substring(0, Diam.indexOf("m")).trim();
        }
        if (HoleDiam.contains("mm")) {
            HoleDiam = HoleDiam.substring(0, HoleDiam.indexOf("m")).trim();
        }
        if (Height.contains("mm")) {
            Height = Height.substring(0, Height.indexOf("m")).trim();
        }

        if (MinDist.contains("mm")) {
            MinDist = MinDist.substring(0, MinDist.indexOf("m")).trim();
        }

        // Metric values get "/25.4" appended so the parser turns millimetres into inches; "3.5"
        // becomes "3.5/25.4", about 0.138.
        if (metric) {
            Diam += "/25.4";
            HoleDiam += "/25.4";
            Height += "/25.4";
            MinDist += "/25.4";
        }

        // The formula constructor may throw BadFormulaException for bad dimension text. Part
        // number and description are set only afterwards, because that constructor does not take
        // them.
        PEM_v6 p = new PEM_v6(name, Height, Diam, HoleDiam, blindHole, MinDist, parser);
        p.partNum = partNum;
        p.manufacturer = "";
        p.description = description;
        // Entries built from this database are marked verified, so exportPD may write them by part
        // number alone.
        p.verified = true;
        return p;
    }


    /**
     * Diam and MinDist are parsed as formulas; a bad formula throws BadFormulaException. partNum
     * is not set here.
     */
    public PEM_v6(String name, String Height, String Diam, String HoleDiam, boolean blindHole, String MinDist, Parser parser) throws BadFormulaException {
        // Height and HoleDiam go only to the cylinder; this object keeps only Diam and MinDist as
        // Values.
        this.name = name;
        this.pem3D = new Cylinder_v6(name, Height, Diam, HoleDiam, blindHole, parser);
        this.Diam = new Value(Diam, parser);
        this.minDist = new Value(MinDist, parser);
        // Runs last because it reads both Diam and minDist.
        generatePaths();
    }


    @Override
    public PEM upgradeFromV6() {
        return new PEM(this);
    }

    @Override
    public PEM_v6 copy() {
        // Goes through the copy constructor, so copying an unresolved entry gives another
        // unresolved entry.
        return new PEM_v6(this);
    }

    /**
     * Accepts only elements named PEM, in any case. Version "1" is rejected. Any other version,
     * including a missing one, is read as V2. Other element names return null.
     */
    public static PEM_v6 importVany(Thing2D_v6 parent, Element assem, Parser p) {
        if (assem.getNodeName().equalsIgnoreCase("PEM")) {
            if(assem.getAttribute("version").equals("1")){
                System.out.println("Error!  no such thing as version 1 PEM!");
                return null;
            }else{
                return PEM_v6.importV2(parent, assem, p);
            }
        } else {
            return null;
        }
    }

    /**
     * A partNum attribute means the PEM is taken from the parts library. If that part number does
     * not resolve to a PEM, an unresolved entry is kept. Otherwise the PEM is built from inline
     * attributes.
     */
    public static PEM_v6 importV2(Thing2D_v6 parent, Element doc, Parser p) {
        PEM_v6 newPem = null;
        if (doc.hasAttribute("partNum")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;
            m = pm.getItemByPartNum(doc.getAttribute("partNum"));
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getItemCopy();
                if (t instanceof PEM_v6) {
                    newPem = (PEM_v6) t;
                }
            }
            // The placeholder has no name, so exportPD writes it back as partNum alone.
            if (newPem == null) {
                newPem = new PEM_v6(doc.getAttribute("partNum"));
            }
        } else {
            // Missing DOM attributes come back as empty strings, not null.
            String Height = doc.getAttribute("Height");
            String Diam = doc.getAttribute("Diameter");
            String HoleDiam = doc.getAttribute("HoleDiameter");
            String name = doc.getAttribute("name");
            String MinDist = doc.getAttribute("MinDist");
            // Only "true", in any case, marks a blind hole; a missing attribute means false.
            boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

            NodeList nodes = doc.getChildNodes();
            Node n = null;
            Element descNode = null;
            Element manNode = null;
            Element pnNode = null;

            try {
                // Missing dimension attributes reach the constructor as empty text. If it throws,
                // the import stops and returns null without attaching anything.
                newPem = new PEM_v6(name, Height, Diam, HoleDiam, blindHole, MinDist, p);
            } catch (BadFormulaException ex) {
                System.out.println("Failed to import pem");
                return null;
            }
            // If several child elements share a name, the last one wins.
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("description")) {
                    descNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                    manNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                    pnNode = (Element) n;
                }
            }
            if (descNode != null) {
                Thing_v6.importDescriptionV2(newPem, descNode);
            }
            if (pnNode != null) {
                Thing_v6.importPartNumV2(newPem, pnNode);
            }
            if (manNode != null) {
                Thing_v6.importManufacturerV2(newPem, manNode);
            }
            // Only inline PEMs read the verified flag from doc. Library copies keep whatever
            // getItemCopy gave them.
            newPem.importVerified(doc);
        }
        // An attachment is made only when there is a parent and both OriginX and OriginY are
        // present. A blank rotation counts as 0.
        if (parent != null) {
            Attachment2D_v6 h = null;
            if (doc.hasAttribute("OriginX") && doc.hasAttribute("OriginY")) {
                String rot = doc.getAttribute("rotation");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                try {
                    // The attachment2D constructor registers itself with the parent, so h is not
                    // needed afterwards. If it fails, the PEM is still returned, just unattached.
                    h = new Attachment2D_v6(parent, newPem, doc.getAttribute("OriginX"), doc.getAttribute("OriginY"), rot, p);
                } catch (BadFormulaException ex) {
                    System.out.println("failed to import attachment to pem: " + newPem.name);
                }
            }
        }
        // onBottom is set on every path, including library copies and placeholders, replacing any
        // value the copy carried.
        if (doc.hasAttribute("onBottom")) {
            newPem.setOnBottom(doc.getAttribute("onBottom").equalsIgnoreCase("true"));
        } else {
            // A PEM with no onBottom attribute goes on the bottom.
            newPem.setOnBottom(true);
        }
        Thing_v6.importIsTemplate(newPem, doc);
        try {
            newPem.importExists(doc);
        } catch (BadFormulaException ex) {
            // A bad existence formula is logged, and the import goes on.
            Logger.getInstance().addEntry("debug", "PEM", "importV2", "Pem had bad existence flag");
        }
        return newPem;
    }
    
    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {
        Element e = doc.createElement("PEM");
        exportIsTemplate(e);
        exportExists(e);
        e.setAttribute("onBottom", Boolean.toString(isOnBottom()));
        // Shorthand writes only partNum. This is used for unresolved entries, or when shorthand is
        // asked for and the PEM is verified with a non-empty part number. importV2 then looks the
        // part up again.
        if (name == null
                || (UseShorthand && verified && this.partNum != null && !this.partNum.isEmpty())) {
            e.setAttribute("partNum", this.partNum);
        } else {
            e.setAttribute("name", this.name);
            // Dimensions are written only when pem3D is a cylinder.
            if (Cylinder_v6.class.isInstance(this.pem3D)) {
                Cylinder_v6 c = (Cylinder_v6) this.pem3D;
                e.setAttribute("Height", c.Height.exportPD());
                e.setAttribute("HoleDiameter", c.HoleDiam.exportPD());
                // Diameter and MinDist come from this object's Values, while Height, HoleDiameter
                // and blindHole come from the cylinder. These are the attributes the inline branch
                // of importV2 reads.
                e.setAttribute("Diameter", this.Diam.exportPD());
                e.setAttribute("MinDist", this.minDist.exportPD());
                e.setAttribute("blindHole", Boolean.toString(c.blindHole));
            }
            // Writing verified lets a re-import restore the flag, which the shorthand choice above
            // depends on.
            exportVerified(e);
            e.setAttribute("version", Constants.CutoutFileVersionStr);
            exportDescriptionPD(doc, e);
            exportPartNumPD(doc, e);
            exportManufacturerPD(doc, e);

            // The parser is written only when there is no parent or it is a different object from
            // the parent's parser.
            if (getParser() != null) {
                if (getParent() == null || getParser() != getParent().getParser()) {
                    exportParserPD(getParser(), doc, e);
                }
            }
        }

        // Rotation is always written, as "0" when there is no attachment. The origin is written
        // only with an attachment, matching the two origin attributes importV2 requires.
        if (this.getAttach2D() != null) {
            e.setAttribute("rotation", getAttach2D().getRotCCW().exportPD());
            e.setAttribute("OriginX", this.getAttach2D().getLocation().getX().exportPD());
            e.setAttribute("OriginY", this.getAttach2D().getLocation().getY().exportPD());
        } else {
            e.setAttribute("rotation", "0");
        }
        parentN.appendChild(e);
    }

    @Override
    public void draw2D(Graphics2D g, Drawable2D drawCan) {

        // A null isShowingBottom means both sides are shown, so the PEM counts as on this side.
        boolean OnThisSide = drawCan.isShowingBottom() == null || this.isOnBottom() == drawCan.isShowingBottom().booleanValue();
        Color oldC = g.getColor();
        // Everything is drawn around (0,0) of g's current transform. If toCanvas maps a 0.125
        // radius to 30, the oval is 60 pixels across.
        int r = drawCan.toCanvas(this.Diam.getVal() / 2.0d);
        g.setColor(Color.BLACK);
        g.drawOval(-r, -r, 2 * r, 2 * r);
        // On this side a crosshair is drawn. On the far side a dot of one third the radius is
        // drawn; radius 30 gives a 20-pixel dot centred on the origin.
        if (OnThisSide) {
            g.drawLine(-r, 0, r, 0);
            g.drawLine(0, -r, 0, r);
        } else {
            g.fillOval(-r / 3, -r / 3, 2 * r / 3, 2 * r / 3);
        }
        // Restores the caller's colour.
        g.setColor(oldC);
    }

    @Override
    public void redrawAll() {
        // pem3D is null in unresolved entries, so it is redrawn only when it is present.
        super.redrawAll();
        if (pem3D != null) {
            pem3D.redraw();
        }
    }

    @Override
    public int getNumCutouts(boolean All) {
        // Templates count as no cutouts unless All is requested.
        if(!All && isTemplate()){
            return 0;
        }
        // A non-template PEM, or any PEM when All is set, counts as exactly one cutout.
        return 1;
    }
        /**
         * Resolves an unresolved entry from the library, copying the same fields as the copy
         * constructor. If the lookup fails or is not a PEM, the entry stays unresolved. Children
         * are always visited.
         */
        @Override
    public void replaceItemsIdentifiedByPartnumber() {
        if(name==null){
                // Field values are copied into this object rather than replacing it, so references
                // to the unresolved entry stay valid.
                FileTreeNode m = PartsManager.Instance().getItemByPartNum(partNum);
            if(m != null && m instanceof FileTreeItem){
                Thing_v6 item = ((FileTreeItem)m).getItemCopy();
                if(item instanceof PEM_v6){
                    PEM_v6 p = (PEM_v6)item;
                    name = p.name;
                    setParser(p.getParser());
                    partNum = p.partNum;
                    manufacturer = p.manufacturer;
                    description = p.description;

                    pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);
                    Diam = new Value(p.getDiam());
                    minDist = new Value(p.minDist);
                    verified = p.verified;
                    // Runs after Diam and minDist are assigned, because it builds the circles from
                    // them.
                    generatePaths();
                }
            }
        }
        for(Thing2D_v6 child : this.getChildren()){
            child.replaceItemsIdentifiedByPartnumber();
        }
    }

    /**
     * The hole cut for the PEM, which old files keep as its diameter.
     */
    public Value getCutoutDiam() {
        return Diam;
    }

    /**
     * The formula of the PEM body's height.
     */
    public String getLength() {
        // Requires pem3D to be a Cylinder_v6, and returns the text of its Height value.
        return ((Cylinder_v6) pem3D).Height.getValStr();
    }

    /**
     * Old PEM records name no thread.
     */
    public String getThread() {
        return "";
    }

    /**
     * Old PEM records list no materials; null means not known.
     */
    public Set<String> getMaterialCompat() {
        return null;
    }

    /**
     * Old PEM records set no minimum sheet thickness, so it is 0.
     */
    public Value getMinThickness() {
        // A new Value is built on every call, using the current parser.
        return new Value(0.0, getParser());
    }
}
