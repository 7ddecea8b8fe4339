/*
 * Models a legacy (v6) assembly whose children hang off child connections and may be faces or
 * further assemblies. Most queries (parts, PEM and hardware counts, silkscreen colours, extents,
 * attach points) walk that tree depth first, and subtrees under an assembly whose isExist is false
 * are skipped. PD XML is read by importVany, importV2 and importParser and written by exportPD,
 * which emits the tag "3D" and version "2" that those readers check. Each assembly owns a Parser
 * and a MetalInfo bound to it, so the parser must be set before the metal. Drawing compiles an
 * OpenGL display list placed by the parent connection's transform.
 */
package com.melrivel.things.legacy;

import com.melrivel.space.CoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.viewer.painter.Painter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.media.opengl.GL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Assembly_v6 extends Thing3D_v6 {

    // ************************* metallics ****************************** 

    private MetalInfo metal;

    @Override
    public MetalInfo getMetal() {
        return metal;
    }

    /**
     * m must not be null. The metal is handed this assembly's current parser, so call setParser
     * first; the constructors and importers keep that order.
     */
    public void setMetal(MetalInfo m) {
        metal = m;
        metal.setParser(getParser());
    }

    /**
     * Returns every existing assembly in the tree that has at least one face as a direct child,
     * including this one.
     */
    public Set<Assembly_v6> getParts() {
        Set<Assembly_v6> parts = new HashSet<Assembly_v6>();
        addSubAssemblyParts(parts);
        return parts;
    }

    /**
     * The whole subtree is skipped when this assembly does not exist. Child assemblies are
     * searched recursively, and null children are ignored.
     */
    private void addSubAssemblyParts(Set<Assembly_v6> partList) {
        if (isExist()) {
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() != null) {
                    if (c.getChild() instanceof Face_v6) {
                        // This runs once per face child, but adding the same object to the set
                        // again has no effect, so each assembly appears at most once.
                        partList.add(this);
                    } else if (c.getChild() instanceof Assembly_v6) {
                        ((Assembly_v6) c.getChild()).addSubAssemblyParts(partList);
                    }
                }
            }
        }
    }

    /**
     * Returns a map from PEM name to count. Faces add their own entries to one shared map, and
     * child assemblies are searched recursively.
     */
    public Map<String, Integer> getPEMs() {
        HashMap<String, Integer> pemList = new HashMap<String, Integer>();
        addPEMs(pemList);
        return pemList;
    }

    /**
     * Follows the same walk as addSubAssemblyParts: it skips non-existing assemblies and null
     * children and passes the shared collection down.
     */
    private void addPEMs(Map<String, Integer> pemList) {
        if (isExist()) {
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() != null) {
                    if (c.getChild() instanceof Face_v6) {
                        ((Face_v6) c.getChild()).addPEMs(pemList);
                    } else if (c.getChild() instanceof Assembly_v6) {
                        ((Assembly_v6) c.getChild()).addPEMs(pemList);
                    }                   
                }
            }
        }
    }

    /**
     * Faces contribute their colour strings to one shared set, so each colour appears only once
     * however many faces use it.
     */
    public Set<String> getUniqueSilkscreenColors() {
        Set<String> colorStrings = new HashSet<String>();
        addColorStrings(colorStrings);
        return colorStrings;
    }

    private void addColorStrings(Collection<String> colorStrings) {
        if (isExist()) {
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() != null) {
                    if (c.getChild() instanceof Face_v6) {
                        ((Face_v6) c.getChild()).addColorStrings(colorStrings);
                    } else if (c.getChild() instanceof Assembly_v6) {
                        ((Assembly_v6) c.getChild()).addColorStrings(colorStrings);
                    }
                }
            }
        }
    }

    /**
     * Works like getPEMs, but the shared map receives the faces' hardware entries.
     */
    public Map<String, Integer> getHardwares() {
        HashMap<String, Integer> hardwareList = new HashMap<String, Integer>();
        addHardwares(hardwareList);
        return hardwareList;
    }

    private void addHardwares(Map<String, Integer> hardwareList) {
        if (isExist()) {
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() != null) {
                    if (c.getChild() instanceof Face_v6) {
                        ((Face_v6) c.getChild()).addHardwares(hardwareList);
                    } else if (c.getChild() instanceof Assembly_v6) {
                        ((Assembly_v6) c.getChild()).addHardwares(hardwareList);
                    }
                }
            }
        }
    }

    /**
     * Returns the extents of the existing face and assembly children, measured with the whole tree
     * flattened. Returns null when this assembly does not exist.
     */
    public double[] getExtents() {
        if (isExist()) {
            // This flattens this assembly and every child recursively before the children add
            // their extents. If addExtents throws, unflatten is skipped and the tree stays
            // flattened.
            flatten(); // CAREFUL
            // Because the bounds start at zero, the result always includes 0 on both axes. For
            // example, a single child spanning x from 2 to 5 yields x1 = 0 and x2 = 5.
            double[] extents = {0, 0, 0, 0}; // x1, x2, z1, z2
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() != null) {
                    if (c.getChild() instanceof Face_v6 || c.getChild() instanceof Assembly_v6) {
                        c.getChild().addExtents(extents, this);
                    }
                }
            }
            // Undoes the flatten above so that the stored translations and rotations are back in
            // effect when the method returns.
            unflatten(); // CAREFUL
            return extents;
        } else {
            return null;
        }
    }

    /**
     * Unlike the collectors, this count ignores isExist and does not descend into sub-assemblies,
     * so it sums the bends of direct face children only.
     */
    @Override
    public int getNumBends() {
        int numBends = 0;
        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() instanceof Face_v6) {
                numBends += c.getChild().getNumBends();
            }
        }
        return numBends;
    }

    /**
     * The parser is created before setMetal so that the new MetalInfo is bound to it.
     */
    public Assembly_v6() {
        super();
        name = "Un-named Assembly";
        setParser(new Parser());
        setMetal(new MetalInfo());
    }

    public Assembly_v6(String name) {
        super();
        this.name = name;
        setParser(new Parser());
        setMetal(new MetalInfo());
    }

    /**
     * The copy receives the source's MetalInfo object itself, and setMetal rebinds that metal to
     * the parser the copy holds after super(a).
     */
    public Assembly_v6(Assembly_v6 a) {
        super(a);
        setMetal(a.getMetal());
    }    

    /**
     * Dispatches on the version attribute. Only "2" is understood; any other value, or a missing
     * attribute (which DOM reads as an empty string), returns null.
     */
    public static Assembly_v6 importVany(Thing_v6 parent, Element assem, Parser parentParser, boolean summary) {

        String pdFormatVersion;
        Assembly_v6 main = null;

        pdFormatVersion = assem.getAttribute("version");

        // unknown PD file format versions yield null
        if (pdFormatVersion.equals("2")) {
            main = Assembly_v6.importV2(parent, assem, parentParser, summary); // v2
        }

        return main;
    }

    // ------------------------- importParser ---------------------------------    

    public static Assembly_v6 importParser(Element assem) {

        // Reads only the header of an assembly (name, template flag, parameters, description, part
        // number, manufacturer, metal and IDs). Components, attach points and connections are
        // ignored.
        NodeList nodes = assem.getChildNodes();
        Node n = null;                      // temp node
        Element paramsNode = null;          // pointer to params node
        Element descNode = null;            // pointer to description node
        Element manNode = null;             // pointer to manufacturer node        
        Element pnNode = null;              // pointer to partnumber node        
        Element idNode = null;              // pointer to id node
        Element dIdNode = null;		    //pointer to designid node
        Element metalNode = null;           // pointer to metalinfo node
        Assembly_v6 main = null;
        Parser parser;

        // Both tests ignore case. Any other element, or one without tag 3D, yields null.
        if (assem.getNodeName().equalsIgnoreCase("Assembly") && assem.getAttribute("tag").equalsIgnoreCase("3D")) {

            String name = assem.getAttribute("name");
            main = new Assembly_v6(name);

            Thing_v6.importIsTemplate(main, assem);

            // Only a case-insensitive "true" marks a template; an absent attribute reads as "" and
            // gives false.
            if (assem.getAttribute("template").equalsIgnoreCase("true")) {
                main.setTemplate(true);
            } else {
                main.setTemplate(false);
            }

            // If a child name occurs more than once, the later element replaces the earlier one,
            // so the last occurrence is used.
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("parameters")) {
                    paramsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("description")) {
                    descNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                    manNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                    pnNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("DesignID")) {
                    dIdNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("ID")) {
                    idNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("MetalInfo")) {
                    metalNode = (Element) n;
                }
            }

            if (paramsNode != null) {
                // A null parent parser is passed here, unlike in importV2, which chains to the
                // parent's parser.
                parser = Parser.importV2(paramsNode, null);
            } else {
                parser = new Parser();
            }

            main.setParser(parser);

            if (descNode != null) {
                Thing_v6.importDescriptionV2(main, descNode);
            }

            if (pnNode != null) {
                Thing_v6.importPartNumV2(main, pnNode);
            }

            if (manNode != null) {
                Thing_v6.importManufacturerV2(main, manNode);
            }

            // The metal's formulas are parsed with the assembly's own parser, which is why the
            // parser is set first. A BadFormulaException is logged to stdout and replaced by a
            // default MetalInfo.
            if (metalNode != null) {
                try {
                    main.setMetal(MetalInfo.importV2(metalNode, parser));
                } catch (BadFormulaException ex) {
                    System.out.println("Bad Metal Info in assembly " + main.name);
                    main.setMetal(new MetalInfo());
                }
            } else {
                main.setMetal(new MetalInfo());
            }

            if (idNode != null) {
                Thing_v6.importIDV2(main, idNode);
            }

            // This runs after importIDV2, so a template always ends up with a fresh random ID in
            // place of any ID stored in the file.
            if (main.isTemplate()) {
                main.setID(UUID.randomUUID().toString());  //generate unique ID outside of the DB
            }

            if (dIdNode != null) {
                Thing_v6.importDIDV2(main, dIdNode);
            }
        }
        return main;
    }

    // ------------------------- importV2 ---------------------------------        

    public static Assembly_v6 importV2(Thing_v6 parent, Element assem, Parser parentParser, boolean summary) {

        // Reads a full assembly. Unlike importParser it does not check the tag attribute, and it
        // chains the parameters to parentParser.
        NodeList nodes = assem.getChildNodes();         // List of current <..> nodes        
        Node n = null;                  // temp node
        Element paramsNode = null;      // pointer to params node
        Element compsNode = null;       // pointer to comps node                
        Element descNode = null;            // pointer to description node
        Element manNode = null;             // pointer to manufacturer node        
        Element pnNode = null;              // pointer to partnumber node
        Element conNode = null;         // pointer to connections node
        Element apNode = null;          // pointer to attach points node
        Element idNode = null;          // pointer to id node
        Element dIdNode = null;		//pointer to designid node        
        Element metalNode = null;       // pointer to metalinfo node
        Assembly_v6 main = null;
        Parser parser;

        if (assem.getNodeName().equalsIgnoreCase("Assembly")) {

            String name = assem.getAttribute("name");
            main = new Assembly_v6(name);

            Thing_v6.importIsTemplate(main, assem);

            if (assem.getAttribute("template").equalsIgnoreCase("true")) {
                main.setTemplate(true);
            } else {
                main.setTemplate(false);
            }

            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("parameters")) {
                    paramsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("components")) {
                    compsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("description")) {
                    descNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                    manNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                    pnNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("connections")) {
                    conNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    apNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("DesignID")) {
                    dIdNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("ID")) {
                    idNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("MetalInfo")) {
                    metalNode = (Element) n;
                }
            }

            if (paramsNode != null) {
                // Without a parameters element the assembly gets a new Parser of its own,
                // unconnected to parentParser.
                parser = Parser.importV2(paramsNode, parentParser);
            } else {
                parser = new Parser();
            }

            main.setParser(parser);

            if (descNode != null) {
                Thing_v6.importDescriptionV2(main, descNode);
            }

            if (pnNode != null) {
                Thing_v6.importPartNumV2(main, pnNode);
            }

            if (manNode != null) {
                Thing_v6.importManufacturerV2(main, manNode);
            }

            if (metalNode != null) {
                try {
                    main.setMetal(MetalInfo.importV2(metalNode, parser));
                } catch (BadFormulaException ex) {
                    System.out.println("Bad Metal Info in assembly " + main.name);
                    main.setMetal(new MetalInfo());
                }
            } else {
                main.setMetal(new MetalInfo());
            }

            // With summary set, the import stops at the header data, leaving out components,
            // attach points and connections. In full mode they are imported in that order, and
            // connections also receive the parent.
            if (!summary) {
                if (compsNode != null) {
                    Thing_v6.importComponentsV2(main, compsNode, parser, main.getMetal());
                }
                if (apNode != null) {
                    Thing_v6.importAttachPtsV2(main, apNode, parser);
                }
                if (conNode != null) {
                    Thing_v6.importConnectionsV2(parent, main, conNode, parser);
                }
            }

            if (idNode != null) {
                Thing_v6.importIDV2(main, idNode);
            }

            // As in importParser, a template's imported ID is replaced by a random UUID.
            if (main.isTemplate()) {
                main.setID(UUID.randomUUID().toString());  //generate unique ID outside of the DB
            }

            if (dIdNode != null) {
                Thing_v6.importDIDV2(main, dIdNode);
            }
        }
        return main;
    }

    // ------------------------- export ----------------------------------

    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {    // writes this thing to a document passed in in node parentN

        // The attributes written here match the readers: importVany requires version "2" and
        // importParser requires tag "3D".
        Element e = doc.createElement("Assembly");

        e.setAttribute("name", name);
        e.setAttribute("tag", "3D");		// IMPORTANT: "tag" is how the importer knows which class to call
        e.setAttribute("verified", Boolean.toString(verified));
        e.setAttribute("version", "2");

        exportIsTemplate(e);
        // The template attribute is written only when true; on import its absence reads as false.
        if (isTemplate()) {
            e.setAttribute("template", Boolean.toString(true));
        }

        // export non-collection info for this Thing   
        exportDescriptionPD(doc, e);
        exportPartNumPD(doc, e);
        exportManufacturerPD(doc, e);

        // Shorthand output leaves out the ID element, so importing it keeps whatever ID the
        // constructor set.
        if (!UseShorthand) {
            exportIDPD(doc, e);
        }

        exportDIDPD(doc, e);

        exportMetalPD(getMetal(), doc, e);

        // Parameters are written only when this assembly's parser is a different object from its
        // parent's; a root assembly with a parser always writes them.
        if (getParser() != null && (getParent() == null || getParser() != getParent().getParser())) {
            exportParserPD(getParser(), doc, e);
        }

        // Each child writer adds its elements to e before e is attached to parentN.
        exportConnectionsPD(doc, e);
        exportComponentsPD(doc, e);
        exportAttachPtsPD(doc, e);

        parentN.appendChild(e);     //exportPD the "Assembly" node, exportPD the children, then connect it to the parent.
    }

    /**
     * An assembly has no polygons of its own, so this always returns an empty list whatever metal
     * is given.
     */
    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {

        return new ArrayList<Polygon>();
    }

    // ---------------------- extract a list of all things -----------------------

    public List<Thing_v6> getThings() {
        // Lists only the direct non-null children, whether or not they exist, and does not descend
        // into sub-assemblies.
        ArrayList<Thing_v6> things = new ArrayList<Thing_v6>();

        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() != null) {
                things.add(c.getChild());
            }
        }

        return things;
    }

    // ---------------------- flatten and unflatten sets -----------------------

    /**
     * flatten all of the translations and rotations on this assembly and
     * its children.
     *
     */
    @Override
    public void flatten() {

        // Children flatten after this assembly, and child assemblies recurse in the same way down
        // the tree.
        super.flatten();

        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() != null) {
                c.getChild().flatten();
            }
        }
    }

    @Override
    public void unflatten() {
        // Undoes flatten in the same order: this assembly first, then each non-null child.
        super.unflatten();
        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() != null) {
                c.getChild().unflatten();
            }
        }
    }

    @Override
    public AttachPt_v6 findSubAttachPt(String name) {

        // Checks this assembly's own attach points first and then searches the children depth
        // first in connection order. The first match wins, and null is returned when none match.
        AttachPt_v6 a = findAttachPt(name);

        if (a == null) {
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() != null) {
                    a = c.getChild().findSubAttachPt(name);
                    if (a != null) {
                        return a;
                    }
                }
            }
        } else {
            return a;
        }
        return a;
    }

    /**
     * Recompiles the display list when none has been recorded yet or a redraw was requested.
     * doneDraw runs in every case, even when nothing was compiled.
     */
    public void MakeDispList(Painter painter, GL gl, List<Face_v6> glNameList) {

        // there is no glNameList for assemblies

        if (dList.getDispList() == 0 || isRedraw()) {

            // A list number of 0 means no list is allocated yet; initDispList is expected to set
            // one, and the next check catches the case where it did not.
            if (getListNum() == 0) {
                initDispList(gl);
            }

            if (getListNum() != 0) {                // make sure we have a list, then GL, then that the list exists
                if (gl != null) {
                    // Compiles only into a name that OpenGL reports as an existing display list.
                    if (gl.glIsList(getListNum())) {
                        // A non-existing assembly leaves the list's previous contents untouched.
                        if (isExist()) {
                            // GL_COMPILE records the following calls into the list without
                            // executing them now.
                            gl.glNewList(getListNum(), GL.GL_COMPILE);

                            // The parent connection's untranslation and rotations are recorded
                            // inside a push/pop pair, so the placement applies only to this list.
                            // A root assembly with no parent connection is drawn untransformed.
                            Connectable_v6 c = getParentConnection();
                            if (c != null) {
                                gl.glPushMatrix();

                                double[] tmp = c.getUnTranslation();
                                gl.glTranslated(tmp[0], tmp[1], tmp[2]);
                                tmp = null;

                                // Rotations are applied in list order, and null entries are
                                // skipped.
                                for (Rotation rot : c.getRotations()) {
                                    if (rot != null) {
                                        tmp = rot.getNormal();
                                        gl.glRotated(rot.getAngle(), tmp[0], tmp[1], tmp[2]);
                                    }
                                }
                            }

                            // The painter draws this assembly with its own metal.
                            painter.drawThing(gl, this, null, getMetal());
                            if (c != null) {
                                gl.glPopMatrix();
                            }

                            gl.glEndList();
                        }
                    }
                }
            }
        }
        doneDraw();
    }

    @Override
    public Assembly upgradeFromV6() {
        // Builds the current Assembly from this v6 one.
        return new Assembly(this);
    }

    @Override
    public Assembly_v6 copy() {
        return new Assembly_v6(this);
    }

    @Override
    public void replaceItemsIdentifiedByPartnumber() {
        // Does nothing to this assembly itself and passes the call to each non-null direct child.
        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() != null) {
                c.getChild().replaceItemsIdentifiedByPartnumber();
            }
        }
    }

    /**
     * Old files keep no camera; null means the default view.
     */
    public CoordinateTransform getView3D() {
        return null;
    }

    /**
     * The file format version that importVany accepts.
     */
    public String getPdVersion() {
        return "2";
    }
}
