/*
 * Holds the single, process-wide parts library: a FileTreeModel built from the main and library
 * data directories, with lookups, Swing part menus, node additions and an update over HTTP.
 * Instance() creates the object and loads the tree on its first call, and reload rebuilds the tree
 * and drops the lookup cache. The lookups by part number, ID and name share one cached node. The
 * HTTP update gets changed file names, fetches each .pdc file, finds or creates its category path
 * under the main category, then creates or updates the item, and lists the files it could not
 * apply in a dialog.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.io.HttpWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DataDirs;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class PartsManager  {
	public FileTreeModel getFileTreeModel() { return items; }
	
	/**
	 * The library tree built by loadLibraries. It is static, so the one instance shares it, and
	 * each reload replaces it.
	 */
	private static FileTreeModel items;
	/**
	 * Last node returned by any of the three lookups. Each lookup checks this node against its own
	 * key first, so a node found by name also answers a later ID lookup for that same node.
	 */
	private static FileTreeNode cache;
	/**
	 * Trims the number and compares case-insensitively, so " 12-A " matches a cached "12-a". A
	 * null part number on the cached node throws a NullPointerException, which is logged, and the
	 * model is then searched.
	 */
	public FileTreeNode getItemByPartNum(String PartNum) {
		if (PartNum==null) { return null; }
		String CleanedNumber = PartNum.trim();
		try {
			if (cache != null) {
				if (cache.getPartnumber().equalsIgnoreCase(CleanedNumber)) {
					return cache;
				}
			}
		} catch (NullPointerException ex) {
			Logger.getInstance().addEntry("silly","null partnumber in item " + cache.getName());
		}
		// On a cache miss, whatever the model returns becomes the new cache value.
		if (items != null)
			cache = items.getItemByPartnumber(CleanedNumber);
		return cache;
	}
 
	/**
	 * Same trim, cache check and model fallback as getItemByPartNum, keyed on the node ID. A null
	 * ID is logged and gives null.
	 */
	public FileTreeNode getItemByID(String ID) {
		if (ID==null) {
			Logger.getInstance().addEntry("debug","ID is null");
			return null;
		}
		ID = ID.trim();
		if (cache != null) {
			if (cache.getId().equalsIgnoreCase(ID)) {
				return cache;
			}
		}
		if (items != null)
			cache = items.getItemByID(ID);
		return cache;
	}
 
	public FileTreeNode getItemByName(String name) {
		if (name==null) {
			Logger.getInstance().addEntry("debug","MESSAGE");
			return null;
		}
		name = name.trim();
		if (cache != null) {
			if (cache.getName().equalsIgnoreCase(name)) {
				return cache;
			}
		}
		if (items != null)
			cache = items.getItemByName(name);
		return cache;
	}
	
	public List<JMenuItem> getPartMenu(Editor editor) {
		return items.getRootCategory().getJMenus(editor);
	}

	/**
	 * The menu for the older 2D viewer: one submenu per category and one entry per item, whose
	 * action places an older-model copy of the item.
	 */
	public List<JMenuItem> getPartMenu(ViewerPanel panel) {
		List<JMenuItem> menuList = new ArrayList<JMenuItem>();
		Enumeration e = items.getRootCategory().children();
		while (e.hasMoreElements()) {
			menuList.add(makePartMenuItem(e.nextElement(), panel));
		}
		return menuList;
	}

	/**
	 * Recursive. A FileTreeItem becomes one action entry, and any other node is cast to
	 * FileTreeNode and its children become a submenu in child order, so the menu nests as deep as
	 * the tree.
	 */
	private JMenuItem makePartMenuItem(Object node, ViewerPanel panel) {
		if (node instanceof FileTreeItem) {
			return new JMenuItem(new PartMenuItemPressedAction((FileTreeItem) node, panel));
		}
		JMenu menu = new JMenu(((FileTreeNode) node).getName());
		Enumeration e = ((FileTreeNode) node).children();
		while (e.hasMoreElements()) {
			menu.add(makePartMenuItem(e.nextElement(), panel));
		}
		return menu;
	}
	
	public void UpgradeFileVersions(){
		items.getRoot().getMainCategory().upgradeFileVersions();
		items.getRoot().getPersonalCategory().upgradeFileVersions();
	}

	public void reload()
	{
		loadLibraries();
		// Cleared after the rebuild because the cached node belongs to the old tree.
		cache = null;
	}
	
	/**
	 * Works through the queue by always taking element 0 until the list is empty. A file is
	 * applied only if its extension starts with .pdc, the server lists at least one directory for
	 * it, it is fetched as an exportable, and its category path resolves. The last-update time is
	 * saved at the end whether or not any files failed.
	 */
	public void UpdateLibraryOverHTTP() {
		Logger.getInstance().addEntry("timing", "-- Began updating at " + Config.Instance().changeInTime());
		Logger.getInstance().addEntry("silly","Began updating");
		List<String> filesToGrab = HttpWriter.getFileNamesSinceLastUpdate();
		List<String> filesDidNotUpdate = new ArrayList<String>();
		Logger.getInstance().addEntry("silly","---- files to grab: ----");
		for(String s : filesToGrab){
			Logger.getInstance().addEntry("silly", s);
		}
		// Attempts left for the head file. Every failure falls to the decrement below, so a file
		// gets two tries (2 to 1, then 1 to 0) before it is dropped, and a success resets the
		// count to 2.
		int retry = 2;
		while (!filesToGrab.isEmpty()){
		String fileName = filesToGrab.get(0);
			try {
				FileTreeCategory cat = items.getRoot().getMainCategory();
				// For a name with no dot, lastIndexOf returns -1 and substring throws; the outer
				// catch logs this as a failed attempt.
				String ext = fileName.substring(fileName.lastIndexOf("."));
				// For "frame.pdcx", the extension ".pdcx" passes this test and the name is cut to
				// "frame.pdc". Other extensions, such as ".txt", skip the body and count as a
				// failed attempt.
				if (ext.length() >= 4  && ext.substring(0,4).equalsIgnoreCase(".pdc")) {
					// --- keep only the ".pdc" part of the extension
					fileName = fileName.substring(0,fileName.lastIndexOf('.')+4);
					List<String> dirs = HttpWriter.getFileDirectoryByFileName(fileName);
					if (dirs.isEmpty()){
						Logger.getInstance().addEntry("debug", "Most likely a problem occurred connecting to the server.");
					}else{
						try {
							IsExportable exportable = HttpWriter.getPDCFileByName(fileName);
							if(exportable != null){
								cat = getOrCreateCategoryForItem(dirs, cat, fileName);
								if (cat != null){
									// Files whose final category is skipped still leave the queue,
									// without using up retries, and are listed as not updated.
									if (shouldUpdateThisCategory(cat)){
										createOrModifyItem(cat, exportable);
									}else
										filesDidNotUpdate.add(filesToGrab.get(0));
									filesToGrab.remove(filesToGrab.get(0));
									retry = 2;
									continue;
									}
							}else{
								Logger.getInstance().addEntry("minor", "Unable to retrieve file: "+fileName);
							}
						} catch (IOException e1) {
							// Set to 0 so that the decrement below makes it -1, which gives up on
							// this file at once.
							retry = 0; // Skip this file and then show at the end what files didn't update.
						}
					}
				}

			} catch (Exception e) {
				Logger.getInstance().addEntry("debug", "unable to import " + fileName);
				Logger.getInstance().addEntry("debug", e.getMessage());
			}
			// Reached by every path except success: an empty directory list, a null exportable, a
			// null category, a non-.pdc extension, or an exception.
			retry--;
			if(retry <= 0){
				// Give up on this file and list it as not updated
				filesDidNotUpdate.add(filesToGrab.get(0));
				Logger.getInstance().addEntry("silly","gave up retrieving "+filesToGrab.get(0));
				filesToGrab.remove(filesToGrab.get(0));
				retry = 2;
			}
		}
		if(!filesDidNotUpdate.isEmpty())
			showFilesDidNotUpdate(filesDidNotUpdate);
		Config.Instance().setLastUpdate(new Date().getTime());
		Config.Instance().writeConfig(Config.getFileForConfig());
		Logger.getInstance().addEntry("timing", "-- Finished updating at " + Config.Instance().changeInTime());
		Logger.getInstance().addEntry("silly","Done updating");
	}

	/**
	 * False only for the exact, case-sensitive names Uncategorized and Parsers.
	 */
	private boolean shouldUpdateThisCategory(FileTreeCategory cat) {
		String catName = cat.getName();
		if (catName.equals("Uncategorized") || catName.equals("Parsers"))
			return false;
		return true;
	}
	
	/**
	 * Lists the names one per line in a scrolling text area, inside a modal dialog with a single
	 * OK button.
	 */
	private void showFilesDidNotUpdate(List<String> filesDidNotUpdate) {
		JPanel mainPanel = new JPanel();
		JTextArea textAreaForFileNames = new JTextArea();
		JScrollPane scrollPaneTextArea = new JScrollPane(textAreaForFileNames);
		
		for(String fileDidNotUpdate : filesDidNotUpdate){
			textAreaForFileNames.append(fileDidNotUpdate + Constants.eol);
		}
		mainPanel.add(scrollPaneTextArea);
		mainPanel.setVisible(true);
		Object[] options = {"OK"};
			JOptionPane.showOptionDialog(null, mainPanel, "Some Files Did Not Update", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	/**
	 * Matches by part number within this category only. No match, or a match that is not a
	 * FileTreeItem, gets a new item appended at the end; an existing item takes the new content
	 * and is then written if altered.
	 */
	private void createOrModifyItem(FileTreeCategory cat, IsExportable exportable) {
		FileTreeNode tmpNode = cat.findChildByPartnumber(exportable.getPartnumber());
		if (tmpNode == null || !(tmpNode instanceof FileTreeItem )){
			tmpNode = FileTreeItem.importFileTreeItemFromThing(cat, exportable);
			addNodeToCategory(tmpNode, cat, cat.getChildCount());
		}else{
			((FileTreeItem)tmpNode).setItem(exportable);
			tmpNode.writeItemIfAltered();
		}
	}

	/**
	 * Walks dirs as a path downward from cat. For example, ["Frames","Small"] finds or creates
	 * Frames, then Small inside it. Returns the deepest category, or null if creating or adding a
	 * level fails.
	 */
	private FileTreeCategory getOrCreateCategoryForItem(List<String> dirs, FileTreeCategory cat, String fileName) {
		for (String dir : dirs){
			// Empty entries are logged and skipped without moving down a level.
			if (dir.isEmpty()){
				Logger.getInstance().addEntry("minor", "cutout " + fileName + " did not have a dir listed");
				continue;
			}
			// Searches this level only, by the cleansed name. A match that is not a category leads
			// to a new category being made.
			FileTreeNode tmpNode = cat.findChildByNameOnThisLevel(StringHelpers.cleanseNameOfBadCharacters(dir));
			if (tmpNode instanceof FileTreeCategory)
				cat =  (FileTreeCategory) tmpNode;
			else{
				try {
					FileTreeCategory tmpCat = FileTreeCategory.makeTreeCategory(dir, cat);
					tmpCat.setAltered(true);
					if (addNodeToCategory(tmpCat, cat, cat.getChildCount()))
						cat = tmpCat;
					else
					{
						Logger.getInstance().addEntry("minor", "Failed to add  " + fileName);				
						Logger.getInstance().addEntry("minor", "Unable to add category " + tmpCat.getName() + " to " + cat.getFilePath());
						cat = null;
						break;
					}
				} catch (IOException e) {
					Logger.getInstance().addEntry("minor", "Failed to add  " + fileName);				
					Logger.getInstance().addEntry("minor", "unable to create category " + dir + " in " + cat.getFilePath());
					EventQueueProxy.writeEventWithStacktraceToFile(e,"failure");
					cat = null;
					break;
				}
			}
		}
		return cat;
	}

	/**
	 * Returns null and changes nothing for a null thing. Otherwise the item is marked altered so
	 * that writeItemIfAltered writes it before it joins the model.
	 */
	public FileTreeItem addItem(Thing t) {
		FileTreeItem newItem = null;
		if(t!=null)
		{
			newItem = new FileTreeItem(items.root.getPersonalCategory(),t,false);
			newItem.setAltered(true);
			newItem.writeItemIfAltered();
			items.addItemToPersonalLibrary(newItem);
		}
		return newItem;
	}
	
	/**
	 * False only for a null node. The node is added to the personal library before it is written.
	 */
	public boolean addNode(FileTreeNode newNode){
		if (newNode != null){
			items.addItemToPersonalLibrary(newNode);
			newNode.writeItemIfAltered();
			return true;
		}
		return false;
	}
	
	/**
	 * A null parent means the end of the personal category, and an index below 0 or past the child
	 * count is clamped to the end, so -1 appends.
	 */
	public boolean addNodeToCategory(FileTreeNode newNode, FileTreeCategory parentCategory, int index){
		if (newNode != null){
			if (parentCategory == null)
			{
				parentCategory = items.getRoot().getPersonalCategory();
				index = parentCategory.getChildCount();
			}
			if (index < 0 || index > parentCategory.getChildCount())
				index = parentCategory.getChildCount();
			// The new node's name is compared, case-insensitively, with each file's name minus its
			// last extension, so "Bracket" against "bracket.pdc" becomes "Copy of bracket". The
			// loop goes on with the new name, so a later "Copy of bracket.pdc" adds another
			// prefix.
			for (File file: parentCategory.directory.listFiles()){
				String fileName = file.getName();
				if (fileName.contains("."))
					fileName = fileName.substring(0,fileName.lastIndexOf('.'));
				if (fileName.equalsIgnoreCase(newNode.getName())){
					fileName = "Copy of " + fileName;
					newNode.setName(fileName);
				}
			}
			items.insertNodeInto(newNode, parentCategory, index);
			newNode.writeItemIfAltered();
			return true;
		}
		return false;
	}
	
	public FileTreeRoot getTreeRoot(){
		return items.getRootCategory();
	}
	
	// everything below here is about making PartsManager a Singleton
	private static PartsManager _instance = null;
	
	private PartsManager() {
		super();
		cache = null;
	}
	
	/**
	 * Synchronized so that concurrent first calls create and load the library only once. Later
	 * calls never reload.
	 */
	public synchronized static PartsManager Instance() {
		if (_instance == null) {
			_instance = new PartsManager();
			loadLibraries();
		}
		return _instance;
	}
	
	/**
	 * Replaces the static model with a tree built from DataDirs' main library and library
	 * directories. It leaves the cache alone; reload clears it.
	 */
	private static void loadLibraries()
	{
		Logger.getInstance().addEntry("minor","");	
		Logger.getInstance().addEntry("minor","====>>>> loading library - ignore unless you have a problem with library <<<<====");	
		Logger.getInstance().addEntry("minor","====>>>> in which case you should unsuppress warnings<<<<====");	
		Logger.getInstance().addEntry("minor","");	

		// These levels are muted while FileTreeRoot scans the directories, and
		// clearSuppressedLevels runs once the model is built.
		Logger.getInstance().addSuppressedLevel("silly");
		Logger.getInstance().addSuppressedLevel("minor");
		Logger.getInstance().addSuppressedLevel("major");
		Logger.getInstance().addSuppressedLevel("debug");
		
		FileTreeRoot root = new FileTreeRoot(DataDirs.getMainLibraryDir(),DataDirs.getLibraryDir());
		
		PartsManager manager = _instance;
		items = new FileTreeModel(root);

		Logger.getInstance().clearSuppressedLevels();
		Logger.getInstance().addEntry("minor","");	
		Logger.getInstance().addEntry("minor","====>>>> Done Loading Library <<<<====");	
		Logger.getInstance().addEntry("minor","");
		
		if (root.getMainCategory() == null)
			Logger.getInstance().addEntry("debug","main library not found: " + DataDirs.getMainLibraryDir());
		else
			Logger.getInstance().addEntry("silly","root: " + root.getMainCategory().getDirectory() + " ver: " + Integer.toString(root.getMainCategory().getRevision()));
	}
	
    /**
     * Prevents cloning
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
