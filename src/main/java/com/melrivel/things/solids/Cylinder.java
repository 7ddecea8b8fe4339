/*
 * Describes a cylinder solid with plain double dimensions: height, bottom and top diameters, a
 * hole diameter and a blind-hole flag. Its footprint minima come from the larger diameter, and its
 * surfaces come from GLSurfaceFactory. Its colors switch between natural metal, a color override
 * and the superclass choice. Copies and Cylinder_v6 conversions get a gray override and a fresh
 * random ID.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.Cylinder_v6;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Cylinder extends Solid {

    public double height;
    public double diam;
    public double topDiam;
    public double holeDiam;
    public boolean blindHole;

    @Override
    public String getDescriptiveLabel() {
        return "Cylinder";
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        // The larger of the bottom and top diameters sets the half-width. With diam 10 and topDiam
        // 14, r is 7 and the result is {-7, -7}; connectionType does not affect it.
        double r = diam / 2.0;
        if (topDiam > diam) {
            r = topDiam / 2.0;
        }
        return new double[]{-r, -r};
    }

    @Override
    public Point3D getViewMinima() {
        // minimum in the x and y, but z = 0
        double[] minima = this.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        return new Point3D(minima[0], minima[1], 0.0);
    }

    @Override
    public Color getVisibleLineColor(boolean useMetalColor) {
        Color lineColor = Color.BLACK;

        if (!useMetalColor) {
            // line color defaults to black
            return lineColor;
        }
        // if there's no override we should pick the best line color
        if (!hasColorOverride()) {
            return super.getVisibleLineColor(useMetalColor);
        }
        // there is a color override, return best line color
        return ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, getColorOverride());
    }

    @Override
    public Color getFillColor(boolean useMetalColor) {
        // this color goes right on the metal
        if (!useMetalColor) {
            // Without metal coloring the fill is always the natural metal color, whatever override
            // is set.
            return MelrivelPowderColor.naturalMetalColor;
        }
        // check for the color override
        if (!hasColorOverride()) {
            return super.getFillColor(useMetalColor);
        }
        // return color override
        return getColorOverride();
    }

    public Cylinder(Cylinder c) {
        super(c);
        // These calls run after super(c), so the gray override and an exist value of 1 replace
        // whatever the superclass copy set for them.
        setColorOverride(Color.GRAY);
        setParser(c.getParser(),true);
        setExist(new Value(Double.valueOf(1), getParser()));
        this.height = c.height;
        this.diam = c.diam;
        this.blindHole = c.blindHole;
        this.holeDiam = c.holeDiam;
        this.topDiam = c.topDiam;
        // A fresh random ID keeps the copy from sharing its source's ID.
        this.setID(UUID.randomUUID().toString());
    }

    public Cylinder(Cylinder_v6 c) {
        this.setColorOverride(Color.GRAY);
        // The legacy object's Height value supplies the parser for the whole cylinder and for its
        // exist value.
        Parser p = c.Height.getParser();
        this.setParser(p,true);
        this.setExist(new Value(Double.valueOf(1), p));
        this.height = c.Height.getVal();
        this.diam = c.Diam.getVal();
        // No top diameter is read from the legacy object, so it is set equal to diam and
        // getRealMinima takes its radius from diam.
        this.topDiam = this.diam;
        this.holeDiam = c.HoleDiam.getVal();
        this.blindHole = c.blindHole;
        this.setName(c.getName());
        this.setDisplayName(c.getName());
        this.setID(UUID.randomUUID().toString());
    }

    public Cylinder(String name, double Height, double Diam, double TopDiam, double HoleDiam, boolean blindHole, Parser parser) throws BadFormulaException {
        // Unlike the copy constructors, this one sets no color override or exist value, and it
        // stores the dimension arguments exactly as given.
        super();
        this.setName(name);
        this.setParser(parser,true);
        this.height = Height;
        this.diam = Diam;
        this.topDiam = TopDiam;
        this.holeDiam = HoleDiam;
        this.blindHole = blindHole;
        this.setID(UUID.randomUUID().toString());
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // nothing implemented yet
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected List<GLSurface> generateGLSurfaces(GLInstance gLInstance, boolean useMergedFlats) {
        // useMergedFlats is not used; all surface building is left to the factory.
        return GLSurfaceFactory.createSurfacesFromCylinder(this, gLInstance);
    }

    @Override
    protected List<GLSurface> generateDynamicGLSurfaces(GLInstance gLInstance) {
        return GLSurfaceFactory.createDynamicSurfacesFromCylinder(this, gLInstance);
    }

    @Override
    public Cylinder copy() {
        // Goes through the copy constructor, so the result has a new ID and a gray override.
        return new Cylinder(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        // A non-Cylinder argument gets only the superclass copy, and the dimension fields stay
        // unchanged.
        if (t instanceof Cylinder) {
            Cylinder c = (Cylinder) t;
            this.height = c.height;
            this.diam = c.diam;
            this.topDiam = c.topDiam;
            this.holeDiam = c.holeDiam;
            this.blindHole = c.blindHole;
        }
    }
}
