/*
 * Immutable record of a designer material name, the folder's material ID and a thickness mode, all
 * fixed at construction. KFactorReader puts the ID in its FolderOffException message.
 */
package com.melrivel.POS3000;

/**
 * A designer material name and the material it is known by on the POS3000 folder.
 */
public class POS3000Material {
    private final String name;
    private final String materialID;
    private final String thicknessMode;

    public POS3000Material(String name, String materialID, String thicknessMode) {
        this.name = name;
        this.materialID = materialID;
        this.thicknessMode = thicknessMode;
    }

    public String getName() {
        return name;
    }

    public String getMaterialID() {
        return materialID;
    }
}
