/*
 * Builds the press brake station's work-instruction pages for one part: an optional unbent page
 * and an always-present fully bent page. Each page is a horizontal container that holds a vertical
 * tooling column and a flat pattern editor area with images of the selected dimensioned views.
 * Both page builders point the shared layerDrawOptions at a fresh visibility restriction, then
 * work on a copy of it. Both also read the parameter container and the listener list, so the
 * parameter container must be set before createWorkInstructions runs. The unbent page also
 * attaches generated dimension lines from the unbent views onto the part's flat pattern.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.FlatpatternImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WIPressBrakeToolingPanel;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.FullyBentDimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.FullyBentDimensionedViewsEditorWorkInstruction;
import com.melrivel.workstations.instructions.dimensionviews.UnBentDimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.UnBentDimensionedViewsEditorWorkInstruction;
import com.melrivel.workstations.operations.BendManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Station controller for bending parts on a press brake, layered over a BendManager.
 */
public class PressBrakeController extends AbstractStationController {
	/**
	 * Shared by reference with every tooling panel built here, so listeners added later still
	 * reach panels that already exist.
	 */
	private List<BendToolingChangedListener> toolingChangedListeners;
	/**
	 * Holds the per-part tooling map read by both page builders; a null value makes page building
	 * throw a NullPointerException.
	 */
	private WorkInstructionParameterContainer parameterContainer;

	@Override
	public BendManager getManager() {
		// The constructor accepts only a BendManager and hands it to the superclass, so this
		// downcast recovers that type.
		return (BendManager) this.manager;
	}

	public PressBrakeController(BendManager manager) {
		super(manager);
		toolingChangedListeners = new ArrayList<BendToolingChangedListener>();
	}

	@Override
	public void initLayerDrawOptions() {
		// Hides construction, hardware, graphics and anchor layers and keeps outlines, cutouts,
		// profiles, axis, build sheets and bend lines, all drawn without metal coloring.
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
		this.layerDrawOptions.showPEMs = false;
		this.layerDrawOptions.showScrews = false;
		this.layerDrawOptions.showProfiles = true;
		this.layerDrawOptions.useMetalColor = false;
	}

	public List<BendToolingChangedListener> getBendToolingChangedListeners() {
		return toolingChangedListeners;
	}

	/**
	 * Replaces the list reference; panels built before this call keep the old list.
	 */
	public void setBendToolingChangedListeners(List<BendToolingChangedListener> toolingChangedListeners) {
		this.toolingChangedListeners = toolingChangedListeners;
	}

	@Override
	public boolean hasInstructions(WIPart wiPart) {
		// A selected bend method decides outright: PRESS_BRAKE or BOTH gives true, and any other
		// method gives false even for admins. With no method selected, only a program admin gets
		// true.
		if (super.hasInstructions(wiPart)) {
			PartWorkInstructionParameterSet parameterSet = wiPart.getParameterSet();
			if (parameterSet.hasBendMethodSelected()) {
				PartWorkInstructionParameterSet.BEND_METHOD bendMethod = parameterSet.getBendMethod();
				return bendMethod == PartWorkInstructionParameterSet.BEND_METHOD.PRESS_BRAKE || bendMethod == PartWorkInstructionParameterSet.BEND_METHOD.BOTH;
			}

			if (Config.Instance().isProgramAdmin()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public List<WorkInstruction> createWorkInstructions() {
		// Yields one page, or two when unbent views exist; the unbent page always comes first.
		List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
		Part part =  this.partWorkInstruction.getPart();
		if (part.getDimensionedViewManager().hasUnBentDimensionedViews()) {
			instructions.add(createUnBentDimensionedViewsPage());
		}
		instructions.add(createFullyDimensionedViewsPage());
		return instructions;
	}

	private ControllerInstruction createUnBentDimensionedViewsPage() {
		Part part = this.partWorkInstruction.getPart();
		// The label, such as ": Bracket - Unbent", gives this page its own visibility category and
		// restriction.
		RestrictedVisibility visibility = createVisibilityRestriction(": " + part.getName() + " - Unbent");
		// The shared options are repointed before the copy is taken, so the copy, and anything
		// created under the creation visibility, is bound to this page.
		this.layerDrawOptions.visibility = visibility;
		this.layerDrawOptions.setCreationVisibility(visibility);
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		// Starts the copy with an empty draw queue; addUnBentDimensionLinesToFlatpattern refills
		// it only with lines from selected views.
		drawOptions.clearUnbentDimensionLinesToDraw();
		
		WorkInstructionContainer contentContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		WorkInstructionContainer parentContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		
		WIPart wiPart = this.partWorkInstruction.getWIPart();
		// Adds the page visibility to the part tag so the tag is shown under this page's
		// restriction.
		wiPart.getPartTag().addVisibility(visibility);
		WIPressBrakeToolingPanel wiPressBrakeToolingPanel = new WIPressBrakeToolingPanel(wiPart, drawOptions, this.toolingChangedListeners, this.parameterContainer);
		contentContainer.addWorkInstructionItem(wiPressBrakeToolingPanel);
		
		// A tooling callout line is shown only when the tooling map has an entry for this exact
		// part.
		if (this.parameterContainer.partToolingMap.containsKey(part)) {
			TextWorkInstruction wiToolingCalloutText = new TextWorkInstruction(this.parameterContainer.partToolingMap.get(part).getCallout(), drawOptions);
			contentContainer.addWorkInstructionItem(wiToolingCalloutText);
		}
		
		parentContainer.addWorkInstructionItem(contentContainer);
		
		String category = visibility.getCategory();
		String restriction = visibility.getRestriction();
		
		// Category and restriction from the visibility tie this instruction to the page's view.
		ControllerInstruction ci = new ControllerInstruction(this, part, category, restriction);
		
		FlatpatternImageWI flatpatternWI = new FlatpatternImageWI(wiPart, drawOptions);
		// Spans two rows so the flat pattern sits beside the stacked view images.
		flatpatternWI.setRowSpan(2);
		WIFlatpatternEditor flatpatternEditor = wiPart.getFlatpatternEditor();
		// Registers the page with the flat pattern editor's context manager; each unbent view
		// editor below is registered the same way.
		flatpatternEditor.getContextManager().addWorkInstruction(ci);
		
		FlatpatternEditorWorkInstruction fewi = null;
		if (part.getDimensionedViewManager().hasUnBentDimensionedViews()) {
			List<UnBentDimensionedView> unbents = part.getDimensionedViewManager().getUnBentDimensionedViews();
			List<DimensionedViewEditor> editors = new ArrayList<DimensionedViewEditor>();
			
			// Every unbent view gets its lines attached and its editor registered and collected,
			// whether or not it is selected.
			for (UnBentDimensionedView udv : unbents) {
				addUnBentDimensionLinesToFlatpattern(wiPart, udv, drawOptions);
				UnBentDimensionedViewEditor ude = wiPart.getUnBentViewEditorFor(udv);
				ude.getContextManager().addWorkInstruction(ci);
				editors.add(ude);
			}
			
			ImageWorkInstructionContainer imgContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
			imgContainer.addWorkInstructionItem(flatpatternWI);
			
			WorkInstructionContainer dvContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
			for (DimensionedViewEditor editor : editors) {
				// Only selected views get an image, so three views with one selected produce one
				// image here, while all three editors still reach the editor instruction.
				if (editor.getThing2DToDraw().isSelected()) {
					DimensionedViewImageWI dvWI = new UnBentDimensionedViewImageWI((UnBentDimensionedViewEditor) editor, drawOptions);
					dvWI.setRowSpan(1);
					dvContainer.addWorkInstructionItem(dvWI);
				}
			}
			
			imgContainer.addWorkInstructionItem(dvContainer);
			
			// With no design ID, the editor instruction also receives the unbent view creation
			// editor; otherwise that editor is left out.
			if (part.getParentAssembly().getDesignID() == null) {
				UnBentViewCreationEditor uvcEditor = wiPart.getUnBentViewCreationEditor();
				fewi = new UnBentDimensionedViewsEditorWorkInstruction(flatpatternEditor, editors, uvcEditor, imgContainer, drawOptions);
			}
			else {
				fewi = new UnBentDimensionedViewsEditorWorkInstruction(flatpatternEditor, editors, imgContainer, drawOptions);
			}
		}
		else {
			fewi = new FlatpatternEditorWorkInstruction(flatpatternEditor, flatpatternWI, drawOptions);
		}
		
		// Both branches end here, so the chosen editor instruction always carries the part.
		fewi.setWIPart(wiPart);
		parentContainer.addWorkInstructionItem(fewi);
		
		ci.setInstruction(parentContainer, this);
		// Produces a table name such as "Press Brake: Unbent".
		ci.setTableName(this.getStationName() + ": Unbent");
		
		return ci;
	}
	
	/**
	 * Puts one unbent view's dimension lines onto the part's flat pattern and queues selected
	 * views' lines in drawOptions.
	 */
	private static void addUnBentDimensionLinesToFlatpattern(WIPart wiPart, UnBentDimensionedView unBentDimensionedView, LayerDrawOptions drawOptions) {
		FlatpatternThing2D flatpattern = wiPart.getFlatpattern();
		WIFlatpatternEditor flatpatternEditor = wiPart.getFlatpatternEditor();
		VisibilityList vList = drawOptions.creationVisibilityList;
		// The root ID joins the page's creation visibility text with the view's display name, so
		// each view on each page gets a distinct ID prefix.
		String id = vList.toString() + ", UNBENT View:" + unBentDimensionedView.getDisplayName() + ", DimensionLine: ";
					
		// If any thing with this root ID already exists on the flat pattern, nothing is added.
		// Rebuilding the page therefore never duplicates lines; the existing lines of a selected
		// view are queued for drawing instead.
		if (ThingExplorer.findWIThing2DsWithVisibilityRootID(flatpattern, id).isEmpty()) {
			// The factory computes the snap-point lines for this view on the flat pattern.
			List<SnapPtDimensionLine> useTheseLines = DimensionLineFactory.attachUnBentDimensionLineToFlatpattern(unBentDimensionedView, flatpattern, drawOptions);
			for (SnapPtDimensionLine sdl : useTheseLines) {
				// IDs derived from the root ID are what the lookup above finds on later rebuilds.
				sdl.setIDByRootID(id);
				sdl.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);
				flatpatternEditor.addUndo(sdl, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
				// Lines of unselected views are still attached but are not queued for drawing on
				// this page.
				if (unBentDimensionedView.isSelected()) {
					drawOptions.addUnbentDimensionLineToDraw(sdl.getID());
				}
			}
		}
		else if (unBentDimensionedView.isSelected()) {
			// This cast requires every thing found under the root ID to be a SnapPtDimensionLine;
			// anything else throws ClassCastException.
			for (Object existing : ThingExplorer.findWIThing2DsWithVisibilityRootID(flatpattern, id)) {
				drawOptions.addUnbentDimensionLineToDraw(((SnapPtDimensionLine) existing).getID());
			}
		}
	}

	/**
	 * Follows the same build order as the unbent page but uses fully dimensioned views. It does
	 * not clear the unbent draw queue, and it attaches no lines.
	 */
	private ControllerInstruction createFullyDimensionedViewsPage() {
		Part part = partWorkInstruction.getPart();
		// The " - Fully Bent" suffix keeps this visibility apart from the unbent page for the same
		// part.
		RestrictedVisibility visibility = createVisibilityRestriction(": " + part.getName() + " - Fully Bent");
		layerDrawOptions.visibility = visibility;
		layerDrawOptions.setCreationVisibility(visibility);
		LayerDrawOptions drawOptions = getDrawOptionsCopy(visibility);
		
		WorkInstructionContainer contentContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		WorkInstructionContainer parentContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		
		WIPart wiPart = partWorkInstruction.getWIPart();
		wiPart.getPartTag().addVisibility(visibility);
		WIPressBrakeToolingPanel wiPressBrakeToolingPanel = new WIPressBrakeToolingPanel(wiPart, drawOptions, this.toolingChangedListeners, this.parameterContainer);
		contentContainer.addWorkInstructionItem(wiPressBrakeToolingPanel);
		
		if (this.parameterContainer.partToolingMap.containsKey(part)) {
			TextWorkInstruction wiToolingCalloutText = new TextWorkInstruction(this.parameterContainer.partToolingMap.get(part).getCallout(), drawOptions);
			contentContainer.addWorkInstructionItem(wiToolingCalloutText);
		}
		
		parentContainer.addWorkInstructionItem(contentContainer);
		
		String category = visibility.getCategory();
		String restriction = visibility.getRestriction();
		
		ControllerInstruction ci = new ControllerInstruction(this, part, category, restriction);
		
		FlatpatternImageWI flatpatternWI = new FlatpatternImageWI(wiPart, drawOptions);
		flatpatternWI.setRowSpan(2);
		WIFlatpatternEditor flatpatternEditor = wiPart.getFlatpatternEditor();
		flatpatternEditor.getContextManager().addWorkInstruction(ci);
		
		FlatpatternEditorWorkInstruction fewi = null;
		// Without fully dimensioned views, the page falls back to a plain flat pattern editor
		// instruction.
		if (part.getDimensionedViewManager().hasFullyDimensionedViews()) {
			List<DimensionedView> fdvs = part.getDimensionedViewManager().getFullyDimensionedViews();
			List<DimensionedViewEditor> editors = new ArrayList<DimensionedViewEditor>();

			for (DimensionedView dv : fdvs) {
				// Editors come from the WIPart for each view, and all of them are registered
				// before the selected ones are filtered for images.
				DimensionedViewEditor editor = wiPart.getDimensionedViewEditor(dv);
				editor.getContextManager().addWorkInstruction(ci);
				editors.add(editor);
			}
			
			ImageWorkInstructionContainer imgContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
			imgContainer.addWorkInstructionItem(flatpatternWI);
			
			WorkInstructionContainer dvContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
			for (DimensionedViewEditor editor : editors) {
				if (editor.getThing2DToDraw().isSelected()) {
					// Fully bent images wrap the general editor directly, with no cast, unlike the
					// unbent branch.
					DimensionedViewImageWI dvWI = new FullyBentDimensionedViewImageWI(editor, drawOptions);
					dvWI.setRowSpan(1);
					dvContainer.addWorkInstructionItem(dvWI);
				}
			}
			
			imgContainer.addWorkInstructionItem(dvContainer);
			
			// Unlike the unbent page, no creation-editor variant is used here.
			fewi = new FullyBentDimensionedViewsEditorWorkInstruction(flatpatternEditor, editors, imgContainer, drawOptions);
		}
		else {
			fewi = new FlatpatternEditorWorkInstruction(flatpatternEditor, flatpatternWI, drawOptions);
		}

		fewi.setWIPart(wiPart);
		parentContainer.addWorkInstructionItem(fewi);
		
		ci.setInstruction(parentContainer, this);
		
		// The " Fully Bent" suffix is added only when an unbent page also exists to be told apart
		// from; otherwise no table name is set here.
		if (part.getDimensionedViewManager().hasUnBentDimensionedViews()) {
			ci.setTableName(this.getStationName() + ": Fully Bent");
		}
		
		return ci;
	}

	@Override
	public String getStationName() {
		// Used as the prefix of both table names, for example "Press Brake: Fully Bent".
		return "Press Brake";
	}

	public WorkInstructionParameterContainer getParameterContainer() {
		return parameterContainer;
	}

	/**
	 * Call this before createWorkInstructions, because both page builders dereference the
	 * container's tooling map.
	 */
	public void setParameterContainer(WorkInstructionParameterContainer parameterContainer) {
		this.parameterContainer = parameterContainer;
	}
}
