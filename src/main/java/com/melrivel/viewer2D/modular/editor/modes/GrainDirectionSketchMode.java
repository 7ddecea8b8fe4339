/*
 * Builds a grain direction in two clicks, an anchor state followed by an end state, with mouse
 * press, release and move events forwarded to whichever state object is current. Snap candidates
 * are collected from the drawing once at construction and cached in snapPts, which SnapTo searches
 * to pull the raw cursor onto a nearby point. Unlike the callout mode, mouseMoved runs the base
 * class handler itself before the state sees the event.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.visitors.SnapPtCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.GrainDirectionAnchorPtSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.GrainDirectionEndPtSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.GrainDirectionSketchModeState;

import java.util.List;

public class GrainDirectionSketchMode extends EditorSketchMode{

	/**
	 * Filled by refreshSnapPts only from the constructor, so points added to the drawing
	 * afterwards are not snap candidates.
	 */
	private List<double[]> snapPts;
	private boolean snapped;
	private boolean updateText;
	private GrainDirectionSketchModeState currentState;

	/**
	 * ANCHOR_SELECTION picks the first point and END_SELECTION the second; setState maps each to a
	 * new state instance.
	 */
	public enum GRAIN_DIRECTION_STATE {ANCHOR_SELECTION, END_SELECTION};
	
	public  GrainDirectionSketchMode(Editor editor) {
		this(editor, null);
	}
		
	public GrainDirectionSketchMode(Editor editor, GrainDirection drawObj) {
		super(editor, drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
        snapped = false;
        updateText = false;
        refreshSnapPts();
        initState();
	}
	
	private void refreshSnapPts(){
		snapPts = SnapPtCollector.getDSnapPtsIn(editor.getThing2DToDraw());
	}
	private void initState(){
		setState(GRAIN_DIRECTION_STATE.ANCHOR_SELECTION);
	}
	
	@Override
	public void mouseReleased(double[] mousePosInches) {
		currentState.mouseReleased(mousePosInches);
	}

	@Override
	public void mousePressed(double[] mousePosInches) { 
		currentState.mousePressed(mousePosInches);
	}
	
	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// The base handler runs before the state's, so any position it updates is current when the
		// state reacts.
		super.mouseMoved(mousePosInches, quietly);
		currentState.mouseMoved(mousePosInches, quietly);
	}
	
	/**
	 * If a snap point is within range of uncorrectedMousePos, use that point (instead of uncorrectedMousePos) to correct the corrected mouse position
	 * @return whether a snap point was used
	 */
	public boolean SnapTo(){
		// Same search as the callout mode but over the cached snapPts list: the first point nearer
		// than all earlier ones and within SnapToInPixels, converted to inches, replaces
		// uncorrectedMousePos and ends the scan. With an empty list nothing changes and false is
		// returned.
		double minD = 10E7;
		double snappedV[] = null;
		for(double [] v: snapPts){
			double d = VecMath.magnitude(VecMath.subtract(uncorrectedMousePos, v));
			if (d < minD){
				minD = d;
				if (d <= CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.SnapToInPixels)) snappedV = v;
			}
			if (snappedV != null) {
				uncorrectedMousePos = snappedV;
				break;
			}
		}
		return (snappedV != null);
	}
	
    public GrainDirectionSketchModeState getState() {
        return currentState;
      }
    /**
     * A fresh state object is built on each call; a value outside the two listed constants leaves
     * currentState null.
     */
    public void setState(GRAIN_DIRECTION_STATE state) {
        switch (state) {
          case ANCHOR_SELECTION: currentState = new GrainDirectionAnchorPtSelectionState(this); break;
          case END_SELECTION:    currentState = new GrainDirectionEndPtSelectionState(this); break;
          default:           currentState = null; 
        }
	}
    
	public boolean isUpdateText() {
		return updateText;
	}

	public void setUpdateText(boolean updateText) {
		this.updateText = updateText;
	}

	public boolean isSnapped() {
		return snapped;
	}

	public void setSnapped(boolean snapped) {
		this.snapped = snapped;
	}

	@Override
	public GrainDirection getDrawObj() {
		// Casting through the base getter means a draw object of another type fails here with a
		// ClassCastException.
		return (GrainDirection)super.getDrawObj();
	}
	
	@Override
	public boolean isPotentiallyFillable() {
		return false;
	}
	
	@Override
	public boolean isLineSizable() {
		return false;
	}
	
	@Override
	public String getModeHelpText() {
	    return "<html><b>Grain Direction Tool</b>" +
	            "<font size=2>" +                                                    
	            "<ul>" +
	            "<li>Click with the mouse to select anchor point<li>Click a second " +
	            "place to select end point" +
	            "/ul></font>" +
	            "</html>";            
	}
	
	@Override
	public String getModeName() {
		return "Grain Direction";
	}

}
