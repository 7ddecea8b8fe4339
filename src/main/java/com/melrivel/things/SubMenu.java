/*
 * Represents a category node in the legacy Thing_v6 hierarchy that holds only descriptive fields:
 * name, description, part number, manufacturer, manufacturer URL, id and a verified flag.
 * Instances come from the full constructor, from the no-argument constructor for a new empty
 * category, or from the two XML importers, and copy rebuilds one from the same fields. Apart from
 * its label and copy, the Thing_v6 methods it overrides throw UnsupportedOperationException, so
 * callers cannot treat it as a part or an assembly.
 */
package com.melrivel.things;

import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.legacy.Thing_v6;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

public class SubMenu extends Thing_v6{

    @Override
    public Thing upgradeFromV6() {
        // Callers reach this exception, not a converted Thing, for this type.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override
    public List<Thing_v6> getTreeChildren() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Thing_v6 getParent(){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Assembly_v6 getParentAssembly() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Part_v6 getParentPart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addSubParts(Set<Part_v6> parts) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    

    @Override
    public List<Thing_v6> getThingsOfType(Thing_v6 thing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDescriptiveLabel(){
        // Fixed label, independent of the stored name and other fields.
        return "sub menu";
    }

    @Override
    public int getNumCutouts(boolean option) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumHardwares(boolean option) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumPEMs(boolean option) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
    @Override
    public List<String> getCutoutsNotLoaded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void conversionsAfterImport() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Note> getAllNotesIncludingChildNotes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MetalInfo getMetal(){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public TreePath getTreePath() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumBends() {
        throw new UnsupportedOperationException("Not supported yet.");
    }    
    
    @Override
    public int getNumSilkscreenSides(){
        throw new UnsupportedOperationException("Not supported yet.");
    }



    /**
     * Stores each argument through the inherited setters. The id is taken as given, so an id that
     * repeats another object's is kept.
     */
    public SubMenu(String name, String description, String partnum, String manufacturer, String manufacturerPartUrl, String id, boolean isVerified){
        setName(name);
        setDescription(description);
        setPartnumber(partnum);
        setManufacturer(manufacturer);
        setManufacturerPartUrl(manufacturerPartUrl);
        setID(id);
        setVerified(isVerified);
    }

    /**
     * Defaults for a newly created category: a placeholder name, empty text fields and unverified.
     * The id is a random UUID string, so each instance gets its own.
     */
    public SubMenu(){
        setName("New Category");
        setDescription("");
        setPartnumber("");
        setManufacturer("");
        setManufacturerPartUrl("");
        setVerified(false);
        setID(UUID.randomUUID().toString());
    }


    /**
     * DOM getAttribute returns an empty string for a missing attribute, so absent fields become
     * empty strings, never null. Only a case-insensitive "true" sets verified: "TRUE" does, while
     * "yes" or an empty value leaves it false.
     */
    public static SubMenu importV2(Element doc){
        boolean v = false;
        if(doc.getAttribute("verified").equalsIgnoreCase("true"))
            v = true;

        return new SubMenu(
                doc.getAttribute("name"),
                doc.getAttribute("description"),
                doc.getAttribute("partnum"),
                doc.getAttribute("manufacturer"),
                doc.getAttribute("manufacturerPartUrl"),
                doc.getAttribute("id"),
                v);
    }



    /**
     * Reads the same attributes with the same verified rule as importV2.
     */
    public static SubMenu importV3(Element doc){
        boolean v = false;
        if(doc.getAttribute("verified").equalsIgnoreCase("true"))
            v = true;
        
        return new SubMenu(
                doc.getAttribute("name"),
                doc.getAttribute("description"),
                doc.getAttribute("partnum"),
                doc.getAttribute("manufacturer"),
                doc.getAttribute("manufacturerPartUrl"),
                doc.getAttribute("id"),
                v
         );
    }
    @Override
    public Thing_v6 copy(){
        // Passes the same id, so the copy and the original share it.
        return new SubMenu(getName(), getDescription(), getPartnumber(), getManufacturer(), getManufacturerPartUrl(), getID(),isVerified());
    }
}
