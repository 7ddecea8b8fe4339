/*
 * Builds the work instructions for the PEM paint plugging station. For each path face of the part,
 * it gathers the PEMs that stick out of the green side and those that stick out of the red side.
 * Each non-empty group becomes one controller instruction. When the face's parent assembly is chem
 * film, the after-chem-film PEM set is read; otherwise the before-chem-and-graphics set is read.
 * Each instruction combines a text line, a face image, a part image, the face editor and the 3D
 * editor, all drawn from the side the PEMs stick out of.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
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
import com.melrivel.workstations.operations.PEMPaintPluggingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the inherited partWorkInstruction and layerDrawOptions when building instructions.
 */
public class PEMPaintPluggingController extends AbstractStationController {

	public PEMPaintPluggingController(PEMPaintPluggingManager pemPaintPluggingManager) {
		super(pemPaintPluggingManager);
	}

	@Override
	public void initLayerDrawOptions() {
		// Shows only build sheets, cutouts, profiles, PEMs and 3D tags, and draws without metal
		// color.
		layerDrawOptions.showAbsoluteAreas = false;
		layerDrawOptions.showAxis = false;
		layerDrawOptions.showBendLinePaths = false;
		layerDrawOptions.showExclusions = false;
		layerDrawOptions.showAbsoluteSegments = false;
		layerDrawOptions.showRelativeSegments = false;
		layerDrawOptions.showAnchors = false;
		layerDrawOptions.showConstructs = false;
		layerDrawOptions.showGraphics = false;
		layerDrawOptions.showDrawObjects = false;
		layerDrawOptions.showBendLines = false;
		layerDrawOptions.showBuildSheets = true;
		layerDrawOptions.showScrews = false;
		layerDrawOptions.showCutouts = true;
		layerDrawOptions.showOutlines = false;
		layerDrawOptions.showProfiles = true;
		layerDrawOptions.showPEMs = true;
		layerDrawOptions.showMasking = false;
		layerDrawOptions.useMetalColor = false;
		layerDrawOptions.showTagsIn3D = true;
	}

	@Override
	public PEMPaintPluggingManager getManager() {
		// The constructor hands a PEMPaintPluggingManager to the superclass, so this cast matches
		// what was passed there.
		return (PEMPaintPluggingManager)manager;
	}
	
	@Override
	public String getStationName() {
		return "PEM Paint Plugging";
	}
	
	@Override
	public List<WorkInstruction> createWorkInstructions() throws BadScrewFinishAndTypeException {
		List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
		
		// Registers the part's PEM IDs with the shared draw options so the PEMs are drawn in every
		// view built below.
		layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());
		
		//now create the work instruction subcontainers for each face
		Part part = partWorkInstruction.getPart();
		// Read once and passed down, because every instruction works out the side it shows from
		// this value.
		boolean greenBottom = part.isGreenBottom();

		// For each face, the green group is added before the red group, so the list runs face by
		// face, green then red; a face with no PEMs to plug adds nothing.
		for (Face face : ThingInterrogator.getPathFaces(part)) {
			createGreenPEMPluggingInstruction(face, greenBottom, instructions);
			createRedPEMPluggingInstruction(face, greenBottom, instructions);
		}
		return instructions;
	}

	private void createGreenPEMPluggingInstruction(Face face,
			boolean greenBottom, List<WorkInstruction> instructions) {

		// Add before or after chem film PEMs
		List<PEM> pemsToPlug = new ArrayList<PEM>();
		// The chem film test is on the face's parent assembly, so all faces of one assembly read
		// the same PEM set.
		if (ThingInterrogator.isChemFilm(face.getParentAssembly())) {
			addAfterChemFilmGreenPEMs(pemsToPlug, face);
		} else {
			addBeforeChemNGraphicsGreenPEMs(pemsToPlug, face);
		}

		// Skipping an empty group keeps createPluggingInstruction from reading the first element
		// of an empty list.
		if (!pemsToPlug.isEmpty()) {
			instructions.add(createPluggingInstruction(face, pemsToPlug, greenBottom, true));
		}
	}

	private void createRedPEMPluggingInstruction(Face face,
			boolean greenBottom, List<WorkInstruction> instructions) {

		// Add before or after chem film PEMs
		List<PEM> pemsToPlug = new ArrayList<PEM>();
		// Uses the same assembly test as the green case, so both groups of a face come from the
		// same PEM set.
		if (ThingInterrogator.isChemFilm(face.getParentAssembly())) {
			addAfterChemFilmRedPEMs(pemsToPlug, face);

		} else {
			addBeforeChemNGraphicsRedPEMs(pemsToPlug, face);
		}

		// The false flag marks this group as sticking out of the red side, which flips the side
		// shown.
		if (!pemsToPlug.isEmpty()) {
			instructions.add(createPluggingInstruction(face, pemsToPlug, greenBottom, false));
		}
	}

	/**
	 * Flattens every list in the collection's green-side map into one list; the map keys are
	 * ignored, and nothing here removes a PEM that appears under two keys.
	 */
	private void addBeforeChemNGraphicsGreenPEMs(List<PEM> pemsToPlug, Face face) {

		PEMCollection beforeSilkPEMs = partWorkInstruction.getWIPart().getBeforeChemNGraphicsPEMs(face);
		
		Map<String, List<PEM>> pemMap = beforeSilkPEMs.getSticksOutGreenSidePEMS();
		for (Map.Entry<String, List<PEM>> entry : pemMap.entrySet()) {
			pemsToPlug.addAll(entry.getValue());
		}
	}
	
	/**
	 * Same flattening as the before-chem case, but reads the after-chem-film collection for the
	 * face.
	 */
	private void addAfterChemFilmGreenPEMs(List<PEM> pemsToPlug, Face face) {

		PEMCollection afterChemFilmPEMs = partWorkInstruction.getWIPart().getAfterChemFilmPEMs(face);
		Map<String, List<PEM>> pemMap = afterChemFilmPEMs.getSticksOutGreenSidePEMS();
		for (Map.Entry<String, List<PEM>> entry : pemMap.entrySet()) {
			pemsToPlug.addAll(entry.getValue());
		}
	}

	/**
	 * Flattens the red-side map of the before-chem-and-graphics collection into pemsToPlug.
	 */
	private void addBeforeChemNGraphicsRedPEMs(List<PEM> pemsToPlug, Face face) {
		PEMCollection beforeSilkPEMs = partWorkInstruction.getWIPart().getBeforeChemNGraphicsPEMs(face);
		Map<String, List<PEM>> pemMap = beforeSilkPEMs.getSticksOutRedSidePEMS();
		for (Map.Entry<String, List<PEM>> entry : pemMap.entrySet()) {
			pemsToPlug.addAll(entry.getValue());
		}
	}

	/**
	 * Flattens the red-side map of the after-chem-film collection into pemsToPlug.
	 */
	private void addAfterChemFilmRedPEMs(List<PEM> pemsToPlug, Face face) {
		PEMCollection afterChemFilmPEMs = partWorkInstruction.getWIPart().getAfterChemFilmPEMs(face);
		Map<String, List<PEM>> pemMap = afterChemFilmPEMs.getSticksOutRedSidePEMS();
		for (Map.Entry<String, List<PEM>> entry : pemMap.entrySet()) {
			pemsToPlug.addAll(entry.getValue());
		}
	}
	
	private static void addPluggingZincGreenPEMS(List<PEM> pemsToPlug, Face face, boolean isShowingBottom) {
		Map<String, List<PEM>>zincPEMS = PEMSorter.getZincPEMsinFaceForPlugging(face, isShowingBottom);
		Part part = face.getParentPart();
		for (Map.Entry<String, List<PEM>> entry : zincPEMS.entrySet()) {
			List<PEM>pemList = entry.getValue();
			for (PEM pem : pemList) {
				if (part.isSticksOutGreen(pem.isOnBottom()) && (!pemsToPlug.contains(pem))) {
					pemsToPlug.add(pem);
				}
			}
		}
	}

	private static void addPluggingZincRedPEMS(List<PEM> pemsToPlug, Face face, boolean isShowingBottom) {
		Map<String, List<PEM>>zincPEMS = PEMSorter.getZincPEMsinFaceForPlugging(face, isShowingBottom);
		Part part = face.getParentPart();
		for (Map.Entry<String, List<PEM>> entry : zincPEMS.entrySet()) {
			List<PEM>pemList = entry.getValue();
			for (PEM pem : pemList) {
				if (!part.isSticksOutGreen(pem.isOnBottom())) {
					pemsToPlug.add(pem);
				}
			}
		}
	}

	/**
	 * Builds one instruction for a group of PEMs on one face; pemsToPlug must hold at least one
	 * PEM, because its first element picks the side tag. thingsOnGreen tells whether the group
	 * sticks out of the green or the red side.
	 */
	private ControllerInstruction createPluggingInstruction(Face face,
			List<PEM> pemsToPlug, boolean greenBottom, boolean thingsOnGreen) {
		String faceName = face.getName();
		String partName = "";
		String sideShowingName = "";
		String sideThingsOnName = "";
		
		Part part = face.getParentPart();
		if (part != null) {
			partName = part.getName();
			// Only the first PEM's sticksOutBottom value is read, so the side tag shown is that
			// PEM's.
			sideShowingName = part.getRedGreenTag(pemsToPlug.get(0).sticksOutBottom()) + " SIDE";
			sideThingsOnName = (thingsOnGreen) ? "STICKS OUT GREEN SIDE": "STICKS OUT RED SIDE";
		}
		RestrictedVisibility visibility = createVisibilityRestriction(
				String.format("%s - %s - %s - %s: Plug PEMs ", partName, faceName, sideShowingName, sideThingsOnName)); 
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		// This uses the same showingBottom flag as the face image and the face canvas below, so all
		// three show the same side, the side the PEMs stick out of.
		boolean showingBottom = thingsOnGreen ? greenBottom : !greenBottom;
		// Worked cases: with greenBottom false, a green group gives showingBottom false and a red
		// group gives true; with greenBottom true, the values swap.
		drawOptions.setShowingBottom(showingBottom);

		//add text saying to plug 
		WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		WorkInstructionContainer textContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

		// Gives, for example, "PLUG STICKS OUT GREEN SIDE PEMS".
		String text = "PLUG " + sideThingsOnName + " PEMS";
		textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));
		topContainer.addWorkInstructionItem(textContainer);
		
		// Created before the editors are set up, so it can be registered with their context
		// managers below.
		ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, visibility.getCategory(), visibility.getRestriction());
		
		// add image work instructions
		ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		//add faceImage work instruction
		FaceImageWI faceImageWI = new FaceImageWI(face, showingBottom, pemsToPlug, "PLUG", drawOptions);
		// The face image spans two rows, and the image container spans two columns.
		faceImageWI.setRowSpan(2);
		imageContainer.addWorkInstructionItem(faceImageWI);
		
		imageContainer.setColSpan(2);
		
		WIPart wIPart = partWorkInstruction.getWIPart();

		WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
		// The editor canvas is set to the same side as the image and drawn without metal color,
		// and this instruction is added to the editor's context manager.
		faceEditor.getCanvas().setShowingBottom(showingBottom);
		faceEditor.getCanvas().setUseMetalColor(false);
		faceEditor.getContextManager().addWorkInstruction(controllerInstruction);

		PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, false);
		partImageWI.setRowSpan(2);
		imageContainer.addWorkInstructionItem(partImageWI);
		
		ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
		viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
		// The 3D editor's root is rebuilt from the part's 3D view, using this instruction's
		// visibility.
		viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(part.getViewThing3D(drawOptions.visibility)));
		
		// Wraps the face editor, the image container and the 3D editor into the one item placed
		// beside the text.
		FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions, viewThing3DEditor);
		
		topContainer.addWorkInstructionItem(editorWI);
	
		controllerInstruction.setInstruction(topContainer, this);

		//now need to append the red green tag to the workinstruction name
		String redGreenStr = ": " + part.getRedGreenTag(pemsToPlug.get(0).sticksOutBottom());

		boolean isPanel = ThingInterrogator.isPanel(part);
		if (isPanel) {
			// Panels get "<table name>: <tag>"; other parts also get the face display name, giving
			// "<table name>: <face>: <tag>".
			controllerInstruction.setTableName(controllerInstruction.getTableName() + redGreenStr);
		} else {
			controllerInstruction.setTableName(controllerInstruction.getTableName() + ": " + face.getDisplayName() + redGreenStr);
		}
				
		return controllerInstruction;
	}

}
