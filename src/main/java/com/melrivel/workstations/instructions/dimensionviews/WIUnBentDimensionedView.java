/*
 * Wraps an unbent dimensioned view with its own editor. The editor is made by the factory from an
 * unbent builder and rooted on the view. The view is registered as a listener for changes to what
 * the editor draws.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.UnBentDimensionedViewEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.UnBentDimensionedViewEditorRootThing;

public class WIUnBentDimensionedView extends WIDimensionedView {

    public WIUnBentDimensionedView(UnBentDimensionedView dimensionedView) {
        super(dimensionedView);
        initEditor(dimensionedView);
    }

    private void initEditor(UnBentDimensionedView dimensionedView) {
        // The factory returns a general editor type, and the unbent builder determines the
        // concrete class that the getter later casts to.
        dimensionedViewEditor = (DimensionedViewEditor) EditorFactory.createEditor(new UnBentDimensionedViewEditorBuilder());
        dimensionedViewEditor.setEditorRootThing(new UnBentDimensionedViewEditorRootThing(dimensionedView));
        // The view itself listens for changes to the editor's thing to draw.
        dimensionedViewEditor.addThing2DToDrawChangedListener(dimensionedView);
    }

    @Override
    public UnBentDimensionedViewEditor getDimensionedViewEditor() {
        // Narrows the inherited field, which initEditor always fills from the unbent builder.
        return (UnBentDimensionedViewEditor) this.dimensionedViewEditor;
    }
}
