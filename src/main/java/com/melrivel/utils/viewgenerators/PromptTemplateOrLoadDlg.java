/*
 * Shows a dialog with three buttons and a wireframe checkbox. With the personal-file button, the
 * user picks a file through a chooser filtered by PDACASDXFFilter and chooses a view point. The
 * file is then rendered through ViewGenerator as a 1000 by 800 wireframe or filled image, which is
 * shown in a message dialog. After each personal-file run the dialog hides itself and opens a new
 * modal copy that keeps the wireframe choice. The user keeps looping until the close button ends
 * the process.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.utils.FileFilters.PDACASDXFFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.ImageCanvas;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is Dlg for controlling whether you prompt for a template file or allow them to select one for dimensioned view
 */
class PromptTemplateOrLoadDlg extends JDialog {

    /**
     * Read when rendering to choose wireframe or filled, and its state is handed to the next
     * dialog copy.
     */
    private final JCheckBox isWireframe;

    public JCheckBox getIsWireframe() {
        return isWireframe;
    }

    /**
     * viewWireframe sets the checkbox's initial state. The window is the owner, and its size is
     * read for the initial position, so it must not be null.
     */
    public PromptTemplateOrLoadDlg(Window window, boolean viewWireframe) {
        super(window);
        this.setTitle("Load a Template File or Personal File");
        //add buttons: template, personal and close
        this.setLayout(new BorderLayout());
        // Sized for one row of three 150 by 50 buttons above the checkbox.
        this.setPreferredSize(new Dimension(500, 120));

        JPanel panel = new JPanel(new FlowLayout());

        JButton templateButton = new JButton("Template File");
        templateButton.setPreferredSize(new Dimension(150, 50));
        templateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onTemplateButton();
            }
        });
        panel.add(templateButton);

        JButton personalButton = new JButton("Personal File");
        personalButton.setPreferredSize(new Dimension(150, 50));
        personalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPersonalButton();
            }
        });
        panel.add(personalButton);

        JButton closeButton = new JButton("Close This Dialog");
        closeButton.setPreferredSize(new Dimension(150, 50));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCloseButton();
            }
        });
        panel.add(closeButton);
        this.add(panel, BorderLayout.CENTER);

        isWireframe = new JCheckBox("Wireframe");
        isWireframe.setSelected(viewWireframe);
        this.add(isWireframe, BorderLayout.SOUTH);

        // Packing first makes getWidth and getHeight return the laid-out size used in setLocation,
        // before DialogHelper positions the dialog.
        this.pack();
        this.setLocation(window.getWidth() / 2 - this.getWidth(), window.getHeight() / 2 - this.getHeight());
        DialogHelper.centerJDialog(this);
    }

    /**
     * With APPLICATION_MODAL, setVisible(true) blocks the caller and other windows of the
     * application until the dialog is hidden.
     */
    public void showModal() {
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        this.setVisible(true);
    }

    private void onTemplateButton() {
        // TODO: IMPLEMENT
    }

    private void onPersonalButton() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new PDACASDXFFilter());
        // Only an approved selection is rendered. Cancelling goes straight to hiding this dialog
        // and opening the next copy.
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

            File file = fileChooser.getSelectedFile();
            // do the processing

            Camera.VIEW_POINT viewPoint = getViewPoint();
            // getViewPoint returns null when its selection dialog is cancelled, and that value is
            // passed on to ViewGenerator unchanged.
            BufferedImage buff;
            if (getIsWireframe().isSelected()) {
                buff = ViewGenerator.makeWireframeViewFromFile(file, 1000, 800, viewPoint);
            } else {
                buff = ViewGenerator.makeFilledViewFromFile(file, 1000, 800, viewPoint);
            }
            // The captured image is shown through an ImageCanvas placed as the message component.
            JOptionPane.showMessageDialog(null, new ImageCanvas(buff), "Captured View", JOptionPane.INFORMATION_MESSAGE);
        }

        // The new copy is owned by a fresh JDialog. Because showModal blocks inside this handler
        // until that copy is hidden, each loop nests one level deeper.
        setVisible(false);

        // after closing, show a new dialog to loop back
        PromptTemplateOrLoadDlg dlg = new PromptTemplateOrLoadDlg(new JDialog(), isWireframe.isSelected());
        dlg.showModal();
    }

    /**
     * Offers seven view points, with ISOMETRIC preselected, from an input dialog whose parent is a
     * new JFrame. The chosen entry is cast back to VIEW_POINT.
     */
    private Camera.VIEW_POINT getViewPoint() {
        Camera.VIEW_POINT[] viewPoints = new Camera.VIEW_POINT[]{
                Camera.VIEW_POINT.ISOMETRIC,
                Camera.VIEW_POINT.FRONT,
                Camera.VIEW_POINT.RIGHT,
                Camera.VIEW_POINT.TOP,
                Camera.VIEW_POINT.LEFT,
                Camera.VIEW_POINT.BACK,
                Camera.VIEW_POINT.BOTTOM};
        JFrame frame = new JFrame("ViewPoint Selection Dialog");
        return (Camera.VIEW_POINT) JOptionPane.showInputDialog(frame,
                "Select Desired ViewPoint?",
                "ViewPoint",
                JOptionPane.QUESTION_MESSAGE,
                null, viewPoints, viewPoints[0]);
    }

    /**
     * Hides the dialog and then terminates the JVM with status 0, which also closes any nested
     * dialog copies.
     */
    private void onCloseButton() {
        setVisible(false);
        // after hiding, exit the application
        System.exit(0);
    }
}
