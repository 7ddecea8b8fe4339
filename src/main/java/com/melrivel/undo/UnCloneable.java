/*
 * Objects that can hand out a snapshot with clone and restore one with unClone.
 */
package com.melrivel.undo;

public interface UnCloneable extends Cloneable {
	public Object clone() throws CloneNotSupportedException;
	public void unClone(Object obj);
}
