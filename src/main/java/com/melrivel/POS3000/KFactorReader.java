/*
 * Both setBendShortening overloads always end in FolderOffException with the material's ID in its
 * message, so the DataPoint passed in is left unchanged. The overload taking actualThickness
 * ignores that value and delegates to the three-argument one.
 */
package com.melrivel.POS3000;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.exceptions.FolderOffException;

import java.io.IOException;

/**
 * Stand-in for the reader of the POS3000 folder (a bending machine, a device that is not here):
 * the folder is never reachable, so every read reports it off and the bend model keeps the
 * K-factors it has.
 */
public class KFactorReader {

    public static void setBendShortening(DataPoint dp, POS3000Material material, POS3000BendingTool tool) throws FolderOffException, IOException {
        // A null material raises NullPointerException here instead, since its ID is read while the
        // message is built.
        throw new FolderOffException("The POS3000 folder is off or cannot be reached; no bend shortening read for " + material.getMaterialID());
    }

    public static void setBendShortening(DataPoint dp, POS3000Material material, POS3000BendingTool tool, double actualThickness) throws FolderOffException, IOException {
        setBendShortening(dp, material, tool);
    }
}
