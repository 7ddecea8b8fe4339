package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the sheet-metal designer under a display, with a temporary home, and closes its start
 * prompt without opening anything.
 */
@Tag("gui")
class GSMDStartTest {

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

	private static AbstractButton findButton(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton inside = child instanceof Container ? findButton((Container) child, text) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	@Test
	void closingTheStartPromptShowsTheWindowWithItsMenus() throws Exception {
		GSMD.main(new String[0]);

		AbstractButton nothing = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && "Pick an Option to Start".equals(((Dialog) window).getTitle())) {
					return findButton(window, "Close This Dialog");
				}
			}
			return null;
		});
		assertNotNull(nothing, "no start prompt");
		EventQueue.invokeLater(nothing::doClick);

		JFrame frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "Sheet Metal Designer".equals(f.getTitle())) {
					return (JFrame) f;
				}
			}
			return null;
		});
		assertNotNull(frame, "no designer window after the prompt closed");

		List<String> menus = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				menus.add(bar.getMenu(i).getText());
			}
		});
		assertEquals(List.of("File", "Edit", "View", "Instant Quotes and Purchasing", "Cutout Library Manager", "Help"), menus);
	}
}
