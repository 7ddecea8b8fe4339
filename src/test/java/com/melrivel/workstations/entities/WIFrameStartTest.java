/*
 * Starts the work-instruction frame and drives its Swing pieces, using the helpers inherited from
 * WindowStarts: writeLid, press, showingFrame and components. The first test runs WIFrame.main on
 * a background thread so that the test thread can answer its dialogs in order, then reads the
 * texts of the frame's labels and buttons. The other tests check the part check boxes of a
 * ParameterSetPanel, row heights in a WITable, and the done listeners called when the remote
 * display's last task is completed from the keyboard.
 */
package com.melrivel.workstations.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.config.Config;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.gui.MultilineTableCellRenderer;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Starts the work-instruction panel for a .pda and accepts its parameter dialog as it is filled in.
 */
class WIFrameStartTest extends WindowStarts {

	@Test
	void acceptingTheParametersShowsTheFilesWorkInstructionPanel() throws Exception {
		File file = writeLid();

		// main runs off the test thread so its dialogs cannot block the presses below; checked
		// exceptions are wrapped so that they surface from get.
		CompletableFuture<Void> start = CompletableFuture.runAsync(() -> {
			try {
				WIFrame.main(new String[]{file.getPath()});
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});

		// The two dialogs are answered in the order the frame shows them: parameters first, then
		// the symmetry notice.
		press("Input Parameters", "OK");
		// a flat rectangle is symmetric, and the panel says so before it is shown
		press("Symmetry Detected", "OK");
		// Waits at most 30 seconds; an exception thrown by main comes back here as an
		// ExecutionException.
		start.get(30, TimeUnit.SECONDS);

		JFrame frame = showingFrame("HELLO");
		List<String> texts = new ArrayList<>();
		// Component texts are read on the event thread.
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(frame.getContentPane())) {
				if (c instanceof JLabel) {
					texts.add(((JLabel) c).getText());
				} else if (c instanceof AbstractButton) {
					texts.add(((AbstractButton) c).getText());
				}
			}
		});
		// the flat panel's instructions: the travelling page, then assembly, by the default tech "xyz"
		assertTrue(texts.contains("Travelling Page"), texts.toString());
		// The footer reports page 1 of 2, one page per station of the flat panel.
		assertTrue(texts.contains("Tech id: xyz Page #: 1 of 2"), texts.toString());
	}

	@Test
	void checkingOnePartBoxSelectsThatPartAlone() throws Exception {
		// The lid is the initial part; the base joins the assembly through an AbsolutePlace.
		Assembly assembly = PDAFileCreator.createPanel("Lid", "lid-1", "Cold Rolled Steel", 0.06, 4.0, 3.0);
		assembly.getInitialPart().setDisplayName("Lid");
		Part base = new Part("Base");
		base.setDisplayName("Base");
		new AbsolutePlace(assembly, base);
		List<JCheckBox> boxes = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(new ParameterSetPanel(assembly))) {
				// Only boxes whose text contains a colon count as part boxes.
				if (c instanceof JCheckBox && ((JCheckBox) c).getText().contains(":")) {
					boxes.add((JCheckBox) c);
				}
			}
			// The click happens on the event thread; the check is that selecting one box leaves
			// the other unselected.
			boxes.get(0).doClick();
		});
		assertTrue(boxes.get(0).isSelected());
		assertFalse(boxes.get(1).isSelected());
	}

	@Test
	void aStationRowIsAsTallAsItsWrappedNameBesideTheShorterStatusCell() throws Exception {
		Assembly bracket = TemplateBuilder.buildLBracket(2, 4, 6);
		WorkInstructionParameterContainer container = new WorkInstructionParameterContainer("1234", "Company", "reference", "TI", "", false);
		container.addPartWIParameterSet(new PartWorkInstructionParameterSet(bracket.getInitialPart().getID(), 1));
		PartWorkInstruction instruction = WorkInstructionsFactory.getWorkInstructions(bracket, container, new ArrayList<>()).get(0);
		// The long name makes the station cell wrap over several lines.
		instruction.get(0).setRemoteDisplayTableName("Travelling Page of the bracket, checked and signed by the shift lead");
		WITable table = new WITable(null, new WITaskTableModel(instruction));
		// the remote display's station renderer; its status icons are not among the resources here
		table.getColumnModel().getColumn(0).setCellRenderer(new MultilineTableCellRenderer());
		table.resizeTableCells();
		// Compares the height that resizeTableCells set for row 0 with the preferred height of the
		// station cell as prepared by its renderer.
		assertTrue(table.getRowHeight(0) > table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getPreferredSize().height);
	}

	@Test
	void completingTheLastTaskFromTheKeyboardTellsTheDoneListeners() throws Exception {
		Assembly bracket = TemplateBuilder.buildLBracket(2, 4, 6);
		WorkInstructionParameterContainer container = new WorkInstructionParameterContainer("1234", "Company", "reference", "TI", "", false);
		container.addPartWIParameterSet(new PartWorkInstructionParameterSet(bracket.getInitialPart().getID(), 1));
		List<PartWorkInstruction> instructions = WorkInstructionsFactory.getWorkInstructions(bracket, container, new ArrayList<>());
		List<String> done = new ArrayList<>();
		// The flag is global configuration, so the finally block clears it even if the test fails.
		Config.Instance().setForWIRemoteDisplay(true);
		try {
			EventQueue.invokeAndWait(() -> {
				WITable table = new WorkInstructionPanelViewer(instructions, container).getWITable();
				table.addRemoteDisplayDoneListener(() -> done.add("done"));
				// Every row except the last is marked completed, which assumes table rows line up
				// one-to-one with the part's entries.
				int last = table.getRowCount() - 1;
				for (int row = 0; row < last; row++) {
					((ControllerInstruction) instructions.get(0).get(row)).setTaskCompleted(true);
				}
				// the space bar released on the last row's status cell
				table.changeSelection(last, 1, false, false);
				// The release event is handed straight to each key listener, not posted to the
				// event queue, so the listeners run synchronously here.
				KeyEvent space = new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' ');
				for (KeyListener listener : table.getKeyListeners()) {
					listener.keyReleased(space);
				}
			});
		} finally {
			Config.Instance().setForWIRemoteDisplay(false);
		}
		// A single "done" entry means the listener was told exactly once.
		assertEquals(List.of("done"), done);
	}
}
