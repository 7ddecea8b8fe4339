/*
 * Holds a single wireframe 3D image of a part. It reports that it contains a 3D image and passes
 * that image's 3D view straight through to callers.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Part;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.List;

public class TravellingPageThing3DContainer extends WorkInstructionContainer {
    private PartImageWI partImageWI;

    public TravellingPageThing3DContainer(Part part, LAYOUT_ORIENTATION orientation, LayerDrawOptions drawOptions) {
        super(orientation, drawOptions);
        initContents(part, drawOptions);
    }

    private void initContents(Part part, LayerDrawOptions drawOptions) {
        this.partImageWI = new PartImageWI(part, drawOptions);
        this.partImageWI.setWireframe(true);
        addWorkInstructionItem(this.partImageWI);
    }
    /**
     * Only the part image goes into the image list, not the container itself.
     */
    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions) {
        imageWorkInstructions.add(this.partImageWI);
    }
    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
        // Lists itself before its image, so callers get the container followed by its single
        // child.
        workInstructionItems.add(this);
        workInstructionItems.add(this.partImageWI);
    }
    @Override
    public boolean contains3DImage() {
        return true;
    }

    /**
     * Delegates to the part image created in the constructor.
     */
    @Override
    public ViewThing3D getViewThing3D() {
        return this.partImageWI.getViewThing3D();
    }
}
