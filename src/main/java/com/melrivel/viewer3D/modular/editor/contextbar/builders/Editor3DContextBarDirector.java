/*
 * Assembles a context bar from a builder. makeContextBar asks the builder for each tool and adds
 * them to the builder's own bar in a fixed order with spacing. It then wires the show/hide tool to
 * editor and reset-view events.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPTVisibiltyTool;

import javax.swing.Box;

public class Editor3DContextBarDirector {
    private final Editor3DContextBarBuilder builder;
    
    public Editor3DContextBarDirector( Editor3DContextBarBuilder builder ) {
        this.builder = builder;
    }

    public void makeContextBar() {
        final Editor3DShowHideTool showHideTool = builder.buildShowHideTool();
        final Editor3DResetViewTool resetViewTool = builder.buildResetViewTool();
        final Editor3DMeasureTool measureTool = builder.buildMeasureTool();
        final Editor3DSnapPTVisibiltyTool snapPointVisTool = builder.buildSnapPtVisibiltyTool();
        
        final Editor3DContextBar contextBar = getContextBar();
        
        // Top-to-bottom order is reset view, show/hide, a 5-pixel vertical strut, measure, another
        // strut, then snap-point visibility.
        contextBar.addTool(resetViewTool);
        contextBar.addTool(showHideTool);
        contextBar.add(Box.createVerticalStrut(5));
        contextBar.addTool(measureTool);
        contextBar.add(Box.createVerticalStrut(5));
        contextBar.addTool(snapPointVisTool);
        
        // The show/hide tool hears of root-thing changes, and of view resets if a reset-view tool
        // exists. The null check covers builders that return no reset-view tool, such as the
        // designer one.
        getEditor().addRootThing3DChangeListener( showHideTool );
        if( null != resetViewTool ) resetViewTool.addResetViewListener( showHideTool );
    }
    
    public Editor3DContextBar getContextBar() {
        return builder.getContextBar();
    }
    
    public Editor3D getEditor() {
        return builder.getEditor();
    }
}
