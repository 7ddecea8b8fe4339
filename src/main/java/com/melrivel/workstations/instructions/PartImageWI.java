/*
 * Renders a part as a work-instruction image, picking a wireframe or a filled view from the
 * current view point. The camera, view point, scaling and export all come from the Thing3DImageWI
 * base, which calls make3DImage with pixel sizes it has already rounded up.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.util.List;

public class PartImageWI extends Thing3DImageWI {
    public PartImageWI(Part part, LayerDrawOptions drawOptions) {
        super(part, drawOptions);
    }

    public PartImageWI(Part part, LayerDrawOptions drawOptions, boolean drawWatermark) {
        super(part, drawOptions, drawWatermark);
    }

    public PartImageWI(Part part, Face relevantFace, LayerDrawOptions drawOptions, boolean drawWatermark) {
        super(part, relevantFace, drawOptions, drawWatermark);
    }

    @Override
    protected BufferedImage make3DImage(int imageWidth, int imageHeight) {
        Part part = getThingDrawn();
        // The wireframe flag lives on the view point, so setWireframe decides which generator the
        // next render uses.
        if (isWireframe()) {
            return ViewGenerator.makeWireframeViewOf(part, camera, imageWidth, imageHeight, drawOptions);
        } else {
            return ViewGenerator.makeFilledViewOf(part, camera, imageWidth, imageHeight, drawOptions, true);
        }
    }

    /************************************************/
    // Part Specific Code
    /************************************************/

    @Override
    public Part getThingDrawn() {
        // The cast holds because every constructor here accepts only a Part.
        return (Part) thingDrawn;
    }

    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
        workInstructionItems.add(this);
    }
}
