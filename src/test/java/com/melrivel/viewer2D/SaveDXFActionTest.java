/*
 * Checks that the DXF save action of a ViewerPanel writes a CIRCLE entity for a plate with one
 * round cutout. The action runs on the event thread and opens a file chooser. The test thread
 * finds the showing chooser, selects plate.dxf under home and approves it. It then polls until the
 * file exists and its text holds CIRCLE.
 */
package com.melrivel.viewer2D;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.WindowStarts;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The file bar of a standalone face editor holding a plate with one round cutout.
 */
class SaveDXFActionTest extends WindowStarts {

	@Test
	void theDXFButtonWritesTheDrawingAsDXF() throws Exception {
		Parser parser = new Parser();
		Thing2D_v6 plate = new Thing2D_v6("plate", parser);
		plate.addPath(new Circle_v6(0.25, parser, Thing2D_v6.PATH_TYPE.CUTOUT));
		ViewerPanel panel = waitFor(() -> new ViewerPanel(new JFrame().getRootPane(), null));
		EventQueue.invokeAndWait(() -> panel.DrawAssembly(plate));

		// The action is queued on the event thread, so this thread stays free to find the chooser
		// it opens and answer it.
		EventQueue.invokeLater(() -> new SaveDXFAction(panel).actionPerformed(null));
		JFileChooser chooser = waitFor(() -> Arrays.stream(Window.getWindows()).flatMap(w -> components(w).stream())
				.filter(c -> c instanceof JFileChooser && c.isShowing()).map(c -> (JFileChooser) c).findFirst().orElse(null));
		assertNotNull(chooser);
		File file = home.resolve("plate.dxf").toFile();
		EventQueue.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});

		// The file is read only once it exists, and CIRCLE in its text shows that the cutout was
		// written out as a DXF circle.
		assertNotNull(waitFor(() -> file.exists() && new String(Files.readAllBytes(file.toPath())).contains("CIRCLE") ? file : null));
	}
}
