/*
 * Opens the preferences dialog. Once the user is done, it pushes the grid settings from Config
 * onto the canvas grid and repaints.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.PreferenceDoneListener;
import com.melrivel.utils.dialogs.PreferencePaneDialog;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorPreferencesAction extends EditorAction implements PreferenceDoneListener {
    public EditorPreferencesAction(Editor editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        PreferencePaneDialog prefs = HelperDialogs.makePreferencesDlg(editor);
        // Registering this action as a listener means preferenceDone is called back when the
        // dialog finishes.
        prefs.addPreferenceDoneListener(this);
        prefs.setVisible(true);
    }

    /**
     * Grid size, user offset and alpha are all reread from the Config singleton, so the grid
     * matches whatever Config holds after the dialog.
     */
    public void preferenceDone() {
        //update grid
        GridManager gridManager = editor.getCanvas().getGridManager();
        gridManager.getGrid().setSize(Config.Instance().getGridSizeX(), Config.Instance().getGridSizeY());
        gridManager.getGrid().setUserOffset(Config.Instance().getGridOffset());
        gridManager.getGrid().setAlpha(Config.Instance().getGridAlpha());
        // Repainting makes the updated grid visible straight away.
        editor.repaint();

    }
}
