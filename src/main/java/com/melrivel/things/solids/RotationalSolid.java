/*
 * Describes a solid defined by a CompositePath profile, with its surfaces built by
 * GLSurfaceFactory. Its footprint minima use the path's largest absolute X as a half-width in both
 * horizontal directions and the path's smallest Y as the third minimum. Parser changes are passed
 * on to the path when one is set. Copies duplicate the path and its 2D attachment under a fresh
 * random ID.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RotationalSolid extends Solid {

    protected CompositePath path;

    public CompositePath getPath() {
        return path;
    }

    @Override
    public String getDescriptiveLabel() {
        return "Rotational Solid";
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
        // The path is null after the no-argument constructor and during the copy constructor's
        // setParser call, so this branch is skipped then.
        if (path != null) {
            path.setParser(parser,deepSet);
        }
    }

    @Override
    public Point3D getViewMinima() {
        // All three minima, including the path's minimum Y, are handed to Point3D rather than
        // forcing a zero third value.
        return new Point3D(this.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS));
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        // Without a usable path the minima are the origin, {0, 0, 0}.
        if (path == null || path.isEmpty()) {
            return new double[]{0, 0, 0};
        }
        Rectangle2D r = path.getRectBounds();
        // The wider side of the X bounds sets the half-width: X running from -2 to 5 gives 5, so
        // the result is {-5, -5, minY}.
        double x = Math.max(Math.abs(r.getMaxX()), Math.abs(r.getMinX()));
        return new double[]{-x, -x, r.getMinY()};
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

    public RotationalSolid() {
        super();
        this.setID(UUID.randomUUID().toString());
    }

    public RotationalSolid(RotationalSolid c) {
        super(c);
        // setParser runs before path is assigned, so only the solid receives the source's parser
        // here.
        this.setParser(c.getParser(),true);
        this.setExist(new Value(c.getExist()));
        this.setID(UUID.randomUUID().toString());
        // The source must have a path. Its copy then gets the source's 2D attachment copied onto
        // it without a parent.
        this.path = c.path.copy();
        if (c.path.getAttach2D() != null) {
            c.path.getAttach2D().copyToNoParent(this.path);
        }
    }

    public RotationalSolid(String name, CompositePath path) throws BadFormulaException {
        super();
        this.setName(name);
        // The solid takes its parser from the path. Because path is assigned after setParser, the
        // override does not push the parser back into the path.
        Parser parser = path.getParser();
        this.setParser(parser,true);
        this.setID(UUID.randomUUID().toString());
        this.path = path;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // not implemented yet
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RotationalSolid copy() {
        return new RotationalSolid(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof RotationalSolid) {
            RotationalSolid c = (RotationalSolid) t;
            // As in the copy constructor, the path is replaced by a fresh copy plus its 2D
            // attachment. A non-RotationalSolid argument gets only the superclass copy.
            this.path = c.path.copy();
            if (c.path.getAttach2D() != null) {
                c.path.getAttach2D().copyToNoParent(this.path);
            }
        }
    }

    @Override
    protected List<GLSurface> generateGLSurfaces(GLInstance gLInstance, boolean useMergedFlats) {
        return GLSurfaceFactory.createSurfacesFromRotationalSolid(this, gLInstance);
    }

    @Override
    protected List<GLSurface> generateDynamicGLSurfaces(GLInstance gLInstance) {
        return GLSurfaceFactory.createDynamicSurfacesFromRotationalSolid(this,gLInstance);
    }
}
