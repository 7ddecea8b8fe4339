/*
 * Produces the extruded-sides masking step for one part. When the part's metal is painted, the
 * result is a single ControllerInstruction that pairs the text "Place extrusions to be painted
 * into jig" with a 3D view editor image of the part, all under one restricted visibility.
 * Unpainted metal yields an empty list. The instruction is registered with the editor's context
 * manager before its container is attached, and initLayerDrawOptions only turns metal colour off
 * and 3D tags on.
 */
package com.melrivel.workstations.stations;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.ExtrudedSidesMaskingManager;

import java.util.ArrayList;
import java.util.List;

public class ExtrudedSidesMaskingController extends AbstractStationController {

    @Override
    public ExtrudedSidesMaskingManager getManager() {
        return (ExtrudedSidesMaskingManager) manager;
    }

    public ExtrudedSidesMaskingController(ExtrudedSidesMaskingManager manager) {
        super(manager);
    }

    @Override
    public void initLayerDrawOptions() {
        // Only these two flags are set here; every other layer option keeps whatever value it
        // already had.
        layerDrawOptions.useMetalColor = false;
        layerDrawOptions.showTagsIn3D = true;
    }

    //returns the list of ControllerInstructions for the part: one masking instruction if the part is painted, otherwise none.
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        //only one step, prep for insertion into the jig
        List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
        Part part = partWorkInstruction.getPart();
        MetalInfo metalInfo = part.getMetal();

        // Unpainted parts need no masking, so the method returns the empty list.
        if (MelrivelPowderColor.isPainted(metalInfo)) {
            String partName = part.getDisplayName();

            // create a restricted view
            RestrictedVisibility visibility = createVisibilityRestriction("Masking - " + partName);
            LayerDrawOptions dops = getDrawOptionsCopy(visibility);

            // The horizontal top container holds the text column first and then the 3D view editor
            // item.
            WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, dops);
            WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, dops);
            container.addWorkInstructionItem(new TextWorkInstruction("Place extrusions to be painted into jig", dops));
            topContainer.addWorkInstructionItem(container);

            //in most cases, we need to interact with the controller
            ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, visibility.getCategory(), visibility.getRestriction());
            
            PartImageWI partImageWI = new PartImageWI(part, dops);
            ViewThing3DEditor editor = partWorkInstruction.getWIPart().getViewThing3DEditor();
            // The instruction is registered with the editor before setInstruction gives it its
            // layout; the list then holds exactly this one entry.
            editor.getContextManager().addWorkInstruction(controllerInstruction);
            ViewThing3DEditorWorkInstruction editorWorkInstruction = new ViewThing3DEditorWorkInstruction(editor, partImageWI, dops);
            topContainer.addWorkInstructionItem(editorWorkInstruction);
            
            controllerInstruction.setInstruction(topContainer, this);

            instructions.add(controllerInstruction);
        }

        return instructions;
    }

    @Override
    public String getStationName() {
        return "Extruded Sides Masking";
    }
}
