/*
 * Drives free-callout creation by forwarding every mouse event, key event and draw call to a
 * replaceable state object that setState builds from a CALLOUT_STATE value. Construction clears
 * the selection, registers the mode as a key listener on the canvas component, switches the editor
 * to text-entry key bindings and starts in ELEMENT_SELECTION. onExitMode lets the current state
 * finish its callout, then removes the listener and restores non-text bindings. SnapTo pulls the
 * raw cursor onto a nearby important point of the drawing.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutAnchorSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutEnteringTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutPositionSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutSketchModeState;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class FreeCalloutSketchMode extends EditorSketchMode implements KeyListener{

	
	/**
	 * Flags kept on the mode rather than in a state object, so they outlive each transition, since
	 * setState discards the old state and builds a new one.
	 */
	private boolean snapped;
	private Thing2D rootThing2DOfElement;
	private boolean updateText;
	private boolean shiftDown;
	private FreeCalloutSketchModeState currentState;
	
	public FreeCalloutSketchMode(Editor editor) {
		this(editor, null);
	}
	
	public FreeCalloutSketchMode(Editor editor, Thing2D drawObj) {
		super(editor, drawObj);
		editor.getSelectionManager().clearSelectionQuietly();
		// Without this listener the keyTyped, keyPressed and keyReleased overrides would receive
		// no events to pass to the states.
		editor.getCanvas().getComponent().addKeyListener(this);
		editor.setKeyBindingsForTextEntry();
		rootThing2DOfElement = null;
		snapped = false;
		updateText = false;
		shiftDown = false;
		initState();
	}
	
	private void initState(){
		setState(CalloutSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
	}
	
	@Override
	public FreeCallout getDrawObj() {
		return (FreeCallout)drawObj;
	}
	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions,
			DisplayStrategy displayStrategy) {
		super.draw(g2, drawOptions, displayStrategy);
		// The base drawing runs first so the state's overlay is painted on top of it.
		currentState.draw(g2, drawOptions, displayStrategy);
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
		currentState.mouseMoved(mousePosInches, quietly);
	}	
	//lets the individual states reach super.mouseMoved, which they cannot call directly
	public void mouseMovedSuper(double[] mousePosInches, boolean quietly){
		super.mouseMoved(mousePosInches, quietly);
	}
	/**
	 * If a snap point is within range of uncorrectedMousePos, use that point (instead of uncorrectedMousePos) to correct the corrected mouse position
	 * @return whether a snap point was used
	 */
	public boolean SnapTo(){
		// Starts at 10E7 (1e8) so any ordinary distance counts as nearer. The threshold is
		// SnapToInPixels converted to inches at the canvas's current scale. The scan stops at the
		// first point that is nearer than every earlier one and within the threshold: distances
		// 0.5 then 0.05 with a 0.1 threshold skip the first and snap to the second.
		double minD = 10E7;
		double snappedV[] = null;
		// Important points are read from the drawing on every call, so newly added geometry is a
		// snap candidate at once.
		for(double [] v: editor.getThing2DToDraw().getImportantPoints().keySet()){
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
		return "<html><b>Measure Tool</b>" +
		"<font size=2>" +                                                    
		"<ul>" +
		"<li>Click with the mouse to select a point<li>Click a second " +
		"place to get the measurements between points<li>The next click " +
		"sets how far the dimension lines are set to the side" +
		"/ul></font>" +
		"</html>";            
	}


	@Override
	public String getModeName() {
		return "Callout";
	}

	@Override
	public void keyTyped(KeyEvent e) {
		currentState.keyTyped(e);
	}
	@Override
	public void keyPressed(KeyEvent e) {
		currentState.keyPressed(e);
	}
	@Override
	public void keyReleased(KeyEvent e) {
		currentState.keyReleased(e);
	}

	public boolean onExitMode(){
		// The state wraps up its callout before the listener and bindings are torn down.
		currentState.finishThisCallout();
		editor.removeKeyListener(this);
		editor.setKeyBindingsForNonTextEntry();
		return true;
	}

	public FreeCalloutSketchModeState getState() {
		return currentState;
	}
	/**
	 * Each call builds a new state object, so per-state data from the previous state is dropped.
	 */
	public void setState(CalloutSketchMode.CALLOUT_STATE state) {
		switch(state){
		case ELEMENT_SELECTION:
			this.currentState = new FreeCalloutAnchorSelectionState(this);
			break;
		case POSITION_SELECTION:
			// Needs a draw object that is a FreeCallout with an attachment already set, because
			// the position state starts from that attachment's location.
			this.currentState = new FreeCalloutPositionSelectionState(this, getDrawObj().getAttach2D().getDLocation());
			break;
		case ENTERING_SELECTION:
			this.currentState = new FreeCalloutEnteringTextState(this);
			break;
		default:
			this.currentState = null;
			break;
		}
		
	}

	public boolean isSnapped() {
		return snapped;
	}

	public void setSnapped(boolean snapped) {
		this.snapped = snapped;
	}

	public Thing2D getRootThing2DOfElement() {
		return rootThing2DOfElement;
	}

	public void setRootThing2DOfElement(Thing2D rootThing2DOfElement) {
		this.rootThing2DOfElement = rootThing2DOfElement;
	}

	public boolean isUpdateText() {
		return updateText;
	}

	public void setUpdateText(boolean updateText) {
		this.updateText = updateText;
	}

	public boolean isShiftDown() {
		return shiftDown;
	}

	public void setShiftDown(boolean shiftDown) {
		this.shiftDown = shiftDown;
	}
}
