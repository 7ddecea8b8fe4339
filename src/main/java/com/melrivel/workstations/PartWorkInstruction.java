/*
 * Holds the ordered list of a part's work instructions together with the part's WIPart, a
 * parameter set and the IDs of PEMs to draw. Callers build and reorder the list through the add,
 * set, swap, move, remove and reverse methods, and query it for table names, items by class and
 * image instructions. Part-level operations reach through wIPart to the Part. They toggle
 * symmetry, red/green marking or bad-side orientation, append the entries WorkInstructionManager
 * returns, remove TAG things and rebuild the flat pattern. Dimension lines drawn by the user can
 * be hidden or shown against every entry's restricted visibility.
 */
package com.melrivel.workstations;

import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.PartChangedListener;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer.utils.visibility.ReverseVisibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.ImageWorkInstruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Class that contains a list of the workstation-specific instructions for
 * making the part.
 */
public class PartWorkInstruction implements PartChangedListener {

    private WIPart wIPart;
    /**
     * A LinkedList in the two main constructors and in setEntries, but an ArrayList after the copy
     * constructor.
     */
    private List<WorkInstruction> entries;
    private PartWorkInstructionParameterSet parameterSet;
    /**
     * Holds each PEM ID at most once; addPEMToDraw checks for duplicates before adding.
     */
    protected List<String> pemsToDraw; //the PEMs to draw

    public PartWorkInstruction() {
        this.entries = new LinkedList();
        this.wIPart = null;
        this.parameterSet = new PartWorkInstructionParameterSet();
        this.pemsToDraw = new ArrayList();
    }

    public PartWorkInstruction(WIPart wIPart, PartWorkInstructionParameterSet parameterSet) {
        this.entries = new LinkedList();
        this.wIPart = wIPart;
        this.parameterSet = parameterSet;
        this.pemsToDraw = new ArrayList();
    }

    public PartWorkInstruction(PartWorkInstruction other) {
        // Shallow copy: both lists share the same WorkInstruction objects, so edits to an entry
        // show in both, while adding or removing entries in one leaves the other unchanged.
        this.entries = new ArrayList(other.entries);
        this.wIPart = other.wIPart;
        // The parameter set is rebuilt through its copy constructor rather than shared by
        // reference.
        this.parameterSet = new PartWorkInstructionParameterSet(other.parameterSet);
        this.pemsToDraw = new ArrayList(other.pemsToDraw);
    }

    public void onResetInstructions() {
    }

    public List<WorkInstruction> getEntries() {
        return entries;
    }

    /**
     * Only ControllerInstruction entries are checked and the first whose table name equals the
     * argument wins. On no match an error is logged and null is returned.
     */
    public WorkInstruction getEntryByTableName(String tableName) {
        for (WorkInstruction entry : entries) {
            if (entry instanceof ControllerInstruction) {
                ControllerInstruction instruction = (ControllerInstruction) entry;
                if (instruction.getTableName().equals(tableName)) {
                    return entry;
                }
            }
        }
        Logger.getInstance().addEntry("error", "No WorkInstruction found with tableName: " + tableName);
        return null;
    }

    public List<String> getTableNames() {
        List<String> tableNames = new ArrayList();
        for (WorkInstruction entry : entries) {
            if (entry instanceof ControllerInstruction) {
                ControllerInstruction controllerInstruction = (ControllerInstruction) entry;
                tableNames.add(controllerInstruction.getTableName());
            }
        }
        return tableNames;
    }

    /**
     * Reverse the order of the list.
     */
    public void reverse() {
        // Each pass moves the element at idx to the end: [A,B,C] goes through [A,B,C], [A,C,B] and
        // [C,B,A]. The list is reversed in place and no second list is needed.
        int idx = entries.size();
        while (--idx >= 0) {
            entries.add(entries.remove(idx));
        }
    }

    public List<String> getPEMsToDraw() {
        return pemsToDraw;
    }

    public void clearPEMsToDraw() {
        this.pemsToDraw.clear();
    }

    public void clearWIImages() {
        for (WorkInstruction instruction : getEntries()) {
            instruction.clearImages();
        }
    }

    public void addPEMToDraw(String id) {
        // Editors are told about an ID only on its first addition, and only when a WIPart is
        // attached.
        if (!this.pemsToDraw.contains(id)) {
            this.pemsToDraw.add(id);
            if (wIPart != null) {
                wIPart.addPEMToDrawToEditors(id);
            }
        }
    }

    public void addPEMToDraw(PEM pem) {
        // A null PEM is ignored rather than adding a null ID.
        if (pem != null) {
            addPEMToDraw(pem.getID());
        }
    }

    public void addPEMsToDraw(List<PEM> pems) {
        for (PEM pem : pems) {
            addPEMToDraw(pem);
        }
    }

    public <T extends AbstractWorkInstructionItem> List<T> getWIItemsByClass(Class classToCollect) {
        List<T> items = new ArrayList();
        // Gathers the matching items from each entry in entry order; entries without items
        // contribute nothing.
        for (WorkInstruction entry : entries) {
            items.addAll(entry.getWorkInstructionItemsByClass(classToCollect));
        }
        return items;
    }

    public <T extends AbstractWorkInstructionItem> List<T> getWIItemsAssignableFromClass(Class classToCollect) {
        List<T> items = new ArrayList();
        for (WorkInstruction entry : entries) {
            items.addAll(entry.getWorkInstructionItemsAssignableFromClass(classToCollect));
        }
        return items;
    }

    public List<ImageWorkInstruction> getImageWorkInstructions() {
        List<ImageWorkInstruction> images = new ArrayList();
        for (WorkInstruction entry : entries) {
            images.addAll(entry.getImageWorkInstructions());
        }
        return images;
    }

    public List<ControllerInstruction> getControllerInstructionsAlwaysDisplayingGoodSide() {
        List<ControllerInstruction> instructions = new ArrayList();
        for (WorkInstruction entry : entries) {
            if (entry instanceof ControllerInstruction) {
                ControllerInstruction instruction = (ControllerInstruction) entry;
                if (instruction.alwaysDisplaysGoodSide()) {
                    instructions.add(instruction);
                }
            }
        }
        return instructions;
    }

    /**
     * This method, getDisplayName, getMaterialName, getFinish, getEditor3Ds and the swap and
     * dimension-line methods read wIPart without a null check, so a WIPart must be attached first.
     */
    public Thing3D getRoot3D() {
        return wIPart.getRoot3D();
    }

    public String getDisplayName() {
        Part part = wIPart.getPart();
        if (part != null) {
            return part.getDisplayName();
        }
        return "";
    }

    public String getMaterialName() {
        Part part = wIPart.getPart();
        if (part != null) {
            // Sweep parts always report the fixed extrusion material string instead of the
            // build-sheet material.
            if (part.isSweepPart()) {
                return "ALLOY 6063, EXTRUSION PROFILE";
            } else {
                return part.getBuildSheetMaterialName();
            }
        }
        return "Nothing";
    }

    public String getFinish() {
        Part part = wIPart.getPart();

        if (part != null && part.getMetal() != null) {
            String colorName = part.getMetal().getColorName();
            String colorPartNum = "";
            // The color name is concatenated with the powder-coat part number with no separator;
            // an unmapped color returns the color name alone.
            if (WorkInstructionParameterContainer.powderCoatMap.containsKey(colorName)) {
                colorPartNum = WorkInstructionParameterContainer.powderCoatMap.get(colorName);
            }
            return colorName + colorPartNum;
        }
        return "No Finish";
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Drops the entries and the WIPart but keeps pemsToDraw and the parameter set.
     */
    public void clear() {
        this.entries.clear();
        this.wIPart = null;
    }

    public Part getPart() {
        if (this.wIPart != null) {
            return this.wIPart.getPart();
        }
        return null;
    }

    public WIPart getWIPart() {
        return this.wIPart;
    }

    public void setWIPart(WIPart wIPart) {
        this.wIPart = wIPart;
    }

    public List<Editor3D> getEditor3Ds() {
        return this.wIPart.getEditor3Ds();
    }

    @Override
    public void onPartChanged(UndoManager undoManager) {
    }

    public PartWorkInstructionParameterSet getParameterSet() {
        return parameterSet;
    }

    public void setParameterSet(PartWorkInstructionParameterSet parameterSet) {
        this.parameterSet = parameterSet;
    }

    public int size() {
        return entries.size();
    }

    public final void setEntries(List<WorkInstruction> entries) {
        // Copies into a new LinkedList, so later changes to the caller's list do not affect this
        // instance.
        this.entries = new LinkedList(entries);
    }

    public WorkInstruction get(int index) throws IndexOutOfBoundsException {
        return entries.get(index);
    }

    public void addAll(PartWorkInstruction listToAppend) {
        this.entries.addAll(listToAppend.entries);
    }

    public void addAll(List<WorkInstruction> workInstructions) {
        this.entries.addAll(workInstructions);
    }

    public void add(WorkInstruction instruction) {
        this.entries.add(instruction);
    }

    public void add(int index, WorkInstruction instructions) {
        this.entries.add(index, instructions);
    }

    public void swapEntries(int fromIndex, int toIndex) {
        // With zero or one entry nothing is swapped; otherwise Collections.swap throws on an
        // out-of-range index.
        if (this.entries.size() > 1) {
            Collections.swap(entries, fromIndex, toIndex);
        }
    }

    /**
     * toIndex counts positions after the removal: on [A,B,C], changeEntry(0, 2) removes A to give
     * [B,C] and then inserts it at 2, giving [B,C,A].
     */
    public void changeEntry(int fromIndex, int toIndex) {
        //Remove the entry from the position it is in and add it to the desired one      
        add(toIndex, entries.remove(fromIndex));
    }

    public void set(int index, WorkInstruction instruction) {
        this.entries.set(index, instruction);
    }

    public WorkInstruction remove(int index) {
        return this.entries.remove(index);
    }

    public void swapSymmetry() {
        Part part = this.wIPart.getPart();
        if (part != null) {
            part.swapSymmetry();
        }
    }

    public void swapRedGreen() throws BadScrewFinishAndTypeException {
        Part part = this.wIPart.getPart();
        if (part != null) {
            // The mark flag is toggled first, so WorkInstructionManager sees the new state when it
            // builds the entries appended here.
            part.setMarkRedAtLaser(!part.isMarkRedAtLaser());
            addAll(WorkInstructionManager.swapRedGreenPEMs(this));
            // TAG things are removed before the flat pattern is rebuilt from the changed part.
            for (Thing2D tag : Thing2DByPathTypeCollector.getThing2Ds(part, Thing2D.PATH_TYPE.TAG, false)) {
                tag.removeFromParent();
            }
            part.rebuildFlatpattern();
        }
    }

    public void swapGoodBadSide() throws BadScrewFinishAndTypeException {
        Part part = this.wIPart.getPart();
        if (part != null) {
            // Follows the same order as swapRedGreen, but toggles the bad-side orientation and
            // uses the good/bad PEM swap.
            part.setBadSideBottom(!part.isBadSideBottom());
            addAll(WorkInstructionManager.swapGoodBadPEMs(this));
            for (Thing2D tag : Thing2DByPathTypeCollector.getThing2Ds(part, Thing2D.PATH_TYPE.TAG, false)) {
                tag.removeFromParent();
            }
            part.rebuildFlatpattern();
        }
    }

    public void hideUserDimLines() {
        VisibilityList visibilityList = createReverseVisibilities();
        for (Thing2D dimLine : Thing2DByPathTypeCollector.getThing2DsInPartOnly(wIPart.getPart(), Thing2D.PATH_TYPE.DIMENSION_LINES, false)) {
            if (dimLine.isUserThing2D() && !dimLine.getAutoGeneratedType().equals(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED)) {
                dimLine.getVisibilityList().addAll(visibilityList);
            }
        }
        wIPart.getPart().rebuildFlatpattern();
    }

    public void showUserDimLines() {
        VisibilityList visibilityList = createReverseVisibilities();
        for (Thing2D dimLine : Thing2DByPathTypeCollector.getThing2DsInPartOnly(wIPart.getPart(), Thing2D.PATH_TYPE.DIMENSION_LINES, false)) {
            if (dimLine.isUserThing2D() && !dimLine.getAutoGeneratedType().equals(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED)) {
                // Removes the same kind of reverse visibilities that hideUserDimLines adds, built
                // fresh from the current entries.
                dimLine.getVisibilityList().removeAll(visibilityList);
            }
        }
        wIPart.getPart().rebuildFlatpattern();
    }

    private VisibilityList createReverseVisibilities() {
        VisibilityList visibilityList = new VisibilityList(false);
        for (WorkInstruction instruction : entries) {
            // Each entry's restricted visibility is wrapped in a ReverseVisibility, so the list
            // describes where no entry's view applies.
            visibilityList.addVisibility(new ReverseVisibility(instruction.createRestrictedVisibility()));
        }
        return visibilityList;
    }
}
