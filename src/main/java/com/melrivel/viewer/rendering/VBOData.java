package com.melrivel.viewer.rendering;

import java.nio.FloatBuffer;

/**
 * Encapsulates all the data needed to pass to Open GL to form a VBO for drawing.
 */
public class VBOData {
    /**
     * What type of VBO this is.
     */
    private Integer vboType;
    /**
     * How many vertexes this buffer is for.
     */
    private Integer numVerts;
    /**
     * Actual VBO data as passed in to OpenGL for rendering.
     */
    private FloatBuffer bufferData;
    /**
     * Stride of the VBO data.
     */
    private Integer stride;

	/**
	 * @return the vboType
	 */
	public Integer getVBOType() {
		// The fields are boxed Integers left null until set. Unboxing an unset value into an int
		// throws NullPointerException.
		return vboType;
	}

	/**
	 * @param vboType the vboType to set
	 */
	public void setVBOType(Integer vboType) {
		this.vboType = vboType;
	}

	/**
	 * @return the numVerts
	 */
	public Integer getNumVerts() {
		return numVerts;
	}

	/**
	 * @param numVerts the numVerts to set
	 */
	public void setNumVerts(Integer numVerts) {
		this.numVerts = numVerts;
	}

	/**
	 * @return the bufferData
	 */
	public FloatBuffer getBufferData() {
		// Returns the stored buffer itself. Its position and limit are shared with whoever set it.
		return bufferData;
	}

	/**
	 * @param bufferData the bufferData to set
	 */
	public void setBufferData(FloatBuffer bufferData) {
		this.bufferData = bufferData;
	}

	/**
	 * @return the stride
	 */
	public Integer getStride() {
		return stride;
	}

	/**
	 * @param stride the stride to set
	 */
	public void setStride(Integer stride) {
		this.stride = stride;
	}
    
}
