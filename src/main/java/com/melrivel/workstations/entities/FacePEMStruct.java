/*
 * Splits the PEMs on one face into three staged collections (after graphics, after chem film,
 * before both) and a separate list of PEMs to buff. initPEMStructs gathers the PEMs that stick out
 * on each side, groups them by part number into a green-side map and a red-side map, and passes
 * those two maps through three steps in a fixed order. The steps share and change the two maps:
 * the after-graphic step empties any side that has graphics, and the chem-film step takes "ZI"
 * entries out of sides without graphics. Whatever is left then goes to the before-chem-and-graphic
 * collection. The has… methods report whether each collection or the buff list holds anything.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsByPathTypeCollector;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.PEMSticksOutCollectorStrategy;
import com.melrivel.utils.MapHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FacePEMStruct extends PEMStruct {

    private PEMCollection beforeChemNGraphicPEMs;
    private PEMCollection afterChemFilmPEMs;
    private PEMCollection afterGraphicPEMs;
    private List<PEM> buffPEMs;

    public PEMCollection getAfterChemFilmPEMs() {
        return afterChemFilmPEMs;
    }

    public PEMCollection getAfterGraphicsPEMs() {
        return afterGraphicPEMs;
    }
    
       public PEMCollection getBeforeChemNGraphicPEMs() {
        return beforeChemNGraphicPEMs;
    }

    public List<PEM> getBuffPEMs() {
        return buffPEMs;
    }
    
    

    public Face getThing3D() {
        return (Face) thing;
    }

    public FacePEMStruct(Face face) {
        super(face);
    }

    @Override
    public void initPEMStructs() {
        this.beforeChemNGraphicPEMs = new PEMCollection();
        this.afterChemFilmPEMs = new PEMCollection();
        this.afterGraphicPEMs = new PEMCollection();
        // The buff list comes straight from the face and does not depend on the side maps built
        // below.
        buffPEMs = getPEMsToBuff();
        Face face = getThing3D();
        Part part = face.getParentPart();
        boolean greenBottom = part.isGreenBottom();
        // The green side is the bottom when the part is green-bottom, so the red side's graphics
        // are checked with the flag negated.
        boolean hasGreenSideGraphics = ThingInterrogator.hasGraphicsOnSide(face, greenBottom);
        boolean hasRedSideGraphics = ThingInterrogator.hasGraphicsOnSide(face, !greenBottom);
        // The collector flagged true fills the green-side map and the one flagged false fills the
        // red-side map; a new strategy is made for each pass so their PEMs stay apart.
        PEMSticksOutCollectorStrategy strat = new PEMSticksOutCollectorStrategy(true);
        Thing2DVisitor.visit(strat, face.getFlats());
        Map<String, List<PEM>> sticksOutGreenSidePEMS = PEMSorter.collectByPartNumber(strat.getPems());
        strat = new PEMSticksOutCollectorStrategy(false);
        Thing2DVisitor.visit(strat, face.getFlats());
        Map<String, List<PEM>> sticksOutRedSidePEMS = PEMSorter.collectByPartNumber(strat.getPems());
        
        // Order matters because each step edits the shared maps. For example, on a chem-filmed
        // face with graphics only on the green side, the green map is cleared after the graphic
        // step. The red "ZI" entries then move to after-chem-film, and the rest of the red map
        // lands in before-chem-and-graphic.
        addAfterGraphicPEMs(sticksOutGreenSidePEMS, sticksOutRedSidePEMS, hasGreenSideGraphics, hasRedSideGraphics);
        addAfterChemFilmPEMs(sticksOutGreenSidePEMS, sticksOutRedSidePEMS, hasGreenSideGraphics, hasRedSideGraphics);
        addBeforeChemNGraphicPEMs(sticksOutGreenSidePEMS, sticksOutRedSidePEMS);
    }

    private void addAfterGraphicPEMs(Map<String, List<PEM>> sticksOutGreenSidePEMS, Map<String, List<PEM>> sticksOutRedSidePEMS, boolean hasGreenSideGraphics, boolean hasRedSideGraphics) {

        Part part = getThing3D().getParentPart();
        boolean greenBottom = part.isGreenBottom();
        Map<String, List<PEM>> pems = PEMSorter.getPEMsAfterGraphicInFace(sticksOutGreenSidePEMS, sticksOutRedSidePEMS, hasGreenSideGraphics, hasRedSideGraphics);
        // putInLists copies these entries into the collection's own maps, so clearing the local
        // maps afterwards does not empty what was stored.
        afterGraphicPEMs.putInLists(sticksOutGreenSidePEMS, sticksOutRedSidePEMS, pems, greenBottom);
        if (hasGreenSideGraphics) {
            sticksOutGreenSidePEMS.clear();
        }
        if (hasRedSideGraphics) {
            sticksOutRedSidePEMS.clear();
        }
    }

    private void addAfterChemFilmPEMs(Map<String, List<PEM>> sticksOutGreenSidePEMS, Map<String, List<PEM>> sticksOutRedSidePEMS, boolean hasGreenSideGraphics, boolean hasRedSideGraphics) {
        Part part = getThing3D().getParentPart();
        // When the assembly is not chem-filmed, afterChemFilmPEMs stays empty and the "ZI" entries
        // stay in the maps for the before step.
        boolean chemFilmed = ThingInterrogator.isChemFilm(part.getParentAssembly());
        if (chemFilmed) {
            Map<String, List<PEM>> sticksOutGreenSideZincPEMs = new HashMap<>();
            Map<String, List<PEM>> sticksOutRedSideZincPEMs = new HashMap<>();
            // A side with graphics was already emptied by the after-graphic step, so only sides
            // without graphics are scanned.
            if (!hasGreenSideGraphics) {
                Iterator<Map.Entry<String, List<PEM>>> it = sticksOutGreenSidePEMS.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<PEM>> entry = it.next();
                    if (entry.getKey().contains("ZI")) {
                        MapHelpers.addEntryToMap(sticksOutGreenSideZincPEMs, entry);
                        // Removing through the iterator edits the caller's map during the loop, so
                        // these entries no longer reach addBeforeChemNGraphicPEMs.
                        it.remove();
                    }
                }
            }
            if (!hasRedSideGraphics) {
                Iterator<Map.Entry<String, List<PEM>>> it = sticksOutRedSidePEMS.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<PEM>> entry = it.next();
                    if (entry.getKey().contains("ZI")) {
                        MapHelpers.addEntryToMap(sticksOutRedSideZincPEMs, entry);
                        it.remove();
                    }
                }
            }
            boolean greenBottom = part.isGreenBottom();
            afterChemFilmPEMs.putInLists(sticksOutGreenSideZincPEMs, sticksOutRedSideZincPEMs, greenBottom);
        }
    }
  
    private void addBeforeChemNGraphicPEMs( Map<String, List<PEM>> sticksOutGreenSidePEMS, Map<String, List<PEM>> sticksOutRedSidePEMS) {
        Part part = getThing3D().getParentPart();
        boolean greenBottom = part.isGreenBottom();
        // Gets only the entries the two earlier steps left in the maps.
        beforeChemNGraphicPEMs.putInLists(sticksOutGreenSidePEMS, sticksOutRedSidePEMS, greenBottom);

    }
    
    

    /**
     * Swaps only the placed green and red maps of each collection; the stick-out maps and buffPEMs
     * are left as they are.
     */
    public void swapRedGreenPEMs() {
        beforeChemNGraphicPEMs.swapRedGreenPEMs();
        afterChemFilmPEMs.swapRedGreenPEMs();
        afterGraphicPEMs.swapRedGreenPEMs();
    }

    @Override
    public boolean hasFacePEMStruct(Face face) {
        // Faces are matched by ID equality, not by object identity.
        return this.getThing3D().getID().equals(face.getID());
    }

    @Override
    public FacePEMStruct getFacePEMStruct(Face face) {
        if (hasFacePEMStruct(face)) {
            return this;
        }
        // Any other face gets null.
        return null;
    }

    private List<PEM> getPEMsToBuff() {
        Face face = getThing3D();
        FaceFlats flats = face.getFlats();
        List<PEM> pemsToBuff = new ArrayList<>();
        for (PEM pem : ThingInterrogator.getPEMs(face)) {
            // Nut-type PEMs are never buffed; any other PEM is kept as soon as at least one
            // graphic on the face's flats intersects it.
            if (pem.getPEMType() != PEM.PEM_TYPE.NUT && !IntersectingThing2DsByPathTypeCollector.getGraphicsIntersectingAPEM(flats, pem).isEmpty()) {
                pemsToBuff.add(pem);
            }
        }
        return pemsToBuff;
    }

    public boolean hasBuffPEMs() {
        return !buffPEMs.isEmpty();
    }

    public boolean hasPEMsAfterGraphic() {
        return !afterGraphicPEMs.isEmpty();
    }

    public boolean hasPEMsAfterChemFilm() {
        return !afterChemFilmPEMs.isEmpty();
    }
    
    public  boolean hasBeforeChemNGraphicPEMs(){
        return !beforeChemNGraphicPEMs.isEmpty();
    }

}
