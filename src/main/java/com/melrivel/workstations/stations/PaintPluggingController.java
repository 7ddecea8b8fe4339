/*
 * Builds one paint-plugging instruction for each path face of a part that has something to plug.
 * Candidates are PEMs placed before chem and graphics on both sides, zinc PEMs chosen for
 * plugging, and tapped-hole circles when any circle in the part has a tapped hole. Each
 * instruction pairs a fixed text line with a face image, a part image, a face editor and a 3D view
 * editor, all showing the bottom exactly when the part's green-bottom flag is set. Unlike masking,
 * no dimension lines or undo items are added. State comes from the inherited partWorkInstruction
 * and layerDrawOptions.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.visitors.CircleWithTappedHoleCollector;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.PEMCollection;
import com.melrivel.workstations.entities.PEMSorter;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.PaintPluggingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaintPluggingController extends AbstractStationController{

    /**
     * Narrows the inherited manager to PaintPluggingManager; the constructor shown only accepts
     * that type.
     */
    @Override
    public PaintPluggingManager getManager() {
        return ((PaintPluggingManager)manager);
    }
    
    public PaintPluggingController(PaintPluggingManager manager) {
        super(manager);
    }

    /**
     * Same base layers as masking, except that masking is hidden here; PEMs, cutouts, profiles,
     * build sheets and 3D tags stay visible.
     */
    @Override
    public void initLayerDrawOptions() {
        layerDrawOptions.showAbsoluteAreas = false;
        layerDrawOptions.showAbsoluteSegments = false;
        layerDrawOptions.showRelativeSegments = false;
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
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showPEMs = true;
        layerDrawOptions.showProfiles = true;
        layerDrawOptions.useMetalColor = false;
        layerDrawOptions.showTagsIn3D = true;
    }
    
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        List<WorkInstruction> instructions = new ArrayList<>();
        
        // PEM IDs go onto the shared options before any face is processed.
        layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

        Part part = partWorkInstruction.getPart();
        
        // The green-bottom flag belongs to the part, so it is read once and used for every face.
        boolean greenBottom = part.isGreenBottom();
        for (Face face : ThingInterrogator.getPathFaces(part)) {

            List<Thing2D> thingsToPlug = new ArrayList<>();
            
            addBeforeChemNSilkPEMs(thingsToPlug, face);
            addZincPEMS(thingsToPlug, face, greenBottom);
            
            // The tapped-hole check scans the whole part; when it passes, only this face's
            // tapped-hole circles are added.
            if(hasTappedHoles(part)){
                Map<String, List<Circle>> map = CircleWithTappedHoleCollector.getTappedHolesByType(face.getFlats());
                thingsToPlug.addAll(getTappedHoleList(map));
            }

            // make the plugging instruction
            if(!thingsToPlug.isEmpty())
                instructions.add(createPluggingInstruction(face, thingsToPlug, greenBottom));
        }
        return instructions;
    }

    /**
     * Adds placed PEMs from both the green and the red side, flattening every map entry and
     * ignoring the keys.
     */
    private void addBeforeChemNSilkPEMs(List<Thing2D> thingsToPlug, Face face) {
        PEMCollection beforeSilkPEMs = partWorkInstruction.getWIPart().getBeforeChemNGraphicsPEMs(face);
        
        for(Map.Entry<String, List<PEM>> entry : beforeSilkPEMs.getPlacedGreenSidePEMS().entrySet())
            thingsToPlug.addAll(entry.getValue());
        
        for(Map.Entry<String, List<PEM>> entry : beforeSilkPEMs.getPlacedRedSidePEMS().entrySet())
            thingsToPlug.addAll(entry.getValue());
    }

    /**
     * The sorter picks the face's zinc PEMs that need plugging, based on the green-bottom flag;
     * all lists are flattened in map order.
     */
    private static void addZincPEMS(List<Thing2D> thingsToPlug, Face face, boolean greenBottom) {
        Map<String, List<PEM>> zincPEMS = PEMSorter.getZincPEMsinFaceForPlugging(face, greenBottom);
        
        for(Map.Entry<String, List<PEM>> entry : zincPEMS.entrySet())
            thingsToPlug.addAll(entry.getValue());
    }

    /**
     * If the face has no parent part, the part and side names stay empty. The controller
     * instruction is keyed on the part here, whereas masking uses the face. Like masking, it
     * registers with the WIPart's shared face editor and 3D editor.
     */
    private ControllerInstruction createPluggingInstruction(Face face, List<Thing2D> listOfThings, boolean greenBottom) {
        // Name Part Face and Side
        String faceName = face.getName();
        String partName = "";
        String sideName = "";
        Part part = face.getParentPart();
        
        if (part != null) 
        {
            partName = part.getName();
            // The side name is the part's red/green tag for the green-bottom flag plus " SIDE".
            sideName = part.getRedGreenTag(greenBottom) + " SIDE";
        }

        RestrictedVisibility visibility = createVisibilityRestriction(String.format("%s - %s - %s: Plug PEMs and Tapped Holes", partName, faceName, sideName));
        LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
        drawOptions.setShowingBottom(greenBottom);
        
        WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

        WorkInstructionContainer textContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

        String text = "PLUG TAPPED HOLES AND PEMS";
        TextWorkInstruction textWI = new TextWorkInstruction(text, drawOptions);
        textContainer.addWorkInstructionItem(textWI);
        topContainer.addWorkInstructionItem(textContainer);
        
        // make a controller instruction
        ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, visibility.getCategory(), visibility.getRestriction());
    
        ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
        String SWTPattern = "PLUG";
        // The face image receives every item to plug along with the fixed "PLUG" pattern string.
        FaceImageWI faceImageWI = new FaceImageWI(face, greenBottom, listOfThings, SWTPattern, drawOptions);
        faceImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(faceImageWI);
        imageContainer.setColSpan(2);
        
        // Create a FaceEditor for the face in the WIPart
        WIPart wIPart = partWorkInstruction.getWIPart();
        WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
        faceEditor.getCanvas().setShowingBottom(greenBottom);
        faceEditor.getCanvas().setUseMetalColor(false);
        faceEditor.getContextManager().addWorkInstruction(controllerInstruction);
        
        PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, false);
        partImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(partImageWI);
        
        ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
        viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
        ViewThing3DEditorRootThing rootThing = new ViewThing3DEditorRootThing(part.getViewThing3D(drawOptions.visibility));
        viewThing3DEditor.setEditorRootThing(rootThing);
        
        FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions, viewThing3DEditor);
        
        topContainer.addWorkInstructionItem(editorWI);

        // Assign the top container to the instruction
        controllerInstruction.setInstruction(topContainer, this);
        
        return controllerInstruction;
    }

    /**
     * Flattens all circle lists into one list, keeping map iteration order and any duplicates
     * across entries.
     */
    private static List<Circle> getTappedHoleList(Map<String, List<Circle>> map){
        List<Circle> tappedHoles = new ArrayList<>();
        for(Map.Entry<String, List<Circle>> entry : map.entrySet())
            for(Circle c : entry.getValue())
                tappedHoles.add(c);
        return tappedHoles;
    }
    
    /**
     * Returns true at the first circle with a tapped hole and false when the part has no circles
     * or none are tapped.
     */
    private static boolean hasTappedHoles(Thing3D thing3D) {
        Set<Thing2D> circles = Class2DCollector.getThing2DsByClassIn(thing3D, Circle.class);
        for(Thing2D t : circles)
        {
            Circle c = (Circle) t;
            if(c.hasTappedHole())
               return true;
        }
        return false;
    }
    
    @Override
    public String getStationName() {
        return "Paint Plugging";
    }

}
