/*
 * Keeps the PEM data of an assembly organised by part. initPEMStructs asks ThingInterrogator for
 * the assembly's sheet parts and wraps each non-null one in a PartPEMStruct, and every other
 * operation loops over those wrappers. Swapping is forwarded to each part, the face lookup stops
 * at the first part that holds the face, and the has... queries return true as soon as any part
 * does. The list is only created in initPEMStructs, so the other methods rely on that call having
 * run first.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;

import java.util.ArrayList;
import java.util.List;

public class AssemblyPEMStruct extends PEMStruct {

    /**
     * Each call to initPEMStructs replaces this list, so PartPEMStructs built earlier are dropped
     * rather than merged.
     */
    private List<PartPEMStruct> partPEMStructs;

    public List<PartPEMStruct> getPartPEMStructs() {
        return partPEMStructs;
    }

    private void addPartPEMStruct(Part part) {
        if (part != null) {
            partPEMStructs.add(new PartPEMStruct(part));
        }
    }

    @Override
    public Assembly getThing3D() {
        return (Assembly) this.thing;
    }

    public AssemblyPEMStruct(Assembly assembly) {
        super(assembly);
    }

    @Override
    public void initPEMStructs() {
        partPEMStructs = new ArrayList<>();
        List<Part> parts = ThingInterrogator.getSheetParts(getThing3D());
        for (Part part : parts) {
            addPartPEMStruct(part);
        }
    }

    @Override
    public void swapRedGreenPEMs() {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            partPEMStruct.swapRedGreenPEMs();
        }
    }

    @Override
    public boolean hasFacePEMStruct(Face face) {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            if (partPEMStruct.hasFacePEMStruct(face)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If several parts hold the face, the first in sheet-part order wins; returns null when no
     * part holds it.
     */
    @Override
    public FacePEMStruct getFacePEMStruct(Face face) {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            if (partPEMStruct.hasFacePEMStruct(face)) {
                return partPEMStruct.getFacePEMStruct(face);
            }
        }
        return null;
    }

   

    /**
     * With no parts this returns false, and so do the other any-part queries below.
     */
    @Override
    public boolean hasBuffPEMs() {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            if (partPEMStruct.hasBuffPEMs()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPEMsAfterGraphic() {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            if (partPEMStruct.hasPEMsAfterGraphic()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPEMsAfterChemFilm() {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            if (partPEMStruct.hasPEMsAfterChemFilm()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean hasBeforeChemNGraphicPEMs() {
        for (PartPEMStruct partPEMStruct : partPEMStructs) {
            if (partPEMStruct.hasBeforeChemNGraphicPEMs()) {
                return true;
            }
        }
        return false;
    }
}
