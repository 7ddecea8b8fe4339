/*
 * Paints tree cells for FileTreeNode values by refilling one shared panel-and-label pair. The text
 * comes from the node's toString, non-leaf nodes are bold, and the panel background is cyan or
 * white depending on selection. Any other value, including null, goes to a
 * DefaultTreeCellRenderer, so a tree that holds other node types still draws every row.
 */
package com.melrivel.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders FileTreeNode cells with one reused panel and label; any other value falls back to the
 * default renderer.
 */
class FileTreeRenderer implements TreeCellRenderer {
    private JPanel rendererPane; //This is what we return for each call.
    private JLabel label; //This is the only component in the rendererPane.
    /**
     * This renderer handles every cell value that is not a FileTreeNode.
     */
    DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
    /**
     * These colors are set once in the constructor; changing either field affects every cell
     * painted afterwards.
     */
    Color backgroundSelectionColor;
    Color backgroundNonSelectionColor;
    
    /**
     * The panel and label are built once. After that, only the label text, the font style and the
     * panel background change between cells.
     */
    public FileTreeRenderer() {
        // flow layout, left justified
        rendererPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        // the label that icons and text will be drawn on
        label = new JLabel(" ");
        
        // add the label to the pane
        rendererPane.add(label);
        
        // Set the selection background color
        backgroundSelectionColor = Color.cyan;
        backgroundNonSelectionColor = Color.white;
    }
    
    /**
     * For FileTreeNode cells, the expanded, leaf, row and hasFocus arguments are ignored; leaf
     * status is read from the node itself, not from the tree's leaf flag.
     */
    @Override
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf, int row,
        boolean hasFocus) {
        
        // Stays null only when value is not a FileTreeNode.
        Component retval = null;
        
        // make sure that we have a cell to render
        if ( (value != null) && (value instanceof FileTreeNode)  ) {
            
            // get the FileTreeNode for this cell
            FileTreeNode item = (FileTreeNode)value;
            
            // Set the text.
            label.setText(item.toString());
            
            // set the font for the label
            Font f = label.getFont();
            // The shared label keeps its last font, so the style is set both ways to stop bold
            // from carrying over to leaves. Non-leaf nodes are bold.
            if (item.isLeaf() == false) {
                // Deriving from the label's current font keeps its family and size and changes
                // only the style.
                label.setFont(f.deriveFont(Font.BOLD));
            } else {
                label.setFont(f.deriveFont(Font.PLAIN));
            }
            
            //Set the background color if selected.
            if (selected) {
                // The color goes on the panel, not the label; a JLabel is not opaque by default,
                // so the panel color shows through.
                rendererPane.setBackground(backgroundSelectionColor);
            } else {
                rendererPane.setBackground(backgroundNonSelectionColor);
            }
            // The same panel is returned for every cell and reconfigured on the next call, so
            // callers must paint it at once rather than keep it.
            retval = rendererPane;
        }
        
        // This branch is reached for null or for a value of another type.
        if (retval == null) {
            retval = defaultRenderer.getTreeCellRendererComponent(
                tree, value, selected, expanded, leaf, row, hasFocus);
        }

        return retval;
    }
}
