/*
 * Keeps the part operations of one part, grouped by connection type in an EnumMap of lists, and
 * keeps each list ordered by SortByPartOpPriority after most additions. Every add path goes
 * through add or addNoSort, which skip null and duplicate (equals) entries and point each accepted
 * operation at the held part, so the part should be set before operations are added. YAML import
 * builds a manager and adds each decoded operation, and export flattens all lists into one
 * "PartOperations" list. clone and unClone serve the undo system, and equals compares managers by
 * approximate operation matching rather than identity.
 */
package com.melrivel.things.partoperations;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PartOperationsManager implements UnCloneable {

     // Parts to which these part operations may apply
    private Part part;  
    
    // Holds all adjustments to all children of the part.
    private Map<CONNECTION_TYPE, List<PartOperation>> partOperations;
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public PartOperationsManager() {
        // Starts with no part; clone relies on this and sets the part afterwards.
        part = null;
        partOperations = new EnumMap<>(CONNECTION_TYPE.class);
    }
    
    public PartOperationsManager(Part part) {
        this.part = part;
        this.partOperations = new EnumMap<>(Connectable.CONNECTION_TYPE.class);
    }
    
    public PartOperationsManager(Part part, 
            Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        this.part = part;
        // Adopts the caller's map itself rather than copying it, points every operation at this
        // part and sorts the lists in place, so later changes through either reference are shared.
        initPartOperations(partOperations);
    }
    
    public PartOperationsManager(PartOperationsManager partOpsManager) {
        if (partOpsManager != null) {
            // The part is set first because copyPartOperations adds through add, which assigns
            // this.part to each operation; the lists are new but the operations are the same
            // instances as in the source.
            this.part = partOpsManager.getPart();
            copyPartOperations(partOpsManager.getPartOperations());
        } else {
            // A null source yields an empty manager with no part.
            this.part = null;
            partOperations = new EnumMap<>(Connectable.CONNECTION_TYPE.class);
        }
    }
    
    /**
     * New map and lists, same operation instances, as in the copy constructor.
     */
    public PartOperationsManager copy() {
        return new PartOperationsManager(this);
    }
    
    /**
     * Reads the list under "PartOperations", where each element is a map whose key names the
     * operation class (Attachment2DPartOp, BendReliefPartOp or BendLinePartOp, checked in that
     * order) and whose value is that operation's attribute map; each decoded operation is filed by
     * add under the connection type it reports itself. A missing or non-list entry gives an empty
     * manager.
     */
    public static PartOperationsManager importYAML(SheetMetalPart sheetPart, 
            SheetMetalFace flatSolid, Map<String, Object> attributeMap) {
        PartOperationsManager partOpsManager = new PartOperationsManager(sheetPart);
        if (attributeMap.containsKey("PartOperations") 
                && (attributeMap.get("PartOperations") instanceof List)) {
            
            // it should always go into this if, but I've implemented checks just
            // in case
            
            List<Map<String, Object>> partOps = 
                    (List<Map<String, Object>>) attributeMap.get("PartOperations");

            PartOperation partOperation = null;
            // Elements are cast unchecked, so a non-map element fails with ClassCastException
            // while iterating.
            for (Map<String, Object> map : partOps) {
                if (map.containsKey("Attachment2DPartOp")) {
                    partOperation = 
                            Attachment2DPartOp.importYAML(sheetPart, 
                                    (Map<String, Object>) map.get("Attachment2DPartOp"));
                } else if (map.containsKey("BendReliefPartOp")) {
                    partOperation = 
                            BendReliefPartOp.importYAML(sheetPart, 
                                    (Map<String, Object>) map.get("BendReliefPartOp"));
                } else if (map.containsKey("BendLinePartOp")) {
                    partOperation = 
                            BendLinePartOp.importYAML(sheetPart, 
                                    (Map<String, Object>) map.get("BendLinePartOp"));
                } else {
                    // A key outside the three handled names is logged as an error and no new
                    // operation is decoded for that element.
                    Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                }
                if (partOperation != null) {
                    partOpsManager.add(partOperation);
                }
            }
        }
        return partOpsManager;
    }
    
    /**
     * Same decoding as the SheetMetalPart overload, but passes a plain Part to each operation's
     * importYAML.
     */
    public static PartOperationsManager importYAML(Part part, 
            Map<String, Object> attributeMap) {
        PartOperationsManager partOpsManager = new PartOperationsManager(part);
        if (attributeMap.containsKey("PartOperations") 
                && (attributeMap.get("PartOperations") instanceof List)) {
            
            // it should always go into this if, but I've implemented checks just
            // in case
            
            List<Map<String, Object>> partOps = 
                    (List<Map<String, Object>>) attributeMap.get("PartOperations");

            PartOperation partOperation = null;
            for (Map<String, Object> map : partOps) {
                if (map.containsKey("Attachment2DPartOp")) {
                    partOperation = 
                            Attachment2DPartOp.importYAML(part, 
                                    (Map<String, Object>) map.get("Attachment2DPartOp"));
                } else if (map.containsKey("BendReliefPartOp")) {
                    partOperation = 
                            BendReliefPartOp.importYAML(part, 
                                    (Map<String, Object>) map.get("BendReliefPartOp"));
                } else if (map.containsKey("BendLinePartOp")) {
                    partOperation = 
                            BendLinePartOp.importYAML(part, 
                                    (Map<String, Object>) map.get("BendLinePartOp"));
                } else {
                    Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                }
                if (partOperation != null) {
                    partOpsManager.add(partOperation);
                }
            }
        }
        return partOpsManager;
    }
    
    /**
     * Writes nothing only when the map has no keys; a key holding an empty list still produces
     * "PartOperations" with an empty list. Operations appear in EnumMap key order (enum
     * declaration order) and, within a type, in current list order, each as its exportPD map; this
     * method writes no connection type itself.
     */
    public void exportPartOperations(Map<String, Object> parentMap) {
        if (!isEmpty()) {
            List<Map<String, Object>> partOps = new ArrayList<>();
            for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : 
                    partOperations.entrySet()) {
                for (PartOperation partOperation : entry.getValue()) {
                    partOps.add(partOperation.exportPD());
                }
            }
            parentMap.put("PartOperations", partOps);
        }
    }
    
    private void initPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) { 
        setPartOperations(partOperations);
    }
    
    private void copyPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        this.partOperations = new EnumMap<>(Connectable.CONNECTION_TYPE.class);
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : 
                partOperations.entrySet()) {
            // Creating the list before adding keeps keys whose source list is empty.
            this.partOperations.put(entry.getKey(), new ArrayList<>());
            addAll(entry.getKey(), entry.getValue());
        }
        sort();
    }
    
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="BendLinePartOp/CutEffect methods">
    
    /**
     * This method removes all BendLinePartOps from this PartOperationsManager.
     * @return the List of removed BendLinePartOp instances 
     */
    public List<BendLinePartOp> removeBendLinePartOps() {
        List<BendLinePartOp> bendLinePartOps = new ArrayList<>();
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            // Walks each list from the end so removing at idx does not shift entries still to be
            // checked; the returned list therefore holds each type's BendLinePartOps in reverse
            // list order.
            int idx = entry.getValue().size();
            while (--idx >= 0) {
                PartOperation partOp = entry.getValue().get(idx);
                if (partOp instanceof BendLinePartOp) {
                    bendLinePartOps.add((BendLinePartOp) entry.getValue().remove(idx));
                }
            }
        }
        return bendLinePartOps;
    }
    
    public List<BendLinePartOp> getBendLinePartOps() {
        // A new list, but holding the managed operation instances, so changes to them affect this
        // manager.
        List<BendLinePartOp> bendLinePartOps = new ArrayList<>();
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            for (PartOperation partOperation : entry.getValue()) {
                if (partOperation instanceof BendLinePartOp) {
                    bendLinePartOps.add((BendLinePartOp) partOperation);
                }
            }
        }
        return bendLinePartOps;
    }

    public List<PartOperation> getPartOperationsWithCutEffect() {
        // Collects, across all connection types, the operations whose hasCutEffect returns true.
        List<PartOperation> partOpsWithCutEffect = new ArrayList<>();
            for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            for (PartOperation partOperation : entry.getValue()) {
                if (partOperation.hasCutEffect()) {
                    partOpsWithCutEffect.add(partOperation);
                }
            }
        }
        return partOpsWithCutEffect;
    }
    
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Mandatory UnCloneable Methods">
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only the map and lists are new; operations are shared and are given the clone's part by
        // add, which is null when this part is null. Keys with empty lists are not carried over,
        // since add is never called for them.
        PartOperationsManager clonedPartOperations = new PartOperationsManager();
        if (part != null) {
            clonedPartOperations.setPart(part);
        }
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            clonedPartOperations.addAll(entry.getKey(), entry.getValue());
        }
        return clonedPartOperations;
    }

    @Override
    public void unClone(Object copy) {
        // The assertion runs only with assertions enabled; otherwise a wrong type fails at the
        // cast below.
        assert (copy instanceof PartOperationsManager) : 
                "Trying to unclone a ListOfPartOperations from a non-ListOfPartOperations";
        PartOperationsManager partOpsManager = (PartOperationsManager) copy;
        // The part is restored before re-adding because add assigns this.part to each operation;
        // clear drops every key, so types whose list is empty in the copy disappear.
        this.part = partOpsManager.getPart();
        this.partOperations.clear();
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOpsManager.getPartOperations().entrySet()) {
            addAll(entry.getKey(), entry.getValue());
        }
        // Part needs to regenerate its SheetSolidCaches, because the list of
        //  PartOperations is being restored from scratch
        if (part instanceof SheetMetalPart) {
            ((SheetMetalPart) part).regenerateSheetSolidCaches();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Part methods">
    public Part getPart() {
        return part;
    }
    
    public void setPart(Part part) {
        this.part = part;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PartOperations methods">
    public Map<CONNECTION_TYPE, List<PartOperation>> getPartOperations() {
        return partOperations;
    }
    
    public List<PartOperation> getPartOperations(CONNECTION_TYPE connectionType) {
        // Creates and stores an empty list for an absent type, changing the key set; the returned
        // list is the live one, and edits to it bypass the null, duplicate and sort handling of
        // add.
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        return partOperations.get(connectionType);
    }
    
    public void setPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        // Replaces the map reference, then points every operation at the current part and sorts
        // each list in place.
        this.partOperations = partOperations;
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            for (PartOperation partOperation : entry.getValue()) {
                partOperation.setPart(part);
            }
        }
        sort();
    }
    
    public void add(PartOperation partOperation) {
        add(partOperation.getConnectionType(), partOperation);
    }
    
    public void add(CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperation == null) {
            return;
        }
        
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        
        // Duplicates are detected with equals within the target list only, so one operation may
        // sit under two types; each accepted add re-sorts every list, not just this one.
        if (!partOperations.get(connectionType).contains(partOperation)) {
            partOperation.setPart(part);
            partOperations.get(connectionType).add(partOperation);
            sort();
        }
    }
    
    /**
     * Like add but leaves the list unsorted; because sort is private, order is restored only by a
     * later sorting call such as add or addAll.
     */
    public void addNoSort(CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperation == null) {
            return;
        }
        
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        
        if (!partOperations.get(connectionType).contains(partOperation)) {
            partOperation.setPart(part);
            partOperations.get(connectionType).add(partOperation);
        }
    }
    
    /**
     * idx is taken against the list before insertion and out-of-range values throw
     * IndexOutOfBoundsException. Since Collections.sort is stable, idx only decides order among
     * operations the comparator ranks equal: one inserted at 0 stays ahead of equal-priority
     * entries but is placed after any that rank before it.
     */
    public void add(int idx, CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperation == null) {
            return;
        }
        
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        
        if (!partOperations.get(connectionType).contains(partOperation)) {
            partOperation.setPart(part);
            partOperations.get(connectionType).add(idx, partOperation);
            sort();
        }
    }
    
    public void combineWith(PartOperationsManager other) {
        // Reads other's map directly; the operations become shared with other and add re-points
        // them at this manager's part.
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : other.partOperations.entrySet()) {
            addAll(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Unlike addAll, replaces this manager's list for each given type with the caller's list
     * object, with no duplicate check, setPart or sorting.
     */
    public void putAll(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        this.partOperations.putAll(partOperations);
    }
    
    public void addAll(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            addAll(entry.getKey(), entry.getValue());
        }
    }
    
    public void addAll(CONNECTION_TYPE connectionType, 
            List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            add(connectionType, partOperation);
        }
    }
    
    public void addAllNoSort(CONNECTION_TYPE connectionType, 
            List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            addNoSort(connectionType, partOperation);
        }
    }
    
    /**
     * An absent type is ignored and an out-of-range idx throws IndexOutOfBoundsException; unlike
     * remove(type, op), dependents are left in place.
     */
    public void remove(int idx, CONNECTION_TYPE connectionType) {
        if (partOperations.containsKey(connectionType)) {
            partOperations.get(connectionType).remove(idx);
        }
    }
    
    public void remove(CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperations.containsKey(connectionType)) {
            partOperations.get(connectionType).remove(partOperation);
        }
        // Dependents are removed recursively under the same connection type, even when the type is
        // absent or the operation was not listed; partOperation must not be null.
        for (PartOperation dependentPartOp : partOperation.getDependentPartOperations()) {
            remove(connectionType, dependentPartOp);
        }
    }

    public void removePartOpBySubject(CONNECTION_TYPE connectionType, Attachment2D attachment) {
        if (attachment != null) {
            // Matches on the attachment's child; a null attachment removes nothing.
            removePartOpBySubject(connectionType, attachment.getChild());
        }
    }
    
    public void removePartOpBySubject(CONNECTION_TYPE connectionType, Thing2D subject) {
        if (partOperations.containsKey(connectionType)) {
            List<PartOperation> partOps = partOperations.get(connectionType);
            int idx = partOps.size();
            // remove may also drop dependents from this list, shrinking it by more than one, so
            // idx is clamped to the current size each pass. Example: with five entries idx becomes
            // 4; if removing that entry also removes two dependents, the size is 2 and the next
            // idx is min(4, 2) - 1 = 1.
            while ((idx = Math.min(idx, partOps.size()) - 1) >= 0) {
                PartOperation partOperation = partOps.get(idx);
                if (partOperation.getSubject().equals(subject)) {
                    remove(connectionType, partOperation);
                }
            }
        }
    }
    
    public void clear() {
        partOperations.clear();
    }
    
    public boolean isEmpty() {
        return partOperations.isEmpty();
    }
    
    public PartOperation get(int idx, CONNECTION_TYPE connectionType) {
        // Still inserts an empty list for an absent type before returning null for every index.
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        // indexed access is not supported
        return null;
    }
    
    public int size(CONNECTION_TYPE connectionType) {
        // Asking the size of an absent type stores an empty list for it, so isEmpty becomes false.
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        return partOperations.get(connectionType).size();
    }
    // </editor-fold>    

    // <editor-fold defaultstate="collapsed" desc="Sorting methods">
    private void sort() {
        // Sorts every list, not only the one that changed.
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            Collections.sort(entry.getValue(), new SortByPartOpPriority());
        }
    }
    
    public TreeMap<String, List<PartOperation>> getSortedPartOperations(
            CONNECTION_TYPE connectionType) {
        // Groups one type's operations by simple class name; groups are ordered by
        // SortByPartOpClass and each keeps the list's current order. An absent type gives an empty
        // map without inserting a key.
        TreeMap<String, List<PartOperation>> sortedPartOps = 
                new TreeMap<>(new SortByPartOpClass());
        
        if (partOperations.containsKey(connectionType)) {
            for (PartOperation partOperation : partOperations.get(connectionType)) {
                String partOpClass = partOperation.getClass().getSimpleName();
                if (!sortedPartOps.containsKey(partOpClass)) {
                    sortedPartOps.put(partOpClass, new ArrayList<>());
                }
                sortedPartOps.get(partOpClass).add(partOperation);
            }
        }
        return sortedPartOps;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Validation methods">
    /**
     * This method examines the subject of each Attachment2DPartOp, and removes 
     * all Attachment2DPartOps whose subject is not marked as 
     * Thing2D.PATH_TYPE.CUTOUT. 
     * @param connectionType the connection type whose part operations are filtered
     */
    public void keepOnlyCutoutSubjects(CONNECTION_TYPE connectionType) {
        if (partOperations.containsKey(connectionType)) {
            TreeMap<String, List<PartOperation>> sortedPartOps = 
                    getSortedPartOperations(connectionType);
            if (sortedPartOps.containsKey("Attachment2DPartOp")) {
                List<PartOperation> attachment2DPartOps = 
                        sortedPartOps.remove("Attachment2DPartOp");
                int idx = attachment2DPartOps.size();
                // Walks backwards so index removal does not skip entries; operations depending on
                // a removed one are not removed.
                while (--idx >= 0) {
                    Thing2D subject = attachment2DPartOps.get(idx).getSubject();
                    if (subject.getType() != Thing2D.PATH_TYPE.CUTOUT) {
                        attachment2DPartOps.remove(idx);
                    }
                }
                sortedPartOps.put("Attachment2DPartOp", attachment2DPartOps);
            }
            // The list is rebuilt group by group in SortByPartOpClass order, even when there is no
            // Attachment2DPartOp group, so it stays out of priority order until the next sorting
            // call.
            partOperations.get(connectionType).clear();
            for (Map.Entry<String, List<PartOperation>> entry : sortedPartOps.entrySet()) {
                partOperations.get(connectionType).addAll(entry.getValue());
            }
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        // The part is not compared; only the operations are.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PartOperationsManager other = (PartOperationsManager) obj;
        // Only the number of keys is compared, not list lengths. Example: if this holds [a] and
        // other holds [a, b] under one type, with b approxEquals a within 1e-08, both contains
        // checks pass and the managers are equal.
        if (partOperations == null || other.partOperations == null 
                || (partOperations.size() != other.partOperations.size())) {
            return false;
        }
        return (contains(other) && other.contains(this));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + (this.part != null ? this.part.hashCode() : 0);
        hash = 19 * hash + (this.partOperations != null ? this.partOperations.hashCode() : 0);
        return hash;
    }

    /**
     * True when every key of other exists here and each of its operations has an approximate match
     * under the same key here; a key with an empty list only requires the key.
     */
    private boolean contains(PartOperationsManager other) {
        if ((other == null) || (other.partOperations == null)) {
            return false;
        }
        for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : other.partOperations.entrySet()) {
            if (!partOperations.containsKey(entry.getKey())) {
                return false;
            }
            for (PartOperation partOperation : entry.getValue()) {
                if (!containsPartOp(entry.getKey(), partOperation)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public boolean containsPartOp(CONNECTION_TYPE connectionType, PartOperation other) {
        // Matching uses approxEquals with tolerance 1e-08, whereas add's duplicate check uses
        // equals.
        if (containsKey(connectionType)) {
            for (PartOperation partOperation : partOperations.get(connectionType)) {
                if (partOperation.approxEquals(other, 1e-08)) {
                    return true;
                }
            }
        }
        return false;
    }
    // </editor-fold>

    public boolean containsKey(Connectable.CONNECTION_TYPE key) {
        return partOperations.containsKey(key);
    }
    
    @Override
    public String toString() {
        return "PartOperationsManager{" + "Part=" + part + ", partOperations=" + partOperations + '}';
    }

}
