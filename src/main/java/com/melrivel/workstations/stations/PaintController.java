/*
 * Builds the paint station's single work instruction: the powder coat part number for the part's
 * metal color, placed next to a picture of the part. The kind of picture depends on the part.
 * Sweep parts get a plain part image without metal color. Parts with bends get a part image inside
 * the 3D editor. All other parts get an image of the initial face inside its face editor, showing
 * the good side. In both editor cases, the instruction is registered with the editor's context
 * manager.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.PaintManager;

import java.util.ArrayList;
import java.util.List;

public class PaintController extends AbstractStationController {

	@Override
	public PaintManager getManager() {
		// The constructor hands a PaintManager to the superclass, so this cast matches what was
		// passed there.
		return (PaintManager)manager;
	}
	
	public PaintController(PaintManager manager) {
		super(manager);
	}

	@Override
	public List<WorkInstruction> createWorkInstructions() {
		// The list always holds exactly one instruction.
		List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
		
		instructions.add(createInfoInstruction());
		return instructions;
	}

	private ControllerInstruction createInfoInstruction() {
		// Adds the part's PEM IDs to the shared draw options before the copy below is taken.
		layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

		WIPart wIPart = partWorkInstruction.getWIPart();
		
		Part part = wIPart.getPart();
		MetalInfo metalInfo = part.getMetal();
		
		// The visibility name is ": Info: " followed by the part name.
		RestrictedVisibility visibility = createVisibilityRestriction(
				": Info: " + part.getName()); 
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		String eol = Constants.eol;
		// The part number is looked up from the metal's color name.
		String powderCoatName = WorkInstructionParameterContainer.getPowderCoatPartNum(metalInfo.getColorName());
		TextWorkInstruction instruction  = new TextWorkInstruction(
				"Paint:" + eol + eol + powderCoatName, drawOptions);
		instruction.setColorOn(false);
		container.addWorkInstructionItem(instruction);
		topContainer.addWorkInstructionItem(container);
		ControllerInstruction controllerInstruction = new ControllerInstruction(this , part, visibility.getCategory(), visibility.getRestriction());
		
		// The sweep test runs first, so a sweep part with bends still gets the plain image without
		// metal color.
		if (ThingInterrogator.isSweepPart(part)) {
			drawOptions.useMetalColor = false;
			topContainer.addWorkInstructionItem(new PartImageWI(part, drawOptions));
		} else {
			drawOptions.useMetalColor = true;
			
			// Parts with bends are shown in the 3D editor; flat parts fall through to the face
			// editor.
			if (ThingInterrogator.hasBends(part)) {
				PartImageWI partImageWI = new PartImageWI(part, drawOptions);
				ViewThing3DEditor editor = wIPart.getViewThing3DEditor();
				editor.getContextManager().addWorkInstruction(controllerInstruction);
				ViewThing3DEditorWorkInstruction editorWorkInstruction = new ViewThing3DEditorWorkInstruction(editor, partImageWI, drawOptions);
				topContainer.addWorkInstructionItem(editorWorkInstruction);
			} else {
				// Shows the initial face from the good side, with no PEM list or label.
				FaceImageWI faceImageWI = new FaceImageWI(
						part.getInitialFace(), 
						part.isGoodSideBottom(), 
						null, null, drawOptions, 
						false);

				WIFaceEditor faceEditor = partWorkInstruction.getWIPart().getFaceEditor(part.getInitialFace());
				// Keeps the editor canvas on the same side as the face image and colors it by
				// metal.
				faceEditor.getCanvas().setShowingBottom(part.isGoodSideBottom());
				faceEditor.getCanvas().setUseMetalColor(true);
				faceEditor.getContextManager().addWorkInstruction(controllerInstruction);
				
				FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, faceImageWI , drawOptions);
				topContainer.addWorkInstructionItem(editorWI);
			}
		}
			
		// Attaches the finished layout to the instruction, after every editor has been registered.
		controllerInstruction.setInstruction(topContainer, this);
		return controllerInstruction;
	}

	/**
	 * Chooses which layers are shown in the work instruction.
	 */
	@Override
	public void initLayerDrawOptions() {
		// Unlike the plugging station, this one shows the axis and masking layers.
		layerDrawOptions.showAbsoluteAreas = false;
		layerDrawOptions.showAxis = true;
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
		layerDrawOptions.showMasking = true;	
	}

	@Override
	public String getStationName() {
		// Station display name.
		return "Paint";
	}



}
