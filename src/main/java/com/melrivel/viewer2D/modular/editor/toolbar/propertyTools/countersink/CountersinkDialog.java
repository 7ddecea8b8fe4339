/*
 * Builds and shows a modal countersink chooser entirely inside its constructor. The OK and Cancel
 * handlers set returnValue and hide the dialog. Hiding ends the modal wait, so the constructor
 * goes on to dispose the dialog. Callers then read returnValue from the finished object.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.space.Countersink;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal list of the known countersinks, opened from the countersink check box. The constructor
 * returns once the dialog is closed; getReturnValue then gives the chosen countersink, or null
 * when the dialog was cancelled or closed or nothing was chosen.
 */
public class CountersinkDialog extends JDialog {

    private Countersink returnValue;

    public CountersinkDialog(CountersinkPanelTool owner) {
        // DOCUMENT_MODAL blocks input to the owner's window and the windows it owns until this
        // dialog is hidden.
        super(owner.getEditor().getParentAWTWindow(), "Choose Countersink", Dialog.ModalityType.DOCUMENT_MODAL);
        returnValue = null;

        // The list holds Countersink.countersinks as it is now; a countersink added while the
        // dialog is open does not appear.
        final JList countersinkList = new JList(Countersink.countersinks.toArray());
        countersinkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With nothing selected, getSelectedValue returns null, so OK then gives the same
                // result as Cancel.
                returnValue = (Countersink) countersinkList.getSelectedValue();
                // Hiding ends the modal wait inside setVisible(true) below, and the constructor
                // resumes.
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                returnValue = null;
                setVisible(false);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(countersinkList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing the window only hides it, which also ends the modal wait and leaves returnValue
        // null.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
        // Blocks here until OK, Cancel or the close button hides the dialog.
        setVisible(true);
        // Releases the window's native resources; the returnValue field can still be read
        // afterwards.
        dispose();
    }

    public Countersink getReturnValue() {
        return returnValue;
    }
}
