/*
 * Builds the work instructions for one workstation and manages the drawing settings they share;
 * concrete stations supply the station name, the manager, the draw-option tweaks and the
 * instructions themselves. The constructor sets common defaults on layerDrawOptions and then calls
 * the subclass hook initLayerDrawOptions. makeWorkInstructions calls getWorkInstructionsToAdd,
 * which asks the subclass for its instructions, attaches the notes visible to each one and hands
 * the result to partWorkInstruction. getWorkInstructionsToAdd reads the part from the WIPart held
 * by partWorkInstruction, so a PartWorkInstruction carrying a WIPart must be set through
 * setPartWorkInstruction before instructions are made.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.things.Assembly;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.PEMCollection;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.EditableTextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.actions.AddNoteAction;
import com.melrivel.workstations.operations.AbstractStationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbstractStationController {

	/**
	 * Filled once by the static block below and read only by hasControllerIn, which matches each
	 * entry as a substring.
	 */
	private static final List<String> CONTROLLER_NAMES = new ArrayList<String>();
	
	//identifies the side of a two-sided thing we're working on. NOT GOOD/BAD
	public static enum SIDE_FLAG { GREEN, RED };
	
	/**
	 * Subclasses cast this in their getManager overrides to reach their own manager type.
	 */
	protected final AbstractStationManager manager;
	//container for each WorkInstruction
	protected PartWorkInstruction partWorkInstruction;
	//layer draw options for all WorkInstructions at this station
	protected final LayerDrawOptions layerDrawOptions;

	//id of the current set of instructions, built by createPageID
	protected String pageID;
	
	static {
		//station names recognised by hasControllerIn
		AbstractStationController.CONTROLLER_NAMES.add("Travelling Page");
		AbstractStationController.CONTROLLER_NAMES.add("Laser");
		AbstractStationController.CONTROLLER_NAMES.add("Deburr");
		AbstractStationController.CONTROLLER_NAMES.add("Assembly");
		AbstractStationController.CONTROLLER_NAMES.add("Buff PEMs");
		AbstractStationController.CONTROLLER_NAMES.add("Chem Film");
		AbstractStationController.CONTROLLER_NAMES.add("Chop Saw");
		AbstractStationController.CONTROLLER_NAMES.add("Digital Printing");
		AbstractStationController.CONTROLLER_NAMES.add("Extruded Sides Masking");
		AbstractStationController.CONTROLLER_NAMES.add("Folder");
		AbstractStationController.CONTROLLER_NAMES.add("Machining");
		AbstractStationController.CONTROLLER_NAMES.add("Countersink/Drill/Tap");
		// Matching is by substring, so a string containing "PEM After Chem Film" already returns
		// true at this "PEM" entry; "Paint" likewise covers the later Paint entries.
		AbstractStationController.CONTROLLER_NAMES.add("PEM");
		AbstractStationController.CONTROLLER_NAMES.add("PEM After Chem Film");
		AbstractStationController.CONTROLLER_NAMES.add("PEM After Silkscreen");
		AbstractStationController.CONTROLLER_NAMES.add("Paint");
		AbstractStationController.CONTROLLER_NAMES.add("Paint Masking");
		AbstractStationController.CONTROLLER_NAMES.add("Paint Plugging");
		AbstractStationController.CONTROLLER_NAMES.add("Paint Pretreatment");
		AbstractStationController.CONTROLLER_NAMES.add("Press Brake");
		AbstractStationController.CONTROLLER_NAMES.add("Silkscreen");
		AbstractStationController.CONTROLLER_NAMES.add("Silkscreen Prep");
		AbstractStationController.CONTROLLER_NAMES.add("Waterjet");
	}
	
	/**
	 * The shared defaults are set before the hook runs, so anything a subclass sets in
	 * initLayerDrawOptions overrides them.
	 */
	public AbstractStationController(final AbstractStationManager manager) {
		this.manager = manager;

		this.layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		this.layerDrawOptions.followPEMsToDraw = true;
		this.layerDrawOptions.showTagsIn3D = false;
		this.layerDrawOptions.showProfileSnapPts = false;
		this.layerDrawOptions.showBoundingSnapPts = false;

		this.partWorkInstruction = new PartWorkInstruction();
		this.pageID = "";
		// Runs from the base constructor before any subclass constructor body, so subclass fields
		// are still unassigned here; for example, AssemblyStationController.assembly is still
		// null.
		this.initLayerDrawOptions();
	}
	
	//this method should be used to initialize the layer drawing options for a set of work instructions
	//at a given station.  
	public abstract void initLayerDrawOptions();
	
	//asks the manager whether this station needs to process the given part
	public boolean hasInstructions(final WIPart wiPart) {
		return this.getManager().shouldHaveInstructions(wiPart);
	}
	
	//create a list of work instructions appropriate to this station and its part instructions 
	public abstract List<WorkInstruction> createWorkInstructions() throws BadScrewFinishAndTypeException;
	
	/**
	 * Passes the note-annotated list to partWorkInstruction.addAll; clearWorkInstructions is the
	 * matching way to empty that container.
	 */
	public void makeWorkInstructions() throws BadScrewFinishAndTypeException {
		final List<WorkInstruction> instructions = this.getWorkInstructionsToAdd();
		this.partWorkInstruction.addAll(instructions);
	}
	
	/**
	 * Gets its result from the subclass createWorkInstructions, then looks up the part's notes
	 * that are visible under each instruction's own restricted visibility and attaches them with
	 * AddNoteAction. An empty list means no lookups are made, and a BadScrewFinishAndTypeException
	 * from the subclass passes straight through.
	 */
	public List<WorkInstruction> getWorkInstructionsToAdd() throws BadScrewFinishAndTypeException {
		final WIPart wIPart = this.partWorkInstruction.getWIPart();
		final List<WorkInstruction> instructions = this.createWorkInstructions();
		
		for (final WorkInstruction instruction : instructions) {
			// Add notes to the instructions
			final List<Note> notes = ThingExplorer.findVisibleNotesOn(wIPart.getPart(), instruction.createRestrictedVisibility());
			for (final Note note : notes) {
				AddNoteAction.addNote(instruction, note);
			}
		}
		
		return instructions;
	}
	
	/**
	 * Green-side PEMs are registered before red-side ones; the map keys are ignored and only the
	 * PEM lists are used.
	 */
	protected void addPEMsToBeDrawn(final PEMCollection pemCollection) {
		for (final Map.Entry<String, List<PEM>> entry : pemCollection.getPlacedGreenSidePEMS().entrySet()) {
			this.addPEMsToBeDrawn(entry.getValue());
		}
		
		for (final Map.Entry<String, List<PEM>> entry : pemCollection.getPlacedRedSidePEMS().entrySet()) {
			this.addPEMsToBeDrawn(entry.getValue());
		}
	}
	
	/**
	 * The PEMs are registered in two places: partWorkInstruction keeps them (BuffPEMSController
	 * later reads them back through getPEMsToDraw), and layerDrawOptions gets them as things to
	 * draw.
	 */
	protected void addPEMsToBeDrawn(final List<PEM> pems) {
		this.partWorkInstruction.addPEMsToDraw(pems);
		this.layerDrawOptions.addThingsToDraw(pems);
	}
	
	// builds the station-prefixed id and keeps it as the current pageID
	public String createPageID(final String details) {
		// Overwrites the stored pageID on every call, so getPageID returns the id built most
		// recently; for example, station "Assembly" with details "X" gives "Assembly: X".
		this.pageID = this.getStationName() + ":" + " " + details;
		return this.pageID;
	}
	
	public String getPageID() {
		return this.pageID;
	}
	
	/**
	 * The category comes from the manager's operation name and the restriction is a fresh page id,
	 * so calling this also replaces pageID.
	 */
	public RestrictedVisibility createVisibilityRestriction(final String details) {
		return new RestrictedVisibility(this.getCategoryName(), this.createPageID(details));
	}
	
	public CategoryVisibility createCategoryVisibility() {
		return new CategoryVisibility(this.getCategoryName()); 
	}
	
	public abstract AbstractStationManager getManager();
	
	public void setPartWorkInstruction(final PartWorkInstruction partWorkInstruction) {
		this.partWorkInstruction = partWorkInstruction;
	}
	
	public void clearWorkInstructions() {
		this.partWorkInstruction.clear();
	}
	
	public PartWorkInstruction getPartWorkInstruction() {
		return this.partWorkInstruction;
	}
	
	public LayerDrawOptions getDrawOptions() {
		return this.layerDrawOptions;
	}
	
	/**
	 * Working on a copy lets each instruction carry its own visibility without changing the shared
	 * layerDrawOptions; both the current visibility and the creation visibility are set to the
	 * same value.
	 */
	public LayerDrawOptions getDrawOptionsCopy(final Visibility visibility) {
		final LayerDrawOptions drawOptions = this.layerDrawOptions.copy();
		drawOptions.visibility = visibility;
		drawOptions.setCreationVisibility(visibility);
		return drawOptions;
	}
	
	public abstract String getStationName();
	
	//the category is the manager's operation name
	public String getCategoryName() {			
		return this.getManager().getOperationName();
	}

	//most station controllers display which ever side will be good.  special cases can choose to always display the green side
	public boolean alwaysDisplaysGoodSide() {
		return false;
	}
	
	@Override
	public String toString() {
		return this.getStationName();
	}
	
	/**
	 * Returns true as soon as any registered name occurs anywhere in the string; "Laser 2" matches
	 * on "Laser". A null argument throws a NullPointerException once contains is called on it.
	 */
	public static boolean hasControllerIn(final String stringToCheck) {
		for (final String controllerName : CONTROLLER_NAMES) {
			if (stringToCheck.contains(controllerName))
				return true;
		}
		return false;
	}
	
	public boolean isModelFlat(){
		return false;
	}
	
	/**
	 * Brings sheet parts into line with isModelFlat: it unflattens flat parts when the model
	 * should not be flat and flattens unflattened parts when it should. Snap points are
	 * regenerated after each change. Anything that is not a Thing3D is left alone, and an assembly
	 * is handled part by part through its sheet parts.
	 */
	public void reFlat(final Thing thing) {
		if (thing instanceof Thing3D) {
			final Thing3D thing3D = (Thing3D)thing;
			if (thing3D instanceof Assembly) {
				final Collection<Part> sheetParts = PartCollector.getSheetParts(thing3D);
				for (final Part part : sheetParts) {
					if (part.isFlat() && !this.isModelFlat()) {
						UnflattenVisitor.performOn(part);
						part.regenerateSnapPts3D();
					} else if (!part.isFlat() && this.isModelFlat()) {
						FlattenVisitor.performOn(part);
						part.regenerateSnapPts3D();
					}
				}
			} else {
				if (thing3D.isFlat() && !this.isModelFlat()) {
					UnflattenVisitor.performOn(thing3D);
					thing3D.regenerateSnapPts3D();
				} else if (!thing3D.isFlat() && this.isModelFlat()) {
					FlattenVisitor.performOn(thing3D);
					thing3D.regenerateSnapPts3D();
				}
			}
		}
	}

	
	/**
	 * Wraps the note's text in an editable text instruction tied to the current WIPart and adds it
	 * to the given container with the given draw options.
	 */
	public void addEditableTextWIFromNote(Note note, WorkInstructionContainer wiContainer, LayerDrawOptions drawOptions) {
		EditableTextWorkInstruction etwi = new EditableTextWorkInstruction(note.getNote(), drawOptions, true, true, partWorkInstruction.getWIPart());
		wiContainer.addWorkInstructionItem(etwi);	
	}
}
