/*
 * Builds the toolbar at the top of a JDesigner window. Its buttons and selectors forward user
 * actions to the owning JDesigner, its renderer or its 3D editor. buildFileBar adds components in
 * a fixed order, reads Config and the renderer at that moment, then places the bar in the north of
 * the main pane. reBuildFileBar must run to pick up later changes in these. clearFileBar removes
 * the children and the sliding axis panel from the layered pane, so a rebuild starts from an empty
 * bar and does not stack a second panel. The no-argument constructor builds nothing and leaves
 * parentViewer null.
 */
package com.melrivel.viewer;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.SlidingPanel;
import com.melrivel.viewer.actions.NewEnclosureAction;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class DesignerFileBar extends JPanel {

    /**
     * Switches the view between the bent and flat state of the case; its action events go to the
     * JDesigner's bentTogAction.
     */
    private MultiSelectTool bendMST;
    private JButton saveButton;
    private JButton saveAsButton;
    private MultiSelectTool rotatePanMST;
    private JButton helpButton;
    private JButton showPartTreeBtn;
    private JButton resetViewButton;
    private JToggleButton axisButton;
    /**
     * Drop-down panel holding the three axis toggles; it lives in the designer's layered pane
     * rather than in this bar.
     */
    private SlidingPanel axisChoicePanel;
    private DesignerToggleButton showPartAxis;
    private DesignerToggleButton showFaceAxis;
    private DesignerToggleButton showOriginAxis;
    private JButton newButton;
    private JButton transButton; //this button is not used
    private JButton loadButton;
    private JButton selectafaceButton;  //this button is not used
    private JButton rotateToFront;      //this button is not used
    private JButton redGreenLazerButton;

    /**
     * Owning designer; every listener here dereferences it, so the building methods need a
     * non-null value.
     */
    private final JDesigner parentViewer;

    /**
     * Building happens inside the constructor, so the JDesigner must already supply its renderer,
     * main pane, layered pane and editor.
     */
    public DesignerFileBar(JDesigner _parentViewer) {
        parentViewer = _parentViewer;
        buildFileBar();
    }

    /**
     * An empty bar, for a designer window that is not a JDesigner and fills the bar with its own
     * buttons.
     */
    public DesignerFileBar() {
        parentViewer = null;
    }

    /**
     * Components are added in call order, which sets their left-to-right order in the bar.
     */
    private void buildFileBar() {
        // Icons are loaded as resources through this class's loader. A missing resource gives a
        // null URL, which the ImageIcon constructor does not accept.
        ClassLoader cldr = this.getClass().getClassLoader();

        createAxisVisibilityTool();

        //bent-flat MultiSelectTool setup
        bendMST = new MultiSelectTool(new String[]{"Bent", "Flat"}, "bendSelector");
        bendMST.getComponent().setToolTipText("Select the state of the bends in the case");
        bendMST.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parentViewer.bentTogAction(e);
            }
        });

        add(bendMST.getComponent());

        //NEW button setup
        newButton = new JButton(new NewEnclosureAction(parentViewer));
        newButton.setPreferredSize(Constants.StandardToolButtonSize);
        // Clears any text the action supplies, so the button stays at the standard tool size.
        newButton.setText("");
        add(newButton);

        //LOAD button setup
        URL imageURL = cldr.getResource("com/melrivel/icons/open.png");
        loadButton = new JButton(new ImageIcon(imageURL));
        loadButton.setPreferredSize(Constants.StandardToolButtonSize);
        loadButton.setToolTipText("Open Enclosure From File");
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parentViewer.onLoad();
            }
        });

        add(loadButton);

        //SAVE button setup
        imageURL = cldr.getResource("com/melrivel/icons/save.png");
        saveButton = new JButton(new ImageIcon(imageURL));
        saveButton.setPreferredSize(Constants.StandardToolButtonSize);
        saveButton.setToolTipText("Save Enclosure To File");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parentViewer.onSave();
            }
        });

        add(saveButton);

        //SAVE AS button setup
        imageURL = cldr.getResource("com/melrivel/icons/saveas.png");
        saveAsButton = new JButton(new ImageIcon(imageURL));
        saveAsButton.setPreferredSize(Constants.StandardToolButtonSize);
        saveAsButton.setToolTipText("Save Enclosure To New File");
        saveAsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parentViewer.onSaveAs();
            }
        });

        add(saveAsButton);

        //RESET VIEW button setup
        imageURL = cldr.getResource("com/melrivel/icons/reset-view.png");
        resetViewButton = new JButton(new ImageIcon(imageURL));
        resetViewButton.setPreferredSize(Constants.StandardToolButtonSize);
        resetViewButton.setToolTipText("Reset the View to Original");
        resetViewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parentViewer.resetView();
            }
        });

        add(resetViewButton);

        // multi-view toggle button

        ViewPointButton viewPointButton = new ViewPointButton("View Angle", parentViewer.getRenderer(), parentViewer.getParentAwtWindow());
        add(viewPointButton);

        //SHOW PART TREE button setup
        showPartTreeBtn = new JButton(new ShowPartTreeAction(parentViewer));
        // An HTML two-line label with a 10-point font lets the text fit the part-browser button
        // size.
        showPartTreeBtn.setText("<html>Part<br>Tree</html>");
        showPartTreeBtn.setFont(showPartTreeBtn.getFont().deriveFont(10.0f));
        showPartTreeBtn.setPreferredSize(Constants.PartBrowserToolButtonSize);
        add(showPartTreeBtn);

        //Capture View Button
        if (Config.Instance().isMechanicalAdmin()) {
            JButton button = new JButton("Capture View");
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    parentViewer.onCaptureView();
                }
            });
            add(button);
        }

        //HELP button setup
        imageURL = cldr.getResource("com/melrivel/icons/help.png");
        helpButton = new JButton(new ImageIcon(imageURL));
        helpButton.setPreferredSize(Constants.StandardToolButtonSize);
        helpButton.setToolTipText("Get help from Examplecorp with your design");
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A BadScrewFinishAndTypeException from the help request is shown to the user in a
                // message dialog instead of being thrown.
                try {
                    parentViewer.askForHelp();
                } catch (BadScrewFinishAndTypeException ex) {
                    DialogHelper.showMessageDialog(parentViewer.getMainFrame(), "Could not generate help due to a bad screw finish and type. Please send file and debug log to help@examplecorp.example");
                }


            }
        });

        add(helpButton);

        //RotatePan MultiSelectTool setup
        rotatePanMST = new MultiSelectTool(new String[]{"Rotate", "Pan"}, "rotatePanSelector");
        rotatePanMST.getComponent().setToolTipText("Select whether the left button causes rotate or pan");
        add(rotatePanMST.getComponent());
        rotatePanMST.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the action command "Pan" turns pan-only mode on; "Rotate" or any other
                // command turns it off.
                parentViewer.getEditor3D().getModeManager().setPanOnly(e.getActionCommand().equals("Pan"));
            }
        });

        // Added last, and only under the conditions checked by showBuildRedGreenLazerButton.
        buildRedGreenLazerButton();

        parentViewer.getMainPane().add(this, "North");
    }

    /**
     * Sets up the axis toggle button, its sliding panel and three axis toggles; which of them
     * appear in the bar depends on Config at build time.
     */
    private void createAxisVisibilityTool() {
        //create toggle button for accessing the axis tool selection panes
        axisButton = new JToggleButton("axis");
        axisButton.setToolTipText("Show/ Hide Axis");
        axisButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parentViewer.onToggleAxis(e);
                // Flips the panel's visibility on each click, whatever the toggle's selected state
                // is.
                axisChoicePanel.setVisible(!axisChoicePanel.isVisible());
            }
        });

        axisButton.setVisible(Config.Instance().isShowAdditionalAxis());

        axisChoicePanel = new SlidingPanel(axisButton, parentViewer.getLpane());
        axisChoicePanel.setLayout(new BoxLayout(axisChoicePanel, BoxLayout.Y_AXIS));
        // Height 3 × 26 = 78 pixels gives one 26-pixel row for each of the three toggles.
        axisChoicePanel.setPreferredSize(new Dimension(175, 3 * 26));
        axisChoicePanel.setSize(new Dimension(175, 3 * 26));
        axisChoicePanel.setVisible(false);

        // The modal layer keeps the panel above the components on lower layers of the designer's
        // layered pane.
        parentViewer.getLpane().add(axisChoicePanel, JLayeredPane.MODAL_LAYER);

        showPartAxis = new DesignerToggleButton("Show Part Axis");
        showFaceAxis = new DesignerToggleButton("Show Face Axis");
        showOriginAxis = new DesignerToggleButton("Show Origin Axis");

        showPartAxis.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                // Each of the three listeners updates its own button label to On or Off, sets the
                // matching GLDrawOptions flag and repaints the 3D canvas.
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Part Axis " + (selected ? "On" : "Off"));

                GLDrawOptions gLDrawOptions = parentViewer.getRenderer().getGLDrawOptions();
                gLDrawOptions.setShowPartAxis(selected);

                parentViewer.getEditor3D().getCanvas().repaint();
            }
        });

        showFaceAxis.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Face Axis " + (selected ? "On" : "Off"));

                GLDrawOptions gLDrawOptions = parentViewer.getRenderer().getGLDrawOptions();
                gLDrawOptions.setShowFaceAxis(selected);

                parentViewer.getEditor3D().getCanvas().repaint();
            }
        });

        showOriginAxis.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Origin Axis " + (selected ? "On" : "Off"));

                GLDrawOptions gLDrawOptions = parentViewer.getRenderer().getGLDrawOptions();
                gLDrawOptions.setShowThingToRenderAxis(selected);

                parentViewer.getEditor3D().getCanvas().repaint();
            }
        });

        axisChoicePanel.add(showFaceAxis);
        axisChoicePanel.add(showPartAxis);
        axisChoicePanel.add(showOriginAxis);

        // Only this call changes state, so only its listener fires: it turns the origin axis on
        // and labels it "Show Origin Axis On". The already-unselected buttons fire nothing and
        // keep their plain labels.
        showOriginAxis.setSelected(true);
        showFaceAxis.setSelected(false);
        showPartAxis.setSelected(false);
        axisButton.setSelected(false);

        // Admins get the axis button and its panel; other users get only the origin-axis toggle,
        // which is visible only when additional-axis display is on.
        if (Config.Instance().isMechanicalAdmin()) {
            add(axisButton); //show on administrators computer
        } else {
            //show Origin Axis button only when additional axis display is enabled
            showOriginAxis.setVisible(Config.Instance().isShowAdditionalAxis());

            add(showOriginAxis);
        }
    }

    public void buildRedGreenLazerButton() {
        //create red green laser button, shown only to mechanical admins for a single part
        if (showBuildRedGreenLazerButton()) {
            // The part is captured when the bar is built, so the button keeps acting on this part
            // until the bar is rebuilt.
            final Part part = this.parentViewer.getRenderer().getThingToRender().getInitialPart();

            // The label names the state the next click will switch to, not the current one.
            redGreenLazerButton = new JButton(part.isMarkRedAtLaser() ? "Change to Mark Green at Laser" : "Change to Mark Red at Laser");
            redGreenLazerButton.setToolTipText("Toggles red-green mark at laser");

            redGreenLazerButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Both flags are inverted together on each click.
                    part.setMarkRedAtLaser(!part.isMarkRedAtLaser());
                    part.setBadSideBottom(!part.isBadSideBottom());

                    redGreenLazerButton.setText(part.isMarkRedAtLaser() ? "Change to Mark Green at Laser" : "Change to Mark Red at Laser");
                }
            });

            add(redGreenLazerButton);
        }
    }

    //the red green laser button needs a root assembly with a single part and a mechanical admin

    public boolean showBuildRedGreenLazerButton() {
        // With no root assembly the button is not shown. numParts counts only what get3DChildren
        // returns, so the button needs exactly one such child and a mechanical admin.
        Assembly assembly = this.parentViewer.getRenderer().getRootAssem();

        if (null != assembly) {
            int numParts = assembly.get3DChildren().size();
            if (numParts == 1 && Config.Instance().isMechanicalAdmin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also removes the axis panel from the layered pane, because removeAll clears only this bar's
     * own children.
     */
    public void clearFileBar() {
        removeAll();
        parentViewer.getLpane().remove(axisChoicePanel);
    }

    /**
     * After rebuilding, invalidate and validate recompute the layout for the new set of components
     * before the repaint.
     */
    public void reBuildFileBar() {
        clearFileBar();
        buildFileBar();
        invalidate();
        validate();
        repaint();
    }

    public void checkComponentsOn() {
    }

    // getters for bendMST
    public MultiSelectTool getBendMST() {
        return bendMST;
    }

    // getter method for saveButton
    public JButton getSaveButton() {
        return saveButton;
    }

    // getter method for saveAsButton
    public JButton getSaveAsButton() {
        return saveAsButton;
    }

    // getter for rotatePanMST
    public MultiSelectTool getRotatePanMST() {
        return rotatePanMST;
    }

    // getter method for helpButton
    public JButton getHelpButton() {
        return helpButton;
    }


    public JButton getShowPartTreeBtn() {
        return showPartTreeBtn;
    }

    public JButton getResetViewButton() {
        return resetViewButton;
    }

    /**
     * @return the newButton
     */
    public JButton getNewButton() {
        return newButton;
    }

    /**
     * @return the loadButton
     */
    public JButton getLoadButton() {
        return loadButton;
    }

    /**
     * @return the selectafaceButton
     */
    public JButton getSelectafaceButton() {
        return selectafaceButton;
    }

    /**
     * @return the rotateToFront
     */
    public JButton getRotateToFront() {
        return rotateToFront;
    }

    /**
     * @return the axisButton
     */
    public JToggleButton getAxisButton() {
        return axisButton;
    }

    /**
     * @return the parentViewer
     */
    public JDesigner getParentViewer() {
        // Null for a bar made with the no-argument constructor.
        return parentViewer;
    }

}
