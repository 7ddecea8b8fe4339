package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.PaintMaskingManager;

import java.util.ArrayList;
import java.util.List;

public class PaintMaskingController extends AbstractStationController{

    /**
     * Narrows the inherited manager to PaintMaskingManager; the constructor shown only accepts
     * that type.
     */
    @Override
    public PaintMaskingManager getManager() {
        return ((PaintMaskingManager)manager);
    }
    
    public PaintMaskingController(PaintMaskingManager manager) {
        super(manager);
    }

    /**
     * Base draw options for this station: build sheets, cutouts, masking, PEMs, profiles and 3D
     * tags are shown, metal color is off, and the other listed layers are hidden.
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
        layerDrawOptions.showMasking = true;
        layerDrawOptions.showPEMs = true;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
        layerDrawOptions.useMetalColor = false;
        layerDrawOptions.showTagsIn3D = true;
    }

    /**
     * Sweep parts yield an empty list. Otherwise each path face contributes zero, one or two
     * instructions, depending on which sides carry masking.
     */
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        List<WorkInstruction> instructions = new ArrayList<>();

        // The part's PEM IDs are added to the shared options before any face is processed.
        layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

        Part part = partWorkInstruction.getPart();
        
        if(!ThingInterrogator.isSweepPart(part))
        {
            for (Face face : ThingInterrogator.getPathFaces(part)) {
                // Gathers the face's MASKING-type 2D things into a list that the loop below
                // partitions.
                List<Thing2D> maskings = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(face.getFlats(), Thing2D.PATH_TYPE.MASKING, false));

                List<Thing2D> bottomMaskings = new ArrayList<>();
                List<Thing2D> topMaskings = new ArrayList<>();

                // Every masking goes into exactly one group: anything not reporting isOnBottom is
                // treated as top.
                for (Thing2D masking : maskings) {
                    if (masking.isOnBottom()) {
                        bottomMaskings.add(masking);
                    } else {
                        topMaskings.add(masking);
                    }
                }

                // make the masking instructions, one per side
                if (!bottomMaskings.isEmpty())  {
                    // For a face the bottom instruction is added before the top one, so output
                    // order per face is bottom then top.
                    instructions.add(makeOneMaskInstruction(face, bottomMaskings, true));
                }
                if (!topMaskings.isEmpty())  {
                    instructions.add(makeOneMaskInstruction(face, topMaskings, false));
                }
            }
        }
        return instructions;
    }

    /**
     * Called only with a non-empty list, which the get(0) part-number lookup below depends on. It
     * registers the new instruction with the part's shared face editor and 3D editor as a side
     * effect.
     */
    private ControllerInstruction makeOneMaskInstruction(Face face, List<Thing2D> maskings, boolean onBottom) {
        // Name Part Face and Bottom or Top Side
        Part part = face.getParentPart();
        String partName = (part == null) ? "" : part.getDisplayName();
        String faceName = face.getDisplayName();
        boolean greenBottom = part.isGreenBottom();
        // The label compares the side being masked with the part's green side. For example,
        // onBottom true with greenBottom true gives " Green Side", and onBottom false with
        // greenBottom true gives " Red Side".
        boolean onSameSide = onBottom == greenBottom;
        String sideText = onSameSide ? " Green Side" : " Red Side";
        
        // Joins every masking ID with a trailing separator, so IDs "A" and "B" give "A: B: ". This
        // keeps restriction names distinct for different masking groups on the same face and side.
        String maskingID = "";
        for (Thing2D masking : maskings) {
            maskingID += masking.getID() + ": ";
        }
        
        RestrictedVisibility visibility = createVisibilityRestriction(String.format("%s - %s - %s: location %s", partName, faceName, sideText, maskingID));
        LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
        // The copied options show the side being masked, independent of the shared options.
        drawOptions.setShowingBottom(onBottom);
        
        List<SnapPtDimensionLine> dimensionLines = new ArrayList<>();
        // Dimension lines are collected here so they can be registered as undo items once the face
        // editor is obtained.
        for (Thing2D masking : maskings) {
            dimensionLines.addAll(addDimensionLines(face, masking, drawOptions));
        }
        
        // Layout: a horizontal top row holds a vertical text column and, later, the editor
        // instruction with its images.
        WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

        WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

        String text = "Part: " + partName + ", Face: " + faceName + ", " + sideText;
        TextWorkInstruction header = new TextWorkInstruction(text, drawOptions);
        container.addWorkInstructionItem(header);
        
        String maskingText = "Mask as shown";
        container.addWorkInstructionItem(new TextWorkInstruction(maskingText, drawOptions));
        topContainer.addWorkInstructionItem(container);
        
        // make a controller instruction
        ControllerInstruction controllerInstruction = new ControllerInstruction(this, face, visibility.getCategory(), visibility.getRestriction());
    
        ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
        // The face image takes its part number from the first masking in the group.
        FaceImageWI faceImageWI = new FaceImageWI(face, onBottom, maskings, maskings.get(0).getPartnumber(), drawOptions, false);
        faceImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(faceImageWI);
        imageContainer.setColSpan(2);
        
        // Create a FaceEditor for the face in the WIPart
        WIPart wIPart = partWorkInstruction.getWIPart();
        // The face editor comes from the WIPart, so the same editor receives every instruction
        // built for this face, and its canvas side is reset on each call.
        WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
        faceEditor.getCanvas().setShowingBottom(onBottom);
        faceEditor.getCanvas().setUseMetalColor(false);
        faceEditor.getContextManager().addWorkInstruction(controllerInstruction);

        //add the maskings and dimension lines as AUTOGENERATED undo items in the editor
        for (Thing2D masking : maskings) {
            faceEditor.addUndo(masking, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
        }
        for (SnapPtDimensionLine dimensionLine : dimensionLines) {
            faceEditor.addUndo(dimensionLine, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
        }
        
        PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, false);
        partImageWI.setRowSpan(2);
        imageContainer.addWorkInstructionItem(partImageWI);
        
        
        ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
        viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
        // Each call replaces the 3D editor's root thing with one built from this instruction's
        // visibility.
        ViewThing3DEditorRootThing rootThing = new ViewThing3DEditorRootThing(part.getViewThing3D(drawOptions.visibility));
        viewThing3DEditor.setEditorRootThing(rootThing);
        
        FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions, viewThing3DEditor);
        
        topContainer.addWorkInstructionItem(editorWI);

        // Assign the top container to the instruction
        controllerInstruction.setInstruction(topContainer, this);
        // Table-name suffix. For a panel it becomes "<name>: GREEN"; otherwise the face name is
        // inserted, as in "<name>: <face>: RED".
        String redGreenStr = onSameSide ? (": GREEN") : (": RED");
        
        boolean isPanel = ThingInterrogator.isPanel(part);
        if(isPanel)
        {
            controllerInstruction.setTableName(controllerInstruction.getTableName() + redGreenStr);
        }
        else
            controllerInstruction.setTableName(controllerInstruction.getTableName() + ": " + face.getDisplayName() + redGreenStr);
        return controllerInstruction;
    }

    /**
     * Returns up to four dimension lines for one masking: lower-left X, lower-left Y, width and
     * height. Each ID is built from the face's programmatic ID, the creation visibility list and
     * the masking ID. A line is skipped when flats already hold something with that visibility
     * root ID, so repeated calls do not duplicate lines.
     */
    private static List<SnapPtDimensionLine> addDimensionLines(Face f, Thing2D masking, LayerDrawOptions drawOptions) {
        List<SnapPtDimensionLine> dimensionLines = new ArrayList<>();
        VisibilityList visibilityList = drawOptions.creationVisibilityList;

        String id = ProgrammaticIDBuilder.buildIDFor(f) + ", " + visibilityList.toString() + " - Masking:" + masking.getID() + ": DimensionLines";

        String lowerLeftXID = id + " - Lower-Left X";
        String lowerLeftYID = id + " - Lower-Left Y";
        String widthID = id + " - Width";
        String heightID = id + " - Height";

        FaceFlats flats = f.getFlats();
        boolean hasLowerLeftXDimensionLine = !ThingExplorer.findWIThing2DsWithVisibilityRootID(flats, lowerLeftXID).isEmpty();
        boolean hasLowerLeftYDimensionLine = !ThingExplorer.findWIThing2DsWithVisibilityRootID(flats, lowerLeftYID).isEmpty();
        boolean hasWidthDimensionLine = !ThingExplorer.findWIThing2DsWithVisibilityRootID(flats, widthID).isEmpty();
        boolean hasHeightDimensionLine = !ThingExplorer.findWIThing2DsWithVisibilityRootID(flats, heightID).isEmpty();

        // Finds the pair of face and masking bounding corners with the smallest distance between
        // them; the X and Y lines measure between these two points.
        FaceMaskingClosetCornerStruct FMCCStruct = findClosetCornersForMaskingDimensions(f, masking, drawOptions);
        double[] closetFaceCorner = FMCCStruct.getClosetFaceCorner();
        double[] closetMaskCorner = FMCCStruct.getClosetMaskCorner();
        
        boolean onSameSide = masking.getAttach2D().isOnSameSide();
        double xLoc = closetMaskCorner[0];
        double yLoc = closetMaskCorner[1];
                
        // For circles and ellipses, the measured point is the masking's own location rather than
        // its nearest bounding corner.
        if((masking instanceof Circle) || (masking instanceof Ellipse))
        {
            xLoc = masking.getLocation().getX().getVal();
            yLoc = masking.getLocation().getY().getVal();
        }
        
        // The offset is one tenth of the face's smaller side, so a 200 by 50 face gives 5.0. Its
        // sign follows the face corner: a coordinate of 0 or less gives -1, so the corner (0, 50)
        // gives scaleX -1 and scaleY +1.
        double perpMag = 0.1 * Math.min(f.getWidth().doubleValue(), f.getHeight().doubleValue());
        double perpScaleX = (closetFaceCorner[0]) > 0.0 ? 1.0 : -1.0;
        double perpScaleY = (closetFaceCorner[1]) > 0.0 ? 1.0 : -1.0;
        
        double[] anchor = new double[] {closetFaceCorner[0], closetFaceCorner[1]};
        // The end is the vector from the face corner to the measured point; an anchor of (0,0) and
        // a point of (12,8) give (12,8).
        double[] end = VecMath.subtract(new double[] {xLoc, yLoc}, anchor);

        double[] perp = new double[] {perpScaleX*perpMag, 0};
        if(!hasLowerLeftXDimensionLine)
            dimensionLines.add(DimensionLineFactory.makeSnapPtDimensionLine(flats, anchor, end, perp, lowerLeftXID, drawOptions, onSameSide));

        // The Y line uses the same anchor and end values in fresh arrays and differs only in its
        // offset direction.
        anchor = new double[] {closetFaceCorner[0], closetFaceCorner[1]};
        end = VecMath.subtract(new double[] {xLoc, yLoc}, anchor);
        perp = new double[] {0, perpScaleY*perpMag};
        
        if(!hasLowerLeftYDimensionLine)
            dimensionLines.add(DimensionLineFactory.makeSnapPtDimensionLine(flats, anchor, end, perp, lowerLeftYID, drawOptions, onSameSide));

        // Width and height lines are made only for PathObject maskings, and a null result from
        // either maker is dropped.
        if(masking instanceof PathObject){

        if(!hasWidthDimensionLine)
        {
            SnapPtDimensionLine widthDimensionLine = ((PathObject)masking).makeWidthDimensionLine(widthID, drawOptions);
            if (null != widthDimensionLine) {
                dimensionLines.add(widthDimensionLine);
            }
        }
        
        if(!hasHeightDimensionLine)
        {
            SnapPtDimensionLine heightDimensionLine = ((PathObject)masking).makeHeightDimensionLine(heightID, drawOptions);
            if (null != heightDimensionLine) {
                dimensionLines.add(heightDimensionLine);
            }
        }
            
        }

        return dimensionLines;
    }

    /**
     * Compares every face corner with every masking corner. Because the comparison is strict, the
     * first pair found wins a tie. The width and height seed is returned only if no distance falls
     * below Double.MAX_VALUE. For example, face corners (0,0),(100,0),(100,50),(0,50) with masking
     * corners (10,5),(30,5),(30,15),(10,15) select (0,0) and (10,5).
     */
    private static FaceMaskingClosetCornerStruct findClosetCornersForMaskingDimensions(Face f, Thing2D masking, LayerDrawOptions drawOptions ) {
        List<double[]> faceCorners = Bounds2D.getSurroundingBounds(f);
        // Bounds are read with index 1 to the right of index 0 and index 3 above it, so each list
        // needs at least four corners.
        double faceWidth = faceCorners.get(1)[0] - faceCorners.get(0)[0];
        double faceHeight = faceCorners.get(3)[1] - faceCorners.get(0)[1];

        List<double[]> maskingCorners = masking.getFromLocalBounds();
        double maskingWidth = maskingCorners.get(1)[0] - maskingCorners.get(0)[0];
        double maskingHeight = maskingCorners.get(3)[1] - maskingCorners.get(0)[1];
        
        double[] closetFaceCorner = new double[]{faceWidth, faceHeight};
        double[] closetMaskCorner = new double[]{maskingWidth, maskingHeight};
                
        double currentMin = Double.MAX_VALUE;
        for (double[] faceCorner : faceCorners) {
            for (double[] maskingCorner : maskingCorners) {
                double distance = VecMath.distance(faceCorner, maskingCorner);
                if (distance < currentMin) {
                    closetMaskCorner = maskingCorner;
                    closetFaceCorner = faceCorner;
                    currentMin = distance;
                }
            }
        }
        return new FaceMaskingClosetCornerStruct(closetFaceCorner, closetMaskCorner);
    }
    
    @Override
    public String getStationName() {
        return "Paint Masking";
    }
}
