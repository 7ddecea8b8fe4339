/*
 * Walks a list of FileTreeNode front to back for Swing tree code expecting an Enumeration. The
 * list is read live, not copied.
 */
package com.melrivel.library;

import java.util.Enumeration;
import java.util.List;

public class FileNodeEnumerator implements Enumeration {

   public FileNodeEnumerator(List<FileTreeNode> items )
   {
      this.items = items;
      index = 0;
   }

   @Override
   public boolean hasMoreElements()
   {
      return index < items.size();
   }
   
   @Override
   public Object nextElement()
   {
      return items.get( index++ );
   }
   
   private List<FileTreeNode> items;
   private int index;
}
