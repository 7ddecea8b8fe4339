/*
 * Provides the abstract Swing panel that hosts a 3D editor: a canvas in the center plus optional
 * tool, mode, context and status bars placed around it with BorderLayout. Its root Thing3D is
 * handed to the canvas's Renderer3D, to the mode manager's GL decorations and to the registered
 * root-change listeners when setThing3DToRender changes it. Draw options go to the renderer,
 * drag-and-drop item names to the GLGraphicsManager instance, and hover changes to the event
 * router. The canvas, mode manager and event router fields start null, so they must be added or
 * set before the methods that reach them are called. Many of the overridden callbacks are empty
 * here.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.visitors.RedrawWithSyncDrawOptionsVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.rendering.gl.decorations.GLSnapPointDecoration;
import com.melrivel.viewer.rendering.gl.decorations.GLSnapPointDecorator;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer3D.modular.editor.listeners.RootThing3DChangeListener;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class Editor3D extends JPanel implements Editor3DPlan, RendererParent {
    
    /**
     * Starts true and is only read and written through isFirstTimePlaced and setFirstTimePlaced,
     * so its meaning comes from callers.
     */
    private boolean firstTimePlaced = true;
    
    /**
     * Used by both resetView overloads; when it is null the canvas resets the renderer quietly
     * instead of applying a view point.
     */
    protected ViewPoint defaultViewPoint;
    
    /**
     * Null until setDrawOptions or syncWithEditorWIDrawOptions runs; setDndListForPart does
     * nothing while it is null.
     */
    protected LayerDrawOptions drawOptions;
        
    /**
     * Starts null, and setThing3DToRender never sets it back to null once it holds a root.
     */
    protected Thing3D thing3DToRender;
    /**
     * Set only through setHoverThing3D; getSnapPointLocation returns null while it is null.
     */
    protected SelectedSolid hoverThing3D;
        
    protected Editor3DModeManager modeManager;
    protected Editor3DEventRouter eventHandler;
    
    /**
     * Set by addCanvas; the rendering methods reach the Renderer3D through it, so the canvas must
     * be added before they are called.
     */
    protected Editor3DCanvas canvas;
    protected Editor3DToolBar toolBar;
    protected Editor3DContextBar contextBar;
    protected Editor3DStatusBar statusBar;
    
    protected final Viewer3DParent viewer3DParent;
    
    /**
     * Kept free of null and duplicate entries by addRootThing3DChangeListener.
     */
    private final List<RootThing3DChangeListener> rootThing3DChangeListeners;
    protected Editor3DModeBar modeBar;
    
    static {
        // Runs once when the class loads and makes every JPopupMenu in the JVM use heavyweight
        // popups, not just this editor's.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        Properties prop = new Properties();
        prop.setProperty("Dsun.awt.noerasebackground", "true");
        prop.setProperty("Dsun.java2d.noddraw", "true");
    }    
    
    public Editor3D(Viewer3DParent parentWindow) {
        // Layout, minimum size and double buffering are set first, so the panels added later by
        // the add methods go into a BorderLayout.
        initEditor();
        viewer3DParent = parentWindow;
        thing3DToRender = null;
        rootThing3DChangeListeners = new ArrayList<>();
    }
    
    /**
     * The list argument is not used; like the no-argument overload, this only resets the canvas to
     * defaultViewPoint.
     */
    public void resetView(List<String> dndItemsToClear) {
        canvas.resetView(defaultViewPoint);
    }     
    
    public void resetView() {
        canvas.resetView(defaultViewPoint);
    }     
    
    /**
     * Stores what drawOptions.copy() returns through setDrawOptions, so the renderer and the root
     * are updated as well, and then turns off the axis display. The canvas must already be added.
     */
    public void syncWithEditorWIDrawOptions(LayerDrawOptions drawOptions) {
        setDrawOptions(drawOptions.copy());
        canvas.getRenderer3D().setShowAxis(false);
    }

    /**
     * Passes the root and the current draw options to the GLGraphicsManager instance, so the item
     * list is not held by this editor.
     */
    public void setDndListForPart() {
        if (null != drawOptions) {
            GLGraphicsManager.getInstance().setDndItemsBasedOnDrawOptions(thing3DToRender, drawOptions);
        }
    }    
    
    private void initEditor() {
        setLayout(new BorderLayout());
        setMinimumSize(new Dimension());        
        setDoubleBuffered(true);
    }
    
    // Sizes the editor to half its container's width, unless the component prefers to be wider
    public void applySpecialSizingToEdtior(Component component) {
        Component overallContainer = component.getParent();
        Dimension containerDim = overallContainer.getSize();
        Dimension componentDim = component.getPreferredSize();
        // Example: in a 1000x600 container, a component with a preferred width of 400 is below
        // 500, so the editor is fixed at 500x600. A preferred width of 600 uses the component's
        // preferred size unchanged. The component must already have a parent.
        if (componentDim.width < containerDim.width / 2) {
            setMaximumSize(new Dimension(containerDim.width / 2, containerDim.height));
            setPreferredSize(new Dimension(containerDim.width / 2, containerDim.height));
            setSize(new Dimension(containerDim.width / 2, containerDim.height));
        } else {
            setMaximumSize(componentDim);
            setPreferredSize(componentDim);
            setSize(componentDim);
        }
    }    
    
    
    /**
     * Adds the new items before removing the others, so the removal list is applied last, and then
     * repaints.
     */
    public void updateDndListForRenderedThing3D(List<String> dndItemsToAdd, List<String> dndItemsToRemove) {
        GLGraphicsManager.getInstance().addDndItems(dndItemsToAdd);
        GLGraphicsManager.getInstance().removeDndItems(dndItemsToRemove);
        repaint();
    }        
    
    /**
     * Single-item form with the same order: add first, remove second, then repaint.
     */
    public void updateDndListForRenderedThing3D(String dndItemToAdd, String dndItemToRemove) {
        GLGraphicsManager.getInstance().addDndItem(dndItemToAdd);
        GLGraphicsManager.getInstance().removeDndItem(dndItemToRemove);
        repaint();
    }   
    
    public void display3DModel() {
        repaint();
    }
    
    /**
     * Revalidates and repaints the whole enclosing window, not just this panel; nothing happens
     * while the editor is not inside a window.
     */
    public void doRedraw() {
        Window mainWindow = SwingUtilities.getWindowAncestor(this);
        if (null != mainWindow) {
            mainWindow.invalidate();
            mainWindow.validate();
            mainWindow.repaint();
        }        
    }
    
    /**
     * Gives the current root to the renderer through setThingToRenderNoReFlat; it is called only
     * after setThing3DToRender has stored a non-null root.
     */
    private void updateRootAssem() {
        getCanvasRenderer3D().setThingToRenderNoReFlat(thing3DToRender);
    }    
        
 
    /**
     * Subclasses return the root, possibly as a narrower type.
     */
    public abstract Thing3D getThing3DToRender();
    
    /**
     * A non-null argument replaces the root and passes it to the renderer. The decorations and
     * listeners are told only when the argument differs by reference from the previous root. With
     * a null argument and an existing root, the root is kept, the decorations receive null, and
     * the listeners are called with the unchanged root. The mode manager must already be set.
     */
    public void setThing3DToRender(Thing3D thing3DToRender) {
        Thing3D oldThing3DToRender = this.thing3DToRender;
        if (thing3DToRender != null) {
            this.thing3DToRender = thing3DToRender;
            updateRootAssem();
        }
        
        if (thing3DToRender != oldThing3DToRender) {
            modeManager.getGLDecorations().setThingToRenderOn(thing3DToRender);
            fireRootThing3DChangeListeners();
        }
    }        
    
    /**
     * Returns null when nothing is hovered, when the root has no snap point manager, or when
     * neither a root snap point nor the decorator's origin matches the hovered solid. When a solid
     * is hovered, the root must be set.
     */
    public float[] getSnapPointLocation() {
        if (null != hoverThing3D && null != thing3DToRender.getSnapPointManager()) {
            for (GLSnapPointDecoration decoration : thing3DToRender.getSnapPointManager().getGLSnapPoints()) {
                // Snap points are matched by the ID of the hovered solid.
                if (decoration.isThisGLSnapPoint(hoverThing3D.getSolid().getID())) {
                    float[] snapLocation = decoration.getPt();
                    Connectable c = thing3DToRender.getParentConnection();
                    List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
                    // apply the parent connection's transforms from last to first
                    int idx = transform3Ds.size();
                    while (--idx >= 0) {
                        snapLocation = transform3Ds.get(idx).applyToVector(snapLocation);
                    }
                    return snapLocation;
                }
            }
            // When no snap point of the root matches, the hovered solid is checked against the
            // decorator's origin, and its point is returned without the connection transforms.
            GLSnapPointDecorator snapPtDecorator = (GLSnapPointDecorator) getModeManager().getGLDecorations().getDecorator(GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT);
            if (null != snapPtDecorator) {
                GLSnapPointDecoration origin = snapPtDecorator.getOrigin();
                if (origin.isThisGLSnapPoint(hoverThing3D.getSolid().getID())) {
                    return origin.getPt();
                }
            }
        }
        return null;
    }    

    
    /**
     * Each add method ignores null; otherwise it places the panel in its BorderLayout region and
     * keeps it in a field.
     */
    @Override
    public void addContexBar(Editor3DContextBar contextBar) {
        if (null != contextBar) {
            add(contextBar, BorderLayout.EAST);
            this.contextBar = contextBar;
        }
    }    
    
    @Override
    public void addToolBar(Editor3DToolBar toolBar) {
        if (null != toolBar) {
            add(toolBar, BorderLayout.NORTH);
            this.toolBar = toolBar;
        }
    }
    
    @Override
    public void addCanvas(Editor3DCanvas canvas) {
        if (null != canvas) {
            add(canvas, BorderLayout.CENTER);
            this.canvas = canvas;
        }
    }
    
    @Override
    public void addStatusBar(Editor3DStatusBar statusBar) {
        if (null != statusBar) {
            add(statusBar, BorderLayout.SOUTH);
            this.statusBar = statusBar;
        }
    }
    
    @Override
    public void addModeBar(Editor3DModeBar modeBar) {
        if (null != modeBar) {
            add(modeBar, BorderLayout.WEST);    // put the mode bar on the west side
            this.modeBar = modeBar;
        }
    }
    
    protected Thing3D getRenderer3DThingToRender() {
        return getCanvasRenderer3D().getThingToRender();
    }

    /**
     * Reads canvas directly, so it fails before addCanvas. The null checks callers make on its
     * result only cover a canvas that has no renderer.
     */
    public Renderer3D getCanvasRenderer3D() {
        return canvas.getRenderer3D();
    }
    
    public LayerDrawOptions getDrawOptions() {
        return drawOptions;
    }
    
    /**
     * Stores the options, then, when a renderer exists, passes them to the renderer's GL draw
     * options and redraws the root with RedrawWithSyncDrawOptionsVisitor. The root step is skipped
     * while the root is null.
     */
    public void setDrawOptions(LayerDrawOptions drawOptions) {
        this.drawOptions = drawOptions;
        if (getCanvasRenderer3D() != null) {
            getCanvasRenderer3D().getGLDrawOptions().setDrawOptions(drawOptions);
            if (null != thing3DToRender) {
                RedrawWithSyncDrawOptionsVisitor.performOn(thing3DToRender, drawOptions);
            }
        }        
    }
    
    public void setMode(Editor3DModeManager.MODE mode) {
        modeManager.setMode(mode);
    }

    public Editor3DCanvas getCanvas()
    {   return(canvas); }

    public Editor3DContextBar getContextBar()
    {   return(contextBar); }

    public Editor3DToolBar getToolBar()
    {   return(toolBar); }

    public Editor3DModeBar getModeBar()
    {   return(modeBar); }

    public boolean isFirstTimePlaced() {
        return firstTimePlaced;
    }

    public void setFirstTimePlaced(boolean firstTimeRendered) {
        this.firstTimePlaced = firstTimeRendered;
    }

    public ViewPoint getDefaultViewPoint() {
        return defaultViewPoint;
    }

    public void setContextBar(Editor3DContextBar contextBar) {
        this.contextBar = contextBar;
    }

    public Editor3DModeManager getModeManager() {
        return modeManager;
    }

    public void setModeManager(Editor3DModeManager modeManager) {
        this.modeManager = modeManager;
    }

    public Editor3DEventRouter getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(Editor3DEventRouter eventHandler) {
        this.eventHandler = eventHandler;
    }

    public SelectedSolid getHoverThing3D() {
        return hoverThing3D;
    }

    /**
     * Stores the new hover and notifies the event router on every call, even for null or the same
     * solid, so the event router must be set first.
     */
    public void setHoverThing3D(SelectedSolid hoverThing3D) {
        this.hoverThing3D = hoverThing3D;
        eventHandler.fireHoverObjectChangedListeners(hoverThing3D);
    }   

    public Editor3DStatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Selection state is owned by the renderer, so this needs the canvas.
     */
    public GLSelectionManager getSelectionManager() {
        return getCanvasRenderer3D().getGLSelectionManager();
    }

    public void setDefaultViewPoint(ViewPoint defaultViewPoint) {
        this.defaultViewPoint = defaultViewPoint;
    }

    @Override
    public java.awt.Window getParentAwtWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }

    public Viewer3DParent getViewer3DParent() {
        return viewer3DParent;
    }

    /**
     * The drawable is destroyed only when a renderer exists.
     */
    public void destroyGLDrawable() {
        if (null != getCanvasRenderer3D()) {
            getCanvasRenderer3D().destroyGLDrawable();
        }
    }

    @Override
    public Editor3D getEditor3D() {return(this);}

    @Override
    public void addGLCanvas()
    {}

    /**
     * Goes through Editor3DCanvas.repaint, which forwards to the GL drawable once a renderer is
     * set.
     */
    @Override
    public void repaintRenderer()
    {   getCanvas().repaint(); }

    @Override
    public Renderer3D getRenderer()
    {   return(getCanvasRenderer3D()); }

    @Override
    public void hidePartTree()
    {}

    @Override
    public void onShowPartTree()
    {}

    @Override
    public void onRefreshPartTree(Thing c)
    {}

    @Override
    public void onNew()
    {}

    @Override
    public void onLoad()
    {}

    @Override
    public void onNothingAtStart()
    {}

    @Override
    public void onReload()
    {}

    @Override
    public void backupFile()
    {}

    @Override
    public void handleClick(List<SelectedSolid> selections)
    {}

    @Override
    public void setNeedsSaving()
    {}

    @Override
    public void onSave()
    {}

    /**
     * Always reports false.
     */
    @Override
    public boolean isNeedsSaving()
    {   return(false); }

    @Override
    public void fixErrors()
    {}
    
    
    /**
     * Ignores null and any listener already in the list according to contains.
     */
    public void addRootThing3DChangeListener(RootThing3DChangeListener listener) {
        if (null != listener && !rootThing3DChangeListeners.contains(listener)) {
            rootThing3DChangeListeners.add(listener);
        } 
    }
    
    public void removeRootThing3DChangeListener(RootThing3DChangeListener listener) {
        rootThing3DChangeListeners.remove(listener);
    }
    
    /**
     * Removes every registered root-change listener.
     */
    public void clearMouseWheelListeners() {
        rootThing3DChangeListeners.clear();
    }
    
    /**
     * Calls the listeners in the order they were added and passes each one the current root. A
     * listener that adds or removes listeners during this call makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public void fireRootThing3DChangeListeners() {
        for (RootThing3DChangeListener listener : rootThing3DChangeListeners) {
            listener.onRootThing3DChange(thing3DToRender);
        }
    }    
}
