/*
 * Base class for the dimension-sketch states. Each subclass handles mouse, key and draw events for
 * one step, while this class forwards the shared data to the DimensionSketchMode it was built
 * with: line in progress, snap flag, arrow width, font size, mouse position, editor and current
 * state. Because every value is kept in the mode, states built on the same mode see the same line
 * and flags. It also holds steps the states share: lazily creating a dimension line attached at
 * the mouse, drawing a snap circle, and finishing a line by recording undo, placing it and running
 * the placement check.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Ellipse2D;

public abstract class DimensionSketchModeState {
	/**
	 * Owner of all shared sketch data; every accessor below forwards to it.
	 */
	protected DimensionSketchMode dimensionSketchMode;
	
	public DimensionSketchModeState(DimensionSketchMode dimensionSketchMode) {
		this.dimensionSketchMode = dimensionSketchMode;
	}
	
	// #################################################################
	// Abstract Methods
	// #################################################################
	public abstract void mousePressed(double[] mousePosInches);
	public abstract void mouseReleased(double[] mousePosInches);
	public abstract void mouseMoved(double[] mousePosInches, boolean quietly);
	public abstract void mouseDragged(double[] mousePosinches);
	public abstract void keyTyped(KeyEvent e);
	public abstract void keyPressed(KeyEvent e);
	public abstract void keyReleased(KeyEvent e);
	public abstract void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy);

	
	// #################################################################
	// Protected Methods
	// #################################################################


	protected Attachment2D getCurrentDrawObjAttachment() {
		// With no line in progress, one is built from the hovered object, given the mode's arrow
		// width and font size, and attached at the uncorrected mouse position; otherwise the
		// existing line's attachment is returned as it is.
		if( getDrawObj() == null) {					
			setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
			dimensionSketchMode.fireHoverObjectChangedListeners();
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			// FaceFlats is excluded even though it passes the Circle check, so hovering one gives
			// a free line instead. Hovering a plain Circle gives CircleDimensionLine with that
			// circle's ID.
			if (hoverObj instanceof Circle && !(hoverObj instanceof FaceFlats)) {
				setDrawObj(new CircleDimensionLine(((Thing2D)hoverObj).getID()));
			} else if(hoverObj instanceof SnapPt) {
				setDrawObj(new SnapPtDimensionLine());
			} else {				
				setDrawObj(new FreeDimensionLine());
			}
			getDrawObj().setArrowWidth(getArrowWidth());
			getDrawObj().setFontSize(getFontSize());
			
			// attach at the current mouse position
			Attachment2D attachment = new Attachment2D(new ValuePoint2D(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1], getEditor().getParser()), new Value(0.0, getEditor().getParser()));
			attachment.setOnSameSide(getEditor().showingBottom());
			getDrawObj().setAttach2D(attachment);
		}
		return getDrawObj().getAttach2D();
	}

	protected void drawSnapToCircle(Graphics2D g2, float[] dashes, double radInPixels) {
		// The radius arrives in screen pixels and is converted to inches through the canvas. The
		// ellipse is centred at the origin, so callers translate g2 to the desired centre first.
		double r = CanvasCoordinateManager.fromPixelsToInches(getEditor().getCanvas(), radInPixels);
		Ellipse2D ellipse = new Ellipse2D.Double(-r, -r, 2*r, 2*r);
		g2.draw(ellipse);
	}

	protected void finishOffDimensionLine() {
		SelectionManager selectionManager = getEditor().getSelectionManager();
		// With a line in progress, an ADDED undo entry is recorded first. The selection is then
		// cleared quietly, the line's attachment is placed through the editor, and the design
		// checker receives both the placement results and the line. Finally the line is dropped
		// from the mode.
		if(getDrawObj() != null) {
			// put this in the undo manager
			getEditor().addUndo(getDrawObj(), UndoItem.UNDO_ACTION_TYPE.ADDED);
	
			// clear out the selection manager in a quiet fashion
			getEditor().getSelectionManager().clearSelectionQuietly();
			
			// attempt to place the thingie on the sketch thing
            Thing2DDesignCheckResults results = getEditor().placeAttachment2D(getDrawObj().getAttach2D());
			Thing2DDesignChecker.checkPlacementAndDealWithUndo(getEditor(), results, getDrawObj());
			
			// remove the hold on it
			setDrawObj(null);
		} else {
			// With no line in progress, only the editor's held item is cleared.
			getEditor().clearHeldItem();
		}
		selectionManager.addSelectedObject(getDrawObj());
		// The view is reset on both paths.
		getEditor().onResetView();
	}

	protected Editor getEditor() {
		// These accessors forward to the mode, so a value set through one state is seen by all the
		// others.
		return dimensionSketchMode.getEditor();
	}

	protected double[] getUncorrectedMousePos() {
		return dimensionSketchMode.getUncorrectedMousePos();
	}

	protected AbstractDimensionLine getDrawObj() {
		return dimensionSketchMode.getDrawObj();
	}

	protected void setDrawObj(AbstractDimensionLine tempLine) {
		dimensionSketchMode.setDrawObj(tempLine);
	}

	protected double getArrowWidth() {
		return dimensionSketchMode.getArrowWidth();
	}
	
	protected double getFontSize() {
		return dimensionSketchMode.getFontSize();
	}

	protected void setSnapped(boolean b) {
		dimensionSketchMode.setSnapped(b);
	}

	protected boolean isSnapped() {
		return dimensionSketchMode.isSnapped();
	}

	protected void setState(DimensionSketchMode.STATE state) {
		dimensionSketchMode.setState(state);
	}
}
