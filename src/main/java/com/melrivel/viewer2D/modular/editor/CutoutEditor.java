/*
 * Edits a cutout on a CutoutCanvas and decides on close what to report to the parent viewer.
 * Accept exits the sketch mode and uses the undo history to tell whether anything changed. If
 * something did, it folds any attach2D back into its parent and bumps version IDs up through face,
 * part and assembly. Reject undoes every step first. Changing the shown side or the undo state
 * re-checks the face's graphics for that side.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

public class CutoutEditor extends Editor {

    @Override
    public CutoutCanvas getCanvas() {
        return (CutoutCanvas) canvas;
    }

    @Override
    public CutoutEditorRootThing getEditorRootThing() {
        return (CutoutEditorRootThing) rootThing;
    }

    /**
     * Both this and getThing2DToDraw return the root thing's drawn thing, or null before a root
     * thing is set.
     */
    @Override
    public Thing2D getThingToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public Thing2D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }



    @Override
    public void onAcceptAndClose() {
        // The current mode is exited before the undo history is read.
        getSketchManager().getMode().onExitMode();
        Thing2D thing2DToDraw = getThing2DToDraw();
        if (undoManager.canUndo()) {
            if (thing2DToDraw != null) {
                // update attach2D of thing2DToDraw if having one

                if(thing2DToDraw.getAttach2D()!=null){
                    Thing2D root = thing2DToDraw.getAttach2D().getParent();
                    if(root != null){
                        thing2DToDraw.getAttach2D().copyTo(root, canvas.getThing2DToDraw());
                        root.removeAttach2D(thing2DToDraw.getAttach2D());
                    }
                }

                viewer2DParent.onEdited(canvas.getThing2DToDraw());

                    thing2DToDraw.makeNewVersionID();

                    // set face version IDs
                    if (thing2DToDraw.getContainingFace() != null) {

                        Face parentFace = thing2DToDraw.getContainingFace();
                        parentFace.makeNewVersionID();

                        // set part version ID
                        if (parentFace.getParentPart() != null) {
                            parentFace.getParentPart().makeNewVersionID();
                        }
                        // set assembly version ID
                        if (parentFace.getParentAssembly() != null) {
                            parentFace.getParentAssembly().makeNewVersionID();
                        }
                    }
            }
        } else { // no edits were made
            if (thing2DToDraw != null) {
                viewer2DParent.onCloseNoEdit(canvas.getThing2DToDraw());
            }
        }
        if (null != editorWindow) {
            editorWindow.dispose();
        }
    }

    @Override
    public void onRejectAndClose() {
        // Rolls back every recorded step until the history is empty, then reports a close without
        // edits, passing the face.
        while (undoManager.canUndo()) {
            undoManager.undo();
        }
        if (viewer2DParent != null) {
            viewer2DParent.onCloseNoEdit(getFace());
        }

        if (null != editorWindow) {
            editorWindow.dispose();
        }
    }


    public void setUndoEnables() {
        super.setUndoEnables();
        // After the base update, graphics on the face are re-checked for the side in view: BOTTOM
        // when showingBottom() is true, otherwise TOP.
        getEditorActions().getGraphicsConverterAction().checkGraphics(getFace(), (showingBottom() ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP));
    }

    public void setShowingBottom(boolean showingBottom) {
        super.setShowingBottom(showingBottom);
        getEditorActions().getGraphicsConverterAction().checkGraphics(getFace(), (showingBottom() ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP));
    }

    @Override
    public void onShowPartTree() {
        if (null != viewer2DParent) {
            viewer2DParent.setPartViewerVisible(true);
        }
    }

    public double[] calculateSVGExportOffsetsAndFlips() {
        return canvas.calculateSVGExportOffsetsAndFlips();
    }
}
