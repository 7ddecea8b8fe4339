/*
 * Base builder for an editor's context bar. The constructor creates the bar for the given editor,
 * and each build method returns null, so a subclass overrides only the tools its bar should have.
 * A director calls the build methods and fills the bar returned by getContextBar.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPTVisibiltyTool;

public abstract class Editor3DContextBarBuilder {
    private final Editor3DContextBar contextBar;
    
    public Editor3DContextBarBuilder( Editor3D editor ) {
        contextBar = new Editor3DContextBar( editor );
    }
    
    public Editor3DShowHideTool buildShowHideTool() {
        return null;
    }
    
    public Editor3DResetViewTool buildResetViewTool() {
        return null;
    }
    
    public Editor3DMeasureTool buildMeasureTool() {
        return null;
    }
    
    public Editor3DSnapPTVisibiltyTool buildSnapPtVisibiltyTool() {
        return null;
    }
    
    /**
     * The editor is read back from the context bar, so subclasses can use it once the super
     * constructor has run.
     */
    public Editor3D getEditor() {
        return contextBar.getEditor();
    }
    
    public Editor3DContextBar getContextBar() {
        return contextBar;
    }
}
