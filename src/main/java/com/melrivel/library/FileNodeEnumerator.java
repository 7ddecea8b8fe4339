/*
 * Enumerates tree nodes over a private sorted copy: the constructor merges one or two lists, sorts
 * them once with FileTreeNodeSorter, and nextElement walks that copy by index, so later changes to
 * the source lists do not show up.
 */
package com.melrivel.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class FileNodeEnumerator implements Enumeration{
    private final List items = new ArrayList<FileTreeNode>();
    private transient int index;

    public FileNodeEnumerator(List<FileTreeNode> items, List<FileTreeNode> otherItems){

        this.items.addAll(items);
        this.items.addAll(otherItems);
        Collections.sort(this.items, new FileTreeNodeSorter());
        index=0;
    }
    public FileNodeEnumerator(List<FileTreeNode> items){
        this(items, new ArrayList());
    }

    @Override
    public boolean hasMoreElements() {
        return index < items.size();
    }

    @Override
    public FileTreeNode nextElement() {
        return (FileTreeNode) items.get(index++);
    }
}
