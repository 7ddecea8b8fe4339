/*
 * Builds a composite path of line and arc segments from successive clicks. The constructor creates
 * an empty CompositePath and a cursor point, drawPt, whose mover drags the path's attachment until
 * the first release. That release fixes origLoc and moves drawPt into the path, after which mouse
 * positions are taken relative to origLoc. Each later release either closes the path near its
 * start and places it, switching to MoveSketchMode, or appends a new segment that drawPt
 * stretches. The arc/line toggle swaps the trailing segment's type, and onExitMode drops the
 * unfinished trailing segment and places what remains unless closing already placed it.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.movers.AttachDrawMoveListener;
import com.melrivel.things.thing2d.paths.movers.SegmentPointMoveListener;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ArcOrLineSegmentTool;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CompPathSketchMode extends EditorSketchMode implements ActionListener, HasDefaultLineSize, HasDefaultIsFillable {

	/**
	 * Counts arc clicks: the release that brings it to 1 records the arc's pending anchor, and the
	 * next release completes the arc and resets it to 0. The first release sets it to 2, so in arc
	 * mode that click goes straight to the completing branch.
	 */
	private int numPts=2;
	/**
	 * Before the first release it moves the whole path's attachment and is drawn through the
	 * editor's Thing2DToDraw; after that it belongs to drawObj.
	 */
	private Pt drawPt=null;
	/**
	 * Kept in step with the active label of the "ArcLineTool" MultiSelectTool.
	 */
	private boolean drawingArc=false;
	/**
	 * Mouse position relative to origLoc once the path's origin is fixed.
	 */
	private double[] localMousePos = new double[]{0.0,0.0};
	/**
	 * Start of the segment being stretched, in path-local coordinates. Updates are copied into
	 * this same array object, so SegmentPointMoveListeners built with it earlier hold the new
	 * anchor.
	 */
	private double[] lastLocalAnchor = new double[]{0.0,0.0};
	/**
	 * Anchor recorded at the first click of an arc; it becomes lastLocalAnchor when the arc
	 * completes.
	 */
	private double[] nextLastLocalAnchor = new double[]{0.0, 0.0};
	private PathSegment currentSegment = null;
	/**
	 * Set when closing the path has already placed it, so onExitMode does not place it a second
	 * time.
	 */
	private boolean isPlaced = false;

	public CompPathSketchMode(Editor editor){
		this(editor, null);
	}
	
	public CompPathSketchMode(Editor editor, CompositePath drawObj){
		super(editor,drawObj);
		editor.getSelectionManager().clearSelectionQuietly();
		initCompositePath();
		
		editor.setKeyBindingsForNonTextEntry();
		
		// The help dialog is shown each time the mode starts unless the config disables it.
		if (!Config.Instance().isNeverShowCompPathDrawModeHelpDialog()){
			HelperDialogs.showCompPathDrawModeHelpDlg(editor.getParentAWTWindow());
		}
	}
	
	private void initCompositePath(){
		Parser p = editor.getParser();
		
		drawObj = new CompositePath();
		getDrawObj().setParser(p,true);
		
		getDrawObj().setType(editor.getDrawType());
		getDrawObj().setLineThicknessDouble(editor.getLineThickness());
		getDrawObj().setFilled(editor.isFilled());
		
		if(drawObj.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)){
			try {
				drawObj.setColorStr(editor.getSilkColor());
			} catch (InvalidFinishException ex) {
				drawObj.setDefaultColorStr();
			}
		}
		
		// The attachment starts at the origin; drawPt's AttachDrawMoveListener carries it with the
		// mouse until the first release.
		drawObj.setAttach2D(new Attachment2D(0.0,0.0,0.0, p));
		drawObj.getAttach2D().setOnSameSide(editor.showingBottom());
		
		drawPt = new Pt(Thing2D.PATH_TYPE.DRAW_OBJ);
		drawPt.addMover(new AttachDrawMoveListener(drawObj.getAttach2D()));
		drawPt.setAttach2D(new Attachment2D(0.0,0.0,0.0, p));
		drawPt.getAttach2D().setOnSameSide(editor.showingBottom());
		// drawPt is not yet part of the path, so the editor's draw list is what makes it visible.
		editor.getThing2DToDraw().addAttach2D(drawPt.getAttach2D());

		
	}

	@Override
	public void mouseDragged(double[] mousePosInches) {
		editor.repaint();
		this.onMouseMovedOrDragged();
	}
	
	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly){
		editor.repaint();
		
		super.mouseMoved(mousePosInches, quietly); // makes the correctedMouse vals

		this.onMouseMovedOrDragged();
	} 
	
	public void onMouseMovedOrDragged(){
		if(origLoc!=null){
			// Example: origLoc (2,3) and mouse (2.5,4) move drawPt to (0.5,1).
			localMousePos = VecMath.subtract(correctedMousePos,origLoc);
			drawPt.movePt(localMousePos[0],localMousePos[1],0,0);
		} else {
			drawPt.movePt(correctedMousePos[0],correctedMousePos[1],0,0);
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// On the first release the path's origin is fixed at the click, the local position becomes
		// (0,0), and drawPt moves from the editor's draw list into the path.
		if (origLoc == null) {
			origLoc = new double[]{0.0, 0.0};
			localMousePos = new double[]{0.0, 0.0};
			System.arraycopy(correctedMousePos, 0, origLoc, 0, 2);
			numPts = 2;
			editor.getThing2DToDraw().removeAttach2D(drawPt.getAttach2D());
			drawObj.addAttach2D(drawPt.getAttach2D());
		}

		Parser p = editor.getParser();
		// Pins drawPt at the clicked local position before the segment logic runs.
		drawPt.getAttach2D().setLocation(new ValuePoint2D(Double.valueOf(localMousePos[0]), Double.valueOf(localMousePos[1]), p));

		if(drawingArc){
			// In arc mode after a completed arc numPts is 0, so this release makes it 1 and only
			// records the pending anchor; the following release makes it 2 and completes the arc.
			numPts++;
			if (numPts == 1) {
				drawPt.clearMovers();
				drawPt.addMover(new SegmentPointMoveListener(true, currentSegment, lastLocalAnchor));
				drawObj.addAttach2D(drawPt.getAttach2D());
				System.arraycopy(localMousePos, 0, nextLastLocalAnchor, 0, 2);
			} else {
				// the arc segment is complete:
				//    if it closes the path, then;
				    // add to undo list
				    // place 2D
				    // go to move mode
				//    else we're done with this segment of the arc
				    // we need to move nextLastLocalAnchor to lastLocalAnchor
				    // set the segment to be the currentSegment
				numPts = 0;
				// The path closes if the last point is within 5 pixels of its start, converted to
				// inches at the canvas's current scale.
				if (getDrawObj().closeIfClose(CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), 5))) {
					//close it if you are near the end
					editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
					Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
					Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
					isPlaced = true;
					editor.getSketchManager().setMode(new MoveSketchMode(editor));
				} else {
					// the pending anchor becomes the last anchor
					System.arraycopy(nextLastLocalAnchor, 0, lastLocalAnchor, 0, 2);
					// add a new currentSegment to extend it as it is dragged
					currentSegment = new ArcSegment(0.0, 0.0, 0.0, 0.0, p);
					drawPt.clearMovers();
					drawPt.addMover(new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor));
					getDrawObj().addSegment(currentSegment);
					numPts=0;
				}

			}
		} else {
			// Line mode: each release either closes the path or starts a new zero-length line at
			// the click.
			if (getDrawObj().closeIfClose(CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), 5))) {
				//close it if you are near the end
				editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
				Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
				isPlaced = true;
				editor.getSketchManager().setMode(new MoveSketchMode(editor));
			} else {
				currentSegment = new LineSegment(new ValuePoint2D(Double.valueOf(0.0), Double.valueOf(0.0), p));
				getDrawObj().addSegment(currentSegment);
				drawPt.clearMovers();
				drawPt.addMover(new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor));
				// The anchor is written after the mover is built, but into the same array, so the
				// mover starts the new line at the click.
				System.arraycopy(localMousePos, 0, lastLocalAnchor, 0, 2);
			}
		}
		
		editor.getContextManager().checkContext();
	}

	@Override
	public CompositePath getDrawObj() {
		return (CompositePath) drawObj;
	}
	
	private void setSegmentMode(){
		// With no segments there is nothing to convert, so only drawingArc changes.
		if(getDrawObj().isEmpty()) return;
		
		PathSegment ps = null;
		Parser p = editor.getParser();		
		if(drawingArc){
			if(currentSegment instanceof LineSegment){
				// The replacement arc carries over the end point of the line it replaces, so
				// toggling keeps the point being dragged.
				ps = new ArcSegment(currentSegment.getEnd(), 
						new ValuePoint2D(Double.valueOf(0.0),Double.valueOf(0.0),p));
				numPts = 0;
			} 
		} else {
			if(currentSegment instanceof ArcSegment){
				ps = new LineSegment(currentSegment.getEnd());
			}
		}
		
		if(ps!=null){
			// The trailing in-progress segment is swapped for the other type, and drawPt is
			// retargeted to the replacement.
			getDrawObj().removeLastSegment();
			currentSegment = ps;
			getDrawObj().addSegment(currentSegment);
			drawPt.clearMovers();
			drawPt.addMover(new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor));		
		}
	}
	
	/**
	 * Reopens an existing open path for extension; a closed path is left untouched.
	 */
	public void continueEditingOldPath(CompositePath cp){
		if(cp.isClosed()) {
			return;
		}
		
		Parser p = drawObj.getParser();
		
		drawObj = cp;
		// Rotation is reset to zero and origLoc taken from the path's attachment, so local offsets
		// match the mouse arithmetic in onMouseMovedOrDragged.
		drawObj.getAttach2D().setRotCCW(new Value(Double.valueOf(0.0),p));
		origLoc = drawObj.getAttach2D().getDLocation();
		
		lastLocalAnchor = getDrawObj().getOffsetOfLastEnd().getDPoint();
		localMousePos = new double[]{0.0,0.0};
		
		drawPt = new Pt();
		drawPt.setName("Point");
		drawPt.setParser(p,true);
		drawPt.setType(Thing2D.PATH_TYPE.DRAW_OBJ);
		drawPt.setAttach2D(new Attachment2D(null, drawPt, localMousePos[0], localMousePos[1], 0, p));
		
		PathSegment ps = cp.getSegments().get(cp.getSegments().size() - 1);
		// Anchors come from the last segment: its end, converted from segment-local coordinates,
		// becomes the start of the new segment, and the segment's local origin becomes the pending
		// arc anchor.
		lastLocalAnchor = ps.getAbsoluteFromLocalSegmentCoordinates(ps.getEnd().getDPoint());
		nextLastLocalAnchor = ps.getAbsoluteFromLocalSegmentCoordinates(new double[]{0.0,0.0});

		if(drawingArc){
			currentSegment = new ArcSegment(0.0,0.0,0.0,0.0,p);
			numPts = 0;
		} else {
			currentSegment = new LineSegment(new ValuePoint2D(Double.valueOf(0),Double.valueOf(0),p));
		}
		// A fresh zero-size segment of the current type is appended for drawPt to stretch.
		getDrawObj().addSegment(currentSegment);
		drawPt.clearMovers();
		drawPt.addMover(new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor));
		
		drawObj.addAttach2D(drawPt.getAttach2D());
		editor.getSelectionManager().clearSelectionQuietly();
	}

	public void setLineMode(){
		if(!drawingArc) return;
		
		// The mode changes only if the "ArcLineTool" toggle is among the context tools, and its
		// label is updated to match.
		for(Tool pt : editor.getContextManager().getContextTools()){
			if(pt instanceof ArcOrLineSegmentTool){
				MultiSelectTool mst = ((ArcOrLineSegmentTool)pt).getMST();
				if(mst.getToolName().equals("ArcLineTool")){
					mst.setActiveLabel("Line");
					drawingArc=false;
					setSegmentMode();
					return;
				}
			}
		}
	}
	
	public void setArcMode(){
		if(drawingArc) return;
		
		for(Tool pt : editor.getContextManager().getContextTools()){
			if(pt instanceof ArcOrLineSegmentTool){
				MultiSelectTool mst = ((ArcOrLineSegmentTool)pt).getMST();
				if(mst.getToolName().equals("ArcLineTool")){
					mst.setActiveLabel("Arc");
					drawingArc=true;
					setSegmentMode();
					return;
				}
			}
		}		
	}
	
	// Implementation of ActionListener interface
	@Override
	public void actionPerformed(ActionEvent e) {
		// toggle segment mode
		toggleSegmentMode();
	}
	
	private void toggleSegmentMode(){
		for(Tool pt : editor.getContextManager().getContextTools()){
			if(pt instanceof ArcOrLineSegmentTool){
				MultiSelectTool mst = ((ArcOrLineSegmentTool)pt).getMST();
				if(mst.getToolName().equals("ArcLineTool")){
					// Arc mode is on when the toggle's label is "arc", in any letter case.
					drawingArc = mst.getActiveLabel().equalsIgnoreCase("arc");
					
					setSegmentMode();
					
					break;
				}
			}
		}		
	}
	
	@Override
	public boolean onExitMode(){
		// The editor's preview list is cleared first, so a drawPt still on it is no longer drawn.
		editor.getThing2DToDraw().clearDrawObjects();
		if(drawObj == null){
			return true;		
		}
		drawObj.clearDrawObjects();
		
		if (!getDrawObj().isClosed()){
			if (getDrawObj().isEmpty()){
				drawObj = null;
				return true;
			} else {
				// An open path ends with the segment still following the mouse, so it is removed;
				// if that leaves the path empty, nothing is placed.
				getDrawObj().removeLastSegment();
				if (getDrawObj().isEmpty()){
					drawObj = null;
					return true;
				}
			}
		} 
		
		drawPt = null;
		
		// place the path unless closing it already did
		if(!isPlaced){
			editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
			Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
			drawObj.onDrewInFace();
			Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
		}
		
		// The toggle is reset to Line so the next path starts in line mode.
		for(Tool tool : getEditor().getContextManager().getContextTools()){
			if(tool instanceof ArcOrLineSegmentTool){
				MultiSelectTool mst = ((ArcOrLineSegmentTool)tool).getMST();
				if(mst.getToolName().equals("ArcLineTool")){
					mst.setActiveLabel("Line");
					drawingArc=false;
					break;
				}
			}
		}
		
		drawObj = null;
		
		return true;
	}
	
	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		if (drawObj != null) {
			LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
		}
	}

	@Override
	public boolean isPotentiallyFillable() {
		return true;
	}
	
	@Override
	public boolean isLineSizable(){
		return false;
	}

	@Override
	public String getModeHelpText() {
		return "<html><b>Path Tool</b><font size=2>" +
				"<ul><li>Draw a shape with lines and arcs" +
				"<li><ul><li>use the toggle to select between lines and arcs or" +
				"<li>press a for arcs, l for lines</ul>" +
				"<li>Place the final point near the first point to close the drawing</ul></font></html>";
	}

	@Override
	public String getModeName() {
		return "Path";
	}
	
}
