/*
 * Closes a cutout editor on accept and reports the result to the parent viewer. Unlike
 * CutoutEditor, it passes the drawn thing itself, skips attach2D handling and calls onDispose
 * after the window is disposed.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class AssemblyThing2DEditor extends CutoutEditor {

    public void onAcceptAndClose() {
        getSketchManager().getMode().onExitMode();
        Thing2D thing2DToDraw = getThing2DToDraw();
        // A non-empty undo history is taken as the sign that edits were made; then the drawn
        // thing, its containing face, and the face's part and assembly all get new version IDs.
        if (undoManager.canUndo()) {
            if (thing2DToDraw != null){
                viewer2DParent.onEdited(thing2DToDraw);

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
                viewer2DParent.onCloseNoEdit(thing2DToDraw);
            }
        }

        if (null != editorWindow) {
            editorWindow.dispose();
        }
        // Runs even when nothing is drawn, in which case null is passed.
        viewer2DParent.onDispose(thing2DToDraw);
    }
}
