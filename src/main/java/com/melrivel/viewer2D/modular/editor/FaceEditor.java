/*
 * Edits a single face, narrowing the canvas and root thing to face types and ending the session on
 * accept or reject. Accept exits the current sketch mode and, when there is anything to undo,
 * propagates the edit: regenerating face graphics, placing undos, clearing derived views and
 * symmetries, notifying the parent viewer and issuing new version ids for the face, part and
 * assembly. Reject rolls back all undos and reports a close without edits. Both paths unregister
 * and dispose the window. Undo updates and side changes re-check face graphics for the visible
 * side.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.JDesigner;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

public class FaceEditor extends Editor {
   @Override
   public FaceCanvas getCanvas() {
      // Assumes the canvas is a FaceCanvas; any other type throws ClassCastException, and the
      // root-thing override below casts the same way.
      return (FaceCanvas)canvas;
   }

   @Override
   public FaceEditorRootThing getEditorRootThing() {
      return (FaceEditorRootThing)rootThing;
   }

   /**
    * Yields null when no root thing is set yet, as does getThing2DToDraw.
    */
   @Override
   public Face getThingToDraw() {
      if (getEditorRootThing() != null) {
         return getEditorRootThing().getThingToDraw();
      }
      
      return null;
   }
   
   @Override
   public FaceFlats getThing2DToDraw() {
      if (getEditorRootThing() != null) {
         return getEditorRootThing().getThing2DToDraw();
      }
      
      return null;
   }

   @Override
   public void onAcceptAndClose() {
      getSketchManager().getMode().onExitMode();

      Face f = getFace();

      // canUndo serves as the "was edited" test: an empty undo history closes the face as
      // unedited.
      if (undoManager.canUndo()) {
         if (f != null ) {
            Connectable c = f.getParentConnection();
            // A face placed absolutely on a sheet metal face first tells that parent face its
            // solid was edited.
            if (c instanceof AbsolutePlace && c.getParent() instanceof SheetMetalFace) {
               SheetMetalFace sheetFace = (SheetMetalFace) c.getParent();
               sheetFace.onActualSolidEdited();
            }

            // Graphics are regenerated and redrawn before the undos are placed and before merged
            // 2D things and dimensioned views are rebuilt.
            f.generateSilkscreens();
            f.redraw();

            placeUndosOnAcceptAndClose();

            f.regenerateMergedThing2Ds();
            f.clearDimensionedViews();
            if (f.getParentPart() != null) {
               f.getParentPart().clearSymmetries();
            }
            if (viewer2DParent != null) {
               viewer2DParent.onEdited(f);
            }

            // New version ids go to the face, then to its part and assembly only when those exist.
            f.makeNewVersionID();
            if (f.getParentPart() != null) {
               f.getParentPart().makeNewVersionID();
            }
            if (f.getParentAssembly() != null) {
               f.getParentAssembly().makeNewVersionID();
            }
         }
      } else {
         if (f != null ) {
            if (viewer2DParent != null) {
               viewer2DParent.onCloseNoEdit(f);
            }
         }
      }

      if (null != editorWindow) {
         // The window is dropped from the frame manager before it is disposed.
         EditorFrameManager.getInstance().removeEditorFrame(editorWindow);
         editorWindow.dispose();
      }
   }

   @Override
   public void onRejectAndClose() {
      // Undos are sorted and trimmed, then undone one by one until none remain, returning the face
      // to its state before editing.
      undoManager.sortUndosOnEditorExit();
      removeUndosOnRejectAndClose();
      while (undoManager.canUndo()) {
         undoManager.undo();
      }

      if (viewer2DParent != null) {
         // getFace may be null here; it is passed on unchecked.
         viewer2DParent.onCloseNoEdit(getFace());
      }

      if (null != editorWindow) {
         EditorFrameManager.getInstance().removeEditorFrame(editorWindow);
         editorWindow.dispose();
      }
   }
   
   @Override
   public void setUndoEnables() {
      super.setUndoEnables();

      // The graphics check searches the BOTTOM side when the bottom is shown and TOP otherwise.
      getEditorActions().getGraphicsConverterAction().checkGraphics(getFace(), showingBottom() ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP);
   }

   @Override
   public void setShowingBottom(boolean showingBottom) {
      super.setShowingBottom(showingBottom);

      // Reads showingBottom() back after the superclass call rather than using the argument
      // directly.
      getEditorActions().getGraphicsConverterAction().checkGraphics(getFace(), showingBottom() ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP);
   }

   @Override
   public void onShowPartTree() {
      if (null != viewer2DParent) {
         viewer2DParent.setPartViewerVisible(true);
      }
   }

   @Override
   public void onDesignCheck() {
      // Runs only when the parent viewer is a JDesigner, which is then used as a RendererParent
      // for the results dialog.
      if (this.viewer2DParent instanceof JDesigner) {
         RendererParent renderer = (RendererParent) viewer2DParent;
         DesignCheckResults dcInfo = Thing3DDesignChecker.doFaceDesignCheck(getFace());

         // The success message appears only when the dialog returns PASSED.
         if (HelperDialogs.viewDesignCheckInfoAndDecide(getParentAWTWindow(), renderer, dcInfo) == DesignCheckResults.RESULT.PASSED) {
            DialogHelper.showMessageDialog(getParentAWTWindow(), "Success, no design problems found!", "Design Check");
         }
      }
   }
}
