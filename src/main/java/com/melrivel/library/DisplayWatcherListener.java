/*
 * When told the viewed item changed, replaces the preview canvas's root with a fresh
 * PreviewEditorRootThing wrapping the new item, so the canvas shows the latest selection.
 */
package com.melrivel.library;

import com.melrivel.things.Thing;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.PreviewEditorRootThing;

public class DisplayWatcherListener implements ViewedItemChangedListener {
    private final Canvas previewCanvas;
    
    public DisplayWatcherListener(Canvas previewCanvas) {
        this.previewCanvas = previewCanvas;
    }

    @Override
    public void itemChanged(Thing newItem) {
        previewCanvas.setEditorRootThing(new PreviewEditorRootThing(newItem));
    }    

}
