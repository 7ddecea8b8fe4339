package com.melrivel.thing2d;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.thing2d.paths.PathObject;
import com.melrivel.things.assembly;
import com.melrivel.things.attachments.absolutePlace;
import com.melrivel.things.attachments.footPt;
import com.melrivel.things.thing;
import com.melrivel.util.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Footprint extends thing2D {

    private assembly partAssembly;
    private footPt fp;

    public void setAssembly(assembly _fa) {
	partAssembly = _fa;
    }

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
    public Footprint(String partnum) {
	super();
	partNum = partnum;
	name = null;
    }

    public Footprint(Footprint f) {
	super(f);
	// A null name means the source is a placeholder, so there is no assembly or foot point of its
	// own to copy.
	if (f.name != null) {
	    partAssembly = new assembly(f.partAssembly);
	    fp = (f.fp.copyTo(this));
	    addAttachPt(fp);
	}
	f.partAssembly.getParentConnection().copyTo(this, partAssembly);
    }

    /**
     * Wraps the geometry of t with a new foot point. The assembly stays null until setAssembly is
     * called.
     */
    public Footprint(thing2D t) {
	super(t);
	fp = new footPt(this);
	addAttachPt(fp);
	partAssembly = null;
    }

    public Footprint(thing2D footprint, assembly partAssembly) {
	this(footprint);
	this.partAssembly = partAssembly;
    }

    public static Footprint importVany(thing2D parent, Element assem, Parser p, boolean summary) {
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
	return null;
    }

    public static Footprint importV2(thing2D parent, Element doc, Parser p, boolean summary) {
	Footprint newPart = null;
	//given a Document and a tag, will return a Part with the attached Parameters
	if (doc.hasAttribute("partNum") == true) {
	    PartsManager pm = PartsManager.Instance();
	    FileTreeNode m = null;
	    m = pm.getItemByPartNum(doc.getAttribute("partNum"));
	    if (m != null && (m instanceof FileTreeItem) == true) {
		thing t = ((FileTreeItem) m).getItemCopy();
		if (t instanceof Footprint) {
		    newPart = (Footprint) t;
		}
	    }
	    
	    //if the manager doesn't have the component, create a holder for the partnumber (never actually rendered in this state)
	    if (m == null) {
		newPart = new Footprint(doc.getAttribute("partNum"));
	    }

	    //only add the component parameter list if it has parameters
	    if (newPart.getParser().getParams().isEmpty() == false) {
		newPart.getParser().setParent(p);
	    } else {
		newPart.setParser(p);
	    }

	} else {
	    //handle extended XML for producing a custom part
	    thing2D t = thing2D.importV2(parent, doc, p, summary);
	    assembly partAssembly = null;

	    NodeList nodes = doc.getChildNodes();
	    Node n = null;

	    newPart = new Footprint(t);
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
		    if (n.getNodeName().equalsIgnoreCase("Assembly")) {
			partAssembly = assembly.importVany(newPart, (Element) n, p, false);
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
	    thing.importIsTemplate(newPart, doc);
	}
	
	if (parent != null) {
	    //attach to the parent at the origin given in the XML, if any
	    attachment2D h = null;
	    // An attachment is made only when both OriginX and OriginY are present; a blank rotation
	    // counts as "0". If the formula fails, the part is returned unattached.
	    if ((doc.hasAttribute("OriginX") && doc.hasAttribute("OriginY"))) {
		String rot = doc.getAttribute("rotation");
		if(rot.trim().isEmpty()) rot = "0";
		try {
		    h = new attachment2D(parent, newPart, doc.getAttribute("OriginX"), doc.getAttribute("OriginY"), rot, p);
		} catch (BadFormulaException ex) {
		    System.out.println("failed to import attachment to pem: " + newPart.name);
		}
	    }
	}

	return newPart;
    }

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
		getParser().exportPD(doc, e);
	    }

	    e.appendChild(thing2D.exportFlatsPD(doc, this));
	} else {
	    e.setAttribute("partNum", partNum);
	}

	if (getAttach2D() != null) {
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
	super.redrawAll();
	partAssembly.redraw();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	Footprint f = (Footprint) super.clone();
	f.partAssembly = (assembly) partAssembly.clone();
	// The clone gets its own assembly copy, placed absolutely on the clone.
	new absolutePlace(f, f.partAssembly);
	return f;
    }

    @Override
    public void UnClone(Object o) {
	super.UnClone(o);
	assert (o instanceof Footprint) : "Trying to UnClone a Footprint from a non-Footprint.";
	Footprint f = (Footprint) o;
	partAssembly = f.partAssembly;
	// Takes back the assembly of o and places it on this footprint again.
	new absolutePlace(this, partAssembly);
    }

    @Override
    public Footprint copy() {
	return new Footprint(this);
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
	    FileTreeNode m = PartsManager.Instance().getItemByPartNum(partNum);
	    if (m != null && (m instanceof FileTreeItem) == true) {
		thing item = ((FileTreeItem) m).getItemCopy();
		if (item instanceof Footprint) {
		    Footprint t = (Footprint) item;
		    manufacturer = t.manufacturer;
		    description = t.description;
		    setHeight(t.getHeight());
		    setWidth(t.getWidth());
		    setX(t.getX());
		    setY(t.getY());
		    verified = t.verified;
		    setID(t.getID());
		    setDesignID(t.getDesignID());

		    for (PathObject p : t.getPaths()) {
			try {
			    // A path that cannot be cloned is reported and left out.
			    addPath((PathObject) p.clone());
			} catch (CloneNotSupportedException cnse) {
			    System.out.println("Clone not supported by " + p.getClass().toString());
			}
		    }

		    partAssembly = t.partAssembly.copy();

		    fp = t.fp.copyTo(this);
		    addAttachPt(fp);
		}
	    }
	}
	for (thing2D child : getChildren()) {
	    child.replaceItemsIdentifiedByPartnumber();
	}
    }
}
