/*
 * Top node of the library tree, with the fixed ID "root", its directory set to the given library
 * folder, and isRoot reporting true. It can also turn its direct children into Swing menu entries
 * for a viewer panel.
 */
package com.melrivel.library;

import com.melrivel.viewer2D.ViewerPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;

public class FileTreeRoot extends FileTreeCategory {

	@Override
	public String getId() {
		return "root";
	}
	
	public FileTreeRoot(String libraryDirectory) {
		super("root","root");		
		directory = new File(libraryDirectory);
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	/**
	 * Only direct children become entries, in child order: categories give a menu, items give a
	 * menu item, and any other child type is skipped.
	 */
	public List<JMenuItem> getJMenus(ViewerPanel parent) {
		List<JMenuItem> menuList = new ArrayList<JMenuItem>(); 
		Enumeration e = this.children();
		while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if(o instanceof FileTreeCategory) {
				menuList.add(((FileTreeCategory)o).getJMenu(parent));
			} else if(o instanceof FileTreeItem) {
				menuList.add(((FileTreeItem)o).getJMenuItem(parent));
			}
		}
		return menuList;
	}
	
}
