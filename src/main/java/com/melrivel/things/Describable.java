package com.melrivel.things;

/**
 * Name, display name, description, manufacturer details and verification flag of a Thing, on top
 * of its IDs.
 */
public interface Describable extends HasID
{


	/**
	 * Returns the name of this Thing
	 */
	public String getName();

	/**
	 * Sets the name of this Thing
	 */
	public void setName(String newName);

	/**
	 * Kept separately from getName, with its own setter.
	 */
	public String getDisplayName();

	public void setDisplayName(String displayName);

	/**
	 * gets the description string
	 */
	public String getDescription();

	/**
	 * sets the description string
	 */
	public void setDescription(String description);

	/**
	 * gets the manufacturer string
	 */
	public String getManufacturer();

	/**
	 * sets the manufacturer string
	 */
	public void setManufacturer(String manufacturer);

	/**
	 * gets the partnumber string
	 */
	public String getPartnumber();

	/**
	 * sets the partnumber string
	 */
	public void setPartnumber(String partnumber);

	/**
	 * Returns the verification status
	 */
	public boolean isVerified();

	/**
	 * Sets the verification status
	 */
	public void setVerified(boolean verified);

	/**
	 * Sets the verification status of this part and everything underneath it
	 */
	public void setEntireThingVerified(boolean verified);

	/**
	 * Parsed part number string, stored apart from getPartnumber.
	 */
	public String getParsedPartNumStr();

	public void setParsedPartNumStr(String parsedPartNumStr);

	/**
	 * Manufacturer part URL string.
	 */
	public String getManufacturerPartUrl();

	public void setManufacturerPartUrl(String manufacturerPartUrl);
}
