package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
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
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.TappedHolePaintPluggingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * The Tapped Hole Paint Plugging WI shows each face of a part with the tapped
 * holes on it that need to be plugged.
 */
public class TappedHolePaintPluggingController extends AbstractStationController {

    public TappedHolePaintPluggingController(TappedHolePaintPluggingManager currentManager) {
        super(currentManager);
    }

    /**
     * Only build sheets, cutouts, PEMs, profiles and 3D tags are shown; outlines, screws and metal
     * colour are off.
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
    public List<WorkInstruction> createWorkInstructions() throws BadScrewFinishAndTypeException {

        // this will be a list of the steps required for this station
        List<WorkInstruction> instructions = new ArrayList<>();
        // Runs before the faces are walked, so the PEM IDs are added before any per-face
        // getDrawOptionsCopy call.
        layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

        // get all the faces from the part. 
        Part part = partWorkInstruction.getPart();
        // Read once from the part, so every face of the part is shown from the same side.
        boolean greenBottom = part.isGreenBottom();
        for (Face face : ThingInterrogator.getPathFaces(part)) {
            createTappedHolePaintPluggingInstruction(instructions, part, face, greenBottom);
        }
        return instructions;
    }

    private void createTappedHolePaintPluggingInstruction(List<WorkInstruction> instructions,
            Part part,
            Face face,
            boolean greenBottom) {

        List<Thing2D> thingsToPlug = new ArrayList<>();

        // if the part has tapped holes on it
        if (hasTappedHoles(part)) {

            // get all the tapped holes on this face
            Map<String, List<Circle>> map = CircleWithTappedHoleCollector.getTappedHolesByType(face.getFlats());
            thingsToPlug.addAll(getTappedHoleList(map));
        }

        // Faces with no tapped holes add no instruction, so a part without any ends with an empty
        // list.
        if (!thingsToPlug.isEmpty())
            instructions.add(createPluggingInstruction(face, thingsToPlug, greenBottom));
    }

    /**
     * Flattens the per-type lists into one list in the map's iteration order. The type keys are
     * dropped, an empty map gives an empty list, and a circle listed under two keys is added
     * twice.
     */
    private static List<Circle> getTappedHoleList(Map<String, List<Circle>> map) {

        List<Circle> tappedHoles = new ArrayList<>();
        for (Map.Entry<String, List<Circle>> entry : map.entrySet()) {
            for (Circle c : entry.getValue()) {
                tappedHoles.add(c);
            }
        }
        return tappedHoles;
    }

    /*
     * Check if the part has any tapped holes
     */
    private static boolean hasTappedHoles(Thing3D thing3D) {

        Set<Thing2D> circles = Class2DCollector.getThing2DsByClassIn(thing3D, Circle.class);
        for (Thing2D t : circles) {
            // The cast relies on the collector returning only Circle instances for Circle.class.
            Circle c = (Circle) t;
                // Stops at the first tapped hole; a part with no circles gives false.
                if (c.hasTappedHole()) return true;
        }
        return false;
    }

    /*
     * Builds the plugging instruction for one face: the instruction text, an
     *   image of the face with the holes to plug, the part image and the editors.
     */
    private ControllerInstruction createPluggingInstruction(Face face, List<Thing2D> listOfThings, boolean greenBottom) {

        // set the source tag string
        String faceName = face.getName();
        // These stay empty when the face has no parent part, so the title below still formats,
        // e.g. " - F1 - : Plug Tapped Holes ".
        String partName = "";
        String sideName = "";

        // get the parent part
        Part part = face.getParentPart();
        if (null != part) {
            partName = part.getName();
            // Gives "<tag> SIDE", where the tag depends on which side is the bottom.
            sideName = part.getRedGreenTag(greenBottom)+" SIDE";
        }

        // make a visibility list to "own" this instruction.
        RestrictedVisibility visibility = createVisibilityRestriction(
                String.format("%s - %s - %s: Plug Tapped Holes ", 
                        partName, faceName, sideName));

        // Each face gets its own options from getDrawOptionsCopy under its own visibility. The
        // bottom-side flag is set on that object rather than on layerDrawOptions.
        LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
        drawOptions.setShowingBottom(greenBottom);

        // create a container to house the instruction and to put it in 
        // standard operating procedure description 
        WorkInstructionContainer topContainer = new WorkInstructionContainer(
                WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

        WorkInstructionContainer textContainer = new WorkInstructionContainer(
                WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

        // add the standard operating procedure description text to the instruction
        AbstractWorkInstructionItem instruction;
        String text = "PLUG TAPPED HOLES";
        instruction = new TextWorkInstruction(text, drawOptions);
        textContainer.addWorkInstructionItem(instruction);
        topContainer.addWorkInstructionItem(textContainer);

        // add the controller instruction that represents the visibility list 
        // that defines what should be shown on the face and what tab should be 
        // visible for this instruction.  
        ControllerInstruction controllerInstruction = new ControllerInstruction(
                this, part, visibility.getCategory(), visibility.getRestriction());
        
        // create a new image component
        ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(
                WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

        FaceImageWI faceImageWI = new FaceImageWI(face, greenBottom, listOfThings, "PLUG", drawOptions);
        // The face and part images each span two rows, and the image container spans two columns.
        faceImageWI.setRowSpan(2);
        
        imageContainer.addWorkInstructionItem(faceImageWI);
        imageContainer.setColSpan(2);

        WIPart wIPart = partWorkInstruction.getWIPart();

        // get the faceEditor and add it to the instructions
        WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
        // The editor canvas shows the same bottom side as the face image and drops metal colour,
        // as the base options do.
        faceEditor.getCanvas().setShowingBottom(greenBottom);
        faceEditor.getCanvas().setUseMetalColor(false);

        // The same controller instruction is registered with the face editor here and with the 3D
        // editor below.
        faceEditor.getContextManager().addWorkInstruction(controllerInstruction);

        PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, false);
        partImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(partImageWI);

        // create new thing 3D editor with the restricted view applied 
        ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
        viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
        // The 3D editor's root is replaced each time a face instruction is built. The new root is
        // the part filtered through this instruction's visibility.
        viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(part.getViewThing3D(drawOptions.visibility)));

        FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions, viewThing3DEditor);
        topContainer.addWorkInstructionItem(editorWI);

        // add the instruction to the controller instruction
        controllerInstruction.setInstruction(topContainer, this);
        
        // Non-panels get the face name appended to the table name, e.g. "Name: Face"; panels keep
        // the name unchanged.
        boolean isPanel = ThingInterrogator.isPanel(part);
        // add the name of the face if this is not a panel
         if (!isPanel)
            controllerInstruction.setTableName(
                    controllerInstruction.getTableName() + ": " + face.getDisplayName());

        return controllerInstruction; 
    }

    @Override
    public TappedHolePaintPluggingManager getManager() {
        
        // The constructor only takes a TappedHolePaintPluggingManager, which it hands to super.
        return (TappedHolePaintPluggingManager) manager;
    }

    @Override
    public String getStationName() {
        return "Tapped Hole Paint Plugging";
    }

}
