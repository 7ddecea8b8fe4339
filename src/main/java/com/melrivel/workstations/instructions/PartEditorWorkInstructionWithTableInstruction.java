/*
 * Wraps a 3D part editor as a work instruction whose visible 3D callouts follow a companion
 * inspection table. When the instruction is shown, the callouts follow the table's selected
 * things. When a hardware selection is reported, they follow that selection instead. On a hardware
 * change it also rebuilds the editor's drag-and-drop list and redraws the model. Like the plain
 * part-editor instruction, it can request work-instruction tags for each path face of the
 * controller's current part.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceHelper;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.WIPartEditor;

import java.util.List;

public class PartEditorWorkInstructionWithTableInstruction extends Editor3DWorkInstruction
        implements ThingSelectionChangeListener {
    /**
     * Fixed at construction; each time the instruction is shown, its current selection decides
     * which callouts are visible.
     */
    private final ThingInspectionTableInstruction tableInstruction;

    public PartEditorWorkInstructionWithTableInstruction(Editor3D editor, ThingInspectionTableInstruction tableInstruction,
                                                         Callout3DMediator callout3DMediator,
                                                         LayerDrawOptions drawOptions, ViewPoint defaultViewPoint) {
        super(editor, drawOptions, defaultViewPoint, callout3DMediator);
        this.tableInstruction = tableInstruction;
    }

    @Override
    public WIPartEditor getEditor() {
        return (WIPartEditor) editor;
    }

    @Override
    public void onPreInstructionChanged() {
        super.onPreInstructionChanged();
    }

    @Override
    public void onPostInstructionChanged() {
        // The mediator is used here without a null check, so this instruction needs a non-null
        // callout3DMediator.
        callout3DMediator.setCallout3DsVisibleByThings(tableInstruction.getSelectedThings());
        super.onPostInstructionChanged();

    }

    public void onHardwareSelectionChange(List<Thing> hardwareSelected) {
        // Callout visibility is updated first, then the drag-and-drop list is rebuilt and the
        // model is redrawn, so the redraw reflects the new selection.
        callout3DMediator.setCallout3DsVisibleByThings(hardwareSelected);
        getEditor().setDndListForPart();
        getEditor().display3DModel();
    }

    public void addGoodBadSideWITags() {
        Part p = getController().getPartWorkInstruction().getPart();
        for (Face f : ThingInterrogator.getFacesInPartOnly(p)) {
            // Only PathFace instances are passed on, each once with the flag true and once with
            // false, adding to the creation visibility list.
            if (f instanceof PathFace) {
                FaceHelper.getWITags(f, true, drawOptions.creationVisibilityList);
                FaceHelper.getWITags(f, false, drawOptions.creationVisibilityList);
            }
        }
    }

    public void addGraphicSideWITags() {
        Part p = getController().getPartWorkInstruction().getPart();
        for (Face f : ThingInterrogator.getFacesInPartOnly(p)) {
            // Same face walk as above, but it requests graphic tags.
            if (f instanceof PathFace) {
                FaceHelper.getGraphicWITags(f, true, drawOptions.creationVisibilityList);
                FaceHelper.getGraphicWITags(f, false, drawOptions.creationVisibilityList);
            }
        }
    }

}
