/*
 * Connects the editor canvas's GL drawable to lists of editor-level listeners. The init methods
 * attach anonymous AWT adapters to editor.getCanvas().getGLDrawable(), and each adapter forwards
 * to a fire method that walks the matching list in registration order. Press, release and drag
 * events update the shared mousePos, lastPos and deltaPos fields. Drags fire with the delta, while
 * wheel, entered and exited fire with the last recorded mousePos. The init methods need the
 * editor's canvas to exist, and each call registers a new adapter, so calling one twice makes its
 * events fire twice. Resizes reset the view and redraw.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.space.VecMath;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class Editor3DEventRouter implements AncestorListener, ComponentListener {

  private final Editor3D editor;
  /**
   * Canvas pixel coordinates as {x, y}. mousePos stays null until the first press, release or
   * drag, lastPos holds the sample before it, and deltaPos stays null until two samples exist.
   * Mouse moves do not update these fields, so wheel, entered and exited listeners see the
   * position of the last press, release or drag, not the hover point.
   */
  private double[] mousePos, lastPos, deltaPos;
  /**
   * Passed unchanged to every mouse-moved listener; since it is final and false, listeners always
   * receive false.
   */
  private final boolean mouseMovedQuietly = false;
  /**
   * Nothing in this class fires this list; it is reached only through
   * fireHoverObjectChangedListeners called from outside.
   */
  private final List<HoverObjectChangedListener> hoverObjChangedListeners;
  private final List<MouseMovedListener> mouseMovedListeners;
  private final List<MouseWheelMovedListener> mouseWheelMovedListeners;
  private final List<MousePressedListener> mousePressedListeners;
  private final List<MouseReleasedListener> mouseReleasedListeners;
  private final List<MouseDraggedListener> mouseDraggedListeners;
  private final List<MouseEnteredListener> mouseEnteredListeners;
  private final List<MouseExitedListener> mouseExitedListeners;
  private final List<FocusGainedListener> focusGainedListeners;
  private final List<FocusLostListener> focusLostListeners;
  private final List<KeyListener> keyListeners;

  /**
   * Only creates empty listener lists; nothing is attached to the canvas until the init methods
   * run, so the editor's canvas is read then rather than here.
   */
  public Editor3DEventRouter(Editor3D editor) {
    this.editor = editor;
    hoverObjChangedListeners = new ArrayList<>();
    mouseMovedListeners = new ArrayList<>();
    mousePressedListeners = new ArrayList<>();
    mouseWheelMovedListeners = new ArrayList<>();
    mouseReleasedListeners = new ArrayList<>();
    mouseDraggedListeners = new ArrayList<>();
    mouseEnteredListeners = new ArrayList<>();
    mouseExitedListeners = new ArrayList<>();
    focusGainedListeners = new ArrayList<>();
    focusLostListeners = new ArrayList<>();
    keyListeners = new ArrayList<>();
  }

  /**
   * Registers button, motion and wheel adapters. None of them overrides mouseEntered or
   * mouseExited, so entered and exited listeners are reached only by calling their fire methods
   * directly.
   */
  public void initMouseCanvasEvents() {
    initMouseListenerOnCanvas();
    initMouseDraggedListenerOnCanvas();
    initMouseWheelListenerOnCanvas();
  }

  public void initKeyEditorEvents() {
    initKeyListenerOnCanvas();
  }

  public void initFocuseEvents() {
    initFocuseLostGainedOnCanvas();
  }

  /**
   * Shifts the current sample into lastPos before storing the new one. mousePos is never null
   * after the assignment, so the guard only skips the very first sample and leaves deltaPos as it
   * was. If VecMath.subtract returns the first argument minus the second, a press at (10, 20)
   * followed by a drag to (13, 18) gives deltaPos (3, -2).
   */
  public void updateMousePosition(MouseEvent evt) {
    lastPos = mousePos;
    mousePos = new double[]{evt.getX(), evt.getY()};
    if (mousePos != null && lastPos != null) {
      deltaPos = VecMath.subtract(mousePos, lastPos);
    }
  }

  public void initMouseDraggedListenerOnCanvas() {
    editor.getCanvas().getGLDrawable().addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent evt) {
        // Keyboard listeners are attached to the drawable, so it must hold focus for key events to
        // reach keyListeners; dragging or hovering claims that focus.
        editor.getCanvas().requestFocusInWindow();

        updateMousePosition(evt);

        // deltaPos is null only before any two samples have been taken.
        if (deltaPos != null) {
          // Each drag hands listeners a fresh two-element copy, so they receive this drag's delta
          // rather than the shared field.
          fireMouseDraggedListeners(new double[]{deltaPos[0], deltaPos[1]});
        }
      }

      @Override
      public void mouseMoved(MouseEvent evt) {
        editor.getCanvas().requestFocusInWindow();
        // Listeners get the event coordinates directly; the stored position fields are left
        // untouched.
        fireMouseMovedListeners(evt);

      }
    });
  }

  public void initMouseListenerOnCanvas() {
    editor.getCanvas().getGLDrawable().addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent evt) {
        // Updated before firing so later wheel events use the press point; press listeners
        // themselves get the raw event.
        updateMousePosition(evt);

        fireMousePressedListeners(evt);
      }

      @Override
      public void mouseReleased(MouseEvent evt) {
        updateMousePosition(evt);

        fireMouseReleasedListeners(evt);
      }
    });
  }

  public void initMouseWheelListenerOnCanvas() {
    editor.getCanvas().getGLDrawable().addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent evt) {
        // AWT reports notches as negative when the wheel turns away from the user and positive
        // when it turns toward the user.
        fireMouseWheelMovedListeners(evt.getWheelRotation());
      }
    });
  }

  public void initKeyListenerOnCanvas() {
    // Each key event from the drawable goes, unchanged, to every registered KeyListener.
    editor.getCanvas().getGLDrawable().addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        fireKeyTypedListeners(e);
      }

      @Override
      public void keyPressed(KeyEvent e) {
        fireKeyPressedListeners(e);
      }

      @Override
      public void keyReleased(KeyEvent e) {
        fireKeyReleasedListeners(e);
      }
    });
  }

  public void initFocuseLostGainedOnCanvas() {
    // Focus changes are forwarded without the FocusEvent, so listeners learn only which transition
    // happened.
    editor.getCanvas().getGLDrawable().addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        fireFocusGainedListeners();
      }

      @Override
      public void focusLost(FocusEvent e) {
        fireFocusLostListeners();
      }
    });

  }

  /**
   * Swing calls this when the listened component or one of its ancestors is added to a shown
   * hierarchy or made visible. It only flags the editor. Apart from resize, the other ancestor and
   * component callbacks do nothing.
   */
  @Override
  public void ancestorAdded(AncestorEvent event) {
    editor.setFirstTimePlaced(true);
  }

  @Override
  public void ancestorMoved(AncestorEvent event) {
  }

  @Override
  public void ancestorRemoved(AncestorEvent event) {
  }

  @Override
  public void componentHidden(ComponentEvent e) {
  }

  @Override
  public void componentMoved(ComponentEvent e) {
  }

  /**
   * Every resize calls resetView with the editor's defaultViewPoint and then redraws, so the view
   * is reset whenever the component's size changes.
   */
  @Override
  public void componentResized(ComponentEvent e) {
    editor.getCanvas().resetView(editor.defaultViewPoint);
    editor.doRedraw();
  }

  @Override
  public void componentShown(ComponentEvent e) {
  }

  //add,remove,clear,fire listeners
  public void addHoverObjectChangedListener(HoverObjectChangedListener listener) {
    // Rejects null and duplicates (by equals); the other add methods reject only duplicates.
    if (null != listener && !hoverObjChangedListeners.contains(listener)) {
      hoverObjChangedListeners.add(listener);
    }
  }

  public void removeHoverObjectChangedListener(HoverObjectChangedListener listener) {
    hoverObjChangedListeners.remove(listener);
  }

  public void clearHoverObjectChangedListeners() {
    hoverObjChangedListeners.clear();
  }

  /**
   * Listeners run in registration order on the calling thread. Adding or removing a listener from
   * inside a callback makes the ArrayList iterator throw ConcurrentModificationException, and the
   * same holds for every fire method below.
   */
  public void fireHoverObjectChangedListeners(SelectedSolid newHoverObj) {
    for (HoverObjectChangedListener listener : hoverObjChangedListeners) {
      listener.onHoverObjChanged(newHoverObj);
    }
  }

  public void addMouseMovedListener(MouseMovedListener listener) {
    if (!mouseMovedListeners.contains(listener)) {
      mouseMovedListeners.add(listener);
    }
  }

  public void removeMouseMovedListener(MouseMovedListener listener) {
    mouseMovedListeners.remove(listener);
  }

  public void clearMouseMovedListeners() {
    mouseMovedListeners.clear();
  }

  /**
   * Each listener gets its own new {x, y} array from the event, plus the always-false quiet flag.
   */
  public void fireMouseMovedListeners(MouseEvent evt) {
    for (MouseMovedListener listener : mouseMovedListeners) {
      listener.onMouseMoved(new double[]{evt.getX(), evt.getY()}, mouseMovedQuietly);
    }
  }

  public void addMouseWheelMovedListener(MouseWheelMovedListener listener) {
    if (!mouseWheelMovedListeners.contains(listener)) {
      mouseWheelMovedListeners.add(listener);
    }
  }

  public void removeMouseWheelListener(MouseWheelMovedListener listener) {
    mouseWheelMovedListeners.remove(listener);
  }

  public void clearMouseWheelListeners() {
    mouseWheelMovedListeners.clear();
  }

  /**
   * All listeners share the same mousePos array, which is null if no press, release or drag has
   * happened yet.
   */
  public void fireMouseWheelMovedListeners(int notches) {
    for (MouseWheelMovedListener listener : mouseWheelMovedListeners) {
      listener.onMouseWheelMoved(notches, mousePos);
    }
  }

  public void addMousePressedListener(MousePressedListener listener) {
    if (!mousePressedListeners.contains(listener)) {
      mousePressedListeners.add(listener);
    }
  }

  public void removeMousePressedListener(MousePressedListener listener) {
    mousePressedListeners.remove(listener);
  }

  public void clearMousePressedListeners() {
    mousePressedListeners.clear();
  }

  public void fireMousePressedListeners(MouseEvent evt) {
    for (MousePressedListener listener : mousePressedListeners) {
      listener.onMousePressed(evt);
    }
  }

  public void addMouseReleasedListener(MouseReleasedListener listener) {
    if (!mouseReleasedListeners.contains(listener)) {
      mouseReleasedListeners.add(listener);
    }
  }

  public void removeMouseReleasedListener(MouseReleasedListener listener) {
    mouseReleasedListeners.remove(listener);
  }

  public void clearMouseReleasedListeners() {
    mouseReleasedListeners.clear();
  }

  public void fireMouseReleasedListeners(MouseEvent evt) {
    for (MouseReleasedListener listener : mouseReleasedListeners) {
      listener.onMouseReleased(evt);
    }
  }

  public void addMouseDraggedListener(MouseDraggedListener listener) {
    if (!mouseDraggedListeners.contains(listener)) {
      mouseDraggedListeners.add(listener);
    }
  }

  public void removeMouseDraggedListener(MouseDraggedListener listener) {
    mouseDraggedListeners.remove(listener);
  }

  public void clearMouseDraggedListeners() {
    mouseDraggedListeners.clear();
  }

  /**
   * The same posDiff array goes to every listener, so a listener that modifies it changes what
   * later listeners see.
   */
  public void fireMouseDraggedListeners(double[] posDiff) {
    for (MouseDraggedListener listener : mouseDraggedListeners) {
      listener.onMouseDragged(posDiff);
    }
  }

  public void addMouseEnteredListener(MouseEnteredListener listener) {
    if (!mouseEnteredListeners.contains(listener)) {
      mouseEnteredListeners.add(listener);
    }
  }

  public void removeMouseEnteredListener(MouseEnteredListener listener) {
    mouseEnteredListeners.remove(listener);
  }

  public void clearMouseEnteredListeners() {
    mouseEnteredListeners.clear();
  }

  /**
   * Reports the last recorded press, release or drag position, which may be null.
   */
  public void fireMouseEnteredListeners() {
    for (MouseEnteredListener listener : mouseEnteredListeners) {
      listener.onMouseEntered(mousePos);
    }
  }

  public void addMouseExitedListener(MouseExitedListener listener) {
    if (!mouseExitedListeners.contains(listener)) {
      mouseExitedListeners.add(listener);
    }
  }

  public void removeMouseExitedListener(MouseExitedListener listener) {
    mouseExitedListeners.remove(listener);
  }

  public void clearMouseExitedListeners() {
    mouseExitedListeners.clear();
  }

  public void fireMouseExitedListeners() {
    for (MouseExitedListener listener : mouseExitedListeners) {
      listener.onMouseExited(mousePos);
    }
  }

  public void addFocusGainedListener(FocusGainedListener listener) {
    if (!focusGainedListeners.contains(listener)) {
      focusGainedListeners.add(listener);
    }
  }

  public void removeFocusGainedListener(FocusGainedListener listener) {
    focusGainedListeners.remove(listener);
  }

  public void clearFocusGainedListeners() {
    focusGainedListeners.clear();
  }

  public void fireFocusGainedListeners() {
    for (FocusGainedListener listener : focusGainedListeners) {
      listener.onFocusGained();
    }
  }

  public void addFocusLostListener(FocusLostListener listener) {
    if (!focusLostListeners.contains(listener)) {
      focusLostListeners.add(listener);
    }
  }

  public void removeFocusLostListener(FocusLostListener listener) {
    focusLostListeners.remove(listener);
  }

  public void clearFocusLostListeners() {
    focusLostListeners.clear();
  }

  public void fireFocusLostListeners() {
    for (FocusLostListener listener : focusLostListeners) {
      listener.onFocusLost();
    }
  }

  /**
   * The same list serves typed, pressed and released events, so every listener receives all three
   * kinds.
   */
  public void addKeyListener(KeyListener listener) {
    if (!keyListeners.contains(listener)) {
      keyListeners.add(listener);
    }
  }

  public void removeKeyListener(KeyListener listener) {
    keyListeners.remove(listener);
  }

  public void clearKeyListeners() {
    keyListeners.clear();
  }

  public void fireKeyTypedListeners(KeyEvent e) {
    for (KeyListener listener : keyListeners) {
      listener.keyTyped(e);
    }
  }

  public void fireKeyPressedListeners(KeyEvent e) {
    for (KeyListener listener : keyListeners) {
      listener.keyPressed(e);
    }
  }

  public void fireKeyReleasedListeners(KeyEvent e) {
    for (KeyListener listener : keyListeners) {
      listener.keyReleased(e);
    }
  }

}
