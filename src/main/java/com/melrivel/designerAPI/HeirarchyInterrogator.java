/*
 * Ancestry checks over Thing3D parent links, walking upward one getParent call at a time until
 * null.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Thing3D;

/**
 * Questions about where things stand in the connection hierarchy.
 */
public class HeirarchyInterrogator {

	/**
	 * Whether parent is found walking up from child through its parents. A thing is not a child of
	 * itself.
	 */
	public static boolean isChildOf(Thing3D child, Thing3D parent) {
		Thing3D t = child.getParent();
		while (t != null) {
			// This compares identity, not equals, so a distinct but equal object never matches.
			if (t == parent) {
				return true;
			}
			t = t.getParent();
		}
		return false;
	}
}
