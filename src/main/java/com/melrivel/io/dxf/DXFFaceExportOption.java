/*
 * Holds flags that a face DXF export reads through the getters. The fields are private and there
 * are no single setters, so the defaults and the two mode methods are the only ways they change,
 * each method setting a group of flags at once.
 */
package com.melrivel.io.dxf;

/**
 * Which faces a face DXF export writes and what goes into each file. A new option writes the
 * cutouts of no face until one of the export modes is chosen.
 */
public class DXFFaceExportOption {
    /**
     * With the defaults no face is selected. useMergedFlats stays true and includeCircleCrossHairs
     * stays false, because neither mode method touches them.
     */
    private boolean facesWithGraphic = false;
    private boolean facesWithCutouts = false;
    private boolean facesWithUserCutouts = false;
    private boolean exportForGraphics = false;
    private boolean includeCutouts = true;
    private boolean includeFaceBoundary = false;
    private boolean includeViewOrigin = false;
    private boolean includeCenterFaceCrossHairs = false;
    private boolean includeCircleCrossHairs = false;
    private boolean useMergedFlats = true;

    /**
     * Faces that carry graphics, with their outline and cutouts, into the GraphicsFiles folder.
     * The view origin and the face center are marked so the artwork can be lined up.
     */
    public void exportFacesWithGraphicOnlyForGraphics() {
        facesWithGraphic = true;
        facesWithCutouts = false;
        facesWithUserCutouts = false;
        exportForGraphics = true;
        includeCutouts = true;
        includeFaceBoundary = true;
        includeViewOrigin = true;
        includeCenterFaceCrossHairs = true;
    }

    /**
     * Faces that have cutouts, with their cutouts only, beside the design file.
     */
    public void exportFacesWithCutoutsOnly() {
        facesWithGraphic = false;
        facesWithCutouts = true;
        facesWithUserCutouts = false;
        exportForGraphics = false;
        includeCutouts = true;
        // The view origin and cross hair flags are left as they were, so calling this after
        // exportFacesWithGraphicOnlyForGraphics keeps them on.
        includeFaceBoundary = false;
    }

    public boolean isFacesWithGraphic() { return facesWithGraphic; }
    public boolean isFacesWithCutouts() { return facesWithCutouts; }
    public boolean isFacesWithUserCutouts() { return facesWithUserCutouts; }
    public boolean isExportForGraphics() { return exportForGraphics; }
    public boolean isIncludeCutouts() { return includeCutouts; }
    public boolean isIncludeFaceBoundary() { return includeFaceBoundary; }
    public boolean isIncludeViewOrigin() { return includeViewOrigin; }
    public boolean isIncludeCenterFaceCrossHairs() { return includeCenterFaceCrossHairs; }
    public boolean isIncludeCircleCrossHairs() { return includeCircleCrossHairs; }
    public boolean isUseMergedFlats() { return useMergedFlats; }
}
