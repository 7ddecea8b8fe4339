/*
 * Face editor root that keeps all of FaceEditorRootThing's behaviour and adds only a constructor.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.things.solids.faces.Face;

public class WIFaceEditorRootThing extends FaceEditorRootThing {
    public WIFaceEditorRootThing(Face root) {
        super(root);
    }
}
