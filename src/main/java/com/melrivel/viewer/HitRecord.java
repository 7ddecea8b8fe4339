/*
 * Parses one OpenGL selection-buffer hit record starting at the given offset: a name count, then
 * the minimum and maximum depth, then that many names, so each record spans the name count plus 3
 * ints.
 */
package com.melrivel.viewer;

public class HitRecord {
	private int numNames;
	private int minDepth;
	private int maxDepth;
	public int[] getNames() {
		return names;
	}

	public int getMinDepth() {
		return minDepth;
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public int getNumNames() {
		return numNames;
	}

	private int[] names;

	public HitRecord(int[] buffer, int offset) {
		if (buffer.length < offset || buffer.length < (offset + 2 + buffer[offset])) {
			System.out.println("Bad Hit Record Offset!");
		}
		numNames = buffer[offset++];
		names = new int[numNames];
		minDepth = buffer[offset++];
		maxDepth = buffer[offset++];
		
		for (int idx = 0; idx < numNames; idx++) {
			names[idx] = buffer[offset++];
		}
	}
}
