/*
 * Builds the Swing panel that shows generated work instructions for one or more parts. It has a
 * job header, a card area with one CardLayout panel per part (tabbed when there are several
 * parts), a table on the right and a footer of action buttons. Two indices pick what is shown:
 * partInstructionIndex selects the part and displayIndex selects the entry within it, and most
 * actions reach them through getCurrentPartInstruction and getDisplayedInstruction. A WIGenerator
 * over the current part's entries calls back onWIGeneratorChanged, which adds each generated
 * component as a card keyed by its entry index. Most buttons clear or restage cached images and
 * then call regenDisplayedInstruction, which notifies the listener lists this class keeps.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.symmetrydetection.RotationalSymmetry;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.WIThing2DRemover;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.ViewPointWindow;
import com.melrivel.utils.dialogs.WISlideoutViewAngleDialog;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.listeners.EditorThing2DToDrawChangedListener;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.workstations.AWIComponent.listeners.AWIChangedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIPrintedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWISavedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WIGenerator;
import com.melrivel.workstations.WIGeneratorChangedListener;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.WorkInstructionError;
import com.melrivel.workstations.entities.WIBendTooling;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.entities.WITable;
import com.melrivel.workstations.entities.WITableModel;
import com.melrivel.workstations.entities.WITaskTableModel;
import com.melrivel.workstations.instructions.actions.AddNoteAction;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;
import com.melrivel.workstations.instructions.actions.PostDisplayedInstructionChangedListener;
import com.melrivel.workstations.instructions.actions.PreDisplayedInstructionChangedListener;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.FullyBentDimensionedViewImageWI;
import com.melrivel.workstations.instructions.dimensionviews.UnBentDimensionedViewImageWI;
import com.melrivel.workstations.stations.AbstractStationController;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the 2D viewer parent that editors report edits to, listens for editors changing what
 * they draw, and receives the index of each instruction the generator finishes.
 */
public class WorkInstructionPanelViewer implements Viewer2DParent, EditorThing2DToDrawChangedListener, WIGeneratorChangedListener {

    /**
     * Point size that changeFont applies to the whole panel tree, and again to each instruction
     * component as it is first shown.
     */
    private static final int fontSize = 18;
    /**
     * Not final because setInstructions swaps in a freshly built list. The replace methods remove
     * and insert at an index, so the list passed to the constructor must be modifiable.
     */
    private List<PartWorkInstruction> partWorkInstructions;
    private final WorkInstructionParameterContainer parameterContainer;
    /**
     * Index of the shown entry within the current part's entries. As text it is also the
     * CardLayout key of that entry's card, and it is the start point handed to the generator.
     */
    private int displayIndex;
    /**
     * Indexes both partWorkInstructions and instructionPanels, which addInstructionPane builds
     * with one panel per part in the same order.
     */
    private int partInstructionIndex;
    private final JPanel mainPanel;
    private final JPanel rightPanel;
    /**
     * Created only when there is more than one part; it stays null for a single part.
     */
    private PartWITabbedPane partWITabbedPane;
    /**
     * One CardLayout panel per part, in the same order as partWorkInstructions, so
     * getCurrentInstructionPanel can use partInstructionIndex for both lists.
     */
    private List<JPanel> instructionPanels;
    private JButton
            addNoteButton,
            printWorkInstructions,
            launchRemoteDisplay,
            swapRedGreen,
            swapSymmetry,
            swapGoodBadSide,
            viewAngleButton,
            hideDimLines,
            resetInstructions,
            refresh3DButton,
            refreshDimensionedViewButton,
            wireframeButton,
            changeStatusButton,
            skipButton;
    /**
     * Flipped by hideDimLinesButtonAction; checkButtonEnables reads it to pick the Show or Hide
     * text on hideDimLines.
     */
    private boolean dimLinesHidden;
    private JLabel workStationLabel;
    /**
     * These note areas are created in populateJobInfo, which addHeader calls before adding them to
     * the note panel.
     */
    private JTextArea itarLabel;
    private JTextArea cocLabel;
    private JTextArea faiLabel;
    private JPanel jobPanel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JLabel footer;
    private WITable wITable;
    /**
     * Built once in the constructor from the first current part's entries. The reInitWIGeneration
     * overloads give it a new entry list, a new start index, or both.
     */
    private final WIGenerator wIGenerator;
    /**
     * Pre listeners are fired before the displayed instruction changes, so they can still read the
     * outgoing one through getDisplayedInstruction.
     */
    private final List<PreDisplayedInstructionChangedListener> preDisplayedInstructionChangedListeners;
    private final List<PostDisplayedInstructionChangedListener> postDisplayedInstructionChangedListeners;
    private final List<AWIChangedListener> instructionsChangedListeners;
    private final List<AWISavedListener> instructionsSavedListeners;
    private final List<AWIPrintedListener> instructionsPrintedListeners;
    private final List<AWIWindowListener> instructionsClosingListeners;
    /**
     * Only this list rejects duplicates and nulls. It is also handed to WorkInstructionsFactory
     * whenever part instructions are rebuilt, so rebuilt instructions share the same tooling
     * listeners.
     */
    private final List<BendToolingChangedListener> toolingChangedListeners;

    /**
     * The list must hold at least one part instruction, because the table model and the generator
     * both read the entry at index 0 during construction.
     */
    public WorkInstructionPanelViewer(List<PartWorkInstruction> partWorkInstructions, WorkInstructionParameterContainer parameterContainer) {

        this.partWorkInstructions = partWorkInstructions;
        this.parameterContainer = parameterContainer;
        this.displayIndex = 0;
        partInstructionIndex = 0;

        instructionsChangedListeners = new ArrayList<AWIChangedListener>();
        preDisplayedInstructionChangedListeners = new ArrayList<PreDisplayedInstructionChangedListener>();
        postDisplayedInstructionChangedListeners = new ArrayList<PostDisplayedInstructionChangedListener>();
        instructionsSavedListeners = new ArrayList<AWISavedListener>();
        instructionsPrintedListeners = new ArrayList<AWIPrintedListener>();
        instructionsClosingListeners = new ArrayList<AWIWindowListener>();
        toolingChangedListeners = new ArrayList<BendToolingChangedListener>();

        mainPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel(new BorderLayout());
        mainPanel.add(rightPanel, BorderLayout.EAST);

        // Build order matters: the header reads the current part for the job list, the footer's
        // checkButtonEnables needs the instruction panels, and the table must exist before its
        // cells are resized.
        addHeader();
        addInstructionPane();
        addWITable();
        addFooter();

        // The Complete/Skip buttons appear only in remote display mode, which also makes
        // addWITable choose the task table model.
        if (Config.Instance().isForWIRemoteDisplay()) {
            addWITableButtons();
        }

        // Runs after every child has been added, so each nested label, list and button gets the
        // size. Editor tool, context and sketch bars are skipped inside changeFont.
        changeFont(mainPanel, fontSize);

        // Row heights depend on the font that was just applied, so the table is resized after
        // changeFont.
        wITable.resizeTableCells();

        // Starts with index 0's entries, matching the starting value of partInstructionIndex. The
        // viewer registers itself so it hears each finished index.
        wIGenerator = new WIGenerator(partWorkInstructions.get(partInstructionIndex).getEntries());
        wIGenerator.addWIGeneratorChangedListener(this);

        mainPanel.invalidate();
        mainPanel.validate();
        mainPanel.repaint();
    }

    /**
     * Places the job list at the west, the station name at the north and the compliance notes in
     * the centre, then puts the whole header at the top of mainPanel.
     */
    private void addHeader() {

        headerPanel = new JPanel();
        headerPanel.setLayout(new BorderLayout());

        jobPanel = new JPanel(new BorderLayout());
        jobPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // Must run before the note panel is filled, because it creates the ITAR, COC and FAI text
        // areas that are added just below.
        populateJobInfo();

        headerPanel.add(jobPanel, BorderLayout.WEST);

        workStationLabel = new JLabel("No Station");
        var workStationPanel = new JPanel(new FlowLayout());
        workStationPanel.add(workStationLabel);

        headerPanel.add(workStationPanel, BorderLayout.NORTH);

        // Notes are stacked vertically, one per flag that is set on the container; when no flag is
        // set the panel stays empty.
        var notePanel = new JPanel();
        notePanel.setLayout(new BoxLayout(notePanel, BoxLayout.Y_AXIS));
        if (parameterContainer.isItar()) {
            notePanel.add(itarLabel);
        }
        if (parameterContainer.isCertificateOfConformance()) {
            notePanel.add(cocLabel);
        }
        if (parameterContainer.isFirstArticleInspection()) {
            notePanel.add(faiLabel);
        }
        headerPanel.add(notePanel, BorderLayout.CENTER);

        mainPanel.add(headerPanel, BorderLayout.NORTH);
    }

    /**
     * Rebuilds the job list from the current part and recreates the three note areas. jobPanel is
     * emptied first so that repeated calls, such as after a symmetry change, replace the list
     * instead of stacking a new one beside it.
     */
    public void populateJobInfo() {

        jobPanel.removeAll();

        String[] headerData = createHeader();
        var listbox = new JList(headerData);
        jobPanel.add(listbox, BorderLayout.WEST);

        // Line wrapping is turned on so the long paragraph breaks at the header's width instead of
        // widening the panel.
        itarLabel = new JTextArea(
                "***ITAR*** \n"
                        + "This document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor the requirements of the ITAR.\n"
                        + "All of the technical data exported pursuant to this activity will be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. Exported must be provided written certification that the technical data is being retained or destroyed."
        );
        itarLabel.setLineWrap(true);
        itarLabel.setBackground(Color.WHITE);
        itarLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        faiLabel = new JTextArea("First Article Inspection");
        faiLabel.setBackground(Color.WHITE);
        faiLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        cocLabel = new JTextArea("Certificate Of Conformance Required");
        cocLabel.setBackground(Color.WHITE);
        cocLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

    /**
     * Recursively swaps each component's font for one with the same name and style at the given
     * size; for example, a 12pt bold label becomes 18pt bold. Editor tool, context and sketch bars
     * are skipped along with their whole subtrees, so they keep their own fonts.
     */
    public static void changeFont(Component component, int fontSize) {
        Font f = component.getFont();
        component.setFont(new Font(f.getName(), f.getStyle(), fontSize));
        if(component instanceof Container) {
            for(var child : ((Container)component).getComponents()) {
                if ((child instanceof EditorToolBar)
                        || (child instanceof EditorContextBar)
                        || (child instanceof EditorSketchBar)) {
                    continue;
                }
                changeFont(child, fontSize);
            }
        }
    }

    /**
     * The array order is the row order in the job list. When the COC or FAI flag is off, its slot
     * is an empty string and still takes up a blank row.
     */
    private String[] createHeader() {

        var name = parameterContainer.getCompanyName();
        var jobNumber = "Job #: " + parameterContainer.getJobNumber();
        var partName = "Part: " + getCurrentPartInstruction().getDisplayName();
        var materialName = "Material: " + getMaterialName();
        var jobQuantity = "Quantity: " + getCurrentParameterSet().getPartQuantity();
        // Only SYMMETRIC gives "Part is symmetric"; NOT_SYMMETRIC and NOT_CHECKED both read "Part
        // is NOT symmetric".
        var symmetric = "Part is "
                + (getCurrentPartSymmetry() == Part.SYMMETRY_TYPE.SYMMETRIC ? "" : "NOT ")
                + "symmetric";
        var finish = "Finish: " + getFinish();

        var coc = parameterContainer.isCertificateOfConformance() ? "Certificate Of Conformance Required" : "";
        var fai = parameterContainer.isFirstArticleInspection() ? "First Article Inspection" : "";

        return new String[]{name, jobNumber, partName, materialName, jobQuantity, symmetric, finish, coc, fai};
    }

    private String getMaterialName() {
        return getCurrentPartInstruction().getMaterialName();
    }

    private String getFinish() {
        return getCurrentPartInstruction().getFinish();
    }

    public List<JPanel> getInstructionPanels() {
        return instructionPanels;
    }

    public void setInstructionPanels(List<JPanel> instructionPanels) {
        this.instructionPanels = instructionPanels;
    }

    public WITable getWITable() {
        return wITable;
    }

    /**
     * With several parts, each part gets a tab holding its own CardLayout panel. With one part,
     * that single panel sits directly in the centre of mainPanel with no tabs.
     */
    private void addInstructionPane() {

        instructionPanels = new ArrayList<JPanel>();

        if (partWorkInstructions.size() > 1) {

            partWITabbedPane = new PartWITabbedPane(this);
            // When the tab changes, the callout solid visibilities of every part are cleared, so
            // highlights from the tab that was left do not carry over. The listener does not
            // change partInstructionIndex itself.
            partWITabbedPane.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    for (PartWorkInstruction instruction : partWorkInstructions) {
                        instruction.getWIPart().getCallout3DMediator().clearAllSolidsVisibilities();
                    }
                }
            });

            for (PartWorkInstruction instruction : partWorkInstructions) {
                String partName = instruction.getParameterSet().getPartName();
                // The tab title is the parameter set's part name; when that name is empty, the
                // instruction's display name is used instead.
                if (partName.equalsIgnoreCase("")) {
                    partName = instruction.getDisplayName();
                }
                var instructionPanel = new JPanel(new CardLayout());
                // The panel is appended to instructionPanels in the same loop that adds its tab,
                // which keeps tab order, panel order and part order aligned.
                instructionPanels.add(instructionPanel);
                partWITabbedPane.addTab(partName, instructionPanel);
            }

            mainPanel.add(partWITabbedPane, BorderLayout.CENTER);

        } else {

            var instructionPanel = new JPanel(new CardLayout());
            instructionPanels.add(instructionPanel);
            mainPanel.add(instructionPanel, BorderLayout.CENTER);
        }
    }

    /**
     * Switches the current part and restarts the generator on that part's entries. displayIndex is
     * left unchanged, so it becomes the start point within the new part.
     */
    public void setPartInstructionIndex(int partInstructionIndex) {
        this.partInstructionIndex = partInstructionIndex;
        reInitWIGeneration();
    }

    /**
     * Remote display mode uses the task model, while the normal mode uses the plain model; both
     * are built from the current part. The table keeps this viewer as its owner.
     */
    private void addWITable() {

        AbstractWITableModel model;
        if (Config.Instance().isForWIRemoteDisplay()) {
            model = new WITaskTableModel(getCurrentPartInstruction());
        } else {
            model = new WITableModel(getCurrentPartInstruction());
        }
        wITable = new WITable(this, model);
        rightPanel.add(wITable.makeScrollPane(), BorderLayout.CENTER);
    }

    private void addWITableButtons() {
        JPanel wITableButtonPanel = new JPanel();
        // A grid with two columns places the buttons side by side in the order they are added, so
        // Complete is on the left and Skip on the right.
        wITableButtonPanel.setLayout(new GridLayout(0, 2));

        changeStatusButton = new JButton("Complete");
        skipButton = new JButton("Skip");

        // A preferred width of 0 leaves the width to the grid, while the height of 80 gives large
        // touch targets.
        changeStatusButton.setPreferredSize(new Dimension(0, 80));
        skipButton.setPreferredSize(new Dimension(0, 80));

        changeStatusButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The button is passed to the table along with the press. Its text is later reset
                // from the row's status in updateWIButtonsForInstruction.
                wITable.onChangeStatusPressed(changeStatusButton);
            }
        });

        skipButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                wITable.onSkipPressed();
            }
        });

        wITableButtonPanel.add(changeStatusButton, BorderLayout.WEST);
        wITableButtonPanel.add(skipButton, BorderLayout.EAST);

        rightPanel.add(wITableButtonPanel, BorderLayout.SOUTH);
    }

    public void focusOnWITable() {
        wITable.requestFocus();
    }

    /**
     * The buttons are built before checkButtonEnables runs, because that method sets their
     * visibility and text from the displayed instruction.
     */
    private void addFooter() {

        footerPanel = new JPanel();
        footerPanel.setLayout(new BorderLayout());

        addButtons();

        footer = new JLabel();
        footer.setHorizontalAlignment(SwingConstants.CENTER);

        footerPanel.add(footer, BorderLayout.NORTH);
        // At this point displayIndex is 0, so the first entry decides which buttons are visible.
        // If the part has no entries, only the dimension-line text and the remote-mode hiding are
        // applied.
        checkButtonEnables();
        mainPanel.add(footerPanel, BorderLayout.SOUTH);
    }

    /**
     * Every button is created even when it is not added to the panel, because checkButtonEnables
     * calls setVisible on all of them. Each button also gets a UserUsageEventHandler alongside its
     * own action.
     */
    private void addButtons() {
        var buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        addNoteButton = new JButton(new AddNoteAction(this));
        addNoteButton.addActionListener(new UserUsageEventHandler());
        buttonPanel.add(addNoteButton);

        printWorkInstructions = new JButton("Print Work Instructions");
        printWorkInstructions.addActionListener(new UserUsageEventHandler());
        printWorkInstructions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPrintButtonPressed();
            }
        });
        // The print and remote display buttons are placed in the panel only for mechanical admins.
        if (Config.Instance().isMechanicalAdmin()) {
            buttonPanel.add(printWorkInstructions);
        }

        launchRemoteDisplay = new JButton("Launch Remote Display");
        launchRemoteDisplay.addActionListener(new UserUsageEventHandler());
        launchRemoteDisplay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onLaunchRemoteDisplayPressed();
            }
        });
        if (Config.Instance().isMechanicalAdmin()) {
            buttonPanel.add(launchRemoteDisplay);
        }

        swapRedGreen = new JButton("Swap Red/Green");
        swapRedGreen.addActionListener(new UserUsageEventHandler());
        swapRedGreen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                swapRedGreenPressed();
            }
        });
        buttonPanel.add(swapRedGreen);

        swapGoodBadSide = new JButton("Swap Good/Bad");
        swapGoodBadSide.addActionListener(new UserUsageEventHandler());
        swapGoodBadSide.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSwapGoodBadPressed();
            }
        });
        buttonPanel.add(swapGoodBadSide);

        swapSymmetry = new JButton("Swap Symmetry");
        swapSymmetry.addActionListener(new UserUsageEventHandler());
        swapSymmetry.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                swapSymmetryAction();
            }
        });
        buttonPanel.add(swapSymmetry);

        viewAngleButton = new JButton("View Angle");
        viewAngleButton.addActionListener(new UserUsageEventHandler());
        viewAngleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onViewAngleButtonPressed();
            }
        });
        // Hidden at first; checkButtonEnables shows it only when the displayed instruction
        // contains a 3D image.
        viewAngleButton.setVisible(false);
        buttonPanel.add(viewAngleButton);

        hideDimLines = new JButton("Hide User Dimension Lines");
        hideDimLines.addActionListener(new UserUsageEventHandler());
        hideDimLines.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                hideDimLinesButtonAction();
            }
        });
        dimLinesHidden = false;
        buttonPanel.add(hideDimLines);

        resetInstructions = new JButton("Clear AWI");
        resetInstructions.addActionListener(new UserUsageEventHandler());
        resetInstructions.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onResetInstructionPressed();
            }
        });
        resetInstructions.setVisible(true);
        buttonPanel.add(resetInstructions);

        refresh3DButton = new JButton("Refresh 3D View");
        refresh3DButton.addActionListener(new UserUsageEventHandler());
        refresh3DButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRefresh3DButtonPressed();
            }
        });
        refresh3DButton.setVisible(true);
        buttonPanel.add(refresh3DButton);

        refreshDimensionedViewButton = new JButton("Refresh Dimensioned View");
        refreshDimensionedViewButton.addActionListener(new UserUsageEventHandler());
        refreshDimensionedViewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRefreshDimensionedViewButtonPressed();
            }
        });
        refreshDimensionedViewButton.setVisible(true);
        buttonPanel.add(refreshDimensionedViewButton);

        wireframeButton = new JButton("Wireframe View");
        wireframeButton.addActionListener(new UserUsageEventHandler());
        wireframeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onWireframeButtonPressed();
            }
        });
        wireframeButton.setVisible(true);
        buttonPanel.add(wireframeButton);

        footerPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * The work-instruction 2D things are first removed from the first part's parent assembly.
     * Program admins then regenerate without being asked, and mechanical admins get a confirmation
     * dialog; any other user only gets the removal. Formula and finish errors are logged, and a
     * bad screw finish and type shows a message.
     */
    private void onResetInstructionPressed() {
        WIThing2DRemover.removeWIThing2DsInThing3D(partWorkInstructions.get(0).getPart().getParentAssembly());
        try {
            if (Config.Instance().isProgramAdmin()) {
                regenerateAll();
            } else if (Config.Instance().isMechanicalAdmin()) {
                displayResetAllDialog();
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", "Invalid Color");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (BadScrewFinishAndTypeException ex) {
            DialogHelper.showMessageDialog(getParentAwtWindow(), "Could not remove work instruction things due to a bad screw finish and type. Please send file and debug log to support@vendor.example");
        }
    }

    /**
     * Places the view-angle dialog beside the button, reads the chosen view point, and applies it
     * to every 3D image of the displayed controller instruction.
     */
    private void onViewAngleButtonPressed() {
        var dialog = new WISlideoutViewAngleDialog(null);
        dialog.setLocationByPlatform(false);
        dialog.setLocationRelativeTo(viewAngleButton);
        // The dialog is first centred on the button, then shifted right by the button's width and
        // up by the footer's height. For example, a 120px wide button and a 90px footer move it
        // 120 right and 90 up.
        var loc = dialog.getLocation();
        loc.x += viewAngleButton.getWidth();
        loc.y -= footerPanel.getHeight();
        dialog.setLocation(loc);
        dialog.showDialog();
        Camera.VIEW_POINT newViewPt = dialog.getViewPoint();
        var currentInstruction = getDisplayedInstruction();
        if (currentInstruction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) currentInstruction;
            // The instruction is staged for update and its callout visibilities are cleared before
            // the new view point is applied to its images.
            controllerInstruction.stageComponentForUpdate();
            controllerInstruction.getController().getPartWorkInstruction().getWIPart().getCallout3DMediator().clearAllSolidsVisibilities();
            for (ImageWorkInstruction imageWorkInstruction : controllerInstruction.getImageWorkInstructions()) {
                if (imageWorkInstruction instanceof Thing3DImageWI) {
                    var thing3DImageWI = (Thing3DImageWI) imageWorkInstruction;
                    // CUSTOM opens a ViewPointWindow for each 3D image so the user can set the
                    // angle by hand; any other view point is applied straight away.
                    if (newViewPt == Camera.VIEW_POINT.CUSTOM) {
                        new ViewPointWindow(this, thing3DImageWI);
                    } else {
                        newViewPt.setViewPointFor(thing3DImageWI);
                    }
                }
            }
        }
        wITable.requestFocus();
    }

    /**
     * Clears each 3D image of the displayed controller instruction and stages its parent
     * instruction, or the image itself when it has no parent, so the following
     * regenDisplayedInstruction rebuilds it.
     */
    private void onRefresh3DButtonPressed() {
        var currentInstruction = getDisplayedInstruction();
        if (currentInstruction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) currentInstruction;
            controllerInstruction.stageComponentForUpdate();
            for (ImageWorkInstruction imageWorkInstruction : controllerInstruction.getImageWorkInstructions()) {
                if (imageWorkInstruction instanceof Thing3DImageWI) {
                    var thing3DImageWI = (Thing3DImageWI) imageWorkInstruction;
                    thing3DImageWI.clearImage();
                    if (thing3DImageWI.getParentInstruction() != null) {
                        thing3DImageWI.getParentInstruction().stageComponentForUpdate();
                    } else {
                        thing3DImageWI.stageComponentForUpdate();
                    }
                }
            }
        }
        regenDisplayedInstruction();
        checkButtonEnables();
    }

    /**
     * Works the same way as the 3D refresh, but targets only dimensioned-view images.
     */
    private void onRefreshDimensionedViewButtonPressed() {
        var currentInstruction = getDisplayedInstruction();
        if (currentInstruction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) currentInstruction;
            controllerInstruction.stageComponentForUpdate();
            for (ImageWorkInstruction imageWorkInstruction : controllerInstruction.getImageWorkInstructions()) {
                if (imageWorkInstruction instanceof DimensionedViewImageWI) {
                    var dimensionedViewImageWI = (DimensionedViewImageWI) imageWorkInstruction;
                    dimensionedViewImageWI.clearImage();
                    if (dimensionedViewImageWI.getParentInstruction() != null) {
                        dimensionedViewImageWI.getParentInstruction().stageComponentForUpdate();
                    } else {
                        dimensionedViewImageWI.stageComponentForUpdate();
                    }
                }
            }
        }
        regenDisplayedInstruction();
        checkButtonEnables();
    }

    /**
     * Flips the wireframe flag of each 3D image separately, so images that started out different
     * stay different. The button text then follows isWireframeOn, which reads the last 3D image.
     */
    private void onWireframeButtonPressed() {
        var currentInstruction = getDisplayedInstruction();
        if (currentInstruction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) currentInstruction;
            controllerInstruction.stageComponentForUpdate();
            for (ImageWorkInstruction imageWorkInstruction : controllerInstruction.getImageWorkInstructions()) {
                if (imageWorkInstruction instanceof Thing3DImageWI) {
                    var thing3DImageWI = (Thing3DImageWI) imageWorkInstruction;
                    thing3DImageWI.setWireframe(!thing3DImageWI.isWireframe());
                    thing3DImageWI.clearImage();
                    if (thing3DImageWI.getParentInstruction() != null) {
                        thing3DImageWI.getParentInstruction().stageComponentForUpdate();
                    } else {
                        thing3DImageWI.stageComponentForUpdate();
                    }
                }
            }
        }
        regenDisplayedInstruction();
        checkButtonEnables();
    }

    /**
     * Toggles user dimension lines for the whole current part and updates the flag. Only
     * flat-pattern and face images are then cleared and restaged, so only they are redrawn.
     */
    private void hideDimLinesButtonAction() {
        var currentInstructions = getCurrentPartInstruction();
        if (!dimLinesHidden) {
            currentInstructions.hideUserDimLines();
        } else {
            currentInstructions.showUserDimLines();
        }
        dimLinesHidden = !dimLinesHidden;
        for (ImageWorkInstruction imageWI : getCurrentPartInstruction().getImageWorkInstructions()) {
            if ((imageWI instanceof FlatpatternImageWI) || (imageWI instanceof FaceImageWI)) {
                imageWI.clearImage();
                if (imageWI.getParentInstruction() != null) {
                    imageWI.getParentInstruction().stageComponentForUpdate();
                } else {
                    imageWI.stageComponentForUpdate();
                }
            }
        }
        regenDisplayedInstruction();
        checkButtonEnables();
    }

    private Part.SYMMETRY_TYPE getCurrentPartSymmetry() {
        return getCurrentPartInstruction().getPart().getSymmetryType();
    }

    private List<Symmetry> getCurrentPartSymmetries() {
        return getCurrentPartInstruction().getWIPart().getSymmetries();
    }

    /**
     * Examples: one rotational symmetry gives "Part has a " plus its text; one symmetry of another
     * kind gives "Part is " plus its text. Two or more give an HTML bulleted list, which Swing
     * labels and option panes render as HTML. An empty list gives "Part is NOT symmetric".
     */
    private String getCurrentPartSymmetryStr() {
        var symmetries = getCurrentPartSymmetries();
        var sb = new StringBuilder();
        if (!symmetries.isEmpty()) {
            if (symmetries.size() == 1) {
                var symmetry = symmetries.get(0);
                if (symmetry instanceof RotationalSymmetry) {
                    sb.append("Part has a ");
                } else {
                    sb.append("Part is ");
                }
                sb.append(symmetries.get(0).getAWIStr());
            } else {
                sb.append("<html> Part has the following symmetries:");
                sb.append("<ul>");
                for (var symmetry : symmetries) {
                    sb.append("<li> ");
                    sb.append(symmetry.getAWIStr());
                    sb.append("</li>");
                }
                sb.append("</ul></html>");
            }
        } else {
            sb.append("Part is NOT symmetric");
        }
        return sb.toString();
    }

    /**
     * Does nothing in remote display mode. Otherwise it acts only when the part's symmetry type is
     * NOT_CHECKED and symmetries were found. When none are found, the type stays NOT_CHECKED, so
     * the check runs again on the next call.
     */
    public void checkCurrentPartSymmetry() {

        if (!Config.Instance().isForWIRemoteDisplay()) {

            PartWorkInstruction currentPartInstruction = getCurrentPartInstruction();

            Part part = currentPartInstruction.getPart();
            // if it hasnt been checked, check it
            if (part.getSymmetryType() == Part.SYMMETRY_TYPE.NOT_CHECKED) {
                var symmetries = getCurrentPartSymmetries();
                if (!symmetries.isEmpty()) {
                    var message = getCurrentPartSymmetryStr();
                    var title = (symmetries.size() == 1) ? "Symmetry Detected" : "Symmetries Detected";
                    JOptionPane.showMessageDialog(getParentAwtWindow(), message, title, JOptionPane.WARNING_MESSAGE);
                    // The list is non-empty at this point, so the part is marked SYMMETRIC. The
                    // job list is then rebuilt so its symmetry line matches, and change listeners
                    // are told.
                    part.setSymmetryType(symmetries.size() > 0 ? Part.SYMMETRY_TYPE.SYMMETRIC : Part.SYMMETRY_TYPE.NOT_SYMMETRIC);
                    populateJobInfo();
                    mainPanel.revalidate();
                    mainPanel.repaint();
                    fireWorkInstructionChangedListeners();
                }
            }
        }
    }

    public void highlightFirstRow() {
        // Selects the cell at row 0, column 0 as a plain selection (no toggle and no extend), then
        // gives the table focus so keyboard navigation starts there.
        wITable.changeSelection(0, 0, false, false);
        wITable.requestFocus();
    }

    /**
     * Finds the first bend whose parser's parameter set has a parameter named after that bend's
     * inner radius, then changes only that parameter's formula. If there are no bends or no match,
     * nothing changes.
     */
    private void resetBendRad(Assembly assembly) {
        Parameter innerRad = null;

        for (PathBend bend : ThingInterrogator.getBends(assembly)) {
            var parser = bend.getParser();
            ParameterSet parameterSet = parser.getParameterSet();
            innerRad = parameterSet.getParamByName(bend.getIRad().toString());
            if (innerRad != null) {
                break;
            }
        }

        if (innerRad != null) {
            String formula = "BiVariate(BendingRadii, Thickness, \"MetalType\")";
            innerRad.setFormula(formula);
        }
    }

    /**
     * Runs only when canPrint passes. The saved, printed and closing listeners are fired in that
     * order, so saving happens before printing and closing comes last.
     */
    private void onPrintButtonPressed() {
        if (canPrint()) {
            Logger.getInstance().addEntry("silly", "Saving work instructions");
            mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            fireWorkInstructionSavedListeners();
            fireWorkInstructionPrintedListeners();
            fireWorkInstructionClosingListeners();
            mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Printing is blocked only when external PDF exports are on and a part with bends has no entry
     * in partToolingMap. For example, if part A has bends but no tooling and part B has no bends,
     * one dialog lists [A] and the result is false.
     */
    private boolean canPrint() {

        var canPrint = true;

        if (parameterContainer != null) {

            if (parameterContainer.isExternalPdfExports()) {

                List<String> partsMissingTooling = new ArrayList<String>();

                for (final PartWorkInstruction partWI : partWorkInstructions) {

                    final var part =
                            partWI.getPart();

                    if (ThingInterrogator.hasBends(part)) {

                        final var bendTooling =
                                parameterContainer.partToolingMap.get(part);

                        if (null == bendTooling) {
                            partsMissingTooling.add(part.getName());
                        }
                    }
                }

                if (!partsMissingTooling.isEmpty()) {
                    JOptionPane.showMessageDialog(
                            getParentAwtWindow(),
                            "The following parts require press brake tooling:\n"
                                    + partsMissingTooling.toString()
                                    + "\nPlease go back and add tooling before printing work instructions.");
                    canPrint = false;
                }

            } else {
                canPrint = true;
            }
        }
        return canPrint;
    }

    private void onLaunchRemoteDisplayPressed() {
        // The global remote-display flag is set before the dialog is built, so components created
        // for it take their remote-mode branches. This method does not reset the flag.
        Config.Instance().setForWIRemoteDisplay(true);
        var assembly = getAssembly();
        if (null != assembly) {
            WorkInstructionsFactory.makeInternalRemoteDisplayDialog(assembly, parameterContainer);
        }
    }

    /**
     * Returns the parent assembly of the current part, or null when the current list slot holds
     * null.
     */
    private Assembly getAssembly() {
        final PartWorkInstruction partWorkInstruction =
                getCurrentPartInstruction();
        if (null != partWorkInstruction) {
            return partWorkInstruction.getPart().getParentAssembly();
        }
        return null;
    }

    public void setWaitCursor() {
        mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
        mainPanel.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Shows the wait cursor while the current part's symmetry is swapped. populateJobInfo then
     * refreshes the symmetry line before the displayed instruction is rebuilt.
     */
    private void swapSymmetryAction() {
        setWaitCursor();
        getCurrentPartInstruction().swapSymmetry();
        populateJobInfo();
        regenDisplayedInstruction();
        setDefaultCursor();
    }

    /**
     * After the marks are swapped, the displayed editor's undo history is cleared and every
     * instruction of the current part is cleared and redisplayed, so nothing drawn with the old
     * marks is kept.
     */
    private void swapRedGreenPressed() {
        try {
            setWaitCursor();
            getCurrentPartInstruction().swapRedGreen();
            clearDisplayedInstructionsUndos();
            clearCurrentPartInstruction();
            setDefaultCursor();
        } catch (BadScrewFinishAndTypeException ex) {
            DialogHelper.showMessageDialog(getParentAwtWindow(), "Could not swap red and green mark due to a bad screw finish and type. Please send file and debug log to support@vendor.example");
        }
    }

    /**
     * Acts only for a laser-controller instruction, the same condition checkButtonEnables uses to
     * show this button.
     */
    private void onSwapGoodBadPressed() {
        var partWorkInstruction = getCurrentPartInstruction();
        if (getDisplayedInstruction().isLaserController()) {
            try {
                setWaitCursor();
                partWorkInstruction.swapGoodBadSide();
                var wIPart = partWorkInstruction.getWIPart();
                for (ControllerInstruction instruction : partWorkInstruction.getControllerInstructionsAlwaysDisplayingGoodSide()) {
                    for (ImageWorkInstruction imageWI : instruction.getImageWorkInstructions()) {
                        if (imageWI instanceof FaceImageWI) {
                            FaceImageWI faceImageWI = (FaceImageWI) imageWI;
                            // For instructions that always show the good side, each face image is
                            // put on the bottom exactly when the bad side is not on the bottom.
                            // For example, if isBadSideBottom is true after the swap, the face
                            // images get setOnBottom(false).
                            faceImageWI.setOnBottom(!wIPart.getPart().isBadSideBottom());
                        }
                    }
                }
                clearDisplayedInstructionsUndos();
                clearCurrentPartInstruction();
                setDefaultCursor();
            } catch (BadScrewFinishAndTypeException ex) {
                DialogHelper.showMessageDialog(getParentAwtWindow(), "Could not swap good and bad side due to a bad screw finish and type. Please send file and debug log to support@vendor.example");
            }
        }
    }

    /**
     * Maps the editor's type to the image classes it affects: flat pattern to flat-pattern images,
     * face to face and face-graphics images, 3D view to assembly and part images, and dimensioned
     * view to both dimensioned-view kinds. The entries those images belong to are cleared and
     * handed to the generator, so only they are rebuilt. Any other editor gives an empty list, and
     * the method always returns true.
     */
    @Override
    public boolean onThing2DToDrawChanged(Editor editor) {

        List<WorkInstruction> clearedImageWorkInstructions = new ArrayList<>();

        if (editor instanceof WIFlatpatternEditor) {
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(FlatpatternImageWI.class));
        } else if (editor instanceof WIFaceEditor) {
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(FaceImageWI.class));
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(FaceGraphicsImageWI.class));
        } else if (editor instanceof ViewThing3DEditor) {
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(AssemblyImageWI.class));
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(PartImageWI.class));

        } else if (editor instanceof DimensionedViewEditor) {
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(FullyBentDimensionedViewImageWI.class));
            clearedImageWorkInstructions.addAll(clearCurrentPartWIImagesByClass(UnBentDimensionedViewImageWI.class));
        }

        reInitWIGeneration(clearedImageWorkInstructions);

        wIGenerator.setInstructions(clearedImageWorkInstructions);
        return true;
    }

    /**
     * Returns the live list, not a copy, so callers can change it directly.
     */
    public List<BendToolingChangedListener> getBendToolingChangedListeners() {
        return toolingChangedListeners;
    }

    /**
     * Ignores null and listeners that are already registered. Each new listener is bound to this
     * viewer before it is stored.
     */
    public void addBendToolingChangedListener(BendToolingChangedListener listener) {
        if (listener != null && !toolingChangedListeners.contains(listener)) {
            listener.setPanelViewer(this);
            toolingChangedListeners.add(listener);
        }
    }

    /**
     * Each listener goes through addBendToolingChangedListener, so nulls and duplicates in the
     * given list are skipped.
     */
    public void addAllBendToolingChangedListeners(List<BendToolingChangedListener> wIViewerChangedListeners) {
        for (BendToolingChangedListener listener : wIViewerChangedListeners) {
            addBendToolingChangedListener(listener);
        }
    }

    /**
     * Unlike the tooling list, this and the other listener lists accept duplicates, and a listener
     * added twice is called twice.
     */
    public void addPostDisplayedInstructionChangedListener(PostDisplayedInstructionChangedListener listener) {
        postDisplayedInstructionChangedListeners.add(listener);
    }

    public void removePostDisplayedInstructionChangedListener(PostDisplayedInstructionChangedListener listener) {
        postDisplayedInstructionChangedListeners.remove(listener);
    }

    public void clearPostDisplayedInstructionChangedListeners() {
        postDisplayedInstructionChangedListeners.clear();
    }

    /**
     * Passes the instruction at the current displayIndex, which may be null when the index is out
     * of range.
     */
    public void firePostDisplayedInstructionChangedListeners() {
        for (PostDisplayedInstructionChangedListener listener : postDisplayedInstructionChangedListeners) {
            listener.onPostDisplayedInstructionChanged(getDisplayedInstruction());
        }
    }

    /**
     * Used by generateWorkInstruction so listeners get the instruction that was just generated, or
     * null when it became an error or placeholder, instead of the displayed one.
     */
    public void firePostDisplayedInstructionChangedListeners(WorkInstruction instruction) {
        for (PostDisplayedInstructionChangedListener listener : postDisplayedInstructionChangedListeners) {
            listener.onPostDisplayedInstructionChanged(instruction);
        }
    }

    public void addPreDisplayedInstructionChangedListener(PreDisplayedInstructionChangedListener listener) {
        preDisplayedInstructionChangedListeners.add(listener);
    }

    public void removePreDisplayedInstructionChangedListener(PreDisplayedInstructionChangedListener listener) {
        preDisplayedInstructionChangedListeners.remove(listener);
    }

    public void clearPreDisplayedInstructionChangedListeners() {
        preDisplayedInstructionChangedListeners.clear();
    }

    /**
     * Reads the displayed instruction at call time, so callers fire this before changing
     * displayIndex to report the outgoing instruction.
     */
    public void firePreDisplayedInstructionChangedListeners() {
        for (PreDisplayedInstructionChangedListener listener : preDisplayedInstructionChangedListeners) {
            listener.onPreDisplayedInstructionChanged(getDisplayedInstruction());
        }
    }

    public void removeInstructionsChangedListener(AWIChangedListener listener) {
        instructionsChangedListeners.remove(listener);
    }

    public void addInstructionsChangedListener(AWIChangedListener listener) {
        instructionsChangedListeners.add(listener);
    }

    public void clearInstrictonsChangedListeners() {
        instructionsChangedListeners.clear();
    }

    public void fireWorkInstructionChangedListeners() {
        for (AWIChangedListener listener : instructionsChangedListeners) {
            listener.onInstructionChanged();
        }
    }

    public void removeInstructionsSavedListener(AWISavedListener listener) {
        instructionsSavedListeners.remove(listener);
    }

    public void addInstructionsSavedListener(AWISavedListener listener) {
        instructionsSavedListeners.add(listener);
    }

    public void clearInstructionsSavedListeners() {
        instructionsSavedListeners.clear();
    }

    public void fireWorkInstructionSavedListeners() {
        for (AWISavedListener listener : instructionsSavedListeners) {
            listener.onInstructionSaved();
        }
    }

    public void removeInstructionsPrintedListener(AWIPrintedListener listener) {
        instructionsPrintedListeners.remove(listener);
    }

    public void addInstructionsPrintedListener(AWIPrintedListener listener) {
        instructionsPrintedListeners.add(listener);
    }

    public void clearInstructionsPrintedListeners() {
        instructionsPrintedListeners.clear();
    }

    /**
     * Each printed listener is told whether external PDF exports are on.
     */
    public void fireWorkInstructionPrintedListeners() {
        for (AWIPrintedListener listener : instructionsPrintedListeners) {
            listener.onInstructionsPrinted(parameterContainer.isExternalPdfExports());
        }
    }

    public void removeInstructionsClosingListener(AWIWindowListener listener) {
        instructionsClosingListeners.remove(listener);
    }

    public void addInstructionsClosingListener(AWIWindowListener listener) {
        instructionsClosingListeners.add(listener);
    }

    public void clearInstructionsClosingListeners() {
        instructionsClosingListeners.clear();
    }

    public void fireWorkInstructionClosingListeners() {
        for (AWIWindowListener listener : instructionsClosingListeners) {
            listener.onCloseTriggered();
        }
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Relies on instructionPanels having one panel per part in list order; an index beyond that
     * list throws.
     */
    public JPanel getCurrentInstructionPanel() {
        return instructionPanels.get(partInstructionIndex);
    }

    /**
     * Shows the displayed instruction's card in the current part panel, updates the station label
     * and page footer, then tells the post listeners.
     */
    private void displayInstruction() {
        setWaitCursor();
        var displayInstuction = getDisplayedInstruction();
        var instructionPanel = getCurrentInstructionPanel();

        if (displayInstuction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) displayInstuction;
            try {
                var item = controllerInstruction.getInstruction();
                var controller = controllerInstruction.getController();
                controller.initLayerDrawOptions();
                // The component is added only if the panel does not already hold it. When it is
                // added, the panel is emptied first, then the component gets the font and is keyed
                // by displayIndex, so show below can find it. The contains check relies on
                // getComponent returning the same component on each call.
                List<Component> comps = Arrays.asList(instructionPanel.getComponents());

                /*
                 * This is all in an if statement so that if you close the TYL
                 * dockable and then reopen it, it doesnt add this component
                 * more than once.
                 */
                if (!comps.contains(item.getComponent(this))) {
                    instructionPanel.removeAll();
                    changeFont(item.getComponent(this), fontSize);
                    instructionPanel.add(item.getComponent(this), "" + displayIndex);
                }

                ((CardLayout) instructionPanel.getLayout()).show(instructionPanel, "" + displayIndex);
                workStationLabel.setText(controllerInstruction.getController().toString());
                String footerLabel = "Tech id: " + parameterContainer.getTechInitials();
                // Example: with displayIndex 2 and 10 entries, the footer reads "Tech id:
                // <initials> Page #: 3 of 10".
                footerLabel += " Page #: " + (1 + displayIndex) + " of " + getCurrentPartInstruction().getEntries().size();
                footer.setText(footerLabel);
            } catch (IndexOutOfBoundsException ex) {
                // CardLayout takes string constraints, so BorderLayout.CENTER just becomes this
                // card's key, and a placeholder label takes the slot. Nulling the local variable
                // has no effect past this method.
                instructionPanel.add(new JLabel("No Instructions"), BorderLayout.CENTER);
                displayInstuction = null;
            }
        } else if (displayInstuction instanceof WorkInstructionError) {
            var error = (WorkInstructionError) displayInstuction;
            instructionPanel.add(new JLabel("Error: " + error.getID()), BorderLayout.NORTH);
            instructionPanel.add(new JLabel(error.getMessage()), BorderLayout.CENTER);
            displayInstuction = null;
        }
        // The font is applied both before and after the post listeners, so components they add
        // also get the size.
        changeFont(mainPanel, fontSize);
        firePostDisplayedInstructionChangedListeners();
        changeFont(mainPanel, fontSize);
        setDefaultCursor();
        instructionPanel.invalidate();
        instructionPanel.validate();
        instructionPanel.repaint();
    }

    /**
     * Adds a generated instruction as a card keyed by its index in the current part's entries, the
     * same key displayInstruction later shows by. Unlike displayInstruction, it neither empties
     * the panel nor applies the font.
     */
    public void generateWorkInstruction(WorkInstruction instruction) {
        var instructionPanel = getCurrentInstructionPanel();

        if (instruction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) instruction;
            try {
                var item = controllerInstruction.getInstruction();
                var controller = controllerInstruction.getController();
                controller.initLayerDrawOptions();
                instructionPanel.add(item.getComponent(this), "" + getCurrentPartInstruction().getEntries().indexOf(instruction));
            } catch (IndexOutOfBoundsException ex) {
                instructionPanel.add(new JLabel("No Instructions"), BorderLayout.CENTER);
                // Setting the instruction to null means the post listeners below get null for
                // placeholder and error cases.
                instruction = null;
            }
        } else if (instruction instanceof WorkInstructionError) {
            var error = (WorkInstructionError) instruction;
            instructionPanel.add(new JLabel("Error: " + error.getID()), BorderLayout.NORTH);
            instructionPanel.add(new JLabel(error.getMessage()), BorderLayout.CENTER);
            instruction = null;
        }
        instructionPanel.repaint();
        firePostDisplayedInstructionChangedListeners(instruction);
    }

    /**
     * Removes every component of the current card panel whose component name equals the display
     * index as text, for example "4" for index 4.
     */
    private void removeDisplayedCard() {
        var components = getCurrentInstructionPanel().getComponents();
        for (var component : components) {
            if (component.getName().equals("" + displayIndex)) {
                getCurrentInstructionPanel().remove(component);
            }
        }
    }

    public void revalidate() {
        var instructionPanel = getCurrentInstructionPanel();
        instructionPanel.revalidate();
        instructionPanel.repaint();
    }

    /**
     * The generator reports an index into the current part's entries; the entry at that index is
     * turned into a card.
     */
    @Override
    public void onWIGeneratorChanged(int generationIndex) {
        var partWorkInstruction = getCurrentPartInstruction();
        if (partWorkInstruction != null) {
            var instructionToGenerate = partWorkInstruction.get(generationIndex);
            generateWorkInstruction(instructionToGenerate);
        }
    }

    public List<PartWorkInstruction> getInstructions() {
        return partWorkInstructions;
    }

    public PartWorkInstruction getCurrentPartInstruction() {
        return partWorkInstructions.get(partInstructionIndex);
    }

    /**
     * Returns the first instruction whose part equals the given part, or null when none does.
     */
    public PartWorkInstruction getPartInstructionFor(Part part) {
        for (PartWorkInstruction partWorkInstruction : partWorkInstructions) {
            if (partWorkInstruction.getPart().equals(part)) {
                return partWorkInstruction;
            }
        }
        return null;
    }

    /**
     * Removes and re-inserts at the same index, so the tab, panel and part orders stay aligned,
     * and then redisplays.
     */
    public void replaceCurrentPartInstruction(PartWorkInstruction newPartInstruction) {
        int idx = partInstructionIndex;
        partWorkInstructions.remove(idx);
        partWorkInstructions.add(idx, newPartInstruction);
        regenDisplayedInstruction();
    }

    /**
     * The old instruction must be in the list; otherwise indexOf gives -1 and remove(-1) throws.
     */
    public void replacePartInstruction(PartWorkInstruction oldPartInstruction, PartWorkInstruction newPartInstruction) {
        int idx = indexOf(oldPartInstruction);
        partWorkInstructions.remove(idx);
        partWorkInstructions.add(idx, newPartInstruction);
        regenDisplayedInstruction();
    }

    public int indexOf(PartWorkInstruction partInstruction) {
        return partWorkInstructions.indexOf(partInstruction);
    }

    /**
     * The entry at the new index must be a ControllerInstruction, or the cast throws. Pre
     * listeners fire while the old index is still set, then the generator restarts from the new
     * index before that index is stored and shown.
     */
    public void setDisplayIndex(int displayIndex) {
        var partInstruction = getCurrentPartInstruction();
        var controllerInstruction = (ControllerInstruction) partInstruction.getEntries().get(displayIndex);

        Logger.getInstance().addEntry("debug", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        Logger.getInstance().addEntry("debug", "Displaying " + controllerInstruction.getController().toString());
        firePreDisplayedInstructionChangedListeners();
        reInitWIGeneration(displayIndex);

        this.displayIndex = displayIndex;
        displayInstruction();
        checkButtonEnables();
        var displayedInstruction = getDisplayedInstruction();
        // The editor work instruction is pointed at the newly displayed entry so its edits apply
        // to that entry.
        if (displayedInstruction.hasEditorWorkInstruction()) {
            displayedInstruction.getEditorWorkInstruction().setCurrentInstruction(displayedInstruction);
        }
        if (Config.Instance().isForWIRemoteDisplay()) {
            updateWIButtonsForInstruction();
        }
        Logger.getInstance().addEntry("debug", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    }

    /**
     * Column 1 of the table holds the row's Boolean status: true gives the button "Incomplete",
     * false gives "Complete". With no rows the text is left unchanged.
     */
    private void updateWIButtonsForInstruction() {
        if (displayIndex >= 0 && wITable.getRowCount() != 0) {
            var statusBoolean = (Boolean) wITable.getValueAt(displayIndex, 1);
            var statusButtonText = statusBoolean ? "Incomplete" : "Complete";
            changeStatusButton.setText(statusButtonText);
        }
    }

    /**
     * A lighter form of setDisplayIndex for first display: it stores the index and updates the
     * buttons, but does not show a card or restart the generator.
     */
    public void setDisplayIndexFirstTime(int displayIndex) {
        var displayedInstruction = getDisplayedInstruction();
        firePreDisplayedInstructionChangedListeners();
        this.displayIndex = displayIndex;
        checkButtonEnables();
        if (displayedInstruction.hasEditorWorkInstruction()) {
            displayedInstruction.getEditorWorkInstruction().setCurrentInstruction(displayedInstruction);
        }
    }

    /**
     * Returns null and logs when displayIndex is outside the current part's entries, for example
     * when a part has no entries.
     */
    public WorkInstruction getDisplayedInstruction() {
        try {
            return getCurrentPartInstruction().get(displayIndex);
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("debug", "no instruction to display!");
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return null;
        }
    }

    private PartWorkInstructionParameterSet getCurrentParameterSet() {
        return getCurrentPartInstruction().getParameterSet();
    }

    /**
     * Per-instruction visibility is set first. The remote-mode block comes afterwards so it
     * overrides it, hiding the editing buttons and keeping Clear AWI only for program admins.
     */
    private void checkButtonEnables() {
        var instruction = getDisplayedInstruction();
        if (instruction != null) {
            swapGoodBadSide.setVisible(instruction.isLaserController());
            boolean contains3DImage = instruction.contains3DImage();
            viewAngleButton.setVisible(contains3DImage);
            refresh3DButton.setVisible(contains3DImage);
            wireframeButton.setVisible(contains3DImage);
            // The button offers the opposite of the current mode: when wireframe is on it reads
            // "Filled View".
            wireframeButton.setText(isWireframeOn() ? "Filled View" : "Wireframe View");
            refreshDimensionedViewButton.setVisible(instruction.containsDimensionedView());
        }
        hideDimLines.setText(dimLinesHidden ? "Show User Dimension Lines" : "Hide User Dimension Lines");
        if (Config.Instance().isForWIRemoteDisplay()) {
            swapGoodBadSide.setVisible(false);
            viewAngleButton.setVisible(false);
            addNoteButton.setVisible(false);
            printWorkInstructions.setVisible(false);
            launchRemoteDisplay.setVisible(false);
            swapRedGreen.setVisible(false);
            swapSymmetry.setVisible(false);
            hideDimLines.setVisible(false);
            resetInstructions.setVisible(Config.Instance().isProgramAdmin());
        }
    }

    /**
     * The last 3D image in the displayed controller instruction decides the result. It is false
     * when there is no 3D image or the instruction is not a controller instruction. The
     * instruction is also staged for update along the way.
     */
    public boolean isWireframeOn() {
        var currentInstruction = getDisplayedInstruction();
        var wireframeOn = false;
        if (currentInstruction instanceof ControllerInstruction) {
            var controllerInstruction = (ControllerInstruction) currentInstruction;
            controllerInstruction.stageComponentForUpdate();
            for (ImageWorkInstruction imageWorkInstruction : controllerInstruction.getImageWorkInstructions()) {
                if (imageWorkInstruction instanceof Thing3DImageWI) {
                    var thing3DImageWI = (Thing3DImageWI) imageWorkInstruction;
                    wireframeOn = thing3DImageWI.isWireframe();
                }
            }
        }
        return wireframeOn;
    }

    /**
     * For each entry of the current part, images of the given class are cleared. The entry is
     * collected when its image work instructions include that class, so the result lists exactly
     * the entries that need regenerating.
     */
    public List<WorkInstruction> clearCurrentPartWIImagesByClass(Class classToClear) {
        List<WorkInstruction> clearedImageWorkInstructions = new ArrayList<>();
        for (WorkInstruction workInstruction : getCurrentPartInstruction().getEntries()) {
            workInstruction.clearImagesByClass(classToClear);
            if (ListHelpers.containsClass(workInstruction.getImageWorkInstructions(), classToClear)) {
                clearedImageWorkInstructions.add(workInstruction);
            }
        }
        return clearedImageWorkInstructions;
    }

    /**
     * Releases cached images when the viewer closes.
     */
    public void onClosing() {
        flushAllImages();
    }

    /**
     * Flushes the assembly's cached 3D view images, then each part's, and clears every image work
     * instruction of every part, not only the current one.
     */
    private void flushAllImages() {
        var assembly = getAssembly();
        if (null != assembly) {
            assembly.flushViewThing3DImages();
        }
        for (PartWorkInstruction partWI : getInstructions()) {
            partWI.getPart().flushViewThing3DImages();
            for (ImageWorkInstruction imageWI : partWI.getImageWorkInstructions()) {
                imageWI.clearImage();
            }
        }
    }

    /**
     * Everything cached for the displayed instruction is cleared before it is rebuilt.
     */
    public void onCurrentEdited() {
        getDisplayedInstruction().clearAll();
        regenDisplayedInstruction();
    }

    @Override
    public void onEdited(Thing t) {
        clearCurrentPartInstruction();
    }

    /**
     * The order is: pre listeners, point the editor at the displayed instruction, show its card,
     * update the buttons, restart the generator over the full entry list from displayIndex, notify
     * change listeners, then give the table focus.
     */
    public void regenDisplayedInstruction() {
        firePreDisplayedInstructionChangedListeners();
        final var displayedInstruction = getDisplayedInstruction();
        if (displayedInstruction.hasEditorWorkInstruction()) {
            var editorWI = displayedInstruction.getEditorWorkInstruction();
            editorWI.setCurrentInstruction(displayedInstruction);
        }
        displayInstruction();
        checkButtonEnables();
        reInitWIGeneration();
        fireWorkInstructionChangedListeners();
        wITable.requestFocus();
    }

    /**
     * The generator is stopped first, then given the current part's entries and displayIndex as
     * its start point, then started again.
     */
    private void reInitWIGeneration() {
        wIGenerator.safelyStop();
        wIGenerator.setInstructions(getCurrentPartInstruction().getEntries());
        wIGenerator.setOrderOfInstuctionCreation(displayIndex);
        wIGenerator.safelyStart();
    }

    /**
     * Only replaces the generator's instruction list; it neither stops nor restarts the generator.
     */
    private void reInitWIGeneration(List<WorkInstruction> instructions) {
        wIGenerator.setInstructions(instructions);
    }

    /**
     * Keeps the generator's list but restarts it from the given index, so generation begins at the
     * entry about to be shown.
     */
    private void reInitWIGeneration(int displayIndex) {
        wIGenerator.safelyStop();
        wIGenerator.setOrderOfInstuctionCreation(displayIndex);
        wIGenerator.safelyStart();
    }

    /**
     * Redisplays and restarts generation without firing any listener or updating button
     * visibility.
     */
    public void regenDisplayedInstructionQuietly() {
        displayInstruction();
        reInitWIGeneration();
        wITable.requestFocus();
    }

    /**
     * Clears every entry of the current part only; the caller must redisplay afterwards.
     */
    public void clearCurrentPartInstructionWithNoRedisplay() {

        for (WorkInstruction workInstruction : getCurrentPartInstruction().getEntries()) {
            workInstruction.clearAll();
        }
    }

    public void clearCurrentPartInstruction() {
        clearCurrentPartInstructionWithNoRedisplay();
        regenDisplayedInstruction();
    }

    /**
     * Clears the entries of every part, but only the current part's displayed instruction is
     * rebuilt.
     */
    public void clearAllPartInstructions() {

        for (PartWorkInstruction partWorkInstruction : partWorkInstructions) {
            for (WorkInstruction workInstruction : partWorkInstruction.getEntries()) {
                workInstruction.clearAll();
            }
        }
        regenDisplayedInstruction();
    }

    /**
     * Like clearAllPartInstructions, but clears only cached images, not the rest of each entry.
     */
    public void clearAllImages() {

        for (PartWorkInstruction partWorkInstruction : partWorkInstructions) {
            for (WorkInstruction workInstruction : partWorkInstruction.getEntries()) {
                workInstruction.clearImages();
            }
        }
        regenDisplayedInstruction();
    }

    /**
     * Collects the 3D editors of every part into a new list in part order.
     */
    public List<Editor3D> getAllEditor3Ds() {
        List<Editor3D> editors = new ArrayList<Editor3D>();
        for (PartWorkInstruction partWorkInstruction : partWorkInstructions) {
            editors.addAll(partWorkInstruction.getEditor3Ds());
        }
        return editors;
    }

    public void destroyGLDrawable() {
        for (Editor3D editor : getAllEditor3Ds()) {
            editor.destroyGLDrawable();
        }
    }

    /**
     * Only the displayed instruction's editor loses its undo history; other entries keep theirs.
     */
    public void clearDisplayedInstructionsUndos() {

        if (getDisplayedInstruction().hasEditorWorkInstruction()) {
            var editorWI = getDisplayedInstruction().getEditorWorkInstruction();
            editorWI.clearUndos();
        }
    }

    @Override
    public void onCloseNoEdit(Thing t) {
    }

    @Override
    public void onDispose(Thing t) {
    }

    @Override
    public void setPartViewerVisible(boolean showViewer) {
    }

    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(Face face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns a window only when mainPanel's direct parent is one. When the panel is nested deeper
     * this is null, and dialogs given a null owner are shown without a parent window.
     */
    @Override
    public Window getParentAwtWindow() {
        if (mainPanel.getParent() instanceof Window) {
            return (Window) mainPanel.getParent();
        }
        return null;
    }

    public void displayResetAllDialog() throws InvalidFinishException, BadFormulaException {

        String message = "This will reset the instructions back to the original state. Are you sure you want to reset work instructions?";
        // The fixed 400px paragraph width makes the option pane wrap the long question.
        message = "<html><body><p style='width: 400px;'>" + message + "</p></body></html>";

        // Only YES regenerates; NO, CANCEL and closing the dialog leave the instructions as they
        // are.
        if (JOptionPane.showConfirmDialog(mainPanel, message) == JOptionPane.YES_OPTION) {
            try {
                regenerateAll();
            } catch (BadScrewFinishAndTypeException ex) {
                DialogHelper.showMessageDialog(getParentAwtWindow(), "Could not reset the instruction due to a bad screw finish and type. Please send file and debug log to support@vendor.example");
            }
        }
    }

    /**
     * Clears the current part's registered callout solids, then rebuilds the instructions for
     * every part of the assembly with the same container and tooling listeners. The indices are
     * kept and applied to the new list.
     */
    public void regenerateAll() throws BadFormulaException, InvalidFinishException, BadScrewFinishAndTypeException {

        Assembly assembly = getCurrentPartInstruction().getPart().getParentAssembly();

        getCurrentPartInstruction().getWIPart().getCallout3DMediator().clearAllRegisteredSolids();

        setInstructions(
                WorkInstructionsFactory.getWorkInstructions(
                        assembly,
                parameterContainer,
                toolingChangedListeners));
    }

    /**
     * Rebuilds the changed part's instructions. On a deep change to a part whose name contains
     * "Rackmount", each other part with mapped tooling has its bend tooling panels refreshed from
     * the map.
     */
    public void onBendToolingChanged(
            Part partToUpdate,
            boolean deepToolingChange)
            throws BadScrewFinishAndTypeException, BadFormulaException, InvalidFinishException {

        firePreDisplayedInstructionChangedListeners();
        updatePartWIOnToolingChange(getPartInstructionFor(partToUpdate));

        if (deepToolingChange && partToUpdate.getName().contains("Rackmount")) {
            // update the bend tooling panels of the other parts with their mapped tooling
            for (int idx = partWorkInstructions.size(); --idx >= 0;) {
                final PartWorkInstruction partWI =
                        partWorkInstructions.get(idx);
                final Part part =
                        partWI.getPart();
                if (!part.equals(partToUpdate)) {
                    if (parameterContainer.partToolingMap.containsKey(part)) {
                        final List<WIBendToolingPanel> bendToolingPanels =
                                partWI.getWIItemsAssignableFromClass(WIBendToolingPanel.class);
                        for (WIBendToolingPanel bendToolingPanel : bendToolingPanels) {
                            bendToolingPanel.updateModelForTooling(parameterContainer.partToolingMap.get(part));
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the part its model changed, then builds a new WIPart with the old parameter set and a
     * new part instruction from the factory. The new instruction replaces the old one at the same
     * index and is redisplayed.
     */
    private void updatePartWIOnToolingChange(
            PartWorkInstruction oldPartInstruction)
            throws BadScrewFinishAndTypeException,
            BadFormulaException,
            InvalidFinishException {

        final WIPart oldWIPart =
                oldPartInstruction.getWIPart();
        final Part part =
                oldWIPart.getPart();

        // The part is notified before the new WIPart is built from it, so the rebuild reads the
        // changed model.
        part.onModelChanged();

        final WIPart newWIPart =
                new WIPart(part, oldWIPart.getParameterSet());
        final PartWorkInstruction newPartInstruction =
                WorkInstructionsFactory.createPartWorkInstruction(newWIPart, toolingChangedListeners, parameterContainer);
        replacePartInstruction(oldPartInstruction, newPartInstruction);
    }

    /**
     * Replaces the whole list, shows the entry at the current indices and returns focus to the
     * table.
     */
    private void setInstructions(List<PartWorkInstruction> instructions) {
        partWorkInstructions = instructions;
        displayInstruction();
        focusOnWITable();
    }

    public WorkInstructionParameterContainer getParameterContainer() {
        return parameterContainer;
    }
}
