/*
 * Legacy rectangular face that keeps its length and width as formula values and derives its four
 * outline vertices from them. Each setter stores its value and then calls recalcVerts, so the
 * outline follows the latest size once both sizes are set. Import reads the two formulas from XML
 * before the shared face import runs, export writes them back as attributes, and upgradeFromV6
 * hands the face to the current RectFace type.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rectangle in the xy plane with one corner at the origin, length along x and width along y.
 */
public class RectFace_v6 extends PolyFace_v6 {

    /**
     * Both start null, and recalcVerts does nothing until each has a value.
     */
    private Value length = null;
    private Value width = null;

    public Value getLength() {
        return length;
    }

    public void setLength(final Value length) {
        this.length = length;
        // Vertices are rebuilt on every set, but only once both length and width are present.
        recalcVerts();
    }

    /**
     * Named getValWidth because face.getWidth already returns the outline's Double width.
     */
    public Value getValWidth() {
        return width;
    }

    public void setWidth(final Value width) {
        this.width = width;
        recalcVerts();
    }

    public RectFace_v6() {
        name = "A Rectangular Face";
        length = null;
        width = null;
    }

    /**
     * The parent constructor copies the base face state, then the copy gets its own Value objects
     * for length and width, built from the source's values.
     */
    public RectFace_v6(final RectFace_v6 rf) {
        super(rf);
        length = new Value(rf.length);
        width = new Value(rf.width);
    }

    public static RectFace_v6 importV2(final Thing_v6 parent, final Element doc, final Parser parser, final MetalInfo metal) {
        RectFace_v6 f;

        try {
            f = new RectFace_v6();
            // Length and width must be set before importHelperV2, which sizes the flats from the
            // outline.
            f.setLength(new Value(doc.getAttribute("length"), parser));
            f.setWidth(new Value(doc.getAttribute("width"), parser));

            Face_v6.importHelperV2(parent, f, doc, parser, metal);

            return f;

        } catch (BadFormulaException e) {
            // Only the face name is printed; the details of the parse error are not.
            System.out.println("Failed to import face " + doc.getAttribute("name"));
            // A bad length or width formula yields null.
            return null;
        }
    }

    @Override
    public void exportPD(final Document doc, final Node parentN, final boolean useShorthand) {

        Element e = doc.createElement("RectFace");

        // The shared face attributes are written first, then the two size formulas in their
        // exported form.
        exportHelperPD(doc, e);
        // Assumes both length and width are set.
        e.setAttribute("length", getLength().exportPD());
        e.setAttribute("width", getValWidth().exportPD());
        parentN.appendChild(e);
    }

    private void recalcVerts() {
        ArrayList<Point3D> verts = new ArrayList<Point3D>();
        if (length != null && width != null) {
            // With length 10 and width 4, this gives (0,0,0), (10,0,0), (10,4,0), (0,4,0).
            Value Zero = new Value(0., length.getParser());
            verts.add(new Point3D(Zero, Zero, Zero));
            verts.add(new Point3D(length, Zero, Zero));
            verts.add(new Point3D(length, width, Zero));
            verts.add(new Point3D(Zero, width, Zero));
            // setVerts is reached only when both sizes exist, so with either one missing the
            // earlier vertex list is left as it was.
            setVerts(verts);
        }
    }

    @Override
    public PathFace upgradeFromV6() {
        return new RectFace(this);
    }

    @Override
    public RectFace_v6 copy() {
        return new RectFace_v6(this);
    }
}
