/*
 * Assembles a preview canvas setup. It makes a PreviewCanvas that uses metal colour and a
 * PreviewDisplayStrategy whose DisplayManager holds a normal and an outline draw strategy. Draw
 * options turn most construction aids off and the part features on, and a background decorator is
 * added. Each build method creates fresh objects on every call. The canvas made in the constructor
 * is shared, and the resolution object built here is given that canvas.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.PreviewDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.PreviewCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PreviewCanvasBuilder extends CanvasBuilder {

    public PreviewCanvasBuilder() {
        super(new PreviewCanvas());
        // The canvas field is set by the base constructor, so this setting can only come after the
        // super call.
        canvas.setUseMetalColor(true);
    }

    @Override
    public PreviewDisplayStrategy buildDisplayStrategy() {
        PreviewDisplayStrategy displayStrategy = new PreviewDisplayStrategy();

        // set up Display Manager //
        DisplayManager displayManager = new DisplayManager();
        // Both draw strategies receive the same manager they are added to, and are registered in
        // this order.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // The second colour is the same constant the background decorator below uses, so changing
        // only one of them makes the two differ.
        displayManager.setDisplayColorManager(new DisplayColorManager(Color.gray, Constants.CutoutBackgroundDrawColor, Color.black));

        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Starts from the base defaults and overwrites each flag listed; flags not named here,
        // such as followPEMsToDraw, keep the base value.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showAnchors = false;
        drawOptions.showAxis = false;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = true;
        drawOptions.showProfiles = true;
        drawOptions.showProfileSnapPts = false;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        // Appended after whatever pre-draw decorators the base list already holds.
        decorators.add(new CanvasBackgroundDecorator(Constants.CutoutBackgroundDrawColor, null));
        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        // Returns a new empty list instead of the base list, so this canvas has no post-draw
        // decorators, whatever the base would supply.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
        return decorators;
    }
}
