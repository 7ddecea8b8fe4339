/*
 * Vertical panel that shows the current default draw type in a small label, with an arrow button
 * that opens a dialog to pick a new one. setDrawType and the dialog both update the label and the
 * canvas together. The dialog finds the current choice from the label text, so the label and the
 * options must stay in step.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SlideoutPathTypeToolbar extends PanelTool {
    private JPanel selectedToolPanel;
    private JLabel label;

    public JPanel getSelectedToolPanel() {
        return selectedToolPanel;
    }
    
    public void setDrawType(PathObject_v6.PATH_TYPE type) {
        label.setText(type.toString());
        parentViewerPanel.getCanvas().setDrawType(type);
    }
    
    public SlideoutPathTypeToolbar(ViewerPanel parent) {
        super(parent);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        makeVertical();
        
        setBorder(BorderFactory.createRaisedBevelBorder());

        selectedToolPanel = new JPanel();
        selectedToolPanel.setLayout(new BoxLayout(selectedToolPanel, BoxLayout.Y_AXIS));

        // The label starts as CUTOUT, in a 10-point version of its default font.
        label = new JLabel(PathObject_v6.PATH_TYPE.CUTOUT.toString());
        Font f = this.label.getFont().deriveFont(10.0f);
        label.setFont(f);
        selectedToolPanel.add(label);

        add(selectedToolPanel);

        JButton button = new JButton("");
        button.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/ArrowRight.png")));

        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                popupToolbar();
            }
        });
        
        add(button);
    }
    
    public void popupToolbar() {
        PathObject_v6.PATH_TYPE[] options = {PathObject_v6.PATH_TYPE.CUTOUT,PathObject_v6.PATH_TYPE.SILKSCREEN,PathObject_v6.PATH_TYPE.EXCLUSION, PathObject_v6.PATH_TYPE.CONSTRUCT};
        int idx = options.length;
        // Walks back from the end until an option's text equals the label. For a label that
        // matches options[1], idx steps 3, 2, 1 and stops at 1, so that option is preselected.
        while(--idx >= 0 && !options[idx].toString().equals(label.getText())) {/*run backwards*/}
        // Returns the index of the chosen option in options, or a negative value when the dialog
        // is closed.
        int n = JOptionPane.showOptionDialog(
            this.parentViewerPanel, "Change drawing default to:", "Select Draw Type",
            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
            null, options, options[idx]);
        
        // dialog closed without a choice
        if(n < 0) {
            return;
        }
        // Setting the label from the chosen option makes the next popup preselect it.
        label.setText(options[n].toString());
        parentViewerPanel.getCanvas().setDrawType(options[n]);
    }
    
    @Override
    public void makeVertical() {
        super.makeVertical();
    }
    
    @Override
    public void refreshToolCallback() {
        super.refreshToolCallback();
    }
}
