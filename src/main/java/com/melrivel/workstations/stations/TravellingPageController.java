package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.EditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.TravellingPageFlatpatternContainer;
import com.melrivel.workstations.instructions.TravellingPageThing3DContainer;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.AbstractStationManager;
import com.melrivel.workstations.operations.TravellingPageManager;

import java.util.ArrayList;
import java.util.List;

public class TravellingPageController extends AbstractStationController {

    public TravellingPageController(AbstractStationManager manager) {
        super(manager);
    }

    @Override    
    public void initLayerDrawOptions() {
        
        layerDrawOptions.showAbsoluteAreas = false; 
        layerDrawOptions.showAbsoluteSegments = false;
        layerDrawOptions.showRelativeSegments = false;
        layerDrawOptions.showAnchors = false;
        // Axis, bend lines, bend line paths and outlines are turned on, while PEMs, screws,
        // constructs and masking stay off.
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
        layerDrawOptions.followPEMsToDraw = false;
    }    
 
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        
        List<WorkInstruction> instructions = new ArrayList<>();
        
        // get the part
        Part part = partWorkInstruction.getPart();
        
        // set the visibility list
        RestrictedVisibility visibility = createVisibilityRestriction(" - "+part.getDisplayName());
        // Both the active and the creation visibility are set before createTravellingInstruction
        // copies these options. The calibration dimension line takes its ID and its visibility
        // from the copy's creationVisibilityList.
        layerDrawOptions.visibility = visibility;
        layerDrawOptions.setCreationVisibility(visibility);
        
        // this is the only instruction for this station.
        instructions.add(createTravellingInstruction());
        
        // The list always holds exactly one instruction.
        return instructions;
    }
        /*
    This method shows the part in 2D and 3D.  If there are bends, the flat 
    pattern is shown with the folded image beside it.
    */
    private ControllerInstruction createTravellingInstruction() {
        
        WIPart wIPart = partWorkInstruction.getWIPart();
        Part part = wIPart.getPart();
        // This is the visibility stored on the shared options in createWorkInstructions. The copy
        // made from it is the one every image and container below uses.
        Visibility visibility = layerDrawOptions.visibility;
        LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
        
        String category = "";
        String restriction = "";

        // If the stored visibility is not restricted, category and restriction stay empty strings
        // in the ControllerInstruction.
        if (visibility instanceof RestrictedVisibility) {
            RestrictedVisibility restrictedVisibility = (RestrictedVisibility)visibility;
            
            category = restrictedVisibility.getCategory();
            restriction = restrictedVisibility.getRestriction();
        }

        ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, category, restriction);

        // Registers the visibility on the part tag, so the part is tied to this instruction's
        // visibility.
        wIPart.getPartTag().addVisibility(visibility);
        
        ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
        ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
        
        viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
        
        // The 3D editor's root is rebuilt from the part's 3D view under the copied visibility,
        // replacing whatever root it held before.
        viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(part.getViewThing3D(drawOptions.visibility)));
        FaceEditorWorkInstruction faceEditorWorkInstruction;
        
        Editor editor;
        EditorWorkInstruction editorWorkInstruction;
        
        // if the part has bends on it, show the part in flat state
        if (ThingInterrogator.hasBends(part)) {

            // gets the flat pattern editor instruction
            TravellingPageFlatpatternContainer travellingPageFlatpatternContainer = new TravellingPageFlatpatternContainer(
                    wIPart, WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

            // For a bent part the flat pattern editor is the one that receives the calibration
            // dimension line and the controller instruction below.
            editor = wIPart.getFlatpatternEditor();
            imageContainer.addWorkInstructionItem(travellingPageFlatpatternContainer);
                        
            imageContainer.addWorkInstructionItem(
                    new TravellingPageThing3DContainer(part, 
                            WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions));

            // The variable is declared as EditorWorkInstruction, so the cast is needed to call
            // setWIPart.
            editorWorkInstruction = new FlatpatternEditorWorkInstruction(editor, imageContainer, drawOptions, viewThing3DEditor);
            ((FlatpatternEditorWorkInstruction) editorWorkInstruction).setWIPart(wIPart);
        } else {
            // For a part with no bends, only the initial face is shown, drawn as outlines.
            FaceImageWI faceImageWI = new FaceImageWI(
                    part.getInitialFace(), part.isGoodSideBottom(), null, null, drawOptions, false); 

            faceImageWI.setDrawOnlyOutlines(true);
            editor = wIPart.getFaceEditor(part.getInitialFace());
            // The canvas shows the bottom side when the part's good side is the bottom, matching
            // the face image built just above.
            editor.getCanvas().setShowingBottom(part.isGoodSideBottom());
            editor.getCanvas().setUseMetalColor(false);

            imageContainer.addWorkInstructionItem(faceImageWI);
            imageContainer.addWorkInstructionItem(
                    new TravellingPageThing3DContainer(part, 
                            WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions));

            faceEditorWorkInstruction = new FaceEditorWorkInstruction(editor, imageContainer, drawOptions, viewThing3DEditor);
            editorWorkInstruction = faceEditorWorkInstruction;
        }
        
        // The root thing comes from whichever editor the branch picked, so the dimension line goes
        // into the flat pattern or the initial face drawing.
        CircleDimensionLine addCircleDimensionLine = addOneCircleDimensionLineIfPossible(editor.getThing2DToDraw(), drawOptions);
        
        if (null != addCircleDimensionLine) {
            editor.addUndo(addCircleDimensionLine, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
        }
        
        controllerInstruction.setInstruction(editorWorkInstruction, this);
        // The editor's context manager gets the instruction only after setInstruction has attached
        // the editor work instruction to it.
        editor.getContextManager().addWorkInstruction(controllerInstruction);
        
        return controllerInstruction;
    }
    
    @Override
    public TravellingPageManager getManager() {
        // The constructor accepts any AbstractStationManager, but this cast requires the manager
        // to be a TravellingPageManager.
        return (TravellingPageManager) manager;
    }

    @Override
    public String getStationName() {
        return "Travelling Page";
    }   

    // adds a calibration dimension line to the first cutout circle unless one 
    // with this visibility has already been added.  Returns null if none was added.
    private CircleDimensionLine addOneCircleDimensionLineIfPossible(Thing2D rootThing, LayerDrawOptions drawOptions) {
               
        // the ID of the calibration circle dimension line
        String id = drawOptions.creationVisibilityList.toString() + " - Calibration Circle Dimension";
              
        // Stays null unless both checks below pass.
        CircleDimensionLine dimline = null;
        
        // first test if there are any circle dimension lines that are auto-generated on here already.
        if (ThingExplorer.findWIThing2DsWithVisibilityRootID(rootThing, id).isEmpty()){
            
            // Only cutout circles are considered, and the first in the returned list is used.
            List<Circle> circles = ThingInterrogator.getCutoutCircles(rootThing);
            
            if (!circles.isEmpty()) {

                Circle circleOfInterest = circles.get(0);

                // a new CircleDimensionLine of ID
                dimline = new CircleDimensionLine(circleOfInterest.getID());           
                double diam = circleOfInterest.getDiam();           
                double circleX = circleOfInterest.getXVal();
                double circleY = circleOfInterest.getYVal();

                // The attachment sits at the circle's x with y shifted by minus three diameters. A
                // circle of diameter 2 centred at (10, 5) places the line at (10, -1).
                new Attachment2D(rootThing, dimline, circleX, -3 * diam + circleY, 0, rootThing.getParser()); 
                // The line gets the creation visibility list, so it belongs to this station's
                // visibility.
                dimline.getVisibilityList().setToList(drawOptions.creationVisibilityList);

                // mark it as auto-generated
                dimline.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);
                // The ID set at construction is replaced with the calibration ID. This is the same
                // ID the emptiness check at the top of this method searches for.
                dimline.setID(id);  
            }
        }       
        return dimline;
    }  
}
