/*
 * Builds the laser cutting station's single summary instruction for a part: numbered text steps
 * for nesting, loading the named material and cutting, a thickness input prompt, and a view of the
 * part. Before the summary, createWorkInstructions sets a restricted visibility on the shared draw
 * options. It then adds one set of dimension lines to a PEM's cutouts, else a cutout circle, else
 * a cutout rectangle, tagged with an id built from the creation visibility list. A part with bends
 * is shown as a flat pattern; a flat part is shown as its initial face, outlines only, from the
 * good side.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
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
import com.melrivel.workstations.operations.BlankCuttingManager;

import java.util.ArrayList;
import java.util.List;

public class LaserController extends AbstractStationController {
    /**
     * Casts the inherited manager field to BlankCuttingManager, the type the constructor accepts.
     */
    @Override
    public BlankCuttingManager getManager() {
        return (BlankCuttingManager)this.manager;
    }
    

    

    

    public LaserController(BlankCuttingManager manager) {
        super(manager);
    }

    

    /**
     * Shows axis, bend lines and their paths, build sheets, outlines, cutouts and profiles, and
     * hides the other layers set here, drawing in plain color rather than metal color.
     */
    @Override
    public void initLayerDrawOptions()  {

            layerDrawOptions.showAbsoluteAreas=false;
            layerDrawOptions.showAbsoluteSegments=false;
            layerDrawOptions.showRelativeSegments=false;
            layerDrawOptions.showAnchors = false;
            layerDrawOptions.showAxis = true;
            layerDrawOptions.showBendLines=true;
            layerDrawOptions.showBendLinePaths=true;
            layerDrawOptions.showBuildSheets=true;
            layerDrawOptions.showConstructs=false;
            layerDrawOptions.showOutlines=true;
            layerDrawOptions.showCutouts=true;
            layerDrawOptions.showDrawObjects = false;
            layerDrawOptions.showExclusions=false;
            layerDrawOptions.showGraphics=false;
            layerDrawOptions.showMasking=false;
            layerDrawOptions.showPEMs=false;
            layerDrawOptions.showScrews = false;
            layerDrawOptions.showProfiles = true;
            layerDrawOptions.useMetalColor=false;

    }

    /**
     * Order matters here. Visibility and creation visibility are set first, because
     * addDimensionToACutout reads layerDrawOptions.creationVisibilityList for its id and for each
     * line's visibility. createSummaryInstruction then reads layerDrawOptions.visibility.
     */
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        List<WorkInstruction> toReturn = new ArrayList<>();
        Part part = this.partWorkInstruction.getPart();

        RestrictedVisibility v = createVisibilityRestriction(": summary: " + part.getName());
        this.layerDrawOptions.visibility = v;
        this.layerDrawOptions.setCreationVisibility(v);

        addDimensionToACutout(part);
        toReturn.add(createSummaryInstruction());





        return toReturn;
    }

    /**
     * Adds dimension lines to the cutouts of the first PEM, or else to the first cutout circle,
     * or else to the first cutout rectangle, when no things with the dimension line id are present yet.
     * @param part part to add the dimension line to
     */
    private void addDimensionToACutout(Part part) {
        // If any thing in the part already carries this id, nothing is added, so calling
        // createWorkInstructions again does not stack duplicate dimension lines.
        String id = this.layerDrawOptions.creationVisibilityList.toString() + " - DimensionLines";
        if (ThingExplorer.findThing2DsWithID(part, id).isEmpty()) {

            // PEMs take priority over plain cutouts, and only the first PEM in the list is used.
            List<PEM> pemList = ThingInterrogator.getPEMs(part);

            if (!pemList.isEmpty()) {
                    //we have PEMs to consider, so use a PEM
                PEM pem = pemList.get(0);
                // Walks the first PEM's attachments from last to first, treating each child of
                // type CUTOUT as a Circle. The PEM is passed as the item whose attachment is
                // copied, so a PEM with two cutout children gets two dimension lines.
                for (int idx = pem.getAttachment2Ds().size(); --idx>=0;) {
                    Attachment2D a = pem.getAttachment2Ds().get(idx);
                    if (a.getChild().getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                        addDimensionLinesToCircle(pem, (Circle)a.getChild(), id);
                    }
                }
            } else {
                //if no pems, use the first cutout
                List<Circle> circList = ThingInterrogator.getCutoutCircles(part);
                if (!circList.isEmpty()) {
                    // The circle serves as both the item and the dimensioned circle, so its own
                    // attachment is the one copied.
                    Circle circle = circList.get(0);
                    addDimensionLinesToCircle(circle, circle, id);
                } else {
                    //no circles, check for rectangles
                    List<Rectangle> rectList = ThingInterrogator.getCutoutRectangles(part);
                    if (!rectList.isEmpty()) {
                        // Only the first cutout rectangle is dimensioned; a part with no PEM,
                        // cutout circle or cutout rectangle gets no dimension line.
                        addDimensionLinesToRectangle(rectList.get(0), id);
                    }
                }
            }
        }


    }

    /**
     * creates a dimension line for the diameter of a circle, attached to the parent of the given item
     * @param item object generating the dimension line, can be a circle or a pem
     * @param circle circle whose diameter is dimensioned
     * @param id id to give to the generated objects
     */
    private void addDimensionLinesToCircle(Thing2D item, Circle circle, String id) {
        // The copy carries the item's location, and the new line is attached to the item's parent
        // rather than to the item itself.
        Attachment2D a = item.getAttach2D().copy();
        //shift the attachment location left by the circle's radius
            a.getLocation().getX().subtractInPlace(circle.getRadiusD());
        // For a diameter of 10, the copied X moves by 5, the line is built from (10, 0), and its
        // perpendicular point is (0, 20).
        FreeDimensionLine dim = new FreeDimensionLine(circle.getDiam().doubleValue(),0,circle.getParser());
        //offset the dimension line by twice the diameter
        dim.setPerpPt(new ValuePoint2D(0d,2*circle.getDiam().doubleValue(),circle.getParser()));
        a.setChild(dim);


        // Once the line is attached to the parent, its text is recalculated. It then takes the
        // station's creation visibility list, and its id matches the one addDimensionToACutout
        // checks on later calls.
        item.getAttach2D().getParent().addAttach2D(a);
        dim.recalcText();
        dim.getVisibilityList().setToList(this.layerDrawOptions.creationVisibilityList);
        dim.setID(id);
    }

    /**
     * creates a dimension line for the width of a rect, attached to the rect's parent,
     *  sets its visibility, and sets the id of the line
     * @param rectangle rectangle whose width is dimensioned
     * @param id id to give to the generated objects
     */
    private void addDimensionLinesToRectangle(Rectangle rectangle, String id) {
        // Unlike the circle case, the copied location is not shifted. For a width of 30 and a
        // height of 8, the line is built from (30, 0) with its perpendicular point at (0, 16).
        Attachment2D a = rectangle.getAttach2D().copy();
        FreeDimensionLine dim = new FreeDimensionLine(rectangle.getWidth().getVal().doubleValue(),0,rectangle.getParser());
        //offset the dimension line by twice the rectangle's height
        dim.setPerpPt(new ValuePoint2D(0d,2*rectangle.getHeight().getVal().doubleValue(),rectangle.getParser()));
        dim.recalcText();
        a.setChild(dim);


        rectangle.getAttach2D().getParent().addAttach2D(a);
        dim.getVisibilityList().setToList(this.layerDrawOptions.creationVisibilityList);
        dim.setID(id);
    }

    /**
     * Builds a vertical column of four text items, followed by a view of the part, inside one
     * horizontal container. Step 2 carries the build sheet material name, so a material named M
     * reads "(M) " on the line after the label.
     */
    private ControllerInstruction createSummaryInstruction() {
        Part part = this.partWorkInstruction.getPart();
        MetalInfo metalInfo = part.getMetal();
        String toAdd = metalInfo.getBuildSheetMaterialName();

        Visibility v = layerDrawOptions.visibility;
        LayerDrawOptions noAxisWiDrawOptions = getDrawOptionsCopy(v);

        WorkInstructionContainer siw = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, noAxisWiDrawOptions);
        AbstractWorkInstructionItem instruction = new TextWorkInstruction("1. Nest Parts", noAxisWiDrawOptions);
        siw.addWorkInstructionItem(instruction);
        instruction = new TextWorkInstruction("2. Collect and Load Material: " + Constants.eol + "(" + toAdd + ") ", noAxisWiDrawOptions);
        siw.addWorkInstructionItem(instruction);
        instruction = new TextWorkInstruction("3. Cut Parts", noAxisWiDrawOptions);
        siw.addWorkInstructionItem(instruction);
        
        // The input is text only: a label, a blank line and a line of underscores; nothing here
        // records a value.
        instruction = new TextWorkInstruction("INPUT:" + Constants.eol + "Measure Material Thickness:" + Constants.eol + Constants.eol +"______________" + Constants.eol + "       ", noAxisWiDrawOptions);
        siw.addWorkInstructionItem(instruction);        
        
        WorkInstructionContainer workInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, noAxisWiDrawOptions);

        workInstructionContainer.addWorkInstructionItem(siw);

        // Category and restriction stay empty unless the visibility is a RestrictedVisibility,
        // which createWorkInstructions always sets before calling this.
        String category="";
        String restriction="";
        if (v instanceof RestrictedVisibility) {
            RestrictedVisibility rv = (RestrictedVisibility)v;
            category = rv.getCategory();
            restriction = rv.getRestriction();
        }
        WIPart wiPart = this.partWorkInstruction.getWIPart();

        ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, category, restriction);

        wiPart.getPartTag().addVisibility(v);
        // A part with bends gets a flat pattern image and editor; the controller instruction is
        // registered with that editor's context manager.
        if (ThingInterrogator.hasBends(part)) {
            FlatpatternImageWI flatpatternImageWI = new FlatpatternImageWI(wiPart, noAxisWiDrawOptions);
            WIFlatpatternEditor wip = wiPart.getFlatpatternEditor();
            wip.getContextManager().addWorkInstruction(controllerInstruction);
            FlatpatternEditorWorkInstruction editorWorkInstruction = new FlatpatternEditorWorkInstruction(wip, flatpatternImageWI, noAxisWiDrawOptions);
            editorWorkInstruction.setWIPart(wiPart);
            workInstructionContainer.addWorkInstructionItem(editorWorkInstruction);

            } else {
            // The face image receives the good-side-bottom flag and draws only outlines. The face
            // editor's canvas is set to the same side with metal color off, so the image and the
            // editor show the part the same way.
            FaceImageWI fImage = new FaceImageWI(part.getInitialFace(), part.isGoodSideBottom(), null, null, noAxisWiDrawOptions, false);
            fImage.setDrawOnlyOutlines(true);
            WIFaceEditor fEditor =partWorkInstruction.getWIPart().getFaceEditor(part.getInitialFace());
            fEditor.getCanvas().setShowingBottom(part.isGoodSideBottom());
            fEditor.getCanvas().setUseMetalColor(false);
            fEditor.getContextManager().addWorkInstruction(controllerInstruction);
            workInstructionContainer.addWorkInstructionItem(new FaceEditorWorkInstruction(fEditor, fImage, noAxisWiDrawOptions));            
        }
        // The layout is attached to the controller instruction only after both columns have been
        // added.
        controllerInstruction.setInstruction(workInstructionContainer, this);
        
        return controllerInstruction;
    }




    @Override
    public String getStationName() {
        return "Laser";
    }

    /**
     * Returns true for every part.
     */
    @Override
    public boolean alwaysDisplaysGoodSide() {
        //lasers look only at the good side
        return true;
    }

}
