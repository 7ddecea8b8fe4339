/*
 * Builds a Swing panel for browsing a database-backed library of drawing items, filtered by a
 * category and sub-category pair, with a preview and an edit panel for the selected item. Category
 * data is queried through the shared SynchroSQL instance at construction, and each combo change
 * sends a SELECT whose rows come back through OnResultSetReturned, which rebuilds the list.
 * Toolbar buttons and menu items create, import, edit, replace, export, remove or download items,
 * and new or changed items are written back through AddItem and ModifyItem. Whether a parent
 * LibraryPanel is given sets the mode: with one, only downloading into it and exporting are
 * offered; without one, the editing tools are shown and Exit ends the process.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.io.PDWriter;
import com.melrivel.io.QueryReturnedResultSetListener;
import com.melrivel.io.SynchroSQL;
import com.melrivel.library.LibraryPanel;
import com.melrivel.library.ToolBar;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.util.config;
import com.melrivel.util.helperDialogs;
import com.melrivel.viewer2D.Preview;
import com.melrivel.viewer2D.Viewer2DDlg;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

public class OnlineLibraryPanel extends JPanel implements Viewer2DParent, FocusListener, QueryReturnedResultSetListener{
	
	/**
	 * Shared connection from SynchroSQL.getInstance(); every item query passes this panel as the
	 * result listener.
	 */
	private SynchroSQL						db;
    private JList                          	itemsToView;
    /**
     * Holds the OnlineMenuItem rows shown in itemsToView; each query result clears and refills it.
     */
    private DefaultListModel                listModel;
    /**
     * Window whose cursor shows the wait state during queries and which is hidden on exit in
     * hosted mode.
     */
    private Window							parent;
    /**
     * Null means standalone mode; non-null means hosted mode, where downloaded items are handed to
     * this panel.
     */
    private LibraryPanel					parentMenu;
    private OnlineMenuItemPanel				itemEditPanel;
    private Preview							preview;
    private JSplitPane						vSplit;
    private JSplitPane						hSplit;
    
    private CategoriesManager				categoriesManager;
    private SubCategoriesManager			subCategoriesManager;
    private JComboBox						categoriesCombo;
    private JComboBox						subCategoriesCombo;
    
    private ToolBar							toolBar;
    private ArrayList<Component>            tools;
    
    private JButton                         NewCatBtn;
    private JButton                         NewItemBtn;
    private JButton                         EditItemBtn;
    private JButton                         RemoveItemBtn;
    private JButton                         ImportItemFromFileBtn;
    private JButton                         ExportItemBtn;
    /**
     * Only created when parentMenu is non-null, so every use of it sits behind the same null
     * check.
     */
    private JButton							DownloadItemBtn;
    
    private JButton                         EditItemByUploadingNewFileBtn;
    
    private JMenuBar                        menuBar;
    private JMenu                           fileMenu;
    private JMenu                           helpMenu;
    private JMenuItem                         ImportItemFromFileMit;
    private JMenuItem                         ExportItemMit;
    private JMenuItem                         HelpLibraryMit;
    
    

    /**
     * The order of steps matters: the category queries run before the combo boxes are built from
     * the managers' models, every button and menu item exists before SetButtonsOnToolbar sets
     * their visibility, and the combo listeners are attached before OnCategoryChanged loads the
     * first list.
     */
    public OnlineLibraryPanel(Window parent, LibraryPanel parentMenu) {
    	super();
    	this.parent = parent;
    	this.parentMenu = parentMenu;
    	this.setLayout(new BorderLayout());
    	
    	db = SynchroSQL.getInstance();
    	
    	categoriesManager = new CategoriesManager();
    	subCategoriesManager = new SubCategoriesManager();
    	// Each manager is passed as the listener for its own query and supplies the name-to-id
    	// maps and combo models used below.
    	db.queryDB(categoriesManager.getSQLUpdateString(),categoriesManager);
    	db.queryDB(subCategoriesManager.getSQLUpdateString(),subCategoriesManager);
    	
    	
		if (parentMenu != null) {
    		DownloadItemBtn = new JButton("Download Item");
    		DownloadItemBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                    DownloadItemBtnPressed(evt);
                }
            } );
		}
		
    	RemoveItemBtn = new JButton("Remove");
        RemoveItemBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                RemoveItemBtnPressed(evt);
            }
        } );
        
        NewItemBtn = new JButton("New Assembly");
        NewItemBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                NewItemBtnPressed(evt);
            }
        } );
        
        EditItemBtn = new JButton("Edit Assembly");
        EditItemBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                EditItemBtnPressed(evt);
            }
        } );
		
        ImportItemFromFileBtn = new JButton("Import");
        ImportItemFromFileBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                ImportItemFromFileBtnPressed(evt);
            }
        } );
        
        ExportItemBtn = new JButton("Export");
        ExportItemBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                ExportItemBtnPressed(evt);
            }
        } );
		
        
        EditItemByUploadingNewFileBtn = new JButton("Upload New File");
        EditItemByUploadingNewFileBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                EditItemByUploadingNewFileBtnPressed(evt);
            }
        } );
        
        // Menu
        menuBar = new JMenuBar();

        fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);
        
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.getAccessibleContext().setAccessibleDescription("Help Options");
        menuBar.add(helpMenu);

        ImportItemFromFileMit = new JMenuItem("Load File", KeyEvent.VK_L);
        ImportItemFromFileMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        ImportItemFromFileMit.getAccessibleContext().setAccessibleDescription("Load File into Library");
        ImportItemFromFileMit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	ImportItemFromFileBtnPressed(e);
            }
        });
        fileMenu.add(ImportItemFromFileMit);
        
        ExportItemMit = new JMenuItem("Save File", KeyEvent.VK_S);
        ExportItemMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        ExportItemMit.getAccessibleContext().setAccessibleDescription("Save Item to File");
        ExportItemMit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	ExportItemBtnPressed(e);
            }
        });
        fileMenu.add(ExportItemMit);
        
        JMenuItem ExitMit = new JMenuItem("Exit", KeyEvent.VK_X);
        ExitMit.getAccessibleContext().setAccessibleDescription("Exit Cutout Library");
        ExitMit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	OnExitPressed();
            }
        });
        fileMenu.add(ExitMit);

        HelpLibraryMit = new JMenuItem("Help for Library", KeyEvent.VK_L);
        HelpLibraryMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        HelpLibraryMit.getAccessibleContext().setAccessibleDescription("Help on Library");
        HelpLibraryMit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	HelpLibraryMitPressed(e);
            }
        });
        helpMenu.add(HelpLibraryMit);

    	
        listModel = new DefaultListModel();
        itemsToView = new JList(listModel);
        MouseListener mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            	OnMousePressed(e);
            }
        };
        itemsToView.addMouseListener(mouseListener);
        
        tools = new ArrayList<Component>();
        // The download button only joins the toolbar in hosted mode, matching its conditional
        // creation above.
        if (parentMenu != null) tools.add(DownloadItemBtn);
        tools.add(NewItemBtn);
        tools.add(EditItemBtn);
        tools.add(EditItemByUploadingNewFileBtn);
        tools.add(RemoveItemBtn);
        tools.add(ImportItemFromFileBtn);
        tools.add(ExportItemBtn);
        toolBar = new ToolBar(tools);
        
        // Nothing is selected yet, so passing null hides every item-specific button.
        SetButtonsOnToolbar(null);

        
        preview = new Preview();
    	preview.setPreferredSize(new Dimension(350,350));
    	itemEditPanel = new OnlineMenuItemPanel(this);
    	
    	categoriesCombo = new JComboBox(categoriesManager.getComboBoxModel());
    	categoriesCombo.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			OnCategoryChanged();
    		}
    	});
    	subCategoriesCombo = new JComboBox(subCategoriesManager.getComboBoxModel());
    	subCategoriesCombo.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			OnSubCategoryChanged();
    		}
    	});
    	// Loads the list for whichever category the combo shows first, since no user selection has
    	// fired the listener yet.
    	OnCategoryChanged();
    	
    	
    	
        JPanel itemsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        
        gc.fill =   GridBagConstraints.HORIZONTAL;
        gc.gridx = 0; gc.gridy = 0; gc.weightx =1; gc.weighty = 0;
        itemsPanel.add(categoriesCombo, gc);
        gc.gridx = 1;
        itemsPanel.add(subCategoriesCombo,gc);
        // The list spans both combo columns and takes all vertical growth, while the combos in row
        // 0 stay at their preferred height.
        gc.gridx = 0; gc.gridy = 1; gc.weightx =1; gc.weighty = 1; gc.fill = GridBagConstraints.BOTH; gc.gridwidth = 2;
        itemsPanel.add(itemsToView, gc);
        
        hSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        hSplit.setRightComponent(preview);
        hSplit.setLeftComponent(itemsPanel);
        hSplit.setDividerLocation(350);
        // A resize weight of 0.2 gives the list side 20% of any extra width and the preview 80%.
        hSplit.setResizeWeight(0.2);

        vSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        vSplit.setBottomComponent(itemEditPanel);
        vSplit.setLeftComponent(hSplit);
        vSplit.setDividerLocation(350);
        // A weight of 0.5 shares extra height evenly between the list and preview area and the
        // edit panel below.
        vSplit.setResizeWeight(0.5);
        this.add(vSplit,BorderLayout.CENTER);
        this.add(toolBar, BorderLayout.SOUTH);
        this.invalidate();
        
        Logger.getInstance().addEntry("timing","OnlineLibraryPanel","Constructor",
				String.format("Finished Setting Up OnlineLibraryPanel  at %d millis", new Date().getTime() - config.Instance().startTime));

    }

    public void OnExitPressed() {
    	
    	// if parentMenu != null, we were called from within the designer, so we should do nothing
    	// other than unset visibility
    	if (parentMenu != null){ // called from Melrivel Designer
    		parent.setVisible(false);
    		
    	}else { // user probably wanted to exit the whole program
    		System.exit(0);
    	}
    	
    }
    
    /**
     * Reloads the item list for the chosen category, either directly for the all-items entry or
     * through the sub-category combo otherwise.
     */
    public void OnCategoryChanged() {
    	String category = (String)categoriesCombo.getSelectedItem();
    	// The "--- All ---" entry ignores sub-categories and asks for every non-deleted row;
    	// "limit 0,10" is an offset of 0 and a count of 10, so at most the first ten rows by file
    	// name come back.
    	if ("--- All ---".equals(category)){
    		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			db.queryDB("SELECT id,cat_id, sub_cat_id, file_name,file_desc,manufacturer," +
					"part_no,xml,xmlOld,approved from pcd_files where deleted='0' ORDER BY file_name limit 0,10;",this);
			parent.setCursor(Cursor.getDefaultCursor());
    	}else if (category != null){
	    	// The sub-category model is emptied and refilled with only the entries whose parent is
	    	// the selected category's id.
	    	subCategoriesManager.getComboBoxModel().removeAllElements();
	    	int parentId = categoriesManager.getCategories().get(category);
	    	for (String s : subCategoriesManager.subCatsForCategoryID(parentId)) subCategoriesManager.getComboBoxModel().addElement(s);
	    	
	    	// Selecting index 0 fires the sub-category listener, which reloads the item list for
	    	// the new pair. With no sub-categories, the list is reloaded directly.
	    	if (subCategoriesCombo.getItemCount() > 0) subCategoriesCombo.setSelectedIndex(0);
	    	else OnSubCategoryChanged();
    	}
    	
    	
    }
    
    /**
     * Looks up the ids of the selected names and binds them, in order, to the cat_id and
     * sub_cat_id placeholders; like the all-items query, at most ten non-deleted rows are
     * returned.
     */
    public void OnSubCategoryChanged() {
    	String category = (String)categoriesCombo.getSelectedItem();
    	String subCategory = (String)subCategoriesCombo.getSelectedItem();
    	Integer catId = categoriesManager.getCategories().get(category);
		Integer subCatId = subCategoriesManager.getSubCategories().get(subCategory);
		List<Object> values = new ArrayList<Object>(Arrays.asList(catId,subCatId));
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		db.queryDB("SELECT id,cat_id, sub_cat_id, file_name,file_desc,manufacturer," +
				"part_no,xml,xmlOld,approved from pcd_files where cat_id=? and sub_cat_id=? " +
				"and deleted='0' ORDER BY file_name limit 0,10;", values,this);
		parent.setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * The panel never installs its own menu bar, so the hosting window must call this to show the
     * File and Help menus.
     */
    public void addMenu(JRootPane parent){
    	parent.setJMenuBar(menuBar);
    }
    
    /**
     * Visibility rules: in standalone mode New and Import are shown; with an item selected,
     * standalone adds Upload, Remove and, for 2D items only, Edit, while hosted mode shows only
     * Download; Export shows for any selected item in both modes.
     */
    private void SetButtonsOnToolbar(OnlineMenuItem item){
    	if (parentMenu == null) {
    		NewItemBtn.setVisible(true);
    		ImportItemFromFileBtn.setVisible(true);
    		ImportItemFromFileMit.setVisible(true);
    	}else{
    		NewItemBtn.setVisible(false);
    		ImportItemFromFileBtn.setVisible(false);
    		ImportItemFromFileMit.setVisible(false);
    	}
    	
		if (item == null) {
			if (parentMenu != null) DownloadItemBtn.setVisible(false);
			EditItemBtn.setVisible(false);
			RemoveItemBtn.setVisible(false);
			ExportItemBtn.setVisible(false);
			ExportItemMit.setVisible(false);
			EditItemByUploadingNewFileBtn.setVisible(false);
		} else {
			if (parentMenu == null){
				EditItemByUploadingNewFileBtn.setVisible(true);
				// Edit is limited to 2D items because EditItemBtnPressed only opens the viewer for
				// a Thing2D_v6.
				EditItemBtn.setVisible(item.isThing2D());
				RemoveItemBtn.setVisible(true);
			}else{
				EditItemByUploadingNewFileBtn.setVisible(false);
				EditItemBtn.setVisible(false);
				RemoveItemBtn.setVisible(false);
				DownloadItemBtn.setVisible(true);
			}
			ExportItemBtn.setVisible(true);
			ExportItemMit.setVisible(true);
    	}
			
    }

    /**
     * Handles multiple selected items; each one is marked deleted='1' rather than removed from the
     * table, which the deleted='0' filter in every SELECT then hides.
     */
    public void RemoveItemBtnPressed(ActionEvent evt) {
    	for(Object value: itemsToView.getSelectedValues()) {
    	    if (value != null && value instanceof OnlineMenuItem) {
    	    	OnlineMenuItem oldItem = ((OnlineMenuItem)value);
    	    	if (oldItem != null) db.updateDB("UPDATE pcd_files SET deleted='1' where " +
    	    			"id ='" +  oldItem.getId() + "';");
    	    	// The row is dropped from the list model straight away, with no reload from the
    	    	// database.
    	    	listModel.removeElement(oldItem); 
		    }
    	}

        
    }
    
    /**
     * In hosted mode, each selected item's stored XML is parsed again and the result is passed to
     * parentMenu with the item's name and database id; parse results that are not a Thing are
     * skipped without a message.
     */
    public void DownloadItemBtnPressed(ActionEvent evt) {
    	Object[] selections = itemsToView.getSelectedValues();

		for(Object selection : selections) {
			if (selection != null && selection instanceof OnlineMenuItem && parentMenu != null){
				IsExportable copy = PDReader_v6.parseXMLString(((OnlineMenuItem)selection).getXMLString());
				if (copy instanceof Thing) {
					copy.setName(((OnlineMenuItem)selection).getName());
					parentMenu.addThing((Thing)copy,((OnlineMenuItem)selection).getId());
				}
			}
		}
	}
    
    /**
     * Needs both a category and a sub-category selected; their ids are stored with the new
     * assembly when it is inserted.
     */
    public void NewItemBtnPressed(ActionEvent evt) {
    	
    	String category = (String)categoriesCombo.getSelectedItem();
    	String subCategory = (String)subCategoriesCombo.getSelectedItem();
    	if (category == null){
            JOptionPane.showMessageDialog(this,"Must Select a Category and Sub Category before making a new item","Error making new item",JOptionPane.ERROR_MESSAGE);
            
        }else if (subCategory == null){
            JOptionPane.showMessageDialog(this,"Must Select a Sub Category before making a new item","Error making new item",JOptionPane.ERROR_MESSAGE);
            
        }else{
        	Integer catId = categoriesManager.getCategories().get(category);
    		Integer subCatId = subCategoriesManager.getSubCategories().get(subCategory);
    		
    		try {
	    	    Thing2D_v6 assembly = helperDialogs.getNewThing2DDlg((parent));

		        if (assembly != null){
		        	// The new assembly gets a fresh Parser before it is drawn, since its values
		        	// are formulas that may fail with BadFormulaException.
		        	assembly.setParser( new Parser());
		        	Viewer2DDlg viewer= new  Viewer2DDlg(this);
		    		viewer.DrawAssembly(assembly);
		    		viewer.setVisible(true);
		    		OnlineMenuItem newItem = new OnlineMenuItem(assembly, catId, subCatId);
		    		AddItem(newItem);
		    		// The list is only filled from query results, so it is reloaded here to show
		    		// the inserted row.
		    		OnSubCategoryChanged();
		        }
	    	}catch (BadFormulaException ex){
                JOptionPane.showMessageDialog(this,"Invalid value for height/ width, x, or y","Bad Value Error", JOptionPane.ERROR_MESSAGE);
	        }
        }
    	
    }

	/**
	 * Viewer2DParent callback; writes the item back only when exactly one item is selected and it
	 * is flagged as altered.
	 */
	@Override
	public void onEdited() {
		if (itemsToView.getSelectedIndices().length == 1 ){
			Object item = itemsToView.getSelectedValue();
    		if (item != null && item instanceof OnlineMenuItem) {
    			ModifyItem((OnlineMenuItem)item);
    		}

    	}
	}
	
	/**
	 * Inserts the item as a new row, then clears its altered flag so a later ModifyItem writes
	 * nothing until the item changes again.
	 */
	public void AddItem(OnlineMenuItem omit){
		if (omit != null) {
			db.updateDB(omit.toInsertDBString(),omit.toUpdateDBValues());
			omit.setAltered(false);
		}
	}
	
	/**
	 * Skips the database write when the item has not been flagged as altered, so unchanged items
	 * cause no UPDATE.
	 */
	public void ModifyItem(OnlineMenuItem omit){
		if (omit != null && omit.isAltered()){
			db.updateDB(omit.toUpdateDBString(),omit.toUpdateDBValues());
			omit.setAltered(false);
		} 
	}
    
    /**
     * Opens the selected 2D item in the viewer, then flags it as altered so the ModifyItem call
     * that follows always writes it back.
     */
    public void EditItemBtnPressed(ActionEvent evt) {

    	if (itemsToView.getSelectedIndices().length == 1 ){
    		Object item = itemsToView.getSelectedValue();
    		if (item != null && item instanceof OnlineMenuItem) {
    			Thing_v6 itemThing = ((OnlineMenuItem) item).getItem();
    			if (itemThing instanceof Thing2D_v6){
    				Thing2D_v6 assembly = (Thing2D_v6) itemThing;
    				if (assembly != null){
    					Viewer2DDlg viewer= new  Viewer2DDlg(this);
    		    		viewer.DrawAssembly(assembly);
    		    		viewer.setVisible(true);
    		    		
    		    		((OnlineMenuItem)item).setAltered(true);
    		    		ModifyItem((OnlineMenuItem)item);
    		    		
    				}
    			}
    		}

    	}

    }
    
    /**
     * Imports a file as a new item under the selected category and sub-category; cancelling the
     * chooser does nothing.
     */
    public void ImportItemFromFileBtnPressed(ActionEvent evt) {
    	String cat = (String)categoriesCombo.getSelectedItem();
		String subCat = (String)subCategoriesCombo.getSelectedItem();
        if (cat == null){
            JOptionPane.showMessageDialog(this,"Must Select a Category and Sub Category before making a new item","Error making new item",JOptionPane.ERROR_MESSAGE);
            
		}else if (subCat == null){
		    JOptionPane.showMessageDialog(this,"Must Select a Sub Category before making a new item","Error making new item",JOptionPane.ERROR_MESSAGE);
		    
        }else{
        	 Integer catId = categoriesManager.getCategories().get(cat);
     		Integer subCatId = subCategoriesManager.getSubCategories().get(subCat);
     		String ext = null;
     		
     		JFileChooser fileChooser = new JFileChooser();
	 		fileChooser.setFileFilter(new PDFilter());
	 		
	 		String filePath = "";
	        String xml = null;
	 		
	 		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
	 			filePath = fileChooser.getSelectedFile().getPath();
	 			ext = getExtension(fileChooser.getSelectedFile());
	        	
	            Thing_v6 importedThing = null;
	            // DXF files go through DXFReader first to produce a PD string; every other
	            // extension, including none, is parsed directly as a PD file. The extension is
	            // lower-cased, so "PART.DXF" also takes the DXF path.
	            if (ext !=null && ext.equals("dxf")){
	            	xml = DXFReader.parseDXF(filePath);
					importedThing = PDReader_v6.parsePDString(xml);
				}else{
					importedThing = PDReader_v6.parsePD(filePath);
				}
		        
	            OnlineMenuItem newItem = null;
		        if (importedThing != null){
		        	newItem = new OnlineMenuItem(importedThing, catId, subCatId);
		        	if (newItem != null){
		        		AddItem(newItem); 
		        		OnSubCategoryChanged();
		        	}
		        }
		        // newItem stays null when parsing returned nothing, which leads to the log entry
		        // and error dialog.
		        if (newItem == null) {
		        	Logger.getInstance().addEntry("minor", "OnlineLibraryPanel", "ImportItemFromFile", "Unable to import file " + filePath);
		        	JOptionPane.showMessageDialog(this,"Error Importing File " + filePath, "File Import Error", JOptionPane.ERROR_MESSAGE);
		        }		
	 		}

        }
    }
     /*
      * Get the extension of a file.
      */  
    public static String getExtension(File f) {
       // Example traces: "part.DXF" gives a dot index of 4 and returns "dxf"; "a.b.pda" uses the
       // last dot and returns "pda"; ".hidden" (index 0), "name." (dot is the last character) and
       // "noext" (index -1) all return null.
       String ext = null;
       String s = f.getName();
       int i = s.lastIndexOf('.');

       if (i > 0 &&  i < s.length() - 1) {
           ext = s.substring(i+1).toLowerCase();
       }
       return ext;
    }
    
    /**
     * Exports the single selected item by writing an object parsed again from its stored XML to
     * the path picked in the save dialog.
     */
    public void ExportItemBtnPressed(ActionEvent evt) {
    	if (itemsToView.getSelectedIndices().length == 1 ){
    		Object item = itemsToView.getSelectedValue();
    		if (item != null && item instanceof OnlineMenuItem) {
    			OnlineMenuItem menuItem = ((OnlineMenuItem)item);
    			Thing_v6 itemThing = menuItem.getItem();
    			if (itemThing != null){
    				JFileChooser fileChooser = new JFileChooser();
    				String filePath = "";
    				
    				 if (itemThing instanceof Thing2D_v6){
    					 filePath = itemThing.name + ".pdc";
    				 }else{
    					 filePath = itemThing.name + ".pda";
    				 }
    				 
    				if (fileChooser.showSaveDialog(this) ==  JFileChooser.APPROVE_OPTION) {
    				filePath = fileChooser.getSelectedFile().getPath();
    			        PDWriter.writePD(PDReader_v6.parseXMLString(menuItem.getXMLString()),filePath,PDWriter.WRITE_REASON.USER);
    			}
    			    
    			}
    		}

    	}
    }
    
    public void ContributeItemBtnPressed(ActionEvent evt) {		
        JOptionPane.showMessageDialog(this,"Not Yet Implemented, please visit http://www.library.example/cutout_library.php");		
    }
    
    /**
     * Replaces the content of the single selected item with a file chosen by the user, using the
     * same DXF-or-PD parsing as the import.
     */
    public void EditItemByUploadingNewFileBtnPressed(ActionEvent evt) {
    	if (itemsToView.getSelectedIndices().length == 1 ){
    		Object item = itemsToView.getSelectedValue();
    		if (item != null && item instanceof OnlineMenuItem) {
    			OnlineMenuItem menuItem = ((OnlineMenuItem)item);
    			String ext = null;
    			JFileChooser fileChooser = new JFileChooser();
    	 		fileChooser.setFileFilter(new PDFilter());
    	 		String filePath = "";
    			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
    	 			filePath = fileChooser.getSelectedFile().getPath();
    	 			ext = getExtension(fileChooser.getSelectedFile());
		        	
		            Thing_v6 newItem = null;
		            if (ext !=null && ext.equals("dxf")){
		            	String convertedString = DXFReader.parseDXF(filePath);
		            	newItem = PDReader_v6.parsePDString(convertedString);
					}else{
						newItem = PDReader_v6.parsePD(filePath);
					}
			        
		            if (newItem != null){
		            	// The id is saved before setItem and restored after it, so the following
		            	// update targets the row the item was loaded from.
		            	String id = menuItem.getId();
		            	menuItem.setItem(newItem);
		            	menuItem.setId(id);
		                ModifyItem(menuItem);
		            	
		            }else{
		            	JOptionPane.showMessageDialog(this,filePath + " not a valid file", "File Read Error", JOptionPane.ERROR_MESSAGE);
		            	Logger.getInstance().addEntry("debug","OnlineLibraryPanel" ,"EditItemByUploadingNewFileBtnPressed","Unable to read file " + filePath);
		            }
    	 		}

    		} else Logger.getInstance().addEntry("debug","OnlineLibraryPanel" ,"EditItemByUploadingNewFileBtnPressed","Tried to edit a non menu-item");

    	}
	}
    
    public void HelpLibraryMitPressed(ActionEvent evt) {		
        JOptionPane.showMessageDialog(this,"Help on the Library is minimal at this point.");		
    }
    	
    
    public void focusGained(FocusEvent e) {

	}


	/**
	 * Passes the focus loss on to the edit panel.
	 */
	public void focusLost(FocusEvent e) {
		this.itemEditPanel.focusLost(e);
		
	}

	/**
	 * Each result set replaces the whole list: the model is cleared first, the cursor is moved
	 * before the first row with beforeFirst, and every row the factory turns into a non-null item
	 * is added.
	 */
	public void OnResultSetReturned(ResultSet rs) {
		OnlineMenuItemFactory factory = new OnlineMenuItemFactory();
        try {
			OnlineMenuItem omit;
			listModel.clear();
			rs.beforeFirst();
			while(rs.next()) {
				omit = factory.createItemFromResultSet(rs);
				if (omit != null) listModel.addElement(omit);
			}
		} catch (SQLException e) {
			Logger.getInstance().addEntry("minor", "OnlineLibraryPanel", "OnResultSetReturned", "SQL Error loading data");
			Logger.getInstance().addEntry("minor", "OnlineLibraryPanel", "OnResultSetReturned", e.getMessage());
			Logger.getInstance().addEntry("minor", "OnlineLibraryPanel", "OnResultSetReturned", e.getSQLState());
		}
		
	}

	/**
	 * Reacts only when exactly one item is selected; with several selected, the preview, toolbar
	 * and edit panel keep their previous state.
	 */
	public void OnMousePressed(MouseEvent e){
        if (itemsToView.getSelectedIndices().length == 1){
            Object selection = itemsToView.getSelectedValue();
                      
            if (selection != null && selection instanceof OnlineMenuItem){ 
                OnlineMenuItem mit = (OnlineMenuItem)selection;
                // Only 2D items are drawn in the preview; other items leave the last preview in
                // place.
                if(mit.isThing2D()){
                	  preview.setRoot((Thing2D_v6)mit.getItem());
                }
                SetButtonsOnToolbar(mit);
                itemEditPanel.OnItemSelected(mit);
            }

        }
    }
}
