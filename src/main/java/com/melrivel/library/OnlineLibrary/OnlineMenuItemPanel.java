/*
 * Shows the selected entry's name, manufacturer, part number, verified flag and description in a
 * GridBag form, and writes edits back when focus leaves or another entry is chosen. oldItem is the
 * entry on screen; OnItemSelected first flushes it through focusLost and then loads the new one.
 * Writes go through the item setters, so unchanged values do not mark it altered. An UPDATE on
 * pcd_files for that id follows.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.io.SynchroSQL;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Displays and edits the info of an OnlineMenuItem.
 */
public class OnlineMenuItemPanel extends JPanel
{
    private JTextArea descTxt;
    private JTextField nameTxt;
    private JTextField manTxt;
    private JTextField pnTxt;
    private JCheckBox verifiedChk;
    private OnlineLibraryPanel parentPanel;
    /**
     * Entry currently shown in the fields. It is null until the first selection, and while it is
     * null focusLost does nothing.
     */
    private OnlineMenuItem oldItem=null;

    public OnlineMenuItemPanel(OnlineLibraryPanel parentPanel)
    {
        this.parentPanel = parentPanel;
        JPanel namePane = new JPanel(new GridBagLayout());
        this.setLayout(new GridBagLayout());
        descTxt = new JTextArea("");
        descTxt.setLineWrap(true);
        descTxt.setWrapStyleWord(true);
        descTxt.setRows(4);
        nameTxt = new JTextField("");
        manTxt = new JTextField("");
        pnTxt = new JTextField("");
        verifiedChk = new JCheckBox("verified");
        verifiedChk.setSelected(false);
        GridBagConstraints mainC = new GridBagConstraints();
        mainC.fill = GridBagConstraints.HORIZONTAL;
        mainC.weighty = 0.0;
        mainC.weightx = 1.0;
        mainC.gridx = 0;
        // RELATIVE gridy puts each add in a new row of column 0: the name row, then the
        // description label, then the description area.
        mainC.gridy = GridBagConstraints.RELATIVE;

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = 0;
        c.weightx = 0.0;
        namePane.add(new JLabel(" Name: "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        // Weights 3, 2 and 2 split spare width among the name, manufacturer and part-number
        // fields. The labels and the checkbox keep their preferred size.
        c.weightx = 3.0;
        namePane.add(nameTxt, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        namePane.add(new JLabel(" Manufacturer: "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 2.0;
        namePane.add(manTxt, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        namePane.add(new JLabel(" Part Number: "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 2.0;
        namePane.add(pnTxt, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        namePane.add(verifiedChk, c);
        this.add(namePane, mainC);
        
        mainC.gridx = 0;
        mainC.fill = GridBagConstraints.NONE;
        mainC.weightx = 0.0;
        this.add(new JLabel("Description:"), mainC);
        mainC.weightx = 1.0;
        // Only the description area has vertical weight, so it takes all extra height.
        mainC.weighty = 1.0;
        mainC.fill = GridBagConstraints.BOTH; //vertical and horizontal
        this.add(descTxt, mainC);
    }
/**
 * Writes the edited fields back into the current item and the database.
 * @param e the focus event, or null to always write
 */
    public void focusLost(FocusEvent e)
    {
        // Temporary focus loss is ignored, and a null event forces the write.
        if (e == null || !e.isTemporary())
        {

            if (oldItem != null)
            {
                // Text is trimmed before it is set, so typing " Bolt " over a stored "Bolt"
                // compares equal and leaves the item unaltered.
                oldItem.setName(nameTxt.getText().trim());
                oldItem.setDescription(descTxt.getText().trim());
                oldItem.setVerified(verifiedChk.isSelected());
                oldItem.setPartnumber(pnTxt.getText().trim());
                oldItem.setManufacturer(manTxt.getText().trim());
                // Value order must match the six placeholders below: name, description, part
                // number, manufacturer, approved as 1 or 0, then id for the WHERE clause.
                List<Object> values = new ArrayList<Object>();
                values.add(oldItem.getName());
                values.add(oldItem.getDescription());
                values.add(oldItem.getPartnumber());
                values.add(oldItem.getManufacturer());
                values.add(oldItem.isVerified() ? 1 : 0);
                values.add(oldItem.getId());

                SynchroSQL.getInstance().updateDB("UPDATE pcd_files SET file_name=?,file_desc=?,part_no=?,manufacturer=?,approved=? WHERE id=?", values);
            }
        }
    }

    public void OnItemSelected(OnlineMenuItem olmi)
    {
        // Flushes edits to the previous entry before oldItem is reassigned. Doing it afterwards
        // would write the old text into the new entry.
        focusLost(null);
        nameTxt.setText("");
        descTxt.setText("");
        manTxt.setText("");
        pnTxt.setText("");
        // With a null selection the fields stay cleared and oldItem becomes null.
        refreshItem(olmi);
        oldItem = olmi;
    }
    public void refreshItem()
    {
        // Reloads the fields from the current entry.
        refreshItem(oldItem);
    }
    public void refreshItem(OnlineMenuItem modifiedItem)
    {
        if (modifiedItem != null)
        {
            nameTxt.setText(modifiedItem.getName());
            descTxt.setText(modifiedItem.getDescription());
            manTxt.setText(modifiedItem.getManufacturer());
            pnTxt.setText(modifiedItem.getPartnumber());
            verifiedChk.setSelected(modifiedItem.isVerified());
        }
    }
}
