/*
 * Holds the work-instruction settings for one part: its ID, quantity, name, bend method, station
 * names, notes and a list of child parameter sets, so that sets can nest into a tree. Every
 * constructor starts the station list with "Assembly" and the bend method at NONE_SELECTED, and
 * the quantity at 1 unless it is given. Notes are merged through addNote, which matches on
 * PrincessNote equality, so one note can gather several manufacturing operations.
 */
package com.melrivel.designerAPI;

import java.util.ArrayList;
import java.util.List;

public class PartWorkInstructionParameterSet {

    public static enum BEND_METHOD {FOLDER, PRESS_BRAKE, BOTH, NONE_SELECTED};
    private final String partID;
    private int partQuantity;
    private String partName;
    private BEND_METHOD bendMethod;
    private List<String> stationNames;
    /**
     * Because notes is final, its list object stays fixed for the life of the object. Callers
     * change it only through addNote or through the list that getNotes returns.
     */
    private final List<PrincessNote> notes;
    private List<PartWorkInstructionParameterSet> childPWIPSs;

    
    public PartWorkInstructionParameterSet() {
        partID = "";
        partQuantity = 1;
        partName = "";
        bendMethod = BEND_METHOD.NONE_SELECTED;
        stationNames = new ArrayList<String>();
        stationNames.add("Assembly");
        notes = new ArrayList<PrincessNote>();
        childPWIPSs = new ArrayList<PartWorkInstructionParameterSet>();
        
    }
    
    public PartWorkInstructionParameterSet(String thingID) {
        this.partID = thingID;
        partQuantity = 1;
        partName = "";
        bendMethod = BEND_METHOD.NONE_SELECTED;
        stationNames = new ArrayList<String>();
        stationNames.add("Assembly");
        notes = new ArrayList<PrincessNote>();
        childPWIPSs = new ArrayList<PartWorkInstructionParameterSet>();
    }
    
    public PartWorkInstructionParameterSet(String thingID, int partQuantity) {
        this.partID = thingID;
        this.partQuantity = partQuantity;
        partName = "";
        bendMethod = BEND_METHOD.NONE_SELECTED;
        stationNames = new ArrayList<String>();
        stationNames.add("Assembly");
        notes = new ArrayList<PrincessNote>();
        childPWIPSs = new ArrayList<PartWorkInstructionParameterSet>();        
    }
    
    /**
     * Notes and children go into fresh lists holding the same element objects. Adding to the
     * copy's lists leaves the source's lists alone, but a change made to a shared note shows in
     * both.
     */
    public PartWorkInstructionParameterSet(PartWorkInstructionParameterSet pwips){
        this.partID = pwips.partID;
        this.partQuantity = pwips.partQuantity;
        this.partName = pwips.partName;
        this.bendMethod = pwips.bendMethod;
        this.stationNames = pwips.stationNames;
        this.notes = new ArrayList<PrincessNote>(pwips.notes);
        this.childPWIPSs = new ArrayList<PartWorkInstructionParameterSet>(pwips.childPWIPSs);
    }
    
    /**
     * Returns the live list, not a copy. setChildPWIPSs replaces it outright, and later adds then
     * go into the list the caller supplied.
     */
    public List<PartWorkInstructionParameterSet> getChildPWIPSs() {
        return childPWIPSs;
    }

    public void setChildPWIPSs(List<PartWorkInstructionParameterSet> childPWIPSs) {
        this.childPWIPSs = childPWIPSs;
    }

    /**
     * contains relies on equals, which this class does not override, so only the very same
     * instance is rejected; two distinct sets with equal fields are both added.
     */
    public void addChildPWIPS(PartWorkInstructionParameterSet childPWIPS) {
        if (!childPWIPSs.contains(childPWIPS)) {
            childPWIPSs.add(childPWIPS);
        }
    }

    
    /**
     * @return the PartID.
     */
    public String getPartID() {
        return partID;
    }

    /**
     * @return the quantity of this part
     */
    public int getPartQuantity() {
        return partQuantity;
    }

    /**
     * @param quantity set the quantity for this part
     */
    public void setPartQuantity(int quantity) {
        this.partQuantity = quantity;
    }
    
    public void incrementQuantity() {
        this.partQuantity++;
    }

    /**
     * @return the bendMethod
     */
    public BEND_METHOD getBendMethod() {
        return bendMethod;
    }

    /**
     * @param bendMethod the bendMethod to set
     */
    public void setBendMethod(BEND_METHOD bendMethod) {
        this.bendMethod = bendMethod;
    }
    
    /**
     * BOTH, FOLDER and PRESS_BRAKE all count as selected, and only NONE_SELECTED returns false.
     */
    public boolean hasBendMethodSelected() {
        return (bendMethod != BEND_METHOD.NONE_SELECTED);
    }

    /**
     * @return the notes
     */
    public List<PrincessNote> getNotes() {
        return notes;
    }

    /**
     * Adds the note, or reuses an equal existing one, and attaches the operation to it.
     */
    public void addNote(ManufacturingOperation operation, String id, String note) {
        // A new note is built first so that contains and indexOf have something to compare. When
        // an equal note already exists, the new object is dropped and the stored one receives the
        // operation. The final check keeps the same operation from being attached twice.
        PrincessNote n = new PrincessNote(id, note);
        if (notes.contains(n)) {
            n = notes.get(notes.indexOf(n));
        } else {
            notes.add(n);
        }
        if (!n.getOperations().contains(operation)) { n.addOperation(operation);}
    }
    
    /**
     * @return the partName
     */
    public String getPartName() {
        return partName;
    }

    /**
     * @param partName the partName to set
     */
    public void setPartName(String partName) {
        this.partName = partName;
    }

    /**
     * Returns the names of the stations for this part
     * @return the stationNames
     */
    public List<String> getStationNames() {
        return stationNames;
    }

    /**
     * @param stationNames the stationNames to set
     */
    public void setStationNames(List<String> stationNames) {
        this.stationNames = stationNames;
    }
    
    /**
     * Appends without checking for duplicates. After setStationNames, it writes into the list the
     * caller supplied.
     */
    public void addStationName(String stationName) {
        this.stationNames.add(stationName);
    }
   
}
