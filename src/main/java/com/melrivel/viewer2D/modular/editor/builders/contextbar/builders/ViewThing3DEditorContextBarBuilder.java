/*
 * Builds the context bar for a ViewThing3DEditor by overriding chosen factory methods of
 * EditorContextBarBuilder. Those overrides return null for the export, fastener, assembly-editing,
 * library, grouping, cut-face, path-type and plain visibility tools, and supply a
 * ViewThing3DVisibilityTool where the base returns null. Every method not overridden comes from
 * the base class unchanged, and the director assembles the bar the same way for both builders.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AddToLibraryTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.UnGroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.cutoutTools.CutFaceTool;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.PathTypeSelectorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ViewThing3DVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveImageToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveVectorGraphicToFileTool;

public class ViewThing3DEditorContextBarBuilder extends EditorContextBarBuilder {

   /**
    * Accepts any Editor, but getEditor casts, so the editor passed in is expected to be a
    * ViewThing3DEditor.
    */
   public ViewThing3DEditorContextBarBuilder(Editor editor) {
        super(editor);
   }

    /**
     * Covariant override; throws ClassCastException if the builder was given an editor that is not
     * a ViewThing3DEditor.
     */
    @Override
    public ViewThing3DEditor getEditor() {
        return (ViewThing3DEditor)editor;
    }

    @Override
    public SaveVectorGraphicToFileTool buildSaveVectorGraphicToFileTool() {
        return null;
    }

    @Override
    public SaveImageToFileTool buildSaveImageToFileTool() {
        return null;
    }

    @Override
    public ReplaceFastenerTool buildReplaceFastenerTool() {
        return null;
    }

    @Override
    public EditAssemblyThing2DTool buildEditAssemblyThing2DTool() {
        return null;
    }

    @Override
    public AddToLibraryTool buildAddToLibraryTool() {
        return null;
    }

    @Override
    public UnGroupTool buildUnGroupTool() {
        return null;
    }

    @Override
    public GroupTool buildGroupTool() {
        return null;
    }

    @Override
    public CutFaceTool buildCutFaceTool() {
        return null;
    }

    /**
     * Built from the inherited editor field, not through getEditor, so no cast happens here; the
     * director only calls this under mechanical admin.
     */
    @Override
    public ViewThing3DVisibilityTool buildViewThing3DVisibilityTool() {
        return new ViewThing3DVisibilityTool(editor);
    }

    /**
     * Returns null so that, within the same admin branch, only the 3D visibility tool above is
     * supplied in place of the base visibility tool.
     */
    @Override
    public VisibilityTool buildVisibilityTool() {
        return null;
    }   

    @Override
    public PathTypeSelectorTool buildPathTypeSelectorTool() {
        return null;
    }
}
