/*
 * Runs a modal fastener picker in which each choice narrows the next one: fastener type, then
 * thread, then length, then part number. Each list's selection listener rebuilds the next list
 * from the stock items in the parts-library category for the current type, then selects that
 * list's first entry, so one change flows down the whole chain. Nuts skip the length step:
 * choosing a thread fills the part numbers directly. The chosen part is copied out of the library
 * into PEMToPlace or ScrewToPlace. Place checks that copy against the enclosure's metalInfo, and
 * callers read the result from showModal or placeFasteners once the dialog closes.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PEMsDlg
        extends JDialog {

    /**
     * Lists the PEM_TYPE constants. Its selection drives currentType, typeCat and the thread list.
     */
    private final JList PemType;
    private boolean screwsAvailable;
    /**
     * Picture for the current type, shown on PEMTypeDiagramHolder and replaced on each type
     * change.
     */
    private ImageIcon PemTypeDiagram;
    private final JButton PEMTypeDiagramHolder;
    private final JList ThreadSelect;
    private final JList LengthSelect;
    private final JList PNSelect;
    private final JTextArea DescriptionTxt;
    private final MetalInfo metalInfo;
    /**
     * Library category for the current type. All of onTypeSelected, onThreadSelected,
     * onLengthSelected and onPartNumberSelected read their candidates from its children, so it
     * must be set before they run.
     */
    private FileTreeCategory typeCat;
    /**
     * Result fields: onPartNumberSelected fills them with copies from the library, onCancel clears
     * both, and showModal or placeFasteners return them.
     */
    private PEM PEMToPlace;
    private Screw ScrewToPlace;

    /**
     * Type last picked in PemType. Later stages compare it against Nuts and Screws to decide
     * whether the length step applies.
     */
    private PEM_TYPE currentType;

    /**
     * Wraps the length list and its label. It is hidden for nuts, which have no length step.
     */
    private final JPanel lengthPanel;

    private enum PEM_TYPE {
        Nuts,
        Studs,
        Standoffs,
        Screws;

        /**
         * Loads the drawing for this type from a classpath resource. All four constants have a
         * case, so the default branch that logs and returns null is reached by none of them.
         */
        ImageIcon getIcon() {
            switch (this) {
                case Nuts:
                    return new ImageIcon(this.getClass().getResource("/com/melrivel/icons/nutDrawing.png"));
                case Studs:
                    return new ImageIcon(this.getClass().getResource("/com/melrivel/icons/studDrawing.png"));
                case Standoffs:
                    return new ImageIcon(this.getClass().getResource("/com/melrivel/icons/standoffDrawing.png"));
                case Screws:
                    return new ImageIcon(this.getClass().getResource("/com/melrivel/icons/standoffDrawing.png"));
                default:
                    Logger.getInstance().addEntry(
                            "debug",
                            "PEMsDlg",
                            "PEM_TYPE",
                            "unknown pem type:" + this.toString());
            }
            return null;
        }
    }

    /**
     * Creates new form PEMsDlg
     */
    public PEMsDlg(MetalInfo metalInfo, boolean screwsAvailable) {
        // The flag must be stored before the type list is built, because it decides whether Screws
        // is offered there and whether screw items are collected later.
        this.screwsAvailable = screwsAvailable;
        // The help box opens before any of the dialog is built, and only while the config flag
        // asking to hide it is unset.
        if (!Config.Instance().isDoNotShowPEMDlgHelp()) {
            showPEMDlgHelp();
        }

        setModal(true);
        setTitle("Fastener Selection");
        this.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        this.metalInfo = metalInfo;
        // Starts on the Nuts category to match the Nuts drawing set below. The real value is set
        // again once the first type is selected.
        typeCat = (FileTreeCategory) PartsManager.Instance().getItemByPartNum("Nuts");
        PEMToPlace = null;

        //begin GUI INIT
        //top pane with type list and picture
        JPanel pane0 = new JPanel(new GridBagLayout());
        JPanel selectionPane = new JPanel();
        selectionPane.setLayout(new BoxLayout(selectionPane, BoxLayout.X_AXIS));

        JPanel pane2 = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        JButton button;

        // One constraints object is reused for both cells of pane0. weightx 1 lets the type list
        // take spare width, and the picture cell later resets it to 0.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;

        //list of fastener types
        PemType = new JList();
        PemType.setModel(new DefaultListModel());
        DefaultListModel model = (DefaultListModel) PemType.getModel();

        // Builds the type list in enum order, leaving out Screws when screwsAvailable is false.
        // For example, with false the list holds Nuts, Studs and Standoffs.
        for (PEM_TYPE p : PEM_TYPE.values()) {
            if (!screwsAvailable) {
                if (!p.equals(PEM_TYPE.Screws)) {
                    model.addElement(p);
                }
            } else {
                model.addElement(p);
            }
        }
        PemType.setBorder(BorderFactory.createLineBorder(Color.black));
        PemType.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        PemType.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onTypeSelected();
            }
        });
        JScrollPane scroller = new JScrollPane(PemType);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        pane0.add(scroller, c);

        //picture
        PemTypeDiagram = PEM_TYPE.Nuts.getIcon();
        // A disabled button used only as a frame for the drawing, so clicks on it do nothing.
        PEMTypeDiagramHolder = new JButton(PemTypeDiagram);

        PEMTypeDiagramHolder.setEnabled(false);

        c.gridwidth = 2;
        c.gridx = 1;
        c.weightx = 0;

        pane0.add(PEMTypeDiagramHolder, c);

        //list of threads
        JPanel pane = new JPanel(new BorderLayout());
        ThreadSelect = new JList();
        ThreadSelect.setBorder(BorderFactory.createLineBorder(Color.black));
        ThreadSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ThreadSelect.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onThreadSelected();
            }
        });
        pane.add(new JLabel("Thread Type"), BorderLayout.NORTH);
        scroller = new JScrollPane(ThreadSelect);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(150, 150));

        pane.add(scroller, BorderLayout.CENTER);
        selectionPane.add(pane);

        // select length
        lengthPanel = new JPanel(new BorderLayout());
        LengthSelect = new JList();
        LengthSelect.setBorder(BorderFactory.createLineBorder(Color.black));
        LengthSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        LengthSelect.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onLengthSelected();
            }
        });

        lengthPanel.add(new JLabel("Length"), BorderLayout.NORTH);
        scroller = new JScrollPane(LengthSelect);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(150, 150));

        lengthPanel.add(scroller, BorderLayout.CENTER);
        selectionPane.add(lengthPanel);

        // select part number
        pane = new JPanel(new BorderLayout());
        PNSelect = new JList();

        // The renderer receives metalInfo, which the help text says is used to strike out part
        // numbers that do not suit the material or thickness.
        PNSelect.setCellRenderer(new PEMListRenderer(metalInfo));
        PNSelect.setBorder(BorderFactory.createLineBorder(Color.black));
        PNSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        PNSelect.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onPartNumberSelected();
            }
        });
        pane.add(new JLabel("Part Number"), BorderLayout.NORTH);

        scroller = new JScrollPane(PNSelect);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(150, 150));
        pane.add(scroller, BorderLayout.CENTER);
        selectionPane.add(pane);

        // description
        DescriptionTxt = new JTextArea();
        DescriptionTxt.setEditable(false);
        DescriptionTxt.setRows(4);
        DescriptionTxt.setBorder(BorderFactory.createLoweredBevelBorder());
        pane2.add(DescriptionTxt, BorderLayout.CENTER);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.ipadx = 5;
        c.anchor = GridBagConstraints.EAST;
        button = new JButton("Place PEM");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPlace();
            }
        });
        buttonPanel.add(button, c);
        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        buttonPanel.add(button, c);

        // Selecting the first type fires onTypeSelected, which starts the thread, length and
        // part-number cascade before the dialog is packed and shown.
        PemType.setSelectedIndex(0);
        getContentPane().add(pane0);
        getContentPane().add(selectionPane);
        pane2.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(pane2);
        pack();
    }

    /**
     * Builds the help text as HTML inside a word-wrapped label and shows it in a blocking message
     * box. If the check box is ticked, the config is updated and written to its file right away.
     */
    private void showPEMDlgHelp() {
        JPanel panel = new JPanel(new BorderLayout());
        StringBuilder helpSB = new StringBuilder("Fastener Selection Help:");
        helpSB.append("<ol><li>Choose first the type of fastener <ul><li>Nut</li><li>Standoff</li><li>Stud</li></ul></li>");
        helpSB.append("<li>Select thread type.");
        helpSB.append("<ul><li>The lengths that are available for that thread will appear (unless it is a nut)</li></ul></li>");
        helpSB.append("<li>Select a length");
        helpSB.append("<ul><li>When you select a length, the part numbers will appear</li></ul></li>");
        helpSB.append("<li>Select a part number");
        helpSB.append("<ul><li>If the part number has a line through it, then it is not compatible with the material or thickness of your enclosure.</li>");
        helpSB.append("<li>When you select a part number, a description will appear</li></ul></li>");
        helpSB.append("<li>Press Place PEM to place that part.");
        helpSB.append("<ul><li>Note that some materials (Stainless Steel) require special fasteners. ");
        helpSB.append("These fasteners cost a little more than conventional fasteners. ");
        helpSB.append("This dialog will warn you if you try to place fasteners that are not compatible with the material of the face you are editing.</li>");
        helpSB.append("<li>Note also that fasteners have a minimum metal thickness so if your material is very thin, larger fasteners will also be struck out in this dialog and you will be warned if you try to place them.</li></ul></li></ol>");
        panel.add(
                new JLabel(DialogHelper.getWordWrappedText(helpSB.toString())),
                BorderLayout.CENTER);
        JCheckBox doNotShowChk = new JCheckBox("Do not show this warning again", false);
        doNotShowChk.setToolTipText("Select this if you do not wish to receive this help again");
        panel.add(doNotShowChk, BorderLayout.SOUTH);
        JOptionPane.showMessageDialog(this, panel, "Fasteners Selection Help", JOptionPane.INFORMATION_MESSAGE);
        if (doNotShowChk.isSelected()) {
            Config.Instance().setDoNotShowPEMDlgHelp(rootPaneCheckingEnabled);
            Config.Instance().writeConfig(Config.getFileForConfig());
        }
    }

    /**
     * Handles a new type choice. It swaps the drawing, looks up the library category named after
     * the enum constant, and collects the distinct thread names of its stock items. It then fills
     * ThreadSelect and selects its first entry, which runs onThreadSelected.
     */
    private void onTypeSelected() {
        currentType = (PEM_TYPE) PemType.getSelectedValue();
        PemTypeDiagram = currentType.getIcon();
        PEMTypeDiagramHolder.setIcon(PemTypeDiagram);
        PEMTypeDiagramHolder.repaint();
        // The category is found by the enum constant's name, so the library needs categories named
        // exactly Nuts, Studs, Standoffs and Screws.
        typeCat = (FileTreeCategory) PartsManager.Instance().getItemByPartNum(((PEM_TYPE) PemType.getSelectedValue()).toString());

        // A HashSet removes duplicate threads across parts, but the list order that results is
        // hash order, not catalogue order.
        HashSet<String> threads = new HashSet<String>();
        Enumeration children = typeCat.children();
        FileTreeNode child;
        while (children.hasMoreElements()) {
            child = (FileTreeNode) children.nextElement();
            // Non-stock items and nodes that are not items never reach any of the lists.
            if (child instanceof FileTreeItem && !((FileTreeItem) child).isNonStock()) {
                IsExportable exportable = (((FileTreeItem) child).getItemCopy(null));
                if (exportable instanceof PEM || exportable instanceof Screw) {
                    if (exportable instanceof PEM) {
                        PEM p = (PEM) exportable;
                        // Parts with a null or empty thread are grouped under the label None.
                        // threadsMatch maps None back to those parts.
                        if (p.getThread() == null || p.getThread().isEmpty()) {
                            threads.add("None");
                        } else {
                            threads.add(p.getThread());
                        }
                    } else if (screwsAvailable && exportable instanceof Screw) {
                        Screw p = (Screw) exportable;
                        if (p.getThread() == null || p.getThread().isEmpty()) {
                            threads.add("None");
                        } else {
                            threads.add(p.getThread());
                        }
                    } else {
                        Screw p = (Screw) exportable;
                        if (p.getThread() == null || p.getThread().isEmpty()) {
                            threads.add("None");
                        } else {
                            threads.add(p.getThread());
                        }
                    }

                }
            }
        }
        // Nuts go straight from thread to part number, so their length column is hidden.
        if (currentType.equals(PEM_TYPE.Nuts)) {
            lengthPanel.setVisible(false);
        } else {
            lengthPanel.setVisible(true);
        }
        // Setting new list data clears the old selection, and selecting index 0 then fires
        // onThreadSelected. On an empty set, index 0 does not exist and nothing is selected.
        ThreadSelect.setListData(threads.toArray());
        ThreadSelect.setSelectedIndex(0);
        // Marks the container for a new layout, since the length panel's visibility may have just
        // changed.
        ThreadSelect.getParent().invalidate();
    }

    /**
     * Gathers the stock PEMs, and the screws when allowed, whose thread matches the selected one.
     * For nuts these go straight into the part-number list. For other types their distinct length
     * strings fill LengthSelect, and selecting the first of them runs onLengthSelected.
     */
    private void onThreadSelected() {
        // This can be null when ThreadSelect's data was just replaced. threadsMatch then returns
        // false for every part, so the lists come out empty.
        String currentThreads = (String) ThreadSelect.getSelectedValue();
        HashSet<String> lengths = new HashSet<String>();
        Enumeration children = typeCat.children();
        FileTreeNode child;
        ArrayList<PEM> pems = new ArrayList<PEM>();
        ArrayList<Screw> screws = new ArrayList<Screw>();
        while (children.hasMoreElements()) {
            child = (FileTreeNode) children.nextElement();
            if (child instanceof FileTreeItem && !((FileTreeItem) child).isNonStock()) {
                IsExportable exportable = (((FileTreeItem) child).getItemCopy(null));
                if (exportable != null && exportable instanceof PEM) {
                    PEM p = (PEM) exportable;
                    if (threadsMatch(p, currentThreads)) {
                        pems.add(p);
                    }
                } else if (screwsAvailable && exportable instanceof Screw) {
                    Screw s = (Screw) exportable;
                    if (threadsMatch(s, currentThreads)) {
                        screws.add(s);
                    }
                }
            }
        }
        if (currentType.equals(PEM_TYPE.Nuts)) {
            HashSet<PEM> partNumbers = new HashSet<PEM>();
            for (PEM p : pems) {
                partNumbers.add(p);
            }
            PNSelect.setListData(partNumbers.toArray());
            PNSelect.setSelectedIndex(0);
        } else if (currentType.equals(PEM_TYPE.Screws) && screwsAvailable) {
            for (Screw s : screws) {
                lengths.add(generateLengthString(s));
            }
            LengthSelect.setListData(lengths.toArray());
            LengthSelect.setSelectedIndex(0);
        } else {
            for (PEM p : pems) {
                lengths.add(generateLengthString(p));
            }
            LengthSelect.setListData(lengths.toArray());
            LengthSelect.setSelectedIndex(0);
        }

    }

    /**
     * Makes the length label for a PEM. It formats the length through MM for metric parts and
     * INCHES otherwise, with INCHES as the target unit and the configured number of decimal
     * digits. onLengthSelected compares parts to the chosen entry by this same string, so both
     * uses must produce identical text.
     */
    private String generateLengthString(PEM pem) {
        if (pem.isMetric()) {
            return Units.UNITS.MM.convertAndFormat(pem.getLength().getVal(), Units.UNITS.INCHES,
                    Config.Instance().getDecimalDigitsForDisplay());
        } else {
            return Units.UNITS.INCHES.convertAndFormat(pem.getLength().getVal(), Units.UNITS.INCHES,
                    Config.Instance().getDecimalDigitsForDisplay());
        }
    }

    /**
     * Screw version of the same length label. It must stay consistent with the PEM version so
     * lengths for both part kinds are formatted alike.
     */
    private String generateLengthString(Screw screw) {
        if (screw.isMetric()) {
            return Units.UNITS.MM.convertAndFormat(screw.getLength().getVal(), Units.UNITS.INCHES,
                    Config.Instance().getDecimalDigitsForDisplay());
        } else {
            return Units.UNITS.INCHES.convertAndFormat(screw.getLength().getVal(), Units.UNITS.INCHES,
                    Config.Instance().getDecimalDigitsForDisplay());
        }
    }

    /**
     * Rebuilds the part-number list from stock parts whose thread and formatted length equal the
     * selected ones. The null check skips the rebuild while the thread or length list has just
     * been reset and has no selection.
     */
    private void onLengthSelected() {
        HashSet<PEM> partNumbers = new HashSet<PEM>();
        HashSet<Screw> screwPartNumbers = new HashSet<Screw>();
        String currentLength = (String) LengthSelect.getSelectedValue();
        String currentThreads = (String) ThreadSelect.getSelectedValue();
        Enumeration children = typeCat.children();
        FileTreeNode child;
        if (currentThreads != null && currentLength != null) {
            while (children.hasMoreElements()) {
                child = (FileTreeNode) children.nextElement();
                if (child instanceof FileTreeItem && !((FileTreeItem) child).isNonStock()) {
                    IsExportable exportable = (((FileTreeItem) child).getItemCopy(null));
                    if (exportable instanceof PEM) {
                        PEM pem = (PEM) exportable;

                        // Matching uses the display string, so two parts whose lengths round to
                        // the same text at the configured number of digits appear under one length
                        // entry.
                        if (threadsMatch(pem, currentThreads) && currentLength.equals(generateLengthString(pem))) {
                            partNumbers.add(pem);
                        }
                        PNSelect.setListData(partNumbers.toArray());
                    } else if (exportable instanceof Screw && screwsAvailable) {
                        Screw screw = (Screw) exportable;
                        if (threadsMatch(screw, currentThreads) && currentLength.equals(generateLengthString(screw))) {
                            screwPartNumbers.add(screw);
                        }
                        PNSelect.setListData(screwPartNumbers.toArray());
                    }

                }
            }
        }
        // Selecting the first part number runs onPartNumberSelected. This happens even when the
        // rebuild was skipped above.
        PNSelect.setSelectedIndex(0);
    }

    /**
     * True when the selection is None and the PEM has a null or empty thread, or when its thread
     * equals the selection exactly. A null selection throws inside equals, and the catch turns
     * that into false.
     */
    private boolean threadsMatch(PEM pem, String currentThreads) {
        boolean flag;
        try {
            flag = (((currentThreads.equals("None")) && (pem.getThread() == null || pem.getThread().isEmpty()))
                    || (pem.getThread() != null && currentThreads.equals(pem.getThread())));
        } catch (NullPointerException ex) {
            flag = false;
        }
        return flag;
    }

    /**
     * Screw version of the same thread test, with the same None handling and the same treatment of
     * a null selection.
     */
    private boolean threadsMatch(Screw screw, String currentThreads) {
        boolean flag;
        try {
            flag = (((currentThreads.equals("None")) && (screw.getThread() == null || screw.getThread().isEmpty()))
                    || (screw.getThread() != null && currentThreads.equals(screw.getThread())));
        } catch (NullPointerException ex) {
            flag = false;
        }
        return flag;
    }

    /**
     * Takes the selected list entry, finds its node in typeCat by part number, and stores a fresh
     * copy from that node as the part to place. The description box is updated to match. Lookups
     * that fail are logged, and the earlier result field keeps its value.
     */
    private void onPartNumberSelected() {
        if (PNSelect.getSelectedValue() != null) {
            if (PNSelect.getSelectedValue() instanceof PEM) {
                PEM selectedPem = (PEM) PNSelect.getSelectedValue();
                // Clears any screw chosen earlier so that placeFasteners, which checks PEMToPlace
                // first, cannot return a stale screw.
                ScrewToPlace = null;
                if (selectedPem == null) {
                    //This can happen when switching categories.
                    Logger.getInstance().addEntry("silly", "Did not find PEM: " + PNSelect.getSelectedValue() + ", probably changed category");
                } else {
                    // The part is fetched again from the library rather than reusing the list
                    // entry, so the object handed to the caller comes from getItemCopy on the
                    // node.
                    FileTreeNode pemNode = typeCat.findChildByPartnumber(selectedPem.getPartnumber());
                    if (pemNode instanceof FileTreeItem) {
                        IsExportable exportable = (((FileTreeItem) pemNode).getItemCopy(null));
                        if (exportable instanceof PEM) {
                            PEMToPlace = (PEM) exportable;
                            DescriptionTxt.setText(PEMToPlace.getDescription());
                        } else {
                            Logger.getInstance().addEntry("minor", "FileTreeItem " + pemNode.getName() + " in " + typeCat.getName() + " has no PEM");
                        }
                    } else {
                        Logger.getInstance().addEntry("minor", "Could not find " + PNSelect.getSelectedValue().toString() + " in " + typeCat.getName());
                    }
                }
            } else {
                Screw selectedScrew = (Screw) PNSelect.getSelectedValue();
                if (selectedScrew == null) {
                    //This sometimes happens when switching categories.
                    Logger.getInstance().addEntry("silly", "Did not find Screw: " + PNSelect.getSelectedValue() + ", probably changed category");
                } else {
                    FileTreeNode screwNode = typeCat.findChildByPartnumber(selectedScrew.getPartnumber());
                    if (screwNode instanceof FileTreeItem) {
                        IsExportable exportable = (((FileTreeItem) screwNode).getItemCopy(null));
                        if (exportable instanceof Screw) {
                            ScrewToPlace = (Screw) exportable;
                            DescriptionTxt.setText(ScrewToPlace.getDescription());
                        } else {
                            Logger.getInstance().addEntry("minor", "FileTreeItem " + screwNode.getName() + " in " + typeCat.getName() + " has no Screw");
                        }
                    } else {
                        Logger.getInstance().addEntry("minor", "Could not find " + PNSelect.getSelectedValue() + " in " + typeCat.getName());
                    }
                }
            }
        } else if (screwsAvailable) {
            Screw selectedScrew = (Screw) PNSelect.getSelectedValue();
            PEMToPlace = null;
            if (selectedScrew == null) {
                Logger.getInstance().addEntry(
                        "silly", "Did not find Screw: " + PNSelect.getSelectedValue()
                        + ", probably changed category");
            } else {
                FileTreeNode screwNode = typeCat.findChildByPartnumber(selectedScrew.getPartnumber());
                if (screwNode instanceof FileTreeItem) {
                    IsExportable exportable = (((FileTreeItem) screwNode).getItemCopy(null));
                    if (exportable instanceof Screw) {
                        ScrewToPlace = (Screw) exportable;
                        DescriptionTxt.setText(ScrewToPlace.getDescription());
                    } else {
                        Logger.getInstance().addEntry("minor", "FileTreeItem " + screwNode.getName() + " in " + typeCat.getName() + " has no Screw");
                    }
                } else {
                    Logger.getInstance().addEntry(
                            "minor", "Could not find " + PNSelect.getSelectedValue().toString()
                            + " in " + typeCat.getName());
                }
            }
        }
    }

    /**
     * Closes the dialog when the chosen PEM passes isCompatible for the metal, or when the chosen
     * screw has no countersink or one valid for the metal thickness. Otherwise it asks for
     * confirmation. The OR short-circuits, so the prompt appears only when both checks fail, and
     * choosing Cancel there leaves the dialog open.
     */
    private void onPlace() {
        if (((PEMToPlace != null && PEMToPlace.isCompatible(metalInfo)) || (ScrewToPlace != null && (ScrewToPlace.getCountersink() == null || ScrewToPlace.getCountersink().isValidForMetal(metalInfo.getThickness())))) || JOptionPane.showConfirmDialog(
                this,
                "This fastener is not compatible with this material." + Constants.eol + "Place anyway?",
                "Material Incompatible",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            setVisible(false);
        }
    }

    /**
     * Clearing both results before hiding ensures showModal and placeFasteners return null after a
     * cancel.
     */
    private void onCancel() {
        PEMToPlace = null;
        ScrewToPlace = null;
        setVisible(false);
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until onPlace or onCancel hides it. Only the
     * PEM result is returned here, never a screw.
     */
    public PEM showModal() {

        setVisible(true);
        return PEMToPlace;

    }

    /**
     * Blocks the same way, then returns the PEM if one was set and otherwise the screw. When both
     * are null, for example after cancel, it returns null.
     */
    public Object placeFasteners() {
        setVisible(true);
        if (PEMToPlace != null) {
            return PEMToPlace;
        } else {
            return ScrewToPlace;
        }
    }
}
