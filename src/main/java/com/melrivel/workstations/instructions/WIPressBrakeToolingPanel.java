package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.formula.revisions.Thing2DOriginPreserver;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIBendTooling;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * WIPressBrakeToolingPanel - A work instruction for setting a tooling option
 * bend related properties for all of the parts in a particular assembly page.
 *
 * implemented here for press brake bending
 */
public class WIPressBrakeToolingPanel extends WIBendToolingPanel {

    public WIPressBrakeToolingPanel(WIPart wiPart, LayerDrawOptions drawOptions, List<BendToolingChangedListener> toolingChangedListeners, WorkInstructionParameterContainer parameterContainer) {
        super(wiPart, drawOptions, toolingChangedListeners, parameterContainer);
    }

    @Override
    public void updateModelForSelectedTooling() {
        if (null != selectedTooling) {//part initialized, tooling chosen

            Thing2DOriginPreserver originPreserver = new Thing2DOriginPreserver();

            preBendToolingChange(originPreserver);

            updateBendParameters(selectedTooling);

            // A button-driven change is passed on as deep (true), while updateModelForTooling
            // passes false. Unlike the folder panel, there is no bend model recompute.
            postBendToolingChange(originPreserver, true);
        }
    }

    @Override
    public void updateModelForTooling(WIBendTooling bendTooling) {
        if (null != bendTooling) {//part initialized, tooling chosen
            Thing2DOriginPreserver originPreserver = new Thing2DOriginPreserver();
            
            preBendToolingChange(originPreserver);
            
            updateBendParameters(bendTooling);
            
            postBendToolingChange(originPreserver, false);
            
        }
    }

    @Override
    protected DefaultComboBoxModel makeToolingBoxModel() {
        // tooling depends on the urethane checkbox; the first entry is blank
        // so that no tooling is selected initially

        List<WIBendTooling> tooling = WIBendTooling.getPressBrakeToolingByMaterial(wiPart, urethaneBox.isSelected());
        int itemsSize = tooling.size() + 1;
        Object[] items = new Object[itemsSize];
        items[0] = "";
        int i = 1;
        for (WIBendTooling tool : tooling) {
            items[i] = tool;
            i++;
        }

        return new DefaultComboBoxModel(items);
    }
}
