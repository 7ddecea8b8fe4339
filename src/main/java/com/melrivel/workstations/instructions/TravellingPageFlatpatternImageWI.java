/*
 * Lays out a flatpattern image in the center of a BorderLayout panel, with four fully bent
 * dimensioned views around it: left and right at the sides, the back view on top and the front
 * view below. All five images are created in the constructor, but the panel is only filled when
 * updateComponent runs. The child images are also handed to the image and item lists, so they can
 * be processed alongside this panel.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewImageWI;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

public class TravellingPageFlatpatternImageWI extends AbstractWorkInstructionItem {
    private FlatpatternImageWI flatpatternImage;
    private DimensionedViewImageWI leftImage;
    private DimensionedViewImageWI rightImage;
    private DimensionedViewImageWI topImage;
    private DimensionedViewImageWI bottomImage;

    public TravellingPageFlatpatternImageWI(WIPart wIPart, LayerDrawOptions drawOptions) {
        super(drawOptions);
        initFlatpatternImage(wIPart, drawOptions);
        initDimensionedViews(wIPart, drawOptions);
        initComponent();
    }

    private void initFlatpatternImage(WIPart wIPart, LayerDrawOptions drawOptions) {
        this.flatpatternImage = new FlatpatternImageWI(wIPart, drawOptions);
        this.flatpatternImage.setRowSpan(1);
    }

    private void initDimensionedViews(WIPart wIPart, LayerDrawOptions drawOptions) {
        this.leftImage = DimensionedViewImageWI.makeFullyBentDimensionedViewImageWI(wIPart, "Left View", drawOptions);
        this.rightImage = DimensionedViewImageWI.makeFullyBentDimensionedViewImageWI(wIPart, "Right View", drawOptions);
        this.topImage = DimensionedViewImageWI.makeFullyBentDimensionedViewImageWI(wIPart, "Back View", drawOptions);
        this.bottomImage = DimensionedViewImageWI.makeFullyBentDimensionedViewImageWI(wIPart, "Front View", drawOptions);
    }

    private void initComponent() {
        // The panel stays empty until updateComponent fills it.
        this.component = new JPanel();
        component.setLayout(new BorderLayout());
    }

    @Override
    public void updateComponent(WorkInstructionPanelViewer viewer) {
        // Clearing first keeps repeated updates from stacking components, and each BorderLayout
        // region holds only one component.
        component.removeAll();
        if(null != this.flatpatternImage) {
            this.component.add(this.flatpatternImage.getComponent(viewer), BorderLayout.CENTER);
        }
        if(null != this.leftImage) {
            this.component.add(this.leftImage.getComponent(viewer), BorderLayout.WEST);
        }
        if(null != this.rightImage) {
            this.component.add(this.rightImage.getComponent(viewer), BorderLayout.EAST);
        }
        if(null != this.topImage) {
            this.component.add(this.topImage.getComponent(viewer), BorderLayout.NORTH);
        }
        if(null != this.bottomImage) {
            this.component.add(this.bottomImage.getComponent(viewer), BorderLayout.SOUTH);
        }
    }

    @Override
    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions) {
        imageWorkInstructions.add(this.flatpatternImage);
        imageWorkInstructions.add(this.leftImage);
        imageWorkInstructions.add(this.rightImage);
        imageWorkInstructions.add(this.topImage);
        imageWorkInstructions.add(this.bottomImage);
    }

    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
        // Adds this panel to the list before its five children.
        workInstructionItems.add(this);
        workInstructionItems.add(this.flatpatternImage);
        workInstructionItems.add(this.leftImage);
        workInstructionItems.add(this.rightImage);
        workInstructionItems.add(this.topImage);
        workInstructionItems.add(this.bottomImage);
    }

    @Override
    public boolean contains3DImage() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when the flatpattern image is missing; the four views do not count
        // toward this check.
        return null == this.flatpatternImage;
    }
}
