package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing;
import com.melrivel.util.StringHelpers;
import com.melrivel.util.config;
import com.melrivel.util.dataDir;
import com.melrivel.viewer2D.ViewerPanel;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Singleton owning the library tree, built from the library directory and then refreshed from the
 * database.
 */
public final class PartsManager {
    
    private FileTreeModel items;
    
    // last item looked up by part number
    private FileTreeNode cache = null;
    
    public FileTreeModel getFileTreeModel() {
        return items;
    }
    
    /**
     * The cache holds the last lookup result, even a null one, and hits only on a case-insensitive
     * part number match; any other request searches the tree and replaces it.
     */
    public FileTreeNode getItemByPartNum(String PartNum) {
        if (cache == null) {
            // if the cache is null, then this is a cache miss
        }
        else if (cache.getPartnumber().equalsIgnoreCase(PartNum)) {
            // if the cached exists, and matches the request, then this is a cache hit
            return cache;
        }
        else {
            // if the cached exists, but doesn't match, then this is also a cache miss
        }
        // on a cache miss, search the tree
        cache = items.getItemByPartnumber(PartNum);
        
        // cache the result of the search
        return cache;
    }
    
    public List<JMenuItem> getPartMenu(ViewerPanel parent) {
        return items.getRootCategory().getJMenus(parent);
    }
    
    /**
     * Pulls non-deleted rows changed since the stored last-update time, walking the tree from the
     * root, then stores the database clock as the new last-update time. Driver or connection
     * failures are only logged and leave the stored time unchanged. Failures inside the
     * per-category walk are logged there and do not stop the time from advancing.
     */
    public void UpdateLibraryFromDB() {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            Class.forName("com.mysql.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:mysql://db.example/testing","DB_USER_PLACEHOLDER","DB_PASSWORD_PLACEHOLDER");
            // One statement serves every category: parameter 1 is the parent id, parameter 2 the
            // last-update time.
            ps = conn.prepareStatement("SELECT id, name, description, manufacturer, partnum, xml, xmlOld, verified from library WHERE deleted='0' AND parent=? AND date_updated > ?;");
            
            UpdateLibraryFromDB(items.root,conn,ps);
            
            ps.close();
            // The time comes from the database rather than the local clock, so the next run
            // compares date_updated against the same clock.
            ps = conn.prepareStatement("SELECT CURRENT_TIMESTAMP;");
            rs = ps.executeQuery();
            rs.beforeFirst();
            if (rs.next()) {
                // set the last update time to the database's
                // current timestamp
                config.Instance().setLastUpdate(rs.getTimestamp("CURRENT_TIMESTAMP").getTime());
                // write the config
                config.Instance().WriteConfig();
            }
        }
        catch (ClassNotFoundException ex) {
            Logger.getInstance().addEntry("debug", "PartsManager", "UpdateLibraryFromDB", ex.getMessage());
        }
        catch (SQLException ex) {
            Logger.getInstance().addEntry("debug", "PartsManager", "UpdateLibraryFromDB", ex.getMessage());
        }
        finally {
            // Each close failure is swallowed so the remaining resources still get closed.
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                }
                catch (SQLException ex) {
                    rs = null;
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                    ps = null;
                }
                catch (SQLException ex) {
                    ps = null;
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                    conn = null;
                }
                catch (SQLException ex) {
                    conn = null;
                }
            }
        }
    }
    
    /**
     * Syncs one level: adds or updates the children of parentCategory from the database, then
     * recurses into every category row found. The recursion waits until the result set is closed
     * because the same statement is executed again for each child category, and re-executing a
     * statement closes its open result set. SQL failures are logged and end this level only.
     */
    public void UpdateLibraryFromDB(FileTreeCategory parentCategory, Connection conn, PreparedStatement ps) {
        ResultSet rs = null;
        FileTreeNode node = null;
        List<FileTreeCategory> toBeUpdated = new ArrayList<FileTreeCategory>();
        String name = null;
        boolean newNode = false;
        
        try {
            ps.setString(1, parentCategory.getId());
            ps.setTimestamp(2, new Timestamp(config.Instance().getLastUpdate()));
            rs = ps.executeQuery();
            rs.beforeFirst();
            while(rs.next())
            {
                // get the name of the node currently in the results
                // set.  Then see if the parent category already contains
                // the given node.
                name = rs.getString("name");
                // Rows are matched to existing children by name within this parent, so a known
                // name updates the node in place instead of adding a second one.
                node = parentCategory.findChildByName(name);
                
                // If the node is null, then the item doesn't exist and must
                // be added.
                if (node == null) {
                    node = FileTreeNode.makeNodeFromResultSet(parentCategory, rs);
                    newNode = true;
                }
                else { // otherwise, it does exist
                    node.updateNodeFromResultSet(rs);
                    newNode = false;
                }
                
                // at this point we know that we have a node with the correct data from
                // the database (either existing or new).  So, add it, write it to file,
                // and add it to the list if it's a category
                if (node != null) {
                    // Only new nodes are inserted; updated nodes are already in the tree.
                    if (newNode) {
                        parentCategory.add(node);
                    }
                    // write the item, but only if it's changed
                    node.WriteItemIfAltered();
                    
                    // now if this node just updated was a category,
                    // then add it to the list for updating
                    if (node instanceof FileTreeCategory) {
                        toBeUpdated.add((FileTreeCategory) node);
                    }
                }
            }
            // Must happen before the recursion below, since it reuses ps.
            rs.close();
            for (FileTreeCategory cat : toBeUpdated) {
                UpdateLibraryFromDB(cat,conn,ps);
            }
        }
        catch(SQLException ex)
        {
            Logger.getInstance().addEntry("debug", "PartsManager", "UpdateLibraryFromDB", ex.getMessage());
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                }
                catch (SQLException ex) {
                    rs = null;
                }
            }
        }
    }
    
    /**
     * The new item goes under the root; unlike addNode, nothing is written here.
     */
    public FileTreeItem addItem(thing t) {
        FileTreeItem newItem = null;
        if (t != null) {
            newItem = new FileTreeItem(items.root, t);
            items.addItemToRoot(newItem);
        }
        return newItem;
    }
    
    public boolean addNode(FileTreeNode newNode) {
        if (newNode!=null) {
            items.addItemToRoot(newNode);
            newNode.WriteItemIfAltered();
            return true;
        }
        return false;
    }
    
    /**
     * A null parent means append to the root. An index outside 0..childCount is replaced by
     * childCount, i.e. append at the end. If a file in the target directory has the node's name,
     * compared case-insensitively and without extension, the node is renamed with its copy number
     * raised by one before insertion.
     */
    public boolean addNodeToCategory(FileTreeNode newNode, FileTreeCategory parentCategory, int index) {
        if (newNode != null) {
            if (parentCategory == null) {
                parentCategory = items.getRootCategory();
                index = parentCategory.getChildCount();
            }
            if (index < 0 || index > parentCategory.getChildCount()) {
                index = parentCategory.getChildCount();
            }
            
            File[] files = parentCategory.directory.listFiles();
            String fileName;
            for (File file : files) {
                fileName = file.getName();
                // remove extension for testing existance
                if (fileName.contains("."))
                    fileName = fileName.substring(0,fileName.lastIndexOf('.'));
                if (fileName.equalsIgnoreCase(newNode.getName())) {
                    int fileNum = StringHelpers.getFileCopyNumber(fileName);
                    fileName = StringHelpers.setFileCopyNumber(fileName, fileNum+1);
                    newNode.setName(fileName);
                }
            }
            items.insertNodeInto(newNode, parentCategory, index);
            newNode.WriteItemIfAltered();
            return true;
        }
        return false;
    }
    
    public FileTreeRoot getTreeRoot() {
        return items.getRootCategory();
    }
    
    
    
    /*******************************************************
     * Singleton variables and methods go here
     *******************************************************/
    
    /**
     * This is our static instance of the parts manager.
     */
    private static PartsManager _instance = null;
    
    /**
     * The constructor must be private so that no one outside
     * of this class can create an instance of this object.
     */
    private PartsManager() {
    } // constructor
    
    /**
     * Synchronized so that concurrent first calls build a single instance. The first call blocks
     * while the library directory is imported and the database sync runs.
     */
    public static synchronized PartsManager Instance() {
        if (_instance == null) {
            Logger.getInstance().addEntry("timing", "PartsManager", "Instance", String.format("Starting Parts Manager Instance at %d millis", ((new Date()).getTime()-config.Instance().startTime)));
            
            // create the static instance of the parts manager
            _instance = new PartsManager();
            
            // create the tree and root based on the default library directory
            FileTreeRoot root = new FileTreeRoot(dataDir.getLibraryDir());
            // Must be set before the database sync below, which reads items.root.
            _instance.items = new FileTreeModel(root);
            
            // now import the root, and all it's children
            root.importChildren();
            
            _instance.UpdateLibraryFromDB();
        }
        Logger.getInstance().addEntry("timing", "PartsManager", "Instance", String.format("Returning at %d millis", ((new Date()).getTime()-config.Instance().startTime)));
        return _instance; // return the object
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Refused so the singleton cannot be duplicated.
        throw new CloneNotSupportedException();
    }
    
} // class PartsManager
