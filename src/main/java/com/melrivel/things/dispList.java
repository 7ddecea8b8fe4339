/*
 * Holds one OpenGL display list id plus a redraw flag; initDispList allocates it once, and
 * finalize deletes it when a context is current.
 */
package com.melrivel.things;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;

public class dispList implements Cloneable {
    protected int iDispList;
    
    private GL gl;
    private boolean redraw = true;

	public boolean isRedraw() {
		return redraw;
	}
	
	public void redraw() {
		redraw = true;
	}
	
	public void doneDraw() {
		redraw = false;
	}
    
    public void initDispList(GL gl) {
    	// Zero means unallocated, so later calls keep the first list and GL.
    	if(iDispList == 0) {
	    	iDispList = gl.glGenLists(1);
	    	this.gl = gl;
    	}
    }

    public int getDispList() {
        return iDispList;
    }

    public dispList() {
        iDispList = 0;
        gl = null;
    }
    
    @Override
    public void finalize() throws Throwable {
    	try {
    		// Without a current context no GL call is made.
    		if(iDispList != 0 && gl != null && GLContext.getCurrent() != null && gl.glIsList(iDispList)) {
    			gl.glDeleteLists(iDispList, 1);
    		}
    	}
    	finally {
    		super.finalize();
    	}    	
    }    
}
