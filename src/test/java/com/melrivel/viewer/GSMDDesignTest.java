/*
 * Starts the sheet-metal designer GSMD once as a mechanical admin and drives it through its menus.
 * clickAndWaitFor clicks a menu item by its text and can wait for the dialog it opens; newPart
 * makes a part through File > New and cancels its parameter dialog. The tests cover the thickness
 * list following the chosen metal, Close clearing the design and the part list, cancelling Close's
 * save prompt, the save warning before PDA export, and the Export Report text. The GSMD instance
 * is shared by all tests, so each test that needs a part makes a new one first.
 */
package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.config.Config;
import com.melrivel.formula.parameters.ParameterMappedComponent;
import com.melrivel.formula.parameters.ParameterMetalThicknessComponent;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sheet-metal designer with a new part made through File > New (its parameter dialog
 * cancelled, so the part stays 20 x 10 of 18 gauge steel).
 */
class GSMDDesignTest extends WindowStarts {

	/**
	 * Created in startAsMechanicalAdmin and shared by all tests.
	 */
	private static GSMD gsmd;

	@BeforeAll
	static void startAsMechanicalAdmin() throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Reads the configuration first, then turns on mechanical admin before the designer is
			// made and shown.
			Config.Instance().readConfig(Config.getFileForConfig());
			Config.Instance().setMechanicalAdmin(true);
			gsmd = new GSMD();
			gsmd.Show();
		});
	}

	/** Clicks the menu item and waits for the dialog whose title starts with the given text. */
	private static Dialog clickAndWaitFor(String item, String dialogTitle) throws Exception {
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = gsmd.getMainFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu menu = bar.getMenu(i);
				// Only the direct items of each top-level menu are searched, not submenus.
				for (int j = 0; j < menu.getItemCount(); j++) {
					JMenuItem menuItem = menu.getItem(j);
					// JMenu.getItem gives null for entries that are not menu items, such as
					// separators.
					if (menuItem != null && item.equals(menuItem.getText())) {
						// The click is queued again so that this invokeAndWait returns before a
						// modal dialog opened by the item blocks the event thread.
						EventQueue.invokeLater(menuItem::doClick);
					}
				}
			}
		});
		// A null title means no dialog is expected, so nothing is waited for.
		return dialogTitle == null ? null : waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Titles are matched by prefix, so "Edit Assembly" finds "Edit Assembly - New
				// Part".
				if (window.isShowing() && window instanceof Dialog && ((Dialog) window).getTitle().startsWith(dialogTitle)) {
					return (Dialog) window;
				}
			}
			return null;
		});
	}

	private static void newPart() throws Exception {
		assertNotNull(clickAndWaitFor("New", "Edit Assembly"));
		// Cancelling the parameter dialog keeps the part's default size and metal.
		press("Edit Assembly - New Part", "Cancel");
		// Waits until the new design is being rendered.
		assertNotNull(waitFor(() -> gsmd.getRenderer().getThingToRender()));
	}

	@Test
	void thicknessListFollowsTheMetalChosenForANewPart() throws Exception {
		Dialog dialog = clickAndWaitFor("New", "Edit Assembly");
		assertNotNull(dialog);
		// The metal is chosen and the gauge read inside the polled code, so both happen once the
		// dialog's components are present.
		String thickness = waitFor(() -> {
			JComboBox<?> gauges = null;
			for (Component c : components(dialog)) {
				if (c instanceof ParameterMetalThicknessComponent) {
					gauges = (JComboBox<?>) c;
				}
			}
			for (Component c : components(dialog)) {
				// The gauge box is left out in case it is itself a ParameterMappedComponent; every
				// other mapped box with an Aluminum entry is set to it.
				if (c instanceof ParameterMappedComponent && c != gauges) {
					JComboBox<?> box = (JComboBox<?>) c;
					for (int i = 0; i < box.getItemCount(); i++) {
						if (box.getItemAt(i).toString().startsWith("Aluminum")) {
							box.setSelectedIndex(i);
						}
					}
				}
			}
			return String.valueOf(gauges.getSelectedItem());
		});
		press("Edit Assembly - New Part", "Cancel");
		// Choosing aluminium leaves the gauge list showing "18 (.040)".
		assertEquals("18 (.040)", thickness);
	}

	@Test
	void closeClearsTheDesignAndThePartList() throws Exception {
		newPart();
		clickAndWaitFor("Close", null);
		// The first JList in the main frame's content pane is taken as the part list.
		assertEquals(0, (int) waitFor(() -> {
			for (Component c : components(gsmd.getMainFrame().getContentPane())) {
				if (c instanceof JList) {
					return ((JList<?>) c).getModel().getSize();
				}
			}
			return null;
		}));
		assertNull(gsmd.getRenderer().getThingToRender());
	}

	@Test
	void cancellingTheSavePromptOfCloseKeepsTheDesignAndThePartList() throws Exception {
		newPart();
		AtomicBoolean closed = new AtomicBoolean();
		// Marking the design as needing a save makes Close show the Unsaved Changes prompt.
		EventQueue.invokeAndWait(() -> gsmd.setNeedsSaving(true));
		// onClose blocks on the prompt, so it is queued; closed is set once it returns.
		EventQueue.invokeLater(() -> {
			gsmd.onClose();
			closed.set(true);
		});
		press("Unsaved Changes", "Cancel");
		assertNotNull(waitFor(() -> closed.get() ? true : null));
		EventQueue.invokeAndWait(() -> {
			// Cleared so that later closes on the shared designer do not show the prompt.
			gsmd.setNeedsSaving(false);
			assertNotNull(gsmd.getRenderer().getThingToRender());
			for (Component c : components(gsmd.getMainFrame().getContentPane())) {
				if (c instanceof JList) {
					// One part is expected in the list after the cancelled close.
					assertEquals(1, ((JList<?>) c).getModel().getSize());
				}
			}
		});
	}

	@Test
	void exportingAnUnsavedPartToPdaAsksForASaveFirst() throws Exception {
		newPart();
		// The new part has not been saved, so the export shows a warning; the test is done once
		// its OK has been pressed.
		EventQueue.invokeLater(gsmd::exportAdjustedAssemblyToPDA);
		press("Export Warning", "OK");
	}

	@Test
	void exportReportShowsTheDesignersReport() throws Exception {
		newPart();
		Dialog report = clickAndWaitFor("Export Report", "Enclosure parts report");
		assertNotNull(report, "no report shown");
		String text = waitFor(() -> {
			for (Component c : components(report)) {
				if (c instanceof JTextArea) {
					return ((JTextArea) c).getText();
				}
			}
			return null;
		});
		press("Enclosure parts report", "OK");
		assertTrue(text.startsWith("Quote Report for New Part"), text);
		// The flat pattern width of 20.0 matches the default part's width of 20.
		assertTrue(text.contains("Flat Pattern Width: 20.0"), text);
	}
}
