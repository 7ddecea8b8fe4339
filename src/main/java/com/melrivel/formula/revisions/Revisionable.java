/*
 * Contract for objects that can be upgraded between template revisions. They expose their
 * RevisionManager plus identity and catalogue fields as plain getter and setter pairs, which an
 * upgrade reads and writes. The fields cover ids, names, description, manufacturer data, part
 * numbers and verification.
 */
package com.melrivel.formula.revisions;

/**
 * Something saved with a revision number and an identity (id, name, part number), so a newer
 * revision of it can be found and its changes applied (PartUpgrader).
 */
public interface Revisionable {

    /**
     * The manager whose "Revision Mods" list holds the changes saved with this object.
     */
    public RevisionManager getRevisionManager();

    public String getID();

    public void setID(String id);

    public String getRootID();

    public String getName();

    public void setName(String name);

    public String getDisplayName();

    public void setDisplayName(String displayName);

    public String getDescription();

    public void setDescription(String description);

    public String getManufacturer();

    public void setManufacturer(String manufacturer);

    public String getManufacturerPartUrl();

    public void setManufacturerPartUrl(String manufacturerPartUrl);

    public String getPartnumber();

    public void setPartnumber(String partnumber);

    public String getParsedPartNumStr();

    public void setParsedPartNumStr(String parsedPartNum);

    public boolean isVerified();

    public void setVerified(boolean verified);

    /**
     * Sets the verified flag of this object and everything it holds.
     */
    public void setEntireThingVerified(boolean verified);
}
