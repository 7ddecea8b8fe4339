/*
 * Turns raw AWT mouse, wheel and focus events from the canvas component into editor callbacks that
 * carry positions in inch coordinates. Each pixel position is converted through
 * CanvasCoordinateManager and, for most listener kinds, snapped to the grid when snapping is on;
 * unsnapped and selectable-under-mouse listeners get the raw inch position instead. A
 * drawing/panning flag decides whether a left-button drag feeds drawing listeners or shifts the
 * viewport pan, while a middle-button drag always pans. The inWindow flag, set on enter and exit,
 * gates presses, releases, drag actions and wheel events, and setCanvas must be called before
 * events arrive because most handlers dereference the canvas.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CanvasViewport;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.listeners.EditorDrawPanChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.SelectableUnderMouseChangedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MousePressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelPressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.UnsnappedMouseMovedListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MouseRouter implements MouseListener, MouseWheelListener, MouseMotionListener, FocusListener
{
    /**
     * One list per event kind; each add method skips a listener already present (by equals), so a
     * listener is notified at most once per event, in registration order.
     */
    private final List<MouseMovedListener> mouseMovedListeners = new ArrayList<>();
    private final List<UnsnappedMouseMovedListener> unsnappedMouseMovedListeners = new ArrayList<>();
    private final List<MouseDraggedListener> mouseDraggedListeners = new ArrayList<>();
    private final List<MousePressedListener> mousePressedListeners = new ArrayList<>();
    private final List<MouseReleasedListener> mouseReleasedListeners = new ArrayList<>();
    private final List<MouseEnteredListener> mouseEnteredListeners = new ArrayList<>();
    private final List<MouseExitedListener> mouseExitedListeners = new ArrayList<>();
    private final List<MouseWheelPressedListener> mouseWheelPressedListeners = new ArrayList<>();
    private final List<MouseWheelMovedListener> mouseWheelMovedListeners = new ArrayList<>();
    private final List<FocusGainedListener> focusGainedListeners = new ArrayList<>();
    private final List<FocusLostListener> focusLostListeners = new ArrayList<>();

    /**
     * Notified on popup-trigger presses and releases with the unsnapped inch position, so
     * hit-testing uses the exact pointer location rather than a grid point.
     */
    private final List<SelectableUnderMouseChangedListener> selectableUnderMouseChangedListeners = new ArrayList<>();

    /**
     * Created lazily by getDrawPanChangedListener and then reused, so repeated calls return the
     * same instance.
     */
    private EditorDrawPanChangedListener drawPanChangedListener = null;

    private Canvas canvas = null;

    /**
     * Set by mouseEntered/mouseExited or setInWindow; while false, presses, releases, wheel events
     * and the drag actions are ignored, though moves and drag positions are still reported.
     */
    private boolean inWindow = false;

    /**
     * True sends left-button gestures to the drawing listeners; false makes a left drag pan the
     * viewport. isPanning is simply its negation.
     */
    private boolean drawing = true;

    /**
     * Snapped inch position used as the pan anchor; it is reset by a left press in pan mode or by
     * a middle press, and advanced after every pan step so each drag adds only the movement since
     * the previous event.
     */
    private transient double[] prevPan = new double[]{0, 0};

    /**
     * Not gated by inWindow; position listeners are told non-quietly.
     */
    @Override
    public void mouseMoved(MouseEvent me)
    {
        fireMousePositionChangedListeners(me, false);
    }

    /**
     * A popup trigger is treated as a selection query; otherwise the left button starts a draw in
     * drawing mode or anchors a pan in pan mode, and the middle button always anchors a pan.
     */
    @Override
    public void mousePressed(MouseEvent me)
    {
        if (inWindow)
        {
            // Focus is taken on press so later key input reaches the canvas.
            canvas.getComponent().requestFocusInWindow();
            // Position listeners see the press location before any press handling runs.
            mouseMoved(me);

            // Snapped once here; it is only used as a pan anchor below.
            double[] mousePos = getMousePosInches(me);

            if (me.isPopupTrigger())
            {
                fireSelectableUnderMouseChangedListeners(me);
            } else if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
            {
                if (drawing)
                {

                    fireMousePressedListeners(me);
                } else
                {
                    // A fresh anchor makes the following drag measure from this press point; e.g.
                    // press at (2.0, 3.0) then drag to (2.5, 3.0) adds 0.5 to pan X on the first
                    // step.
                    prevPan = new double[2];
                    prevPan[0] = mousePos[0];
                    prevPan[1] = mousePos[1];
                }
            } else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
            {
                // The middle button anchors a pan whatever the drawing flag says.
                prevPan = new double[2];
                prevPan[0] = mousePos[0];
                prevPan[1] = mousePos[1];
            }

            canvas.repaint();
        }
    }

    /**
     * Only a left release in drawing mode reaches listeners; a pan ends without a callback because
     * each drag step already applied its movement.
     */
    @Override
    public void mouseReleased(MouseEvent me)
    {
        if (inWindow)
        {
            if (me.isPopupTrigger())
            {
                fireSelectableUnderMouseChangedListeners(me);
            } else if (drawing && (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
            {
                fireMouseReleasedListeners(me);
                canvas.repaint();
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        // Fired quietly and before the inWindow check, so position listeners keep tracking the
        // pointer when a drag carries it outside the component.
        fireMousePositionChangedListeners(me, true);
        if (inWindow)
        {
            if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
            {
                if (drawing)
                {
                    fireMouseDraggedListeners(me);
                } else
                {
                    panAmount(me);
                }
            }
            // Dragging with the middle button pans temporarily
            else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
            {
                panAmount(me);
            }
            canvas.repaint();
        }
    }

    /**
     * Shifts the viewport by the difference between the current snapped inch position and prevPan,
     * then stores the current position as the new anchor. Example: prevPan (1.0, 1.0) and pointer
     * at (1.25, 0.75) give pan X += 0.25 and pan Y -= 0.25.
     */
    private void panAmount(MouseEvent me)
    {
        if (prevPan != null)
        {
            // get viewport
            CanvasViewport viewport = canvas.getActualViewport();
            if (viewport != null)
            {
                double[] nextPan = getMousePosInches(me);

                // add the movement since the previous position
                viewport.addPanX(nextPan[0] - prevPan[0]);
                viewport.addPanY(nextPan[1] - prevPan[1]);

                // note: force update of the pan
                canvas.clearPixelToInchTransform();
            }
        }
        // The anchor is read again after the pan changed instead of reusing nextPan, so it is
        // expressed in the shifted coordinate frame used by the next drag.
        double[] mousePosInches = getMousePosInches(me);
        prevPan[0] = mousePosInches[0];
        prevPan[1] = mousePosInches[1];
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Focus is requested on entry so keyboard input goes to the canvas without a click.
        inWindow = true;
        canvas.getComponent().requestFocusInWindow();
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        inWindow = false;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Not an AWT override; gated by inWindow, it reports the position non-quietly and then
     * notifies the wheel-pressed listeners.
     */
    public void mouseWheelPressed(MouseWheelEvent me)
    {
        if (inWindow)
        {
            canvas.getComponent().requestFocusInWindow();
            fireMousePositionChangedListeners(me, false);
            fireMouseWheelPressedListeners(me);

            canvas.repaint();
        }
    }

    /**
     * Lets callers inject a wheel step at an inch position directly, bypassing the inWindow check
     * and coordinate conversion.
     */
    public void mouseWheelMoved(int wheelRotation, double[] mousePosInches)
    {
        fireMouseWheelMovedListeners(wheelRotation, mousePosInches);
        canvas.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent me)
    {
        if (inWindow)
        {
            // Reported quietly, then the wheel step is sent with the snapped position.
            fireMousePositionChangedListeners(me, true);
            int wheelRotation = getWheelRotation(me);
            double[] mousePosInches = getMousePosInches(me);
            fireMouseWheelMovedListeners(wheelRotation, mousePosInches);
            canvas.repaint();
        }
    }

    /**
     * Reduces any wheel delta to one step: 3 becomes 1, -2 becomes -1, and 0 also becomes -1.
     */
    public int getWheelRotation(MouseWheelEvent me)
    {
        int wheelRotation = me.getWheelRotation();
        if (wheelRotation > 0) return 1;
        else return -1;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        fireFocusGainedListeners();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        fireFocusLostListeners();
    }

    /**
     * Unsnapped listeners run first, then snapped ones; quietly is passed unchanged to both.
     */
    private void fireMousePositionChangedListeners(MouseEvent me, boolean quietly)
    {
        fireUnsnappedMouseMovedListeners(me, quietly);
        fireMouseMovedListeners(me, quietly);
    }

    /**
     * Converts pixel x and y to inches with the canvas's current transform; no grid is applied.
     */
    public double[] getUnsnappedMousePosInches(MouseEvent me)
    {
        return CanvasCoordinateManager.fromPixelToInchCoords(canvas, me.getX(), me.getY());
    }

    /**
     * Works on a two-element copy of the unsnapped position; snapping happens only when it is
     * enabled and a grid exists, otherwise the unsnapped values come back unchanged.
     */
    private double[] getMousePosInches(MouseEvent me)
    {
        double[] unsnapped = getUnsnappedMousePosInches(me);
        double[] snapped = Arrays.copyOf(unsnapped, 2);
        GridManager gridManager = canvas.getGridManager();
        if (gridManager.isSnapToGrid() && gridManager.getGrid() != null) snapped = gridManager.getGrid().snapToGrid(snapped);
        return snapped;
    }

    /**
     * Raw pixel coordinates with no conversion.
     */
    private double[] getMousePosPixels(MouseEvent me)
    {
        return new double[]{me.getX(), me.getY()};
    }

    public Canvas getCanvas()
    {
        return canvas;
    }

    /**
     * Must be set before any event is routed, since conversion and repaint go through it.
     */
    public void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    public void setInWindow(boolean inWindow)
    {
        this.inWindow = inWindow;
    }

    public boolean isDrawing()
    {
        return this.drawing;
    }

    public boolean isPanning()
    {
        return !drawing;
    }

    public void setDrawing()
    {
        this.drawing = true;
    }

    public void setPanning()
    {
        this.drawing = false;
    }

    // mouse moved
    public void addMouseMovedListener(MouseMovedListener listener)
    {
        if (!mouseMovedListeners.contains(listener)) mouseMovedListeners.add(listener);
    }

    public void clearMouseMovedListeners()
    {
        mouseMovedListeners.clear();
    }

    public void removeMouseMovedListener(MouseMovedListener listener)
    {
        mouseMovedListeners.remove(listener);
    }

    /**
     * The snapped position is computed once and the same array is handed to every listener, so a
     * listener that changes it affects the ones after it.
     */
    public void fireMouseMovedListeners(MouseEvent me, boolean quietly)
    {
        double[] mousePosInches = getMousePosInches(me);
        for (MouseMovedListener listener : mouseMovedListeners) listener.onMouseMoved(mousePosInches, quietly);
    }

    // mouse moved (unsnapped)
    public void addUnsnappedMouseMovedListener(UnsnappedMouseMovedListener listener)
    {
        // Null listeners are dropped as well as duplicates.
        if (null != listener && !unsnappedMouseMovedListeners.contains(listener)) unsnappedMouseMovedListeners.add(listener);
    }

    public void clearUnsnappedMouseMovedListeners()
    {
        unsnappedMouseMovedListeners.clear();
    }

    public void removeUnsnappedMouseMovedListener(UnsnappedMouseMovedListener listener)
    {
        unsnappedMouseMovedListeners.remove(listener);
    }

    public void fireUnsnappedMouseMovedListeners(MouseEvent me, boolean quietly)
    {
        double[] mousePosInches = getUnsnappedMousePosInches(me);
        for (UnsnappedMouseMovedListener listener : unsnappedMouseMovedListeners) listener.onUnsnappedMouseMoved(mousePosInches, quietly);
    }

    // mouse dragged
    public void addMouseDraggedListener(MouseDraggedListener listener)
    {
        if (!mouseDraggedListeners.contains(listener)) mouseDraggedListeners.add(listener);
    }

    public void clearMouseDraggedListeners()
    {
        mouseDraggedListeners.clear();
    }

    public void removeMouseDraggedListener(MouseDraggedListener listener)
    {
        mouseDraggedListeners.remove(listener);
    }

    public void fireMouseDraggedListeners(MouseEvent me)
    {
        double[] mousePosInches = getMousePosInches(me);
        for (MouseDraggedListener listener : mouseDraggedListeners) listener.onMouseDragged(mousePosInches);
    }

    // mouse pressed
    public void addMousePressedListener(MousePressedListener listener)
    {
        if (!mousePressedListeners.contains(listener)) mousePressedListeners.add(listener);
    }

    public void clearMousePressedListeners()
    {
        mousePressedListeners.clear();
    }

    public void removeMousePressedListener(MousePressedListener listener)
    {
        mousePressedListeners.remove(listener);
    }

    /**
     * Records whether Shift is held on the sketch manager's current mode before listeners run, so
     * press handling can read it; the step is skipped when no canvas is set.
     */
    public void fireMousePressedListeners(MouseEvent me)
    {
        if (null != canvas) canvas.getSketchManager().getMode().setShifted(me.isShiftDown());
        double[] mousePosInches = getMousePosInches(me);
        for (MousePressedListener listener : mousePressedListeners) listener.onMousePressed(mousePosInches);
    }

    // mouse released
    public void addMouseReleasedListener(MouseReleasedListener listener)
    {
        if (!mouseReleasedListeners.contains(listener)) mouseReleasedListeners.add(listener);
    }

    public void clearMouseReleasedListeners()
    {
        mouseReleasedListeners.clear();
    }

    public void removeMouseReleasedListener(MouseReleasedListener listener)
    {
        mouseReleasedListeners.remove(listener);
    }

    public void fireMouseReleasedListeners(MouseEvent me)
    {
        double[] mousePosInches = getMousePosInches(me);
        for (MouseReleasedListener listener : mouseReleasedListeners) listener.onMouseReleased(mousePosInches);
    }

    // mouse entered
    public void addMouseEnteredListener(MouseEnteredListener listener)
    {
        if (!mouseEnteredListeners.contains(listener)) mouseEnteredListeners.add(listener);
    }

    public void clearMouseEnteredListeners()
    {
        mouseEnteredListeners.clear();
    }

    public void removeMouseEnteredListener(MouseEnteredListener listener)
    {
        mouseEnteredListeners.remove(listener);
    }

    public void fireMouseEnteredListeners(MouseEvent me)
    {
        double[] mousePosInches = getMousePosInches(me);
        for (MouseEnteredListener listener : mouseEnteredListeners) listener.onMouseEntered(mousePosInches);
    }

    // mouse exited
    public void addMouseExitedListener(MouseExitedListener listener)
    {
        if (!mouseExitedListeners.contains(listener)) mouseExitedListeners.add(listener);
    }

    public void clearMouseExitedListeners()
    {
        mouseExitedListeners.clear();
    }

    public void removeMouseExitedListener(MouseExitedListener listener)
    {
        mouseExitedListeners.remove(listener);
    }

    public void fireMouseExitedListeners(MouseEvent me)
    {
        double[] mousePosInches = getMousePosInches(me);
        for (MouseExitedListener listener : mouseExitedListeners) listener.onMouseExited(mousePosInches);
    }

    // mouse wheel pressed
    public void addMouseWheelPressedListener(MouseWheelPressedListener listener)
    {
        if (!mouseWheelPressedListeners.contains(listener)) mouseWheelPressedListeners.add(listener);
    }

    public void clearMouseWheelPressedListeners()
    {
        mouseWheelPressedListeners.clear();
    }

    public void removeMouseWheelPressedListener(MouseWheelPressedListener listener)
    {
        mouseWheelPressedListeners.remove(listener);
    }

    /**
     * Takes a MouseEvent, so wheel events can be passed in as well.
     */
    public void fireMouseWheelPressedListeners(MouseEvent me)
    {
        double[] mousePosInches = getMousePosInches(me);
        for (MouseWheelPressedListener listener : mouseWheelPressedListeners) listener.onMouseWheelPressed(mousePosInches);
    }

    // mouse wheel moved
    public void addMouseWheelMovedListener(MouseWheelMovedListener listener)
    {
        if (!mouseWheelMovedListeners.contains(listener)) mouseWheelMovedListeners.add(listener);
    }

    public void clearMouseWheelMovedListeners()
    {
        mouseWheelMovedListeners.clear();
    }

    public void removeMouseWheelMovedListener(MouseWheelMovedListener listener)
    {
        mouseWheelMovedListeners.remove(listener);
    }

    /**
     * The position comes from the caller and is not converted or snapped here.
     */
    public void fireMouseWheelMovedListeners(int wheelRotation, double[] mousePosInches)
    {
        for (MouseWheelMovedListener listener : mouseWheelMovedListeners) listener.onMouseWheelMoved(wheelRotation, mousePosInches);
    }

    // focus gained
    public void addFocusGainedListener(FocusGainedListener listener)
    {
        if (!focusGainedListeners.contains(listener)) focusGainedListeners.add(listener);
    }

    public void clearFocusGainedListeners()
    {
        focusGainedListeners.clear();
    }

    public void removeFocusGainedListener(FocusGainedListener listener)
    {
        focusGainedListeners.remove(listener);
    }

    public void fireFocusGainedListeners()
    {
        for (FocusGainedListener listener : focusGainedListeners) listener.onFocusGained();
    }

    // focus lost
    public void addFocusLostListener(FocusLostListener listener)
    {
        if (!focusLostListeners.contains(listener)) focusLostListeners.add(listener);
    }

    public void clearFocusLostListeners()
    {
        focusLostListeners.clear();
    }

    public void removeFocusLostListener(FocusLostListener listener)
    {
        focusLostListeners.remove(listener);
    }

    public void fireFocusLostListeners()
    {
        for (FocusLostListener listener : focusLostListeners) listener.onFocusLost();
    }

    /**
     * Adapter that maps an outside draw/pan toggle onto this router: true selects drawing, false
     * selects panning.
     */
    public EditorDrawPanChangedListener getDrawPanChangedListener()
    {
        if (drawPanChangedListener == null)
        {
            drawPanChangedListener = new EditorDrawPanChangedListener()
            {
                @Override
                public void onDrawChanged(boolean newDraw)
                {
                    if (newDraw) setDrawing();
                    else setPanning();
                }
            };
        }
        return drawPanChangedListener;
    }

    /**
     * Listeners get the original event, so they can inspect buttons and modifiers, along with the
     * unsnapped inch position.
     */
    public void fireSelectableUnderMouseChangedListeners(MouseEvent me)
    {
        double[] mousePosInches = getUnsnappedMousePosInches(me);
        for (SelectableUnderMouseChangedListener listener : selectableUnderMouseChangedListeners) listener.onSelectableUnderMouseChanged(me, mousePosInches);
    }

    public void addSelectableUnderMouseChangedListener(SelectableUnderMouseChangedListener listener)
    {
        if (!selectableUnderMouseChangedListeners.contains(listener)) selectableUnderMouseChangedListeners.add(listener);
    }

    public void clearSelectableUnderMouseChangedListeners()
    {
        selectableUnderMouseChangedListeners.clear();
    }

    public void removeSelectableUnderMouseChangedListener(SelectableUnderMouseChangedListener listener)
    {
        selectableUnderMouseChangedListeners.remove(listener);
    }

    /**
     * Reverses the router's conversion: inch coordinates become pixel coordinates on the canvas
     * and are wrapped in a MouseEvent whose source is the canvas component. The int cast truncates
     * toward zero, so a pixel x of 12.8 becomes 12.
     */
    public MouseEvent makeMouseEvent(double xPos, double yPos, int clickCount, int modifiers)
    {
        double[] mousePos = new double[]{xPos, yPos};
        double[] canvasCoords = CanvasCoordinateManager.fromInchToPixelCoords(canvas, mousePos);
        MouseEvent event = new MouseEvent(canvas.getComponent(), 1, 0, modifiers, (int) canvasCoords[0], (int) canvasCoords[1], clickCount, false);
        return event;
    }

}
