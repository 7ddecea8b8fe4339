/*
 * Shows the help text for the editor's current sketch mode in a label that collapses to a one-line
 * prompt and expands on click. refreshTool fetches the help text from the current mode and stores
 * it in modeHelpText. The label shows that text only while expanded, so text fetched while
 * collapsed appears on the next toggle. toggleModeHelpText flips expanded and switches both the
 * text and all four size hints between the expanded and collapsed constants.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class ModeHelpTool extends ContextTool {

	/**
	 * True while the label shows the full help text; only toggleModeHelpText flips it.
	 */
	private boolean expanded;
	private String modeHelpText;
	private final JLabel modeHelpLabel;

	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		// No design checks apply to this tool, so it returns an empty result for any selection.
		return new DesignCheckResults();
	}

	@Override
	public void checkVisible() {
		// The label is shown in every mode; no condition hides it.
		modeHelpLabel.setVisible(true);
	}

	@Override
	public JLabel getComponent() {
		return modeHelpLabel;
	}

	@Override
	public void refreshTool() {
		this.modeHelpText = editor.getSketchManager().getMode().getModeHelpText();
		// While collapsed, the new text is only stored; it reaches the label when
		// toggleModeHelpText next expands it.
		if (this.expanded) {
			modeHelpLabel.setText(this.modeHelpText);
			modeHelpLabel.invalidate();
		}
	}

	/** Creates the mode help label; it starts collapsed and toggles on click.
	 * @param editor  */
	public ModeHelpTool(Editor editor) {
		super(editor, true);
		// Starts as true so the toggle call below flips it to false, which leaves the label
		// collapsed after construction.
		expanded = true;
		Dimension d = new Dimension(180, 60);
		modeHelpText = "";
		modeHelpLabel = new JLabel(modeHelpText);

		// Collapsed sizes are set first, but the maximum stays at the expanded size until the
		// toggle below narrows it.
		modeHelpLabel.setSize(Constants.CollapsedModeHelpSize);
		modeHelpLabel.setPreferredSize(Constants.CollapsedModeHelpSize);
		modeHelpLabel.setMaximumSize(Constants.ExpandedModeHelpSize);
		modeHelpLabel.setMinimumSize(Constants.CollapsedModeHelpSize);
		toggleModeHelpText();

		modeHelpLabel.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				toggleModeHelpText();
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});

	}

	public void toggleModeHelpText() {

		expanded = !expanded;
		if (expanded) {

			modeHelpLabel.setText(modeHelpText);
			// All four size hints are set together so the label gets the same size whichever hint
			// a layout manager reads; the invalidate below marks it for re-layout.
			modeHelpLabel.setMaximumSize(Constants.ExpandedModeHelpSize);
			modeHelpLabel.setMinimumSize(Constants.ExpandedModeHelpSize);
			modeHelpLabel.setPreferredSize(Constants.ExpandedModeHelpSize);
			modeHelpLabel.setSize(Constants.ExpandedModeHelpSize);
		} else {
			modeHelpLabel.setText("<html><b>Click to Expand Context Help...</b></html>");
			modeHelpLabel.setMaximumSize(Constants.CollapsedModeHelpSize);
			modeHelpLabel.setMinimumSize(Constants.CollapsedModeHelpSize);
			modeHelpLabel.setPreferredSize(Constants.CollapsedModeHelpSize);

			modeHelpLabel.setSize(Constants.CollapsedModeHelpSize);
		}
		modeHelpLabel.invalidate();
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		// The tool edits nothing, so it reports the stationary undo action type.
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}
}
