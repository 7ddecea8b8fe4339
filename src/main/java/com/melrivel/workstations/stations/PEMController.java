/*
 * Builds the operator work instructions for pressing PEM fasteners into a part. The entry point,
 * createWorkInstructions, branches on the remote-display setting. For a remote display it builds
 * one instruction that pairs a callout table with a 3D part editor. Otherwise it merges the
 * green-side and red-side placed PEMs by part number, sorts them, and builds one instruction for
 * each face, side and part number that has PEMs. It then prepends a summary table of PEMs to
 * retrieve. Subclasses choose which PEMs are used and which layers are drawn, and every method
 * here shares the inherited layerDrawOptions and partWorkInstruction.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.Constants;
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
import com.melrivel.workstations.entities.PEMSorter;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.PartEditorWorkInstructionWithTableInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.ThingInspectionTableInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.AbstractStationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class PEMController extends AbstractStationController
{

	public PEMController(AbstractStationManager manager)
	{
		super(manager);
	}

	/**
	 * Sets the base layer flags for this station. Only graphics, masking and metal color vary, and
	 * they are taken from the subclass hooks, so each concrete station decides them while the
	 * other flags stay fixed.
	 */
	@Override
	public void initLayerDrawOptions()
	{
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

		layerDrawOptions.showGraphics = drawGraphics();
		layerDrawOptions.showMasking = drawMasking();

		layerDrawOptions.showPEMs = true;
		layerDrawOptions.showScrews = false;
		layerDrawOptions.showProfiles = true;
		layerDrawOptions.useMetalColor = useMetalColor();
		layerDrawOptions.showTagsIn3D = true;
	}

	@Override
	public List<WorkInstruction> createWorkInstructions()
	{
		List<WorkInstruction> workInstructions = new ArrayList<>();
		// The remote path never calls createPemInstructionsForPart or makeGetPEMsInstruction. It
		// yields exactly one instruction.
		if (Config.Instance().isForWIRemoteDisplay())
		{
			setThingsToDrawForRemoteDisplay();
			workInstructions.add(createAPEMInstructionForRemoteDisplay());
		}
		else
		{
			Part part = partWorkInstruction.getPart();
			boolean greenBottom = part.isGreenBottom();

			//Draw the things we want to draw.
			layerDrawOptions.addThingIDsToDraw(partWorkInstruction.getPEMsToDraw());

			//Copy the current options before we add stuff to it.
			LayerDrawOptions tmpDrawOptions = layerDrawOptions.copy();

			//Process the PEMs.
			List<Entry<String, List<PEM>>> allSortedPEMs = new ArrayList<>();
			// Fills both lists. workInstructions receives the per-face instructions, and
			// allSortedPEMs receives each side entry that produced at least one instruction, which
			// later feeds the summary table.
			createPemInstructionsForPart(workInstructions, allSortedPEMs, greenBottom);

			//Restore the copied options.
			layerDrawOptions.syncWithOptions(tmpDrawOptions);
			
			//Construct a summary of what PEMs are required and add that as the first instruction.
			workInstructions.add(0, makeGetPEMsInstruction(part, allSortedPEMs));
		}

		return workInstructions;
	}

	/**
	 * Only the callout PEMs are included, widened to List<Thing> for the draw options and the
	 * callout mediator.
	 */
	private List<Thing> getThingsToCallout()
	{
		List<Thing> thingsToCallout = new ArrayList<>();
		thingsToCallout.addAll(getPemsToCallout());
		return thingsToCallout;
	}

	/**
	 * Both the PEMs to call out and those already in the part are passed to setThingsToDraw. The
	 * non-remote path uses addThingIDsToDraw instead.
	 */
	private void setThingsToDrawForRemoteDisplay()
	{
		List<Thing> thingsToShow = new ArrayList<>();
		thingsToShow.addAll(getPemsToCallout());
		thingsToShow.addAll(getPemsAlreadyInPart());
		layerDrawOptions.setThingsToDraw(thingsToShow);
	}

	/**
	 * Creates the PEM insertion instructions for each face of the part.
	 *
	 * @param workInstructions receives the created instructions
	 * @param allSortedPEMs receives the PEM entries an instruction was created for
	 * @param greenBottom whether the green side is the bottom
	 */
	private void createPemInstructionsForPart(List<WorkInstruction> workInstructions, List<Entry<String, List<PEM>>> allSortedPEMs, boolean greenBottom)
	{
		// Subclasses decide which PEMs belong to this station through the no-argument variant.
		PEMCollection pemCollection = getPEMsForWorkInstruction();
		// A LinkedHashMap keeps insertion order, so green-side part numbers come first, followed
		// by part numbers seen only on the red side.
		Map<String, List<PEM>> allPEMs = new LinkedHashMap<>();
		Map<String, List<PEM>> greenSidePEMS = pemCollection.getPlacedGreenSidePEMS();
		Map<String, List<PEM>> redSidePEMS = pemCollection.getPlacedRedSidePEMS();
		// A part number present on both sides ends up with one list holding its green PEMs
		// followed by its red ones. For example, green {A:[p1]} and red {A:[p2], B:[p3]} give
		// {A:[p1,p2], B:[p3]}.
		addToAllPEMs(greenSidePEMS, redSidePEMS, allPEMs);

		// sortedPems sets the outer order of part numbers. The two per-side sorted maps are only
		// searched by key below, and because keys are unique their order does not change the
		// result.
		LinkedHashMap<String, List<PEM>> sortedGreen = (LinkedHashMap) PEMSorter.sort(greenSidePEMS);
		LinkedHashMap<String, List<PEM>> sortedRed = (LinkedHashMap) PEMSorter.sort(redSidePEMS);
		LinkedHashMap<String, List<PEM>> sortedPems = (LinkedHashMap) PEMSorter.sort(allPEMs);

		// Callouts are registered for every PEM in the collection before any instruction is built.
		// The existing solid visibilities are then cleared.
		Callout3DMediator callout3DMediator = partWorkInstruction.getWIPart().getCallout3DMediator();
		callout3DMediator.addCallout3DsToDrawFor(pemCollection.getAllPEMS());
		callout3DMediator.clearAllSolidsVisibilities();

		if (!Config.Instance().isForWIRemoteDisplay())
		{
			//For each PEM type, iterate the faces of the part so that its instructions follow the order the faces appear in the part.
			for (Entry<String, List<PEM>> e : sortedPems.entrySet())
			{
				// Faces are fetched again for every part number. The resulting order is part
				// number first, then face, then green before red. For example, keys [A,B] and
				// faces [F1,F2] give A/F1 green, A/F1 red, A/F2 green, A/F2 red, then the same for
				// B, with empty combinations skipped.
				for (Face face : ThingInterrogator.getFaces(getPartWorkInstruction().getWIPart().getPart()))
				{
					// Bend faces never receive PEM instructions.
					if (!(face instanceof Bend))
					{
						// At most one green entry can match the key. The break after it stops the
						// search whether or not an instruction was made.
						for (Entry<String, List<PEM>> eGreen : sortedGreen.entrySet())
						{
							if (!eGreen.getKey().equals(e.getKey()))
							{
								continue;
							}

							// Green-side entries pass greenBottom unchanged, while red-side
							// entries pass its negation. This flips which side the images show.
							ControllerInstruction controllerInstruction = createAPEMInstruction(face, eGreen, greenBottom);

							// A null result means this face holds none of the entry's PEMs.
							if (null != controllerInstruction)
							{
								// An entry is appended only for the first face that yields an
								// instruction for it, and it carries the whole list for that part
								// number, not just this face's PEMs.
								if (!allSortedPEMs.contains(eGreen))
								{
									allSortedPEMs.add(eGreen);
								}
								workInstructions.add(controllerInstruction);
							}

							break;
						}

						for (Entry<String, List<PEM>> eRed : sortedRed.entrySet())
						{
							if (!eRed.getKey().equals(e.getKey()))
							{
								continue;
							}

							ControllerInstruction controllerInstruction = createAPEMInstruction(face, eRed, !greenBottom);

							if (null != controllerInstruction)
							{
								if (!allSortedPEMs.contains(eRed))
								{
									allSortedPEMs.add(eRed);
								}
								workInstructions.add(controllerInstruction);
							}

							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Merges green entries first, so for each part number the green PEMs come before the red ones.
	 */
	private void addToAllPEMs(Map<String, List<PEM>> greenSidePEMS, Map<String, List<PEM>> redSidePEMS, Map<String, List<PEM>> allPEMs)
	{
		for (Entry<String, List<PEM>> entry : greenSidePEMS.entrySet())
		{
			addPEMsToEntry(allPEMs, entry);
		}
		for (Entry<String, List<PEM>> entry : redSidePEMS.entrySet())
		{
			addPEMsToEntry(allPEMs, entry);
		}
	}

	/**
	 * Each key gets a fresh ArrayList, so addAll copies the PEMs into it and the side maps' own
	 * lists are never altered by the merge.
	 */
	private void addPEMsToEntry(Map<String, List<PEM>> allPEMs, Entry<String, List<PEM>> entry)
	{
		if (!allPEMs.containsKey(entry.getKey()))
		{
			allPEMs.put(entry.getKey(), new ArrayList<PEM>());
		}
		allPEMs.get(entry.getKey()).addAll(entry.getValue());
	}

	/**
	 * Used only on the remote path, both for the draw set and for the callout table.
	 */
	public abstract List<PEM> getPemsToCallout();

	/**
	 * Used only in setThingsToDraw on the remote path.
	 */
	public abstract List<PEM> getPemsAlreadyInPart();

	public abstract PEMCollection getPEMsForWorkInstruction(Face face);

	/**
	 * The source for all placed PEMs on the non-remote path.
	 */
	public abstract PEMCollection getPEMsForWorkInstruction();

	/**
	 * Filters the entry's PEMs down to those on this face and returns null when none remain.
	 * Otherwise it builds a text column next to a face editor with face and part images. It
	 * registers the resulting ControllerInstruction with the face editor and the 3D view editor,
	 * then names its table row.
	 */
	protected ControllerInstruction createAPEMInstruction(Face face, Entry<String, List<PEM>> entry, boolean greenBottom)
	{
		///////
		//Get the PEMs to work with.
		String pemPartNum = entry.getKey();

		List<PEM> pems = getPEMsInFace(entry.getValue(), face);
		if (pems.isEmpty())
		{
			return null;
		}

		//Set up PEM callouts for 3D.
		addPEMsToBeDrawn(pems);

		///////
		//Actual work instruction stuff beyond this point.
		PEM pem = pems.get(0);

		String faceName = face.getDisplayName();
		String partName = "";
		String sideName = "STICKS OUT ";
		WIPart wIPart = partWorkInstruction.getWIPart();
		Part part = wIPart.getPart();
		// Without a part, partName stays empty and sideName stays "STICKS OUT " with no side tag.
		if (part != null)
		{
			partName = part.getDisplayName();
			sideName += part.getRedGreenTag(pem.sticksOutBottom()) + " SIDE";
		}

		// The label combines part, face, side and PEM part number.
		RestrictedVisibility visibility = createVisibilityRestriction(": " + partName + ": " + faceName + ": " + ": " + sideName + ": Insert " + pemPartNum);

		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		// This is the caller's greenBottom, already negated for red-side entries.
		drawOptions.setShowingBottom(greenBottom);

		WorkInstructionContainer textContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		// The remote-display text lists PEM, quantity and side separately. The normal text names
		// the part and face and spells out how many to collect and where to insert them.
		if (Config.Instance().isForWIRemoteDisplay())
		{
			String text = "Pem: " + pemPartNum;
			textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));

			text = "Quantity: " + pems.size();
			textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));

			text = sideName;
			textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));
		}
		else
		{
			String text = "Part: " + partName + ", Face: " + faceName + ", ";
			textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));

			// The count covers this face only. For example, three A PEMs on this face give
			// "Collect 3 A pems. ".
			text = "Collect " + pems.size() + " " + pemPartNum + " pems. ";
			textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));

			text = "Insert " + pemPartNum + " into " + partName + " where arrows point " + Constants.eol + sideName;
			textContainer.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions));
		}

		WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		topContainer.addWorkInstructionItem(textContainer);

		// Unlike the part-level instructions, this one is tied to the face and carries the PEM
		// part number.
		ControllerInstruction controllerInstruction = new ControllerInstruction(this, face, visibility.getCategory(), visibility.getRestriction(), pemPartNum);
		ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

		// The face image spans two rows and the image container spans two columns, which sets the
		// grid layout of this instruction.
		FaceImageWI faceImageWI = new FaceImageWI(face, greenBottom, pems, pems.get(0).getPartnumber(), drawOptions);
		faceImageWI.setRowSpan(2);
		imageContainer.addWorkInstructionItem(faceImageWI);
		imageContainer.setColSpan(2);

		// The face editor canvas gets the same bottom side and metal color as the images, so the
		// editor and the images agree.
		WIFaceEditor faceEditor = wIPart.getFaceEditor(face);
		faceEditor.getCanvas().setShowingBottom(greenBottom);
		faceEditor.getCanvas().setUseMetalColor(useMetalColor());
		faceEditor.getContextManager().addWorkInstruction(controllerInstruction);

		PartImageWI partImageWI = new PartImageWI(part, face, drawOptions, drawWatermark(part));
		partImageWI.setRowSpan(2);
		imageContainer.addWorkInstructionItem(partImageWI);

		ViewThing3DEditor viewThing3DEditor = wIPart.getViewThing3DEditor();
		viewThing3DEditor.getContextManager().addWorkInstruction(controllerInstruction);
		// The 3D editor's root thing is replaced with a view of the part built from this
		// instruction's visibility.
		ViewThing3D viewThing3D = part.getViewThing3D(drawOptions.visibility);
		viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(viewThing3D));

		FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction(faceEditor, imageContainer, drawOptions, viewThing3DEditor);
		// editorWI is notified whenever the part image changes.
		partImageWI.addImageWIChangedListener(editorWI);
		topContainer.addWorkInstructionItem(editorWI);
		controllerInstruction.setInstruction(topContainer, this);

		// Panels get only the side tag appended to the table name. Other parts also get the face
		// name, so instructions from different faces can be told apart.
		String redGreenStr = ": " + part.getRedGreenTag(pem.sticksOutBottom());
		boolean isPanel = ThingInterrogator.isPanel(part);
		if (isPanel)
		{
			controllerInstruction.setTableName(controllerInstruction.getTableName() + redGreenStr);
		}
		else
		{
			controllerInstruction.setTableName(controllerInstruction.getTableName() + ": " + face.getDisplayName() + redGreenStr);
		}

		return controllerInstruction;
	}

	/**
	 * Builds a single part-wide instruction. A table of the callout PEMs is linked to a 3D part
	 * editor through a selection listener, so choosing a row updates the editor. The camera starts
	 * at an offset from the part's initial face, and the table name is the station name.
	 */
	public ControllerInstruction createAPEMInstructionForRemoteDisplay()
	{
		Part part = partWorkInstruction.getPart();

		RestrictedVisibility visibility = createVisibilityRestriction(": " + part.getName());
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);

		WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, visibility.getCategory(), visibility.getRestriction());

		List<Thing> thingsToCallout = getThingsToCallout();

		drawOptions.setThingsToCallout(thingsToCallout);
		ThingInspectionTableInstruction thingSelectionTableInstruction = new ThingInspectionTableInstruction(drawOptions);
		container.addWorkInstructionItem(thingSelectionTableInstruction);

		WIPart wIPart = partWorkInstruction.getWIPart();

		WIPartEditor partEditor = wIPart.getPartEditor();
		Callout3DMediator callout3DMediator = wIPart.getCallout3DMediator();

		// As on the per-face path, callouts are registered first and the solid visibilities are
		// cleared afterwards.
		callout3DMediator.addCallout3DsToDrawFor(thingsToCallout);
		callout3DMediator.clearAllSolidsVisibilities();

		ViewPoint faceViewPoint = ViewPointBuilder.makeOffsetViewPoint(part.getInitialFace());

		PartEditorWorkInstructionWithTableInstruction editor3DWorkInstruction = new PartEditorWorkInstructionWithTableInstruction(partEditor, thingSelectionTableInstruction, callout3DMediator, drawOptions, faceViewPoint);

		thingSelectionTableInstruction.addThingSelectionChangeListeners(editor3DWorkInstruction);
		container.addWorkInstructionItem(editor3DWorkInstruction);

		controllerInstruction.setInstruction(container, this);
		controllerInstruction.setTableName(getStationName());
		return controllerInstruction;
	}

	/**
	 * Keeps the order of the input list and tests membership with contains on the face's flat
	 * children, so the result is the input PEMs that lie on this face. An empty result makes the
	 * caller return null.
	 */
	private List<PEM> getPEMsInFace(List<PEM> pems, Face face)
	{
		List<PEM> pemsInFace = new ArrayList<>();
		List<Thing2D> faceChilds = face.getFlats().getAllChildren();
		for (PEM pem : pems)
		{
			if (faceChilds.contains(pem))
			{
				pemsInFace.add(pem);
			}
		}
		return pemsInFace;
	}

	protected abstract boolean useMetalColor();

	protected abstract boolean drawGraphics();

	protected abstract boolean drawMasking();

	protected abstract boolean drawWatermark(Thing3D t);

	/**
	 * Lays out a three-column table (PEM, Quantity, Sticks out) with bold headers and one row per
	 * side entry, next to an image of the whole part.
	 */
	protected ControllerInstruction makeGetPEMsInstruction(Part part, List<Entry<String, List<PEM>>> allSortedPEMs)
	{
		RestrictedVisibility visibility = createVisibilityRestriction(": Retrieve PEMs: " + part.getDisplayName());
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);

		WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		WorkInstructionContainer tableContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

		WorkInstructionContainer leftColumn = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		WorkInstructionContainer middleColumn = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		WorkInstructionContainer rightColumn = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

		TextWorkInstruction instruction = new TextWorkInstruction("PEM", drawOptions, true);
		instruction.setBold(true);
		leftColumn.addWorkInstructionItem(instruction);

		instruction = new TextWorkInstruction("Quantity", drawOptions, true);
		instruction.setBold(true);
		middleColumn.addWorkInstructionItem(instruction);

		instruction = new TextWorkInstruction("Sticks out", drawOptions, true);
		instruction.setBold(true);
		rightColumn.addWorkInstructionItem(instruction);

		for (Entry<String, List<PEM>> e : allSortedPEMs)
		{
			leftColumn.addWorkInstructionItem(new TextWorkInstruction(e.getKey(), drawOptions, true));
			List<PEM> pems = e.getValue();
			// The quantity is the entry's whole list for that part number and side across all
			// faces, not one face's share.
			Integer numPems = pems.size();
			middleColumn.addWorkInstructionItem(new TextWorkInstruction(numPems.toString(), drawOptions, true));

			// Every entry here produced an instruction, which needs at least one PEM on a face, so
			// the list is non-empty. The first PEM sets the side shown.
			String text = part.getRedGreenTag(pems.get(0).sticksOutBottom()) + " SIDE";
			rightColumn.addWorkInstructionItem(new TextWorkInstruction(text, drawOptions, true));

		}

		tableContainer.addWorkInstructionItem(leftColumn);
		tableContainer.addWorkInstructionItem(middleColumn);
		tableContainer.addWorkInstructionItem(rightColumn);

		topContainer.addWorkInstructionItem(tableContainer);

		ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, visibility.getCategory(), visibility.getRestriction());

		// Unlike the per-face part image, this one is built without a face.
		PartImageWI partImageWI = new PartImageWI(part, drawOptions, drawWatermark(part));
		topContainer.addWorkInstructionItem(partImageWI);

		controllerInstruction.setInstruction(topContainer, this);
		return controllerInstruction;
	}

	/**
	 * Redeclared abstract so each concrete station must name itself. The remote path uses this
	 * name as the table name.
	 */
	@Override
	public abstract String getStationName();

}
