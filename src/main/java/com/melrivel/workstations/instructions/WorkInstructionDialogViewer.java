/*
 * Hosts a WorkInstructionPanelViewer's main panel in a JFrame and forwards the viewer's
 * before-change and after-change notifications to the instruction being shown. Resizing is
 * debounced. Each resize hides the current instruction panel and restarts a one-shot Swing timer.
 * Only when that timer fires are the viewer's images cleared and the panel shown again. show()
 * makes the frame visible and maximized, then runs the viewer's first-display steps.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.actions.PostDisplayedInstructionChangedListener;
import com.melrivel.workstations.instructions.actions.PreDisplayedInstructionChangedListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.Timer;

public class WorkInstructionDialogViewer implements PostDisplayedInstructionChangedListener, PreDisplayedInstructionChangedListener, ComponentListener {

	private final JFrame mainFrame;
	private final WorkInstructionPanelViewer viewer;
	/**
	 * One-shot timer shared by componentResized and timerListener; it is set once by initTimer
	 * from the constructor.
	 */
	private Timer timer;
	private ActionListener timerListener;

	public WorkInstructionDialogViewer(List<PartWorkInstruction> wisWIs, WorkInstructionParameterContainer partContainer) {
		this.mainFrame = new JFrame();
		this.mainFrame.getContentPane().setLayout(new BorderLayout());
		this.viewer = new WorkInstructionPanelViewer(wisWIs, partContainer);
		this.viewer.addPreDisplayedInstructionChangedListener(this);
		this.viewer.addPostDisplayedInstructionChangedListener(this);
		this.mainFrame.getContentPane().add(viewer.getMainPanel(), BorderLayout.CENTER);
		// The window's close button does nothing here, so closing the frame is left to code that
		// holds getMainFrame().
		this.mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.mainFrame.addComponentListener(this);
		this.mainFrame.pack();
		initTimer();
	}

	private void initTimer() {
		timerListener = new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				try {
					mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					viewer.clearAllImages();
				} finally {
					viewer.getCurrentInstructionPanel().setVisible(true);
					mainFrame.setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		timer = new Timer(350, timerListener);
		// Non-repeating and not coalesced, so the listener runs once after each 350 ms quiet
		// period following the last resize.
		timer.setRepeats(false);
		timer.setCoalesce(false);
	}

	public void componentResized(ComponentEvent ce) {
		viewer.getCurrentInstructionPanel().setVisible(false);
		// Restarting on every resize pushes the firing time back. Dragging a window edge for two
		// seconds therefore causes one redraw, about 350 ms after the drag stops.
		if (timer.isRunning()) {
			timer.restart();
		} else {
			timer.start();
		}
		mainFrame.requestFocus();
	}

	public void componentMoved(ComponentEvent ce) {
		// nothing
	}

	public void componentShown(ComponentEvent ce) {
		// nothing
	}

	public void componentHidden(ComponentEvent ce) {
		// nothing
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public void show() {
		mainFrame.setVisible(true);
		// OR-ing in MAXIMIZED_BOTH keeps any other extended-state bits while maximizing, and it
		// runs after setVisible.
		mainFrame.setExtendedState(mainFrame.getExtendedState() | JFrame.MAXIMIZED_BOTH);

		viewer.checkCurrentPartSymmetry();

		viewer.highlightFirstRow();
	}

	public WorkInstructionPanelViewer getViewer() {
		return viewer;
	}

	public void setTitle(String title) {
		mainFrame.setTitle(title);
	}

	public void onPreDisplayedInstructionChanged(WorkInstruction source) {
		source.onPreInstructionChanged();
	}

	public void onPostDisplayedInstructionChanged(WorkInstruction source) {
		// Makes the frame visible again before the instruction's own post-change handling runs.
		mainFrame.setVisible(true);
		source.onPostInstructionChanged();
	}

}
