/*
 * Builds the context bar for each kind of editor. Each create method except the last wraps the
 * given editor in the builder for that editor kind, passes it to a new EditorContextBarDirector
 * and returns what makeContextBar produces. Adding a bar therefore means pairing a new builder
 * with the same director call. A new builder and director are made on every call, so no state
 * carries over between bars. The unbent view creation case skips both and constructs the bar
 * directly.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.AssemblyThing2DEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.CutoutEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarDirector;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.ViewThing3DEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

public class EditorContextBarFactory {
    public static EditorContextBar createDefaultContextBar(Editor editor){
        EditorContextBarBuilder builder = new EditorContextBarBuilder(editor);
        EditorContextBarDirector director = new EditorContextBarDirector();
        return director.makeContextBar(builder);
    }
    public static EditorContextBar createCutoutEditorContextBar(Editor editor){
        CutoutEditorContextBarBuilder builder = new CutoutEditorContextBarBuilder(editor);
        EditorContextBarDirector director = new EditorContextBarDirector();
        return director.makeContextBar(builder);
    }
    public static EditorContextBar createViewThing3DEditorContextBar(Editor editor){
        ViewThing3DEditorContextBarBuilder builder = new ViewThing3DEditorContextBarBuilder(editor);
        EditorContextBarDirector director = new EditorContextBarDirector();
        return director.makeContextBar(builder);
    }
    public static EditorContextBar createAssemblyThing2DEditorContextBar(Editor editor){
        AssemblyThing2DEditorContextBarBuilder builder = new AssemblyThing2DEditorContextBarBuilder(editor);
        EditorContextBarDirector director = new EditorContextBarDirector();
        return director.makeContextBar(builder);
    }
    /**
     * Accepts only the narrower UnBentViewCreationEditor and passes the constant 1 straight to the
     * EditorContextBar constructor as given, so no builder step runs for this bar.
     */
    public static EditorContextBar createUnBentViewCreationEditorContextBar(UnBentViewCreationEditor editor){
        return new EditorContextBar(1, editor);
    }
}
