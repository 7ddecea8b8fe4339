/*
 * Builds the remote-display work instructions for the countersink/drill/tap station: one
 * instruction for countersinks and one for tapped holes, each made only when the part itself has
 * that feature. Both sections follow the same path. A restricted visibility is created and
 * registered on the part tag, and draw options are obtained with it through getDrawOptionsCopy.
 * makeAnInstruction then fills a horizontal container with an inspection table of the matching
 * circles and a 3D part editor that follows the table's selection. The model is reported as flat.
 */
package com.melrivel.workstations.remotedisplay.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer3D.modular.WIPartEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.PartEditorWorkInstructionWithTableInstruction;
import com.melrivel.workstations.instructions.ThingInspectionTableInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.remotedisplay.operations.CountersinkDrillTapRDManager;
import com.melrivel.workstations.stations.AbstractStationController;

import java.util.ArrayList;
import java.util.List;

public class CountersinkDrillTapRDController extends AbstractStationController {

    @Override
    public CountersinkDrillTapRDManager getManager() {
        // Narrows the inherited manager field; the only constructor takes a
        // CountersinkDrillTapRDManager.
        return (CountersinkDrillTapRDManager) this.manager;
    }

    public CountersinkDrillTapRDController(CountersinkDrillTapRDManager manager) {
        super(manager);
    }

    @Override
    public void initLayerDrawOptions() {
        // Shows outlines, cutouts, bend lines and paths, profiles, build sheets and axis, with
        // tags in 3D. Hides segments, areas, anchors, constructs, draw objects, exclusions,
        // graphics, masking, PEMs and screws, and does not use the metal colour.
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
        this.layerDrawOptions.showTagsIn3D = true;
    }
    
    @Override
    public boolean isModelFlat() {
        return true;
    }

    @Override
    public List<WorkInstruction> createWorkInstructions() {
        // The result holds zero, one or two instructions, countersinks first; a part with neither
        // feature yields an empty list.
        ArrayList<WorkInstruction> instructions = new ArrayList<>();

        // Reads the part from the inherited partWorkInstruction, which must be set before this
        // method runs.
        Part part = partWorkInstruction.getPart();
        WIPart wiPart = partWorkInstruction.getWIPart();

        /**
         * Create Section for Countersinks
         */
        if (ThingInterrogator.hasCountersinksInPartOnly(part)) {
            List<Circle> cSKs = ThingInterrogator.getCirclesWithCountersinks(part);

            // For a part displayed as Bracket, the restriction label becomes ": Countersink:
            // Bracket".
            RestrictedVisibility visibility = createVisibilityRestriction(": Countersink" + ": " + part.getDisplayName());
            LayerDrawOptions ldo4CountersinkSection = getDrawOptionsCopy(visibility);

            //register the visibility on the part's tag
            wiPart.getPartTag().addVisibility(visibility);

            // makeAnInstruction appends the table and the 3D editor to topContainer after this
            // nested vertical container, so the three sit side by side in that order.
            WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, ldo4CountersinkSection);
            WorkInstructionContainer greenCountersinkContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, ldo4CountersinkSection);
            topContainer.addWorkInstructionItem(greenCountersinkContainer);
            ControllerInstruction instruction = makeAnInstruction(wiPart, ldo4CountersinkSection, topContainer, cSKs);
            // The same table name is used locally and on the remote display; the tapped-hole
            // section uses TappedHole.
            instruction.setTableName("Countersink");
            instruction.setRemoteDisplayTableName("Countersink");
            instructions.add(instruction);
        }

        if (ThingInterrogator.hasTappedHolesInPartOnly(part)) {
            List<Circle> tappedHoles = ThingInterrogator.getCirclesWithTappedholes(part);
            
            // Mirrors the countersink section, with its own restriction label such as ": Tapped
            // Holes: Bracket", also registered on the part tag.
            RestrictedVisibility visibility = createVisibilityRestriction(": Tapped Holes" + ": " + part.getDisplayName());
            LayerDrawOptions layerdrawoptions = getDrawOptionsCopy(visibility);
            
            //register the visibility on the part's tag
            wiPart.getPartTag().addVisibility(visibility);
            
            WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, layerdrawoptions);
            WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, layerdrawoptions);
            topContainer.addWorkInstructionItem(container);
            
            ControllerInstruction instruction = makeAnInstruction(wiPart, layerdrawoptions, topContainer, tappedHoles);
            instruction.setTableName("TappedHole");
            instruction.setRemoteDisplayTableName("TappedHole");
            instructions.add(instruction);
        }

        return instructions;
    }

    /**
     * Creates an instruction holding a table of the things to call out and a
     * 3D editor that follows the table's selection.
     */
    private ControllerInstruction makeAnInstruction(WIPart wiPart, LayerDrawOptions ldo, WorkInstructionContainer topContainer, List<Circle> thingsToCallout) {

        Part part = wiPart.getPart();
        // greenBottom decides whether the instruction's draw options show the part's bottom side.
        boolean greenBottom = part.isGreenBottom();
        // Category and restriction stay empty strings unless the options carry a
        // RestrictedVisibility; both then label the ControllerInstruction.
        String category = "";
        String restriction = "";
        if (ldo.visibility instanceof RestrictedVisibility) {
            RestrictedVisibility rv = (RestrictedVisibility) ldo.visibility;
            category = rv.getCategory();
            restriction = rv.getRestriction();
        }
        // The callouts and the bottom setting below go on ldoForInstruction, which the table and
        // the 3D editor both receive.
        LayerDrawOptions ldoForInstruction = getDrawOptionsCopy(ldo.visibility);
        ldoForInstruction.setShowingBottom(greenBottom);

        ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, category, restriction);

        ldoForInstruction.addThingsToCallout(thingsToCallout);

        ThingInspectionTableInstruction thingSelectionTableInstruction = new ThingInspectionTableInstruction(ldoForInstruction);
        topContainer.addWorkInstructionItem(thingSelectionTableInstruction);

        WIPartEditor partEditor = wiPart.getPartEditor();

        Callout3DMediator callout3DMediator = wiPart.getCallout3DMediator();
        // Callouts are registered on the part's mediator before solid visibilities are cleared,
        // and the mediator is then handed to the 3D editor instruction.
        callout3DMediator.addCallout3DsToDrawFor(thingsToCallout);
        callout3DMediator.clearAllSolidsVisibilities();

        // The camera starts offset from the part's initial face.
        ViewPoint vp = ViewPointBuilder.makeOffsetViewPoint(part.getInitialFace());

        PartEditorWorkInstructionWithTableInstruction editor3DWorkInstruction
                = new PartEditorWorkInstructionWithTableInstruction(partEditor, thingSelectionTableInstruction, callout3DMediator, ldoForInstruction, vp);

        // Registering the editor as a listener makes the 3D view react to row selection in the
        // table.
        thingSelectionTableInstruction.addThingSelectionChangeListeners(editor3DWorkInstruction);

        topContainer.addWorkInstructionItem(editor3DWorkInstruction);

        // topContainer now holds the nested vertical container, the table and the editor, and
        // becomes the instruction's content.
        controllerInstruction.setInstruction(topContainer, this);

        return controllerInstruction;
    }

    @Override
    public String getStationName() {
        return "Countersink/Drill/Tap";
    }
}
