/*
 * A 3D editor mode where releasing the left button, with shift not held, starts creating a
 * sub-assembly from the hovered face. It filters the hover selection the same way pick-thing mode
 * does: not a SIDE edge, pickable or admin, and a Face. A qualifying face goes to a
 * CreateSubAssemRunnable on the AWT event queue, along with whether the hit edge is BOTTOM and the
 * editor's parent window. Hover changes switch the canvas cursor between crosshair and default.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.CreateSubAssemRunnable;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

public class Editor3DSubAssemblyFaceSelectionMode extends Editor3DMode {

    public Editor3DSubAssemblyFaceSelectionMode(Editor3D editor) {
        super(editor);
        modeType = Editor3DModeManager.MODE.PICK_SUB_ASSEMBLY;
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
                    // Because SIDE is rejected here, the flag passed below is true only for BOTTOM
                    // and false for every other edge type.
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
                        EventQueue.invokeLater(new CreateSubAssemRunnable(face, edgeType == Solid.EDGE_TYPE.BOTTOM, editor3D.getParentAwtWindow()));
                    }
                    // This runs whenever something is hovered, so a release over a side edge or an
                    // unpickable solid still leaves the mode without creating anything; a release
                    // over empty space stays in this mode.
                    editor3D.setMode(Editor3DModeManager.MODE.MOVE);
                }
            }
        }
    }

    @Override
    public void onHoverObjChanged(SelectedSolid ss) {
        super.onHoverObjChanged(ss);
        if (null != ss) {
            editor3D.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            editor3D.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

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
        return "Pick Sub-Assembly Mode";
    }
}
