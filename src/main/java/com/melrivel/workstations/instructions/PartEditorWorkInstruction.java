/*
 * Wraps a 3D part editor as a work instruction that restores the editor's default view point and
 * shows the callouts listed in the draw options whenever the instruction is shown. Two helpers
 * walk the faces of the controller's current part and request work-instruction tags for each path
 * face, passing the draw options' creation visibility list.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceHelper;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.WIPartEditor;

public class PartEditorWorkInstruction extends Editor3DWorkInstruction {

    public PartEditorWorkInstruction(Editor3D editor, Callout3DMediator callout3DMediator, LayerDrawOptions drawOptions,
                                     ViewPoint defaultViewPoint) {
        super(editor, drawOptions, defaultViewPoint, callout3DMediator);
    }

    @Override
    public WIPartEditor getEditor() {
        // The cast needs the editor given to the constructor to be a WIPartEditor; any other
        // Editor3D makes this throw ClassCastException.
        return (WIPartEditor) editor;
    }

    @Override
    public void onPostInstructionChanged() {
        getEditor().setDefaultViewPoint(defaultViewPoint);
        // With no mediator, callout visibility is left unchanged, and the view point and base
        // handling still run.
        if (null != callout3DMediator) {
            callout3DMediator.setCallout3DsVisibleByThings(drawOptions.getThingsToCallout());
        }
        super.onPostInstructionChanged();
    }

    public void addGoodBadSideWITags() {
        Part p = getController().getPartWorkInstruction().getPart();
        for (Face f : ThingInterrogator.getFacesInPartOnly(p)) {
            // Only PathFace instances are passed on, each twice: once with the flag true and once
            // with false.
            if (f instanceof PathFace) {
                FaceHelper.getWITags(f, true, drawOptions.creationVisibilityList);
                FaceHelper.getWITags(f, false, drawOptions.creationVisibilityList);
            }
        }
    }

    public void addGraphicSideWITags() {
        Part p = getController().getPartWorkInstruction().getPart();
        for (Face f : ThingInterrogator.getFacesInPartOnly(p)) {
            // Same walk as addGoodBadSideWITags, but it requests the graphic tags for each path
            // face.
            if (f instanceof PathFace) {
                FaceHelper.getGraphicWITags(f, true, drawOptions.creationVisibilityList);
                FaceHelper.getGraphicWITags(f, false, drawOptions.creationVisibilityList);
            }
        }
    }

}
