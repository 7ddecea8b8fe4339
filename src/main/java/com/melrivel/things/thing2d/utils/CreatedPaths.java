/*
 * Holds the three paths built by the path creator (the whole outline, the face outlines and the
 * bend outlines) and derives a face area from them. When no face path was given, the face area is
 * computed from the full path minus the bends.
 */
package com.melrivel.things.thing2d.utils;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class CreatedPaths {
    private final GeneralPath fullPath;
    private final GeneralPath facesPath;
    private final GeneralPath bendsPath;

    public CreatedPaths(GeneralPath fullPath, GeneralPath bendsPath) {
        this.fullPath = fullPath;
        // facesPath stays null here, so getFacesArea falls back to subtracting the bend area from
        // the full area.
        this.facesPath = null;
        this.bendsPath = bendsPath;
    }

    public CreatedPaths(GeneralPath fullPath, GeneralPath facesPath, GeneralPath bendsPath) {
        this.fullPath = fullPath;
        this.facesPath = facesPath;
        this.bendsPath = bendsPath;
    }

    public GeneralPath getFullPath() {
        return fullPath;
    }

    public GeneralPath getBendsPath() {
        return bendsPath;
    }

    public GeneralPath getFacesPath() {
        return facesPath;
    }

    public Area getFacesArea() {
        if (facesPath != null) {
            return new Area(facesPath);
        } else {
            // Area treats both paths as filled regions, so any region covered by a bend is cut out
            // of the full region.
            Area fullArea = new Area(fullPath);
            Area bendsArea = new Area(bendsPath);
            fullArea.subtract(bendsArea);
            return fullArea;
        }
    }
}
