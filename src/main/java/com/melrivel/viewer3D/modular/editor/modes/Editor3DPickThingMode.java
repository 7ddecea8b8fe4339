/*
 * A 3D editor mode where releasing the left button, with shift not held, opens the hovered face in
 * an editor. On release it reads the editor's hover selection and keeps it only if the hit is not
 * a SIDE edge, the solid is pickable or Config reports a program admin, and the solid is a Face.
 * If no editor frame is open for the face's flats, it queues an EditFaceRunnable on the AWT event
 * queue and switches the editor to MOVE mode; otherwise it clears that frame's selection quietly
 * and focuses it. Hover changes switch the canvas cursor between crosshair and default.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.EditFaceRunnable;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

public class Editor3DPickThingMode extends Editor3DMode {

    public Editor3DPickThingMode(Editor3D editor) {
        super(editor);
        modeType = Editor3DModeManager.MODE.PICK_THING;
    }

    @Override
    public void onMouseReleased(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            if (!shiftDown) {
                SelectedSolid ss = editor3D.getHoverThing3D();
                if (null != ss) {
                    Face face = null;
                    Solid obj = ss.getSolid();
                    Solid.EDGE_TYPE edgeType = ss.getEdgeType();
                    // SIDE hits are dropped before the pickable check; any other edge type goes on
                    // and is also handed to EditFaceRunnable.
                    if (edgeType != Solid.EDGE_TYPE.SIDE) {
                        boolean pickThoseObjectsOnly = obj.isPickable();
                        // A solid that is not pickable is still accepted when Config reports the
                        // user as program admin.
                        if (pickThoseObjectsOnly || Config.Instance().isProgramAdmin()) {
                            if (obj instanceof Face) {
                                face = (Face) obj;
                            }
                        }
                    }

                    if (face != null) {

                        // Editor frames are looked up by the face's flats, so picking a face that
                        // is already open focuses its frame instead of opening a second one.
                        if (!EditorFrameManager.getInstance().hasEditorFrame(face.getFlats())) {
                            Viewer3DParent viewer = editor3D.getViewer3DParent();
                            Viewer2DParent viewer2Dparent = null;
                            // viewer2Dparent stays null when the 3D parent is not also a
                            // Viewer2DParent, and that null is passed on to EditFaceRunnable.
                            if (viewer instanceof Viewer2DParent) {
                                viewer2Dparent = (Viewer2DParent) viewer;
                            }

                            // shiftDown is cleared before leaving this mode.
                            shiftDown = false;
                            // The edit is queued, not run inline, so the switch to MOVE below
                            // always happens within this call.
                            EventQueue.invokeLater(new EditFaceRunnable(face, viewer2Dparent, null, edgeType));
                            editor3D.setMode(Editor3DModeManager.MODE.MOVE);
                        } else {
                            // The face is already open in an editor; bring that one forward instead
                            EditorFrame ef = EditorFrameManager.getInstance().getEditorFrame(face.getFlats());
                            ef.getEditor().getSelectionManager().clearSelectionQuietly();
                            ef.requestFocus();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHoverObjChanged(SelectedSolid ss) {
        // The base hover handling runs first; only the cursor choice is added here.
        super.onHoverObjChanged(ss);
        if (null != ss) {
            editor3D.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            editor3D.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Nothing is torn down here, so the cursor stays as onHoverObjChanged last set it.
     */
    @Override
    public void closeMode() {
    }

    @Override
    public boolean shouldHaveTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE type) {
        // Only the show/hide and reset-view context tools are offered in this mode.
        if (type == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SHOW_HIDE_CONTEXT || type == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT) {
            return true;
        }
        return false;

    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE type) {
        return (type == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || type == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
                || type == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS);
    }

    @Override
    public String toString() {
        return "Pick Thing Mode";
    }
}
