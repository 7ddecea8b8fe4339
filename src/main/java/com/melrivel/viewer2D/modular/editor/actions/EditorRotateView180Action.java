/*
 * Turns the view half a turn by flipping both inversion flags of the face-to-view transform, then
 * resetting the view.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorRotateView180Action extends EditorAction {
    public EditorRotateView180Action(Editor editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent event) {
        FaceToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans) {
            // Inverting both axes together gives a 180-degree turn, whereas flipping only one
            // would mirror the view. Running the action twice restores the original orientation.
            faceTrans.setInvertX(!faceTrans.isInvertX());
            faceTrans.setInvertY(!faceTrans.isInvertY());
            editor.onResetView();
        }
    }
}
