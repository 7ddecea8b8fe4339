package com.melrivel.things;

/**
 * The ID and root ID of a Thing. Only the ID can be set.
 */
public interface HasID
{

	/**
	 * Returns the ID of this Thing
	 */
	public String getID();

	/**
	 * Returns the root ID of this Thing
	 */
	public String getRootID();

	/**
	 * Sets the ID of this Thing
	 */
	public void setID(String newID);
}
