/*
 * Builds the work instruction steps for a paint pretreatment station: one inspection step for each
 * PEM part number on each side of each path face, then one final dipping step.
 * createWorkInstructions walks the path faces of the part held by partWorkInstruction and reads
 * the placed PEMs for the green and red sides, keyed by part number. It passes each key to
 * createOneInspectInstruction, which receives the side's showing-bottom flag. With the remote
 * display configuration, no inspection steps are built; only the dip step is produced, and it
 * carries a 3D callout table. Each step gets draw options from getDrawOptionsCopy with its own
 * visibility restriction, nests text and image items in containers, and registers its
 * ControllerInstruction with the part's face or 3D editors.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.viewer3D.modular.WIPartEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.PEMCollection;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartEditorWorkInstructionWithTableInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.ThingInspectionTableInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.AbstractStationManager;
import com.melrivel.workstations.operations.PaintPretreatmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaintPretreatmentController extends AbstractStationController
{
	public static final String BARE_METAL_COLOR = "BARE METAL";


	/**
	 * The cast holds only when the stored manager is a PaintPretreatmentManager. The second
	 * constructor accepts any AbstractStationManager, and with another type this call throws
	 * ClassCastException.
	 */
	@Override
	public PaintPretreatmentManager getManager()
	{
		return (PaintPretreatmentManager) manager;
	}


	public PaintPretreatmentController(PaintPretreatmentManager manager)
	{
		super(manager);
	}

	
	/**
	 * Shows outlines, cutouts, bend lines, build sheets, PEMs, profiles and 3D tags, so the
	 * operator sees the sheet and its fasteners. Helper layers such as anchors, axes, segments and
	 * masking stay hidden, and metal coloring is off.
	 */
	@Override
	public void initLayerDrawOptions()
	{
		layerDrawOptions.showAbsoluteAreas = false;
		layerDrawOptions.showAbsoluteSegments = false;
		layerDrawOptions.showRelativeSegments = false;
		layerDrawOptions.showAnchors = false;
		layerDrawOptions.showAxis = false;
		layerDrawOptions.showBendLines = true;
		layerDrawOptions.showBendLinePaths = false;
		layerDrawOptions.showBuildSheets = true;
		layerDrawOptions.showConstructs = false;
		layerDrawOptions.showOutlines = true;
		layerDrawOptions.showCutouts = true;
		layerDrawOptions.showDrawObjects = false;
		layerDrawOptions.showExclusions = false;
		layerDrawOptions.showGraphics = false;
		layerDrawOptions.showMasking = false;
		layerDrawOptions.showPEMs = true;
		layerDrawOptions.showScrews = false;
		layerDrawOptions.showProfiles = true;
		layerDrawOptions.useMetalColor = false;
		layerDrawOptions.showTagsIn3D = true;
	}


	/**
	 * Inspection steps follow the path face order, with green-side entries before red-side entries
	 * for each face, and the dip step is always last. Example: face A has green PEMs of two part
	 * numbers and red PEMs of one, and face B has none, so the list holds 3 inspections plus the
	 * dip, 4 in all.
	 */
	@Override
	public List<WorkInstruction> createWorkInstructions()
	{
		List<WorkInstruction> instructions = new ArrayList<>();
		
		//Inspect on both Green and Red sides
		Part part = partWorkInstruction.getPart();

		if ( !Config.Instance().isForWIRemoteDisplay() )
		{
			boolean greenBottom = part.isGreenBottom();
			// The PEM IDs are added to the shared layerDrawOptions before any step calls
			// getDrawOptionsCopy, so every step's options include them.
			layerDrawOptions.addThingIDsToDraw( partWorkInstruction.getPEMsToDraw() );
			
			WIPart wIPart = partWorkInstruction.getWIPart();
			
			for ( Face face : ThingInterrogator.getPathFaces(part) )
			{
				// Each map entry is one PEM part number with its placed PEMs on that side, so each
				// entry becomes exactly one inspection step.
				PEMCollection beforeChemNSilkPEMs = wIPart.getBeforeChemNGraphicsPEMs(face);

				Map<String, List<PEM>> greenSidePEMS = beforeChemNSilkPEMs.getPlacedGreenSidePEMS();
				Map<String, List<PEM>> redSidePEMS = beforeChemNSilkPEMs.getPlacedRedSidePEMS();

				for ( Map.Entry<String, List<PEM>> entry : greenSidePEMS.entrySet() )
				{
					instructions.add( createOneInspectInstruction(face, entry, greenBottom) );
				}
				for ( Map.Entry<String, List<PEM>> entry : redSidePEMS.entrySet() )
				{
					// Red-side PEMs are viewed from the side opposite the green one, so the flag
					// is negated here.
					instructions.add( createOneInspectInstruction(face, entry, !greenBottom) );
				}
			}
		}

		// Added even when the part has no path faces or no PEMs, so the list is never empty.
		instructions.add( createDipInstruction(part) );

		return instructions;
	}


	public PaintPretreatmentController(AbstractStationManager manager)
	{
		super(manager);
	}


	/**
	 * Puts a text column with the dipping directions in a horizontal container. Beside it goes
	 * either a 3D part editor with an inspection table (remote display) or a part image in the 3D
	 * view editor (local display). The table name becomes the station name plus ": Inspection".
	 */
	private ControllerInstruction createDipInstruction(Part part)
	{
		RestrictedVisibility visibility = createVisibilityRestriction(": Dip: " + part.getName());
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		
		WorkInstructionContainer topContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		
		WorkInstructionContainer container = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		
		String text =  "Proceed to dipping tanks";
		container.addWorkInstructionItem( new TextWorkInstruction( text, drawOptions) );
		
		text =  "Record Rod Number(s) on QA card";
		container.addWorkInstructionItem( new TextWorkInstruction( text, drawOptions) );
		
		topContainer.addWorkInstructionItem(container);
		
		// Built before the branch because the local branch registers it with the view editor's
		// context manager.
		ControllerInstruction controllerInstruction = new ControllerInstruction( this, part, visibility.getCategory(),
				                                                                     visibility.getRestriction() );

		if ( Config.Instance().isForWIRemoteDisplay() )
		{
			// The callout list joins three sources: PEMs already in the part after graphics,
			// countersunk circles and tapped holes. The same list goes to drawOptions and to the
			// callout mediator, so the table and the 3D view name the same things.
			List<Thing> thingsToCallout = new ArrayList<>();
			thingsToCallout.addAll( partWorkInstruction.getWIPart().getPEMAfterGraphicPemsAlreadyInPart() );
			thingsToCallout.addAll( ThingInterrogator.getCirclesWithCountersinks(part) );
			thingsToCallout.addAll( ThingInterrogator.getCirclesWithTappedholes(part) );
			drawOptions.addThingsToCallout( thingsToCallout );
			
			ThingInspectionTableInstruction thingSelectionTableInstruction = new ThingInspectionTableInstruction(drawOptions);
			
			container.addWorkInstructionItem( thingSelectionTableInstruction );
			
			WIPart wIPart = partWorkInstruction.getWIPart();
			
			WIPartEditor partEditor = wIPart.getPartEditor();
			
			Callout3DMediator callout3DMediator = wIPart.getCallout3DMediator();
			
			callout3DMediator.addCallout3DsToDrawFor(thingsToCallout);
			
			callout3DMediator.clearAllSolidsVisibilities();
			
			// The camera starts offset from the part's initial face.
			ViewPoint faceViewPoint = ViewPointBuilder.makeOffsetViewPoint( part.getInitialFace() );
			
			PartEditorWorkInstructionWithTableInstruction editor3DWorkInstruction = new PartEditorWorkInstructionWithTableInstruction(partEditor, thingSelectionTableInstruction, 
					                                                       callout3DMediator, drawOptions, faceViewPoint);
			
			// Selection changes in the table are passed to the 3D editor instruction as its
			// listener.
			thingSelectionTableInstruction.addThingSelectionChangeListeners(editor3DWorkInstruction);
			
			topContainer.addWorkInstructionItem(editor3DWorkInstruction);	
		}
		else
		{
			WIPart wIPart = partWorkInstruction.getWIPart();
			
			PartImageWI partImageWI = new PartImageWI( part, drawOptions);

			ViewThing3DEditor editor = wIPart.getViewThing3DEditor();
			editor.getContextManager().addWorkInstruction(controllerInstruction);
			
			ViewThing3DEditorWorkInstruction editorWorkInstruction = new ViewThing3DEditorWorkInstruction(
										editor, partImageWI, drawOptions);
			
			topContainer.addWorkInstructionItem(editorWorkInstruction);
		}
		
		// Set only after every item is added to topContainer, in both branches.
		controllerInstruction.setInstruction(topContainer,this);
		controllerInstruction.setTableName( getStationName() + ": Inspection" );
		
		return controllerInstruction;
	}	// createDipInstruction


	/**
	 * Builds one step for the PEMs that share a part number on one side of a face. The entry's
	 * list must hold at least one PEM, because pems.get(0) decides the side label. Example: part
	 * "P1", face "F2", key "K" gives the visibility label "P1 - F2 - STICKS OUT <tag> SIDE:
	 * inspect K".
	 */
	private ControllerInstruction createOneInspectInstruction(Face face, Map.Entry<String,List<PEM>> entry, boolean greenBottom)
	{
		String pemPartNum = entry.getKey();
		List<PEM> pems = entry.getValue();
		String faceName = face.getName();
		// These stay empty when the face has no parent part, and the empty strings flow into the
		// label and the text lines.
		String partName = ""; 
		String sideName = "";
		
		Part part = face.getParentPart();
		if ( part != null )
		{
			partName = part.getName(); 
			// The side is read from the first PEM alone. The entries come from a single side's
			// map, so the other PEMs in the list share it.
			sideName = "STICKS OUT " + part.getRedGreenTag( pems.get(0).sticksOutBottom() ) + " SIDE";
		}

		RestrictedVisibility visibility = createVisibilityRestriction(
											String.format("%s - %s - %s: inspect %s",
											partName, faceName, sideName, pemPartNum));

		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		// greenBottom is the flag from the caller, already negated for red-side entries.
		drawOptions.setShowingBottom(greenBottom);

		// top container contains all WI windows
		WorkInstructionContainer topContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions );

		// first, we want to use text to describe what to do
		WorkInstructionContainer container = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

		String text =  "Part: " + partName + ", " + "Face: " + faceName + ", " + sideName;
		container.addWorkInstructionItem( new TextWorkInstruction( text, drawOptions));

		text = "Inspect PEMS: " + pemPartNum;
		container.addWorkInstructionItem( new TextWorkInstruction( text, drawOptions));

		// The quantity is the PEM count for this part number on this side. Example: four PEMs give
		// "QTY = 4".
		text = "QTY = " + pems.size();
		container.addWorkInstructionItem( new TextWorkInstruction( text, drawOptions));
		
		topContainer.addWorkInstructionItem(container);

		// Unlike the dip step, this instruction is tied to the face and carries the PEM part
		// number.
		ControllerInstruction controllerInstruction = new ControllerInstruction(this, face, visibility.getCategory(),
								     visibility.getRestriction(), pemPartNum );
		
		// face image container is used to show the first overlay on the left and the full part on the right
		ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, 
				                                                                 drawOptions );
		FaceImageWI faceImageWI = new FaceImageWI(face, greenBottom, pems, pemPartNum, drawOptions);
		// The face overlay and the part image each span two rows, and the image container spans
		// two columns, so the images sit as a block beside the text column.
		faceImageWI.setRowSpan(2);
		imageContainer.addWorkInstructionItem( faceImageWI );
		
		imageContainer.setColSpan(2);
		
		WIPart wIPart = partWorkInstruction.getWIPart();
		WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
		// The face editor canvas is set to the same side and the same metal coloring as
		// drawOptions, so the editor matches the still images.
		faceEditor.getCanvas().setShowingBottom(greenBottom);
		faceEditor.getCanvas().setUseMetalColor(false);
		faceEditor.getContextManager().addWorkInstruction(controllerInstruction);

		PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, false);
		partImageWI.setRowSpan(2);
		
		imageContainer.addWorkInstructionItem( partImageWI );

		ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
		viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
		
		// The 3D editor's root is set to the part's view built under this step's visibility.
		viewThing3DEditor.setEditorRootThing( new ViewThing3DEditorRootThing( part.getViewThing3D( drawOptions.visibility ) ) );
		
		FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions,
																				 viewThing3DEditor);
		topContainer.addWorkInstructionItem(editorWI);
		
		controllerInstruction.setInstruction(topContainer,this);
		
		// Panels get only the red/green tag appended to the table name. Other parts also get the
		// face display name. Example: name "X", face "Flange", tag T gives "X: Flange: T".
		String redGreenStr = ": " + part.getRedGreenTag( pems.get(0).sticksOutBottom() );

		boolean isPanel = ThingInterrogator.isPanel(part);
		
		if (isPanel)
			controllerInstruction.setTableName( controllerInstruction.getTableName() + redGreenStr );
		else
			controllerInstruction.setTableName( controllerInstruction.getTableName() + ": " + face.getDisplayName() + redGreenStr );
			 
		return controllerInstruction;
	}	// createOneInspectInstruction
	
	
	/**
	 * Also forms the table name prefix of the dip step.
	 */
	@Override
	public String getStationName()
	{
		return "Paint Pretreatment";
	}
}
