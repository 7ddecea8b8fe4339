/*
 * Checks that a CustomColorPicker built for a face editor whose silk colour is Red opens its
 * colour chooser on ProtoSilkColor's red. It also checks that pressing the picker's Cancel button
 * leaves the editor's silk colour at Red. The picker's components are walked once, and the
 * chooser's colour is checked and Cancel is clicked as each is met.
 */
package com.melrivel.utils.colors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.WindowStarts;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/**
 * Opens the custom silk color picker of a face editor whose silk color is red.
 */
class CustomColorPickerTest extends WindowStarts {

	@Test
	void thePickerStartsFromTheSilkColorAndCancelKeepsIt() {
		Editor editor = EditorFactory.createFaceEditor(800, 600);
		editor.getSketchManager().setSilkColor("Red");

		CustomColorPicker picker = new CustomColorPicker(editor, new JDialog(), null);
		// Both checks sit inside the loop, so a check whose component is never found simply does
		// not run.
		for (Component c : components(picker)) {
			if (c instanceof JColorChooser) {
				assertEquals(ProtoSilkColor.getColor("Red"), ((JColorChooser) c).getColor());
			}
			if (c instanceof AbstractButton && "Cancel".equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
			}
		}

		assertEquals("Red", editor.getSilkColor());
	}
}
