/*
 * Builds a Swing panel for browsing and editing a library of parts. It copies the parts manager's
 * file tree into a two-branch tree of LibraryItem wrappers (main and personal) and shows that tree
 * beside a preview canvas, above a field editor, with a toolbar and File/Help menus wired to
 * handlers. Selecting a row sets which tools are enabled and sends a copy of the selected thing to
 * the preview listener. Most handlers unwrap the selected LibraryItem to reach the underlying
 * FileTreeItem or FileTreeCategory, then save changes through writeItemIfAltered or the parts
 * manager. Placing an item stores the chosen 2D thing and its item and hides the parent window, so
 * the caller can read them back afterwards.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.formula.Parser;
import com.melrivel.io.FileHelpers;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.HttpWriter;
import com.melrivel.io.PDReader;
import com.melrivel.io.PNGWriter;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.FileFilters.PDCFilter;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.FileFilters.PDLFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.ExportableUploadReviewDialog;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.gui.EditedFieldsWatcher;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.PreviewCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;

/**
 * Serves as the library window's content and as the cutout editor's Viewer2DParent, and listens to
 * its own tree panel for row selections; the constructor links the tree panel, edit panel, preview
 * listener and tree model to one another.
 */
public class LibraryPanel extends JPanel implements Viewer2DParent, FileTreeRowSelectionListener {
    /**
     * Receives a copy of whichever thing the user selects or edits; the constructor registers a
     * DisplayWatcherListener for the preview canvas here.
     */
    private final List<ViewedItemChangedListener> viewedItemChangedListeners = new ArrayList<>();
    /**
     * The parts manager's own file tree; cleanTreeModel reads its main and personal categories to
     * build the branches shown here.
     */
    private final FileTreeModel treeModel;
    private final LibraryItem libraryRoot;
    /**
     * Wraps a new "main library" category that receives the main categories copied in
     * cleanTreeModel; several handlers compare top-level names against "main library" to decide
     * where new nodes go and what users may change.
     */
    private final LibraryItem mainLibraryBranch;
    /**
     * Wraps a new "personal Library" category that holds every child of the parts manager's
     * personal category.
     */
    private final LibraryItem personalLibraryBranch;
    /**
     * Model behind the displayed JTree and LibraryTreePanel, rooted at the node that holds both
     * branches; addItemToSelected inserts new items through it, and it also listens for edits from
     * the edit panel.
     */
    private final LibraryTreeModel libraryTreeModel;
    private final JTree tree;
    private final LibraryTreePanel itemTreePanel;
    private final Window parent;
    /**
     * Copy of the 2D thing chosen with Place Item, kept after the window is hidden so the owner
     * can read it.
     */
    private Thing2D thingToPlace;
    private FileTreeItem itemToPlace;
    private final FileTreeNodePanel itemEditPanel;
    private JSplitPane vSplit;
    private JSplitPane hSplit;
    private ToolBar toolBar;
    /**
     * Components handed to the ToolBar in display order; RefreshTools passes this same list again
     * after buttons are enabled or disabled.
     */
    private ArrayList<Component> tools;
    /**
     * Set once from the constructor; when false, PlaceItemBtn is never created, so every use of it
     * checks this flag first.
     */
    private boolean CanPlace;
    private JButton NewCatBtn;
    private JButton NewItemBtn;
    private JButton EditItemBtn;
    private JButton RemoveItemBtn;
    private JButton ImportItemFromFileBtn;
    private JButton ExportItemBtn;
    private JButton ContributeItemBtn;
    private JButton PlaceItemBtn;
    private JButton EditItemByUploadingNewFileBtn;
    /**
     * SetVerifiedBtn and ExportItemLibraryBtn are created only when the configuration reports a
     * mechanical admin; otherwise they stay null and are left off the toolbar.
     */
    private JButton SetVerifiedBtn;
    private JButton ExportItemLibraryBtn;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JMenuItem RestoreLibraryMit;
    private JMenuItem ImportItemFromFileMit;
    private JMenuItem ExportItemMit;
    private JMenuItem ContributeItemMit;
    private JMenuItem HelpLibraryMit;
    /**
     * Shared PartsManager instance, through which new categories are added and items are looked up
     * by ID.
     */
    private final PartsManager pm;
    /**
     * Shared with the edit panel and attached as a mouse listener to this panel, the tree panel
     * and the edit panel; onExit clears its in-edit state.
     */
    EditedFieldsWatcher editedFieldsWatcher;

    /**
     * Builds the two-branch tree, the buttons, menus, preview and split panes; CanPlace decides
     * whether a Place Item button is offered.
     */
    public LibraryPanel(final Window parent, boolean CanPlace, boolean UseLocal) {
        this.parent = parent;
        this.CanPlace = CanPlace;

        this.setLayout(new BorderLayout());
        // The wait cursor covers the copying and layout below and is set back to the default once
        // the panel is assembled.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        pm = PartsManager.Instance();
        treeModel = pm.getFileTreeModel();

        // Each branch category gets a random UUID string as its ID, so the IDs differ between
        // panels and between runs.
        FileTreeCategory rootCategory = new FileTreeCategory("root", UUID.randomUUID().toString());
        LibraryItem root = new LibraryItem(rootCategory);
        libraryRoot = new LibraryItem(root);
        FileTreeCategory mainLibraryCategory = new FileTreeCategory("main library", UUID.randomUUID().toString());
        mainLibraryBranch = new LibraryItem(mainLibraryCategory);
        FileTreeCategory personalLibraryCategory = new FileTreeCategory("personal Library", UUID.randomUUID()
                .toString());
        personalLibraryBranch = new LibraryItem(personalLibraryCategory);

        // Runs after both branch fields are assigned because it fills them; the filled branches
        // are then attached under root.
        cleanTreeModel();

        root.addItem(mainLibraryBranch);
        root.addItem(personalLibraryBranch);
        libraryTreeModel = new LibraryTreeModel(root);
        tree = new JTree(libraryTreeModel);
        itemTreePanel = new LibraryTreePanel(libraryTreeModel);
        // Expands the top-level directories once the JTree exists, so both branches open visible.
        libraryTreeModel.expandBaseDirs(tree);

        // The Place Item button exists only when the panel is opened for placing a part.
        if (CanPlace) {
            PlaceItemBtn = new JButton("Place Item");
            PlaceItemBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    PlaceItemBtnPressed(evt);
                }
            });
        }

        RemoveItemBtn = new JButton("Delete");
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

        NewItemBtn = new JButton("New Item");
        NewItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newItemBtnPressed(evt);
            }
        });

        EditItemBtn = new JButton("Edit Item");
        EditItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EditItemBtnPressed(evt);
            }
        });

        ImportItemFromFileBtn = new JButton("Load Item from File");
        ImportItemFromFileBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ImportItemFromFileBtnPressed(evt);
            }
        });

        ExportItemBtn = new JButton("Export to File");
        ExportItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportItemBtnPressed(evt);
            }
        });

        ContributeItemBtn = new JButton("Upload to Online Library");
        ContributeItemBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                contributeItemBtnPressed(evt);
            }
        });

        EditItemByUploadingNewFileBtn = new JButton("Update with New File");
        EditItemByUploadingNewFileBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EditItemByUploadingNewFileBtnPressed(evt);
            }
        });

        // The same isMechanicalAdmin check is repeated when the toolbar list is filled, so both
        // admin buttons are created and added together.
        if (Config.Instance().isMechanicalAdmin()) {
            SetVerifiedBtn = new JButton("Set Cutout Verified");
            SetVerifiedBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    SetItemVerified();
                }
            });

            ExportItemLibraryBtn = new JButton("Make library files");
            ExportItemLibraryBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    exportItemLibraryBtnPressed(evt);
                }
            });
        }

        menuBar = new JMenuBar();
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);

        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.getAccessibleContext().setAccessibleDescription("Help Options");
        menuBar.add(helpMenu);

        // Each menu item uses Ctrl plus its mnemonic key as accelerator; the Import, Export and
        // Contribute menu items call the same handlers as their toolbar buttons.
        RestoreLibraryMit = new JMenuItem("RestoreLibrary", KeyEvent.VK_R);
        RestoreLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        RestoreLibraryMit.getAccessibleContext().setAccessibleDescription("Restore the Library from a .pdl file");
        RestoreLibraryMit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                RestoreLibraryBtnPressed(e);
            }
        });
        fileMenu.add(RestoreLibraryMit);

        ImportItemFromFileMit = new JMenuItem("Import Item From File", KeyEvent.VK_L);
        ImportItemFromFileMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        ImportItemFromFileMit.getAccessibleContext().setAccessibleDescription(
                "Load .dxf or .pdc Cutout File into Library");
        ImportItemFromFileMit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ImportItemFromFileBtnPressed(e);
            }
        });
        fileMenu.add(ImportItemFromFileMit);

        ExportItemMit = new JMenuItem("Export Item to File", KeyEvent.VK_E);
        ExportItemMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        ExportItemMit.getAccessibleContext().setAccessibleDescription("Export Item to File");
        ExportItemMit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exportItemBtnPressed(e);
            }
        });
        fileMenu.add(ExportItemMit);

        ContributeItemMit = new JMenuItem("Contribute", KeyEvent.VK_C);
        ContributeItemMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        ContributeItemMit.getAccessibleContext().setAccessibleDescription("Contribute Item to Online Library");
        ContributeItemMit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                contributeItemBtnPressed(e);
            }
        });
        fileMenu.add(ContributeItemMit);

        JMenuItem ExitMit = new JMenuItem("Exit", KeyEvent.VK_X);
        ExitMit.getAccessibleContext().setAccessibleDescription("Exit Personal Cutout Library");
        ExitMit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onExit();
            }
        });
        fileMenu.add(ExitMit);

        HelpLibraryMit = new JMenuItem("Help for Library", KeyEvent.VK_L);
        HelpLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        HelpLibraryMit.getAccessibleContext().setAccessibleDescription("Help on Library");
        HelpLibraryMit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                HelpLibraryMitPressed(e);
            }
        });
        helpMenu.add(HelpLibraryMit);

        // The Place Item button comes first when present; admin tools come last.
        tools = new ArrayList<Component>();
        if (CanPlace) {
            tools.add(PlaceItemBtn);
        }
        tools.add(NewItemBtn);
        tools.add(NewCatBtn);
        tools.add(EditItemBtn);
        tools.add(EditItemByUploadingNewFileBtn);
        tools.add(RemoveItemBtn);
        tools.add(ImportItemFromFileBtn);
        tools.add(ExportItemBtn);
        tools.add(ContributeItemBtn);
        if (Config.Instance().isMechanicalAdmin()) {
            tools.add(SetVerifiedBtn);
            tools.add(ExportItemLibraryBtn);
        }

        toolBar = new ToolBar(tools);
        // Must run after every button and the toolbar exist, because it touches them and refreshes
        // the toolbar; with no selection, Edit, Delete, Place, Export and Update start disabled.
        setButtonsOnToolbar(null);

        Canvas preview = CanvasFactory.createCanvas(new PreviewCanvasBuilder());
        preview.getComponent().setPreferredSize(new Dimension(350, 350));

        // This preview listener is the only one registered, so every selection or edit
        // notification redraws the preview canvas.
        viewedItemChangedListeners.add(new DisplayWatcherListener(preview));

        editedFieldsWatcher = new EditedFieldsWatcher();
        itemEditPanel = new FileTreeNodePanel(editedFieldsWatcher);

        itemEditPanel.addMouseListener(editedFieldsWatcher);
        // Edits in the field panel are reported to the tree panel, and row selections in the tree
        // are reported to the field panel, which shows the node's fields, and to this panel, which
        // updates the tools and the preview.
        itemEditPanel.addTreeItemModifyListener(itemTreePanel);
        itemTreePanel.addTreeRowSelectionListener(itemEditPanel);
        itemTreePanel.addTreeRowSelectionListener(this);

        hSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        hSplit.setRightComponent(preview.getComponent());
        hSplit.setLeftComponent(itemTreePanel);
        hSplit.setDividerLocation(350);
        hSplit.setResizeWeight(.3);

        vSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        vSplit.setBottomComponent(itemEditPanel);
        // For a vertical JSplitPane, setLeftComponent places the component on top, so the tree and
        // preview sit above the field editor.
        vSplit.setLeftComponent(hSplit);
        vSplit.setDividerLocation(450);
        vSplit.setResizeWeight(.6);

        this.add(vSplit, BorderLayout.CENTER);
        this.add(toolBar, BorderLayout.SOUTH);
        this.invalidate();

        this.addMouseListener(editedFieldsWatcher);
        itemTreePanel.addMouseListener(editedFieldsWatcher);

        itemEditPanel.addMouseListener(editedFieldsWatcher);

        // The library tree model also receives field edits, alongside the tree panel registered
        // above.
        itemEditPanel.addTreeItemModifyListener(libraryTreeModel);

        parent.setCursor(Cursor.getDefaultCursor());

        this.setPreferredSize(new Dimension(1012, 736));
    }

    /**
     * Copies top-level categories of the parts manager's main category into mainLibraryBranch, and
     * wraps each child of its personal category into personalLibraryBranch.
     */
    private void cleanTreeModel() {
        // get main Folder
        FileTreeNode mainLibrary = treeModel.getRoot().getMainCategory();
        // Skip the "Parsers" and "Uncategorized" categories under main
        Enumeration mainChildren = mainLibrary.children();
        while (mainChildren.hasMoreElements()) {
            Object o = mainChildren.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                // Only FileTreeCategory children pass this test, so leaf items directly under the
                // main category are not copied. Example: children Parsers, Panels, Uncategorized
                // and a loose item leave only Panels, and only if its display options allow the
                // cutout menu.
                if ((node instanceof FileTreeCategory) && !(((FileTreeCategory) node).getName()
                        .equalsIgnoreCase("Parsers"))) {
                    if (!(node instanceof FileTreeCategory)
                            || ((node instanceof FileTreeCategory) && !(((FileTreeCategory) node).getName()
                            .equalsIgnoreCase("Uncategorized")))) {
                        // A category is also left out when its display options say it should not
                        // appear in the cutout menu.
                        if (!(node instanceof FileTreeCategory)
                                || ((FileTreeCategory) node).getDisplayOptions().displayThisTypeInCutoutMenu()) {
                            LibraryItem newItem = new LibraryItem(node);
                            this.mainLibraryBranch.addItem(newItem);
                        }
                    }
                }

            }
        }

        // Get Personal Library Directory
        FileTreeNode personalLibrary = treeModel.getRoot().getPersonalCategory();
        Enumeration personalChildren = personalLibrary.children();
        while (personalChildren.hasMoreElements()) {
            Object o = personalChildren.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                LibraryItem newItem;
                // Children that are already LibraryItem wrappers are reused as they are; any other
                // node is wrapped, so the personal branch holds only LibraryItems.
                if (!(node instanceof LibraryItem)) {
                    newItem = new LibraryItem(node);
                } else {
                    newItem = (LibraryItem) node;
                }
                this.personalLibraryBranch.addItem(newItem);
            }
        }

    }

    /**
     * Refreshes the tools for the new selection; for a leaf, it also passes a new copy of its
     * thing to the preview listeners.
     */
    @Override
    public void onTreeRowSelected(FileTreeNode node) {
        setButtonsOnToolbar(node);
        if ((node instanceof LibraryItem) && (node.isLeaf())) {
            FileTreeNode item = ((LibraryItem) node).getLibraryItem();
            // Expects the wrapped node of a leaf to be a FileTreeItem; getItemCopy(null) yields a
            // copy, and only copies that are Things reach the listeners.
            IsExportable exportable = ((FileTreeItem) item).getItemCopy(null);
            if (exportable instanceof Thing) {
                this.notifyItemChangedListeners((Thing) exportable);
            }
        }
    }

    /**
     * With null, Edit, Delete, Place, Export and Update are disabled; with a category, Delete is
     * enabled while Edit, Place, Export and Update are disabled; with a leaf, all of them are
     * enabled. New Item, New Category and Import are always enabled, and Contribute and the admin
     * tools are left as they are.
     */
    private void setButtonsOnToolbar(FileTreeNode item) {
        NewItemBtn.setEnabled(true);
        NewCatBtn.setEnabled(true);

        ImportItemFromFileBtn.setEnabled(true);
        ImportItemFromFileMit.setEnabled(true);

        if (item == null) {
            EditItemBtn.setEnabled(false);
            RemoveItemBtn.setEnabled(false);
            // PlaceItemBtn is null unless the panel was built with CanPlace, hence these checks.
            if (this.CanPlace) {
                PlaceItemBtn.setEnabled(false);
            }

            ExportItemBtn.setEnabled(false);
            ExportItemMit.setEnabled(false);

            EditItemByUploadingNewFileBtn.setEnabled(false);

        } else {
            EditItemByUploadingNewFileBtn.setEnabled(item.isLeaf());

            ExportItemBtn.setEnabled(item.isLeaf());
            ExportItemMit.setEnabled(item.isLeaf());

            if (item.isLeaf()) {
                if (this.CanPlace) {
                    PlaceItemBtn.setEnabled(true);
                }
                EditItemBtn.setEnabled(true);
            } else {
                EditItemBtn.setEnabled(false);
                if (this.CanPlace) {
                    PlaceItemBtn.setEnabled(false);
                }
            }

            RemoveItemBtn.setEnabled(true);
        }
        // Hands the tools list to the toolbar again after the enabled states change.
        RefreshTools();
    }

    public void RefreshTools() {
        toolBar.RefreshTools(tools);
    }

    /**
     * Asks for confirmation, then removes the node from the tree panel and removes its wrapped
     * node from that node's own parent, with the flag set to true.
     */
    public void RemoveItemBtnPressed(ActionEvent evt) {
        // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so choosing OK passes this test,
        // while Cancel or closing the dialog does not.
        if (DialogHelper.showConfirmDialog(this.parent, "Delete " + this.itemTreePanel.getSelectedItem().getName()
                + "?", "Delete Confirmation", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
            try {
                // removeSelected returns the LibraryItem taken out of the displayed tree; its
                // wrapped node is then removed from its parent in the underlying tree, so the
                // deletion applies to both.
                FileTreeNode oldItem = itemTreePanel.removeSelected();
                ((LibraryItem) oldItem).getLibraryItem().removeFromParent(true);
            } catch (NullPointerException ex) {
                // A NullPointerException during removal is logged at debug level and otherwise
                // ignored.
                Logger.getInstance().addEntry("debug", "There was an error when removing the library item.");
            }
        }
    }

    /**
     * Creates a category named "new category" and adds it through the parts manager next to the
     * selection.
     */
    public void NewCatBtnPressed(ActionEvent evt) {
        try {
            FileTreeNode selectedNode = itemTreePanel.getSelectedItem();

            FileTreeCategory parentCategory = null;
            int index = -1;
            // Outside the main library, a selected category gets the new category at its end, and
            // a selected item gets it right after itself in its parent; for example, an item at
            // index 2 puts the category at index 3. With no selection, or a main library
            // selection, it goes into the personal category with index -1.
            if ((selectedNode != null)
                    && (!selectedNode.getTopLevelParentCategory().getName().equals("main library"))) {
                if (selectedNode instanceof FileTreeCategory) {
                    parentCategory = (FileTreeCategory) selectedNode;
                    index = parentCategory.getChildCount();
                } else {
                    parentCategory = selectedNode.getParentCategory();
                    index = parentCategory.getIndex(selectedNode) + 1;
                }
            } else {
                parentCategory = pm.getTreeRoot().getPersonalCategory();
            }
            FileTreeCategory newCategory = FileTreeCategory.makeTreeCategory("new category", parentCategory);
            newCategory.setAltered(true);
            // A false return is only logged; an IOException from creating or adding the category
            // is logged the same way.
            if (!pm.addNodeToCategory(newCategory, parentCategory, index)) {
                Logger.getInstance().addEntry("debug", "Failed to add new category");
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to add new category");
        }

    }

    /**
     * Takes a copy of the selected 2D item and remembers the item, then hides the window through
     * onExit so the owner can fetch both. Categories and non-2D items leave both fields unchanged
     * and the window open.
     */
    public void PlaceItemBtnPressed(ActionEvent evt) {

        // Expects a selection, since getLibraryItem is called on it directly.
        FileTreeNode item = itemTreePanel.getSelectedItem().getLibraryItem();

        if ((item != null) && (item instanceof FileTreeItem)) {
            if (((FileTreeItem) item).isThing2D()) {
                thingToPlace = (Thing2D) ((FileTreeItem) item).getItemCopy(null);
                itemToPlace = (FileTreeItem) item;
                this.onExit();
            }
        }

    }

    /**
     * The ID is set on the thing before it is handed to the parts manager, so the thing is stored
     * under that ID.
     */
    public void addThing(Thing t, String id) {
        t.setID(id);
        pm.addItem(t);
    }

    /**
     * Asks for a new 2D thing, opens the cutout editor on it, then inserts it next to the current
     * selection and selects the stored node by ID.
     */
    public void newItemBtnPressed(ActionEvent evt) {
        try {
            Thing2D thingToEdit = HelperDialogs.getNewThing2DDlg(this.parent);
            FileTreeItem newItem;

            // An admin with a selection gets the item's category from the selection's top-level
            // category name; everyone else gets the personal category.
            if ((itemTreePanel.getSelectedItem() != null) && Config.Instance().isMechanicalAdmin()) {
                if (itemTreePanel.getSelectedItem().getLibraryItem().getTopLevelParentCategory().getName()
                        .equalsIgnoreCase("Main Category")) {
                    newItem = new FileTreeItem(treeModel.getRoot().getMainCategory(), thingToEdit, false);
                } else {
                    newItem = new FileTreeItem(treeModel.getRoot().getPersonalCategory(), thingToEdit, false);
                }
            } else {
                newItem = new FileTreeItem(pm.getTreeRoot().getPersonalCategory(), thingToEdit, false);
            }
            newItem.setAltered(true);
            newItem.setVerified(false);

            // The editor is shown before the edited thing is stored in newItem and inserted next
            // to the current selection, which writes it out under its final name.
            popupCutoutEditor(thingToEdit);
            newItem.setItem(thingToEdit);
            this.addItemToSelected(thingToEdit);
            this.itemTreePanel.setSelectedItem(pm.getItemByID(newItem.getId()));
        } catch (BadFormulaException ex) {
            // Bad formula input is reported to the user as an invalid height, width, x or y.
            JOptionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error",
                    JOptionPane.ERROR_MESSAGE);

        } catch (NullPointerException ex) {
            // A NullPointerException is printed and logged at error level, while a
            // ClassCastException below is only logged at debug level.
            ex.printStackTrace();
            Logger.getInstance().addEntry("error", ex.getMessage());
            Logger.getInstance().addEntry("silly", "Failed to create new FileTreeItem");
        } catch (ClassCastException cce) {
            Logger.getInstance().addEntry("debug", cce.getMessage());
        }
    }

    /**
     * Called after a thing is edited: finds its node by version ID, falling back to the plain ID,
     * stores the edited thing in the wrapped item, refreshes the preview and writes the node if
     * altered. A thing that matches neither ID is ignored.
     */
    @Override
    public void onEdited(Thing t) {
        FileTreeNode item = pm.getTreeRoot().findChildByID(t.getVersionID());
        if (item == null) {
            item = pm.getTreeRoot().findChildByID(t.getID());
        }
        if (item != null) {

            // Only a LibraryItem match gets the thing stored; for any match, the listeners are
            // notified and writeItemIfAltered is called.
            if (item instanceof LibraryItem) {
                ((FileTreeItem) ((LibraryItem) item).getLibraryItem()).setItem(t);
            }
            this.notifyItemChangedListeners(t);
            item.writeItemIfAltered();
        }

    }

    /**
     * Closing the editor without edits needs no action here, and neither does disposing it.
     */
    @Override
    public void onCloseNoEdit(Thing t) {
    }

    @Override
    public void onDispose(Thing t) {
    }

    /**
     * This panel has no separate part viewer; any call throws UnsupportedOperationException.
     */
    @Override
    public void setPartViewerVisible(boolean showViewer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Wraps the exportable in a new altered FileTreeItem and inserts it into the library tree
     * model beside the selection.
     */
    private void addItemToSelected(IsExportable exportable) {

        FileTreeNode selectedItem = itemTreePanel.getSelectedItem();
        FileTreeNode selectedNode = selectedItem;
        // The tree hands back LibraryItem wrappers, so the placement rules below work on the
        // wrapped node.
        if (selectedItem instanceof LibraryItem) {
            selectedNode = ((LibraryItem) selectedItem).getLibraryItem();
        }

        FileTreeNode parentCategory = null;
        int index = -1;
        // Same placement as NewCatBtnPressed: append to a selected category, or insert after a
        // selected item; for no selection or a main library one, append to the personal category.
        // Example: a personal category with 4 children gets the new item at index 4.
        if ((selectedNode != null) && (!selectedNode.getTopLevelParentCategory().getName().equals("main library"))) {
            if (selectedNode instanceof FileTreeCategory) {
                parentCategory = (FileTreeCategory) selectedNode;
                index = parentCategory.getChildCount();
            } else {
                parentCategory = selectedNode.getParentCategory();
                index = parentCategory.getIndex(selectedNode) + 1;
            }
        } else {
            parentCategory = (FileTreeNode) libraryTreeModel.getRoot().getPersonalCategory();
            index = parentCategory.getChildCount();
        }
        FileTreeCategory parent = null;
        // The parent found above may still be a LibraryItem wrapper, so it is unwrapped to the
        // FileTreeCategory the new item is created under.
        if (parentCategory instanceof LibraryItem) {
            parent = (FileTreeCategory) ((LibraryItem) parentCategory).getLibraryItem();
        } else {
            parent = (FileTreeCategory) parentCategory;
        }
        FileTreeItem newItem = new FileTreeItem(parent, exportable, false);
        newItem.setAltered(true);
        // A false return from the model is shown with the same error dialog used for bad dimension
        // values.
        if (!libraryTreeModel.addNodeToCategory(newItem, parent, index)) {
            JOptionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the cutout editor on a copy of the selected 2D item. Outside the main library, or for
     * a mechanical admin, the edited copy replaces the item and both nodes are written if altered;
     * otherwise the user is told the cutout is locked and edits a new personal copy instead.
     */
    public void EditItemBtnPressed(ActionEvent evt) {
        try {
            FileTreeNode selectedItem = itemTreePanel.getSelectedItem();
            String topLevelParentName = selectedItem.getTopLevelParentCategory().getName();

            // Example: a main library item with a non-admin user gives false; the same item for an
            // admin, or any item outside the main library, gives true.
            boolean unRestricted = !topLevelParentName.equals("main library")
                    || topLevelParentName.equals("main library") && Config.Instance().isMechanicalAdmin();

            if (selectedItem instanceof LibraryItem) {
                FileTreeItem item = (FileTreeItem) ((LibraryItem) selectedItem).getLibraryItem();

                // Items that are not 2D fall through without any dialog.
                if (item.isThing2D()) {
                    Thing2D cutout = (Thing2D) item.getItemCopy(null);

                    if (unRestricted) {
                        if (cutout != null) {
                            popupCutoutEditor(cutout);

                            item.setItem(cutout);
                            item.writeItemIfAltered();
                            // The wrapping LibraryItem gets the same write check after the wrapped
                            // item.
                            selectedItem.writeItemIfAltered();
                        }
                    } else {
                        JOptionPane
                                .showMessageDialog(
                                this.parent,
                                "<html><body><p style='width: 400px;'>Users are not allowed to modify this cutout. You can still make a copy for your personal use and modify the copy.</p></body></html>");
                        // The copy goes under the personal category with a new random ID and
                        // starts unverified, so this branch leaves the main library item itself
                        // unchanged.
                        FileTreeCategory parentCategory = pm.getTreeRoot().getPersonalCategory();
                        Thing2D originalCutout = (Thing2D) item.getItemCopy(null);
                        FileTreeItem newItem = new FileTreeItem(parentCategory, originalCutout, false);
                        newItem.setId(UUID.randomUUID().toString());
                        newItem.setAltered(true);
                        newItem.setVerified(false);
                        // The copy's thing is taken with a new Parser and given the new item's ID
                        // before editing, so the stored thing and its item share one ID.
                        Thing2D personalLibraryCutout = (Thing2D) newItem.getItemCopy(new Parser());
                        if (personalLibraryCutout != null) {
                            personalLibraryCutout.setID(newItem.getId());
                            personalLibraryCutout.setVerified(false);
                            popupCutoutEditor(personalLibraryCutout);
                            newItem.setItem(personalLibraryCutout);
                            newItem.writeItemIfAltered();
                            LibraryItem newLibraryItem = new LibraryItem(newItem);

                            // The edited thing is inserted next to the current selection through
                            // addItemToSelected, then the node with the new ID is selected.
                            this.addItemToSelected(personalLibraryCutout);
                            newLibraryItem.writeItemIfAltered();
                            this.itemTreePanel.setSelectedItem(pm.getItemByID(newItem.getId()));
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // With no selection, the lookups above throw NullPointerException, which is logged as
            // no item selected for edit.
            Logger.getInstance().addEntry("silly", "No Item selected for edit.");
        }
    }

    /**
     * Creates the cutout editor with this panel as its Viewer2DParent and shows it.
     */
    private void popupCutoutEditor(Thing2D thingToEdit) {
        EditorDialog cutoutEditor = EditorFactory.createCutoutEditorDialog(this, thingToEdit);
        cutoutEditor.showAndRaise();
    }

    /**
     * PDReader lets the user pick a file; a null result adds nothing, and any other result is
     * inserted beside the selection.
     */
    public void ImportItemFromFileBtnPressed(ActionEvent evt) {
        IsExportable t = PDReader.importCutoutAssemblyFromFile(this);
        if (t != null) {
            this.addItemToSelected(t);
        }
    }

    /**
     * Writes the selected item's PD string to a file the user chooses; only a LibraryItem that
     * wraps a FileTreeItem is exported.
     */
    public void exportItemBtnPressed(ActionEvent evt) {
        FileTreeNode selectedNode = this.itemTreePanel.getSelectedItem();
        if (selectedNode instanceof LibraryItem && ((LibraryItem) selectedNode).getLibraryItem() instanceof FileTreeItem) {
            FileTreeItem item = (FileTreeItem) ((LibraryItem) selectedNode).getLibraryItem();

            // The suggested file name gets .pdc for a 2D item and .pda for anything else; for
            // example, an item named Bracket becomes Bracket.pdc.
            String fileName = item.getName();
            if (item.isThing2D()) {
                fileName += ".pdc";
            } else {
                fileName += ".pda";
            }
            JFileChooser fileChooser = FileHelpers.getFileChooserInFilePath(fileName);
            fileChooser.setFileFilter(new PDCFilter());
            int returnValue = fileChooser.showSaveDialog(this);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File newFile = fileChooser.getSelectedFile();
                if (newFile.exists()) {
                }
                BufferedWriter out = null;
                try {
                    // FileWriter creates the chosen file, or overwrites it if it exists.
                    out = new BufferedWriter(new FileWriter(newFile));
                    out.write(item.getPDString());
                    out.flush();

                } catch (IOException ex) {
                    // Write failures are logged and shown in an error dialog; the writer is closed
                    // in finally whether or not writing succeeded.
                    Logger.getInstance().addEntry("debug", "unable to write file " + newFile.getPath());
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                    JOptionPane.showMessageDialog(this, "Error Exporting File " + newFile.getPath(), "File Export Error",
                            JOptionPane.ERROR_MESSAGE);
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

    /**
     * Admin export: marks the selected item verified, then writes its PD file into a chosen
     * directory, plus DXF and PNG files for a 2D item.
     */
    public void exportItemLibraryBtnPressed(ActionEvent evt) {
        FileTreeNode libraryItem = this.itemTreePanel.getSelectedItem();

        if (libraryItem instanceof LibraryItem) {
            FileTreeNode selectedNode = ((LibraryItem) libraryItem).getLibraryItem();
            if (selectedNode instanceof FileTreeItem) {
                FileTreeItem item = (FileTreeItem) selectedNode;
                // Verification is set before the directory is chosen, so it stays set even if the
                // dialog is cancelled.
                if (Config.Instance().isMechanicalAdmin()) {
                    item.setEntireThingVerified(true);
                }

                JFileChooser fileChooser = FileHelpers.getDirectoryFileChooserInFilePath();
                int returnValue = fileChooser.showSaveDialog(this);
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    String filePath = fileChooser.getSelectedFile().getPath();
                    writePDFileInDirectory(filePath, item);
                    if (item.isThing2D()) {
                        writeOtherThing2DLibraryFiles((Thing2D) item.getItemCopy(null), filePath);
                    }

                }
            }
        }
    }

    /**
     * Both file names come from the thing's name; for example, Bracket gives Bracket.dxf and
     * Bracket.png in the chosen directory. The PNG is written with the size arguments 100 and 100.
     */
    private void writeOtherThing2DLibraryFiles(Thing2D thing2D, String filePath) {
        String pngName = thing2D.getName() + ".png";
        String dxfName = thing2D.getName() + ".dxf";
        if (dxfName != null) {
            File newFile = new File(filePath, dxfName);
            DXFWriter.WriteDXF(thing2D, newFile);
        }
        if (pngName != null) {
            File newFile = new File(filePath, pngName);
            PNGWriter.write(thing2D, newFile, 100, 100);
        }
    }

    /**
     * Uses the same .pdc/.pda naming as exportItemBtnPressed; a write failure is only logged with
     * the directory path, and no dialog is shown.
     */
    private void writePDFileInDirectory(String filePath, FileTreeItem item) {
        BufferedWriter bufferedWriter = null;
        String pdcName;
        if (item.isThing2D()) {
            pdcName = item.getName() + ".pdc";
        } else {
            pdcName = item.getName() + ".pda";
        }
        File newFile = new File(filePath, pdcName);
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(newFile));
            bufferedWriter.write(item.getPDString());
            bufferedWriter.flush();

        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "unable to write file " + filePath);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "could not close BufferedWriter");
                }
            }
        }

    }

    /**
     * Handler of the admin-only Set Cutout Verified button; it does nothing without a selection or
     * for a category.
     */
    public void SetItemVerified() {
        LibraryItem libraryItem = this.itemTreePanel.getSelectedItem();
        // The tree's LibraryItem wrapper is unwrapped; only an item (not a category) is verified.
        FileTreeNode selectedNode = (libraryItem == null) ? null : libraryItem.getLibraryItem();
        if ((selectedNode != null) && (selectedNode instanceof FileTreeItem)) {
            FileTreeItem item = (FileTreeItem) selectedNode;
            item.setEntireThingVerified(true);
        }
    }

    /**
     * Uploads a copy of the selected item to the online library after the user reviews the
     * category and subcategory in a modal dialog; the server's reply is shown as a message.
     */
    public void contributeItemBtnPressed(ActionEvent evt) {
        FileTreeNode selectedNode = this.itemTreePanel.getSelectedItem();
        if (selectedNode instanceof LibraryItem && ((LibraryItem) selectedNode).getLibraryItem() instanceof FileTreeItem) {
            LibraryItem item = (LibraryItem) selectedNode;

            String subCategory = "";
            String category = "";

            // Names come from the parent chain. With parent P, grandparent G and great-grandparent
            // H: no G leaves both empty, G without H gives category P, and otherwise category G
            // and subcategory P.
            if (selectedNode.getParentCategory().getParentCategory() != null) {
                if (selectedNode.getParentCategory().getParentCategory().getParentCategory() == null) {
                    category = selectedNode.getParentCategory().getName();

                } else {
                    category = selectedNode.getParentCategory().getParentCategory().getName();
                    subCategory = selectedNode.getParentCategory().getName();
                }
            }
            ExportableUploadReviewDialog dlg = new ExportableUploadReviewDialog(category, subCategory, this.parent);
            // Only SUBMIT posts; the dialog's category, subcategory and file are sent, so the
            // user's changes to the suggested names take effect.
            if (ExportableUploadReviewDialog.RETURN_VALUES.SUBMIT == dlg.showModal()) {

                String response = HttpWriter.postExportableToServerForLibrary(((FileTreeItem) item.getLibraryItem())
                        .getItemCopy(null), dlg.getCategory(), dlg.getSubCategory(), dlg.getFile());
                DialogHelper.showMessageDialog(response);
            }
        }
    }

    /**
     * Replaces the contents of the selected item with a thing read from a chosen DXF flat pattern
     * or PD file, then writes the item if altered.
     */
    public void EditItemByUploadingNewFileBtnPressed(ActionEvent evt) {
        FileTreeNode selectedNode = this.itemTreePanel.getSelectedItem();
        if (selectedNode instanceof LibraryItem) {
            try {
                FileTreeItem selectedItem = (FileTreeItem) ((LibraryItem) selectedNode).getLibraryItem();

                JFileChooser fileChooser;

                String ext = null;

                // The chooser opens at the last path when the configuration remembers paths and
                // has one; the chosen path is saved back as the last path.
                if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath() != null)) {
                    fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
                } else {

                    fileChooser = new JFileChooser();
                }
                fileChooser.setFileFilter(new PDFilter());
                String filePath = "";
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    filePath = fileChooser.getSelectedFile().getPath();
                    Config.Instance().setLastFilePath(filePath);
                    ext = StringHelpers.getExtension(fileChooser.getSelectedFile());

                    IsExportable newItem = null;

                    // Files with the dxf extension go through the DXF reader, and every other
                    // extension goes to PDReader.parsePD. DXF errors are logged, and metal info or
                    // unsupported entity errors are also shown in a dialog.
                    if ((ext != null) && (ext.equals("dxf"))) {
                        DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(null);
                        try {
                            newItem = dxfReader.loadFile(fileChooser.getSelectedFile());
                        } catch (FileLoadException ex) {
                            Logger.getInstance().addEntry("debug", ex.getLogMessage());
                        } catch (BadMetalInfoException ex) {
                            Logger.getInstance().addEntry("error", ex.getMessage());
                            DialogHelper.showMessageDialog(null, ex.getMessage(), "File I/O MetalInfo Error",
                                    JOptionPane.ERROR_MESSAGE);

                        } catch (BadFormulaException ex) {
                            Logger.getInstance().addEntry("error", ex.getMessage());

                        } catch (DXFUnsupportedEntityException ex) {
                            Logger.getInstance().addEntry("error", ex.getMessage());
                            DialogHelper.showMessageDialog(null, ex.getMessage(), "DXF Import Error",
                                    JOptionPane.ERROR_MESSAGE);
                        }

                    } else {
                        newItem = PDReader.parsePD(filePath);
                    }
                    // A successful read returns early; a cancelled chooser or a null result
                    // reaches the debug log entry below.
                    if (newItem != null) {
                        selectedItem.setItem(newItem);
                        selectedItem.writeItemIfAltered();
                        return;
                    }
                }
                Logger.getInstance().addEntry("debug", "LibraryPanel", "EditItemByUploadingNewFileBtnPressed",
                        "Tried to edit a non menu-item");
            } catch (Exception e) {
                // Any other exception, including a selected node that does not wrap a
                // FileTreeItem, prints a line to standard output.
                System.out.println("These was an error when updating the item with a new file.");
            }
        }
    }

    /**
     * Lets the user pick a .pdl file and parses it with PDReader_v6.parsePDL; a null result is
     * logged as a minor entry.
     */
    public void RestoreLibraryBtnPressed(ActionEvent evt) {
        JFileChooser fileChooser;

        String ext = null;

        if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath() != null)) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {

            fileChooser = new JFileChooser();
        }
        fileChooser.setFileFilter(new PDLFilter());
        String filePath = "";
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            filePath = fileChooser.getSelectedFile().getPath();
            Config.Instance().setLastFilePath(filePath);
            File file = new File(filePath);
            // Only an existing regular file is parsed.
            if (file.isFile()) {
                FileTreeNode newItem = PDReader_v6.parsePDL(file);
                if (newItem == null) {
                    Logger.getInstance().addEntry("minor", "LibraryPanel", "RestoreLibraryBtnPressed",
                            "Unable to restore library from " + filePath);
                }
            }
        }
    }

    /**
     * Opens the library help page in the system browser.
     */
    public void HelpLibraryMitPressed(ActionEvent evt) {
        BareBonesBrowserLaunch.openURL("http://www.cutout-designer.example/wiki/index.php/Cutout_Library");
    }

    /**
     * Clears the edited-field watcher's in-edit state and hides the parent window without
     * disposing it, so getThingToPlace and getItemToPlace can still be read.
     */
    public void onExit() {
        editedFieldsWatcher.setInEdit(null);
        parent.setVisible(false);
    }

    /**
     * The panel does not show its own menu bar; the owner installs it on a root pane with this
     * call.
     */
    public void addMenu(JRootPane parent) {
        parent.setJMenuBar(menuBar);
    }

    /**
     * Notifies listeners in registration order.
     */
    private void notifyItemChangedListeners(Thing newThing) {
        for (ViewedItemChangedListener listener : this.viewedItemChangedListeners) {
            listener.itemChanged(newThing);
        }
    }

    @Override
    public Window getParentAwtWindow() {
        return parent;
    }

    /**
     * Null until Place Item has stored a copy of a 2D item.
     */
    public Thing2D getThingToPlace() {
        return thingToPlace;
    }

    /**
     * The library item thingToPlace was copied from; null until a 2D item has been placed.
     */
    public FileTreeItem getItemToPlace() {
        return itemToPlace;
    }

    /**
     * Viewer selection callbacks are not supported here; both overloads throw
     * UnsupportedOperationException.
     */
    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(Face face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
