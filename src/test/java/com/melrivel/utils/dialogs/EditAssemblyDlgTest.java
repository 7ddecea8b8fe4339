/*
 * Tests the assembly edit dialog in two ways. The first opens a written aluminum panel in a
 * designer, adds an unmeetable constraint, runs editAssembly through a refused OK and a window
 * close, and checks that the panel's ID is unchanged. The second reads a new panel straight from
 * file, shows EditAssemblyDlg over a bare JFrame, and checks that OK returns the same assembly
 * object. In both tests the dialog runs on the event thread while the test thread presses buttons
 * by window title.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.formula.Constraint;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.JDesigner;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * Edits an aluminum panel's properties, has OK refused by a constraint, then closes the window;
 * and accepts a new panel edited in a plain window.
 */
class EditAssemblyDlgTest extends WindowStarts {

	@Test
	void closingAfterARefusedOkAcceptsNothing() throws Exception {
		// The panel is written in YAML form under home first so the designer has a real design
		// file to open.
		File file = home.resolve("plate.pda").toFile();
		PDWriter.writeYAML(file, PDAFileCreator.createPanel("Plate", "plate-1", "Aluminum", 0.06, 4.0, 3.0), PDWriter.WRITE_REASON.OTHER);
		JDesigner designer = startDesigner(file);
		Assembly plate = waitFor(() -> designer.getRenderer().getRootAssem());
		// The ID taken here is compared after the close, and the test treats a changed ID as an
		// accepted edit.
		String id = plate.getID();
		plate.getParser().getParameterSet().add(new Constraint("0 > 1", "Never met"));
		String title = "Edit Assembly - " + plate.getName();

		// editAssembly gives the test nothing to read, so a latch counted down once it returns
		// marks that the edit has ended.
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() -> {
			designer.getDesignerViewManager().editAssembly();
			done.countDown();
		});
		press(title, "OK");
		press("Constraint Error", "OK");
		Dialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && title.equals(((Dialog) window).getTitle())) {
					return (Dialog) window;
				}
			}
			return null;
		});
		EventQueue.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

		// Waits at most 30 seconds for editAssembly to return, so a stuck dialog fails with the
		// message instead of hanging the run.
		assertTrue(done.await(30, TimeUnit.SECONDS), "the edit did not end");
		assertEquals(id, plate.getID(), "the refused edit was taken as accepted");
	}

	@Test
	void aNewAssemblyEditedInAPlainWindowIsAcceptedOnOk() throws Exception {
		File file = home.resolve("new plate.pda").toFile();
		PDWriter.writeYAML(file, PDAFileCreator.createPanel("Plate", "plate-2", "Aluminum", 0.06, 4.0, 3.0), PDWriter.WRITE_REASON.OTHER);
		// The panel is parsed straight from the file and not opened in a designer, so the dialog's
		// only owner is the plain JFrame below.
		Assembly plate = (Assembly) PDReader.parsePD(file);
		List<Assembly> result = new ArrayList<>();
		// New Assembly is passed in as the title, which is why press looks for a window of that
		// name.
		EventQueue.invokeLater(() -> result.add(new EditAssemblyDlg(plate, new JFrame(), "New Assembly").showModal()));
		press("New Assembly", "OK");

		assertNotNull(waitFor(() -> result.isEmpty() ? null : result), "the edit did not end");
		// assertSame rather than assertEquals is used because OK must hand back the very assembly
		// that was given.
		assertSame(plate, result.get(0), "OK did not accept the new assembly");
	}
}
