package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.logger.writers.AbstractLogWriter;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A category of items in the tree
 */
public class FileTreeCategory extends FileTreeNode{
    private ArrayList<FileTreeNode> subItems;
    protected File directory;
    private CATEGORY_DISPLAY_OPTIONS displayOptions;
    private int loadingPriority;

    public enum  CATEGORY_DISPLAY_OPTIONS {        
        TEMPLATES, CUTOUTS, ADMIN_ONLY, FASTENERS, ANY;
        public boolean displayThisTypeInCutoutMenu(){
            switch(this)
            {
                case TEMPLATES:
                    return false;
                case CUTOUTS:
                    return true;
                case ADMIN_ONLY:
                    return Config.Instance().isMechanicalAdmin();
                case FASTENERS:
                    return false;
                case ANY:
                    return true;
                default:
                    Logger.getInstance().addEntry("debug", "Programmer forgot a case");
                    return false;
            }
        }
        public boolean displayThisTypeInTemplateMenu(){
            switch(this)
            {
                case TEMPLATES:
                    return true;
                case CUTOUTS:
                    return false;
                case ADMIN_ONLY:
                    return false;
                case FASTENERS:
                    return false;
                case ANY:
                    return true;
                default:
                    Logger.getInstance().addEntry("debug", "Programmer forgot a case");
                    return false;
            }
        }
    };

    @Override
    public int getLoadingPriority() {
        return loadingPriority;
    }
    public void setLoadingPriorityNoWrite(int loadingPriority) {
        this.loadingPriority = loadingPriority;
    }

    /**
     * set the loading priority to a new priority
     * @param loadingPriority the new loading priority
     */
    public void setLoadingPriority(int loadingPriority) {
        if(this.loadingPriority != loadingPriority){
            this.loadingPriority = loadingPriority;
            setAltered(true);
            writeItemIfAltered();
        }
    }

    /**
     * get the display options for this category
     * @return a {@link com.melrivel.library.FileTreeCategory.CATEGORY_DISPLAY_OPTIONS} option for how this category is displayed
     */
    public CATEGORY_DISPLAY_OPTIONS getDisplayOptions() {
        return displayOptions;
    }

    /**
     * set the display otions for this category
     * @param displayOptions a {@link com.melrivel.library.FileTreeCategory.CATEGORY_DISPLAY_OPTIONS} option for how this category is displayed
     */
    public void setDisplayOptions(CATEGORY_DISPLAY_OPTIONS displayOptions) {
        this.displayOptions = displayOptions;
    }

    /**
     * cause all subfolders to upgrade their file versions
     */
    @Override
    public void upgradeFileVersions(){
        for(FileTreeNode ftn : getChildNodes()){
            ftn.upgradeFileVersions();
        }
    }

    @Override
    public void writeItemIfAltered() {

        if(isAltered()){
            // make the directory if it doesn't already exist
            if(!directory.exists()){
                directory.mkdir();
            }
            File newCategoryInf = new File(directory.getPath(), "category.inf");
            DumperOptions options = new DumperOptions();
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            Yaml yaml = new Yaml(options);
            try {
                BufferedWriter out
                       = new BufferedWriter(new FileWriter(newCategoryInf));
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("name", getName());
                data.put("displayName", getDisplayName());
                data.put("id", getId());
                data.put("description", getDescription());
                data.put("partnumber", getPartnumber());
                data.put("manufacturer", getManufacturer());
                data.put("manufacturerPartUrl", getManufacturerPartUrl());
                data.put("verified", isVerified());
                data.put("readOnly", isReadOnly());
                data.put("version", new Integer(getRevision()));
                data.put("display", displayOptions);
                data.put("loadingPriority", loadingPriority);
                out.write("# Melrivel FileTreeCategory"+Constants.eol);
                yaml.dump(data, out);
                out.close();
                setAltered(false);
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "FileTreeCategory", "WriteItemIfAltered", "failed to create item " + getName());
            }
        }
    }

    @Override
    public void setName(String newName){
        super.setName(newName);
        if(getParentCategory() != null){
            directory = new File(getParentCategory().getFilePath(), newName);
        }
    }

    @Override
    public boolean isLeaf(){
        return false;
    }

    public String getFilePath(){
        return directory.getPath();
    }

    @Override
    public Enumeration children(){
        return new FileNodeEnumerator(subItems);
    }

    @Override
    public boolean getAllowsChildren(){
        return true;
    }

    public List<FileTreeNode> getChildNodes(){
        return subItems;
    }

    /**
     * Collects every item in the subtree that is not a thing2D, depth-first in child order.
     */
    public List<FileTreeItem> getAllAssembly3DChildlren(){
        List<FileTreeItem> children = new ArrayList<FileTreeItem>();
        for (FileTreeNode t : subItems) {
            if (t instanceof FileTreeItem) {
                if (!((FileTreeItem) t).isThing2D())
                    children.add((FileTreeItem) t);
            } else if (t instanceof FileTreeCategory) {
                children.addAll(((FileTreeCategory) t).getAllAssembly3DChildlren());
            }
        }
        return children;
    }

    @Override
    public FileTreeNode getChildAt(int childIndex){
        return subItems.get(childIndex);
    }

    @Override
    public int getChildCount(){
        return subItems.size();
    }

    @Override
    public int getIndex(TreeNode node){
        return subItems.indexOf(node);
    }

    @Override
    public void reName(String name){
        File newDir = new File(directory.getParent(), name);

        if(newDir.exists()){
            Logger.getInstance().addEntry("debug", "Unable to rename category because new name already exists.");
        }
        else{
            directory.renameTo(newDir);
        }
    }

    /**
     * get the directory used by this category
     * @return File (directory)
     */
    public File getDirectory(){
        return directory;
    }

    /**
     * add a child to the category
     * @param child FileTreeNode child
     */
    public void add(FileTreeNode child){
        subItems.add(child);
        Collections.sort(subItems, new FileTreeNodeSorter()); 
    }
    /**
     * insert a child at a given index
     * @param child
     * @param index 
     */
    public void insert(FileTreeNode child, int index){
        subItems.add(index,child);
        Collections.sort(subItems, new FileTreeNodeSorter()); 
    }
    /**
     * remove the node at a given index
     * @param index
     */
    public void remove(int index){
        FileTreeNode node = subItems.get(index);
        subItems.remove(index);
    }
    /**
     * remove the given node from our subItems
     * @param node 
     */
    public void remove(FileTreeNode node){
        subItems.remove(node);
    }
    /**
     * remove all items from this category. This does not delete any actual files.
     */
    public void removeAll(){
        while(!subItems.isEmpty()){
            FileTreeNode n = subItems.get(0);
            if(n instanceof FileTreeCategory){
                ((FileTreeCategory)n).removeAll();
            }
            subItems.remove(0);
        }
    }
    /**
     * delete and remove all items in this category, recursing into subcategories first.
     */
    public void deleteAndRemoveAll(){
        while(!subItems.isEmpty()){
            FileTreeNode n = subItems.get(0);
            if(n instanceof FileTreeCategory){
                ((FileTreeCategory)n).deleteAndRemoveAll();
            }            
            subItems.remove(0);
            if(n instanceof FileTreeItem){
                ((FileTreeItem)n).getFileForThisItem().delete();
            }
            else if(n instanceof FileTreeCategory){
                ((FileTreeCategory)n).directory.delete();
            }
                
        }
    }

    /**
     * Make a new FileTreeCategory for a new subdirectory of the parent category's path.
     * @param name String new name of the subdirectory and category
     * @param parentCategory FileTreeCategory category to make the new category in
     * @return a new FileTreeCategory with the given parent category
     * @throws IOException if a directory with that name already exists
     */
    public static FileTreeCategory makeTreeCategory(String name, FileTreeCategory parentCategory) throws IOException{
        File newDirectory = new File(parentCategory.getFilePath(), StringHelpers.cleanseNameOfBadCharacters(name));

        if (newDirectory.exists()) {
            throw new IOException("directory " + StringHelpers.cleanseNameOfBadCharacters(name) +"  already exists in "  + parentCategory.getFilePath());
        }

        return new FileTreeCategory(parentCategory, name, newDirectory);
    }

    /**
     *
     * @param name name of the category
     * @param directory directory for the category
     * @param parentCategory the parent category in the file tree, root is a category with no parent
     */
    private FileTreeCategory(FileTreeCategory parentCategory, String name, File directory) {
        super(parentCategory);
        setName(name);
        this.directory = directory;
        subItems = new ArrayList<FileTreeNode>();
        displayOptions = CATEGORY_DISPLAY_OPTIONS.CUTOUTS;
        loadingPriority = 10000;
        setAltered(true);
    }

    /**
     * Duplicates how a category item is defined.
     * @param ftc
     */
    public FileTreeCategory(FileTreeCategory ftc) {        
        super(ftc);
        setName(ftc.getName());
        setDisplayName(ftc.getDisplayName());
        setAltered(false);
        
        this.directory = ftc.directory;
        this.displayOptions = ftc.displayOptions;
        this.loadingPriority = ftc.loadingPriority;
        // subItems need to be copied deeply
        this.subItems = new ArrayList<FileTreeNode>();
        for(FileTreeNode ftn: ftc.subItems){
            FileTreeNode ftnCopy = ftn.copy();
            ftnCopy.setParentCategory(this);
            add(ftnCopy);
        }
    }

    @Override
    public FileTreeCategory copy(){
        return new FileTreeCategory(this);
    }


    /**
     * This constructor should only be used when building the home category.
     *
     * @param name name of the category
     * @param id id of the category
     */
    public FileTreeCategory(String name, String id) {
        super(name, id);
        subItems = new ArrayList<FileTreeNode>();
        displayOptions = CATEGORY_DISPLAY_OPTIONS.CUTOUTS;
        loadingPriority = 10000;
    }

    /**
     *
     * @param name name of the category
     * @param directory directory for the category, must exist already
     * @param parentCategory the parent category in the file tree, root is a category with no parent
     */
    private FileTreeCategory(FileTreeCategory parentCategory,
            File directory, String name, String displayName, String id, String description,
            String partnumber, String manufacturer, String manufacturerPartUrl, boolean verified, boolean readOnly) {
        super(parentCategory);
        setName(name);
        setDisplayName(displayName);
        setId(id);
        setDescription(description);
        setPartnumber(partnumber);
        setManufacturer(manufacturer);
        setManufacturerPartUrl(manufacturerPartUrl);
        setVerified(verified);
        setReadOnly(readOnly);
        this.directory = directory;
        subItems = new ArrayList<FileTreeNode>();
        loadingPriority = 10000;
        setAltered(false);
    }

    /**
     * import a single filetreecategory from a folder in the subitem's space.
     * adds this category to the parent category but does nothing with direct sub items
     * @param name
     * @param parentCategory
     * @return
     */
    public static FileTreeCategory importFileTreeCategory(String name, FileTreeCategory parentCategory) throws IOException {
        File directory = new File(parentCategory.getFilePath(), name);
        if (directory.exists() && directory.isDirectory()) {
            File directoryInf = new File(directory, "category.inf");
            if (directoryInf.exists() && directoryInf.isFile()) {                
                FileTreeCategory cat = readInCategory(parentCategory, name, directoryInf);
                cat.setAltered(false);
                return cat;
            } else {
                Logger.getInstance().addEntry("minor", "directory "+name +" in " + directory.getPath() + " does not exist");
            }
        } else {
            Logger.getInstance().addEntry("minor", "Parent directory of " + name + ": " + directory.getPath() +" does not exist");
        }
        throw new IOException();
    }
    /**
     * read in the category.inf data from the given file
     * @param parentCategory
     * @param name the name of the category
     * @param directoryInf file describing the category
     * @return a new filetreecategory
     * @throws IOException
     */
    public static FileTreeCategory readInCategory(FileTreeCategory parentCategory, String name, File directoryInf) throws IOException {
        String displayName;
        InputStream input = new FileInputStream(directoryInf);
        Yaml yaml = new Yaml(new SafeConstructor());
        Map<String, Object> data = (Map<String, Object>) yaml.load(input);
        input.close();
        if (data.containsKey("displayName")) {
            displayName = (String) data.get("displayName");
        } else {
            displayName = name;
        }
        String id = (String) data.get("id");
        String description = (String) data.get("description");
        String manufacturer = (String) data.get("manufacturer");
        String manufacturerPartUrl = (String) data.get("manufacturerPartUrl");
        if (manufacturerPartUrl == null) {
            manufacturerPartUrl = "";
        }
        String partnumber = (String) data.get("partnumber");
        boolean verified = ((Boolean) data.get("verified")).booleanValue();
        boolean readOnly = ((Boolean) data.get("readOnly")).booleanValue();
        Integer version = (Integer) data.get("version");
        CATEGORY_DISPLAY_OPTIONS displayOptions = CATEGORY_DISPLAY_OPTIONS.CUTOUTS;
        if (data.containsKey("display")) {
            displayOptions = CATEGORY_DISPLAY_OPTIONS.valueOf(data.get("display").toString());
        }

        FileTreeCategory cat = new FileTreeCategory(parentCategory, directoryInf.getParentFile(), name,
                displayName, id, description, partnumber, manufacturer, manufacturerPartUrl, verified, readOnly);
        cat.displayOptions = displayOptions;
        if(data.containsKey("loadingPriority")){
            cat.loadingPriority = (Integer) data.get("loadingPriority");
        }
        if(version!=null){cat.setRevision(version.intValue());}
        return cat;
    }

    /**
     * import a FileTreeCategory along from an xml file with all item data
     * @param e Element of the XML framework
     * @param parent
     * @return 
     */
    public static FileTreeCategory importFileTreeCategoryFromXMLElement(Element e, FileTreeCategory parent){
        String name = e.getAttribute("name");
        String partnum = e.getAttribute("partnum");
        String manufacturer = e.getAttribute("manufacturer");
        String id = e.getAttribute("id");
        
        FileTreeCategory cat = null;
        FileTreeNode ftn = parent.findChildByNameOnThisLevel(name);
        // if an item exists...
        if(ftn != null){
            // if the child is a non-category item, the name needs to be incremented
            if(ftn instanceof FileTreeItem){
                name = StringHelpers.setFileCopyNumber(name, StringHelpers.getFileCopyNumber(name)+ 1);
            }
            else{ //using an existing category
                cat = (FileTreeCategory)ftn;
            }
        }
        
        try {
            if(cat == null){
                cat = FileTreeCategory.makeTreeCategory(name, parent);
                cat.setManufacturer(manufacturer);
                cat.setId(id);
                cat.setPartnumber(partnum);
                PartsManager.Instance().addNodeToCategory(cat, parent, 0);
            }
            
            NodeList nodes = e.getChildNodes();
            ftn = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if(n instanceof Element){
                    ftn = FileTreeNode.importFileTreeNodeFromXMLElement((Element)n, cat);
                }
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "unable to create directory for " + name + " in " + parent.getFilePath() );
        }
        if(cat != null && cat.getChildCount() == 0){
            // delete the category since nothing came in it        
            cat.removeFromParent(true);
            cat = null;
        }
        else if(cat != null){
            cat.writeItemIfAltered();
        }
            
        return cat;
    }
    
    /**
     * import all files or categories in the given category's directory
     */
    public void importChildren(){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            importChildren(db);
        } catch (ParserConfigurationException ex) {
            Logger.getInstance().addEntry("error", "Failed to make document builder, unable to import children");
        }
    }
    
    /**
     * import all files or categories in the given category's directory
     */
    public void importChildren(DocumentBuilder db) {
        File[] files = directory.listFiles(new PDFilter());

        if (null != Logger.getInstance().getLogLevels().get("silly")) {
            for (AbstractLogWriter writer : (ArrayList<AbstractLogWriter>) (ArrayList) Logger.getInstance().getLogLevels().get("silly")) {
                writer.setEnabled(false);
            }
        }

        if (files != null) {

            for (File f : files) {
                if (StringHelpers.getFileRevNum(f) == null) {
                    try {

                        FileTreeNode node = FileTreeNode.importFile(f.getName(), this, db);
                        if (node != null) {
                            subItems.add(node);
                        } else {
                            Logger.getInstance().addEntry("minor", "unable to import the file " + f.getPath());
                        }
                    } catch (IOException iOException) {
                        Logger.getInstance().addEntry("debug", "file IO error reading " + f.getName());
                        Logger.getInstance().addEntry("debug", iOException.getMessage());
                    } catch (Exception e) {
                        try {
                            FileTreeNode.importFile(f.getName(), this, db);
                        } catch (IOException e1) {

                        }
                        Logger.getInstance().addEntry("debug", "unknown exception loading library file " + f.getName());
                        Logger.getInstance().addEntry("debug", "exception: " + e.getMessage());
                    }
                }
            }
            // need to sort here because adding the categories below interferes with alphabetization order
            Collections.sort(subItems, new FileTreeNodeSorter());


            // once all the files are imported, import all the categories
            for(FileTreeNode node : subItems){
                if (node instanceof FileTreeCategory) {
                    ((FileTreeCategory)node).importChildren(db);
                    node.setAltered(false);
                }
            }
        }
        if (null != Logger.getInstance().getLogLevels().get("silly")) {
            for (AbstractLogWriter writer : (ArrayList<AbstractLogWriter>) (ArrayList) Logger.getInstance().getLogLevels().get("silly")) {
                writer.setEnabled(true);
            }
        }
    }

    /**
     * removes all items that are not assembly files. Used in the creation of template libraries.
     * @return true if this category is not shown in the template menu and should be removed
     */
    public boolean trimToTemplateOptions(){
        if(!getDisplayOptions().displayThisTypeInTemplateMenu()){
            return true;
        }
        for (int i = subItems.size(); --i >= 0;) {
            FileTreeNode ftn = subItems.get(i);
            if(ftn instanceof FileTreeCategory){
                if(((FileTreeCategory)ftn).trimToTemplateOptions()){
                    subItems.remove(ftn);
                }
            }
            else if(!((FileTreeItem)ftn).isAssembly3D()){
                subItems.remove(ftn);
            }           
        }       
        return false;
    }
    
    @Override
    public String toString(){
        return getDisplayName();
    }

    /**
     * return the item with the given id.
     * @param id
     * @return the subitem with the given id. null if id isn't found
     */
    public FileTreeNode findChildByID(String id){
        // look on this level first
        for (FileTreeNode tn : subItems) {
            if(tn.getId().equals(id)){
                return tn;
            }
        }
        // look in each sub-category next
        FileTreeNode result = null;
        for(FileTreeNode tn : subItems){
            if (tn instanceof FileTreeCategory){
                result = ((FileTreeCategory)tn).findChildByID(id);
                if(result != null){
                    return result;
                }
            }
        }
        // if there isn't a part with that id at this level or below, return null
        return null;
    }
    /**
     * find the item with the given partnumber
     * @param partnumber
     * @return the item with the given pn. null if id isn't found
     */
    public FileTreeNode findChildByPartnumber(String partnumber){
        if(partnumber != null){
            partnumber = partnumber.trim();
            FileTreeNode result = null;
            // check each item, descending into sub-categories as they come
            for (FileTreeNode tn : subItems) {
                if(tn.getPartnumber() != null && tn.getPartnumber().equals(partnumber)){
                    return tn;
                }
                if (tn instanceof FileTreeCategory){
                    result = ((FileTreeCategory)tn).findChildByPartnumber(partnumber);
                    if(result != null){
                        return result;
                    }
                }
            }
        }
        // if there isn't a part with that pn at this level or below, return null
        return null;
    }
    
    /**
     * find item on this level only
     * @param name
     * @return
     */
    public FileTreeNode findChildByNameOnThisLevel(String name){
         for (FileTreeNode tn : subItems) {
            if(tn != null && tn.getName() != null && tn.getName().equalsIgnoreCase(name)){
                return tn;
            }
        }
         return null;
    }

    /**
     * return the item with the given name.
     * note: this will only find the first item with this name in the tree.<br>
     * existing directories must be correctly maintained to ensure that there
     * is only one of this name or all directories must be searched to make sure
     * that there is only one item that fits.
     * @param name
     * @return the subitem with the given name. null if name isn't found
     */
    public FileTreeNode findChildByName(String name){
         for (FileTreeNode tn : subItems) {
            if(tn != null && tn.getName() != null && tn.getName().equalsIgnoreCase(name)){
                return tn;
            }
        }
        FileTreeNode result = null;
        for(FileTreeNode tn : subItems){
            if (tn instanceof FileTreeCategory){
                result = ((FileTreeCategory)tn).findChildByName(name);
                if(result != null){
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public JMenu getJMenuItem(Editor editor) {
        JMenu jm = new JMenu(getName());
        jm.getAccessibleContext().setAccessibleDescription(getDescription());
        ArrayList<FileTreeNode> menuElements = new ArrayList<FileTreeNode>();

        // copy the enumeration for sorting
        Object o;
        FileTreeNode node;
        Enumeration e = children();
        while(e.hasMoreElements()){
            o = e.nextElement();
            if(o instanceof FileTreeNode){
                node = (FileTreeNode)o;
                if(node instanceof FileTreeCategory){
                    if(!((FileTreeCategory)node).getDisplayOptions().displayThisTypeInCutoutMenu()){
                        // we don't want to accidentally pass this category so we loop again
                        continue;
                    }
                }
                menuElements.add(node);
            }
        }

        // sort and add menus
        Collections.sort(menuElements, new FileTreeNodeSorter());
        for(FileTreeNode n : menuElements){
            jm.add(n.getJMenuItem(editor));
        }
        return jm;
    }


/**
 * recursively check to determine if any children are Thing2D objects
 * @return
 */
    public boolean hasThing2DChildren() {
        
        FileTreeNode m = null;
        for (FileTreeNode child : subItems) {
            if(child instanceof FileTreeItem){
                if (((FileTreeItem) child).isThing2D()) {
                    return true;
                }
            }
            else if(child instanceof FileTreeCategory){
                if(((FileTreeCategory)child).hasThing2DChildren()){
                    return true;
                }
            }
        }
        return false;
    }

}
