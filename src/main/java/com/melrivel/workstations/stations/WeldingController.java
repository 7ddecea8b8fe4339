/*
 * Builds the welding station's work instructions for the current part as one ControllerInstruction
 * that wraps a horizontal top container. The part comes from the inherited partWorkInstruction.
 * Its visibility restriction and draw options are derived from the part's display name. A vertical
 * container is always added first; the config's remote-display flag then picks which editor view
 * is appended after it. The same draw options object is passed to every container and instruction,
 * so a change made in one branch is seen by all of them.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.things.Part;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer3D.modular.WIPartEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.PartEditorWorkInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.WeldingManager;
import com.melrivel.workstations.utils.StationNames;

import java.util.ArrayList;
import java.util.List;

public class WeldingController extends AbstractStationController {
    @Override
    public WeldingManager getManager() {
        // The cast holds because the only constructor takes a WeldingManager and hands it to the
        // superclass.
        return (WeldingManager)this.manager;
    }
    
    public WeldingController(WeldingManager manager) {
        super(manager);
    }

    @Override
    public void initLayerDrawOptions() 
    {
        // Only build sheets, cutouts, PEMs, profiles and 3D tags are switched on, and metal
        // colouring is off, so the welding view shows just these layers.
        layerDrawOptions.showAbsoluteAreas = false;
        layerDrawOptions.showAnchors = false;
        layerDrawOptions.showAxis = false;
        layerDrawOptions.showBendLines = false;
        layerDrawOptions.showBendLinePaths = false;
        layerDrawOptions.showBuildSheets = true;
        layerDrawOptions.showConstructs = false;
        layerDrawOptions.showOutlines = false;
        layerDrawOptions.showCutouts = true;
        layerDrawOptions.showDrawObjects = false;
        layerDrawOptions.showExclusions = false;
        layerDrawOptions.showGraphics = false;
        layerDrawOptions.showMasking = false;
        layerDrawOptions.showPEMs = true;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
        layerDrawOptions.useMetalColor = false;
        layerDrawOptions.showTagsIn3D = true;
    }

    @Override
    public List<WorkInstruction> createWorkInstructions() {
        // Requires partWorkInstruction to be set first, since its part is dereferenced with no
        // null check.
        return createInstruction(partWorkInstruction.getPart());
    }
    
    private List<WorkInstruction> createInstruction(Part part) {
        // Both branches add controllerInstruction exactly once, so the returned list always holds
        // one element.
        List<WorkInstruction> instructions = new ArrayList();
        String partName = part.getDisplayName();
                
        // The category is the display name with a prefix; a part shown as "Bracket" gives "Info:
        // Bracket".
        RestrictedVisibility visibility = createVisibilityRestriction("Info: " + partName);
        LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
        
        WorkInstructionContainer topContainer = 
                new WorkInstructionContainer(
                        WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL,
                        drawOptions);
        // This vertical container is added before the branch runs, so it always sits ahead of
        // whatever editor item a branch appends.
        WorkInstructionContainer container = 
                new WorkInstructionContainer(
                        WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, 
                        drawOptions);
        topContainer.addWorkInstructionItem(container);
        
        // Carries the category and restriction of the visibility built above, tying the
        // instruction to the same filter as its draw options.
        ControllerInstruction controllerInstruction = 
                new ControllerInstruction(
                        this, 
                        part, 
                        visibility.getCategory(), 
                        visibility.getRestriction());

        // Remote-display mode shows the part's WIPartEditor; any other mode shows the 3D view
        // editor with a wireframe image.
        if (!Config.Instance().isForWIRemoteDisplay())
        {
            buildInstructions(part, drawOptions, controllerInstruction, topContainer, instructions);
        }
        else
        {
            buildRDInstructions(drawOptions, topContainer, controllerInstruction, instructions);
        }
        
        return instructions;
    }
    
    private void buildRDInstructions(
            LayerDrawOptions drawOptions, 
            WorkInstructionContainer topContainer, 
            ControllerInstruction controllerInstruction, 
            List<WorkInstruction> instructions)
    {
        // This sets the flag on the options object shared with both containers, whatever value it
        // held before.
        drawOptions.showTagsIn3D = true;
        WIPart wIPart = partWorkInstruction.getWIPart();
        WIPartEditor partEditor = wIPart.getPartEditor();
        
        PartEditorWorkInstruction editor3DWorkInstruction = new PartEditorWorkInstruction(
                partEditor, 
                null,
                drawOptions,
                null);
        
        topContainer.addWorkInstructionItem(editor3DWorkInstruction);
        // The top container is attached only after all of its items are added, so the instruction
        // receives the full layout.
        controllerInstruction.setInstruction(topContainer, this);

        instructions.add(controllerInstruction);
    }
    
    private void buildInstructions(
            Part part, 
            LayerDrawOptions drawOptions, 
            ControllerInstruction controllerInstruction, 
            WorkInstructionContainer topContainer, 
            List<WorkInstruction> instructions)
    {
        PartImageWI partViewWI = new PartImageWI(part, drawOptions);
        partViewWI.setDrawWatermark(false);
        // The image is drawn as wireframe with no watermark; it goes into the editor instruction
        // below, not straight into the container.
        partViewWI.setWireframe(true);

        ViewThing3DEditor editor = partWorkInstruction.getWIPart().getViewThing3DEditor();
        // Registers the controller instruction with the editor's context manager before the editor
        // is wrapped.
        editor.getContextManager().addWorkInstruction(controllerInstruction);
        ViewThing3DEditorWorkInstruction editorWorkInstruction = new ViewThing3DEditorWorkInstruction(editor, partViewWI, drawOptions);
        topContainer.addWorkInstructionItem(editorWorkInstruction);

        // Same finishing order as the remote-display path: attach the completed container, then
        // add the single instruction.
        controllerInstruction.setInstruction(topContainer, this);

        instructions.add(controllerInstruction);
    }
    
    @Override
    public String getStationName() {
        // Returns "Welding", the shared constant, rather than a literal of its own.
        return StationNames.WeldingStation;
    }
    
}
