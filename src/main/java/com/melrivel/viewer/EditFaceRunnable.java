/*
 * A Runnable that carries a face, the 2D viewer parent, the items to highlight and an edge type,
 * and on run asks the shared EditorFrameManager to open that face for editing.
 */
package com.melrivel.viewer;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.util.Set;

public class EditFaceRunnable implements Runnable {

    private final transient Face face;
    private final transient Set<Thing2D> thingsToHighlight;
    private final transient Solid.EDGE_TYPE edgeType;
    private final transient Viewer2DParent viewer2DParent;

    public EditFaceRunnable(Face face, Viewer2DParent viewer2DParent, Set<Thing2D> thingsToHighlight) {
        this.face = face;
        this.thingsToHighlight = thingsToHighlight;
        // The three-argument constructor defaults the edge type to BOTTOM.
        this.edgeType = Solid.EDGE_TYPE.BOTTOM;
        this.viewer2DParent = viewer2DParent;
    }

    public EditFaceRunnable(Face face, Viewer2DParent viewer2DParent, Set<Thing2D> thingsToHighlight, Solid.EDGE_TYPE edgeType) {
        this.face = face;
        this.thingsToHighlight = thingsToHighlight;
        this.edgeType = edgeType;
        this.viewer2DParent = viewer2DParent;
    }

    @Override
    public void run() {
        EditorFrameManager.getInstance().editFace(viewer2DParent, face, thingsToHighlight, edgeType);
    }

}
