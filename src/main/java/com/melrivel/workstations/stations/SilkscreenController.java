/*
 * Builds the silkscreen station's work instructions for one part. The first instruction covers the
 * whole part: paint color, ink list and a 3D view. Unless the config targets remote display, one
 * more instruction follows for each face side and ink color that has graphic paths.
 * createWorkInstructions builds the shared text panels and the part-level ControllerInstruction,
 * then hands off to buildInstructions or buildRDInstructions. buildInstructions walks the part's
 * path faces and calls getWorkInstructionsIfAny for the bottom and then the top side; that method
 * groups graphics by color through getColorToThing2DsMap and calls createOneSilkInstruction once
 * per color. Each instruction is registered with the part's 3D editor context manager, and each
 * per-color one also with its face editor.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.ProtoSilkColor;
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
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartEditorWorkInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.SilkscreenManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SilkscreenController extends AbstractStationController {

    public SilkscreenController(SilkscreenManager silkscreenManager){
        super(silkscreenManager);
    }

    @Override
    public SilkscreenManager getManager(){
        return (SilkscreenManager) manager;
    }

    @Override
    public void initLayerDrawOptions() {
        // Only build sheets, cutouts, graphics, PEMs and profiles are turned on here; every other
        // layer listed is hidden for this station.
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

    @Override
    public List<WorkInstruction> createWorkInstructions() {
        List<WorkInstruction> result = new ArrayList<>();

        // The PEMs that the part instruction asks for are added to the shared layerDrawOptions
        // before any copy is taken, so every per-instruction copy made below also draws them.
        layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

        Part part = partWorkInstruction.getPart();

        MetalInfo metal = part.getMetal();

        // top level visibility and layer draw options
        RestrictedVisibility partVisibility = createVisibilityRestriction(": 3D-View: "
                + part.getName());
        LayerDrawOptions partLDOCopy = getDrawOptionsCopy(partVisibility);
        WorkInstructionContainer topWorkInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, partLDOCopy);
        WorkInstructionContainer borderContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, partLDOCopy);

        TextWorkInstruction wi = new TextWorkInstruction("Paint:" + Constants.eol + metal.getColorName(), partLDOCopy);
        wi.setColorOn(false);
        borderContainer.addWorkInstructionItem(wi);

        // Produces "Ink: " followed by one line per silkscreen color, each prefixed with a space;
        // if the part has no silkscreen colors the text stays "Ink: ".
        String colorListStr = "Ink: ";
        Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
        for (String color : colorList) {
            colorListStr += Constants.eol;
            colorListStr += " " + color;
        }

        wi = new TextWorkInstruction(colorListStr, partLDOCopy);
        wi.setColorOn(false);
        borderContainer.addWorkInstructionItem(wi);

        topWorkInstructionContainer.addWorkInstructionItem(borderContainer);

        ControllerInstruction instruction = new ControllerInstruction(this, part, partVisibility.getCategory(), partVisibility.getRestriction());

        // Remote display yields only the part-level instruction; otherwise per-face silkscreen
        // instructions follow it in the result list.
        if (!Config.Instance().isForWIRemoteDisplay()) {
            buildInstructions(part, partLDOCopy, instruction, topWorkInstructionContainer, result);
        } else {
            buildRDInstructions(partLDOCopy, topWorkInstructionContainer, instruction, result);
        }

        return result;
    }

    /**
     * Returns an empty list when the side is direct-color printed, the face has no flats, or the
     * flats hold no GRAPHIC path on the requested side; otherwise returns one instruction per
     * distinct color.
     */
    private List<WorkInstruction> getWorkInstructionsIfAny(Face face, boolean isOnBottom) {
        List<WorkInstruction> result = new ArrayList<>();

        if (face.isDirectColorPrinting(isOnBottom)) {
            return result;
        }
        // lets see if we even have silkscreen on this face
        Face.SIDE_SEARCH_FLAG flag = isOnBottom ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP;
        FaceFlats faceFlats = face.getFlats();

        if (faceFlats == null || !faceFlats.hasType(Thing2D.PATH_TYPE.GRAPHIC, flag)) {
            return result;
        }

        Part part = face.getParentPart();
        String faceName = face.getName();
        // A face without a parent part gets an empty part name and an empty side label.
        String partName = part == null ? "" : part.getName();
        String side = "";

        if (part != null) {
            // Side labels depend on the part kind: for a panel the bottom side is "Front" and the
            // top "Back"; for any other part the bottom is "Outside" and the top "Inside".
            if (ThingInterrogator.isPanel(part)) {
                side = isOnBottom ? "Front" : "Back";
            } else {
                side = isOnBottom ? "Outside" : "Inside";
            }
        }

        Map<Color, List<Thing2D>> colorToThing2Ds = getColorToThing2DsMap(faceFlats, isOnBottom);

        // The map is a HashMap, so the order of the per-color instructions follows its iteration
        // order, not the order the colors appear on the face.
        for (Map.Entry<Color, List<Thing2D>> entrySet : colorToThing2Ds.entrySet()) {
            result.add(createOneSilkInstruction(entrySet.getKey(), entrySet.getValue(), partName, faceName, side, face, isOnBottom));
        }

        return result;
    }

    private WorkInstruction createOneSilkInstruction(Color color, List<Thing2D> thing2Ds, String partName, String faceName, String side, Face face, boolean isOnBottom) {
        // The visibility restriction text uses the raw names passed in, while the on-screen text
        // below uses the display names reassigned a few lines later.
        String facePartInfo = String.format("%s - %s - %s: silkscreen", partName, faceName, side);
        RestrictedVisibility partVisibility = createVisibilityRestriction(facePartInfo);
        LayerDrawOptions partLDOCopy = getDrawOptionsCopy(partVisibility);
        Part part = face.getParentPart();
        // The view shows the bottom whenever the side being printed matches the part's green side.
        // Example: a part with a green bottom gives true for the bottom side and false for the top
        // side; a part with a green top gives false for the bottom side and true for the top side.
        boolean flipGreen = part.isGreenBottom() == isOnBottom;
        partLDOCopy.setShowingBottom(flipGreen);
        TextWorkInstruction wi;

        partName = part.getDisplayName();
        faceName = face.getDisplayName();

        WorkInstructionContainer topWorkInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, partLDOCopy);

        WorkInstructionContainer borderContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, partLDOCopy);

        String text = "Part: " + partName + " Face: " + faceName + " - " + side;
        wi = new TextWorkInstruction(text, partLDOCopy);
        borderContainer.addWorkInstructionItem(wi);

        text = "Ink: ";
        text += Constants.eol;
        // ProtoSilkColor returns null for a color without a known name; that case falls back to
        // java.awt.Color's toString form, which lists the RGB components.
        String silkColor = ProtoSilkColor.getString(color);
        if (silkColor == null) {
            silkColor = " custom color: " + color.toString();
        }

        text += silkColor;

        wi = new TextWorkInstruction(text, partLDOCopy);
        wi.setColorOn(false);
        borderContainer.addWorkInstructionItem(wi);

        topWorkInstructionContainer.addWorkInstructionItem(borderContainer);

        ControllerInstruction instruction = new ControllerInstruction(this, face, partVisibility.getCategory(), partVisibility.getRestriction(), text);

        // The suffix matches the flipGreen choice above, so an instruction showing the green side
        // is tagged GREEN and the other side RED.
        String greenRedPrefix = flipGreen ? ": GREEN" : ": RED";

        boolean isPanel = ThingInterrogator.isPanel(part);

        // For panels the table name holds only the ink color and the GREEN/RED tag. For other
        // parts it also holds the face display name, so otherwise equal names differ by face.
        if (isPanel) {
            instruction.setTableName(this.toString() + ": " + silkColor + greenRedPrefix);
        } else {
            instruction.setTableName(this.toString() + ": " + silkColor + ": " + face.getDisplayName() + greenRedPrefix);
        }

        ImageWorkInstructionContainer cont2 = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, partLDOCopy);

        // The face graphics image receives only the Thing2Ds that carry this color, so each ink
        // gets its own picture.
        FaceGraphicsImageWI fgwi = new FaceGraphicsImageWI(color, face, flipGreen, partLDOCopy, thing2Ds);
        fgwi.setRowSpan(2);
        cont2.addWorkInstructionItem(fgwi);
        cont2.setColSpan(2);

        WIPart wiPart = partWorkInstruction.getWIPart();
        WIFaceEditor faceEditor = wiPart.getFaceEditor(face);
        // The face editor's canvas is switched to the same side as the layer draw copy and drawn
        // in the metal color, keeping the editor consistent with the image beside it.
        faceEditor.getCanvas().setShowingBottom(flipGreen);
        faceEditor.getCanvas().setUseMetalColor(true);
        faceEditor.getContextManager().addWorkInstruction(instruction);

        PartImageWI pwi = new PartImageWI(part, face, partLDOCopy, true);
        pwi.setRowSpan(2);
        cont2.addWorkInstructionItem(pwi);

        ViewThing3DEditor viewThing3DEditor = wiPart.getViewThing3DEditor();
        viewThing3DEditor.getContextManager().addWorkInstruction(instruction);
        // The 3D editor's root is reset to this part's 3D view, built with the visibility from
        // this instruction's draw options.
        viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(part.getViewThing3D(partLDOCopy.visibility)));

        FaceEditorWorkInstruction instr = new FaceEditorWorkInstruction(faceEditor, cont2, partLDOCopy);
        topWorkInstructionContainer.addWorkInstructionItem(instr);

        instruction.setInstruction(topWorkInstructionContainer, this);
        return instruction;
    }

    /**
     * Adds the part-level instruction first, with a watermarked part image inside the 3D editor
     * view. Each path face then adds its bottom-side silkscreen instructions followed by its
     * top-side ones.
     */
    private void buildInstructions(Part part, LayerDrawOptions partLDOCopy, ControllerInstruction instruction, WorkInstructionContainer topWorkInstructionContainer, List<WorkInstruction> result) {
        PartImageWI partImageWI = new PartImageWI(part, partLDOCopy);
        partImageWI.setDrawWatermark(true);

        WIPart wiPart = partWorkInstruction.getWIPart();
        ViewThing3DEditor viewThing3DEditor = wiPart.getViewThing3DEditor();
        viewThing3DEditor.getContextManager().addWorkInstruction(instruction);

        ViewThing3DEditorWorkInstruction wi = new ViewThing3DEditorWorkInstruction(viewThing3DEditor, partImageWI, partLDOCopy);
        topWorkInstructionContainer.addWorkInstructionItem(wi);

        instruction.setInstruction(topWorkInstructionContainer, this);
        result.add(instruction);

        List<? extends Face> faces = ThingInterrogator.getPathFaces(part);

        for (Face face : faces) {
            result.addAll(getWorkInstructionsIfAny(face, true));
            result.addAll(getWorkInstructionsIfAny(face, false));
        }
    }

    /**
     * Turns on 3D tags in this copy of the draw options and puts the part editor into the top
     * container. It returns only the part-level instruction, with no per-face or per-color
     * entries.
     */
    private void buildRDInstructions(LayerDrawOptions partLDOCopy, WorkInstructionContainer topWorkInstructionContainer, ControllerInstruction instruction, List<WorkInstruction> result) {
        partLDOCopy.showTagsIn3D = true;
        WIPart wiPart = partWorkInstruction.getWIPart();
        WIPartEditor partEditor = wiPart.getPartEditor();

        PartEditorWorkInstruction editor3DWorkInstruction = new PartEditorWorkInstruction(partEditor, null, partLDOCopy, null);
        topWorkInstructionContainer.addWorkInstructionItem(editor3DWorkInstruction);

        instruction.setInstruction(topWorkInstructionContainer, this);

        // Graphic-side tags are added to the editor instruction only after it has been placed in
        // the container and the container has been attached to the controller instruction.
        editor3DWorkInstruction.addGraphicSideWITags();
        result.add(instruction);
    }

    /**
     * Keeps only GRAPHIC Thing2Ds on the requested side and indexes each under every color it
     * reports. A graphic with two colors therefore appears in two lists and is drawn in two
     * instructions.
     */
    private Map<Color, List<Thing2D>> getColorToThing2DsMap(FaceFlats flats, boolean isOnBottom) {
        Map<Color, List<Thing2D>> result = new HashMap<>();

        Set<Thing2D> silkscreens = Thing2DByPathTypeCollector.getThing2Ds(flats, Thing2D.PATH_TYPE.GRAPHIC);

        for (Thing2D silkscreen : silkscreens) {
            if (silkscreen.isOnBottom() != isOnBottom) {
                continue;
            }
            for (Color color : silkscreen.getColors()) {
                if (result.containsKey(color)) {
                    result.get(color).add(silkscreen);
                } else {
                    List<Thing2D> myThing2Ds = new ArrayList<>();
                    myThing2Ds.add(silkscreen);
                    result.put(color, myThing2Ds);
                }
            }
        }
        return result;
    }

    @Override
    public String getStationName() {
        return "Silkscreen";
    }
}
