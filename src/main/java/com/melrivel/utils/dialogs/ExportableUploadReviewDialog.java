/*
 * Shows a modal form pre-filled with a category and a sub-category, plus a read-only path field
 * filled only through a file chooser limited to .sldprt files. Submit or Cancel sets retVal and
 * disposes the dialog, which releases showModal. The caller then reads the trimmed text fields and
 * the chosen file, which stay readable after dispose because they are ordinary instance state.
 */
package com.melrivel.utils.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user review the category and sub-category a library item is contributed under, and
 * attach an optional SolidWorks part file, before it is uploaded to the online library.
 */
public class ExportableUploadReviewDialog {

    public enum RETURN_VALUES {
        SUBMIT, CANCEL
    }

    private final JDialog dialog;
    private final JTextField categoryTxt;
    private final JTextField subCategoryTxt;
    private final JTextField fileTxt;
    /**
     * Set only when a Browse choice is approved, and never cleared. A later cancelled Browse
     * therefore keeps the earlier file, and with no choice at all the value stays null.
     */
    private File file;
    /**
     * Stays CANCEL unless Submit sets it, so closing the window any other way cancels.
     */
    private RETURN_VALUES retVal = RETURN_VALUES.CANCEL;

    public ExportableUploadReviewDialog(String category, String subCategory, Window parent) {
        dialog = new JDialog(parent, "Contribute to the Online Library", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setLayout(new BorderLayout());

        // 25 is the column count used for the preferred width. It does not limit how much text can
        // be typed.
        categoryTxt = new JTextField(category, 25);
        subCategoryTxt = new JTextField(subCategory, 25);
        fileTxt = new JTextField(25);
        // Not editable, so the shown path can only come from the chooser and always matches file.
        fileTxt.setEditable(false);

        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new chooser on every click opens in the default directory rather than the last
                // one used.
                JFileChooser chooser = new JFileChooser();
                // The extension filter compares case-insensitively, so ".SLDPRT" files are listed
                // too. The chooser's accept-all filter also stays available.
                chooser.setFileFilter(new FileNameExtensionFilter("SolidWorks Part (*.sldprt)", "sldprt"));
                // Using the dialog as the parent keeps the chooser above the modal form.
                if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                    file = chooser.getSelectedFile();
                    fileTxt.setText(file.getAbsolutePath());
                }
            }
        });

        // Three label-and-field rows in columns 0 and 1, with Browse alone in column 2 of the file
        // row. One constraints object can be reused because GridBagLayout stores a copy on each
        // add.
        JPanel pane = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        pane.add(new JLabel("Category:"), c);
        c.gridx = 1;
        pane.add(categoryTxt, c);
        c.gridx = 0;
        c.gridy = 1;
        pane.add(new JLabel("Sub-Category:"), c);
        c.gridx = 1;
        pane.add(subCategoryTxt, c);
        c.gridx = 0;
        c.gridy = 2;
        pane.add(new JLabel("Part File (optional):"), c);
        c.gridx = 1;
        pane.add(fileTxt, c);
        c.gridx = 2;
        pane.add(browseButton, c);
        dialog.add(pane, BorderLayout.CENTER);

        JButton submitButton = new JButton("Submit");
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // retVal must be set before dispose, since dispose releases showModal, which
                // returns it straight away.
                retVal = RETURN_VALUES.SUBMIT;
                dialog.dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                retVal = RETURN_VALUES.CANCEL;
                dialog.dispose();
            }
        });
        JPanel buttonPane = new JPanel();
        buttonPane.add(submitButton);
        buttonPane.add(cancelButton);
        dialog.add(buttonPane, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    /**
     * Blocks until the dialog is closed.
     */
    public RETURN_VALUES showModal() {
        dialog.setVisible(true);
        return retVal;
    }

    public String getCategory() {
        // Trimming means text made only of spaces reads as an empty string.
        return categoryTxt.getText().trim();
    }

    public String getSubCategory() {
        return subCategoryTxt.getText().trim();
    }

    /**
     * @return the part file chosen, or null
     */
    public File getFile() {
        return file;
    }
}
