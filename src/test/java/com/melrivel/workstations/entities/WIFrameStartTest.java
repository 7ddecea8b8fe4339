package com.melrivel.workstations.entities;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.io.PDWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the work-instruction panel for a .pda under a display, with a temporary home, and
 * accepts its parameter dialog as it is filled in.
 */
@Tag("gui")
class WIFrameStartTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void useTemporaryHome() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the panel's window needs a display");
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

	private static void collect(Container container, List<Component> into) {
		for (Component child : container.getComponents()) {
			into.add(child);
			if (child instanceof Container) {
				collect((Container) child, into);
			}
		}
	}

	/** Waits for the dialog with the title and presses its OK button. */
	private static void pressOk(String title) throws Exception {
		AbstractButton ok = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && title.equals(((Dialog) window).getTitle())) {
					List<Component> all = new ArrayList<>();
					collect(window, all);
					for (Component c : all) {
						if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
							return (AbstractButton) c;
						}
					}
				}
			}
			return null;
		});
		assertNotNull(ok, "no dialog " + title);
		EventQueue.invokeLater(ok::doClick);
	}

	@Test
	void acceptingTheParametersShowsTheFilesWorkInstructionPanel() throws Exception {
		File file = home.resolve("lid.pda").toFile();
		PDWriter.writeYAML(file, PDAFileCreator.createPanel("Lid", "lid-1", "Cold Rolled Steel", 0.06, 4.0, 3.0), PDWriter.WRITE_REASON.OTHER);

		CompletableFuture<Void> start = CompletableFuture.runAsync(() -> {
			try {
				WIFrame.main(new String[]{file.getPath()});
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});

		pressOk("Input Parameters");
		// a flat rectangle is symmetric, and the panel says so before it is shown
		pressOk("Symmetry Detected");
		start.get(30, TimeUnit.SECONDS);

		JFrame frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "HELLO".equals(f.getTitle())) {
					return (JFrame) f;
				}
			}
			return null;
		});
		assertNotNull(frame, "no work-instruction window");
		List<String> texts = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			List<Component> all = new ArrayList<>();
			collect(frame.getContentPane(), all);
			for (Component c : all) {
				if (c instanceof JLabel) {
					texts.add(((JLabel) c).getText());
				} else if (c instanceof AbstractButton) {
					texts.add(((AbstractButton) c).getText());
				}
			}
		});
		// the flat panel's instructions: the travelling page, then assembly, by the default tech "xyz"
		assertTrue(texts.contains("Travelling Page"), texts.toString());
		assertTrue(texts.contains("Tech id: xyz Page #: 1 of 2"), texts.toString());
	}
}
