/*
 * Runs the designer's main with a lid file path. It then checks the main window's title and menus,
 * and that its 3D editor renders an assembly whose only non-hardware part is the lid.
 */
package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.WindowStarts;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * Starts the designer with a .pda on the command line.
 */
class JDesignerStartTest extends WindowStarts {

	@Test
	void theMainWindowHasItsMenusAndShowsTheFileGiven() throws Exception {
		File file = writeLid();

		JDesigner.main(new String[]{file.getPath()});

		// The title carries the file as passed, so finding this frame also shows the file was
		// opened.
		JFrame frame = showingFrame("Melrivel Designer - " + file);
		assertEquals(List.of("File", "Edit", "View", "Export", "Instant Quotes and Purchasing", "Cutout Library Manager", "Help"), menus(frame));

		// A one-element array lets the event-thread lambda hand back the assembly, because a
		// lambda cannot assign a local variable.
		Assembly[] shown = new Assembly[1];
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(frame.getContentPane())) {
				if (c instanceof Editor3D) {
					shown[0] = (Assembly) ((Editor3D) c).getCanvasRenderer3D().getThingToRender();
				}
			}
		});
		assertNotNull(shown[0], "the window's renderer holds no assembly");
		List<Part> parts = ThingInterrogator.getNonHardwareParts(shown[0]);
		assertEquals(1, parts.size());
		assertEquals("lid-1", parts.get(0).getID());
	}
}
