/*
 * Holds the state and tree logic shared by every thing of the old file format, and moves it to and
 * from XML. Each thing keeps one list of connections: those where it is parent lead to children,
 * and the first other one leads to its parent, so child walks, ancestor walks and coordinate
 * transforms all derive from that list. Counts, display list building, note gathering and export
 * recurse over child connections, mostly skipping things whose exist value is false. Static import
 * helpers read an element's child nodes into a thing, export methods write the matching elements,
 * and upgradeFromV6 converts to the current model.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.dispList;
import com.melrivel.things.InvalidColorException;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.RevisionManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.AbsolutePlace_v6;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.MatePt_v6;
import com.melrivel.things.legacy.RelativePlace_v6;
import com.melrivel.things.legacy.Seam_v6;
import com.melrivel.things.legacy.PolyFace_v6;
import com.melrivel.things.legacy.Sweep_v6;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.RectFace_v6;
import com.melrivel.things.Note;
import com.melrivel.things.Thing;
import com.melrivel.util.colors.ProtoPowderColor;
import com.melrivel.viewer.painter.Painter;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.tree.TreePath;

import javax.media.opengl.GL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** Since all the assembly parts are things, all their dirty work will be in here.
 * this is where all the transform stuff etc will be.
 * 
 */
public abstract class Thing_v6 implements Cloneable, Serializable
{
        
    //the connections to this thing's parent and children.
    private ArrayList<Connectable_v6> connections = new ArrayList<Connectable_v6>();

    //the places on this part that may be attached to
    private ArrayList<AttachPt_v6> attachPts = new ArrayList<AttachPt_v6>();

    /**
     * Set to a random UUID by the no-argument constructor. The copy constructor does not copy it,
     * so a copy has a null ID until setID or unClone runs.
     */
    private String ID;
    /**
     * Written as the DesignID element whenever it is non-null. Both the copy constructor and
     * unClone carry it over.
     */
    private String DesignID;
    /**
     * A template is exported with template="true" and without its ID element.
     */
    private boolean template;
    
    /**
     * Holds either a key accepted by setColor or "None" from setNoColor. It stays null until one
     * of them runs or a copy takes it from another thing.
     */
    protected String color;

    /**
     * Display list state. The redraw, doneDraw, getListNum and initDispList methods only forward
     * to it.
     */
    protected dispList dList = new dispList();

    ////////////////////////////////
    // Various information for display
    ////////////////////////////////

    public String name = null;

    //part Number
    public String partNum = "";
    public String manufacturer = "";
    public String description = "";

    //verified part by designer.
    public boolean verified = false;

    /**
     * The copy constructor shares this same parser object with its source rather than copying it.
     */
    private Parser parser;
    
    //for assemblies and sub parts this is the 2D area.
    private Thing2D_v6 flats;
    
    /**
     * Formula value that decides whether this thing exists. See isExist for how null is treated.
     */
    private Value exist = null;

    // Old files carry none of these, so an upgraded thing starts with no notes, a fresh revision
    // history and a new version id.
    private boolean placeholder = false;
    private String manufacturerPartUrl = "";
    /**
     * Every new object gets a fresh id here, including copy-constructed ones, because neither the
     * copy constructor nor unClone copies it. Only clone keeps the original's id, through the
     * shallow super.clone.
     */
    private String versionID = UUID.randomUUID().toString();
    private List<Note> notes = new ArrayList<Note>();
    private RevisionManager revisionManager = new RevisionManager();

    /**
     * The current model's copy of this thing, with its children upgraded too.
     */
    public abstract Thing upgradeFromV6();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPartnumber() {
        return partNum;
    }

    public void setPartnumber(String partnumber) {
        this.partNum = partnumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerPartUrl() {
        return manufacturerPartUrl;
    }

    public void setManufacturerPartUrl(String manufacturerPartUrl) {
        this.manufacturerPartUrl = manufacturerPartUrl;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public String getVersionID() {
        return versionID;
    }

    /**
     * Returns the live list, so callers change this thing's notes directly.
     */
    public List<Note> getNotes() {
        return notes;
    }

    public RevisionManager getRevisionManager() {
        return revisionManager;
    }

    /**
     * The notes of this thing followed by those of every child, depth first.
     */
    public List<Note> getAllNotesIncludingChildNotes() {
        // Starts from a copy of this thing's own notes, so adding the children's notes never
        // changes the notes field.
        List<Note> all = new ArrayList<Note>(notes);
        for (Thing_v6 t : getTreeChildren()) {
            all.addAll(t.getAllNotesIncludingChildNotes());
        }
        return all;
    }

    /**
     * The things placed on this one, in connection order.
     */
    public List<Thing_v6> getTreeChildren() {
        // Connections whose child is null are skipped, so the result can be shorter than
        // getChildConnections.
        List<Thing_v6> children = new ArrayList<Thing_v6>();
        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() != null) {
                children.add(c.getChild());
            }
        }
        return children;
    }

    /**
     * The path from the root thing down to this one.
     */
    public TreePath getTreePath() {
        // A thing without a parent is the root, and its path holds only itself. Otherwise the
        // parent's path is built first, recursively, and this thing is appended. For example, root
        // A, assembly B and face C give the path [A, B, C].
        Thing_v6 parent = getParent();
        if (parent == null) {
            return new TreePath(this);
        }
        return parent.getTreePath().pathByAddingChild(this);
    }

    public String getDescriptiveLabel() {
        return name;
    }

    /**
     * Adds every part found below this thing to parts.
     */
    public void addSubParts(Set<Part_v6> parts) {
        // Only the direct-child test adds a part. The recursive call then collects the parts below
        // each child, whatever that child's type, and the set keeps a part reached twice only
        // once.
        for (Thing_v6 t : getTreeChildren()) {
            if (t instanceof Part_v6) {
                parts.add((Part_v6) t);
            }
            t.addSubParts(parts);
        }
    }

    /**
     * This thing and every thing below it that has the same class as thing.
     */
    public List<Thing_v6> getThingsOfType(Thing_v6 thing) {
        List<Thing_v6> found = new ArrayList<Thing_v6>();
        // The test uses the runtime class of thing, so instances of its subclasses match as well,
        // not only things of exactly the same class.
        if (thing.getClass().isInstance(this)) {
            found.add(this);
        }
        for (Thing_v6 t : getTreeChildren()) {
            found.addAll(t.getThingsOfType(thing));
        }
        return found;
    }

    /**
     * The names of the placeholders below this thing, whose cutouts were not loaded.
     */
    public List<String> getCutoutsNotLoaded() {
        // This thing itself is never checked, only what lies below it. Each placeholder
        // contributes its part number, not its name.
        List<String> names = new ArrayList<String>();
        for (Thing_v6 t : getTreeChildren()) {
            if (t.isPlaceholder()) {
                names.add(t.getPartnumber());
            }
            names.addAll(t.getCutoutsNotLoaded());
        }
        return names;
    }

    /**
     * Old files need no conversions of their own; the children are converted in turn.
     */
    public void conversionsAfterImport() {
        // The walk goes through getTreeChildren, so connections with a null child are not visited.
        for (Thing_v6 t : getTreeChildren()) {
            t.conversionsAfterImport();
        }
    }

    /**
     * Writes the parser's parameters and constraints as the Parameters element that
     * Parser.importV5 reads. Nothing is written when there are no parameters.
     */
    public static void exportParserPD(Parser parser, Document doc, Node parentN) {
        ParameterSet params = parser.getParameterSet();
        if (params.isEmpty()) {
            return;
        }
        // Parameters are written first and constraints after them, all as children of one element
        // that is appended to parentN at the end.
        Element e = doc.createElement("Parameters");
        for (Parameter p : params.getParameters()) {
            Element pe = doc.createElement("Parameter");
            if (p.getDescription() != null) {
                pe.setAttribute("description", p.getDescription());
            }
            // default and name are always set. description is set only when non-null, min, max and
            // units only when non-null and non-empty, and template only when it is true.
            pe.setAttribute("default", p.getFormula());
            pe.setAttribute("name", p.getLabel());
            if (p.isTemplate()) {
                pe.setAttribute("template", "true");
            }
            if (p.getMinimum() != null && !p.getMinimum().isEmpty()) {
                pe.setAttribute("min", p.getMinimum());
            }
            if (p.getMaximum() != null && !p.getMaximum().isEmpty()) {
                pe.setAttribute("max", p.getMaximum());
            }
            if (p.getUnitLabel() != null && !p.getUnitLabel().isEmpty()) {
                pe.setAttribute("units", p.getUnitLabel());
            }
            e.appendChild(pe);
        }
        for (Constraint c : params.getConstraints()) {
            Element ce = doc.createElement("Constraint");
            ce.setAttribute("formula", c.getFormula());
            ce.setAttribute("message", c.getMessage());
            e.appendChild(ce);
        }
        parentN.appendChild(e);
    }

    /**
     * Writes the MetalInfo element that MetalInfo.importV5 reads.
     */
    public static void exportMetalPD(MetalInfo metal, Document doc, Node parentN) {
        // All three attributes are set every time, from MetalInfo's string forms.
        Element e = doc.createElement("MetalInfo");
        e.setAttribute("material", metal.getMaterial());
        e.setAttribute("color", metal.getColorStr());
        e.setAttribute("thickness", metal.getThicknessStr());
        parentN.appendChild(e);
    }

    /**
     * Only keys in ProtoPowderColor.powderColors are accepted. setNoColor is the only way to store
     * "None".
     */
    public void setColor(String color) throws InvalidColorException {
    	// An unknown key throws before the assignment, so the previous color is kept.
    	if (ProtoPowderColor.powderColors.containsKey(color)) {
    		this.color = color;
    	} else {
    		throw new InvalidColorException();
    	}
    }
    
	public void setNoColor() {
		this.color = "None";
	}
    
	public String getColorStr() {
		return color;
	}
    
    public Color getColor() {
    	return ProtoPowderColor.powderColors.get(color);
    }

    ////////////////////////////////
    // displax list methods
    ////////////////////////////////
    public boolean isRedraw() {
        return dList.isRedraw();
    }

    public void redraw() {
            dList.redraw();
    }

    public void doneDraw() {
        dList.doneDraw();
    }

    public int getListNum() {
        return dList.getDispList();
    }

    public void initDispList(GL gl) {
            dList.initDispList(gl);
    }

    public Thing2D_v6 getFlats() {
        return flats;
    }

    public void setFlats(Thing2D_v6 flats) {
        this.flats = flats;
        // flats must be non-null, because it is linked back to this thing as its parent face.
        this.flats.setParentFace(this);
    }

    /**
     * Adds the cutouts of this thing's flats to those of every child, recursively. A thing whose
     * exist is false gives 0 for itself and its whole subtree. All is passed unchanged to every
     * level.
     */
    public int getNumCutouts(boolean All) {
    	int num = 0;
        if (isExist()) {
        	if (getFlats() != null) {             
        		num = getFlats().getNumCutouts(All);
        	} 
        	for (Connectable_v6 c : getChildConnections()) {
        		Thing_v6 t = c.getChild();
        		if (t != null) {
        			num += t.getNumCutouts(All);
        		} 
        	}
        }
        return num;
    }
    
    /**
     * Uses the same walk as getNumCutouts, but sums PEM counts.
     */
    public int getNumPEMs(boolean All) {
    	int num = 0;
    	if (isExist()) {
    		if (getFlats() != null) {            
    			num = getFlats().getNumPEMs(All);
    		} 		
    		for (Connectable_v6 c : getChildConnections()) {
    			Thing_v6 t = c.getChild();
    			if (t != null) {
    				num += t.getNumPEMs(All);
    			} 		
    		}
    	}
    	
    	return num;
    }

	public int getNumBends() {
		int num = 0;
		if (isExist()) {
			// Only seam connections are followed, so bends reached through other kinds of
			// connection are not counted.
			if (this instanceof Bend_v6) {
				// A bend counts itself. For example, a face with two seam-joined bends, one of
				// which has a further seam-joined bend, gives 3.
				num++;
			}
			for (Connectable_v6 c : this.getChildConnections()) {
				if (c instanceof Seam_v6) {
					Thing_v6 t = c.getChild();
					if (t != null) {
						num += t.getNumBends();
					}
				}
			}
		}
		return num;
	}
    
    public int getNumHardwares(boolean All) {
    	// The early return gives the same result as the other counts for a thing that does not
    	// exist: 0 for the whole subtree.
    	if (!isExist()) return 0;
    	int num = 0;
    	if (this.getFlats() != null) {         
    		num = getFlats().getNumHardwares(All);
    	} 		
    	for (Connectable_v6 c : this.getChildConnections()) {
    		Thing_v6 t = c.getChild();
    		if (t != null) {
    			num += t.getNumHardwares(All);
    		} 		
    	}
    	
    	return num;
    }

	/**
	 * The base only sums over its children, so the count is 0 unless a subclass below overrides
	 * this method.
	 */
	public int getNumSilkscreenSides() {
		int num = 0;
		if (isExist()) {
			for (Connectable_v6 c : this.getChildConnections()) {
				if (c.getChild() != null)
					num += c.getChild().getNumSilkscreenSides();
			}
		}
		return num;
	}

	/**
	 * Passes the same array and reference to each child and adds nothing itself. Unlike the
	 * counts, this walk does not check isExist.
	 */
	public void addExtents(double[] extents, Assembly_v6 ref) {
		for (Connectable_v6 c : this.getChildConnections()) {
			if (c.getChild() != null)
				c.getChild().addExtents(extents, ref);
		}
	}

	public Value getExist() {
		return exist;
	}

	public void setExist(Value exist) {
		this.exist = exist;
	}
	/**
	 * A null exist means the thing exists. Every count and display walk skips a thing that does
	 * not exist, together with all its children.
	 */
	public boolean isExist() {
		if (exist == null) {
			return true;
		} else {
			return exist.getTruth();
		}
	}

    /**
     * @return the DesignID
     */
    public String getDesignID() {
        return DesignID;
    }

    /**
     * @param DesignID the DesignID to set
     */
    public void setDesignID(String DesignID) {
        this.DesignID = DesignID;
    }

    /**
     * @return the ID
     */
    public String getID() {
        return ID;
    }

    /**
     * @param ID the ID to set
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * @return the template
     */
    public boolean isTemplate() {
        return template;
    }

    /**
     * @param template the template to set
     */
    public void setTemplate(boolean template) {
        this.template = template;
    }

    /**
     * @return the parser
     */
    public Parser getParser() {
        return parser;
    }

    /**
     * @param parser the parser to set
     */
    public void setParser(Parser parser) {
        this.parser = parser;
    }

    /**
     * The flats' lists are built before the child connections, and each connection builds its
     * child's lists. glNameList and metal are passed unchanged to every level.
     */
    public void MakeSubDispLists(Painter painter, GL gl, List<Face_v6> glNameList, MetalInfo metal){
    	if (isExist()) {
    		if (getFlats() != null) {
    			getFlats().MakeSubDispLists(painter, gl, glNameList, metal);
    		}
    		// getChildConnections returns a new list, so removing a connection with no child here
    		// does not disturb this loop.
    		for (Connectable_v6 con : getChildConnections()) {
    			if (con.getChild() == null) {
    				// A connection whose child is gone is removed from this thing instead of being
    				// drawn.
    				removeConnection(con);
    			} else {
    				con.MakeSubDispLists(painter, gl, glNameList, metal);
    			}
    		}
    	}
    }


    /**
     * Children are marked for redraw before this thing.
     */
    public void redrawAll(){
        for (Connectable_v6 con : getChildConnections()){
            con.redrawAll();
        }
        redraw();
    }

    ///////////////////////////////////
    //constructors
    ///////////////////////////////////
    public Thing_v6() {
    	// name starts empty rather than null, so equals(String) works on a fresh thing.
    	name = "";
        ID = UUID.randomUUID().toString();
    }

        //copy constructor
    public Thing_v6(Thing_v6 t) {
        // Copies the descriptive fields, color and flags, and builds a new Value for exist, but
        // shares the parser. ID, flats, notes, placeholder and manufacturerPartUrl are not copied.
        // The connection list starts empty until copyConnections fills it.
        name = t.name;
        DesignID = t.DesignID;
        color = t.color;
        description = t.description;
        if (t.exist != null) {
        	exist = new Value(t.exist);
        } else {
        	exist = null;
        }
        manufacturer = t.manufacturer;
        this.setParser(t.getParser());
        partNum = t.partNum;
        template = t.template;
        verified = t.verified;
        // Each attach point is copied and then re-parented to this thing through addAttachPt.
        for (AttachPt_v6 point : t.attachPts) {
            this.addAttachPt(point.copy());
        }
        // Children are deep-copied last, after this thing's own fields are set.
        copyConnections(t);
    }

    public static void importConnectionsV2(Thing_v6 parent, Thing_v6 t, Element conEl, Parser parser) {
    	NodeList nodes = conEl.getChildNodes();
    	Node n = null;
    	for (int i = 0; i < nodes.getLength(); i++) {
    		n = nodes.item(i);
    		// Text nodes, such as the whitespace between elements, are skipped. Element names are
    		// compared ignoring case, and names that match none of the branches are ignored.
    		if (n.getNodeType() != Node.TEXT_NODE) {
    			if (n.getNodeName().equalsIgnoreCase("Relative")) {
    				RelativePlace_v6.importV2(parent, t, (Element) n, parser);
    			} else if (n.getNodeName().equalsIgnoreCase("Absolute")) {
    				// Absolute placements are imported only under an assembly or with no parent.
    				// The cast of a null parent is allowed.
    				if ((parent == null) || (parent instanceof Assembly_v6)) {
    					AbsolutePlace_v6.importV2((Assembly_v6) parent, t, (Element) n, parser);
    				}
    			} else if (n.getNodeName().equalsIgnoreCase("seam")) {
    				// Seam entries are skipped unless t is a face.
    				if (Face_v6.class.isInstance(t))
    					Seam_v6.importV2(parent, (Face_v6) t, (Element) n, parser);
    			}
    		}
    	}
    }

    public static void importComponentsV2(Thing_v6 parent, Element doc, Parser parser, MetalInfo metal) {
    	NodeList nodes = doc.getChildNodes();
    	Node n = null;
    	Node flatsNode = null;
    	Element e = null;
    	// Each known element name dispatches to the matching importer with the same parent and
    	// parser. Names are matched ignoring case, and any other node, including text, falls
    	// through.
    	for (int i = 0; i < nodes.getLength(); i++) {
    		n = nodes.item(i);
    		if (n.getNodeName().equalsIgnoreCase("Assembly")) {
    			e = (Element) n;
    			// An Assembly element tagged "3d" becomes a 3D sub-assembly. Any other tag is read
    			// as the parent's 2D flats, replacing any flats already set.
    			if (e.getAttribute("tag").equalsIgnoreCase("3d")) {
    				Assembly_v6.importVany(parent, e, parser, false);
    			} else {
    				parent.setFlats(Thing2D_v6.importVany(null, e, parser, false));
    			}
    		} else if (n.getNodeName().equalsIgnoreCase("PolyFace")) {
    			PolyFace_v6.importV2(parent, (Element) n, parser, metal);
    		} else if (n.getNodeName().equalsIgnoreCase("RectFace")) {
    			RectFace_v6.importV2(parent, (Element) n, parser, metal);
    		} else if (n.getNodeName().equalsIgnoreCase("Bend")) {
    			Bend_v6.importV2(parent, (Element) n, parser, metal);
    		} else if (n.getNodeName().equalsIgnoreCase("Sweep")) {
    			Sweep_v6.importV2(parent, (Element) n, parser, metal);
    		} 
    	}
        if (Face_v6.class.isInstance(parent) && flatsNode != null) {
            Thing2D_v6 tF = new Thing2D_v6(parent.name+" Flats");
            tF.setAttach2D(new Attachment2D_v6(0,0,0,parser));
            tF.getAttach2D().setParent3D(parent);
            parent.setFlats(tF);
            Thing2D_v6.importFlatsV2(parent.flats, (Element) flatsNode, parser);
        }
    }
    
    public static void importAttachPtsV2(Thing_v6 parent, Element doc, Parser parser) {
    	NodeList nodes = doc.getChildNodes();
    	Node n = null;
    	for (int i = 0; i < nodes.getLength(); i++) {
    		n = nodes.item(i);
    		if (n.getNodeName().equalsIgnoreCase("MatePt")) {
    			if (Face_v6.class.isInstance(parent)) {
    				try {
						// A mate point that fails to parse is reported on standard output and
						// skipped, so the remaining points still load. MatePt elements under a
						// thing that is not a face are ignored.
						MatePt_v6.importV2((Face_v6) parent, (Element) n);
					} catch (BadFormulaException ex) {
						System.out.println("Unable to import Mate Point ");
					}
				}
    		} 
    	}
    }

    public static void importPartNumV2(Thing_v6 target, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // When there are several text nodes, the last one wins. An element with no text leaves
            // partNum unchanged. The same holds for the description, manufacturer, ID and DesignID
            // importers below.
            if (n.getNodeType() == Node.TEXT_NODE) {
                target.partNum = n.getNodeValue();
            }
        }
    }

    public static void importDescriptionV2(Thing_v6 target, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                target.description = n.getNodeValue();
            }
        }
    }

    public static void importManufacturerV2(Thing_v6 target, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                target.manufacturer = n.getNodeValue();
            }
        }
    }

    public static void importIDV2(Thing_v6 target, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                target.setID(n.getNodeValue());
            }
        }
    }

    public static void importDIDV2(Thing_v6 target, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                target.setDesignID(n.getNodeValue());
            }
        }
    }

    public static void importIsTemplate(Thing_v6 t, Element doc) {
        // getAttribute returns an empty string for a missing attribute. Any value other than
        // "true" in any case, including absence, gives false.
        if (doc.getAttribute("template").equalsIgnoreCase("true")) {
        	t.setTemplate(true);
        } else {
        	t.setTemplate(false);
        }
    }

    public void importExists(Element doc) throws BadFormulaException {
        // If the exist attribute is missing, exist becomes the value "1". exportExists omits the
        // attribute exactly when the value string is "1", so the two match on a round trip. When a
        // NumberFormatException occurs it is only logged, and exist keeps its previous value.
        if (doc.hasAttribute("exist")) {
        	try {
        		// The Value is built with the parser field, so setParser must be called before
        		// this import.
        		setExist(new Value(doc.getAttribute("exist"), parser));
        	} catch (NumberFormatException ne) {
        		Logger.getInstance().addEntry("minor", "thing", "importExists", "Number Format Exception import exists from " + name);
        	}
        } else {
        	setExist(new Value("1", parser));
        }
    }

    public void importVerified(Element doc) {
        if (doc.hasAttribute("verified")) {
        	// Only "true", in any case, gives true. This matches the "true" or "false" that
        	// exportVerified writes through Boolean.toString.
        	verified = doc.getAttribute("verified").equalsIgnoreCase("True");
        } else {
        	verified = false;
        }      
    }

    /**
     * A thing with nothing of its own to save, such as a library category, writes nothing.
     */
    public void exportPD(Document docFace, Node parentNode, boolean isChild) {
    }

    public void exportConnectionsPD(Document docFace, Node parent){
        Element conEl = docFace.createElement("Connections");
        for (Connectable_v6 con : getConnections()){
            // A connection is written under its child only, so each connection appears once in the
            // file. An empty Connections element is not appended.
            if ((con.getChild()).equals(this)){
                con.exportPD(docFace, conEl);
            }
        }
        if (conEl.getChildNodes().getLength() > 0)
            parent.appendChild(conEl);
    }

    /**
     * we have a list of child thing
     * for each child, append a the thing export.
     * @param doc doc we are going to append to
     * @param parent the parent node
     */
    public void exportComponentsPD(Document doc, Node parent){
       // Each child writes itself under this element with isChild set to true. Connections with a
       // null child are skipped.
       Element e = doc.createElement("Components"); 
        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() != null)
                c.getChild().exportPD(doc, e, true);
        }
        // The Components element is appended even when it is empty.
        parent.appendChild(e);
    }

    public void exportDescriptionPD(Document doc, Node parentN){
        if (description != null){
            Element e = doc.createElement("Description");
            Text text = doc.createTextNode(description);
            e.appendChild(text);
            parentN.appendChild(e);
        }
    }

    public void exportManufacturerPD(Document doc, Node parentN){
        // Blank manufacturer and part number strings are not written. A description is written
        // whenever it is non-null.
        if ((manufacturer != null) && (!manufacturer.trim().isEmpty())){
            Element e = doc.createElement("Manufacturer");
            Text text = doc.createTextNode(manufacturer);
            e.appendChild(text);
            parentN.appendChild(e);
        }
    }

    public void exportPartNumPD(Document doc, Node parentN){
        if ((partNum != null) && (!partNum.trim().isEmpty())){
            Element e = doc.createElement("PartNumber");
            Text text = doc.createTextNode(partNum);
            e.appendChild(text);
            parentN.appendChild(e);
        }
    }

    public void exportIDPD(Document doc, Node parentN){
        // Templates are written without an ID. On load they keep the random UUID from the
        // constructor, so each instance gets its own ID.
        if ((ID != null)&&(!isTemplate())){
            Element e = doc.createElement("ID");
            Text text = doc.createTextNode(ID);
            e.appendChild(text);
            parentN.appendChild(e);
        }
    }

    public void exportDIDPD(Document doc, Node parentN){
        // DesignID is written whenever it is non-null, even for templates, unlike ID.
        if ((DesignID != null)){
            Element e = doc.createElement("DesignID");
            Text text = doc.createTextNode(DesignID);
            e.appendChild(text);
            parentN.appendChild(e);
        }
    }

    public void exportIsTemplate(Element e){
       if (isTemplate() && isTemplate()){
    	   e.setAttribute("template", "true");
       }
    }

    public void exportExists(Element e) {
    	// A null exist writes nothing, the same as the value "1". importExists turns both into the
    	// value "1", so a null exist comes back as a Value.
    	if (exist != null ) {
    		if (!exist.getValStr().equals("1")) {
    			e.setAttribute("exist", exist.getValStr());
    		}
        }
    }

    public void exportVerified(Element e) {
        // The attribute is always written. importVerified treats a missing attribute as false.
        e.setAttribute("verified", Boolean.toString(verified));
    }
    
    public void exportAttachPtsPD(Document doc, Node parentN){
        // The AttachPts element is written only when there is at least one point. Each point
        // writes its own child element.
        if (getAttachPts().size() > 0)
        {
            Element aElem = doc.createElement("AttachPts");
            for (AttachPt_v6 ap : getAttachPts())
            {
                ap.exportPD(doc,aElem);
            }
            parentN.appendChild(aElem);
        }
    }
  
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {
        // The base returns a new empty list on each call.
        return new ArrayList<Polygon>();
    }

    /**
     * This overload compares by name and does not override equals(Object), which the connection
     * lookups use. name must be non-null.
     */
    public boolean equals(String nameStr)
    {
        return name.equals(nameStr);
    }

    /////////////////////////////////////////////////////
    // Connections, I am a connection I must have a list of what I am a connection of
    /////////////////////////////////////////////////////
    public final boolean addConnection(Connectable_v6 newA)
    {
        // Duplicates are rejected using the connection's equals. The connection must also contain
        // this thing. Both failures only print a message and return false, leaving the list
        // unchanged.
        for(Connectable_v6 a : connections)
            if (a.equals(newA))
            {
                System.out.println("Already attached these two at this point.");
                return false;
            }
        if (newA.contains(this))
        {
            connections.add(newA);
            return true;
        } else {
            System.out.println("This is not a valid attachment!");
            return false;
        }
    }

    public final void removeConnection(Connectable_v6 oldA)
    {
        // Only this thing's list changes. Nothing is done to the other thing in the connection.
        connections.remove(oldA);
    }

    public final ArrayList<Connectable_v6> getConnections()
    {
        // Returns the live list, not a copy, so changes made through it alter this thing's tree
        // links.
        return connections;
    }

    //return a list of all my immediate connections that I am parent of
    public List<Connectable_v6> getChildConnections()
    {
        // A fresh list is built on every call, so callers may change the connection list while
        // iterating over this result.
        ArrayList<Connectable_v6> children = new ArrayList<Connectable_v6>();
        for (Connectable_v6 c : getConnections()){
        	if (c.isParent(this)) {
                children.add(c);
        	}
        }
    	return children;
    }

    /////////
    // attachment points
    ////////

    public final ArrayList<AttachPt_v6> getAttachPts() {
        return attachPts;
    }

    public final void addAttachPt(AttachPt_v6 point) {
        // Adding a point already in the list does nothing, and its parent is left as it was.
        if (!attachPts.contains(point)){
        	// The point is re-parented here, so a point moved between things must be removed from
        	// the old one first, or both lists will hold it.
        	attachPts.add(point);
        	point.setParent(this);
        }
    }

    public final void removeAttachPt(AttachPt_v6 point) {
        if (attachPts.contains(point)) {
        	attachPts.remove(point);
        	// The parent is cleared only when the point was in this thing's list.
        	point.setParent(null);
        }
    }

    /** finds one of this thing's own attach points by name.
     * @param name name of the point to find.
     * @return the attach point, or null if there is none
     */
    public AttachPt_v6 findAttachPt(String name) {
        for (AttachPt_v6 point : attachPts) {
            // Matches using the point's equals with the name string. The first match in list order
            // is returned.
            if (point.equals(name)) {
                return point;
            }
        }
        return null;
    }

    /** finds the attach point on this thing or, failing that,
     * on any child we are connected to as a parent.
     */
    public AttachPt_v6 findSubAttachPt(String name){
        // This thing's own points are searched first, then each child depth-first. The first match
        // found is returned.
        AttachPt_v6 found = findAttachPt(name);
        if (found == null){
            for (Connectable_v6 c : getConnections()){
                if (c.getParent().equals(this)){
                	// A connection without a child is passed over.
                	if (c.getChild() != null) {
                		found = c.getChild().findSubAttachPt(name);
                		if (found != null){
                			break;
                		}
                	}
                }
            }
        }
        return found;
    }

    public AttachPt_v6 findAttachPtByID(String idStr) {
        for (AttachPt_v6 point : attachPts) {
            if (point.getUUID().equals(idStr)) {
                return point;
            }
        }
        return null;
    }

    /** finds the attach point by ID on this thing or, failing that,
     * on any child we are connected to as a parent.
     */
    public AttachPt_v6 findSubAttachPtByID(String id){
        // Searches in the same order as findSubAttachPt: this thing's own points first, then each
        // child subtree in connection order. The first hit is returned.
        AttachPt_v6 found = findAttachPtByID(id);
        if (found == null){
            for (Connectable_v6 c : getConnections()){
                if (c.getParent().equals(this))
                {
                	if (c.getChild() != null) {
                		found = c.getChild().findSubAttachPtByID(id);
                		if (found != null)
                			break;
                	}
                }
            }
        }
        return found;
    }

    /**
     * True for any connection of this thing that includes t, whether t is the parent or the child.
     * Passing this thing itself gives true whenever it has any connection, because addConnection
     * stores only connections that contain it.
     */
    public boolean isAttachedTo(Thing_v6 t) {
        for (Connectable_v6 con : connections)
        {
            if (con.contains(t)) 
                return true;
        }
        return false;
    }

    public Rotation getRotation() {
        return new Rotation();
    }

    /////////////////////////////////
    //  Getters for the various attachments etc
    /////////////////////////////

    //walk up the parents to the top-most thing.
    public Thing_v6 getRoot() {
        // Returns this thing itself when it has no parent.
        Thing_v6 t = this;
        while (t.getParent() != null)
            t = t.getParent();
        return t;
    }

    //get the connection to my parent
    public Connectable_v6 getParentConnection() {
        // A thing's parent connection is the first connection in which it is not the parent.
        // getParent, getParentSeam and getParentConnection all rely on this same rule.
        for (Connectable_v6 con : connections){
        	if (!con.isParent(this)) {
        		return con;
        	}
        }
    	return null;
    }

    //get the connection to my parent but only if is is a seam
    //otherwise return null.
    public Seam_v6 getParentSeam() {
        // Only a seam counts here. If the first connection in which this thing is not the parent
        // is not a seam, a later seam can still be returned, so the result may differ from
        // getParentConnection.
        for (Connectable_v6 con : connections)
        {
            if (Seam_v6.class.isInstance(con))
                if (!con.isParent(this))
                    return (Seam_v6) con;
        }
        return null;
    }

    //get our parent
    // can be an assembly for 3d or a sketch for 2d
    public Thing_v6 getParent()
    {
        for (Connectable_v6 con : connections){
        	if (!con.isParent(this)){
        		return con.getParent();
        	}
        }
    	return null;
    }

    //if seam 1 is hooked to 2's flats and 2 is top level. callig this on thing 1
    //should return thing 2
    public Thing_v6 getParentPart() {
        // For example, take bend B joined by a seam under face F, with F placed in assembly A by a
        // non-seam connection. Starting from B, the loop moves to F and stops, so F is returned.
        Thing_v6 t = this;
        // Only seams are climbed, so the result is the top of the chain of seam-joined things, not
        // the overall root.
        while (t.getParentSeam() != null) {
            t = t.getParentSeam().getParent();
        }  
        return t;
    }

    public Assembly_v6 getParentAssembly()
    {
       Thing_v6 t = this;
       // A 2D thing starts from its root face so the walk runs through the 3D tree. The thing
       // itself is never returned, only an ancestor assembly.
       if (this instanceof Thing2D_v6){
           // A 2D thing with no root face starts the walk from itself.
           Thing_v6 t2 = ((Thing2D_v6)this).getRootFace();
           if (t2 != null)
               t = t2;
       }
       // Each step moves to the parent of the current parent connection and returns the first
       // assembly it meets. Reaching a thing with no parent connection, or a connection with a
       // null parent, gives null.
       while (t.getParentConnection() != null){
            t = t.getParentConnection().getParent();
            if (t == null){
                return null;
            }
            if (t instanceof Assembly_v6){
                return (Assembly_v6) t;
            }
        }
       return null;
    }
    
    public MetalInfo getMetal() {
    	MetalInfo metal;
    	if (this instanceof Assembly_v6) {
    		// The call dispatches to Assembly_v6's own getMetal. Without an override there, this
    		// branch would call itself again.
    		metal = ((Assembly_v6) this).getMetal();
    	} else {
    		// A thing that is not an assembly must sit under one, because getParentAssembly may
    		// return null.
    		metal = this.getParentAssembly().getMetal();
    	}
    	
    	return metal;
    }

    /////////////////////////////////
    // END Getter Stuff
    /////////////////////////////////

    /** recursive call to list all the rotations 
     * needed to go from our rotation to reference's.
     * 
     * @param reference thing
     * @return array of all the rotations that need to be applied to convert us to reference's local space
     */
    public ArrayList<Rotation> getRotationRelativeTo(Thing_v6 reference) {
        ArrayList<Rotation> rots = new ArrayList<Rotation>();
        ArrayList<Rotation> tmpRots = null;
       // The result is ordered root side first: the ancestors' rotations, then the parent's own
       // rotation, then the rotations of the connection to the parent. It is null when reference
       // is not this thing or one of its ancestors.
       if (!reference.equals(this)) {
           if (getParent() == null) {
               // Zero-angle rotations are dropped from the result. The walk goes backwards so that
               // removing an entry never shifts an index still to be visited.
               return null;
           }
           // For example, take root A at angle 0, assembly B at 90 under it, and face F joined to
           // B by a connection with one 30-degree rotation. F relative to A gives [90, 30].
           // Relative to a thing outside F's ancestry it gives null.
           tmpRots = getParent().getRotationRelativeTo(reference);
           if (tmpRots == null) {
               return null;
           } else {
               rots.addAll(tmpRots);
           }
           if (getParent().getRotation().getAngle() != 0) {
               rots.add(getParent().getRotation());
           }
           if (getParentConnection() != null) {
               rots.addAll(getParentConnection().getRotations());
           }
        }
        int i = rots.size();
        while (--i >= 0) {
            if (rots.get(i).getAngle() == 0) {
                rots.remove(rots.get(i));
            }
        }
        return rots;
    }

    /**
     *
     * @param reference
     * @param v 3 point
     * @return v in reference's space, or an empty array if it can't be computed
     */
    public double[] getLocationRelativeTo(Thing_v6 reference, double[] v)
    {
        // When reference is this thing, the same array object v is returned, not a copy.
        if (this.equals(reference)) {
            return v;
        }
        Thing_v6 parent = getParent();
        double[] retVal = new double[0];
        // Only 3-component vectors can be mapped. A zero-length array, not null, signals that this
        // thing has no parent or that the mapping failed.
        if ((v.length != 3) || (parent == null)) {
            return retVal;
        }
        Connectable_v6 parentC = getParentConnection();
        if ((parentC == null) || (parentC.getParent() == null)) {
            return retVal;
        }
        // The order matters. Undo the connection's translation, apply its rotations, rotate about
        // the parent, then translate into the parent's frame. For example, v = {1,0,0} with no
        // rotations, an untranslation of {-2,0,0} and a translation of {5,0,0} gives {4,0,0}.
        ArrayList<Rotation> rots = parentC.getRotations();
        v = VecMath.add(v, parentC.getUnTranslation());
        for (Rotation r : rots) {
            v = VecMath.applyRotation(r, v);
        }
        if (parentC.getParent() != null) {
            v = VecMath.applyRotation(parentC.getParent().getRotation(), v);
        }
        v = VecMath.add(v, parentC.getTranslation());

        // Each step lifts v one level and then repeats from the parent until reference is reached.
        return parent.getLocationRelativeTo(reference, v);
    }

    //are we anywhere in this thing's parent tree.
    public boolean isInParentTree(Thing_v6 t) {
        // True when t is this thing or any ancestor reached through getParent.
        if (this.equals(t)) {
            return true;
        }
        if (getParent() == null) {
            return false;
        }
        return getParent().isInParentTree(t);
    }

    //given another thing, find the first of its parents that is in our parent tree
    public Thing_v6 findCommonParent(Thing_v6 t) {
        // Walks up t's ancestors and returns the first one that is also an ancestor of this thing,
        // or this thing itself. Returns null if the trees never meet.
        while (t != null) {
            // For example, take this thing under B under A, and t under C under A. Neither t nor C
            // is an ancestor of this thing, but A is, so A is returned.
            if (isInParentTree(t)) {
                return t;
            }
            t = t.getParent();
        }
        return null;
    }

   public Point3D getAbs3DCoords2(double[] v, Parser psr) {
        // The result is a Point3D built on psr from the absolute coordinates of v.
        double[] pd = getAbs3DCoords(v);
        return new Point3D(pd[0], pd[1], pd[2], psr);
    }
   public Point3D getAbs3DCoords2(Point3D p) {
        double[] pd = getAbs3DCoords(p.getDPoint());
        // The result takes its parser from p's X coordinate.
        return new Point3D(pd[0], pd[1], pd[2], p.getX().getParser());
    }

    public double[] getAbs3DCoords(Point3D p) {
        return getAbs3DCoords(p.getDPoint());
    }

    /** converts v from this thing's local space into the space of
     * its parent part, following the chain of parent seams.
     * 
     * @param v vector relative to this thing
     * @return v relative to the parent part
     */
    public double[] getPart3DCoords(double[] v) {
        Thing_v6 t = this;

        // Only seams are followed, so the walk ends at the first thing whose parent connection is
        // not a seam. That thing is the parent part that getParentPart returns.
        Seam_v6 s = this.getParentSeam();
        while (s != null) {
            // At each level, undo the seam's untranslation, apply its rotations in degrees, rotate
            // by the current thing's parent rotation, then add the seam's translation.
            v = VecMath.add(v, s.getUnTranslation());
            for (Rotation r : s.getRotations()) {
                v = VecMath.applyRotationDegrees(r.getAngle(), r.getNormal(), v);
            }
           if (t.getParent() != null) {
               // and now we need to rotate about our parent the value we have so far
               v = VecMath.applyRotationDegrees(t.getParent().getRotation().getAngle(), t.getParent().getRotation().getNormal(), v);
            }
            v = VecMath.add(v, s.getTranslation());
             // Move up to the seam's parent and continue from its own parent seam.
             t = s.getParent();
            s = t.getParentSeam();//either seam or root part
        }
        return v;
    }

    
    /** converts v from this thing's local space into absolute 3D coords
     * by walking up the chain of parent connections.
     * @param v vector relative to this thing
     * @return v in absolute coords
     */
    public double[] getAbs3DCoords(double[] v) {
        Connectable_v6 pa = getParentConnection();
        Thing_v6 t = this;
        // The walk stops at the first connection that lacks a translation or rotations. It also
        // stops at the top, where the thing has no parent, and v is left in that frame.
        while (pa!=null && pa.getTranslation() != null && pa.getRotations() != null) {
            // For example, take a thing one level below the root whose connection has
            // untranslation {0,0,0}, no rotations and translation {10,0,0}, under a parent with
            // rotation angle 0. Then v = {1,2,3} becomes {11,2,3}, and because that parent has no
            // parent the loop ends.
            v = VecMath.add(v, pa.getUnTranslation());
            for (Rotation r : pa.getRotations()) {
                v = VecMath.applyRotationDegrees(r.getAngle(), r.getNormal(), v);
            }
            if (t.getParent() != null) {
                // and now we need to rotate about our parent the value we have so far
                v = VecMath.applyRotationDegrees(t.getParent().getRotation().getAngle(), t.getParent().getRotation().getNormal(), v);
            }
            v = VecMath.add(v, pa.getTranslation());

            // Once there is no parent, clearing pa ends the loop after this last step.
            if (t.getParent() == null) {
                // we're at the top
                pa = null;
            } else {
                t = t.getParent();
                pa = t.getParentConnection(); // either seam or root part
            }
        }
        return v;
    }

    public void flatten() {
        // Descends only through connections where this thing is the parent, so the whole subtree
        // below is flattened, in connection order.
        for (Connectable_v6 con : connections) {
            if (con.isParent(this)) {
                con.getChild().flatten();
            }
        }
    }

    public void unflatten() {
        // Unfolds the same subtree in the same order as flatten.
        for (Connectable_v6 con : connections)	{
            if (con.isParent(this)) { 
                con.getChild().unflatten();
            }
        }
    }

    @Override
    public Object clone() throws java.lang.CloneNotSupportedException {
        // The two lists are new, but their elements are the same attach point and connection
        // objects as in the original. Adding to or removing from the clone's lists therefore does
        // not affect the original, but changing an element does.
        Thing_v6 t = (Thing_v6)super.clone();
        t.attachPts = new ArrayList<AttachPt_v6>();
        t.attachPts.addAll(this.attachPts);

        t.connections = new ArrayList<Connectable_v6>();
        t.connections.addAll(this.connections);

        return t;
    }

    public void unClone(Object o) {
        // The assert runs only when assertions are enabled. Otherwise a non-thing fails at the
        // cast below with ClassCastException.
        assert(Thing_v6.class.isInstance(o)): "Trying to UnClone a thing from a non-thing.";

        Thing_v6 t = (Thing_v6)o;

        // Takes nearly the same fields as the copy constructor, but not color or parser, and takes
        // ID as well. exist is taken as the same Value object rather than copied. flats, notes and
        // versionID stay this thing's own.
        name = t.name;
        // These assignments take the other thing's list objects themselves, not copies, so both
        // things share them afterwards.
        attachPts = t.getAttachPts();
        connections = t.getConnections();
        manufacturer = t.manufacturer;
        description = t.description;
        manufacturer = t.manufacturer;
        partNum = t.partNum;
        verified = t.verified;
        template = t.template;
        exist = t.exist;
        ID = t.ID;
        DesignID = t.DesignID;
    }

    /**
     * copyConnections relies on this to produce the new copy of each child.
     */
    public abstract Thing_v6 copy();

    public void copyConnections(Thing_v6 old){
        // Only the old thing's child connections are copied, so its own parent connection is left
        // behind and the copy starts with no parent.
        for (Connectable_v6 c : old.getChildConnections()){
            Thing_v6 t = c.getChild();
            // Each child is copied recursively, and the connection is recreated between this thing
            // and the copy.
            c.copyTo(this, t.copy());
        }
    }

    /**
     * Returns as soon as the flats or any child reports an intersection. Unlike the counts, it
     * does not check isExist.
     */
    public boolean hasIntersection() {
        if ((getFlats() != null) && (getFlats().hasIntersections()))
            return true;
        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild().hasIntersection()) {
                return true;
            }
        }
        return false;
    }

	/**
	 * The base thing replaces nothing and does not descend into its children.
	 */
	public void replaceItemsIdentifiedByPartnumber() {
	}

}
