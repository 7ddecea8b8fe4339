/*
 * Builds a small help dialog stacked in one GridBagLayout column: two instruction labels, a blank
 * spacer row, a row with a link button to a Quick Start page, and an OK button that disposes the
 * dialog. The caller must pack and show it, as main does.
 */
package com.melrivel.utils.dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GettingStartedDialog extends JDialog
{
  public GettingStartedDialog()
  {
    setTitle("Getting Started");
    GridBagConstraints c = new GridBagConstraints();
    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(30, 15, 10, 15));
    mainPanel.setLayout(new GridBagLayout());

    JLabel topLabel = new JLabel("To get started designing an enclosure, choose 'New' from the 'File' menu, ");
    JLabel bottomLabel = new JLabel("select an enclosure type, then select a face to edit by clicking ");
    // The icon path is resolved by the class loader, so it is relative to the classpath root, not
    // to this class's package.
    bottomLabel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/melrivel/icons/edit-face.png")));
    // LEADING places the text before the icon, so the sentence ends with the picture of the button
    // it refers to.
    bottomLabel.setHorizontalTextPosition(JLabel.LEADING); 
    bottomLabel.setAlignmentX(JLabel.RIGHT);
    JButton okayButton = new JButton("OK");
    okayButton.addActionListener(new java.awt.event.ActionListener() 
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // OK closes the dialog by disposing it, which releases its native window resources instead
        // of just hiding it.
        GettingStartedDialog.this.dispose();
      }
    });
    JLabel helpLabel = new JLabel("You can also click ");
    
    JButton helpButton = HelperDialogs.getWebLinkButton("here", "http://www.enclosure-designer.example/wiki/index.php/Quick_Start");
    
    JLabel helpButtonLabel = new JLabel(" to open the Quick Start tutorial.");
    
    JPanel helpPanel = new JPanel(); 
    helpPanel.setLayout(new BoxLayout(helpPanel, BoxLayout.LINE_AXIS));
    helpPanel.add(helpLabel); 
    helpPanel.add(helpButton);
    helpPanel.add(helpButtonLabel);
    
    // Every row starts at column 0 and spans 3 columns. gridy goes up by one after each add, so
    // the rows are: 0 top label, 1 icon label, 2 blank spacer, 3 help row, 4 OK panel.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 3;
    c.weightx = 0.5;
    c.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add(topLabel,c);
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add(bottomLabel,c);
    c.gridy++;
    mainPanel.add(new JLabel("  "),c);
    // From here on NONE keeps the help row and the OK panel at their preferred width inside the
    // cell, so they are not stretched across the dialog.
    c.fill = GridBagConstraints.NONE;
    c.gridy++;
    mainPanel.add(helpPanel,c);
    c.gridy++;
    
    JPanel okayPanel = new JPanel();
    // The empty border pads the OK button by 5 px above and below and by 3 px at each side.
    okayPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5,3,5,3));
    okayPanel.add(okayButton,BorderLayout.CENTER);
    mainPanel.add(okayPanel,c);    

    this.add(mainPanel); 
  }
  
  /**
   * Shows the dialog on its own; pack sizes it to its contents before it becomes visible.
   */
  public static void main(String[] args)
  {
    GettingStartedDialog dlg = new GettingStartedDialog();
    dlg.pack();
    dlg.setVisible(true); 
  
  }
}
