/*
 * Builds a 3D-view canvas configured for export rather than on-screen viewing. It uses the same
 * ViewThing3DCanvas and normal draw strategy as the interactive view, but wraps the manager in a
 * FlatpatternExportDisplayStrategy and registers no feature color manager. buildDrawOptions
 * overwrites the base flags so that anchors appear while the axis, draw objects and profile snap
 * points do not. Post-draw decorators are replaced by an empty list, so nothing is drawn over the
 * finished image.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.FlatpatternExportDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ViewThing3DExportCanvasBuilder extends CanvasBuilder{

    public ViewThing3DExportCanvasBuilder() {
        super(new ViewThing3DCanvas());
        canvas.setUseMetalColor(false);
    }

    /**
     * The narrower return type lets callers use the export strategy without a cast.
     */
    @Override
    public FlatpatternExportDisplayStrategy buildDisplayStrategy() {
	FlatpatternExportDisplayStrategy displayStrategy = new FlatpatternExportDisplayStrategy();

        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));


        // Colors are literal constants here, unlike the view builders that read the background
        // from Config, so exports come out the same whatever the user's setting.
        displayManager.setDisplayColorManager(new DisplayColorManager(Color.WHITE,Color.WHITE,Color.WHITE,Color.BLACK));

        // No feature color manager is set, unlike the other builders.
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        // Anchors are on and axis off, the reverse of the interactive 3D view.
        drawOptions.showAnchors = true;
        drawOptions.showAxis = false;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        // Draw objects and profile snap points are left out of the export.
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);


        return drawOptions;
    }


    @Override
    public List<CanvasDecorator> buildPostDrawDecorators(){
        // A new empty list without calling super, so any base post-draw decorators are dropped.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        return decorators;
    }

}
