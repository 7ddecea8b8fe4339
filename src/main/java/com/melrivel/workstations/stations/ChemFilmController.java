/*
 * Builds the Chem Film station's single work instruction for a part: a title line and an image of
 * the part, side by side in one layout. initLayerDrawOptions configures the inherited
 * layerDrawOptions to show outlines, cutouts, bends, build sheets, PEMs and profiles, and to hide
 * construction and annotation layers. createWorkInstructions adds the part's PEM ids to that same
 * object before it takes the restricted copy used by every item.
 */
package com.melrivel.workstations.stations;

import com.melrivel.things.Part;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.ChemFilmManager;

import java.util.ArrayList;
import java.util.List;

public class ChemFilmController extends AbstractStationController {
	@Override
	public ChemFilmManager getManager(){
		// The cast holds for a manager given to this class's constructor, which only accepts a
		// ChemFilmManager.
		return (ChemFilmManager) this.manager;
	}

	public ChemFilmController( ChemFilmManager manager ){
		super( manager );
	}
	
	@Override
	public void initLayerDrawOptions(){
		this.layerDrawOptions.showAbsoluteAreas = false;
		this.layerDrawOptions.showAbsoluteSegments = false;
		this.layerDrawOptions.showRelativeSegments = false;
		this.layerDrawOptions.showAnchors = false;
		this.layerDrawOptions.showAxis = true;
		this.layerDrawOptions.showBendLines = true;
		this.layerDrawOptions.showBendLinePaths = true;
		this.layerDrawOptions.showBuildSheets = true;
		this.layerDrawOptions.showConstructs = false;
		this.layerDrawOptions.showOutlines = true;
		this.layerDrawOptions.showCutouts = true;
		this.layerDrawOptions.showDrawObjects = false;
		this.layerDrawOptions.showExclusions = false;
		this.layerDrawOptions.showGraphics = false;
		this.layerDrawOptions.showMasking = false;
		this.layerDrawOptions.showPEMs = true;
		this.layerDrawOptions.showScrews = false;
		this.layerDrawOptions.showProfiles = true;
		this.layerDrawOptions.useMetalColor = false;
	}
	
	@Override
	public List<WorkInstruction> createWorkInstructions(){
		List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
		Part part = this.partWorkInstruction.getPart();
		//add pems
		this.layerDrawOptions.addThingIDsToDraw(this.partWorkInstruction.getPEMsToDraw());
		//add title
		AbstractWorkInstructionItem instruction;
		// The category text carries the part name, so each part gets its own visibility; its
		// category and restriction are passed on unchanged to the instruction below.
		RestrictedVisibility visibility = this.createVisibilityRestriction(": Info: " + part.getName());
		LayerDrawOptions drawOptions = this.getDrawOptionsCopy(visibility);
		// The vertical container holds the title text and sits to the left of the part image
		// inside the horizontal one.
		WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		instruction = new TextWorkInstruction("Chem Film - " + part.getDisplayName(), drawOptions);
		container.addWorkInstructionItem(instruction);
		topContainer.addWorkInstructionItem(container);
		topContainer.addWorkInstructionItem(new PartImageWI(part, drawOptions));
		// The returned list always holds exactly this one instruction.
		instructions.add(new ControllerInstruction(this, topContainer, part, visibility.getCategory(), visibility.getRestriction()));
		return instructions;
	}
	
	@Override
	public String getStationName(){
		return "Chem Film";
	}
}
