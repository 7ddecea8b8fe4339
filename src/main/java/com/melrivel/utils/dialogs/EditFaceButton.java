/*
 * Shows a button that runs a design check on a single face and opens a face editor showing that
 * check's results. The face and renderer parent given to the constructor are the only state.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class EditFaceButton extends JButton {

    private Face face;
    private RendererParent rendererParent;

    public Face getFace() {

        return face;
    }

    public EditFaceButton(Face face, RendererParent rendererParent) {

        super("Open Face Editor");
        this.face = face;
        this.rendererParent = rendererParent;
        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                OnPressed();
            }
        });
    }

    /**
     * A rendererParent that is not also a Viewer2DParent is passed to the editor factory as null,
     * so the editor gets no 2D viewer parent.
     */
    public void OnPressed() {

        DesignCheckResults faceCheckResults = Thing3DDesignChecker.doFaceDesignCheck(face);
        Viewer2DParent viewer2DParent = ( rendererParent instanceof Viewer2DParent ) ? (Viewer2DParent) rendererParent : null;
        EditorFrame displayErrorEditor = EditorFactory.createDisplayDesignCheckErrorFaceEditor(face, viewer2DParent, faceCheckResults);
        displayErrorEditor.showAndRaise();
    }
}
