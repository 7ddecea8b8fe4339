/*
 * Builds the Buff PEMs station's instructions: one instruction for each path face of the part that
 * has PEMs to buff, and faces with none are skipped. Each instruction pairs a short text with an
 * image container holding a face image of those PEMs and a part image, and it is registered with
 * the face editor and the 3D view editor taken from the WIPart. If no face has PEMs to buff, the
 * list returned is empty.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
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
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.BuffPEMSManager;

import java.util.ArrayList;
import java.util.List;

public class BuffPEMSController extends AbstractStationController {

	@Override
	public BuffPEMSManager getManager() {
		return (BuffPEMSManager)this.manager;
	}
	
	@Override
	public void initLayerDrawOptions() {
		// Narrows drawing to bend lines, build sheets, cutouts, PEMs, profiles and axis, with
		// metal colour off; showTagsIn3D overrides the false default set by the base constructor.
		this.layerDrawOptions.showAbsoluteAreas = false;
		this.layerDrawOptions.showAbsoluteSegments = false;
		this.layerDrawOptions.showRelativeSegments = false;
		this.layerDrawOptions.showAnchors = false;
		this.layerDrawOptions.showAxis = true;
		this.layerDrawOptions.showBendLines = true;
		this.layerDrawOptions.showBendLinePaths = true;
		this.layerDrawOptions.showBuildSheets = true;
		this.layerDrawOptions.showConstructs = false;
		this.layerDrawOptions.showOutlines = false;
		this.layerDrawOptions.showCutouts = true;
		this.layerDrawOptions.showDrawObjects = false;
		this.layerDrawOptions.showExclusions = false;
		this.layerDrawOptions.showGraphics = false;
		this.layerDrawOptions.showMasking = false;
		this.layerDrawOptions.showPEMs = true;
		this.layerDrawOptions.showScrews = false;
		this.layerDrawOptions.showProfiles = true;
		this.layerDrawOptions.useMetalColor = false;
		this.layerDrawOptions.showTagsIn3D = true;
	}
	
	public BuffPEMSController(final BuffPEMSManager manager) {
		super(manager);
	}

	@Override
	public List<WorkInstruction> createWorkInstructions() {
		final List<WorkInstruction> instructions = new ArrayList<>();
		final Part part = this.partWorkInstruction.getPart();
		
		// Added to the shared options before they are copied for each face, so every per-face copy
		// also carries the ids of the PEMs registered through addPEMsToBeDrawn.
		this.layerDrawOptions.addThingIDsToDraw(this.partWorkInstruction.getPEMsToDraw());
		
		final List<? extends Face> facesToCheck = ThingInterrogator.getPathFaces(part);
		
		for (final Face face : facesToCheck) {

			final WIPart wIPart = this.partWorkInstruction.getWIPart();
			final List<PEM> pemsToBuff = wIPart.getPEMsToBuff(face);
			
			// Faces with nothing to buff produce no instruction.
			if (pemsToBuff.isEmpty()) {
				continue;
			}
			
			final String faceName = face.getDisplayName();
			final String partName = "";
			final String sideName = "";
			// partName and sideName are empty, so a face named F gives " - F - : BUFF PEMs" and
			// the page id "Buff PEMs:  - F - : BUFF PEMs".
			final RestrictedVisibility visibility = this.createVisibilityRestriction(String.format("%s - %s - %s: BUFF PEMs", partName, faceName, sideName));
			
			// each instruction gets its own copy of the draw options with its own visibility
			final LayerDrawOptions drawOptions = this.layerDrawOptions.copy();
			drawOptions.visibility = visibility;
			drawOptions.setCreationVisibility(visibility);

			final WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
			final WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

			container.addWorkInstructionItem(new TextWorkInstruction("Buff all indicated pems", drawOptions));
			topContainer.addWorkInstructionItem(container);
			
			final ControllerInstruction controllerInstruction = new ControllerInstruction(this, face, visibility.getCategory(), visibility.getRestriction());
			
			final ImageWorkInstructionContainer imageContainer =
					new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

			// The face image shows only this face's PEMs to buff and spans two rows; the image
			// container itself spans two columns.
			final FaceImageWI faceImageWI = new FaceImageWI(face, true, pemsToBuff, "BUFF PEMS", drawOptions);
			faceImageWI.setRowSpan(2);
			imageContainer.addWorkInstructionItem(faceImageWI);
			imageContainer.setColSpan(2);
			
			final WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
			faceEditor.getCanvas().setShowingBottom(true);
			faceEditor.getCanvas().setUseMetalColor(false);
			// The same controller instruction is also added to the 3D view editor's context below,
			// so both editors hold it.
			faceEditor.getContextManager().addWorkInstruction(controllerInstruction);

			final PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, false);
			partImageWI.setRowSpan(2);
			imageContainer.addWorkInstructionItem(partImageWI);
			
			final ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
			viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
			// Each face with PEMs resets the view editor's root to a view of the whole part under
			// that face's visibility.
			viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(part.getViewThing3D(drawOptions.visibility)));
			
			final FaceEditorWorkInstruction editorWI =
					new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions, viewThing3DEditor);
			topContainer.addWorkInstructionItem(editorWI);
			
			//non-panel parts get the face name appended to the table name
			final boolean isPanel = ThingInterrogator.isPanel(part);
			if (!isPanel) {
				// For example, table name T on face F becomes "T: F".
				controllerInstruction.setTableName(controllerInstruction.getTableName() + ": " + face.getDisplayName());
			}
			
			controllerInstruction.setInstruction(topContainer, this);
			
			instructions.add(controllerInstruction);
		}
		
		return instructions;
	}

	@Override
	public String getStationName() {
		return "Buff PEMs";
	}

}
