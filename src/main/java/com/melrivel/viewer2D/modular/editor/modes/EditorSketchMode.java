/*
 * Base for editor tools that turn routed mouse and focus events into sketching actions.
 * registerMouseListeners builds one adapter per event kind, lazily and once, and adds it to the
 * editor's MouseRouter; each adapter forwards to an overridable handler, and
 * clearMouseRouteListeners removes those same instances. The base tracks two position streams:
 * mouseMoved records the corrected position and unsnappedMouseMoved the raw one, each with its
 * previous value and delta. Subclasses keep the object being drawn in drawObj, report their
 * capabilities through the abstract flags, and notify hover listeners and the status bar through
 * fireHoverObjectChangedListeners.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MousePressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseReleasedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.UnsnappedMouseMovedListener;

import java.awt.Graphics2D;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

public abstract class EditorSketchMode {

    /**
     * Most methods dereference editor directly; only getMouseRouter and getHoverObj check it for
     * null.
     */
    protected Editor editor;
    /**
     * Object under construction or edit; subclasses narrow its type in getDrawObj overrides and
     * reset it to null when a gesture ends.
     */
    protected Thing2D drawObj;
    protected Object origObj;
    protected boolean shifted;
    /**
     * Anchor point set by subclasses when a gesture starts, such as the ellipse center on mouse
     * press.
     */
    protected double[] origLoc;
    /**
     * Corrected (snapped) stream, maintained by setCorrectedMousePos.
     */
    protected double[]
            lastPos,
            correctedDeltaPos,
            correctedMousePos;
    /**
     * Raw stream, maintained by setUncorrectedMousePos; subclasses may also write
     * uncorrectedMousePos directly, which bypasses the delta bookkeeping.
     */
    protected double[]
            uncorrectedMousePos,
            uncorrectedDeltaPos,
            uncorrectedLastPos;
    /**
     * Adapter instances are kept so that clearMouseRouteListeners can remove exactly what was
     * added.
     */
    protected MouseMovedListener mouseMovedListener;
    protected UnsnappedMouseMovedListener unsnappedMouseMovedListener;
    protected MousePressedListener mousePressedListener;
    protected MouseReleasedListener mouseReleasedListener;
    protected MouseDraggedListener mouseDraggedListener;
    protected MouseEnteredListener mouseEnteredListener;
    protected MouseExitedListener mouseExitedListener;
    protected FocusGainedListener focusGainedListener;
    protected FocusLostListener focusLostListener;
    /**
     * Final and created in both constructors, so it is never null; addHoverObjectChangedListener
     * keeps it free of duplicates.
     */
    private final List<HoverObjectChangedListener> hoverObjChangedListeners;

    public EditorSketchMode(Editor ed) {
        editor = ed;
        drawObj = null;
        shifted = false;
        origLoc = null;
        correctedMousePos = null;
        lastPos = null; //keeps track of last corrected position
        correctedDeltaPos = null; // the vector from last corrected position to correctedMousePos
        uncorrectedMousePos = null;
        uncorrectedLastPos = null;
        uncorrectedDeltaPos = null;
        mouseMovedListener = null;
        unsnappedMouseMovedListener = null;
        mousePressedListener = null;
        mouseReleasedListener = null;
        mouseDraggedListener = null;
        mouseEnteredListener = null;
        mouseExitedListener = null;
        focusGainedListener = null;
        focusLostListener = null;
        hoverObjChangedListeners = new ArrayList<HoverObjectChangedListener>();
    }

    /**
     * Wraps an existing object for editing; origLoc is left at its default of null.
     */
    public EditorSketchMode(Editor ed, Thing2D drawObj) {
        editor = ed;
        this.drawObj = drawObj;
        shifted = false;
        correctedMousePos = null;
        lastPos = null;
        correctedDeltaPos = null;
        uncorrectedMousePos = null;
        uncorrectedLastPos = null;
        uncorrectedDeltaPos = null;
        mouseMovedListener = null;
        unsnappedMouseMovedListener = null;
        mousePressedListener = null;
        mouseReleasedListener = null;
        mouseDraggedListener = null;
        mouseEnteredListener = null;
        mouseExitedListener = null;
        focusGainedListener = null;
        focusLostListener = null;
        hoverObjChangedListeners = new ArrayList<HoverObjectChangedListener>();
    }

    /**
     * Adds nine adapters, one per event kind, to the current editor's router; with no editor or no
     * router this does nothing.
     */
    public void registerMouseListeners() {
        MouseRouter mouseRouter = getMouseRouter();
        if (mouseRouter != null) {
            mouseRouter.addMouseMovedListener(getMouseMovedListener());
            mouseRouter.addUnsnappedMouseMovedListener(this.getUnsnappedMouseMovedListener());

            mouseRouter.addMouseDraggedListener(getMouseDraggedListener());
            mouseRouter.addMousePressedListener(this.getMousePressedListener());
            mouseRouter.addMouseReleasedListener(getMouseReleasedListener());
            mouseRouter.addMouseEnteredListener(getMouseEnteredListener());
            mouseRouter.addMouseExitedListener(getMouseExitedListener());
            mouseRouter.addFocusGainedListener(getFocusGainedListener());
            mouseRouter.addFocusLostListener(getFocusLostListener());
        }
    }

    /**
     * Removes the stored adapters from the router of the editor that is current at call time, so
     * call this before setEditor swaps editors. Any adapter that registerMouseListeners never
     * created is passed here as null.
     */
    public void clearMouseRouteListeners() {
        MouseRouter mouseRouter = getMouseRouter();
        if (mouseRouter != null) {
            mouseRouter.removeMouseMovedListener(mouseMovedListener);
            mouseRouter.removeUnsnappedMouseMovedListener(unsnappedMouseMovedListener);

            mouseRouter.removeMouseDraggedListener(mouseDraggedListener);
            mouseRouter.removeMousePressedListener(mousePressedListener);
            mouseRouter.removeMouseReleasedListener(mouseReleasedListener);
            mouseRouter.removeMouseEnteredListener(mouseEnteredListener);
            mouseRouter.removeMouseExitedListener(mouseExitedListener);
            mouseRouter.removeFocusGainedListener(focusGainedListener);
            mouseRouter.removeFocusLostListener(focusLostListener);
        }
    }

    /**
     * @return the MouseRouter from the current editor, or null if there is no
     * editor
     */
    protected MouseRouter getMouseRouter() {
        MouseRouter mouseRouter;
        if (editor != null) {
            mouseRouter = editor.getMouseRouter();
        } else {
            mouseRouter = null;
        }
        return mouseRouter;
    }

    //creates the mouse listeners... they connect the mouse events to corresponding methods in the class
    private MouseMovedListener getMouseMovedListener() {
        // Created on first use and cached, so repeated registration and later removal all refer to
        // one instance.
        if (mouseMovedListener == null) {
            mouseMovedListener = new MouseMovedListener() {
                @Override
                public void onMouseMoved(double[] mousePosInches, boolean synthetic) {
                    mouseMoved(mousePosInches, synthetic);
                }
            };
        }
        return mouseMovedListener;
    }

    /**
     * Routes the raw, unsnapped position to unsnappedMouseMoved, kept apart from the snapped
     * stream.
     */
    private UnsnappedMouseMovedListener getUnsnappedMouseMovedListener() {
        if (unsnappedMouseMovedListener == null) {
            unsnappedMouseMovedListener = new UnsnappedMouseMovedListener() {
                @Override
                public void onUnsnappedMouseMoved(double[] mousePosInches, boolean synthetic) {
                    unsnappedMouseMoved(mousePosInches, synthetic);
                }
            };
        }
        return unsnappedMouseMovedListener;
    }

    private MousePressedListener getMousePressedListener() {
        if (mousePressedListener == null) {
            mousePressedListener = new MousePressedListener() {
                @Override
                public void onMousePressed(double[] mousePosInches) {
                    mousePressed(mousePosInches);
                }
            };
        }
        return mousePressedListener;
    }

    private MouseReleasedListener getMouseReleasedListener() {
        if (mouseReleasedListener == null) {
            mouseReleasedListener = new MouseReleasedListener() {
                @Override
                public void onMouseReleased(double[] mousePosInches) {
                    mouseReleased(mousePosInches);
                }
            };
        }
        return mouseReleasedListener;
    }

    private MouseDraggedListener getMouseDraggedListener() {
        if (mouseDraggedListener == null) {
            mouseDraggedListener = new MouseDraggedListener() {
                @Override
                public void onMouseDragged(double[] mousePosInches) {
                    mouseDragged(mousePosInches);
                }
            };
        }
        return mouseDraggedListener;
    }

    private MouseEnteredListener getMouseEnteredListener() {
        if (mouseEnteredListener == null) {
            mouseEnteredListener = new MouseEnteredListener() {
                @Override
                public void onMouseEntered(double[] mousePosInches) {
                    mouseEntered(mousePosInches);
                }
            };
        }
        return mouseEnteredListener;
    }

    private MouseExitedListener getMouseExitedListener() {
        if (mouseExitedListener == null) {
            mouseExitedListener = new MouseExitedListener() {
                @Override
                public void onMouseExited(double[] mousePosInches) {
                    mouseExited(mousePosInches);
                }
            };
        }
        return mouseExitedListener;
    }

    private FocusGainedListener getFocusGainedListener() {
        if (focusGainedListener == null) {
            focusGainedListener = new FocusGainedListener() {
                @Override
                public void onFocusGained() {
                    focusGained();
                }
            };
        }
        return focusGainedListener;
    }

    private FocusLostListener getFocusLostListener() {
        if (focusLostListener == null) {
            focusLostListener = new FocusLostListener() {
                @Override
                public void onFocusLost() {
                    focusLost();
                }
            };
        }
        return focusLostListener;
    }

    /**
     * The default only records the corrected position; an override that does not call super loses
     * this bookkeeping.
     */
    public void mouseMoved(double[] mousePosInches, boolean synthetic) {
        setCorrectedMousePos(mousePosInches);
    }
    
     public void unsnappedMouseMoved(double[] mousePosInches, boolean synthetic) {
         setUncorrectedMousePos(mousePosInches);
    }

    public void mousePressed(double[] mousePosInches) {
    } //do nothing by default
    public void mouseReleased(double[] mousePosInches) {
    } // do nothing

    public void mouseDragged(double[] mousePosInches) {
    } // do nothing
    public void mouseExited(double[] mousePosInches) {
    } // do nothing
    public void mouseEntered(double[] mousePosInches) {
    } // do nothing

    public void mouseClicked(double[] mousePosInches) {}

    public void mouseWheel(MouseWheelEvent e) {
    } // do nothing by default
    public void mouseWheelPressed(MouseWheelEvent e) {
    } // do nothing

    public void focusGained() {
    } // do nothing
    public void focusLost() {
    } // do nothing

    /**
     * setCorrectedMousePos leaves lastPos pointing at the same array as correctedMousePos, so
     * after any move this returns the current position, not the previous one.
     */
    public double[] getCorrectedLastPos() {
        return lastPos;
    }

    /**
     * Null until the second corrected position arrives.
     */
    public double[] getCorrectedDeltaPos() {
        return correctedDeltaPos;
    }

    public double[] getCorrectedMousePos() {
        return correctedMousePos;
    }

    /**
     * Stores the caller's array without copying. The delta is VecMath.subtract of the new and the
     * previous position and is computed only when a previous position exists, so the first call
     * leaves correctedDeltaPos null. lastPos then advances to the new array for the next call.
     */
    public void setCorrectedMousePos(double[] mousePos) {
        correctedMousePos = mousePos;
        if (lastPos != null) {
            correctedDeltaPos = VecMath.subtract(correctedMousePos, lastPos);
        }
        lastPos = correctedMousePos;
    }

    public double[] getUncorrectedMousePos() {
        return uncorrectedMousePos;
    }

    public double[] getUncorrectedDeltaPos() {
        return uncorrectedDeltaPos;
    }

    /**
     * Same bookkeeping as setCorrectedMousePos, applied to the raw stream.
     */
    public void setUncorrectedMousePos(double[] uncorrectedMousePos) {
        this.uncorrectedMousePos = uncorrectedMousePos;
        if (uncorrectedLastPos != null) {
            uncorrectedDeltaPos = VecMath.subtract(this.uncorrectedMousePos, uncorrectedLastPos);
        }
        uncorrectedLastPos = this.uncorrectedMousePos;
    }

    public boolean onExitMode() {
        return true;
    }

    public abstract boolean isPotentiallyFillable();

    public abstract boolean isLineSizable();

    public abstract String getModeHelpText();

    public abstract String getModeName();

    /**
     * No-op by default; modes that preview their drawObj override this.
     */
    public void draw(Graphics2D g2, LayerDrawOptions lydOpts, DisplayStrategy displayStrategy) {
    }

    public Editor getEditor() {
        return editor;
    }

    /**
     * Does not move listeners already registered on the old editor's router; call
     * clearMouseRouteListeners first.
     */
    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    public boolean isShifted() {
        return shifted;
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    /**
     * Requires a non-null editor, unlike getHoverObj.
     */
    public EditorSketchModeManager getSketchManager() {
        return editor.getSketchManager();
    }

    /**
     * Skips a listener that is already present, so each listener is notified at most once per
     * fire.
     */
    public void addHoverObjectChangedListener(HoverObjectChangedListener listener) {
        if (!hoverObjChangedListeners.contains(listener)) {
            hoverObjChangedListeners.add(listener);
        }
    }

    public void removeHoverObjectChangedListener(HoverObjectChangedListener listener) {
        hoverObjChangedListeners.remove(listener);
    }

    /**
     * Empties the whole list, whatever the argument.
     */
    public void clearHoverObjectChangedListener(HoverObjectChangedListener listener) {
        hoverObjChangedListeners.clear();
    }

    /**
     * Notifies listeners in registration order, then pushes the current hover object, possibly
     * null, to the status bar; editor must be non-null here. A listener that adds or removes
     * listeners during the loop makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public void fireHoverObjectChangedListeners() {
        for (HoverObjectChangedListener listener : hoverObjChangedListeners) {
            listener.onHoverObjChanged();
        }
        editor.getStatusBar().updateHoverObj(getHoverObj());
    }

    public Thing2D getDrawObj() {
        return drawObj;
    }

    public void setDrawObj(Thing2D drawObj) {
        this.drawObj = drawObj;
    }

    public void clearDrawObj() {
        this.drawObj = null;
    }

    /**
     * Returns null when there is no editor or no sketch manager, rather than throwing.
     */
    public Selectable2D getHoverObj() {
        if (editor != null && editor.getSketchManager() != null) {
            return editor.getSketchManager().getHoverObj();
        } else {
            return null;
        }
    }

    /**
     * The base answer is false; DimensionSketchMode overrides it to true.
     */
    public boolean isAllVisibleHoverable() {
        return false;
    }
}
