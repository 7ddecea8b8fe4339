/*
 * Wraps a fully bent dimensioned view with its own editor. The editor is made by the factory from
 * a fully bent builder and rooted on the view. The view is registered as a listener for changes to
 * what the editor draws.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.FullyBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.FullyBentDimensionedViewEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FullyBentDimensionedViewEditorRootThing;

public class WIFullyBentDimensionedView extends WIDimensionedView {

    public WIFullyBentDimensionedView(DimensionedView dimensionedView) {
        super(dimensionedView);
        initEditor(dimensionedView);
    }

    private void initEditor(DimensionedView dimensionedView) {
        // The factory returns a general editor type, and the fully bent builder determines the
        // concrete class that the getter later casts to.
        dimensionedViewEditor = (DimensionedViewEditor) EditorFactory.createEditor(new FullyBentDimensionedViewEditorBuilder());
        dimensionedViewEditor.setEditorRootThing(new FullyBentDimensionedViewEditorRootThing(dimensionedView));
        // The view itself listens for changes to the editor's thing to draw.
        dimensionedViewEditor.addThing2DToDrawChangedListener(dimensionedView);
    }

    @Override
    public FullyBentDimensionedViewEditor getDimensionedViewEditor() {
        // Narrows the inherited field, which initEditor always fills from the fully bent builder.
        return (FullyBentDimensionedViewEditor) this.dimensionedViewEditor;
    }
}
