/*
 * Holds one shared boundary-only tessellator, made on the first getInstance call. The constructor
 * is public, so callers can still build separate instances that are not the shared one.
 */
package com.melrivel.viewer.rendering.gl;

/**
 * The VBO tessellator that tessellates only the boundary of a surface.
 */
public class TessellatorForVBOsBoundaryOnly extends AbstractTessellatorForVBOs {

    private static TessellatorForVBOsBoundaryOnly instance;

    public TessellatorForVBOsBoundaryOnly() {
        super(true);
    }

    /**
     * Lazily created. synchronized ensures that concurrent first calls create only one instance.
     */
    public synchronized static TessellatorForVBOsBoundaryOnly getInstance() {
        if (instance == null) {
            instance = new TessellatorForVBOsBoundaryOnly();
        }
        return instance;
    }
}
