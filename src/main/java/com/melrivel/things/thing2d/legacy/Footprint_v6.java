/*
 * Legacy footprint part that pairs the 2D geometry inherited from Thing2D_v6 with an Assembly_v6
 * and a footPt attachment point. importVany and importV2 read it from XML in one of two forms: a
 * part-number reference looked up in the PartsManager singleton, or an inline definition carrying
 * an Assembly child. exportPD writes the same two forms back. A footprint with a null name is a
 * placeholder, which replaceItemsIdentifiedByPartnumber later fills in from the library. The copy
 * constructor, clone/unClone and upgradeFromV6 carry the assembly along with the geometry.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.Footprint;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.AbsolutePlace_v6;
import com.melrivel.things.attachments.footPt;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Footprint_v6 extends Thing2D_v6 {

    /**
     * The assembly owned by this footprint. It is null for placeholders, for footprints built from
     * a Thing2D_v6 until setAssembly runs, and after a summary import.
     */
    private Assembly_v6 partAssembly;
    /**
     * Foot point registered through addAttachPt. Placeholders leave it null until they are
     * resolved.
     */
    private footPt fp;

    /**
     * Stores the given reference as is, with no copy and no placement. Null is accepted, as a
     * summary import passes it.
     */
    public void setAssembly(Assembly_v6 _fa) {
	partAssembly = _fa;
    }

    /**
     * Delegates straight to partAssembly, so the assembly must be set whenever All is true or the
     * footprint is not a template.
     */
    @Override
    public int getNumCutouts(boolean All) {
	// A template reports zero cutouts unless All is set; otherwise the count comes from the part
	// assembly.
	if (All == true || isTemplate() == false) {
	    return partAssembly.getNumCutouts(All);
	} else {
	    return 0;
	}
    }

    /**
     * Placeholder holding only a part number. A null name marks it as a shell, which
     * replaceItemsIdentifiedByPartnumber later fills from the parts manager.
     */
    public Footprint_v6(String partnum) {
	super();
	partNum = partnum;
	name = null;
    }

    public Footprint_v6(Footprint_v6 f) {
	super(f);
	// A null name means the source is a placeholder, so there is no assembly or foot point of its
	// own to copy.
	if (f.name != null) {
	    partAssembly = new Assembly_v6(f.partAssembly);
	    fp = (f.fp.copyTo(this));
	    addAttachPt(fp);
	    // Must run after partAssembly is rebuilt above, because it links the new assembly to this
	    // footprint the way the source's assembly was linked to its parent.
	    f.partAssembly.getParentConnection().copyTo(this, partAssembly);
	}
    }

    /**
     * Wraps the geometry of t with a new foot point. The assembly stays null until setAssembly is
     * called.
     */
    public Footprint_v6(Thing2D_v6 t) {
	super(t);
	fp = new footPt(this);
	addAttachPt(fp);
	partAssembly = null;
    }

    /**
     * The assembly reference is stored after the geometry constructor runs, so the caller's
     * Assembly_v6 object is shared rather than copied.
     */
    public Footprint_v6(Thing2D_v6 footprint, Assembly_v6 partAssembly) {
	this(footprint);
	this.partAssembly = partAssembly;
    }

    public static Footprint_v6 importVany(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
	if (assem.getNodeName().equalsIgnoreCase("Footprint")) {
	    // Only version "1" is rejected. Any other value, including a missing attribute, is read as
	    // version 2.
	    if (assem.getAttribute("version").equals("1")) {
		System.out.println("Error!  no such thing as version 1 Footprint!");
		return null;
	    } else {
		return importV2(parent, assem, p, summary);
	    }
	}
	// Any element not named Footprint, in any case, yields null.
	return null;
    }

    /**
     * The footprint comes either from a library part number or from inline XML. onBottom,
     * existence and template flags are applied next, and the part is attached to parent last. The
     * only path that returns null is a full inline import with no Assembly child.
     */
    public static Footprint_v6 importV2(Thing2D_v6 parent, Element doc, Parser p, boolean summary) {
	Footprint_v6 newPart = null;
	//given a Document and a tag, will return a Part with the attached Parameters
	if (doc.hasAttribute("partNum") == true) {
	    PartsManager pm = PartsManager.Instance();
	    FileTreeNode m = null;
	    // The library entry is used only when it is a FileTreeItem whose copy is a Footprint_v6.
	    // Anything else falls through to a placeholder.
	    m = pm.getItemByPartNum(doc.getAttribute("partNum"));
	    if (m != null && (m instanceof FileTreeItem) == true) {
		Thing_v6 t = ((FileTreeItem) m).getItemCopy();
		if (t instanceof Footprint_v6) {
		    newPart = (Footprint_v6) t;
		}
	    }
	    
	    //if the manager doesn't have the component, create a holder for the partnumber (never actually rendered in this state)
	    if (newPart == null) {
		newPart = new Footprint_v6(doc.getAttribute("partNum"));
	    }

	    //only add the component parameter list if it has parameters
	    if (newPart.getParser().isEmpty() == false) {
		// A part with its own parameters keeps its parser and makes p that parser's parent. A part
		// without parameters uses p itself, so exportPD later sees the same parser object as the
		// parent's and skips writing it.
		newPart.getParser().setParent(p);
	    } else {
		newPart.setParser(p);
	    }

	} else {
	    //handle extended XML for producing a custom part
	    Thing2D_v6 t = Thing2D_v6.importV2(parent, doc, p, summary);
	    Assembly_v6 partAssembly = null;

	    NodeList nodes = doc.getChildNodes();
	    Node n = null;

	    // The footprint is created before the assembly is read, because Assembly_v6.importVany is
	    // given newPart as the owner.
	    newPart = new Footprint_v6(t);
	    if (parent != null && t.getAttach2D() != null) {
		// Drops the attachment that t got during its own import, so the parent keeps only the one
		// created for newPart below.
		parent.removeAttach2D(t.getAttach2D());
	    }
	    
	    // A summary import skips the assembly. A full import with no Assembly child fails and
	    // returns null.
	    if(summary){
		newPart.setAssembly(null);
	    }else{
		for (int i = 0; i < nodes.getLength(); i++) {
		    n = nodes.item(i);
		    // If several Assembly children exist, the last one read replaces the earlier ones.
		    if (n.getNodeName().equalsIgnoreCase("Assembly")) {
			partAssembly = Assembly_v6.importVany(newPart, (Element) n, p, false);
		    }
		}
		if (partAssembly != null) {
		    newPart.setAssembly(partAssembly);
		}else{
		    return null;
		}
	    }
	}
	
	if(summary || newPart != null){
	    if(doc.hasAttribute("onBottom")){
		newPart.setOnBottom(doc.getAttribute("onBottom").equalsIgnoreCase("true"));
	    }else{
		// A missing onBottom attribute defaults to true.
		newPart.setOnBottom(true);
	    }
	    
	    try {
		newPart.importExists(doc);
	    } catch (BadFormulaException ex) {
		// A bad existence formula is only logged, and the import carries on.
		Logger.getInstance().addEntry("minor", "Footprint", "importV2", "Failed to import whether Existance of " + newPart.name);
	    }
	    Thing_v6.importIsTemplate(newPart, doc);
	}
	
	if (parent != null) {
	    //attach to the parent at the origin given in the XML, if any
	    Attachment2D_v6 h = null;
	    // An attachment is made only when both OriginX and OriginY are present; a blank rotation
	    // counts as "0". If the formula fails, the part is returned unattached.
	    if ((doc.hasAttribute("OriginX") && doc.hasAttribute("OriginY"))) {
		String rot = doc.getAttribute("rotation");
		if(rot.trim().isEmpty()) rot = "0";
		try {
		    // Only the constructor's effect matters here, because h is never read afterwards.
		    h = new Attachment2D_v6(parent, newPart, doc.getAttribute("OriginX"), doc.getAttribute("OriginY"), rot, p);
		} catch (BadFormulaException ex) {
		    System.out.println("failed to import attachment to pem: " + newPart.name);
		}
	    }
	}

	return newPart;
    }

    /**
     * Writes a Footprint element under parentN in three parts: the name and flags first, then
     * either the full definition or a partNum shorthand, then placement.
     */
    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {
	Element e = doc.createElement("Footprint");

	e.setAttribute("name", name);
	e.setAttribute("onBottom",Boolean.toString(isOnBottom()));

	exportIsTemplate(e);
	exportExists(e);

	// Writes the full definition unless shorthand is allowed and the part is verified with a part
	// number. Shorthand writes only partNum, which importV2 resolves again.
	if (partAssembly != null && (UseShorthand == false || verified == false || partNum == null || partNum.isEmpty() == true)) {
	    //export the full definition
	    partAssembly.exportPD(doc, e, true);
	    e.setAttribute("verified", Boolean.toString(verified));
	    e.setAttribute("version", Constants.CutoutFileVersionStr);

	    exportDescriptionPD(doc, e);
	    exportPartNumPD(doc, e);
	    exportManufacturerPD(doc, e);
	    exportBounds(doc, e);

	    // Writes the parser only when it differs from the parent's, so shared parameters are not
	    // written twice.
	    if (getParser() != null && (getParent() == null || getParser() != getParent().getParser())) {
		exportParserPD(getParser(), doc, e);
	    }

	    e.appendChild(Thing2D_v6.exportFlatsPD(doc, this));
	} else {
	    // This branch is also taken whenever partAssembly is null, so placeholders and summary
	    // imports are written by part number even without shorthand.
	    e.setAttribute("partNum", partNum);
	}

	if (getAttach2D() != null) {
	    // Rotation and origin are written in their own exportPD form, the same text importV2 later
	    // hands to Attachment2D_v6 with the parser.
	    e.setAttribute("rotation", getAttach2D().getRotCCW().exportPD());
	    e.setAttribute("OriginX", getAttach2D().getLocation().getX().exportPD());
	    e.setAttribute("OriginY", getAttach2D().getLocation().getY().exportPD());
	} else {
	    // An unattached part gets no origin, so importing it creates no attachment.
	    e.setAttribute("rotation", "0");
	}

	parentN.appendChild(e);
    }

    @Override
    public void redrawAll() {
	// Inherited geometry is redrawn first, then the assembly, which must be non-null here.
	super.redrawAll();
	partAssembly.redraw();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	Footprint_v6 f = (Footprint_v6) super.clone();
	f.partAssembly = (Assembly_v6) partAssembly.clone();
	// The clone gets its own assembly copy, placed absolutely on the clone.
	new AbsolutePlace_v6(f, f.partAssembly);
	return f;
    }

    @Override
    public void unClone(Object o) {
	// Superclass state is restored first. The assert is checked only when assertions are enabled;
	// without them, a wrong type fails at the cast below.
	super.unClone(o);
	assert (o instanceof Footprint_v6) : "Trying to UnClone a Footprint from a non-Footprint.";
	Footprint_v6 f = (Footprint_v6) o;
	partAssembly = f.partAssembly;
	// Takes back the assembly of o and places it on this footprint again.
	new AbsolutePlace_v6(this, partAssembly);
    }

    @Override
    public Footprint upgradeFromV6() {
        // The current Footprint type does the conversion in its constructor, reading from this
        // legacy object.
        return new Footprint(this);
    }

    @Override
    public Footprint_v6 copy() {
	// Goes through the copy constructor, so a copy of a placeholder is also a placeholder.
	return new Footprint_v6(this);
    }

    /**
     * in order to create a graceful failure the parts manager injects a dummy
     * shell containing just a partnumber
     *
     */
    @Override
    public void replaceItemsIdentifiedByPartnumber() {
	// Only placeholders are filled from the library. Children are always processed, placeholder or
	// not.
	if (name == null) {
	    // The library copy serves only as a donor. Its fields are copied into this object rather
	    // than replacing it, so existing references to this placeholder stay valid.
	    FileTreeNode m = PartsManager.Instance().getItemByPartNum(partNum);
	    if (m != null && (m instanceof FileTreeItem) == true) {
		Thing_v6 item = ((FileTreeItem) m).getItemCopy();
		if (item instanceof Footprint_v6) {
		    Footprint_v6 t = (Footprint_v6) item;
		    name = t.name;
		    manufacturer = t.manufacturer;
		    description = t.description;
		    setHeight(t.getHeight());
		    setWidth(t.getWidth());
		    setX(t.getX());
		    setY(t.getY());
		    verified = t.verified;
		    setID(t.getID());
		    setDesignID(t.getDesignID());

		    for (PathObject_v6 p : t.getPaths()) {
			try {
			    // A path that cannot be cloned is reported and left out.
			    addPath((PathObject_v6) p.clone());
			} catch (CloneNotSupportedException cnse) {
			    System.out.println("Clone not supported by " + p.getClass().toString());
			}
		    }

		    partAssembly = t.partAssembly.copy();

		    // As in the copy constructor, the donor's foot point is copied onto this footprint and
		    // then registered.
		    fp = t.fp.copyTo(this);
		    addAttachPt(fp);
		}
	    }
	}
	for (Thing2D_v6 child : getChildren()) {
	    child.replaceItemsIdentifiedByPartnumber();
	}
    }

    /**
     * Returns null for placeholders, after a summary import, or before setAssembly has been
     * called.
     */
    public Assembly_v6 getAssembly() {
        return partAssembly;
    }
}
