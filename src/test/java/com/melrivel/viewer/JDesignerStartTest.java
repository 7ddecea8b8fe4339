package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.PDWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the designer with a .pda on the command line, under a display, with a temporary home.
 */
@Tag("gui")
class JDesignerStartTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void useTemporaryHome() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the designer's window needs a display");
		System.setProperty("user.home", home.toString());
	}

	@AfterAll
	static void closeWindows() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	/** Polls on the event thread until the call gives a value, for at most 30 seconds. */
	private static <T> T waitFor(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			List<T> found = new ArrayList<>();
			EventQueue.invokeAndWait(() -> {
				try {
					found.add(call.call());
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			});
			if (found.get(0) != null) {
				return found.get(0);
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static Editor3D findEditor(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof Editor3D) {
				return (Editor3D) child;
			}
			Editor3D inside = child instanceof Container ? findEditor((Container) child) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	@Test
	void theMainWindowHasItsMenusAndShowsTheFileGiven() throws Exception {
		File file = home.resolve("lid.pda").toFile();
		PDWriter.writeYAML(file, PDAFileCreator.createPanel("Lid", "lid-1", "Cold Rolled Steel", 0.06, 4.0, 3.0), PDWriter.WRITE_REASON.OTHER);

		JDesigner.main(new String[]{file.getPath()});

		JFrame frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && ("Melrivel Designer - " + file).equals(f.getTitle())) {
					return (JFrame) f;
				}
			}
			return null;
		});
		assertNotNull(frame, "no designer window showing the file");

		List<String> menus = new ArrayList<>();
		Assembly[] shown = new Assembly[1];
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				menus.add(bar.getMenu(i).getText());
			}
			shown[0] = (Assembly) findEditor(frame.getContentPane()).getCanvasRenderer3D().getThingToRender();
		});
		assertEquals(List.of("File", "Edit", "View", "Export", "Instant Quotes and Purchasing", "Cutout Library Manager", "Help"), menus);
		assertNotNull(shown[0], "the window's renderer holds no assembly");
		List<Part> parts = ThingInterrogator.getNonHardwareParts(shown[0]);
		assertEquals(1, parts.size());
		assertEquals("lid-1", parts.get(0).getID());
	}
}
