/*
 * Groups a two-dimensional array of tools into one bordered grid panel, with an optional title
 * label above it. The array is indexed as tools[column][row]. Refresh and visibility checks are
 * passed down to every child tool. The group never changes the selection itself, so its update
 * hooks return empty results.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ButtonArrayPanelTool extends ContextTool {

    private JPanel mainPanel;
    /**
     * Indexed [column][row] and expected to be rectangular, because the grid size is read from the
     * first column only.
     */
    private Tool[][] tools;

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    public ButtonArrayPanelTool(Editor iEditor, Tool[][] iTools) {
        this(null, iEditor, iTools);
    }

    public ButtonArrayPanelTool(String listTitle, Editor iEditor, Tool[][] iTools) {
        super(iEditor, false);

        tools = iTools;

        mainPanel = new JPanel(new BorderLayout());

        // GridLayout takes rows first, so the first column's length gives the row count and the
        // outer array's length gives the column count. For example, two columns of three tools
        // make a grid of 3 rows by 2 columns.
        JPanel toolPanel = new JPanel(new GridLayout(iTools[0].length, iTools.length, 0, 0));
        toolPanel.setBorder(BorderFactory.createEtchedBorder());
        // Rows are the outer loop because GridLayout fills cells row by row, so tool [i][j] ends
        // up in row j, column i.
        for (int j = 0; j < iTools[0].length; j++) {
            for (int i = 0; i < iTools.length; i++) {
                toolPanel.add(iTools[i][j].getComponent());
            }
        }
        mainPanel.add(toolPanel, BorderLayout.CENTER);
        if (listTitle != null) {
            mainPanel.add(new JLabel(listTitle), BorderLayout.NORTH);
        }
    }

    @Override
    public void refreshTool() {
        for (Tool[] column : tools) {
            for (Tool t : column) {
                t.refreshTool();
            }
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // This class should never be updated
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // This class should never be updated
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
    
    /**
     * Hides the whole panel first and shows it again only if at least one child is visible after
     * its own check, so a group whose tools are all hidden takes no space. Every entry must be a
     * ContextTool, or the cast fails.
     */
    public void checkVisible() {
        mainPanel.setVisible(false);
        for (int i = 0; i < tools.length; i++) {
            for (int j = 0; j < tools[i].length; j++) {
                ((ContextTool) tools[i][j]).checkVisible();
                if (((ContextTool) tools[i][j]).getComponent().isVisible()) {
                    mainPanel.setVisible(true);
                }
            }
        }
    }
}
