/*
 * A variant of the PEM station for PEMs fitted after graphics. Its PEM sources read the WIPart's
 * after-graphics lists, and it draws with metal color, graphics and masking. It replaces the layer
 * setup to show PEMs, masking, cutouts, profiles, build sheets and tags in 3D, while hiding the
 * axis, bend lines and outlines. A watermark is drawn only for parts that carry graphic paths.
 */
package com.melrivel.workstations.stations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.workstations.entities.PEMCollection;
import com.melrivel.workstations.operations.PEMAfterGraphicManager;

import java.util.List;

public class PEMAfterGraphicsController extends PEMController {


    @Override
    public PEMAfterGraphicManager getManager() {
        return (PEMAfterGraphicManager)this.manager;
    }

    @Override
    public void initLayerDrawOptions() {
        layerDrawOptions.showAbsoluteAreas=false;
        layerDrawOptions.showAbsoluteSegments=false;
        layerDrawOptions.showRelativeSegments=false;
        layerDrawOptions.showAnchors = false;
        layerDrawOptions.showAxis = false;

        layerDrawOptions.showBendLines=false;
        layerDrawOptions.showBendLinePaths=false;
        layerDrawOptions.showBuildSheets=true;
        layerDrawOptions.showConstructs=false;
        layerDrawOptions.showOutlines=false;
        layerDrawOptions.showCutouts=true;
        layerDrawOptions.showDrawObjects = false;
        layerDrawOptions.showExclusions=false;
        // Follows the drawGraphics hook, which this class answers with true, so graphics are
        // shown.
        layerDrawOptions.showGraphics=drawGraphics();
        layerDrawOptions.showMasking=true;
        layerDrawOptions.showPEMs=true;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
        layerDrawOptions.showTagsIn3D = true;
    }

    public PEMAfterGraphicsController(PEMAfterGraphicManager manager) {
        super(manager);
    }

    @Override
    public PEMCollection getPEMsForWorkInstruction(Face f) {
        return this.partWorkInstruction.getWIPart().getAfterGraphicsPEMs(f);
    }

    @Override
    public PEMCollection getPEMsForWorkInstruction() {
        return this.partWorkInstruction.getWIPart().getAfterGraphicsPEMs();
    }

    @Override
    protected boolean useMetalColor() {
        return true;
    }

    @Override
    protected boolean drawGraphics() {
        return true;
    }

    @Override
    protected boolean drawMasking() {
        return true;
    }

    /**
     * Collects the thing's GRAPHIC-type 2D items and requests a watermark only when at least one
     * is found; a part without graphics gets none.
     */
    @Override
    protected boolean drawWatermark(Thing3D t) {
        return !Thing2DByPathTypeCollector.getThing2Ds(t, Thing2D.PATH_TYPE.GRAPHIC, false).isEmpty();
    }

    @Override
    public String getStationName() {
        return "PEM After Graphic";
    }

    @Override
    public List<PEM> getPemsToCallout() {
        return this.partWorkInstruction.getWIPart().getPEMAfterGraphicPemsToCallout();
    }

    @Override
    public List<PEM> getPemsAlreadyInPart() {
        return this.partWorkInstruction.getWIPart().getPEMAfterGraphicPemsAlreadyInPart();
    }

}
