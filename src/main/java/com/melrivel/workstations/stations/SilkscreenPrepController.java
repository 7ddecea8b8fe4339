/*
 * Builds the silkscreen-prep station's work instructions for one part. The list holds a single
 * inspect instruction: "Locate part" and "Inspect finish" text beside a 3D view of the part.
 * createInspectInstruction takes the part from the part work instruction's WIPart and builds a
 * restricted visibility and a draw-options copy. It then nests the text column and the 3D view in
 * a horizontal container and registers the instruction with the 3D editor's context manager before
 * attaching the container. createCheckScreenInstruction builds a text-only instruction asking the
 * worker to check the screen for defects.
 */
package com.melrivel.workstations.stations;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.SilkscreenPrepManager;

import java.util.ArrayList;
import java.util.List;

public class SilkscreenPrepController extends AbstractStationController {

    public SilkscreenPrepController(SilkscreenPrepManager silkscreenPrepManager){
        super(silkscreenPrepManager);
    }

    @Override
    public SilkscreenPrepManager getManager(){
        return (SilkscreenPrepManager) manager;
    }

    @Override
    public void initLayerDrawOptions() {
    }

    @Override
    public List<WorkInstruction> createWorkInstructions() {
        List<WorkInstruction> result = new ArrayList<>();
        result.add(createInspectInstruction());
        return result;
    }

    private ControllerInstruction createInspectInstruction() {
        // The PEMs to draw are added to the shared layerDrawOptions before the copy below is
        // taken, so the inspect view includes them.
        layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

        WIPart wiPart = partWorkInstruction.getWIPart();
        Part part = wiPart.getPart();
        MetalInfo metal = part.getMetal();

        String partName = part.getDisplayName();

        // visibility and layer draw options
        RestrictedVisibility partVisibility = createVisibilityRestriction(": Inspect: " + partName);
        LayerDrawOptions partLDOCopy = getDrawOptionsCopy(partVisibility);
        WorkInstructionContainer topWorkInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, partLDOCopy);
        WorkInstructionContainer borderContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, partLDOCopy);

        TextWorkInstruction wi = new TextWorkInstruction("Locate part: " + partName, partLDOCopy);
        borderContainer.addWorkInstructionItem(wi);

        // The finish text reports the metal's color name; the text is drawn without color.
        wi = new TextWorkInstruction("Inspect finish: " + metal.getColorName(), partLDOCopy);
        wi.setColorOn(false);
        borderContainer.addWorkInstructionItem(wi);

        topWorkInstructionContainer.addWorkInstructionItem(borderContainer);

        ControllerInstruction instruction = new ControllerInstruction(this, part, partVisibility.getCategory(), partVisibility.getRestriction());

        PartImageWI partImageWI = new PartImageWI(part, partLDOCopy);

        ViewThing3DEditor viewThing3DEditor = wiPart.getViewThing3DEditor();
        // The instruction is registered with the part's 3D editor before the editor is wrapped, so
        // the editor can refer back to this instruction.
        viewThing3DEditor.getContextManager().addWorkInstruction(instruction);
        ViewThing3DEditorWorkInstruction wi2 = new ViewThing3DEditorWorkInstruction(viewThing3DEditor, partImageWI, partLDOCopy);
        topWorkInstructionContainer.addWorkInstructionItem(wi2);

        instruction.setInstruction(topWorkInstructionContainer, this);

        return instruction;
    }

    private ControllerInstruction createCheckScreenInstruction(Part part) {
        RestrictedVisibility partVisibility = createVisibilityRestriction(": Check Screen: " + part.getDisplayName());
        LayerDrawOptions partLDOCopy = getDrawOptionsCopy(partVisibility);
        WorkInstructionContainer topWorkInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, partLDOCopy);

        TextWorkInstruction wi = new TextWorkInstruction("Check screen for defects", partLDOCopy);
        topWorkInstructionContainer.addWorkInstructionItem(wi);

        // This constructor takes the container directly instead of a later setInstruction call,
        // and the instruction holds only the check-screen text with no part image.
        return new ControllerInstruction(this, topWorkInstructionContainer, part, partVisibility.getCategory(), partVisibility.getRestriction());
    }

    @Override
    public String getStationName() {
        return "SilkscreenPrep";
    }
}
