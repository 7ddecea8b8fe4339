/*
 * Builds a left-aligned row of status entries for an editor and keeps them in step with editor
 * events. Callers create each entry with its add method, in the order it should appear. The
 * setters and listeners then write into those entries, so the matching add must run first; only
 * updateHoverObj tolerates a missing entry. Each listener getter builds its anonymous listener on
 * first call and returns that same instance afterwards. Mouse positions arrive in inches and are
 * shown in the configured display units.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.things.Thing;
import com.melrivel.things.Units;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.UnsnappedMouseMovedListener;

import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.JPanel;

public class EditorStatusBar extends JPanel {
   private final Editor editor;
   private StatusBarEntry modeEntry;
   private StatusBarEntry mousePositionEntry;
   private StatusBarEntry rootThingNameEntry;
   private StatusBarEntry showingBottomEntry;
   private StatusBarEntry hoverObjEntry;
   
   /**
    * Listener fields start null and are filled lazily by their getters, which cache one instance
    * each.
    */
   private SketchModeChangedListener modeChangedListener;
   private UnsnappedMouseMovedListener unsnappedMouseMovedListener;
   private EditorRootThingChangedListener rootThingChangedListener;
   private EditorSideChangedListener sideChangedListener;

   public EditorStatusBar(Editor editor) {
      // LEADING alignment lays entries out in the order they were added, starting from the
      // text-leading edge.
      setLayout(new FlowLayout(FlowLayout.LEADING));
      this.editor = editor;
      
      modeChangedListener = null;
      unsnappedMouseMovedListener = null;
      rootThingChangedListener = null;
      sideChangedListener = null;
   }

   public StatusBarEntry getMode() {
      return modeEntry;
   }

   /**
    * Replaces the field with a fresh entry and adds it to the panel; calling again adds a second
    * component while the field keeps only the newest, and the same holds for every add method.
    */
   public void addMode(String modeStr) {
      modeEntry = new StatusBarEntry(modeStr);
      add(modeEntry);
   }
   
   public void addMousePosition(String mousePositionStr) {
      mousePositionEntry = new StatusBarEntry(mousePositionStr);
      add(mousePositionEntry);
   }
   
   public void addRootThingName(String statusStr) {
      rootThingNameEntry = new StatusBarEntry(statusStr);
      add(rootThingNameEntry);
   }
   
   public void addShowingBottom(String showingBottomStr) {
      showingBottomEntry = new StatusBarEntry(showingBottomStr);
      add(showingBottomEntry);
   }
   
   public void addHoverObj(String hoverObjStr) {
      hoverObjEntry = new StatusBarEntry(hoverObjStr);
      add(hoverObjEntry);
   }

   public void setModeText(String message) {
      modeEntry.setMessage(message);
   }
   
   public StatusBarEntry getShowingBottom() {
      return showingBottomEntry;
   }
   
   public void setShowingSideText(String message) {
      showingBottomEntry.setMessage(message);
   }
   
   public StatusBarEntry getRootThingName() {
      return rootThingNameEntry;
   }
   
   public void setRootThingName(String message) {
      rootThingNameEntry.setMessage(message);
   }

   /**
    * Coordinates are in inches; each one is converted to the display units from Config with the
    * configured number of decimal digits. A null Double throws NullPointerException at the first
    * check.
    */
   public void setMousePosition(Double x, Double y) {
      Config c = Config.Instance();
      Units.UNITS dUnits = c.getDisplayUnits();

      // placeholder display when the coordinates are invalid
      if (x.isInfinite() || x.isNaN() || y.isInfinite() || y.isNaN()) {
         mousePositionEntry.setMessage("( , )");
      }
      else {
         // The formatted pair has no space after the comma, unlike the placeholder.
         mousePositionEntry.setMessage(String.format("(%s,%s)", 
               dUnits.convertAndFormat(x, Units.UNITS.INCHES, c.getDecimalDigitsForDisplay()), 
               dUnits.convertAndFormat(y, Units.UNITS.INCHES, c.getDecimalDigitsForDisplay())));
      }
   }
   
   /**
    * Reads only the first two elements, so an array shorter than two throws
    * ArrayIndexOutOfBoundsException.
    */
   public void setMousePosition(double[] mousePosition) {
      setMousePosition(mousePosition[0], mousePosition[1]);
   }
   
   /**
    * Returns without change when no hover entry was added or nothing is hovered, so the previous
    * name stays on screen.
    */
   public void updateHoverObj(Selectable2D hoverObj) {
      if (hoverObjEntry == null || hoverObj == null) {
         return;
      }
      
      hoverObjEntry.setMessage(hoverObj.getHoverObjDisplayName());
   }
    
   public Editor getEditor() {
      return editor;
   }
   
   /**
    * The listener writes the new mode's name with setText, not setMessage as setModeText does, and
    * ignores a null new mode so the last name remains.
    */
   public SketchModeChangedListener getStatusBarModeChangedListener() {
      if (modeChangedListener == null) {
         modeChangedListener = new SketchModeChangedListener() {
            @Override
            public void onModeChanged(EditorSketchMode oldMode, EditorSketchMode newMode) {
               if (newMode != null) {
                  modeEntry.setText(newMode.getModeName());
               }
            }
         };
      }
      
      return modeChangedListener;
   }
   
   public UnsnappedMouseMovedListener getStatusBarUnsnappedMouseMovedListener() {
      if (unsnappedMouseMovedListener == null) {
         unsnappedMouseMovedListener = new UnsnappedMouseMovedListener() {
            @Override
            public void onUnsnappedMouseMoved(double[] mousePosInches, boolean quietly) {
               // Arrays.copyOf keeps exactly two values, padding with zero if shorter, so the
               // caller's array is never handed to the transform.
               double[] mousePos = Arrays.copyOf(mousePosInches, 2);
               // Without an editor the raw inches are shown untransformed; the quietly flag is not
               // used here.
               if (editor != null) {
                  mousePos = editor.getCanvas().applyFCTAffineTransform(mousePos);
               }
               
               setMousePosition(mousePos);
            }
         };
      }
      
      return unsnappedMouseMovedListener;
   }
   
   public EditorRootThingChangedListener getStatusBarRootThingChangedListener() {
      if (rootThingChangedListener == null) {
         rootThingChangedListener = new EditorRootThingChangedListener() {
            @Override
            public void onRootThingChanged(Thing newRootThing) {
               // The new root thing must be non-null, since its display name is read directly.
               getRootThingName().setText(newRootThing.getDisplayName());
            }
         };
      }
      
      return rootThingChangedListener;
   }
   
   public EditorSideChangedListener getStatusBarSideChangedListener() {
      if (sideChangedListener == null) {
         sideChangedListener = new EditorSideChangedListener() {
            @Override
            public void onSideChanged(boolean showingBottom) {
               // Same label choice as EditorToolBar.getActiveLabels: Inside/Outside by default,
               // Back/Front for any face in a FlatpatternEditor or whose parent part has no bends.
               String insideWords = "Inside";
               String outsideWords = "Outside";
               Face f = editor.getFace();

               if (f != null && (editor instanceof FlatpatternEditor || BendCollector.getNumBends(f.getParentPart(), true) == 0)) {
                  insideWords = "Back";
                  outsideWords = "Front";
               }

               // True picks the outer word, so showing the bottom of a flat-pattern face displays
               // "Front", while the top of a bent part's face displays "Inside".
               setShowingSideText(showingBottom ? outsideWords : insideWords);
            }
         };
      }
      
      return sideChangedListener;
   }
}
