/*
 * Bordered panel of sketch-mode tools, laid out along the BoxLayout axis passed in. The
 * sketchTools list tracks the tools whose components are added, each sized to toolWidth through
 * EditorContextBar.setToolToWidth. A lazily created SketchModeChangedListener passes each new mode
 * to every tool so they can update their selected state. The slide-out path-type tool is handled
 * separately: addSlideOutPathTypeTool only adds its component, and setDrawType needs
 * setSlideoutPathTypeSketchTool to have been called first.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.SlideoutPathTypeSketchTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EditorSketchBar extends JPanel {

    private SlideoutPathTypeSketchTool slideoutPathTypeSketchTool;
    private List<EditorSketchTool> sketchTools;
    /**
     * Starts at 0, so tools sized before setToolWidth is called get a width of 0; setToolWidth
     * only revalidates and does not resize existing tools.
     */
    private int toolWidth;
    private SketchModeChangedListener sketchBarModeChangedListener = null;

    public EditorSketchBar(int layout) {
        this.sketchTools = new ArrayList<>();

        setLayout(new BoxLayout(this, layout));

        setBorder(BorderFactory.createRaisedBevelBorder());
    }

    public void addSlideOutPathTypeTool(SlideoutPathTypeSketchTool slideoutPathTypeSketchTool) {
        add(slideoutPathTypeSketchTool.getComponent());
        revalidate();
    }

    public void setSlideoutPathTypeSketchTool(SlideoutPathTypeSketchTool slideoutPathTypeSketchTool) {
        this.slideoutPathTypeSketchTool = slideoutPathTypeSketchTool;
    }

    public void setDrawType(Thing2D.PATH_TYPE drawType) {
        // slideoutPathTypeSketchTool stays null until its setter runs, so calling this earlier
        // fails.
        slideoutPathTypeSketchTool.setDrawType(drawType);
    }

    public int getToolWidth() {
        return toolWidth;
    }

    public void setToolWidth(int toolWidth) {
        this.toolWidth = toolWidth;
        revalidate();
    }

    /**
     * Keeps the preferred height and forces the width, then pins the preferred, minimum, maximum
     * and current sizes to that same dimension so BoxLayout cannot stretch or shrink it. For
     * example, a 120x30 preferred size with a width of 180 becomes 180x30 everywhere.
     */
    public static void setToolToWidth(Tool t, int width) {
        Dimension d = t.getComponent().getPreferredSize();

        d.width = width;

        t.getComponent().setPreferredSize(d);
        t.getComponent().setMaximumSize(d);
        t.getComponent().setMinimumSize(d);
        t.getComponent().setSize(d);
    }

    public List<EditorSketchTool> getSketchTools() {
        return sketchTools;
    }

    public void setSketchTools(List<EditorSketchTool> sketchTools) {
        removeAll();
        // The caller's list is stored by reference, not copied, so later changes to it alter the
        // bar's tool list without touching the components.
        this.sketchTools = sketchTools;

        for (EditorSketchTool tool : sketchTools) {
            EditorContextBar.setToolToWidth(tool, toolWidth);
            tool.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
            add(tool.getComponent());
        }

        revalidate();
    }

    public void addSketchTool(EditorSketchTool sketchTool) {
        // Duplicates are ignored, but the panel is still revalidated.
        if (!sketchTools.contains(sketchTool)) {
            EditorContextBar.setToolToWidth(sketchTool, toolWidth);
            sketchTools.add(sketchTool);
            sketchTool.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
            add(sketchTool.getComponent());
        }

        revalidate();
    }

    public boolean hasSketchTool(EditorSketchTool tool) {
        return sketchTools.contains(tool);
    }

    public EditorSketchTool getSketchToolByClassName(String className) {
        EditorSketchTool toolToFind = null;

        for (EditorSketchTool t : sketchTools) {
            if (t.getClass().getSimpleName().equals(className)) {
                toolToFind = t;
                break;
            }
        }

        return toolToFind;
    }

    public boolean removeSketchTool(EditorSketchTool pt) {
        // The return value says whether the tool was in the list; its component is removed from
        // the panel either way.
        boolean success = sketchTools.remove(pt);
        remove(pt.getComponent());
        revalidate();

        return success;
    }

    public void refreshTools() {
        for (EditorSketchTool tool : sketchTools) {
            tool.refreshTool();
        }
    }

    public void changeButtonColor(Color newColor) {
        for (EditorSketchTool sketchTool : sketchTools) {
            sketchTool.changeColor(newColor);
        }
    }

    public SketchModeChangedListener getSketchModeChangedListener() {
        // Created on the first call and cached, so every caller receives the same instance and it
        // can later be unregistered by identity.
        if (sketchBarModeChangedListener == null) {
            sketchBarModeChangedListener = new SketchModeChangedListener() {
                @Override
                public void onModeChanged(EditorSketchMode oldMode, EditorSketchMode newMode) {
                    // Does nothing when the mode has not changed; newMode must not be null, since
                    // equals is called on it.
                    if (!newMode.equals(oldMode)) {
                        for (EditorSketchTool sketchTool : sketchTools) {
                            sketchTool.setSelected(newMode);
                        }
                    }
                }
            };
        }

        return sketchBarModeChangedListener;
    }
}
