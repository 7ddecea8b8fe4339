package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Arrays;

/**
 * Clicking a hovered solid turns the camera so that it looks straight at that face, then hands
 * control back to Move mode.
 */
public class Editor3DFaceToFrontMode extends Editor3DMode {

    public Editor3DFaceToFrontMode(Editor3D editor) {
        super(editor);
        modeType = Editor3DModeManager.MODE.FACE_TO_FRONT;
    }

    @Override
    public void onMouseReleased(MouseEvent evt) {
        super.onMouseReleased(evt);

        // Only a plain left click triggers this. A shift-left click is ignored.
        if (evt.getButton() == MouseEvent.BUTTON1 && !shiftDown) {
            // instead of calling getSelectedThing3D, just get
            // the thing that is currently hovered over.
            SelectedSolid hoverThing3D = editor3D.getHoverThing3D();

            if (null != hoverThing3D) {
                Renderer3D renderer = editor3D.getCanvasRenderer3D();
                renderer.reset();
                
                // sides are only allowed on sweep parts
                if (hoverThing3D.getEdgeType() != Solid.EDGE_TYPE.SIDE
                        || ThingInterrogator.isSweepPart(hoverThing3D.getSolid().getParentPart())) {
                    Camera camera = renderer.getCamera();
                    bringSolidForward(hoverThing3D, camera);                    
                    editor3D.getCanvas().repaint();
                    // This only runs after a successful turn. Clicks on empty space or on a
                    // disallowed side keep this mode active.
                    editor3D.setMode(Editor3DModeManager.MODE.MOVE);
                }
            }
        }
    }

    @Override
    public void onHoverObjChanged(SelectedSolid newHoverObj) {
        super.onHoverObjChanged(newHoverObj);
        if (null != newHoverObj) {
            // The crosshair shows that the hovered solid can be clicked.
            editor3D.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            editor3D.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public String toString() {
        return "Face To Front Mode";
    }

    /**
     * Does nothing for a null selection or solid. The camera keeps its look point and only its
     * direction and up vector change.
     */
    public static void bringSolidForward(SelectedSolid selectedSolid, Camera camera) {
        if (null != selectedSolid && null != selectedSolid.getSolid()) {
            // cameraPts is [x, y, z, upx, upy, upz]
            // first 3 entries are the camera position relative to look point
            // last 3 entries are the camera up vector.
            double[] cameraPts = getCameraPtsForForwardView(selectedSolid);
            double[] cameraPt = Arrays.copyOf(cameraPts, 3);
            double[] upDir = Arrays.copyOfRange(cameraPts, 3, 6);
            // The offset is relative to the look point. For example, an offset of {0,0,5} with a
            // look point of {1,2,3} gives a view point of {1,2,8}.
            cameraPt = VecMath.add(cameraPt, camera.getLookPoint());
            camera.setViewPoint(selectedSolid.getSolid().getParentAssembly(), cameraPt, upDir);            
        }
    }

    public static double[] getCameraPtsForForwardView(SelectedSolid selectedSolid) {
        Solid solid = selectedSolid.getSolid();
        Solid.EDGE_TYPE edgeType = selectedSolid.getEdgeType();
        return getCameraPtsForForwardView(selectedSolid, solid.getNormalVector(edgeType));
    }

    /**
     * Returns six values: the root normal as the camera offset, then the up vector in assembly
     * orientation. The normal argument only steers the up vector. The offset always comes from
     * getRootNormal.
     */
    public static double[] getCameraPtsForForwardView(SelectedSolid selectedSolid, double[] normal) {
        Solid solid = selectedSolid.getSolid();
        Solid.EDGE_TYPE edgeType = selectedSolid.getEdgeType();
        Assembly assembly = selectedSolid.getSolid().getParentAssembly();

        double[] cameraPoint = solid.getRootNormal(edgeType).getArray();

        // We want a 2D vector that is parallel to the Y axis in the faceTrans world.
        // Undo the rotation and flips of the face transform to find it.
        // We want the camera up vector to be parallel to this Y vector.
        double[] y = {0d, 1d}; // up vector in faceTrans world - default condition.
        if (solid instanceof Face && edgeType != Solid.EDGE_TYPE.SIDE) {
            Face face = (Face) solid;
            FaceToViewCoordinateTransform faceTrans = face.getFaceTrans();
            // The face transform is undone in this order: rotation, then flips, then view
            // rotation. Reordering these gives a different up vector whenever a flip and a
            // non-zero rotation occur together.
            y = VecMath.apply2DRotationDegrees(-faceTrans.getRotation().getVal(), y);  // reverse the face rotation
            boolean[] flips = faceTrans.getFlipsRelativeTo3D();
            if (flips[0]) {
                y[0] *= -1d;
            }
            if (flips[1]) {
                y[1] *= -1d;
            }            

            y = VecMath.apply2DRotationDegrees(-faceTrans.getFaceViewRotation(), y); // reverse the view rotation
        }

        // rotate the up vector by the rotation that takes the -Z vector onto the normal.
        double[] z = {0d, 0d, -1d};
        double angle = Conversions.mod180(VecMath.angleDegrees(z, normal), true);
        // A zero angle means the normal already lies along -Z. Skipping the rotation avoids
        // building an axis from two parallel vectors.
        if (!ScalarMath.isZero(angle)) {
            double[] rotAxis = VecMath.normalVector(z, normal);
            // copyOf pads the 2D vector with z = 0 before the 3D rotation.
            y = VecMath.applyRotationDegrees(angle, rotAxis, Arrays.copyOf(y, 3));
        }

        double[] upDir = CoordinateChangeFactory.
                ascendOrientation(y, solid, assembly, Connectable.CONNECTION_TYPE.BENT, true);
        
        // left extruded side parts have the Z of the up vector reversed
        Part part = solid.getParentPart();
        if (null != part && ThingInterrogator.isExtrudedSidePart(part)) {
            String partNumber = part.getPartnumber();
            // The match is a case-sensitive substring test on the part number.
            if (partNumber.contains("Left")) {
                upDir[2] *= -1d;
            }
        }
        
        // The layout here must match the split done in bringSolidForward, with three offset values
        // followed by three up values.
        return VecMath.concatArrays(cameraPoint, upDir);
    }

    @Override
    public boolean shouldHaveTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE toolType) {
        return toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SHOW_HIDE_CONTEXT
                || toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT;
    }

    @Override
    public void closeMode() {
        ;
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        return (decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS);
    }
}
