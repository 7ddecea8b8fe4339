/*
 * Declares what a renderer host must supply. This covers part tree and file events, click handling
 * and the AWT window and size, as well as access to the renderer and to the Editor3D it keeps in
 * sync with the rendered thing.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.utils.HasNeedsSaving;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Window;
import java.util.List;

public interface RendererParent extends HasNeedsSaving {

    public void setNeedsSaving();

    public void backupFile();

    public void onRefreshPartTree(Thing thingToShow);

    public void onShowPartTree();

    public void hidePartTree();

    public void onNew();

    public void onLoad();

    public void onReload(); // acts as file-reload

    public void onNothingAtStart();

    /**
     * Renderer3D uses this window to reset the cursor and accepts null.
     */
    public Window getParentAwtWindow();

    public void handleClick(List<SelectedSolid> solid);

    public void fixErrors();

    public int getWidth();

    public int getHeight();

    public Renderer3D getRenderer();

    public void repaintRenderer();

    public void addGLCanvas();

    /**
     * Renderer3D pushes each newly set thing to this editor and accepts null.
     */
    public Editor3D getEditor3D();
}
