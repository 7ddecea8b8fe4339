/*
 * Builds the single deburr-station work instruction for one part: a vertical text column with the
 * end finish, plus a grain-direction line for unpainted "Grained Finish" metal, placed beside a
 * view of the part. createWorkInstructions delegates to makeInfoInstruction. makeInfoInstruction
 * reads the Part and WIPart from the inherited partWorkInstruction and derives one draw-option
 * copy from a new restricted visibility. It then picks a flat-pattern editor view when the part
 * has bends, or an outlines-only face editor view of its initial face otherwise. The
 * ControllerInstruction is registered with whichever editor it picks, and gets its layout only
 * after every item has been added.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.FlatpatternImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.DeburrManager;

import java.util.ArrayList;
import java.util.List;

public class DeburrController extends AbstractStationController {

    /**
     * The cast holds only because the constructor accepts a DeburrManager and hands it to the
     * superclass as the inherited manager field.
     */
    @Override
    public DeburrManager getManager() {
        return (DeburrManager) manager;
    }

    public DeburrController(DeburrManager manager) {
        super(manager);
    }

    /**
     * Sets the controller's layer switches: axis, bend lines and their paths, build sheets,
     * outlines, cutouts, profiles and 3D tags on, and everything else off, including metal colour.
     */
    @Override
    public void initLayerDrawOptions() {
        layerDrawOptions.showAbsoluteAreas = false;
        layerDrawOptions.showAbsoluteSegments = false;
        layerDrawOptions.showRelativeSegments = false;
        layerDrawOptions.showAnchors = false;
        layerDrawOptions.showAxis = true;
        layerDrawOptions.showBendLines = true;
        layerDrawOptions.showBendLinePaths = true;
        layerDrawOptions.showBuildSheets = true;
        layerDrawOptions.showConstructs = false;
        layerDrawOptions.showOutlines = true;
        layerDrawOptions.showCutouts = true;
        layerDrawOptions.showDrawObjects = false;
        layerDrawOptions.showExclusions = false;
        layerDrawOptions.showGraphics = false;
        layerDrawOptions.showMasking = false;
        layerDrawOptions.showPEMs = false;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
        layerDrawOptions.useMetalColor = false;
        layerDrawOptions.showTagsIn3D = true;
    }

    //returns the list of ControllerInstructions for the part.  Each has info text,
    //shows the outlines with bend lines for the part, and so on.
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        //only one step, the info text and the image of the part	
        List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
        // The returned list always holds exactly this one instruction.
        ControllerInstruction infoInstruction = makeInfoInstruction();
        instructions.add(infoInstruction);
        return instructions;
    }

    private ControllerInstruction makeInfoInstruction() {

        // partWorkInstruction is inherited and must already be set before this runs, since both
        // the Part and the WIPart come from it.
        Part part = partWorkInstruction.getPart();
        MetalInfo finalMetalInfo = part.getMetal();

        // create a restricted view
        RestrictedVisibility visibility = createVisibilityRestriction("Info: " + part.getName());

        // This single copy is passed to every text, container and editor item below, so they all
        // share the same visibility restriction.
        LayerDrawOptions dops = getDrawOptionsCopy(visibility);

        // create a work instruction container giving info as text
        WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, dops);
        AbstractWorkInstructionItem instruction;

        //add grain direction for an unpainted grained finish
        if (!MelrivelPowderColor.isPainted(finalMetalInfo) && finalMetalInfo.getColorName().equals("Grained Finish")) {
            String text = "Grain Direction: Any";
            instruction = new TextWorkInstruction(text, dops);
            container.addWorkInstructionItem(instruction);
        }

        // add end finish
        String text = "End Finish: " + Constants.eol + finalMetalInfo.getColorName();
        // Constants.eol puts the colour name on its own line under the "End Finish:" label, and
        // colouring is turned off for this item.
        TextWorkInstruction endFinish = new TextWorkInstruction(text, dops);
        endFinish.setColorOn(false);
        container.addWorkInstructionItem(endFinish);

        // The horizontal top container puts the text column first and the part view added below
        // after it.
        WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, dops);
        topContainer.addWorkInstructionItem(container);

        // The ControllerInstruction takes its category and restriction from the same visibility,
        // and the visibility is also added to the part tag, so the tag follows this instruction's
        // restriction.
        WIPart wIPart = partWorkInstruction.getWIPart();
        // create an instructionInterface
        ControllerInstruction instructionInterface = new ControllerInstruction(this, part,
                visibility.getCategory(), visibility.getRestriction());

        // put in part view of the deburring
        wIPart.getPartTag().addVisibility(visibility);

        // Parts with bends are shown as a flat pattern; the editor gets the instruction registered
        // before it is wrapped.
        if (ThingInterrogator.hasBends(part)) {
            FlatpatternImageWI flatpatternImageWI = new FlatpatternImageWI(wIPart, dops);
            WIFlatpatternEditor editor = wIPart.getFlatpatternEditor();
            editor.getContextManager().addWorkInstruction(instructionInterface);
            FlatpatternEditorWorkInstruction editorWorkInstruction = new FlatpatternEditorWorkInstruction(editor, flatpatternImageWI, dops);
            // The flat-pattern editor item is given the WIPart explicitly; the face-editor branch
            // below does not do this.
            editorWorkInstruction.setWIPart(wIPart);
            topContainer.addWorkInstructionItem(editorWorkInstruction);
        } else //generate only outlines work instructions
        {
            // Uses the part's initial face and its good side, with the two null arguments and
            // false passed as they stand, and setDrawOnlyOutlines reduces the image to outlines.
            FaceImageWI faceImageWI = new FaceImageWI(part.getInitialFace(), part.isGoodSideBottom(), null, null, dops, false);
            faceImageWI.setDrawOnlyOutlines(true);
            WIFaceEditor workingEditor = partWorkInstruction.getWIPart().getFaceEditor(part.getInitialFace());
            // The canvas shows the same side as the image above (the good side), with metal colour
            // off, matching useMetalColor = false in the layer options.
            workingEditor.getCanvas().setShowingBottom(part.isGoodSideBottom());
            workingEditor.getCanvas().setUseMetalColor(false);
            workingEditor.getContextManager().addWorkInstruction(instructionInterface);
            FaceEditorWorkInstruction faceEditorWi = new FaceEditorWorkInstruction(workingEditor, faceImageWI, dops);
            topContainer.addWorkInstructionItem(faceEditorWi);
        }

        // set the work instruction in the interface
        instructionInterface.setInstruction(topContainer, this);
        // setInstruction is called last so the container already holds the text column and the
        // part view.
        return instructionInterface;
    }

    @Override
    public String getStationName() {
        return "Deburr";
    }

    /**
     * Returns true unconditionally, so this station always reports that it displays the good side.
     */
    @Override
    public boolean alwaysDisplaysGoodSide() {
        return true;
    }
}
