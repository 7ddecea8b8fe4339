/*
 * Builds the distribute panel as a two-row grid of ten tools that share one editor: the first row
 * holds the vertical distribution tools and the second row the horizontal ones.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ButtonArrayPanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;

public class DistributeToolBar extends ButtonArrayPanelTool {

    public DistributeToolBar(Editor editor) {
        super("Distribute", editor,
                new Tool[][]{{new DistributeOriginVerticallyTool(editor),
                    new DistributeSpacingVerticalTool(editor),
                    new DistributeTopTool(editor),
                    new DistributeCenterVerticalTool(editor),
                    new DistributeBottomTool(editor)},
                    {new DistributeOriginHorizontallyTool(editor),
                        new DistributeSpacingHorizontalTool(editor),
                        new DistributeLeftTool(editor),
                        new DistributeCenterHorizontalTool(editor),
                        new DistributeRightTool(editor)}});
    }

    /**
     * Returns a fresh DesignCheckResults and checks nothing itself; the distribute tools shown
     * here run their own placement checks in onButton.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }
}
