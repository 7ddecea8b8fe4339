/*
 * Flat pattern canvas that fixes its face when a root thing is set: it stores the part's initial
 * face at that moment and reports it from then on, falling back to the live lookup while the
 * stored face is null.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

public class PickABaseFaceCanvas extends FlatpatternCanvas {

    private Face baseFace;

    public PickABaseFaceCanvas() {
        super();
        this.baseFace = null;
    }

    @Override
    public Face getFace() {
        if (this.baseFace != null) {
            return this.baseFace;
        }
        return super.getFace();
    }

    @Override
    public void setEditorRootThing(EditorRootThing editorRootThing) {
        super.setEditorRootThing(editorRootThing);
        // super.getFace bypasses this override, so the stored value comes from the part lookup;
        // each new root thing replaces it.
        this.baseFace = super.getFace();
    }
}
