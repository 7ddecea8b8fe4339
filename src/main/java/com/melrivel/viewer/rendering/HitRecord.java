/*
 * Thin subclass that adds nothing: the constructor passes the buffer and the start offset straight
 * to the viewer package's HitRecord.
 */
package com.melrivel.viewer.rendering;

/**
 * One record of the GL selection buffer, read as the older viewer read it.
 */
public class HitRecord extends com.melrivel.viewer.HitRecord {

	/**
	 * Reads one GL selection-buffer record: name count, min depth, max depth, then that many
	 * names.
	 */
	public HitRecord(int[] buffer, int offset) {
		super(buffer, offset);
	}
}
