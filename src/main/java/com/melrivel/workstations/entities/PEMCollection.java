/*
 * Holds one stage's PEMs in four maps keyed by part number: placed green side, placed red side,
 * sticks-out green side and sticks-out red side. The putInLists overloads overwrite the stick-out
 * maps with copies of the caller's maps. They then sort the given PEMs into placed green or placed
 * red by comparing each PEM's isPlacedFromBottom with greenBottom. swapRedGreenPEMs, isEmpty and
 * getAllPEMS work only on the placed maps.
 */
package com.melrivel.workstations.entities;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.utils.MapHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PEMCollection {

    /**
     * The stick-out maps are not swapped.
     */
    public void swapRedGreenPEMs() {
        MapHelpers.swap(placedGreenSidePEMS, placedRedSidePEMS);
    }

    
    
    private static void swapOnBottom(Map<String, List<PEM>> pemMap) {
        for (Map.Entry<String, List<PEM>> entry : pemMap.entrySet()) {
            swapOnBottom(entry.getValue());
        }
    }

    private static void swapOnBottom(List<PEM> pems) {
        for (PEM pem : pems) {
            Attachment2D attachment = pem.getAttach2D();
            if (attachment != null) {
                attachment.setOnSameSide(!attachment.isOnSameSide());
            }
        }
    }

    public Map<String, List<PEM>> getPlacedGreenSidePEMS() {
        return placedGreenSidePEMS;
    }

    public Map<String, List<PEM>> getPlacedRedSidePEMS() {
        return placedRedSidePEMS;
    }

    /**
     * Returns a new list each call, with all green-side PEMs first and then all red-side PEMs.
     */
    public List<PEM> getAllPEMS() {
        List<PEM> allPEMS = new ArrayList<>();
        for (List<PEM> pems : getPlacedGreenSidePEMS().values()) {
            allPEMS.addAll(pems);
        }
        for (List<PEM> pems : getPlacedRedSidePEMS().values()) {
            allPEMS.addAll(pems);
        }
        return allPEMS;
    }

    /**
     * Stick-out entries are ignored here, so a collection that holds only stick-out PEMs counts as
     * empty.
     */
    public boolean isEmpty() {
        return placedGreenSidePEMS.isEmpty() && placedRedSidePEMS.isEmpty();
    }
    /**
     * These maps are final and filled only by copying entries into them, so the collection never
     * holds the caller's map objects.
     */
    private final Map<String, List<PEM>> placedGreenSidePEMS = new HashMap<>();
    private final Map<String, List<PEM>> placedRedSidePEMS = new HashMap<>();
    private final Map<String, List<PEM>> sticksOutGreenSidePEMS = new HashMap<>();
    private final Map<String, List<PEM>> sticksOutRedSidePEMS = new HashMap<>();

    /**
     * Appends without clearing the placed maps, so repeated calls add up.
     */
    public void putInLists(Map<String, List<PEM>> pemsForWI, boolean greenBottom) {
        for (Map.Entry<String, List<PEM>> e : pemsForWI.entrySet()) {
            List<PEM> pems = e.getValue();
            for (PEM pem : pems) {
                // For example, with greenBottom true a PEM placed from the bottom goes to green
                // and one placed from the top goes to red. With greenBottom false the same
                // bottom-placed PEM goes to red.
                if (pem.isPlacedFromBottom() == greenBottom) {
                    addPlaceGreenSidePEM(pem);
                } else {
                    addPlacedRedSidePEM(pem);
                }
            }
        }
    }

    private void addPlaceGreenSidePEM(PEM pem) {
        // The list for a part number is created on its first PEM.
        if (!placedGreenSidePEMS.containsKey(pem.getPartnumber())) {
            placedGreenSidePEMS.put(pem.getPartnumber(), new ArrayList<PEM>());
        }
        placedGreenSidePEMS.get(pem.getPartnumber()).add(pem);
    }

    private void setPlacedGreenSidePEMs(Map<String, List<PEM>> placedGreenSidePEMs) {
        placedGreenSidePEMS.clear();
        for (Map.Entry<String, List<PEM>> entry : placedGreenSidePEMs.entrySet()) {
            MapHelpers.addEntryToMap(placedGreenSidePEMS, entry);
        }
    }

    private void addPlacedRedSidePEM(PEM pem) {
        if (!placedRedSidePEMS.containsKey(pem.getPartnumber())) {
            placedRedSidePEMS.put(pem.getPartnumber(), new ArrayList<PEM>());
        }
        placedRedSidePEMS.get(pem.getPartnumber()).add(pem);
    }

    private void setPlacedRedSidePEMs(Map<String, List<PEM>> placedRedSidePEMs) {
        placedRedSidePEMS.clear();
        for (Map.Entry<String, List<PEM>> entry : placedRedSidePEMs.entrySet()) {
            MapHelpers.addEntryToMap(placedRedSidePEMS, entry);
        }
    }

    /**
     * Both stick-out maps are merged into one map before sorting, so the side a PEM stuck out on
     * does not decide its placed side; only isPlacedFromBottom does.
     */
    public void putInLists(Map<String, List<PEM>> sticksOutGreenSidePEMS,
                            Map<String, List<PEM>> sticksOutRedSidePEMS, 
                            boolean greenBottom) 
    {
        setStickOutGreenSidePEMs(sticksOutGreenSidePEMS);
        setStickOutRedSidePEMs(sticksOutRedSidePEMS);
        Map<String, List<PEM>> pemsForWI = new HashMap<>();
        for (Map.Entry<String, List<PEM>> entry : sticksOutGreenSidePEMS.entrySet()) {
            MapHelpers.addEntryToMap(pemsForWI, entry);
        }
        for (Map.Entry<String, List<PEM>> entry : sticksOutRedSidePEMS.entrySet()) {
            MapHelpers.addEntryToMap(pemsForWI, entry);
        }
        putInLists(pemsForWI, greenBottom);
    }

    /**
     * The stick-out maps are recorded as given, but only pemsForWI is sorted into the placed maps.
     */
    public void putInLists(Map<String, List<PEM>> sticksOutGreenSidePEMS,
                            Map<String, List<PEM>> sticksOutRedSidePEMS, 
                            Map<String, List<PEM>> pemsForWI, boolean greenBottom) {
        setStickOutGreenSidePEMs(sticksOutGreenSidePEMS);
        setStickOutRedSidePEMs(sticksOutRedSidePEMS);
        putInLists(pemsForWI, greenBottom);
    }

    /**
     * Replaces all four maps with copies of the arguments, with no sorting by placement.
     */
    public void putInLists(Map<String, List<PEM>> placedGreenSidePEMS,
                            Map<String, List<PEM>> placedRedSidePEMS,
                            Map<String, List<PEM>> sticksOutGreenSidePEMS,
                            Map<String, List<PEM>> sticksOutRedSidePEMS) 
    {
        setPlacedGreenSidePEMs(placedGreenSidePEMS);
        setPlacedRedSidePEMs(placedRedSidePEMS);
        setStickOutGreenSidePEMs(sticksOutGreenSidePEMS);
        setStickOutRedSidePEMs(sticksOutRedSidePEMS);
    }

    public Map<String, List<PEM>> getSticksOutGreenSidePEMS() {
        return sticksOutGreenSidePEMS;
    }

    /**
     * Clears first, so the copy replaces the old contents rather than merging with them.
     */
    private void setStickOutGreenSidePEMs(Map<String, List<PEM>> sticksOutGreenSidePEMs) {
        sticksOutGreenSidePEMS.clear();
        for (Map.Entry<String, List<PEM>> entry : sticksOutGreenSidePEMs.entrySet()) {
            MapHelpers.addEntryToMap(sticksOutGreenSidePEMS, entry);
        }
    }

    public Map<String, List<PEM>> getSticksOutRedSidePEMS() {
        return sticksOutRedSidePEMS;
    }

    private void setStickOutRedSidePEMs(Map<String, List<PEM>> sticksOutRedSidePEMs) {
        sticksOutRedSidePEMS.clear();
        for (Map.Entry<String, List<PEM>> entry : sticksOutRedSidePEMs.entrySet()) {
            MapHelpers.addEntryToMap(sticksOutRedSidePEMS, entry);
        }
    }

}
