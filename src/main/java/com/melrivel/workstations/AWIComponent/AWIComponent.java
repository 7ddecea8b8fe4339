package com.melrivel.workstations.AWIComponent;

import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.WorkInstructionManager;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;
import com.melrivel.workstations.instructions.actions.PostDisplayedInstructionChangedListener;
import com.melrivel.workstations.instructions.actions.PreDisplayedInstructionChangedListener;

import java.awt.Component;
import java.awt.Cursor;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Wrapper class for a Work Instructions Component. Allows a Work Instructions
 * Component to be operated on or interacted with in a way that is independent
 * of how it is embedded in the application. Handles all the Work Instructions
 * specific behavior for its component, while the generic actions of
 * displaying, hiding, and interfacing with AWI Listeners are handled by this
 * class.
 * 
 */
public abstract class AWIComponent implements
		PostDisplayedInstructionChangedListener,
		PreDisplayedInstructionChangedListener {

	/**
	 * Becomes null after closeComponent. Only addWindowListener and destroyGLDrawable check for
	 * that; every other method here assumes a live viewer.
	 */
	protected WorkInstructionPanelViewer viewer;
	/**
	 * Stays null until the director calls setComponent after construction.
	 * onPreDisplayedInstructionChanged and the subclasses' showComponent dereference it.
	 */
	protected Component component;

	/**
	 * Creates a new AWI Component that will wrap the given viewer
	 * 
	 * @param viewer
	 *            WorkInstructionsPanelViewer to be wrapped
	 */
	public AWIComponent(WorkInstructionPanelViewer viewer) {
		this.viewer = viewer;

		// Runs inside the constructor, so the viewer holds a reference to this before subclass
		// constructors finish and before the component is set.
		registerListenersOnViewer();

	}

	/**
	 * Prepares the viewer for display: checks the current part's symmetry,
	 * highlights the first row, clears all images and shows the current
	 * instruction panel.
	 */
	public void showComponent() {

		// These two calls run before the wait cursor is set, so an exception from them skips both
		// the cursor change and the finally block.
		viewer.checkCurrentPartSymmetry();
		viewer.highlightFirstRow();
		// Setting the cursor inside the try means the finally block still shows the instruction
		// panel and restores the cursor if clearAllImages throws.
		try {
			viewer.getMainPanel().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			viewer.clearAllImages();

		} finally {
			// Dont forget to restore the default cursor no matter what!
			viewer.getCurrentInstructionPanel().setVisible(true);
			viewer.getMainPanel().setCursor(Cursor.getDefaultCursor());
		}

	}

	private void registerListenersOnViewer() {
		viewer.addPreDisplayedInstructionChangedListener(this);
		viewer.addPostDisplayedInstructionChangedListener(this);
		// A new ancestor listener is added per wrapper and is not removed anywhere in this class.
		viewer.getMainPanel().addAncestorListener(
				new AWIComponentClosingAncestorListener());

	}

	/**
	 * Adds the given BendToolingChangedListeners to the viewer
	 * 
	 * @param toolingChangedListeners
	 *            List of listeners to add
	 */
	public void addAllBendToolingChangedListeners(
			List<BendToolingChangedListener> toolingChangedListeners) {
		viewer.addAllBendToolingChangedListeners(toolingChangedListeners);

	}

	/**
	 * Adds the given AWIWindowListener to the viewer
	 * 
	 * @param windowListener
	 *            AWIWindowListener to add
	 */
	public void addWindowListener(AWIWindowListener windowListener) {
		// The viewer is null once closeComponent has run, so a late registration is silently
		// ignored.
		if (null != viewer) {
			viewer.addInstructionsClosingListener(windowListener);
		}

	}

	/**
	 * Runs the onPostInstructionChanged method on the given WorkInstruction
	 * 
	 * @param instruction
	 *            WorkInstuction that has changed
	 */
	@Override
	public void onPostDisplayedInstructionChanged(WorkInstruction instruction) {
		if (instruction != null) {
			instruction.onPostInstructionChanged();
		}
	}

	/**
	 * Makes the underlying component visible and runs the
	 * onPreInstructionChanged method on the given WorkInstruction
	 * 
	 * @param instruction
	 */
	@Override
	public void onPreDisplayedInstructionChanged(WorkInstruction instruction) {
		// Needs setComponent to have been called first, or this throws a NullPointerException. A
		// null instruction only skips the callback.
		component.setVisible(true);
		if (instruction != null) {
			instruction.onPreInstructionChanged();
		}
	}

	/**
	 * Gets the underlying component
	 * 
	 * @return underlying component
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * Sets the contained component
	 * 
	 * @param component
	 *            component to be set
	 */
	public void setComponent(Component component) {
		this.component = component;
	}

	/**
	 * Notifies the encapsulated viewer that it is closing, and destroys the
	 * reference to it. Also clears all OperationManagers from its Work
	 * Instruction.
	 */
	public void closeComponent() {
		if (null != viewer) {
			// The viewer is told it is closing before the reference is dropped. A second call
			// skips this block.
			viewer.onClosing();
			viewer = null;
		}
		// Static and run on every call, including repeated calls after the viewer is already gone.
		WorkInstructionManager.clearOperationManagers();
	}

	/**
	 * If the encapsulated viewer is not null, asks it to destroy its GL
	 * drawable.
	 */
	protected void destroyGLDrawable() {
		// Does nothing after closeComponent, because getViewer then returns null.
		if (null != getViewer()) {
			getViewer().destroyGLDrawable();
		}

	}

	/**
	 * Sets the title of the encapsulated viewer
	 * 
	 * @param title
	 *            Title to be set
	 */
	public abstract void setTitle(String title);

	/**
	 * Registers the viewer as a tracked component in the user usage session
	 * tracker.
	 */
	public void registerWithUserUsageSessionTracker() {
		// Call before closeComponent. The displayed instruction and the current part instruction
		// must both be non-null, since both are dereferenced unconditionally.
		JPanel viewerPanel = viewer.getMainPanel();
		WorkInstruction displayInstruction = viewer.getDisplayedInstruction();
		UserUsageSessionTracker.getInstance().registerSessionForComponent(
				viewerPanel);

		UserUsageSessionTracker.getInstance()
				.setCurrentPartTab(viewerPanel,
						viewer.getCurrentPartInstruction().getDisplayName());

		UserUsageSessionTracker.getInstance().setCurrentInstruction(
				viewerPanel, displayInstruction.toString());

		// An editor instruction takes precedence over image instructions. If there are neither,
		// the tracker's current edit tab is left unchanged.
		if (displayInstruction.hasEditorWorkInstruction())
			UserUsageSessionTracker
					.getInstance()
					.setCurrentEditTab(
							viewerPanel,
							displayInstruction.getEditorWorkInstruction()
									.getEditorWITabbedPane(viewer)
									.getDisplayedTitle());

		else if (null != displayInstruction.getImageWorkInstructions())
			UserUsageSessionTracker.getInstance().setCurrentEditTab(
					viewerPanel,
					displayInstruction.getImageWorkInstructions().toString());

	}

	/**
	 * Returns the encapsulated viewer
	 * 
	 * @return viewer
	 */
	public WorkInstructionPanelViewer getViewer() {
		// Null after closeComponent.
		return viewer;
	}

	/**
	 * Destroys the viewer's GL drawables once its main panel is taken out of the
	 * window that held it, while the viewer is still open.
	 */
	private class AWIComponentClosingAncestorListener implements AncestorListener {

		@Override
		public void ancestorAdded(AncestorEvent event) {
		}

		@Override
		public void ancestorRemoved(AncestorEvent event) {
			// Hiding the window also reports a removal; only a panel that has left its window is
			// closed.
			if (null == SwingUtilities.getWindowAncestor(event.getComponent())) {
				destroyGLDrawable();
			}
		}

		@Override
		public void ancestorMoved(AncestorEvent event) {
		}
	}

}
