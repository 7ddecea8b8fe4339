/*
 * Maps the current label of the toolbar's drawn-side multi-select tool onto the editor's
 * showing-bottom flag each time the action fires. The constructor binds the action to the bare T
 * key.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorThing2DToDrawSideMSTAction extends EditorAction {

	public EditorThing2DToDrawSideMSTAction(Editor editor) {
		super(editor);
		setShortDescription("Toggle Which Side of Face is display (Inside or Outside)");
		setMnemonicKey(KeyEvent.VK_F);
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorToolBar toolbar = editor.getToolBar();
		MultiSelectTool thingDrawnSideTogMST = toolbar.getThingDrawnSideTogMST();
		
		// The comparison ignores case, so "outside" or "FRONT" also count; any other label,
		// including "Inside", leaves the flag false.
		boolean isOutside = false;
		if (thingDrawnSideTogMST.getActiveLabel().equalsIgnoreCase("Outside")
        		|| thingDrawnSideTogMST.getActiveLabel().equalsIgnoreCase("Front")) {
			isOutside = true;
		}
		editor.setShowingBottom(isOutside);
	}

}
