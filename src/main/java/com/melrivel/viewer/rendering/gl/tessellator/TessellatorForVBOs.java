/*
 * Lazily creates one shared VBO tessellator, passing false to the base constructor. getInstance is
 * synchronized so concurrent first calls build only one instance, though the public constructor
 * still lets callers create others.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import com.melrivel.viewer.rendering.gl.AbstractTessellatorForVBOs;

public class TessellatorForVBOs extends AbstractTessellatorForVBOs {
    
    private static TessellatorForVBOs instance;

    public TessellatorForVBOs() {
        super(false);
    }
        
    public synchronized static TessellatorForVBOs getInstance() {
        if(instance == null) {
            instance = new TessellatorForVBOs();
        }
        return instance;
    }    
    
}
