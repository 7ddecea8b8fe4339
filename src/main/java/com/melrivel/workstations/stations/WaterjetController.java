/*
 * Builds the one summary instruction for the waterjet station. createWorkInstructions makes a
 * restricted visibility for the part, then addDimensionToACutout adds free dimension lines under
 * it, unless the part already has a cutout with that visibility. The lines go to the cutout
 * children of the first PEM. Failing PEMs they go to the first cutout circle, and failing that to
 * the first cutout rectangle. createSummaryInstruction then lays out numbered text steps, showing
 * the metal's thickness and material name, beside a flat pattern image. That image is wrapped in
 * the flat pattern editor only for admin configurations.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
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
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.FlatpatternImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.BlankCuttingManager;

import java.util.ArrayList;
import java.util.List;

public class WaterjetController extends AbstractStationController {
    
    @Override
    public BlankCuttingManager getManager() {
        // The constructor only takes a BlankCuttingManager, so this cast matches what was passed
        // in.
        return (BlankCuttingManager) manager;
    }

    public WaterjetController(BlankCuttingManager manager) {
        super(manager);
    }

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
        // Unlike the travelling page, PEMs are drawn here, since their cutouts may carry the added
        // dimension lines.
        layerDrawOptions.showPEMs = true;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
    }
        
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        
        // this will be a list of the steps required for this station
        List<WorkInstruction> instructions = new ArrayList<>();
        
        // get the part
        Part part = partWorkInstruction.getPart();
            
        // make a visibility list to "own" the summary instruction
        RestrictedVisibility visibility = createVisibilityRestriction(": summary: "+ part.getName());

        // Runs before the summary is built, so the dimension lines exist when the flat pattern is
        // drawn under the same visibility.
        addDimensionToACutout(part,visibility);
      
        // add the summary instruction to the mix.
        instructions.add(createSummaryInstruction(visibility));

        return instructions;
    }
    
     private void addDimensionToACutout(Part part, Visibility visibility) {
         
         // If the part already has a cutout with this visibility, nothing is added.
         if (!ThingInterrogator.hasCutoutWithVisibility(part, visibility)) {
         
            List<PEM> pemList = ThingInterrogator.getPEMs(part);

            if (!pemList.isEmpty()) {
                
                // Only the first PEM is used, even when several exist.
                PEM pem = pemList.get(0);
                
                int idx = pem.getAttachment2Ds().size();
                // Walks the attachments from last to first. With three attachments, idx takes the
                // values 2, 1 and 0.
                while (--idx >= 0) {
                                            
                    Attachment2D a = pem.getAttachment2Ds().get(idx);

                    // Each CUTOUT child is cast to Circle, so a PEM cutout of any other class
                    // would throw ClassCastException.
                    if (a.getChild().getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                              
                        // The PEM is passed as the item, so the PEM's attachment is copied and the
                        // line lands on the PEM's parent, not on the circle.
                        addDimensionLinesToCircle(pem, (Circle)a.getChild(), visibility);
                    }
                }
            }
            else {
         
                // Used only when the part has no PEMs.
                List<Circle> circList = ThingInterrogator.getCutoutCircles(part);

                if (!circList.isEmpty()) {
                    
                    // add a circle dimension line. 
                    Circle circle = circList.get(0);                   
                    // A plain circle is both item and measured circle, so its own attachment is
                    // the one copied.
                    addDimensionLinesToCircle(circle, circle, visibility);
                } 
                else {
  
                    // Used only when there are neither PEMs nor cutout circles.
                    List<Rectangle> rectList = ThingInterrogator.getCutoutRectangles(part);

                    if (!rectList.isEmpty()) {
                         
                        Rectangle rectangle = rectList.get(0);
                        addDimensionLinesToRectangle(rectangle, visibility);
                    }
                }
            }
         }
    }

    /**
     * The copied attachment moves left by the radius. With diameter 4 the line is 4 by 0, its
     * perpendicular point is (0, 4), and its x sits 2 left of the item's.
     */
    private void addDimensionLinesToCircle(Thing2D item, Circle circle, Visibility visibility) {
                            
        // The attachment is copied, so the original item keeps its position while the copy is
        // shifted.
        Attachment2D a = item.getAttach2D().copy();  

        a.getLocation().getX().subtractInPlace(circle.getRadiusD());
               

        FreeDimensionLine dim = new FreeDimensionLine(circle.getDiam(), 0, circle.getParser());
               
        dim.setPerpPt(new ValuePoint2D(0.0, circle.getDiam(), circle.getParser()));
        a.setChild(dim);
        // The copy is added to the item's parent, making the dimension line a sibling of the item.
        item.getAttach2D().getParent().addAttach2D(a);               
        dim.recalcText();

        // The visibility is set last, after the line is attached and its text computed.
        dim.getVisibilityList().setToVisibility(visibility);
    }
    
    private void addDimensionLinesToRectangle(Rectangle rectangle, Visibility visibility) {
        
        // No offset is applied, so the line starts at the rectangle's own attachment point.
        Attachment2D a = rectangle.getAttach2D().copy(); 
        FreeDimensionLine dim = new FreeDimensionLine(rectangle.getWidth().getVal(), 0, rectangle.getParser());
        // The perpendicular point sits at twice the height. A 10 by 4 rectangle gives a 10-long
        // line with its perpendicular point at (0, 8).
        dim.setPerpPt(new ValuePoint2D(0.0, 2 * rectangle.getHeight().getVal(), rectangle.getParser()));
        dim.recalcText();
        a.setChild(dim);
        rectangle.getAttach2D().getParent().addAttach2D(a);                 
        dim.getVisibilityList().setToVisibility(visibility);
    }

    /*
     * The summary instruction lists the steps to load the material, nest and 
     *   cut the parts, and shows the flat pattern of the part.
     */
    private ControllerInstruction createSummaryInstruction(
            RestrictedVisibility visibility) {
        
        WIPart wIPart = partWorkInstruction.getWIPart();
        
        // add the visibility list to the part tag
        wIPart.getPartTag().addVisibility(visibility);
        
        // get the parent part
        Part part = wIPart.getPart();
        MetalInfo metalInfo = part.getMetal();
        
        // Built as thickness, then "Gauge ", then the material name, all on one line.
        final String metalInfoString = 
                metalInfo.getThicknessForQuote() + 
                "Gauge " + 
                metalInfo.getMaterialName();
        
        LayerDrawOptions drawOptions = this.getDrawOptionsCopy(visibility);

        WorkInstructionContainer container = new WorkInstructionContainer( 
                WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
        
        AbstractWorkInstructionItem instruction;
        
        // Constants.eol puts the metal description on its own line under step 1.
        instruction = new TextWorkInstruction("1. Collect and Load Material: " + 
                Constants.eol + "(" + metalInfoString +") ", drawOptions);
        container.addWorkInstructionItem(instruction);  
        
        instruction = new TextWorkInstruction("2. Nest Parts", drawOptions);
        container.addWorkInstructionItem(instruction);
        
        instruction = new TextWorkInstruction("3.Cut Parts", drawOptions);
        container.addWorkInstructionItem(instruction);
        
        // Leaves a blank line for the operator to write the measured material thickness.
        instruction = new TextWorkInstruction(
                "INPUT:"+ 
                Constants.eol+ 
                "Measure Material Thickness:" +
                Constants.eol + 
                Constants.eol + 
                "______________" +
                Constants.eol + 
                "       " , drawOptions);

        container.addWorkInstructionItem(instruction);
        
        WorkInstructionContainer topContainer = new WorkInstructionContainer(
                WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

        topContainer.addWorkInstructionItem(container);

        // The category and restriction come from the summary visibility made in
        // createWorkInstructions.
        ControllerInstruction controllerInstruction = new ControllerInstruction(
                this, part, visibility.getCategory(), visibility.getRestriction());

        FlatpatternImageWI flatpatternImageWI = new FlatpatternImageWI(wIPart, drawOptions);
        
        // Admins get the flat pattern editor, with this instruction registered on its context
        // manager. Everyone else gets only the static image.
        if (Config.Instance().isProgramAdmin() || Config.Instance().isFlatpatternEditorAdmin()) {
            WIFlatpatternEditor editor = wIPart.getFlatpatternEditor();
            
            editor.getContextManager().addWorkInstruction(controllerInstruction);

            topContainer.addWorkInstructionItem(new FlatpatternEditorWorkInstruction(editor, flatpatternImageWI, drawOptions));
        }
        else {
            topContainer.addWorkInstructionItem(flatpatternImageWI);
        }
        
        // Set once topContainer holds both the text column and the flat pattern item.
        controllerInstruction.setInstruction(topContainer, this);


        return controllerInstruction;  
    }

    @Override
    public String getStationName() {
        
        return "Waterjet";
    }
}
