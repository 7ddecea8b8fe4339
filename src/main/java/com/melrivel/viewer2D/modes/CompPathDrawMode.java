/*
 * Builds a composite path of line and arc segments one click at a time. It either continues the
 * first unclosed composite path in the selection or starts a new object. A helper point, drawPt,
 * follows the mouse and, through the mover attached to it, shapes currentSegment, which is the
 * last segment of cPath while drawing. The first release on a new object fixes origPress, and
 * later positions are taken relative to it. Each later release either closes the path when its end
 * is near the start, switching to move mode, or starts the next segment. OnExitMode removes the
 * unfinished segment and accepts or undoes the object.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.legacy.Pt_v6;
import com.melrivel.things.thing2d.legacy.ArcSegment_v6;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.thing2d.paths.movers.AttachDrawMoveListener;
import com.melrivel.thing2d.paths.movers.SegmentPointMoveListener;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.toolbar.MultiSelectTool;
import com.melrivel.viewer2D.toolbar.PanelTool;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class CompPathDrawMode extends EditorMode {

    // this is needed to draw the mouse
    private Pt_v6 drawPt = null;
    /**
     * False draws lines, true draws arcs; changed by setLineMode, setArcMode and actionPerformed.
     */
    private boolean drawTypeArc = false;
    private PathSegment_v6 currentSegment;
    /**
     * Counts releases within the current arc. After a reset to 0, the first release gives 1 and
     * fixes one point, and the next finishes the arc and resets to 0.
     */
    private int numPts = 2;
    /**
     * Start of the segment being drawn, relative to origPress; it is handed to the movers and
     * updated in place with arraycopy rather than replaced.
     */
    private double[] lastLocalAnchor =  new double[] {0.0,0.0};
    /**
     * Point fixed by the first click of an arc, copied into lastLocalAnchor when that arc is
     * finished.
     */
    private double[] nextLastLocalAnchor =  new double[] {0.0,0.0};
    /**
     * Canvas location of the object's attachment; null means the path origin has not yet been
     * placed by a release.
     */
    private double[] origPress = null;
    private double[] localMousePos = new double[] {0.0,0.0};
    private CompositePath_v6 cPath = null;

    public CompPathDrawMode( Canvas parent) {
        super( parent );

        // continue an unclosed composite path of the selection if there is one
        if ( parent.getSelectedObj() != null ) {

            // if the composite path is closed, the mode should init on a fresh path
            // leave it as null until we find an unclosed path
            Thing2D_v6 thingWithCP = null;
            CompositePath_v6 cp = null;

            // test for anything good      
            for ( Thing2D_v6 t : parent.getSelectedObj()) {

                // thingWithCP is reassigned on every pass, so after the loop it is non-null only
                // when a break found an unclosed path. A closed path resets both variables, so it
                // is never continued.
                thingWithCP = t.getThingWithCompositePath(parent.isShowingBottom());
                if ( thingWithCP != null ) {

                    cp = thingWithCP.getFirstCompositePathChild(parent.isShowingBottom());
                    // if the composite path is not closed, we are good
                    if ( ! cp.isClosed() ) {
                        break;
                    } else {
                        cp = null;
                        thingWithCP = null;
                    }
                }
            }
            // if we have a good one, set lastLocalAnchor to the last pt of that
            if ( thingWithCP != null ) {

                // New segments go onto this existing object rather than a new one.
                drawObj = thingWithCP;
                this.cPath = cp;
                // shut off rotation
                drawObj.getAttach2D().setRotCCW(new Value( 0.0, drawObj.getParser()));
                // Rotation was just set to zero, so offsets from this location are the path's own
                // local coordinates.
                origPress = drawObj.getAttach2D().getDLocation();

                // set the local anchors
                lastLocalAnchor = cPath.getOffsetOfLastEnd().getDPoint();
                localMousePos = new double[]{0,0};

                // init the draw pt
                drawPt = new Pt_v6( PathObject_v6.PATH_TYPE.DRAW_OBJ );
                drawPt.setLocation( new ValuePoint2D( localMousePos[0], localMousePos[1], drawObj.getParser() ) );

                // setup path drawing
                if ( drawTypeArc ) {
                    currentSegment = new ArcSegment_v6( 0, 0,0,0, drawObj.getParser() );
                    // the draw pt controls the end and center
                    drawPt.addMover( new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor ) );
                    numPts = 0;
                } else {
                    currentSegment = new LineSegment_v6( new ValuePoint2D( 0.0, 0.0, drawObj.getParser() ) );
                    drawPt.addMover( new SegmentPointMoveListener( false, currentSegment, lastLocalAnchor ) );
                }

                // set up drawing to the already existing path
                cPath.addSegment( currentSegment );
                // add the draw pt to the old path
                drawObj.addPath( drawPt );  
            } else {
                // With no unclosed composite path in the selection, the selection is dropped and a
                // new object is started.
                parent.clearSelectedObj();
                initCompositePath();
            }
        } else {
            parent.clearSelectedObj();
            initCompositePath();
        }
    }

    @Override
    public void OnMouseDragged(MouseEvent me) {
        super.OnMouseDragged(me);
        OnMouseMovedOrDragged();
    }

    @Override
    public void OnMouseMoved(MouseEvent me) {
        super.OnMouseMoved(me);
        OnMouseMovedOrDragged();
    }

    public void OnMouseMovedOrDragged() {
        // Once origPress is known the point moves in local coordinates, e.g. origPress (10,5) and
        // mouse (13,9) give (3,4); before that it moves in canvas coordinates.
        if( origPress != null ) {
            localMousePos = VecMath.subtract( mousePos, origPress );
            drawPt.movePt( localMousePos[0], localMousePos[1], 0, 0 );
        } else {
            // just move to anywhere in space
            drawPt.movePt( mousePos[0], mousePos[1], 0, 0 );
        }
    }
    

    @Override
    public void OnMouseReleased(MouseEvent me) {

        // The first release on a new object fixes the origin. mousePos is copied into a new array
        // so later mouse updates do not shift it, and the local position becomes (0,0). numPts is
        // set to 2 so that, in arc mode, the increment below gives 3 and takes the branch that
        // starts the first arc at anchor (0,0).
        if ( origPress == null ) {
            origPress = new double[]{0.0,0.0};
            localMousePos = new double[]{0.0,0.0};
            System.arraycopy( mousePos, 0, origPress, 0, 2 );
            numPts = 2;
        }
        
        drawPt.setLocation( new ValuePoint2D( localMousePos[0], localMousePos[1], parent.getParser() ) );
        
        if ( drawTypeArc ) {

            numPts++;

            // First click of an arc: the draw point switches to the mover built with true, is
            // added to drawObj, and the click is kept in nextLastLocalAnchor until the arc ends.
            if (numPts == 1) {
                drawPt.clearMovers();
                drawPt.addMover( new SegmentPointMoveListener( true, currentSegment, lastLocalAnchor ) );
                drawObj.addPath( drawPt );
                System.arraycopy( localMousePos, 0, nextLastLocalAnchor, 0, 2 );
            } else {

                numPts = 0;

                // The path closes when its end lies within a 15-unit canvas distance, converted by
                // fromCanvas, of its start; closing ends drawing by switching to move mode.
                if ( cPath.closeIfClose( parent.fromCanvas(15) ) ) {
                    // end here
                    parent.getParentViewer().setMoveMode();
                } else {                  
                    // copy what was clicked last
                    System.arraycopy( nextLastLocalAnchor, 0, lastLocalAnchor, 0, 2 );
                    // reset the current segment
                    currentSegment = new ArcSegment_v6( 0, 0,0,0, parent.getParser() );
                    // A fresh arc starting at the copied anchor becomes currentSegment, with the
                    // click count back at 0.
                    drawPt.clearMovers();
                    drawPt.addMover( new SegmentPointMoveListener( false, currentSegment, lastLocalAnchor ) );                    
                    cPath.addSegment( currentSegment ); 
                    numPts = 0;                    
                }                
            }

        } else {
            // if we are done here
            if ( cPath.closeIfClose( parent.fromCanvas(15) ) ) {
                // end here
                parent.getParentViewer().setMoveMode();
            } else {

                // In line mode, each release that does not close the path starts the next line
                // segment.
                currentSegment = new LineSegment_v6( new ValuePoint2D( 0.0, 0.0, parent.getParser() ) );               
                cPath.addSegment( currentSegment );

                drawPt.clearMovers();
                drawPt.addMover( new SegmentPointMoveListener( false, currentSegment, lastLocalAnchor ) );
                // arraycopy writes the click into the same array object just handed to the mover,
                // instead of allocating a new one.
                System.arraycopy( localMousePos, 0, lastLocalAnchor, 0, 2 );
            }
        }
    }

    /**
     * Presses are ignored; every step happens on release.
     */
    @Override
    public void OnMousePressed(MouseEvent me) {

    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D drawCan) {
        super.draw2D(g2, drawCan);
        if( drawObj != null ) {
            if ( drawObj.getAttach2D() != null ) {
                drawObj.getAttach2D().draw2D( g2, drawCan );
            }
        }
    }

    /**
     * Swaps the in-progress last segment for one of the other kind when the line/arc choice
     * changes, passing on its end point. Nothing happens on an empty path or when the segment
     * already matches the mode.
     */
    private void SetSegmentMode() {
        if ( ! cPath.isEmpty() ) {

            PathSegment_v6 ps = null;

            if ( drawTypeArc ) {
                if ( LineSegment_v6.class.isInstance( currentSegment ) ) {
                    ps = new ArcSegment_v6(
                        currentSegment.getEnd(),
                        new ValuePoint2D( 0.0, 0.0, parent.getParser() )
                    );
                    // Switching to arc restarts the arc click count.
                    numPts = 0;
                }
            } else {
                if ( ArcSegment_v6.class.isInstance( currentSegment ) ) {
                    ps = new LineSegment_v6( currentSegment.getEnd() );
                }
            }
            
            if ( ps != null ) {

                cPath.removeLastSegment();
                currentSegment = ps;
                cPath.addSegment( currentSegment );

                drawPt.clearMovers();
                drawPt.addMover( new SegmentPointMoveListener( false, currentSegment, lastLocalAnchor ) );                
            }
        }
    }
    
    /**
     * Starts a new object holding an empty composite path, with its attachment at the origin and
     * zero rotation. origPress is cleared so the next release places the origin.
     */
    private void initCompositePath() {
        origPress = null;
        drawObj = new Thing2D_v6();
        drawObj.setOnBottom( parent.isShowingBottom() );
        drawObj.setParser( parent.getParser() );
        cPath = new CompositePath_v6( parent.getDrawType() );
        if ( cPath.type == PathObject_v6.PATH_TYPE.SILKSCREEN ) {
            try {
                cPath.setColorStr( parent.getCurrentSilksColor() );
            } catch ( InvalidColorException ex ) {
                cPath.setDefaultColorStr();
            }
        }

        drawObj.setAttach2D(
            new Attachment2D_v6(
                0.0, 0.0, 0.0,
                parent.getParser() )
        );

        drawObj.addPath( cPath );

        drawObj.setParser( parent.getParser() );

        drawPt = new Pt_v6( PathObject_v6.PATH_TYPE.DRAW_OBJ );
        // Until the first release the draw point's mover is an AttachDrawMoveListener on the
        // attachment, not a segment mover.
        drawPt.addMover( new AttachDrawMoveListener( drawObj.getAttach2D() ) );
        drawObj.addPath( drawPt );
    }

    /**
     * Changes to lines only if an ArcLineTool toggle is among the context tools; its label is
     * updated to match and the current segment converted. If that tool is absent, nothing changes.
     */
    public void setLineMode() {

        if ( drawTypeArc ) {
            for ( PanelTool pt : parent.getParentViewer().getContext().getContextTools() ) {
                if ( pt instanceof MultiSelectTool ) {
                    if ( ((MultiSelectTool) pt).getToolName().equals("ArcLineTool") ) {
                        ((MultiSelectTool) pt).setActiveLabel( "Line" );
                        drawTypeArc = false;
                        SetSegmentMode();
                        break;
                    }
                }
            }
        }
    }

    public void setArcMode() {
        if ( ! drawTypeArc ) {
            for ( PanelTool pt : parent.getParentViewer().getContext().getContextTools() ) {
                if ( pt instanceof MultiSelectTool ) {
                    if ( ((MultiSelectTool) pt).getToolName().equals("ArcLineTool") ) {
                        ((MultiSelectTool) pt).setActiveLabel( "Arc" );
                        drawTypeArc = true;
                        SetSegmentMode();
                        break;
                    }
                }
            }           
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {

        // Unlike the base class, which switches modes, this reads the toggle: a label equal to
        // arc, ignoring case, selects arcs, and any other label selects lines.
        for ( PanelTool pt : parent.getParentViewer().getContext().getContextTools() ) {
            if ( pt instanceof MultiSelectTool ) {
                if ( ((MultiSelectTool) pt).getToolName().equals("ArcLineTool") ) {
                    drawTypeArc = ((MultiSelectTool) pt).getActiveLabel().equalsIgnoreCase("arc");
                    SetSegmentMode();
                    break;
                }
            }
        }
    }    

    /**
     * The helper point is removed first so it is never committed. An unclosed path loses its
     * mouse-following last segment, and an empty path is dropped without touching the root or the
     * undo history.
     */
    @Override
    public void OnExitMode() {
        if ( drawObj != null ) {
            drawObj.removePath( drawPt );
        }
        if( drawObj != null && cPath != null ) {

            // drop the segment still being drawn if the path is not closed
            if ( ! cPath.isClosed() ) {

                // nothing to add if the path is empty
                if ( cPath.isEmpty() ) {
                    drawObj = null;
                    return;
                } else {
                    cPath.removeLastSegment();
                }
            }

            drawPt = null;
            // The snapshot is taken before the attachment is added to the root, so undoHeldItem
            // can drop an intersecting path.
            parent.storeUndo( parent.getRoot() );

            parent.getRoot().addAttach2D( drawObj.getAttach2D() );
            if ( parent.getRoot().hasIntersectionsWith(drawObj) ) {
                parent.undoHeldItem();
            } else {
                parent.acceptHeldItem();
                // add this to selected - we might want to make it editable
                parent.getParentViewer().addSelectedObject( drawObj );
            }

            
            parent.getParentViewer().addSelectedObject( drawObj );
            drawObj = null;
        } else {
            
            drawObj = null;
        }
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Path Mode</b>" +
            "<font size=2>" +
            "<ul>" +
                "<li>Draw a shape with lines and arcs" +
                "<li><ul>" +
                   "<li>use the toggle to select between lines and arcs or" +
                   "<li>press a for arcs, l for lines" +
                   "</ul>" +
                "<li>Place the final point near the first point to close the drawing" +
            "</ul></font></html>";
    }
}
