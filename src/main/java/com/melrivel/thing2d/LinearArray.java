/*
 * Lays out copies of one 2D thing along a straight line, with the length and spacing Values
 * deciding how many copies there are and where each sits. Each constructor builds a construction
 * path holding one line segment from the origin to (length, 0), sets the fields, registers with
 * the parser and then calls reCalc. reCalc clears and rebuilds the placement attachments, and the
 * setters and parser change notices call it again so placements follow the current values.
 * importVany and importV2 read the array from an XML DOM element, and exportPD writes it back
 * either in full or as a part-number shorthand.
 */
package com.melrivel.thing2d;

import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PEM_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinearArray extends Thing2D_v6 implements ParserChangedListener {

    /**
     * Formula-backed Values; reCalc reads their current numbers each time, so the placements
     * follow formula changes.
     */
    private Value spacing, length;
    /**
     * The thing being repeated; null means reCalc places nothing.
     */
    private Thing2D_v6 object;
    /**
     * The segment's end point is built from the length Value, so the drawn guide line is as long
     * as the array.
     */
    private LineSegment_v6 ls;
    private CompositePath_v6 cp;

    /**
     * @return the length
     */
    public Value getLength() {
        return length;
    }

    /**
     * @param length the length to set
     */
    public void setLength(Value length) {
        this.length = length;
        reCalc();
    }

    public void setLength(String length) throws BadFormulaException {
        // Edits the existing length Value through setValStr rather than replacing it, so the line
        // segment built from that Value keeps referring to the same object.
        this.length.setValStr(length);
        reCalc();
    }

    /**
     * @return the object
     */
    public Thing2D_v6 getObject() {
        return object;
    }

    /**
     * @param object the object to set
     */
    public void setObject(Thing2D_v6 object) {
        this.object = object;
        reCalc();
    }

    /**
     * @return the spacing
     */
    public Value getSpacing() {
        return spacing;
    }

    /**
     * @param spacing the spacing to set
     */
    public void setSpacing(Value spacing) {
        this.spacing = spacing;
        reCalc();
    }

    public void setSpacing(String spacing) throws BadFormulaException {
        this.spacing.setValStr(spacing);
        reCalc();
    }

    public LinearArray(String name, Parser parser, Value spacing, Value length, Thing2D_v6 object) {
        super(name, parser);
        this.ls = new LineSegment_v6(new ValuePoint2D(length,new Value(0.0,parser)));
        this.cp = new CompositePath_v6(PathObject_v6.PATH_TYPE.CONSTRUCT);
        this.cp.addSegment(ls);
        this.addPath(cp);
        
        this.spacing = spacing;
        this.length = length;
        this.object = object;
        parser.addListener(this);
        // reCalc runs last because it needs spacing, length and object to be set and the parser to
        // be available.
        this.reCalc();
    }

    public LinearArray(String name, Parser parser, String spacing, String length) throws BadFormulaException {
        super(name, parser);
        // The Values must exist before the line segment on the next lines is built from
        // this.length.
        this.spacing = new Value(spacing, parser);
        this.length = new Value(length, parser);
        this.ls = new LineSegment_v6(new ValuePoint2D(this.length,new Value(0.0,parser)));
        this.cp = new CompositePath_v6(PathObject_v6.PATH_TYPE.CONSTRUCT);
        this.cp.addSegment(ls);
        this.addPath(cp);

        this.object = null;
        parser.addListener(this);
        this.reCalc();
    }

    public LinearArray(LinearArray la) {
        super(la);

        // Builds new Values from the source's, so the segment and placements below use this copy's
        // own spacing and length.
        spacing = new Value(la.spacing);
        length = new Value(la.length);
        
        this.ls = new LineSegment_v6(new ValuePoint2D(this.length,new Value(0.0,this.getParser())));
        this.cp = new CompositePath_v6(PathObject_v6.PATH_TYPE.CONSTRUCT);
        this.cp.addSegment(ls);
        this.addPath(cp);
        
        // The repeated thing is copied too, so the two arrays do not share it.
        object = (la.object == null) ? null : la.object.copy();

        getParser().addListener(this);
        reCalc();
    }

    public static LinearArray importVany(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
        if (assem.getNodeName().equalsIgnoreCase("LinearArray")) {
            // A missing version attribute reads as an empty string under DOM rules, so it falls
            // through to importV2 like any version other than "1".
            if (assem.getAttribute("version").equals("1")) {
                System.out.println("Error!  no such thing as version 1 LinearArray!");
                return null;
            } else {
                return importV2(parent, assem, p, summary);
            }
        }
        return null;
    }

    public static LinearArray importV2(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
	try {
	    LinearArray la = new LinearArray(assem.getAttribute("name"), p, assem.getAttribute("Spacing"), assem.getAttribute("Length"));
	    la.importExists(assem);
	    Thing_v6.importIsTemplate(la, assem);

	    NodeList nodes = assem.getChildNodes();
	    Node n = null;

	    // With summary true, child elements are skipped and the array keeps no repeated object.
	    // When several thing2D or PEM children exist, each call to setObject replaces the last, so
	    // the final one wins.
	    if(summary == false){
		for (int i = 0; i < nodes.getLength(); i++) {
		    n = nodes.item(i);
		    if (n.getNodeName().equalsIgnoreCase("thing2D")) {
			la.setObject(Thing2D_v6.importV2(null, (Element) n, p, false));
		    } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
			la.setObject(PEM_v6.importV2(null, (Element) n, p));
		    }
		}
		la.reCalc();
	    }
	    if(parent != null){
		Attachment2D_v6 h = null;
		// An attachment to the parent is made only when both origin attributes exist. A blank
		// rotation is read as "0".
		if ((assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY"))) {
		    String rot = assem.getAttribute("rotation");
		    if(rot.trim().isEmpty()) rot = "0";
		    h = new Attachment2D_v6(parent, la, assem.getAttribute("OriginX"), assem.getAttribute("OriginY"), rot, p);
		}
	    }
	    return la;
	} catch (BadFormulaException ex) {
	    System.out.println("Failed to import linear array.");
	    return null;
	}
    }

    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {
        Element e = doc.createElement("LinearArray");
        Element bNode = null;

        e.setAttribute("name", name);
        e.setAttribute("tag", "2D");

        exportExists(e);
        exportIsTemplate(e);
        // Shorthand writes only the part number, and only for a verified thing with a non-empty
        // part number. Otherwise every attribute and child is written.
        if (UseShorthand && verified && partNum != null && !partNum.isEmpty()) {
            e.setAttribute("partNum", partNum);
        } else {
            e.setAttribute("verified", Boolean.toString(verified));
            e.setAttribute("version", Constants.CutoutFileVersionStr);
            e.setAttribute("Length", getLength().getValStr());
            e.setAttribute("Spacing", getSpacing().getValStr());

            exportDescriptionPD(doc, e);
            exportPartNumPD(doc, e);
            exportManufacturerPD(doc, e);

            // The parser is written only when there is no parent or it differs from the parent's
            // parser, so a shared parser is not repeated in the output.
            if (getParser() != null && (getParent() == null || getParser() != getParent().getParser())) {
                exportParserPD(getParser(), doc, e);
            }

            // Bounds are skipped when both width and height read exactly "0".
            if (getWidth().getValStr().equals("0") == false || getHeight().getValStr().equals("0") == false) {
                bNode = doc.createElement("Bounds");
                bNode.setAttribute("width", getWidth().exportPD());
                bNode.setAttribute("height", getHeight().exportPD());
                bNode.setAttribute("x", getX().exportPD());
                bNode.setAttribute("y", getY().exportPD());

                e.appendChild(bNode);
            }

            if (getObject() != null) {
                getObject().exportPD(doc, e, true);
            }
        }

        // Placement attributes are written in both export modes, and rotation defaults to "0" when
        // there is no attachment.
        if (getAttach2D() != null) {
            e.setAttribute("rotation", getAttach2D().getRotCCW().exportPD());
            e.setAttribute("OriginX", getAttach2D().getLocation().getX().exportPD());
            e.setAttribute("OriginY", getAttach2D().getLocation().getY().exportPD());
        } else {
            e.setAttribute("rotation", "0");
        }

        parentN.appendChild(e);
    }

    public static Element exportVer3PD(Document doc, LinearArray a, Element Contours) {
        return null;
    }

    /**
     * Builds one attachment per copy, starting at x = 0 and stepping by spacing while x stays
     * within length. For example, length 10 and spacing 3 give attachments at 0, 3, 6 and 9; the
     * next step, 12, exceeds 10 and stops the loop. Because the body runs before the check, a
     * spacing of zero or below still gives exactly one attachment, at 0.
     */
    public final void reCalc() {
        // Old attachments are cleared first, so repeated calls do not pile up placements.
        this.clearAttach2Ds();
        if (object != null) {
            Attachment2D_v6 tAttach;
            Thing2D_v6 copyThing;
            double dist = 0.0;
            do {
                copyThing = object.copy();
                tAttach = new Attachment2D_v6(dist, 0.0, 0.0, getParser());
                copyThing.setAttach2D(tAttach);
                addAttach2D(tAttach);
                dist += spacing.getVal();
            } while (dist <= length.getVal() && spacing.getVal() > 0.0);
        }
    }

    @Override
    public void OnChanged(Parser p) {
        reCalc();
    }

    @Override
    public Thing2D_v6 copy() {
        return new LinearArray(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // spacing and length get new Values, and a non-null object is cloned, so the clone does
        // not share them with this array.
        LinearArray t = (LinearArray) super.clone();
        t.spacing = new Value(spacing);
        t.length = new Value(length);
        t.object = (object == null) ? null : (Thing2D_v6)object.clone();
        return t;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert (o instanceof LinearArray) : "Trying to UnClone a Linear Array from a non-LinearArray.";
        LinearArray t = (LinearArray) o;
        // reCalc and listener registration act on the object passed in, not on this one.
        t.reCalc();
        t.getParser().addListener(t);
    }
}
