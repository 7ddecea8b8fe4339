/*
 * Wraps one online library entry as both a parsed Thing_v6 and its XML text, along with the
 * catalogue columns stored beside it: name, description, part number, manufacturer, verified flag,
 * id, category and sub-category. The XML string is the source of truth. The item is parsed from it
 * lazily and cached, and each text or flag setter writes the new value into the field and into the
 * cached item, then re-serializes the item into xmlString so the two stay in step. Any real change
 * sets the altered flag. The SQL strings and toUpdateDBValues supply parameterized pcd_files
 * statements with values in placeholder order.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;
import java.util.List;

public class OnlineMenuItem
{
    /**
     * Parsed form of xmlString, built on first use by the accessors. It is transient, so Java
     * serialization leaves it out while keeping the XML text.
     */
    private transient Thing_v6 item = null;
    private boolean verified;
    /**
     * Set by every setter that actually changes a value, and by setXMLString and setItem. Only the
     * first constructor and setAltered(false) clear it.
     */
    private boolean altered;
    private String id;
    private String name;
    private String description;
    private String partnumber;
    private String manufacturer;
    private String xmlString;
    private Integer categoryId;
    private Integer subCategoryId;

    public boolean isAltered() 
    {
        return altered;
    }

    public void setAltered(boolean altered) 
    {
        this.altered = altered;
    }

    /**
     * @return the categoryId
     */
    public Integer getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public void setCategoryId(Integer categoryId) {
        // A null current value always counts as a change, so setCategoryId(null) on a null id
        // still marks the item altered. With categoryId 3, setCategoryId(3) leaves altered
        // untouched, while setCategoryId(5) sets it.
        if (this.categoryId == null || !this.categoryId.equals(categoryId))
        {
            this.categoryId = categoryId;
            setAltered(true);
        }
    }

    /**
     * @return the subCategoryId
     */
    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    /**
     * @param subCategoryId the subCategoryId to set
     */
    public void setSubCategoryId(Integer subCategoryId) {
        // Same rule as setCategoryId: a null current value is always replaced and marks the item
        // altered.
        if (this.subCategoryId == null || !this.subCategoryId.equals(subCategoryId))
        {
            this.subCategoryId = subCategoryId;
            setAltered(true);
        }
    }

    public Thing_v6 getItemCopy() {
        // The first parse fills the cache. The second parse returns a separate object, so callers
        // can edit the copy without touching the cached item or xmlString. Null means the XML did
        // not parse.
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (item == null) return null;
        return PDReader_v6.parsePDString(xmlString);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description)
    {
        // The item is parsed before the compare so the change can be written into it. If parsing
        // fails, only the field changes and xmlString keeps its old text.
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (this.description == null || !this.description.equals(description))
        {
            this.altered = true;
            this.description = description;
            if (item != null) {
                item.description = description;
                // Re-serializing keeps xmlString in step with the edited item, which getItemCopy
                // later re-parses.
                xmlString = PDWriter.makeXMLString(item, false);
            }
        }
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        // Same pattern as setDescription: update the field and the item, then rebuild the XML.
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (this.manufacturer == null || !this.manufacturer.equals(manufacturer))
        {
            this.altered = true;
            this.manufacturer = manufacturer;
            if (item != null) {
                item.manufacturer = manufacturer;
                xmlString = PDWriter.makeXMLString(item, false);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (this.name == null || !this.name.equals(name)) {
            this.altered = true;
            this.name = name;
            if (item != null) {
                item.name = name;
                xmlString = PDWriter.makeXMLString(item, false);
            }
        }
    }

    public String getPartnumber() {
        return partnumber;
    }

    public void setPartnumber(String partNum) {
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (partnumber == null || !partnumber.equals(partNum)) {
            this.altered = true;
            this.partnumber = partNum;
            if (item != null) {
                item.partNum = partNum;
                xmlString = PDWriter.makeXMLString(item, false);
            }
        }
    }

    public String getXMLString() {
        return xmlString;
    }

    public void setXMLString(String xmlString)
    {
        if (this.xmlString == null || !this.xmlString.equals(xmlString))
        {
            // The new text is parsed before anything is stored. An unparseable string is only
            // logged, and every field and the old XML stay as they were.
            Thing_v6 newItem = PDReader_v6.parsePDString(xmlString);
            if (newItem != null)
            {
                this.xmlString = xmlString;
                this.item = newItem;
                this.name = item.name;
                this.description = item.description;
                // Runs after item is replaced. When the parsed id differs from the current id,
                // setId writes it back into the item and rebuilds xmlString from it, replacing the
                // text just stored.
                setId(item.getID());
                this.partnumber = item.partNum;
                this.manufacturer = item.manufacturer;
                this.verified = item.verified;
                setAltered(true);
                Logger.getInstance().addEntry("silly", "MenuItem", "setXMLString", "Set XML String in " + this.name);
            }
            else
            {
                Logger.getInstance().addEntry("debug", "MenuItem", "setXMLString", "XML String not parseable in item " + name);
            }
        }
    }

    public String getXMLOld() {
        // Upgrades the stored XML through the generic parser and writes it in the version-3
        // layout. A null or non-Thing result fails the instanceof test and yields an empty string.
        IsExportable upgraded = PDReader_v6.parseXMLString(xmlString);
        if (!(upgraded instanceof Thing)) return "";
        return PDWriter.makeVer3XMLString((Thing) upgraded);
    }

    public boolean isThing2D()
    {
        // Returns false when the XML cannot be parsed; isAssembly does the same.
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (item == null) return false;
        return item instanceof Thing2D_v6;
    }

        public boolean isAssembly()
    {
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        if (item == null) return false;
        return item instanceof Assembly_v6;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verify) {
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        // The XML is rebuilt only if a parsed item exists, but altered is set either way.
        if (this.verified != verify) {
            this.verified = verify;
            if (item != null) {
                item.verified = verify;
                xmlString = PDWriter.makeXMLString(item, false);
            }
            setAltered(true);
        }
    }
    
    public String getId() {
        return id;
    }

    public void setId(String ID)
    {
        if (this.id == null || !this.id.equals(ID))
        {
            this.id = ID;
            // The id is stored before parsing, so it changes even when the XML cannot be parsed
            // and the item cannot be updated.
            if (item == null) item = PDReader_v6.parsePDString(xmlString);
            if (item != null)
            {
                item.setID(ID);
                xmlString = PDWriter.makeXMLString(item, false);
            }
            altered = true;
        }
    }

    public Thing_v6 getItem() {
        if (item == null) item = PDReader_v6.parsePDString(xmlString);
        return item;
    }

    public void setItem(Thing_v6 item)
    {
        // Unlike setXMLString, this takes the object as given without parsing it. It derives
        // xmlString from the object and overwrites every mirrored field except the two category
        // ids.
        this.item = item;
        id = item.getID();
        xmlString = PDWriter.makeXMLString(item, false);
        partnumber = item.partNum;
        manufacturer = item.manufacturer;
        description = item.description;
        name = item.name;
        verified = item.verified;
        setAltered(true);
    }

    public OnlineMenuItem(
            String id,
            Integer cat,
            Integer subCat,
            String xmlString)
    {
        this.id = id;
        this.categoryId = cat;
        this.subCategoryId = subCat;
        this.xmlString = xmlString;
        // Loading existing data is not a change, so altered starts false. If the XML does not
        // parse, the text fields stay null.
        altered = false;
        item = PDReader_v6.parsePDString(xmlString);
        if (item != null)
        {
            name = item.name;
            description = item.description;
            manufacturer = item.manufacturer;
            partnumber = item.partNum;
            verified = item.verified;
        }
    }

    public OnlineMenuItem(Thing_v6 item, Integer cat, Integer subCat)
    {
        // Starts altered. A null item leaves the id, the XML and the text fields null.
        this.item = item;
        categoryId = cat;
        subCategoryId = subCat;
        altered = true;
        if (item != null)
        {
            xmlString = PDWriter.makeXMLString(item, true);
            name = item.name;
            description = item.description;
            manufacturer = item.manufacturer;
            partnumber = item.partNum;
            verified = item.verified;
            id = item.getID();
        }
    }

    public String toInsertDBString()
    {
        return "INSERT INTO pcd_files (name, file_desc,manufacturer,part_no,cat_id,sub_cat_id,approved,id) VALUES (?,?,?,?,?,?,?,?);";
    }

    public String toUpdateDBString()
    {
        return "UPDATE pcd_files SET name=?,file_desc=?,manufacturer=?,part_no=?,cat_id=?,sub_cat_id=?,approved=? WHERE id=?;";
    }

    /**
     * Values follow the placeholder order of both statements. For INSERT the id fills the last
     * column, and for UPDATE it fills the WHERE clause. verified is sent as 1 or 0, so true gives
     * 1 for approved.
     */
    public List<Object> toUpdateDBValues()
    {
        List<Object> values = new ArrayList<Object>();
        values.add(name);
        values.add(description);
        values.add(manufacturer);
        values.add(partnumber);
        values.add(categoryId);
        values.add(subCategoryId);
        values.add(verified? 1: 0);
        values.add(id);
        return values;
    }

    @Override
    public String toString()
    {
        // Returns null when the XML never parsed and no name was set.
        return getName();
    }    
}
