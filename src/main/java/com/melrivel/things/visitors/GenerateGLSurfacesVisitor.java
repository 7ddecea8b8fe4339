/*
 * Entry points that build a GenerateGLSurfacesStrategy, run a Thing3DVisitor from the given
 * thing3D and return the surfaces the strategy gathered. Each call uses a fresh strategy, so
 * results never carry over between calls.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

/**
 * Controller for the GL surface generator
 */
public class GenerateGLSurfacesVisitor
{
    /**
     * Full regeneration, the same as passing dynamicOnly as false.
     */
    public static List<GLSurface> performOn(Thing3D thing3D, GLInstance gLInstance, boolean useMergedFlats)
    {
        GenerateGLSurfacesStrategy generateGLSurfacesStrategy = new GenerateGLSurfacesStrategy(gLInstance, useMergedFlats);       
        Thing3DVisitor visitor = new Thing3DVisitor(generateGLSurfacesStrategy);
        visitor.visitThing3Ds(thing3D);
        return generateGLSurfacesStrategy.getSurfs();
    }

    /**
     * With dynamicOnly true, only dynamic surfaces are regenerated and returned, and
     * useMergedFlats then has no effect.
     */
    public static List<GLSurface> performOn(Thing3D thing3D, GLInstance gLInstance, boolean useMergedFlats, boolean dynamicOnly)
    {
        GenerateGLSurfacesStrategy generateGLSurfacesStrategy = new GenerateGLSurfacesStrategy(gLInstance, useMergedFlats, dynamicOnly);       
        Thing3DVisitor visitor = new Thing3DVisitor(generateGLSurfacesStrategy);
        visitor.visitThing3Ds(thing3D);
        return generateGLSurfacesStrategy.getSurfs();
    }
}
