/*
 * Modal dialog that hosts a ViewerPanel as the face editor. The constructor hands the parent
 * callback to the panel, registers the dialog as the panel's done listener so OnComplete disposes
 * it, and lets the panel install menus and key bindings. Closing the window finishes the panel's
 * current action and only hides the dialog, so it can be shown again.
 */
package com.melrivel.viewer2D;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.util.Constants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class Viewer2DDlg extends JDialog implements doneListener, JMenuBarContainer {

    private ViewerPanel viewerPanel;

    // get the canvas with which to tie this to the 3D viewer
    public Canvas getCanvas() {
        return viewerPanel.getCanvas();
    }

    public Viewer2DDlg(Viewer2DParent parent) {

        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                exitMITActionPerformed(null);
            }
        });

        setTitle("Melrivel Face Editor");

        // set up the layout
        getContentPane().setLayout(new BorderLayout());
        viewerPanel = new ViewerPanel(getRootPane(), parent);
        getContentPane().add(viewerPanel, BorderLayout.CENTER);
        viewerPanel.addDoneListener(this);

        // add the menus and bindings
        viewerPanel.AddMenusAndBindings(this);

        // Because the dialog is modal, setVisible(true) blocks its caller until the dialog is
        // hidden or disposed.
        this.setModal(true);

        setSize(new Dimension(Constants.formWidth, Constants.formHeight));

        // pack resizes the dialog to its preferred size, so it can override the size set just
        // above.
        pack();


    }

    ////// actions
    private void exitMITActionPerformed(ActionEvent evt) {

        viewerPanel.finishMITAction();
        setVisible(false);
    }

    public void refresh() {
        viewerPanel.refresh();
    }

    public void DrawAssembly(Thing2D_v6 t) {
        viewerPanel.DrawAssembly(t);
    }
    ////

    /**
     * events fired from componenets
     */
    public void OnComplete() {
        dispose();


    }
    
}
