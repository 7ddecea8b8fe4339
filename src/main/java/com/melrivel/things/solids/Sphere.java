/*
 * Models a sphere as a rotational solid whose profile is a single arc derived from the diameter.
 * The constructor sets up the parser, identity, name and a zero offset before it builds that
 * profile. Filled and dynamic GL surfaces both come from the same rotational-solid factory call.
 */
package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Representation of a sphere in space.
 */
public class Sphere extends RotationalSolid {

    /**
     * Creates a sphere with the given diameter
     *
     * @param diam diameter of sphere
     */
    public Sphere(Value diam) {
        this.diam = diam;
        // The parser is set before the offset value and the arc path are created, because both of
        // them read getParser().
        this.setParser(new Parser(), false);
        this.setID(UUID.randomUUID().toString());
        this.setName(getDescriptiveLabel());

        this.setOffsetDistance(new Value(0.0, getParser()));
        initCirclePath();
    }

    /**
     * For example, a diameter of 10 gives a radius of 5, an arc segment built from 0, -10, 5, -5,
     * and an attachment at (0, 5, 0). The path uses the diameter's value at the time of the call.
     */
    private void initCirclePath() {
        CompositePath tempCirclePath = new CompositePath();
        final double rad = diam.getVal() / 2.0;
        tempCirclePath.addSegment(new ArcSegment(0, -diam.getVal(), rad, -rad, this.getParser()));
        tempCirclePath.setAttach2D(new Attachment2D(0.0, rad, 0.0, getParser()));
        path = tempCirclePath;
    }

    public Sphere(Sphere sphere) {
        super(sphere);
        // The copy holds the same Value object for the diameter as the source, not a new one.
        this.diam = sphere.diam;
    }

    @Override
    protected List<GLSurface> generateGLSurfaces(final GLInstance gLInstance, final boolean useMergedFlats) {
        return GLSurfaceFactory.createSurfacesFromRotationalSolid(this, gLInstance);
    }

    @Override
    protected List<GLSurface> generateDynamicGLSurfaces(final GLInstance gLInstance) {
        // Dynamic surfaces are produced the same way as filled ones.
        return GLSurfaceFactory.createSurfacesFromRotationalSolid(this, gLInstance);
    }
    @Override
    public Sphere copy() {
        return new Sphere(this);
    }

    @Override
    public String getDescriptiveLabel() {
        return "Sphere";
    }

    @Override
    public Color getFillColor(boolean useMetalColor) {
        // Ignores useMetalColor and any metal, returning only the override color.
        return getColorOverride();
    }

    public Value getDiam() {
        return diam;
    }

    public void setDiam(Value diam) {
        this.diam = diam;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // Export is not available for spheres, so callers get an exception.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    private Value diam;
}
