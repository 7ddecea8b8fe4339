/*
 * Stands in for a RendererParent so a Renderer3D can be built without a real window: it reports a
 * fixed 200 by 200 size, tracks only a needs-saving flag, and creates its own renderer in the
 * constructor. Save, new, load and reload just clear the flag. Window lookups return a new JFrame,
 * the editor is null and adding a canvas does nothing, while most other callbacks throw
 * UnsupportedOperationException, so code that reaches them fails at once.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.utils.HasNeedsSaving;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Window;
import java.util.List;

import javax.swing.JFrame;

/**
 *
 * Fakes out all the parent's methods so that we can create a Renderer3D
 */
public class FakeRendererParent implements RendererParent, HasNeedsSaving {

    private boolean needsSaving = false;
    private final Renderer3D renderer;

    /**
     * This is passed to the renderer before the constructor ends; the needsSaving initializer has
     * already run, so the renderer sees false.
     */
    public FakeRendererParent() {
        // make a new renderer
        this.renderer = new Renderer3D(this);
    }

    @Override
    public void setNeedsSaving() {
        needsSaving = true;
    }

    public void clearNeedsSaving() {
        this.needsSaving = false;
    }

    @Override
    public boolean isNeedsSaving() {
        return needsSaving;
    }

    

    @Override
    public void onSave() {
        // mark file as saved
        this.needsSaving = false;
    }

    @Override
    public void backupFile() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onRefreshPartTree(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onShowPartTree() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void hidePartTree() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onNew() {
        // mark file as saved
        this.needsSaving = false;
    }

    @Override
    public void onLoad() {
        this.needsSaving = false;
    }

    @Override
    public void onReload() {
        this.needsSaving = false;
    }

    @Override
    public void onNothingAtStart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Each call creates a new JFrame that is never made visible rather than returning a shared
     * window.
     */
    @Override
    public Window getParentAwtWindow() {
        return new JFrame();
    }

    @Override
    public void handleClick(List<SelectedSolid> selections) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Fixed size used in place of a real component's dimensions.
     */
    @Override
    public int getWidth() {
        return 200;
    }

    @Override
    public int getHeight() {
        return 200;
    }

    @Override
    public Renderer3D getRenderer() {
        return this.renderer;
    }

    @Override
    public void repaintRenderer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void fixErrors() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addGLCanvas() {
        // just leave that out
    }

    /**
     * No editor exists here, so callers must handle null.
     */
    @Override
    public Editor3D getEditor3D() {
        return null;
    }
}
