/*
 * Builds the PEM layout for a whole part by creating one FacePEMStruct for each path face in the
 * part, then merging each face's three staged PEM collections (before chem and graphics, after
 * chem film, after graphics) into part-wide collections. It also gathers a separate buff list of
 * non-nut PEMs that graphics on their face overlap. The constructor only stores the part, so
 * initPEMStructs must run before the getters or queries. Until then facePEMStructs is null, and
 * the loop-based queries would throw NullPointerException. The has and get queries delegate to the
 * face structs and return on the first face that matches.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsByPathTypeCollector;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.utils.MapHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inherited thing field holds the Part passed to the constructor, and getThing3D casts it
 * back.
 */
public class PartPEMStruct extends PEMStruct{
    /**
     * Each stage collection is created fresh in initPEMCollections, so a second init replaces the
     * merged results instead of adding to them.
     */
    private PEMCollection beforeChemNGraphicsPEMs, afterChemFilmPEMs, afterGraphicsPEMs;
    /**
     * Filled from every face ThingInterrogator reports for the part, not only the path faces that
     * have FacePEMStructs.
     */
    private List<PEM> buffPEMs;
    /**
     * One entry per non-null path face, in the order the collector returned them.
     */
    private List<FacePEMStruct> facePEMStructs;

    
    public PEMCollection getAfterChemFilmPEMs() {
        return afterChemFilmPEMs;
    }

    public PEMCollection getAfterGraphicsPEMs() {
        return afterGraphicsPEMs;
    }

    public PEMCollection getBeforeChemNGraphicsPEMs() {
        return beforeChemNGraphicsPEMs;
    }

    public List<PEM> getBuffPEMs() {
        return buffPEMs;
    }

    public List<FacePEMStruct> getFacePEMStructs() {
        return facePEMStructs;
    }
    
    /**
     * Null faces are skipped, so every entry in facePEMStructs wraps a real face.
     */
    private void addFacePEMStruct(Face face) {
        if (face != null) {
            facePEMStructs.add(new FacePEMStruct(face));
        }
    }

    @Override
    public Part getThing3D() {
        // The constructor passes a Part to the superclass, and this cast relies on that.
        return (Part) thing;
    }

    public PartPEMStruct(Part part) {
        super(part);
    }
    
    /**
     * route through the path faces of the part, adding a facePEMStruct for each
     */
    @Override
    public void initPEMStructs() {
        // A new list on each call keeps a repeated init from duplicating face structs.
        facePEMStructs = new ArrayList<>();
        
        
        // Only faces of class PathFace are collected, so other faces of the part get no
        // FacePEMStruct.
        List<Face> faces = Class3DCollector.getThing3DsByClassIn(thing, PathFace.class);
        for (Face face: faces) {
            addFacePEMStruct(face);
        }
        // Must follow the loop, because the merge reads collections from the face structs just
        // built.
        initPEMCollections();
    }
    
    /**
     * pull the various pem collections from the facePEM Structs, and add them to our own grab bags.
     */
    private void initPEMCollections() {
        beforeChemNGraphicsPEMs = new PEMCollection();
        afterChemFilmPEMs = new PEMCollection();
        afterGraphicsPEMs = new PEMCollection();
        
        // Computed straight from the part's faces and PEMs, independent of the face structs.
        buffPEMs = getPEMsToBuff();
        
        List<PEMCollection> facesBeforeChemNGraphicsPEMs = new ArrayList();
        List<PEMCollection> facesAfterChemFilmPEMs = new ArrayList();
        List<PEMCollection> facesAfterGraphicsPEMs = new ArrayList();
        
        // A face whose collection for a stage is null or empty is left out of that stage's list,
        // so it adds no entries to the merge.
        for (FacePEMStruct facePEMStruct: facePEMStructs) {
            PEMCollection faceBeforeChem = facePEMStruct.getBeforeChemNGraphicPEMs();
            if (null != faceBeforeChem && !faceBeforeChem.isEmpty()) {
                facesBeforeChemNGraphicsPEMs.add(faceBeforeChem);
            }
            
            PEMCollection faceAfterChem = facePEMStruct.getAfterChemFilmPEMs();
            if (null != faceAfterChem && !faceAfterChem.isEmpty()) {
                facesAfterChemFilmPEMs.add(faceAfterChem);
            }
            
            PEMCollection getAfterGraphicsPEMs = facePEMStruct.getAfterGraphicsPEMs();
            if (null != getAfterGraphicsPEMs && !getAfterGraphicsPEMs.isEmpty()) {
                facesAfterGraphicsPEMs.add(getAfterGraphicsPEMs);
            }
        }
        // Each stage is merged on its own into its matching part-wide collection.
        addBeforeChemNGraphicPEMs(facesBeforeChemNGraphicsPEMs);
        addAfterChemFilmPEMs(facesAfterChemFilmPEMs);
        addAfterGraphicPEMs(facesAfterGraphicsPEMs);
    }
    

    /**
     * combine faceBeforeChemNGraphicsPEMs into our own combined PEMs
     * @param facesBeforeChemNGraphicsPEMs listof facePEMStruct beforechemNGraphics
     */
    private void addBeforeChemNGraphicPEMs(List<PEMCollection> facesBeforeChemNGraphicsPEMs) {
        // The four maps split PEMs by placed or sticking out and by green or red side, keyed by
        // string. Each face entry goes through MapHelpers.addEntryToMap into the map of the same
        // kind.
        Map<String, List<PEM>> placedGreenSidePEMs = new HashMap<>();
        Map<String, List<PEM>> placedRedSidePEMs = new HashMap<>();
        Map<String, List<PEM>> sticksOutGreenSidePEMs = new HashMap<>();
        Map<String, List<PEM>> sticksOutRedSidePEMs = new HashMap<>();
        
        for (PEMCollection faceBeforeChemNSilkPEMs : facesBeforeChemNGraphicsPEMs) {
            for (Map.Entry<String, List<PEM>> entry : faceBeforeChemNSilkPEMs.getPlacedGreenSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(placedGreenSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceBeforeChemNSilkPEMs.getPlacedRedSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(placedRedSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceBeforeChemNSilkPEMs.getSticksOutGreenSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(sticksOutGreenSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceBeforeChemNSilkPEMs.getSticksOutRedSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(sticksOutRedSidePEMs, entry);
            }
        }
        
        // The merged maps are handed to putInLists on the part-wide before-chem-and-graphics
        // collection.
        beforeChemNGraphicsPEMs.putInLists(placedGreenSidePEMs, placedRedSidePEMs, sticksOutGreenSidePEMs, sticksOutRedSidePEMs);
    }
    
    /**
     * combine facesAfterChemFilmPEMs into our own combined PEMs
     * @param facesAfterChemFilmPEMs listof facePEMStruct afterchemfilm
     */
    private void addAfterChemFilmPEMs(List<PEMCollection> facesAfterChemFilmPEMs) {
        // Same four-map merge as the before-chem stage, fed from each face's after-chem-film
        // collection.
        Map<String, List<PEM>> placedGreenSidePEMs = new HashMap<>();
        Map<String, List<PEM>> placedRedSidePEMs = new HashMap<>();
        Map<String, List<PEM>> sticksOutGreenSidePEMs = new HashMap<>();
        Map<String, List<PEM>> sticksOutRedSidePEMs = new HashMap<>();
        
        for (PEMCollection faceAfterChemFilmPEMs : facesAfterChemFilmPEMs) {
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemFilmPEMs.getPlacedGreenSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(placedGreenSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemFilmPEMs.getPlacedRedSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(placedRedSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemFilmPEMs.getSticksOutGreenSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(sticksOutGreenSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemFilmPEMs.getSticksOutRedSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(sticksOutRedSidePEMs, entry);
            }
        }
        
        // Stores the merged result in the part-wide after-chem-film collection.
        afterChemFilmPEMs.putInLists(placedGreenSidePEMs, placedRedSidePEMs, sticksOutGreenSidePEMs, sticksOutRedSidePEMs);
    }
    
    /**
     * combine faceAfterChemNGraphicsPEMs into our own combined PEMs
     * @param facesAfterChemNGraphicsPEMs listof facePEMStruct afterchemNGraphics
     */
    private void addAfterGraphicPEMs(List<PEMCollection> facesAfterChemNGraphicsPEMs) {
        // Same merge again, fed from each face's after-graphics collection.
        Map<String, List<PEM>> placedGreenSidePEMs = new HashMap<>();
        Map<String, List<PEM>> placedRedSidePEMs = new HashMap<>();
        Map<String, List<PEM>> sticksOutGreenSidePEMs = new HashMap<>();
        Map<String, List<PEM>> sticksOutRedSidePEMs = new HashMap<>();
        
        for (PEMCollection faceAfterChemNGraphicsPEMs : facesAfterChemNGraphicsPEMs) {
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemNGraphicsPEMs.getPlacedGreenSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(placedGreenSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemNGraphicsPEMs.getPlacedRedSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(placedRedSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemNGraphicsPEMs.getSticksOutGreenSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(sticksOutGreenSidePEMs, entry);
            }
            for (Map.Entry<String, List<PEM>> entry : faceAfterChemNGraphicsPEMs.getSticksOutRedSidePEMS().entrySet()) {
                MapHelpers.addEntryToMap(sticksOutRedSidePEMs, entry);
            }
        }
        
        // Stores the merged result in the part-wide after-graphics collection.
        afterGraphicsPEMs.putInLists(placedGreenSidePEMs, placedRedSidePEMs, sticksOutGreenSidePEMs, sticksOutRedSidePEMs);
    }
    
    /**
     * If the key already exists, the entry's PEMs are appended to the stored list. Otherwise a new
     * list copying them is stored, so the map never holds the entry's own list. For example, map
     * {k:[p1]} with entry k:[p2] gives {k:[p1,p2]}, and entry j:[p3] then adds j:[p3].
     */
    private static void addPEMEntry(Map<String, List<PEM>> pemMap, Map.Entry<String, List<PEM>> entry) {
        if (pemMap.containsKey(entry.getKey())) {
            List<PEM> pems = pemMap.get(entry.getKey());
            pems.addAll(entry.getValue());
        } else {
            List<PEM> pems = new ArrayList<>();
            pems.addAll(entry.getValue());
            pemMap.put(entry.getKey(), pems);
        }
    }
    
    /**
     * Walks every face of the part and keeps PEMs that are not nuts and that graphics on the face
     * overlap.
     */
    private List<PEM> getPEMsToBuff() { 
        Part part = getThing3D();

        List<PEM> pemsToBuff = new ArrayList<>();
        for (Face face: ThingInterrogator.getFaces(part)) {
            // The face's flats are read once and reused for each PEM check on that face.
            FaceFlats flats = face.getFlats();
            for (PEM pem: ThingInterrogator.getPEMs(face)) {
                // Nut PEMs are never added to the buff list, whatever overlaps them.
                if (pem.getPEMType() != PEM.PEM_TYPE.NUT) {
                    // A PEM is kept when the collector finds at least one graphic on the flats
                    // intersecting it.
                    if (!IntersectingThing2DsByPathTypeCollector.getGraphicsIntersectingAPEM(flats, pem).isEmpty()) {
                        pemsToBuff.add(pem);
                    }
                }
            }
        }

        return pemsToBuff;
    }

    
    @Override
    public void swapRedGreenPEMs() {
        // Only the face structs are swapped. The part-wide stage collections keep their earlier
        // merged contents until initPEMCollections runs again.
        for (FacePEMStruct facePEMStruct : facePEMStructs) {
            facePEMStruct.swapRedGreenPEMs();
        }
    }
    
    @Override
    public boolean hasFacePEMStruct(Face face) {
        
        // Returns true on the first face struct that reports the face, and false when the list is
        // empty or none match.
        for (FacePEMStruct facePEMStruct : facePEMStructs)
        {
            if(facePEMStruct.hasFacePEMStruct(face))
                return true;
        }
        
        return false;
    }
    
    /**
     * Return the FacePEMStruct of this PartPEMStruct that holds the given face.
     * @param face
     * @return FacePEMStruct holding face, or null
     */
    @Override
    public FacePEMStruct getFacePEMStruct(Face face) {
        
        // Returns the first matching face struct in list order, so a face reported by several
        // structs resolves to the earliest one.
        for (FacePEMStruct facePEMStruct : facePEMStructs)
        {
            if(facePEMStruct.hasFacePEMStruct(face))
                return facePEMStruct;
        }
        
        return null;
    }

    @Override
    public boolean hasBuffPEMs() {
        
        // Asks the face structs rather than reading the part-wide buffPEMs list, so the two can
        // differ in what they report.
        for (FacePEMStruct facePEMStruct : facePEMStructs)
        {
            if (facePEMStruct.hasBuffPEMs())
                return true;
        }
        return false;
    }

    @Override
    public boolean hasPEMsAfterGraphic() {
        
        // True as soon as any face struct has PEMs after graphics, and false for a part with no
        // path faces.
        for (FacePEMStruct facePEMStruct : facePEMStructs)
        {
            if (facePEMStruct.hasPEMsAfterGraphic())
                return true;
        }
        return false;
    }
    
    @Override
    public boolean hasPEMsAfterChemFilm() {
        
        // True as soon as any face struct has PEMs after chem film.
        for (FacePEMStruct facePEMStruct : facePEMStructs)
        {
            if (facePEMStruct.hasPEMsAfterChemFilm())
                return true;
        }
        return false;
    }

    @Override
    public boolean hasBeforeChemNGraphicPEMs() {
        
        // True as soon as any face struct has PEMs before chem and graphics.
        for (FacePEMStruct facePEMStruct : facePEMStructs)
        {
            if (facePEMStruct.hasBeforeChemNGraphicPEMs())
                return true;
        }
        return false;
    }
}
