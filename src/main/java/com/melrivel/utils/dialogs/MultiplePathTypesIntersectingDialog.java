/*
 * Asks the user, when an operation named by toolString meets objects of several path types,
 * whether to apply it to all of them with a chosen result type, or only to objects of one chosen
 * type. The constructor builds, packs and centres the form. showDialog makes it modal and blocks
 * until Continue or Cancel hides it. Afterwards the caller reads isFormAccepted, isDoAll and
 * getPathTypeSelected, which read whichever combo box belongs to the selected radio button.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MultiplePathTypesIntersectingDialog extends JDialog
{

  private final Set<Thing2D.PATH_TYPE> pathTypes;
  /**
   * Only Continue sets this. It stays false after Cancel or after closing the window, so callers
   * should check it before they read the selection.
   */
  private boolean formAccepted;
  private JRadioButton doAllRadioButton;
  private JRadioButton doSelectedRadioButton;
  private JComboBox doAllComboBox;
  private JComboBox doSelectedComboBox;
  private final String toolString;

  public boolean isFormAccepted()
  {
    return formAccepted;
  }

  public Thing2D.PATH_TYPE getPathTypeSelected()
  {
    // Both boxes hold only elements of pathTypes, so the item is a PATH_TYPE. If the set was
    // empty, the result is null.
    return (Thing2D.PATH_TYPE) getComboBox().getSelectedItem();
  }
  
  public JComboBox getComboBox()
  {
    // Only the combo box beside the selected radio button counts; whatever is chosen in the other
    // box is ignored.
    return isDoAll() ? doAllComboBox : doSelectedComboBox;
  }

  public boolean isDoAll()
  {
    return doAllRadioButton.isSelected();
  }

  public MultiplePathTypesIntersectingDialog(Window window, Set<Thing2D.PATH_TYPE> pathTypes, String toolString)
  {
    super(window);
    this.pathTypes = pathTypes;
    this.toolString = toolString;
    setTitle("Multiple Path Types Detected");
    initContents();
  }

  private void initContents()
  {
    JPanel outerPanel = new JPanel(new GridBagLayout());
    outerPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    GridBagConstraints c = new GridBagConstraints();

    // toolString is used as given in the first option and lower-cased in the middle of the second
    // sentence, so it must not be null.
    doAllRadioButton = new JRadioButton(toolString + " all and give result path type: ", true);
    doSelectedRadioButton = new JRadioButton("Only " + toolString.toLowerCase() + " objects of type: ", false);

    // The ButtonGroup makes the two options mutually exclusive, with "all" selected at the start.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(doAllRadioButton);
    buttonGroup.add(doSelectedRadioButton);
    
    // Each box gets its own array from toArray, so the two selections are independent. The item
    // order follows the set's iteration order.
    doAllComboBox = new JComboBox(pathTypes.toArray());
    doSelectedComboBox = new JComboBox(pathTypes.toArray());
    
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 5, 0);
    c.gridwidth = 4;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    outerPanel.add(doAllRadioButton, c);
    // The radio buttons span columns 0–3 and the boxes span columns 5–6. Continue and Cancel sit
    // under the boxes in row 3. Column 4 and row 2 hold nothing, so GridBagLayout gives them no
    // space.
    c.gridx = 5;
    c.gridwidth = 2;
    outerPanel.add(doAllComboBox, c);
    
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 4;
    outerPanel.add(doSelectedRadioButton, c);
    c.gridx = 5;
    c.gridwidth = 2;
    outerPanel.add(doSelectedComboBox, c);
    
    JButton continueButton = new JButton("Continue");
    continueButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The flag is set before hiding, so it is already true when the modal setVisible in
        // showDialog returns.
        formAccepted = true;
        // The dialog is hidden rather than disposed, so the getters can still read the widgets
        // afterwards.
        MultiplePathTypesIntersectingDialog.this.setVisible(false);
      }
    });
    c.insets = new Insets(0, 0, 10, 0);
    c.gridx = 5;
    c.gridy = 3;
    c.gridwidth = 1;
    outerPanel.add(continueButton, c);
    
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        MultiplePathTypesIntersectingDialog.this.setVisible(false);
      }
    });
    c.gridx = 6;
    c.gridy = 3;
    c.gridwidth = 1;
    outerPanel.add(cancelButton, c);

    add(outerPanel);
    // pack comes before centring, because centring needs the final size of the dialog.
    pack();
    DialogHelper.centerJDialog(this);
  }

  public void showDialog()
  {
    // Modality is set just before showing, so setVisible(true) blocks the caller until one of the
    // buttons hides the dialog.
    setModal(true);
    setVisible(true);
  }
}
