/*
 * Switches the printing method of the face side the editor is showing between direct digital
 * printing and silkscreening, and keeps a menu label in step with it. checkGraphics enables the
 * action for a side only once the face records that the silkscreen question was asked for that
 * side. fixLabel then tells the registered LabelChangedListeners which conversion a click would
 * perform. actionPerformed converts first, runs a graphic design check on the face's flats, and
 * converts back if the check reports an error.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.gui.LabelChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EditorGraphicsConverterAction extends EditorAction {

	/**
	 * Listeners receive label text from fixLabel; they must not add or remove listeners while
	 * being notified, since the list is walked with an ArrayList iterator.
	 */
	private final List<LabelChangedListener> labelChangedListeners;


	public EditorGraphicsConverterAction(Editor editor) {
		super(editor);
		setShortDescription("Convert Graphics");
		setMnemonicKey(KeyEvent.VK_C);
		setEnabled(false);
		labelChangedListeners = new ArrayList<LabelChangedListener>();
	}

	/*
	 * label changes
	 */
	public void addLabelChangedListener(LabelChangedListener listener) {
		labelChangedListeners.add(listener);
	}

	public void removeLabelChangedListener(LabelChangedListener listener) {
		labelChangedListeners.remove(listener);
	}

	public void fireLabelChangedListeners(String newLabel) {
		for (LabelChangedListener listener : labelChangedListeners) {
			listener.OnLabelChanged(newLabel);
		}
	}

	/**
	 * Check the current face and set the enable as well as fix up the Menu item label.
	 * @param f
	 */
	public void checkGraphics(Face f, Face.SIDE_SEARCH_FLAG searchSide) {
		// A null face disables the action. A side other than TOP or BOTTOM is only logged, leaving
		// the enabled state and label unchanged.
		if (f == null) {
			setEnabled(false);
		} else if (searchSide == Face.SIDE_SEARCH_FLAG.BOTTOM) {
			if (f.isAlreadyAskedAboutSilkscreensBottom()) {
				setEnabled(true);
				// The label is only refreshed when the action is enabled; a disabled action keeps
				// the label last sent.
				fixLabel(f, searchSide);
			} else {
				setEnabled(false);
			}			
		} else if (searchSide == Face.SIDE_SEARCH_FLAG.TOP) {
			if (f.isAlreadyAskedAboutSilkscreensTop()) {
				setEnabled(true);
				fixLabel(f, searchSide);
			} else {
				setEnabled(false);
			}
		} else {
			Logger.getInstance().addEntry("minor", "tried to change the graphics on a non-printable side");
		}
	}

	/**
	 * The label offers the opposite of the current method: a direct-printing side gets "Convert to
	 * Silkscreening". Any side that is not BOTTOM is read as the top.
	 */
	private void fixLabel(Face f, Face.SIDE_SEARCH_FLAG side) {
		if (side == Face.SIDE_SEARCH_FLAG.BOTTOM) {
			if (f.isBottomDirectPrinting()) {
				fireLabelChangedListeners("Convert to Silkscreening");
			} else {
				fireLabelChangedListeners("Convert to Direct Digital Printing");
			}
		} else {
			if (f.isTopDirectPrinting()) {
				fireLabelChangedListeners("Convert to Silkscreening");
			} else {
				fireLabelChangedListeners("Convert to Direct Digital Printing");
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Face f = editor.getFace();
		if (f != null) {
			// The conversion is applied before the check, with the stock colour prompt allowed, so
			// the design check sees the face as it would be after converting.
			switchGraphicFaceType(true);

			//do the design check
			DesignCheckResults designCheckResults = Thing2DDesignChecker.doGraphicCheck(f.getFlats());
			
			if (!designCheckResults.isEmpty()) {
				if (designCheckResults.hasErrorAtleastOneErrorResult()) {
					// After the switch the face already uses the new method, so the new type is
					// read from the current state and the old type is the other one; e.g. a face
					// just made direct printing gives new "digital print" and old "silkscreen".
					String newGraphicFaceType = (f.isDirectColorPrinting(editor.showingBottom())) ? "digital print" : "silkscreen";
					String oldGraphicFaceType = (!f.isDirectColorPrinting(editor.showingBottom())) ? "digital print" : "silkscreen";
					String message = "Converting to " + newGraphicFaceType
									+ " has design errors. The design errors need"
									+ " to be removed in order to convert to "
									+ newGraphicFaceType + ". The face will be"
									+ " converted back to " + oldGraphicFaceType
									+ ".";
					HelperDialogs.viewDesignCheckInfoWithMessage(editor.getParentAWTWindow(), designCheckResults, message);
					// Passing false reverts the method without asking about stock colours again;
					// this call does not undo a stock colour conversion made on the way in.
					switchGraphicFaceType(false);
				} else {
					// Results without errors keep the conversion and are passed on, with the
					// editor and its drawing, for placement checking.
					Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, editor.getThing2DToDraw());
				}
			}
		}
	}

	/**
	 * Toggles the method on the editor's visible side, then refreshes the label for that side. The
	 * stock colour question is asked only when going to silkscreen with showConvertColorsToStock
	 * true; answering YES (0) converts that side's flat colours.
	 */
	public void switchGraphicFaceType(boolean showConvertColorsToStock) {
		Face f = editor.getFace();
		if (f != null) {
			if (f.isDirectColorPrinting(editor.showingBottom())) {
				//make it silkscreen
				f.setDirectPrinting(editor.showingBottom(), false);
				if (showConvertColorsToStock && (0==JOptionPane.showConfirmDialog(editor.getParentAWTWindow(), "Convert Colors to Stock Silkscreen Colors?", "Stock Colors", JOptionPane.YES_NO_OPTION))) {
					f.getFlats().convertColorsToStockSilkscreenColors(editor.showingBottom());
				}
			} else {
				//make it direct digital printing
				f.setDirectPrinting(editor.showingBottom(), true);
			}
			fixLabel(f, editor.showingBottom() ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP);
		}
	}
}
