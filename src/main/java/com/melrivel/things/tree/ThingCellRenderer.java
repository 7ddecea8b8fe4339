/*
 * Decorates another TreeCellRenderer. Nodes that are Things are swapped for their display name
 * before being passed on, so the wrapped renderer draws plain text and keeps its own look.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Wraps the tree's renderer so that things are shown by their display name.
 */
public class ThingCellRenderer implements TreeCellRenderer {

	private final TreeCellRenderer renderer;

	public ThingCellRenderer(TreeCellRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Any other value, null included, is passed through unchanged.
		if (value instanceof Thing) {
			value = ((Thing) value).getDisplayName();
		}
		return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
