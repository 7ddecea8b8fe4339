/*
 * A category node of the library tree that maps to a directory on disk and acts as a Swing
 * TreeNode over its ordered children. Each category's directory sits under its parent's path and
 * holds a category.inf file: a comment header followed by YAML metadata. Loading reads that file
 * and then imports every directory entry accepted by PDFilter as a child through
 * FileTreeNode.importFile. Changes set the altered flag, and WriteItemIfAltered writes the
 * metadata back and clears it. Lookups by id and part number search the whole subtree, while
 * lookup by name and most child access look only at direct children.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.util.PDFilter;
import com.melrivel.viewer2D.ViewerPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.tree.TreeNode;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class FileTreeCategory extends FileTreeNode {

   

   /**
    * Writes nothing unless the node is marked altered, and clears the flag only after a successful
    * write, so a failed write is retried on the next call.
    */
   @Override
   public void WriteItemIfAltered()
   {
      if ( isAltered() )
      {
         if ( !directory.exists() )
         {
            // mkdir creates only the last path level, so the parent category's directory must
            // already exist on disk.
            directory.mkdir();
         }
         
         File newCategoryInf = new File( directory.getPath(), "category.inf" );
         DumperOptions options = new DumperOptions();
         // Block style puts each key on its own line instead of an inline map.
         options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
         Yaml yaml = new Yaml(options);
         BufferedWriter out;
         try
         {
            out = new BufferedWriter( new FileWriter( newCategoryInf ) );
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("name", this.getName());
            data.put("id", this.getId() );
            data.put("description", this.getDescription() );

            data.put("partnumber", this.getPartnumber() );
            data.put("manufacturer", this.getManufacturer() );
            data.put("verified", this.isVerified() );
            data.put("readOnly", this.isReadOnly() );

            out.write( "# Melrivel FileTreeCategory" + System.getProperty("line.separator") );
            yaml.dump(data, out);
            out.close();
            this.setAltered( false );
         }
         catch ( IOException ex )
         {
            Logger.getInstance().addEntry( "debug", "FileTreeCategory", "WriteItemIfAltered",  "failed to create item " + getName() );
         }
      }
   }
 
   /**
    * The directory is rebuilt from the parent's path and the new name, so a parent category must
    * already be set before this is called; it does not touch the disk.
    */
   @Override
   public void setName( String name )
   {
      super.setName( name );
      directory = new File( getParentCategory().getFilePath(), name );
   }
   
    /**
     * Always false, even with no children, so the tree always treats a category as a folder.
     */
    @Override
   public boolean isLeaf()
   {
      return false;
   }
  
    public String getFilePath()
    {
       return directory.getPath();
    }

   @Override
   public Enumeration children()
   {
      return new FileNodeEnumerator( subItems );
   }
    
   @Override
   public boolean getAllowsChildren()
   {
      return true;
   }
   
   @Override
   public TreeNode getChildAt( int childIndex )
   {
      return subItems.get( childIndex );
   }
   
   @Override
   public int getChildCount()
   {
      return subItems.size();
   }
   
   @Override
   public int getIndex( TreeNode node )
   {
      return subItems.indexOf( node );
   }

   /**
    * Renames the directory on disk first and changes the in-memory name only if that succeeds. A
    * target name that already exists is refused and logged, and the node stays unchanged.
    */
   @Override
   public void reName( String name )
   {
      File newDir = new File( directory.getParent(), name );
      if ( !newDir.exists() )
      {
         if ( directory.renameTo( newDir ) )
         {
            setName( name );
            // Descendant categories hold File objects built from the old path, so each one must be
            // rebuilt under the renamed directory. For example, renaming lib/A/B to C moves a
            // child lib/A/B/X to lib/A/C/X.
            repointSubcategories();
         }
         else
         {
            Logger.getInstance().addEntry( "debug", "TreeCategory", "setName", "Unable to rename category directory.");
         }
      }
      else
      {
         Logger.getInstance().addEntry( "debug", "TreeCategory", "setName", "Unable to rename category because new name already exists.");
      }
   }

   /**
    * Recurses through nested categories only; item nodes keep their own paths untouched.
    */
   private void repointSubcategories()
   {
      for ( FileTreeNode tn : subItems )
      {
         if ( tn instanceof FileTreeCategory )
         {
            FileTreeCategory sub = (FileTreeCategory) tn;
            sub.directory = new File( directory, sub.directory.getName() );
            sub.repointSubcategories();
         }
      }
   }

      public void add ( FileTreeNode child )
   {
      subItems.add( child );
   }
   
   public void insert( FileTreeNode child, int index )
   {
      subItems.add( index, child );
   }
   
   public void remove( int index )
   {
      subItems.remove( index );
   }
   
   public void remove( FileTreeNode node )
   {
      subItems.remove( node );
   }
   
   /**
    * Refuses with IOException if the directory already exists. It does not create the directory;
    * the node starts altered, so WriteItemIfAltered creates the directory and category.inf later.
    */
   public static FileTreeCategory makeTreeCategory( String name, FileTreeCategory parentCategory ) throws IOException
   {
      File newDirectory = new File( parentCategory.getFilePath(), name );
      if ( newDirectory.exists() )
      {
         throw new IOException();
      }
      
      return new FileTreeCategory( parentCategory, name, newDirectory );
   }
   
   /**
    * setName already derives the directory from the parent, and the explicit assignment afterwards
    * sets it to the directory passed in.
    */
   private FileTreeCategory( FileTreeCategory parentCategory, String name, File directory )
   {
      super( parentCategory );
      setName( name );
      this.directory = directory;
      subItems = new ArrayList();
      setAltered( true );
   }
     
   /**
    * Leaves directory unset; callers of this constructor must set the parent and directory
    * themselves, as the second import method does.
    */
   protected FileTreeCategory( String name, String id )
   {
      super( name, id );
      subItems = new ArrayList();
   }
   
   /**
    * Used when loading from disk, so the node starts unaltered to avoid rewriting a category.inf
    * that was just read.
    */
   private FileTreeCategory( FileTreeCategory parentCategory, File directory, String name, String id,
           String description, String partnumber, String manufacturer, boolean verified, boolean readOnly )
   {
      super( parentCategory );
      setName( name );
      setId( id );
      setDescription( description );
      setPartnumber( partnumber );
      setManufacturer( manufacturer );
      setVerified( verified );
      setReadOnly( readOnly );
      this.directory = directory;
      subItems = new ArrayList();
      this.setAltered( false );
   }
   
   /**
    * Throws IOException when the directory or its category.inf is missing or has the wrong type.
    * SafeConstructor limits the YAML to plain maps, lists and scalars.
    */
   public static FileTreeCategory importFileTreeCategory ( String name, FileTreeCategory parentCategory ) throws IOException
   {
      File directory = new File( parentCategory.getFilePath(), name );
      if ( !directory.exists() || !directory.isDirectory() )
         throw new IOException();
      
      File directoryInf = new File( directory, "category.inf" );
      if ( !directoryInf.exists() || !directoryInf.isFile() )
         throw new IOException();

      InputStream input = new FileInputStream( directoryInf );
      Yaml yaml = new Yaml( new SafeConstructor() );
      
      Map<String, Object> data = (Map<String, Object>) yaml.load( input );
      String id = (String) data.get( "id" );
      String description = (String) data.get( "description" );
      String manufacturer = (String) data.get( "manufacturer" );
      String partnumber = (String) data.get( "partnumber" );
      // verified and readOnly are unboxed from the map, so both keys must be present as YAML
      // booleans; a missing key fails here with a NullPointerException.
      boolean verified = (Boolean) data.get( "verified" );
      boolean readOnly = (Boolean) data.get( "readOnly" );
      
      FileTreeCategory cat = new FileTreeCategory( parentCategory, directory, name, id,
              description, partnumber, manufacturer, verified, readOnly );  
      // Children are loaded right after construction, so a category returned from here already
      // holds its imported subtree.
      cat.importChildren();
      return cat;
   }
   
   /**
    * Builds an in-memory category without touching disk. It takes readOnly from the parent and is
    * marked altered, so a later WriteItemIfAltered creates its directory and category.inf.
    */
   public static FileTreeCategory importFileTreeCategory( String name, String id, String manufacturer, String partnumber, String description, boolean verified, FileTreeCategory parentCategory )
   {
      FileTreeCategory cat = new FileTreeCategory( name, id );
      cat.setParentCategory( parentCategory );
      cat.setDescription( description );
      cat.setManufacturer( manufacturer );
      cat.setPartnumber( partnumber );
      cat.setVerified( verified );
      cat.setReadOnly( parentCategory.isReadOnly() );
      cat.directory = new File( parentCategory.getFilePath(), cat.getName() );
      cat.setAltered( true );
      
      // a plain file in the way of the category directory makes the category unusable
      if ( cat.directory.exists() && !cat.directory.isDirectory() )
      {
          cat = null;
      }

      return cat;
   }
   
   /**
    * Each entry that fails to import is logged and skipped, so one bad file does not stop the
    * remaining siblings from loading.
    */
   public void importChildren()
   {
      File files[] = directory.listFiles( new PDFilter() );
      for ( File f : files )
      {
         try
         {
            subItems.add( FileTreeNode.importFile( f.getName(), this ) );    
         } 
         catch ( IOException ex )
         {
            Logger.getInstance().addEntry( "debug", "FileTreeCategory", "Constructor from file", "file IO error reading " + f.getName() );
         }
      }
   }
   
      @Override
      public String toString()
   {
      return getName();
   }
   
      /**
       * Checks all direct children before descending, then searches subcategories depth-first in
       * list order. A match one level down therefore wins over a match deeper in an earlier
       * subcategory.
       */
      public FileTreeNode findChildByID( String id )
   {
      for ( FileTreeNode tn : subItems )
      {
         if ( tn.getId().equals( id ) )
         {
            return tn;
         }
      }
      
      FileTreeNode result = null;
      
      for ( FileTreeNode tn : subItems )
      {
         if ( tn instanceof FileTreeCategory )
         {
            result = ( (FileTreeCategory)tn ).findChildByID( id);
            if ( result != null )
            {
               return result;
            }
         }
      }
      
      return null;
      
   }
   
   /**
    * Same two-pass order as findChildByID; null nodes and nodes without a part number are skipped
    * rather than compared.
    */
   public FileTreeNode findChildByPartnumber( String partnumber )
   {
      for (  FileTreeNode tn : subItems )
      {
         if ( tn != null )
         {
            if ( tn.getPartnumber() != null )
            {
               if ( tn.getPartnumber().equals( partnumber ) )
               {
                  return tn;
               }
            }
         }
      }
      FileTreeNode result = null;
      for (  FileTreeNode tn : subItems )
      {
         if ( tn instanceof FileTreeCategory )
         {
            result = ((FileTreeCategory) tn ).findChildByPartnumber( partnumber );
            if ( result != null )
            {
               return result;
            }
         }
      }
        
      return null;      
   }
   
   /**
    * Looks only at direct children and ignores case, so "Bolts" matches a child named "bolts".
    */
   public FileTreeNode findChildByName( String name )
   {
      for (  FileTreeNode tn : subItems )
      {
         if ( tn != null )
         {
            if ( tn.getName() != null )
            {

               if ( tn.getName().equalsIgnoreCase( name ) )
               {
                  return tn;
               }
            }
         }
      }
      
      return null;
   }
   
   /**
    * Builds a submenu for each nested category and a menu item for each FileTreeItem, recursively;
    * children of any other node type are left out of the menu.
    */
   public JMenu getJMenu( ViewerPanel parent )
   {
      JMenu jm = new JMenu( getName() );

      jm.getAccessibleContext().setAccessibleDescription( getDescription() );

      Enumeration e = children();

      while ( e.hasMoreElements() )
      {
         Object o = e.nextElement();
         if ( o instanceof FileTreeCategory )
         {
            jm.add( ( (FileTreeCategory) o ).getJMenu( parent ) );
         }
         else if ( o instanceof FileTreeItem )
         {
            jm.add( ( (FileTreeItem) o ).getJMenuItem( parent ) );
         }
      }

      return jm;
   }
   
   /**
    * Depth-first search that stops at the first FileTreeItem reporting isThing2D, at any depth.
    */
   public boolean hasThing2DChildren()
   {
      
      FileTreeNode m = null;
      
      for ( FileTreeNode child : subItems )
      {
         if ( child instanceof FileTreeItem )
         {
            if ( ( (FileTreeItem) child ).isThing2D() )
            {
               return true;
            }
         }
         else if ( child instanceof FileTreeCategory )
         {
            if ( ( (FileTreeCategory) child ).hasThing2DChildren() )
            {
               return true;
            }
         }
      }
      return false;
   }
   
    /**
     * Collects every FileTreeItem in the whole subtree that is not a thing2D, in depth-first list
     * order.
     */
    public List<FileTreeItem> getAllAssembly3DChildlren()
   {
      List<FileTreeItem> children = new ArrayList();

      for ( FileTreeNode t : subItems )
      {
         if ( t instanceof FileTreeItem )
         {
            FileTreeItem m = (FileTreeItem)t;
            if ( !m.isThing2D() )
               children.add( m );
         }
         else if ( t instanceof FileTreeCategory )
         {
            children.addAll( ( ( FileTreeCategory ) t ).getAllAssembly3DChildlren() );
         }
      }

      return children;
   }
       
   @Override
   protected void updateNodeFromResultSetSpecific( ResultSet rs ) throws SQLException
   {
      
   }
   
   /**
    * Child order here defines the tree indices used by getChildAt and getIndex.
    */
   private List<FileTreeNode> subItems;
   /**
    * Directory backing this category; children and category.inf live inside it.
    */
   protected File directory;
   
}
