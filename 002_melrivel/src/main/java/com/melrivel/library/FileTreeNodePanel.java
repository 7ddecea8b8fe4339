/*
 * Shows one tree node's name, manufacturer, part number, description and verified flag in editable
 * fields, laid out as one row of fields above a description area. Selecting a tree row clears the
 * text fields, fills them from the node and makes that node the one being edited. When focus is
 * lost, the trimmed field values are written back to that node and every registered modify
 * listener is told. Focus listeners reach the fields only through attachThoseThatChange, so it
 * must be called after the components are registered.
 */
package com.melrivel.library;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Used to show the info from a FileTreeNode including name, manufacturer,
 * part number, description, if checked = verified
 *
 */
public class FileTreeNodePanel extends JPanel implements FileTreeRowSelectionListener {

    private JTextArea descTxt;
    private JTextField nameTxt, manTxt, pnTxt;
    private JCheckBox verifiedChk;
    /**
     * The node the fields edit; it is null when nothing or the root is selected, and focusLost
     * then writes nothing.
     */
    private FileTreeNode oldItem = null;
    private ArrayList<FileTreeNodeModifyListener> treeItemModifyListeners = new ArrayList<FileTreeNodeModifyListener>();
    /**
     * The constructor registers all five input components here, so they all can take a focus
     * listener.
     */
    private ArrayList<Component> thoseThatChange = new ArrayList<Component>();

    /**
     * Only components already in the list get the listener; one added later with
     * addThoseThatChange needs another call.
     */
    public void attachThoseThatChange(FocusListener theListener) {
        for (Component c : thoseThatChange) {
            c.addFocusListener(theListener);
        }
    }

    public void addThoseThatChange(Component c) {
        thoseThatChange.add(c);
    }

    public void addTreeItemModifyListener(FileTreeNodeModifyListener listener) {
        treeItemModifyListeners.add(listener);
    }

    public FileTreeNodePanel() {
        JPanel namePane = new JPanel(new GridBagLayout());
        setLayout(new GridBagLayout());

        descTxt = new JTextArea("");
        descTxt.setLineWrap(true);
        descTxt.setWrapStyleWord(true);
        descTxt.setRows(4);
        thoseThatChange.add(descTxt);

        nameTxt = new JTextField("");
        thoseThatChange.add(nameTxt);

        manTxt = new JTextField("");
        thoseThatChange.add(manTxt);

        pnTxt = new JTextField("");
        thoseThatChange.add(pnTxt);

        verifiedChk = new JCheckBox("verified");
        verifiedChk.setSelected(false);
        thoseThatChange.add(verifiedChk);

        // mainC stacks rows downward in column 0, and namePane fills the first row.
        GridBagConstraints mainC = new GridBagConstraints();
        mainC.fill = GridBagConstraints.HORIZONTAL;
        mainC.weighty = 0;
        mainC.weightx = 1;
        mainC.gridx = 0;
        mainC.gridy = GridBagConstraints.RELATIVE;

        // c places labels and fields left to right in one row; labels get weight 0, so spare width
        // goes to name, manufacturer and part number in a 3:2:2 ratio.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = 0;
        c.weightx = 0;
        namePane.add(new JLabel(" Name: "), c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 3;
        namePane.add(nameTxt, c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        namePane.add(new JLabel(" Manufacturer: "), c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 2;
        namePane.add(manTxt, c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        namePane.add(new JLabel(" Part Number: "), c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 2;
        namePane.add(pnTxt, c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        namePane.add(verifiedChk, c);

        add(namePane, mainC);

        mainC.gridx = 0;
        mainC.fill = GridBagConstraints.NONE;
        mainC.weightx = 0;
        add(new JLabel("Description:"), mainC);

        // The description area is the only row with weighty 1, so it takes all spare height.
        mainC.weightx = 1.0;
        mainC.weighty = 1.0;
        mainC.fill = GridBagConstraints.BOTH;
        add(descTxt, mainC);
    }

    /**
     * When focus is lost, this panel writes back to it's FileTreeNode
     * automatically
     *
     * @param e the result of losing focus.
     */
    public void focusLost(FocusEvent e) {
        // Each setter marks the node altered only when the value differs, so losing focus without
        // an edit leaves it unaltered; text is trimmed, so " Bolt " is stored as "Bolt".
        if (oldItem != null) {
            oldItem.setName(nameTxt.getText().trim());
            oldItem.setDescription(descTxt.getText().trim());
            oldItem.setVerified(verifiedChk.isSelected());
            oldItem.setPartnumber(pnTxt.getText().trim());
            oldItem.setManufacturer(manTxt.getText().trim());
            //tell the listeners that the node is modified
            for (FileTreeNodeModifyListener timl : treeItemModifyListeners) {
                timl.OnTreeItemModified(oldItem);
            }
        }
    }

    @Override
    public void OnTreeRowSelected(FileTreeNode node) {
        // The check box is not reset here, so after a null or root selection it keeps its last
        // state.
        nameTxt.setText("");
        descTxt.setText("");
        manTxt.setText("");
        pnTxt.setText("");
        if (node != null && !node.isRoot()) {
            refreshItem(node);
            oldItem = node;
        } else {
            oldItem = null;
        }
    }

    /**
     * Rereads the current node into the fields; does nothing when no node is selected.
     */
    public void refreshItem() {
        refreshItem(oldItem);
    }

    public void refreshItem(FileTreeNode modifiedItem) {
        if (modifiedItem != null) {
            nameTxt.setText(modifiedItem.getName());
            descTxt.setText(modifiedItem.getDescription());
            manTxt.setText(modifiedItem.getManufacturer());
            pnTxt.setText(modifiedItem.getPartnumber());
            verifiedChk.setSelected(modifiedItem.isVerified());
        }
    }
}
