/*
 * Builds the folder station's work instructions for one part. hasInstructions decides whether the
 * station applies, and initLayerDrawOptions fixes which layers are drawn. createWorkInstructions
 * puts a restricted visibility on the shared draw options and then produces a single summary
 * instruction. The summary pairs a column holding the tooling panel and its texts with a flat
 * pattern editor; when the part has fully dimensioned views, the editor also carries images of the
 * selected ones. The tooling listeners and the parameter container are injected through setters
 * and handed to the tooling panel, and setParameterContainer must run before
 * createWorkInstructions, because the summary reads the container's maps.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.FlatpatternImageWI;
import com.melrivel.workstations.instructions.ImageWorkInstructionContainer;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WIFolderToolingPanel;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.FullyBentDimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.FullyBentDimensionedViewsEditorWorkInstruction;
import com.melrivel.workstations.operations.BendManager;

import java.util.ArrayList;
import java.util.List;

public class FolderController extends AbstractStationController {

    /**
     * Casts the inherited manager field to BendManager, the type the constructor accepts.
     */
    @Override
    public BendManager getManager() {
        return (BendManager) this.manager;
    }
    /**
     * Passed as is into each WIFolderToolingPanel built by createSummaryInstruction; null until
     * setBendToolingChangedListeners is called.
     */
    private List<BendToolingChangedListener> toolingChangedListeners;
    /**
     * Supplies the per-part tooling callouts and the error texts shown in the summary column; set
     * through setParameterContainer.
     */
    private WorkInstructionParameterContainer parameterContainer;

    public List<BendToolingChangedListener> getBendToolingChangedListeners() {
        return toolingChangedListeners;
    }

    public void setBendToolingChangedListeners(List<BendToolingChangedListener> toolingChangedListeners) {
        this.toolingChangedListeners = toolingChangedListeners;
    }

    public FolderController(BendManager bendManager) {
        super(bendManager);
    }

    /**
     * True only when the base check passes and the part's bend method is FOLDER or BOTH. A part
     * with no bend method selected counts only when the config reports a program admin. Because a
     * selected method is checked first, a part set to any other method gets false even for an
     * admin.
     */
    @Override
    public boolean hasInstructions(WIPart wiPart) {
        if (super.hasInstructions(wiPart)) {
            PartWorkInstructionParameterSet p = wiPart.getParameterSet();
            if (p.hasBendMethodSelected()) {
                PartWorkInstructionParameterSet.BEND_METHOD b = p.getBendMethod();
                return (b == PartWorkInstructionParameterSet.BEND_METHOD.FOLDER || b == PartWorkInstructionParameterSet.BEND_METHOD.BOTH);
            } else if (Config.Instance().isProgramAdmin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows axis, bend lines and their paths, build sheets, outlines, cutouts and profiles, and
     * hides areas, segments, anchors, constructs, draw objects, exclusions, graphics, masking,
     * PEMs and screws, drawing in plain color rather than metal color.
     */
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

        layerDrawOptions.showPEMs = false;
        layerDrawOptions.showScrews = false;
        layerDrawOptions.showProfiles = true;
        layerDrawOptions.useMetalColor = false;

    }

    /**
     * The visibility, labelled with the part name, is set on the draw options and as their
     * creation visibility before the summary is built, because createSummaryInstruction reads
     * layerDrawOptions.visibility. Returns a one-element list.
     */
    @Override
    public List<WorkInstruction> createWorkInstructions() {
        List<WorkInstruction> toReturn = new ArrayList<>();
        Part part = this.partWorkInstruction.getPart();

        RestrictedVisibility v = createVisibilityRestriction(": " + part.getName());

        this.layerDrawOptions.visibility = v;
        this.layerDrawOptions.setCreationVisibility(v);

        toReturn.add(createSummaryInstruction());
        return toReturn;
    }

    /**
     * Lays out a horizontal container. Its first item is a vertical column with the tooling panel,
     * then the part's tooling callout if partToolingMap has the part, then an error text if one is
     * stored under this controller's toString. Its second item is the flat pattern editor
     * instruction. All items share one draw options copy made for the current visibility.
     */
    private ControllerInstruction createSummaryInstruction() {
        Part part = this.partWorkInstruction.getPart();
        WIPart wiPart = this.partWorkInstruction.getWIPart();
        MetalInfo metalInfo = part.getMetal();
        metalInfo.getBuildSheetMaterialName();

        Visibility v = layerDrawOptions.visibility;
        LayerDrawOptions noAxisWiDrawOptions = getDrawOptionsCopy(v);

        WorkInstructionContainer siw = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, noAxisWiDrawOptions);
        WorkInstructionContainer workInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, noAxisWiDrawOptions);
        siw.addWorkInstructionItem(new WIFolderToolingPanel(wiPart, noAxisWiDrawOptions, toolingChangedListeners, parameterContainer));

        if (parameterContainer.partToolingMap.containsKey(part)) {
            siw.addWorkInstructionItem(new TextWorkInstruction(parameterContainer.partToolingMap.get(part).getCallout(), noAxisWiDrawOptions));
        }

        if (parameterContainer.getErrorMap().containsKey(this.toString())) {
            siw.addWorkInstructionItem(new TextWorkInstruction(parameterContainer.getErrorMap().get(this.toString()), noAxisWiDrawOptions));
        }

        wiPart.getPartTag().addVisibility(v);

        workInstructionContainer.addWorkInstructionItem(siw);

        //now create the flatpattern
        String category = "";
        String restriction = "";
        if (v instanceof RestrictedVisibility) {
            RestrictedVisibility rv = (RestrictedVisibility) v;
            category = rv.getCategory();
            restriction = rv.getRestriction();
        }
        ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, category, restriction);

        FlatpatternImageWI imageItem = new FlatpatternImageWI(wiPart, noAxisWiDrawOptions);
        // Row span 2, against the row span 1 given to each dimensioned view image below.
        imageItem.setRowSpan(2);

        WIFlatpatternEditor wip = wiPart.getFlatpatternEditor();
        // Registers the controller instruction with the flat pattern editor's context manager;
        // each dimensioned view editor receives the same registration in the loop below.
        wip.getContextManager().addWorkInstruction(controllerInstruction);
        FlatpatternEditorWorkInstruction editorInstruction;
        if (part.getDimensionedViewManager().hasFullyDimensionedViews()) {
            List<DimensionedView> views = part.getDimensionedViewManager().getFullyDimensionedViews();
            List<DimensionedViewEditor> dves = new ArrayList<>();

            // Gathers an editor for every fully dimensioned view, selected or not, since all of
            // them are passed to the editor instruction while only selected ones get an image.
            for (DimensionedView dv : views) {
                DimensionedViewEditor dve = wiPart.getDimensionedViewEditor(dv);
                dve.getContextManager().addWorkInstruction(controllerInstruction);
                dves.add(dve);
            }

            ImageWorkInstructionContainer iwiContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, noAxisWiDrawOptions);
            iwiContainer.addWorkInstructionItem(imageItem);

            WorkInstructionContainer dvContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, noAxisWiDrawOptions);

            for (DimensionedViewEditor dve : dves) {
                // Only views whose drawn thing is selected get an image; if none is selected the
                // column stays empty, but every editor is still handed to the editor instruction.
                if (dve.getThing2DToDraw().isSelected()) {
                    DimensionedViewImageWI dviwi = new FullyBentDimensionedViewImageWI(dve, noAxisWiDrawOptions);
                    dviwi.setRowSpan(1);
                    dvContainer.addWorkInstructionItem(dviwi);
                }
            }

            iwiContainer.addWorkInstructionItem(dvContainer);
            editorInstruction = new FullyBentDimensionedViewsEditorWorkInstruction(wip, dves, iwiContainer, noAxisWiDrawOptions);
        } else {
            editorInstruction = new FlatpatternEditorWorkInstruction(wip, imageItem, noAxisWiDrawOptions);
        }
        editorInstruction.setWIPart(wiPart);
        workInstructionContainer.addWorkInstructionItem(editorInstruction);

        // The layout is attached to the controller instruction only after every item has been
        // added.
        controllerInstruction.setInstruction(workInstructionContainer, this);

        return controllerInstruction;
    }

    public void setParameterContainer(WorkInstructionParameterContainer parameterContainer) {
        this.parameterContainer = parameterContainer;
    }

    @Override
    public String getStationName() {
        return "Folder";
    }
}
