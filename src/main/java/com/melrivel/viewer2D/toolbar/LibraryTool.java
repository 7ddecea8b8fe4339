/*
 * Toolbar button that opens a modal library dialog and, if a thing is chosen, starts placing it on
 * the canvas.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.library.LibraryDlg;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class LibraryTool extends ButtonTool{

    public LibraryTool(ViewerPanel parent){
        super(parent, "Library","/com/melrivel/icons/placecutout.png");
        setToolTipText("Open Library");
    }

    public void buttonPressed(ActionEvent evt){
        LibraryDlg lib;
        Thing2D_v6 t;

            lib = new LibraryDlg(true);
          t =  lib.ShowModal();
          // only place the chosen thing2D if there is a root on the canvas
          if(t != null && parentViewerPanel.getRoot() != null){
              // The chosen thing takes the root's parser before placement mode starts.
              t.setParser(parentViewerPanel.getRoot().getParser());
              parentViewerPanel.setPlaceThing2DsMode(t);
          }

            // The parts menu is refreshed whether or not anything was chosen or placed.
            parentViewerPanel.RefreshPartsMenu();
    }
}
