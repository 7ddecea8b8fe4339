/*
 * Opens an editor that shows one design-check result on its face. The constructor stores the face,
 * the renderer parent and the result, and sends clicks to OnPressed. OnPressed wraps the single
 * result in a new DesignCheckResults and asks EditorFactory for an editor to show, so each press
 * calls the factory again.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class DisplayErrorButton extends JButton{
        private Face face;
        private RendererParent rendererParent;
        private DesignCheckResult designCheckError;
        public Face getFace() { return face; }

        public DisplayErrorButton(Face f, RendererParent rp, DesignCheckResult designCheckError){
            super("Display Error");
            this.face = f;
            this.rendererParent = rp;
            this.designCheckError = designCheckError;
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    OnPressed();
                }
            });
        }

        public void OnPressed(){
                DesignCheckResults designCheckInfo = new DesignCheckResults();
                designCheckInfo.addResult(designCheckError);
                // A renderer parent that is not a Viewer2DParent, null included, reaches the
                // editor as null.
                Viewer2DParent viewer2DParent=rendererParent instanceof Viewer2DParent?(Viewer2DParent)rendererParent:null;
                EditorFrame displayErrorEditor = EditorFactory.createDisplayDesignCheckErrorFaceEditor(face,viewer2DParent,designCheckInfo);
                displayErrorEditor.showAndRaise();
        }
    }
