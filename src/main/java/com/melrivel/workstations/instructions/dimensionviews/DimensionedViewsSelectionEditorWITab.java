/*
 * Abstract EditorWITab base that only forwards its title and holds a nested JTabbedPane, which
 * subclasses create and fill with their own selection pages.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.workstations.instructions.EditorWITab;

import javax.swing.JTabbedPane;

public abstract class DimensionedViewsSelectionEditorWITab extends EditorWITab
{
    protected JTabbedPane tabbedPane;

    public DimensionedViewsSelectionEditorWITab(String a_tabTitle)
    {
        super(a_tabTitle);
    }
}
