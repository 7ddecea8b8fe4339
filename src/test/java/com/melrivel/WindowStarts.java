/*
 * Serves subclasses that start a windowed program and then inspect it. The fixture methods run
 * once around the whole class. writeLid makes an input file, startDesigner launches the designer
 * on it, and showingFrame, press and menus find things in the running program. Every lookup goes
 * through waitFor, which runs the query on the event thread and retries until it gives a non-null
 * result or time runs out.
 */
package com.melrivel;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.io.PDWriter;
import com.melrivel.viewer.JDesigner;
import com.melrivel.viewer3D.modular.Editor3D;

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

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the tests of the windowed programs' starts share: a display, a temporary home (each such
 * test class runs in a fresh JVM, so nothing has read the home yet), bounded waits on the event
 * thread, and closing every window afterwards.
 */
@Tag("gui")
public abstract class WindowStarts {

	/**
	 * The field is static, so one directory is shared by every test of the class and is injected
	 * before useTemporaryHome runs.
	 */
	@TempDir
	protected static Path home;

	@BeforeAll
	static void useTemporaryHome() {
		// On a headless machine the tests are skipped rather than failed.
		assumeFalse(GraphicsEnvironment.isHeadless(), "the program's window needs a display");
		System.setProperty("user.home", home.toString());
	}

	@AfterAll
	static void closeWindows() throws Exception {
		// invokeAndWait makes the class finish only after every window has been disposed on the
		// event thread.
		EventQueue.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	/** A 4 x 3 inch panel written as a .pda in the temporary home. */
	protected static File writeLid() {
		File file = home.resolve("lid.pda").toFile();
		PDWriter.writeYAML(file, PDAFileCreator.createPanel("Lid", "lid-1", "Cold Rolled Steel", 0.06, 4.0, 3.0), PDWriter.WRITE_REASON.OTHER);
		return file;
	}

	/** Starts the designer on the file and gives it once its window shows the file's design. */
	protected static JDesigner startDesigner(File file) throws Exception {
		JDesigner.main(new String[]{file.getPath()});
		// The title carries the file's path, so this waits until the window shows this particular
		// file.
		JFrame frame = showingFrame("Melrivel Designer - " + file);
		// The editor may be added after the frame appears, so it is polled for too.
		Editor3D editor = waitFor(() -> (Editor3D) components(frame.getContentPane()).stream().filter(c -> c instanceof Editor3D).findFirst().orElse(null));
		assertNotNull(editor, "the designer's window holds no 3D editor");
		return (JDesigner) editor.getViewer3DParent();
	}

	/** Polls on the event thread until the call gives a value, for at most 30 seconds. */
	protected static <T> T waitFor(Callable<T> call) throws Exception {
		// A 30000 ms deadline with 100 ms pauses allows roughly 300 tries at most.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// A fresh holder is made each round because the lambda can fill an effectively final
			// list but cannot assign a local variable.
			List<T> found = new ArrayList<>();
			EventQueue.invokeAndWait(() -> {
				try {
					found.add(call.call());
				} catch (Exception ex) {
					// Checked exceptions are wrapped so they can leave the Runnable; invokeAndWait
					// then rethrows them to the caller inside an InvocationTargetException.
					throw new RuntimeException(ex);
				}
			});
			if (found.get(0) != null) {
				return found.get(0);
			}
			Thread.sleep(100);
		}
		// Gives null on timeout, and every caller here turns that null into a failed assertion.
		return null;
	}

	/** Every component below the container, depth first. */
	protected static List<Component> components(Container container) {
		List<Component> all = new ArrayList<>();
		for (Component child : container.getComponents()) {
			all.add(child);
			// The recursion reaches nested panels as well as direct children, since every Swing
			// component is a Container.
			if (child instanceof Container) {
				all.addAll(components((Container) child));
			}
		}
		return all;
	}

	/** Waits for the showing frame with the title. */
	protected static JFrame showingFrame(String title) throws Exception {
		JFrame frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && title.equals(f.getTitle())) {
					return (JFrame) f;
				}
			}
			return null;
		});
		assertNotNull(frame, "no window " + title);
		return frame;
	}

	/** Waits for the showing dialog with the title and presses its button. */
	protected static void press(String dialogTitle, String buttonText) throws Exception {
		AbstractButton button = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && dialogTitle.equals(((Dialog) window).getTitle())) {
					for (Component c : components(window)) {
						if (c instanceof AbstractButton && buttonText.equals(((AbstractButton) c).getText())) {
							return (AbstractButton) c;
						}
					}
				}
			}
			return null;
		});
		assertNotNull(button, "no dialog " + dialogTitle);
		// invokeLater is used so the test thread does not wait for whatever the click sets off on
		// the event thread.
		EventQueue.invokeLater(button::doClick);
	}

	/** The names of the frame's menus, in order. */
	protected static List<String> menus(JFrame frame) throws Exception {
		List<String> menus = new ArrayList<>();
		// The menu bar is read on the event thread, like every other lookup here.
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				menus.add(bar.getMenu(i).getText());
			}
		});
		return menus;
	}
}
