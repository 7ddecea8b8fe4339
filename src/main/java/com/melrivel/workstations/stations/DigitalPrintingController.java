/*
 * Produces the digital-printing work instructions for one part. createInstruction first builds a
 * shared "Refer to Graphics Department" text column under one restricted visibility. It then
 * branches on Config: for a remote display it adds a single 3D part-editor instruction with
 * graphic-side tags. Otherwise it adds a 3D view instruction, then at most one instruction per
 * path face side that both prints in direct colour and has graphic paths on that side. Each
 * per-side instruction pairs text with a face graphics image and a part image, registers itself
 * with the face editor and the 3D view editor, and suffixes its table name with GREEN or RED. The
 * suffix depends on whether the printed side matches the part's green side, and addWorkInstruction
 * drops null and repeated entries.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.viewer3D.modular.WIPartEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceGraphicsImageWI;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartEditorWorkInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.DigitalPrintingManager;

import java.util.ArrayList;
import java.util.List;

public class DigitalPrintingController extends AbstractStationController {

    @Override
    public DigitalPrintingManager getManager() {
        return (DigitalPrintingManager) manager;
    }

    public DigitalPrintingController(DigitalPrintingManager manager) {
        super(manager);
    }

    /**
     * Graphics, PEMs, cutouts, build sheets and profiles are on; outlines, bend lines, axis and
     * masking are off, so the views concentrate on printed artwork.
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
        layerDrawOptions.showGraphics = true;
        layerDrawOptions.showMasking = false;
        layerDrawOptions.showPEMs = true;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
    }

    //returns the list of ControllerInstructions for the part: an info instruction and one per printed face side.
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        Part part = partWorkInstruction.getPart();
        return createInstruction(part);
    }

    private List<WorkInstruction> createInstruction(Part part) {
        List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();

        // The PEM IDs are added to the controller's own layerDrawOptions before any
        // getDrawOptionsCopy call in this method, and the add is repeated on every call.
        layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

        String partName = part.getDisplayName();

        // create a restricted view
        RestrictedVisibility visibility = createVisibilityRestriction("Info: " + partName);
        LayerDrawOptions dops = getDrawOptionsCopy(visibility);

        WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, dops);
        WorkInstructionContainer leftContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, dops);

        leftContainer.addWorkInstructionItem(new TextWorkInstruction("Refer to Graphics Department",dops));

        topContainer.addWorkInstructionItem(leftContainer);

        //in most cases, we need to interact with the controller
        ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, visibility.getCategory(), visibility.getRestriction());

        // Exactly one of the two builders runs; both fill the same instructions list and give the
        // shared controllerInstruction its layout.
        if (!Config.Instance().isForWIRemoteDisplay()) {
            buildInstructions(part, dops, controllerInstruction, topContainer, instructions);
        } else {
            buildRDInstructions(dops, topContainer, controllerInstruction, instructions);
        }

        return instructions;
    }

    /**
     * Remote-display path: yields one instruction only, with no per-face entries, and turns on 3D
     * tags on this copy alone, not on the controller's layer options.
     */
    private void buildRDInstructions(LayerDrawOptions dops, WorkInstructionContainer topContainer, ControllerInstruction controllerInstruction, List<WorkInstruction> instructions) {
        dops.showTagsIn3D = true;

        WIPart wIPart = partWorkInstruction.getWIPart();
        WIPartEditor partEditor = wIPart.getPartEditor();

        PartEditorWorkInstruction editor3DWorkInstruction = new PartEditorWorkInstruction(partEditor, null, dops,null);
        topContainer.addWorkInstructionItem(editor3DWorkInstruction);

        controllerInstruction.setInstruction(topContainer, this);
        // Graphic-side tags are added after the container is attached to the instruction, and the
        // instruction is added to the list last.
        editor3DWorkInstruction.addGraphicSideWITags();
        instructions.add(controllerInstruction);
    }

    private void buildInstructions(Part part, LayerDrawOptions dops, ControllerInstruction controllerInstruction, WorkInstructionContainer topContainer, List<WorkInstruction> instructions) {
        //make dynamic size part graphic
        PartImageWI partViewWI = new PartImageWI(part, dops);
        // The 3D part image is drawn with a watermark and then wrapped by the 3D view editor,
        // which has the info instruction registered first.
        partViewWI.setDrawWatermark(true);

        ViewThing3DEditor editor = partWorkInstruction.getWIPart().getViewThing3DEditor();
        editor.getContextManager().addWorkInstruction(controllerInstruction);
        ViewThing3DEditorWorkInstruction editorWorkInstruction = new ViewThing3DEditorWorkInstruction(editor, partViewWI, dops);

        topContainer.addWorkInstructionItem(editorWorkInstruction);

        controllerInstruction.setInstruction(topContainer, this);
        // The info instruction is added before the face loop, so it always comes first in the
        // list.
        instructions.add(controllerInstruction);

        //now generate all child instructions for children faces of the part directly
        List<PathFace> faces = ThingInterrogator.getPathFaces(part);

        // Each face is checked bottom side first, then top, giving at most two instructions per
        // face.
        for (Face face : faces) {
            addWorkInstruction(instructions, getWorkInstructionsIfAny(face, true));
            addWorkInstruction(instructions, getWorkInstructionsIfAny(face, false));
        }
    }

    /**
     * contains relies on equals, so an instruction already in the list is not added twice; null
     * results from faces without printing are skipped here.
     */
    private void addWorkInstruction(List<WorkInstruction> instructions, WorkInstruction instruction) {
        if (instruction != null && !instructions.contains(instruction)) {
            instructions.add(instruction);
        }
    }

    //returns null if no instruction can be generated
    private WorkInstruction getWorkInstructionsIfAny(Face face, boolean onBottom) {

        // Null is returned when the side is not direct-colour printed, when the face has no flats,
        // or when its flats have no GRAPHIC path on that side.
        if (face.isDirectColorPrinting(onBottom)) {
            Face.SIDE_SEARCH_FLAG sideFlag = onBottom ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP;

            final FaceFlats flats = face.getFlats();

            if (flats != null && flats.hasType(Thing2D.PATH_TYPE.GRAPHIC, sideFlag)) {
                Part part = face.getParentPart();
                String faceName = face.getName();
                String partName = part == null ? "" : part.getName();
                String sideText = "";

                // Panels label bottom as "Front" and top as "Back"; other parts use "Outside" and
                // "Inside". With no parent part both names stay empty.
                if (part != null) {
                    if (ThingInterrogator.isPanel(part)) {
                        sideText = onBottom ? "Front" : "Back";
                    } else {
                        sideText = onBottom ? "Outside" : "Inside";
                    }
                }

                return createOneDigitalPrintingInstruction(partName, faceName, sideText, face, onBottom);
            }
        }

        return null;
    }

    /**
     * partName and faceName are used only in the visibility label below and are then replaced by
     * display names for the text shown.
     */
    private WorkInstruction createOneDigitalPrintingInstruction(String partName, String faceName, String sideText, Face face, boolean onBottom) {

        Part part = face.getParentPart();

        boolean greenBottom = part.isGreenBottom();
        boolean onSameSide = false;
        // onSameSide is true when the printed side is the green side: greenBottom true and
        // onBottom true gives true, while greenBottom true and onBottom false gives false.
        if (greenBottom == onBottom) {
            onSameSide = true;
        } else {
            onSameSide = false;
        }

        // create a restricted view
        RestrictedVisibility visibility = createVisibilityRestriction(String.format("%s - %s - %s: digital print", partName, faceName, sideText));

        // The copy shows the bottom when the printed side is the green side, so this instruction's
        // views face the printed side.
        LayerDrawOptions dops = getDrawOptionsCopy(visibility);
        dops.setShowingBottom(onSameSide);

        // create a work instruction container giving info as text
        String text = "";

        partName = part.getDisplayName();
        faceName = face.getDisplayName();

        WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, dops);
        WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, dops);
        // For example, part "P1", face "F2" and side "Front" produce "Part: P1 Face: F2 - Front".
        text = "Part: " + partName + " Face: " + faceName + " - " + sideText;
        container.addWorkInstructionItem(new TextWorkInstruction(text, dops));
        text = "Verify digital print is correct";
        TextWorkInstruction instruction = new TextWorkInstruction(text, dops);
        instruction.setColorOn(false);
        container.addWorkInstructionItem(instruction);
        topContainer.addWorkInstructionItem(container);

        // create an instructionInterface
        ControllerInstruction instructionInterface = new ControllerInstruction(this, face, visibility.getCategory(), visibility.getRestriction());

        // The face graphics image and the part image each span two rows, and the image container
        // spans two columns of the top layout.
        ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, dops);

        FaceImageWI faceImageWI = new FaceGraphicsImageWI(face, onSameSide, dops);
        faceImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(faceImageWI);
        imageContainer.setColSpan(2);

        WIPart wIPart = partWorkInstruction.getWIPart();
        WIFaceEditor workingEditor = wIPart.getFaceEditor(face);
        // The face editor canvas follows the same side choice and, unlike the controller's layer
        // options, uses metal colour.
        workingEditor.getCanvas().setShowingBottom(onSameSide);
        workingEditor.getCanvas().setUseMetalColor(true);
        workingEditor.getContextManager().addWorkInstruction(instructionInterface);
        
        PartImageWI partImageWI = new PartImageWI(part, face, dops, true);
        partImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(partImageWI);
            
        ViewThing3DEditor editor = wIPart.getViewThing3DEditor();
        editor.getContextManager().addWorkInstruction(instructionInterface);
        
        // Each call resets the 3D view editor's root thing to this part's view under this
        // instruction's visibility.
        editor.setEditorRootThing(new ViewThing3DEditorRootThing(part.getViewThing3D(dops.visibility)));
        
        // The face editor item wraps the image container and also carries the 3D view editor.
        FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(workingEditor, imageContainer, dops, editor);
        topContainer.addWorkInstructionItem(editorWI);
        // set the work instruction in the interface
        instructionInterface.setInstruction(topContainer, this);
        
        // RED marks a printed side that is not the green side.
        String redGreenStr = onSameSide?": GREEN":": RED";
        
        boolean isPanel = ThingInterrogator.isPanel(part);
        // Panels get only the colour suffix; other parts also get the face name. A base table name
        // "T" becomes "T: GREEN" for a panel or "T: F2: RED" otherwise.
        if (isPanel) {
            instructionInterface.setTableName(instructionInterface.getTableName() + redGreenStr );
        } else {
            instructionInterface.setTableName(instructionInterface.getTableName() + ": "  + face.getDisplayName() + redGreenStr );
        }
        return instructionInterface;
    }

    @Override
    public String getStationName() {
        return "Digital Printing";
    }

}
