/*
 * Builds a Swing panel for browsing and editing a local parts library. The panel holds a
 * category/item tree on the left, a 2D preview on the right, a node edit panel below them and a
 * toolbar plus File/Help menu along the edges. The constructor creates every button and menu item,
 * and each listener forwards to a matching handler method. Tree row selections reach both the edit
 * panel and this panel; this panel shows or hides tools and updates the preview. Handlers read the
 * selected node from the tree panel, then add, replace, remove or export items through the shared
 * PartsManager and its tree model. The CanPlace flag decides whether a Place button exists and
 * whether Exit hides the window or ends the process.
 */
package com.melrivel.library;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.DXFReader;
import com.melrivel.io.PDReader;
import com.melrivel.library.OnlineLibrary.OnlineLibraryDlg;
import com.melrivel.logger.Logger;
import com.melrivel.thing2d.thing2D;
import com.melrivel.things.thing;
import com.melrivel.util.PDFilter;
import com.melrivel.util.StringHelpers;
import com.melrivel.util.config;
import com.melrivel.util.helperDialogs;
import com.melrivel.viewer2D.Preview;
import com.melrivel.viewer2D.Viewer2DDlg;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * Implements Viewer2DParent so Viewer2DDlg can be opened with this panel as its owner,
 * FileTreeRowSelectionListener so the tree panel can report selections, and FocusListener so focus
 * loss can be passed to the edit panel.
 */
public class LibraryPanel extends JPanel implements Viewer2DParent, FileTreeRowSelectionListener, FocusListener {

    private FileTreeModel items;
    private FileTreePanel itemTreePanel;
    private Window parent;
    /**
     * Set only by PlaceItemBtnPressed, to a copy of the selected thing2D; stays null until Place
     * is used on such an item.
     */
    private thing2D thingToPlace;
    private FileTreeNodePanel itemEditPanel;
    private Preview preview;
    private JSplitPane vSplit;
    private JSplitPane hSplit;
    private ToolBar toolBar;
    /**
     * Ordered toolbar contents; this list is handed to ToolBar at construction and again on every
     * RefreshTools, so its order is the on-screen order.
     */
    private ArrayList<Component> tools;
    /**
     * When false, PlaceItemBtn is never created and stays null, which is why every touch of that
     * button is wrapped in a CanPlace check.
     */
    private boolean CanPlace;
    //Individual buttons for toolbar
    private JButton NewCatBtn;
    private JButton NewItemBtn;
    private JButton EditItemBtn;
    private JButton RemoveItemBtn;
    private JButton ImportItemFromFileBtn;
    private JButton ExportItemBtn;
    private JButton ContributeItemBtn;
    private JButton PlaceItemBtn;
    private JButton ImportItemFromLibraryBtn;
    private JButton EditItemByUploadingNewFileBtn;
    private JButton UploadNewThumbnailBtn;
    //Menu
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JMenuItem BackupLibraryMit;
    private JMenuItem RestoreLibraryMit;
    private JMenuItem ImportItemFromLibraryMit;
    private JMenuItem ImportItemFromFileMit;
    private JMenuItem ExportItemMit;
    private JMenuItem ContributeItemMit;
    private JMenuItem HelpLibraryMit;
    /**
     * The PartsManager singleton; it supplies the tree model and performs node insertion into
     * categories.
     */
    private PartsManager pm;

    /**
     * Lets the owning window read the thing chosen for placing after this panel has hidden it;
     * returns null if Place was never used on a thing2D item.
     */
    public com.melrivel.thing2d.thing2D getThingToPlace() {
        return thingToPlace;
    }

    /**
     * parent must be non-null because its cursor is changed at once. UseLocal is not read in this
     * constructor. All buttons and menu items must exist before the tools list is built and
     * SetButtonsOnToolbar(null) runs, since that method calls setVisible on them.
     */
    public LibraryPanel(Window parent, boolean CanPlace, boolean UseLocal) {
        this.parent = parent;
        this.CanPlace = CanPlace;
        setLayout(new BorderLayout());
        // Wait cursor on the owning window while the model is fetched and the widgets are built;
        // it is reset to the default near the end of the constructor.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        pm = PartsManager.Instance();
        // The tree panel is built on the PartsManager's own model, so nodes added through pm
        // appear in the tree without further calls here.
        items = pm.getFileTreeModel();
        itemTreePanel = new FileTreePanel(items);
        // Timing entries log milliseconds elapsed since config's start time, letting each
        // constructor stage be measured.
        Logger.getInstance().addEntry("timing", "LibraryPanel", "Constructor", String.format("Finished calling for Parts Manager at %d millis", new Date().getTime()-config.Instance().startTime));
        // The Place button exists only when the caller can take a placed thing back.
        if (CanPlace) {
            PlaceItemBtn = new JButton("Place Item");
            PlaceItemBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    PlaceItemBtnPressed(evt);
                }
            });
        }
        // Visit Library, Import, Export and Contribute each have both a toolbar button here and a
        // File menu item below that call the same handler.
        ImportItemFromLibraryBtn = new JButton("Visit Library");
        ImportItemFromLibraryBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ImportItemFromLibraryBtnPressed(evt);
            }
        });
        RemoveItemBtn = new JButton("Remove");
        RemoveItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                RemoveItemBtnPressed(evt);
            }
        });
        NewCatBtn = new JButton("New Category");
        NewCatBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                NewCatBtnPressed(evt);
            }
        });
        NewItemBtn = new JButton("New Assembly");
        NewItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                NewItemBtnPressed(evt);
            }
        });
        EditItemBtn = new JButton("Edit Assembly");
        EditItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EditItemBtnPressed(evt);
            }
        });
        ImportItemFromFileBtn = new JButton("Import");
        ImportItemFromFileBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ImportItemFromFileBtnPressed(evt);
            }
        });
        ExportItemBtn = new JButton("Export");
        ExportItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ExportItemBtnPressed(evt);
            }
        });
        ContributeItemBtn = new JButton("Contribute");
        ContributeItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ContributeItemBtnPressed(evt);
            }
        });
        EditItemByUploadingNewFileBtn = new JButton("Upload New File");
        EditItemByUploadingNewFileBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EditItemByUploadingNewFileBtnPressed(evt);
            }
        });
        UploadNewThumbnailBtn = new JButton("Upload New Thumbnail");
        UploadNewThumbnailBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                UploadNewThumbnail();
            }
        });
        /*===============================================
         *                   menu
         *===============================================*/
        //Create the menu bar.
        menuBar = new JMenuBar();

        //Build the first menu.
        fileMenu = new JMenu("File");
        // Alt+F opens the File menu.
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);

        //Build the second menu.
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.getAccessibleContext().setAccessibleDescription("Help Options");
        menuBar.add(helpMenu);

        // Each File item gets a mnemonic letter and an Alt+letter accelerator; Backup and Restore
        // only reach placeholder handlers that show a message.
        BackupLibraryMit = new JMenuItem("Backup Library", KeyEvent.VK_B);
        BackupLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.ALT_MASK));
        BackupLibraryMit.getAccessibleContext().setAccessibleDescription("Backup the Library to a .pdl file");
        BackupLibraryMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                BackupLibraryBtnPressed(e);
            }
        });
        fileMenu.add(BackupLibraryMit);

        RestoreLibraryMit = new JMenuItem("RestoreLibrary", KeyEvent.VK_R);
        RestoreLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
        RestoreLibraryMit.getAccessibleContext().setAccessibleDescription("Restore the Library from a .pdl file");
        RestoreLibraryMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                RestoreLibraryBtnPressed(e);
            }
        });
        fileMenu.add(RestoreLibraryMit);

        ImportItemFromLibraryMit = new JMenuItem("Visit Library", KeyEvent.VK_V);
        ImportItemFromLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
        ImportItemFromLibraryMit.getAccessibleContext().setAccessibleDescription("Visit Online Library (can download new files)");
        ImportItemFromLibraryMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ImportItemFromLibraryBtnPressed(e);
            }
        });
        fileMenu.add(ImportItemFromLibraryMit);

        ImportItemFromFileMit = new JMenuItem("Load File", KeyEvent.VK_L);
        ImportItemFromFileMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        ImportItemFromFileMit.getAccessibleContext().setAccessibleDescription("Load File into Library");
        ImportItemFromFileMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ImportItemFromFileBtnPressed(e);
            }
        });
        fileMenu.add(ImportItemFromFileMit);

        ExportItemMit = new JMenuItem("Save File", KeyEvent.VK_S);
        ExportItemMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        ExportItemMit.getAccessibleContext().setAccessibleDescription("Save Item to File");
        ExportItemMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ExportItemBtnPressed(e);
            }
        });
        fileMenu.add(ExportItemMit);

        ContributeItemMit = new JMenuItem("Contribute", KeyEvent.VK_C);
        ContributeItemMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
        ContributeItemMit.getAccessibleContext().setAccessibleDescription("Contribute Item to Online Library");
        ContributeItemMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ContributeItemBtnPressed(e);
            }
        });
        fileMenu.add(ContributeItemMit);

        // Exit has a mnemonic but no accelerator; OnExit decides between hiding the window and
        // ending the process.
        JMenuItem ExitMit = new JMenuItem("Exit", KeyEvent.VK_X);
        ExitMit.getAccessibleContext().setAccessibleDescription("Exit Personal Cutout Library");
        ExitMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                OnExit();
            }
        });
        fileMenu.add(ExitMit);

        // Help uses Alt+L as its accelerator, the same key as Load File.
        HelpLibraryMit = new JMenuItem("Help for Library", KeyEvent.VK_L);
        HelpLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        HelpLibraryMit.getAccessibleContext().setAccessibleDescription("Help on Library");
        HelpLibraryMit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                HelpLibraryMitPressed(e);
            }
        });
        helpMenu.add(HelpLibraryMit);

        /*===============================================
         *                 toolbar
         *===============================================*/
        //build list of tools for toolbar
        tools = new ArrayList<Component>();
        // add buttons in order to tool bar
        if (CanPlace) {
            // Place is the first tool when it exists; the remaining tools follow in a fixed order
            // that is always the same.
            tools.add(PlaceItemBtn);
        }
        tools.add(NewItemBtn);
        tools.add(NewCatBtn);
        tools.add(EditItemBtn);
        tools.add(EditItemByUploadingNewFileBtn);
        tools.add(UploadNewThumbnailBtn);
        tools.add(RemoveItemBtn);
        tools.add(ImportItemFromLibraryBtn);
        tools.add(ImportItemFromFileBtn);
        tools.add(ExportItemBtn);
        tools.add(ContributeItemBtn);
        // set up tool bar
        toolBar = new ToolBar(tools);
        // set which buttons are visible
        SetButtonsOnToolbar(null);

        /*===============================================
         *                   layout
         *===============================================*/
        //preview panel
        preview = new Preview();
        //set a preferred size
        preview.setPreferredSize(new Dimension(350, 350));

        //edit panel
        itemEditPanel = new FileTreeNodePanel();
        // Wiring: the edit panel reports its modifications to the tree panel, and the tree panel
        // sends row selections to both the edit panel and this panel, so one selection updates the
        // editor, the toolbar and the preview.
        itemEditPanel.addTreeItemModifyListener(itemTreePanel);
        itemEditPanel.attachThoseThatChange(this);
        itemTreePanel.addTreeRowSelectionListener(itemEditPanel);
        itemTreePanel.addTreeRowSelectionListener(this);

        // main content split panes
        hSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // Tree on the left and preview on the right, divider 350 px from the left; a resize weight
        // of .2 gives the tree 20% of any extra width and the preview 80%.
        hSplit.setRightComponent(preview);
        hSplit.setLeftComponent(itemTreePanel);
        hSplit.setDividerLocation(350);
        hSplit.setResizeWeight(.2);

        vSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        vSplit.setBottomComponent(itemEditPanel);
        // On a vertical split, setLeftComponent fills the same slot as setTopComponent, so the
        // tree/preview split sits above the edit panel.
        vSplit.setLeftComponent(hSplit);
        vSplit.setDividerLocation(350);
        // Extra height is shared equally between the top split and the edit panel.
        vSplit.setResizeWeight(.5);

        add(vSplit, BorderLayout.CENTER);
        // The toolbar runs along the bottom edge under both split panes.
        add(toolBar, BorderLayout.SOUTH);
        this.invalidate();

        Logger.getInstance().addEntry("timing", "LibraryPanel", "Constructor", String.format("Finished setting up LibraryPanel at %d millis", new Date().getTime()-config.Instance().startTime));

        Logger.getInstance().addEntry("timing", "LibraryPanel", "Constructor", String.format("Parts Manager completed in LibraryPanel at %d millis", new Date().getTime()-config.Instance().startTime));

        parent.setCursor(Cursor.getDefaultCursor());

        Logger.getInstance().addEntry("timing", "LibraryPanel", "Constructor", String.format("LibraryPanel Constructor done at %d millis", new Date().getTime()-config.Instance().startTime));
    }

    /**
     * With CanPlace the window is only hidden, so the caller can still read getThingToPlace;
     * without it the whole JVM exits with status 0.
     */
    public void OnExit() {
        if (CanPlace) {
            parent.setVisible(false);
        } else {
            System.exit(0);

        }
    }

    /**
     * The menu bar built in the constructor is shown only once a host root pane installs it here;
     * the parameter shadows the parent field.
     */
    public void addMenu(JRootPane parent) {
        parent.setJMenuBar(menuBar);
    }

    /**
     * Tool visibility is refreshed for every selection, including null, which SetButtonsOnToolbar
     * handles. The preview changes only for thing2D items; for categories or other item kinds the
     * last preview stays on screen.
     */
    @Override
    public void OnTreeRowSelected(FileTreeNode node) {
        SetButtonsOnToolbar(node);

        if (node instanceof FileTreeItem && ((FileTreeItem)node).isThing2D()) {
            preview.setRoot((thing2D)(((FileTreeItem)node).getItemCopy()));
        }
    }

    /**
     * Visibility rules: New, New Category, Import and Visit are always shown. With no selection,
     * Edit, Remove, Place, Export, Upload and Thumbnail are hidden. A leaf shows all of them. A
     * non-leaf (a category) shows only Remove among those. Example: selecting a category hides
     * Edit, Place and Export but shows Remove. Contribute's visibility is never changed here.
     */
    private void SetButtonsOnToolbar(FileTreeNode item) {
        // set defaults for everything

        NewItemBtn.setVisible(true);
        NewCatBtn.setVisible(true);
        ImportItemFromFileBtn.setVisible(true);
        ImportItemFromFileMit.setVisible(true);
        ImportItemFromLibraryBtn.setVisible(true);
        ImportItemFromLibraryMit.setVisible(true);

        if (item == null) {
            EditItemBtn.setVisible(false);
            RemoveItemBtn.setVisible(false);
            if (CanPlace) {
                PlaceItemBtn.setVisible(false);
            }
            ExportItemBtn.setVisible(false);
            ExportItemMit.setVisible(false);
            EditItemByUploadingNewFileBtn.setVisible(false);
            UploadNewThumbnailBtn.setVisible(false);
        } else {
            EditItemByUploadingNewFileBtn.setVisible(item.isLeaf());
            UploadNewThumbnailBtn.setVisible(item.isLeaf());
            ExportItemBtn.setVisible(item.isLeaf());
            ExportItemMit.setVisible(item.isLeaf());
            if (item.isLeaf()) {
                if (CanPlace) {
                    PlaceItemBtn.setVisible(true);
                }
                EditItemBtn.setVisible(true);
            } else {
                EditItemBtn.setVisible(false);
                if (CanPlace) {
                    PlaceItemBtn.setVisible(false);
                }
            }

            RemoveItemBtn.setVisible(true);
        }

        // refresh the toolbar
        RefreshTools();
    }

    /**
     * Rebuilds the toolbar from the tools list so that setVisible changes made by
     * SetButtonsOnToolbar take effect on screen.
     */
    public void RefreshTools() {
        toolBar.RefreshTools(tools);
    }

    /*===============================================
     *                   callbacks
     *===============================================*/
    public void RemoveItemBtnPressed(ActionEvent evt) {
        //get selection
        FileTreeNode oldItem = itemTreePanel.removeSelected();
        // removeSelected returns the node taken out of the tree panel; removeFromParent(true) then
        // detaches it from its category in the model.
        oldItem.removeFromParent(true);
    }

    /**
     * Position rule for the new category: with nothing selected it goes under the tree root with
     * index -1 passed unchanged to pm; with a category selected it is appended after that
     * category's last child; with an item selected it goes into that item's category just after
     * it. Example: an item at index 2 puts the new category at index 3.
     */
    public void NewCatBtnPressed(ActionEvent evt) {
        try {
            FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
            FileTreeCategory parentCategory = null;
            int index = -1;
            if (selectedNode == null) {
                parentCategory = pm.getTreeRoot();
            } else if (selectedNode instanceof FileTreeCategory) {
                parentCategory = (FileTreeCategory) selectedNode;
                index = parentCategory.getChildCount();
            } else {
                parentCategory = selectedNode.getParentCategory();
                index = parentCategory.getIndex(selectedNode) + 1;
            }
            FileTreeCategory newCategory = FileTreeCategory.makeTreeCategory("new category", parentCategory);
            newCategory.setAltered(true);
            // A false return from addNodeToCategory and an IOException from makeTreeCategory both
            // end only in a debug log entry; the user sees no message.
            if (!pm.addNodeToCategory(newCategory, parentCategory, index)) {
                Logger.getInstance().addEntry("debug", "LibraryPanel", "NewCatBtnPressed", "Failed to add new category");
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "LibraryPanel", "NewCatBtnPressed", "Failed to add new category");
        }
    }

    /**
     * If a thing2D is selected, keep a copy of it to be placed and hide the library.
     * @param evt
     */
    public void PlaceItemBtnPressed(ActionEvent evt) {
        FileTreeNode item = itemTreePanel.getSelectedItem();
        if (item != null && item instanceof FileTreeItem && ((FileTreeItem)item).isThing2D()) {
            // keep a copy to place and hide library
            thingToPlace = (thing2D)(((FileTreeItem)item).getItemCopy());
            // Hiding the window returns control to whoever showed it, who can then read
            // thingToPlace.
            parent.setVisible(false);
        }
    }

    /**
     * Used to add a given thing with a given Id to the library.
     * @param newThing - new thing to add
     * @param id - id for the new thing
     */
    public void addThing(thing newThing, String id) {
        // The id is set before the thing is handed over, so pm receives it already carrying that
        // id. Unlike addItemToSelected, where the thing goes is left to pm.addItem, not to the
        // current selection.
        newThing.setID(id);
        pm.addItem(newThing);
    }

    /**
     * Creates a new assembly, opens it for editing and adds it to the library.
     *
     * @param evt
     */
    public void NewItemBtnPressed(ActionEvent evt) {
        // getNewThing2DDlg returns null when no thing is produced, and nothing happens then. A
        // fresh Parser is attached before drawing. addItemToSelected runs after setVisible
        // returns, inserting the thing at the selection current at that point. A
        // BadFormulaException from the dialog or the drawing is reported as a bad value.
        try {
            thing2D newThing = helperDialogs.getNewThing2DDlg(parent);
            if (newThing != null) {
                newThing.setParser(new Parser());

                Viewer2DDlg viewer = new Viewer2DDlg(this);
                viewer.DrawAssembly(newThing);
                viewer.setVisible(true);

                addItemToSelected(newThing);
            }
        } catch (BadFormulaException ex) {
            JOptionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Required by Viewer2DParent; it is empty, so edits made in the viewer trigger no refresh here
     * while the viewer is open.
     */
    @Override
    public void onEdited() {
    }

    /**
     * Adds a thing to the model
     * @param thingToAdd thing to add
     */
    private void addItemToSelected(thing thingToAdd) {
        // Uses the same placement rule as NewCatBtnPressed: the tree root when nothing is
        // selected, appended to a selected category, or placed just after a selected item in its
        // category.
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        FileTreeCategory parentCategory = null;
        int index = -1;
        if (selectedNode == null) {
            parentCategory = pm.getTreeRoot();
        } else if (selectedNode instanceof FileTreeCategory) {
            parentCategory = (FileTreeCategory) selectedNode;
            index = parentCategory.getChildCount();
        } else {
            parentCategory = selectedNode.getParentCategory();
            index = parentCategory.getIndex(selectedNode) + 1;
        }
        FileTreeItem newItem = new FileTreeItem(parentCategory, thingToAdd);
        newItem.setAltered(true);
        // A failed insertion is reported with the same bad-value message dialog used by
        // NewItemBtnPressed.
        if (!pm.addNodeToCategory(newItem, parentCategory, index)) {
            JOptionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only thing2D items are edited. The viewer works on a copy, and the copy is put into the node
     * after setVisible returns, replacing the previous thing. WriteItemIfAltered is then called on
     * the node.
     */
    public void EditItemBtnPressed(ActionEvent evt) {
        // get item from tree
        FileTreeNode item = itemTreePanel.getSelectedItem();
        if (item != null && item instanceof FileTreeItem && ((FileTreeItem)item).isThing2D()) {
            //make copy of item for user to edit
            thing2D copy = (thing2D)((FileTreeItem)item).getItemCopy();
            //open dialog
            if (copy != null) {
                Viewer2DDlg viewer = new Viewer2DDlg(this);
                viewer.DrawAssembly(copy);
                viewer.setVisible(true);
                // replace item in model with the edited copy
                ((FileTreeItem) item).setItem(copy);
                item.WriteItemIfAltered();
            }

        }

    }

    public void ImportItemFromFileBtnPressed(ActionEvent evt) {
        //constants
        int RETURN_VALUE = 0;
        thing importedThing = null;
        String filePath;
        String ext = null;
        //choose file to load
        //opens a file selection box to let user choose a file
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new PDFilter());
        filePath = "";
        // A null owner means the chooser has no parent window.
        if (fileChooser.showOpenDialog(null) == RETURN_VALUE) {
            filePath = fileChooser.getSelectedFile().getPath();
            ext = StringHelpers.getExtension(fileChooser.getSelectedFile());
        } else {
            return;
        }
        // parse file, converting dxf first
        if (ext != null && ext.equals("dxf")) {
            String convertedString = DXFReader.parseDXF(filePath);
            importedThing = PDReader.parsePDString(convertedString);
        } else {
            importedThing = PDReader.parsePD(filePath);
        }
        //add to library
        if (importedThing != null) {
            addItemToSelected(importedThing);
        } else {
            JOptionPane.showMessageDialog(this, "Error Importing File " + filePath, "File Import Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The wait cursor on this panel covers building the online library dialog; the dialog receives
     * this panel, is shown with ShowModal and disposed once that call returns.
     */
    public void ImportItemFromLibraryBtnPressed(ActionEvent evt) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        OnlineLibraryDlg lib = new OnlineLibraryDlg(this);
        lib.ShowModal();
        lib.dispose();

        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Only items can be exported; categories and an empty selection do nothing. The item's XML
     * from getXml is written to whatever path the user approves in the save dialog.
     */
    public void ExportItemBtnPressed(ActionEvent evt) {
        // get Item
        // write Item's xml to the chosen file
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        if (selectedNode != null && selectedNode instanceof FileTreeItem) {
            FileTreeItem item = (FileTreeItem) selectedNode;
            JFileChooser fileChooser = new JFileChooser();
            String filePath = "";
            if (item.isThing2D()) {
                filePath = item.getName() + ".pdc";
            } else {
                filePath = item.getName() + ".pda";
            }
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                filePath = fileChooser.getSelectedFile().getPath();
                // save file
                File newFile = new File(filePath);
                // out is declared outside the try so the finally block can close it whether or not
                // the write succeeded; an exception from close is swallowed.
                BufferedWriter out = null;
                try {
                    out = new BufferedWriter(new FileWriter(newFile));
                    out.write(((FileTreeItem) item).getXml());
                    out.flush();
                } catch (IOException ex) {
                    // A write failure is logged and reported to the user.
                    Logger.getInstance().addEntry("debug", "LibraryPanel", "ExportItemBtnPressed", "unable to write file " + filePath);
                    JOptionPane.showMessageDialog(this, "Error Exporting File " + filePath, "File Export Error", JOptionPane.ERROR_MESSAGE);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex) {
                            out = null;
                        }
                    }
                }
            }
        }
    }

    public void ContributeItemBtnPressed(ActionEvent evt) {
    }

    /**
     * Replaces the selected item's thing with one parsed from a chosen file, using the same DXF or
     * PD parsing as Import, then calls WriteItemIfAltered. On success it returns right away, so
     * the debug entry below is logged only when the chooser is not approved or parsing returns
     * null.
     */
    public void EditItemByUploadingNewFileBtnPressed(ActionEvent evt) {
        // get selected Item
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        if (selectedNode != null && selectedNode instanceof FileTreeItem) {
            FileTreeItem selectedItem = (FileTreeItem) selectedNode;

            thing newItem = null;
            String filePath;
            String ext = null;
            //open dialog box
            int RETURN_VALUE = 0;

            //opens a file selection box to let user choose a file
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new PDFilter());
            filePath = "";
            // 0 is JFileChooser.APPROVE_OPTION; any other result skips straight to the debug log
            // entry.
            if (fileChooser.showOpenDialog(null) == RETURN_VALUE) {
                filePath = fileChooser.getSelectedFile().getPath();
                ext = StringHelpers.getExtension(fileChooser.getSelectedFile());
                // parse file, converting dxf first
                if (ext != null && ext.equals("dxf")) {
                    String convertedString = DXFReader.parseDXF(filePath);
                    newItem = PDReader.parsePDString(convertedString);
                } else {
                    newItem = PDReader.parsePD(filePath);
                }
                //replace the item in the library
                if (newItem != null) {
                    selectedItem.setItem(newItem);
                    selectedItem.WriteItemIfAltered();
                    return;
                }
            }
            Logger.getInstance().addEntry("debug", "LibraryPanel", "EditItemByUploadingNewFileBtnPressed", "Tried to edit a non menu-item");
        }
    }

    public void UploadNewThumbnail() {
        JOptionPane.showMessageDialog(this, "Not Yet Implemented", "Implementation coming", JOptionPane.INFORMATION_MESSAGE);
    }

    public void BackupLibraryBtnPressed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this, "Not Yet Implemented", "Implementation coming", JOptionPane.INFORMATION_MESSAGE);
    }

    public void RestoreLibraryBtnPressed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this, "Not Yet Implemented", "Implementation coming", JOptionPane.INFORMATION_MESSAGE);
    }

    public void HelpLibraryMitPressed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this, "Help on the Library is minimal at this point.");
    }
    
    public void focusGained(FocusEvent e) {}

    /**
     * Only focus loss is acted on; the event goes unchanged to the edit panel's own focusLost.
     */
    public void focusLost(FocusEvent e) {
        this.itemEditPanel.focusLost(e);
    }
}
