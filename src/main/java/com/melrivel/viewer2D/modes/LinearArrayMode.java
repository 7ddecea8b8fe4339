/*
 * Places a linear array with two clicks. The constructor fixes the template item: none when
 * nothing is selected, a copy of a single selection, or a grouped copy of several. The first
 * release creates a construct-path guide line anchored at the click, and mouse moves stretch it.
 * The second release turns the guide into a LinearArray whose rotation is the line's angle and
 * whose options value is its length, prompting for an item first if there is no template. All work
 * happens on release, so each click counts once.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.thing2d.LinearArray;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.util.helperDialogs;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.Viewer2DDlg;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class LinearArrayMode extends EditorMode {
    private double[] origLoc;
    /**
     * Guide segment from the first click. Its end is relative to the attachment, so it holds the
     * array's direction and length.
     */
    private LineSegment_v6 ls;
    /**
     * Template for the arrayed item. Null means the user is prompted on the second click, and it
     * is cleared after each array, so any later array prompts too.
     */
    private Thing2D_v6 newObject;

    /**
     * LinearArrayMode needs a new thing2D 
     * to base
     * it on. It can be a copy
     * of a selected item or 
     * freshly drawn. 
     * If nothing is selected, the user is prompted for an item
     * when the array is placed.
     * @param parent
     */
    public LinearArrayMode(Canvas parent) {
        super(parent);

        if (parent.getSelectedObj() == null || parent.getSelectedObj().isEmpty()) {
            newObject = null;
        } else if (parent.getSelectedObj().size() == 1) {
            newObject = parent.getSelectedObj().get(0);            
            newObject = newObject.copy();
        } else {
            newObject = parent.getParentViewer().groupSelectedObjectsCopy();
        }
        parent.clearSelectedObj();
        ls = null;
    }    
    
    @Override
    public void OnMouseMoved(MouseEvent me) {
        super.OnMouseMoved(me);
        if (drawObj!=null) {
            // The end starts at (0,0), so adding each move's deltaPos keeps it at the offset from
            // the first click. Before the first click drawObj is null and moves are ignored.
            ls.getEnd().add(deltaPos);                                         
        }
    }
       
    @Override
    public void OnMousePressed(MouseEvent me) {        
    }
    
    @Override
    public void OnMouseReleased(MouseEvent me) {
        // drawObj is null before the first click and stays set until the second, and that choice
        // picks the branch.
        if (drawObj == null) {
            origLoc = mousePos;
            parent.getParentViewer().clearSelectedObject();
            drawObj = new Thing2D_v6();
            drawObj.setOnBottom(parent.isShowingBottom());
            drawObj.setParser(parent.getParser());
            ls = new LineSegment_v6(new ValuePoint2D(0.,0.,parent.getParser()));
            CompositePath_v6 c = new CompositePath_v6(PathObject_v6.PATH_TYPE.CONSTRUCT);
            c.addSegment(ls);
            drawObj.addPath(c);
            if (drawObj != null) {
                drawObj.setAttach2D(new Attachment2D_v6(new ValuePoint2D(origLoc[0], origLoc[1],parent.getParser()),new Value(0.0,parent.getParser())));
            }
        } else {
            if (drawObj!=null) {
                /*create a new dialog
                 * if there was already an object in the selection
                 * then use that item, otherwise have them pick 
                 * one
                 */
                Value rot = new Value(ls.getEnd().angle().getVal(),parent.getParser());
                // For a guide ending at (3,4), rot above is that vector's angle, options below is
                // 5, and spacing is fixed at 1.0.
                Value spacing = new Value(1.0,parent.getParser());
                Value options = new Value(ls.getEnd().magnitude().getVal(),parent.getParser());
                LinearArray la = null;
                if (newObject==null) {
                	try {
						// A cancelled dialog leaves newObject and la null, so nothing is placed,
						// but the state below still resets.
						newObject = helperDialogs.getNewThing2DDlg(parent);
		                //get the new object
		                if (newObject!=null) {
		                    la = new LinearArray(
		                            "LinearArray",
		                            parent.getParser(),
		                            spacing,
		                            options,
		                            newObject);
		                    newObject.setParser(parent.getParser());
		                    //open a viewer dialog to edit the arrayed item
		                    Viewer2DDlg v = new Viewer2DDlg(new LinearArrayThingEditedListener(parent, la));
		                    // The listener recalculates this array whenever the item is edited in
		                    // the dialog, so later edits reshape the placed array.
		                    v.DrawAssembly(newObject);
		                    v.setVisible(true);
		                }
					} catch (BadFormulaException ex) {
						// On a bad formula la stays null, so placement is skipped.
						Logger.getInstance().addEntry("minor","LinearArrayMode","OnMouseReleased","failed to get an object to put in array - bad formula exception: "+ex.getMessage());
					}
                } else {
                    la = new LinearArray(
                            "LinearArray",
                            parent.getParser(),
                            spacing,
                            options,
                            newObject);
                }
                if ((newObject!=null) && (la!=null)) {
                    // Reusing the guide's attachment starts the array at the first click, and its
                    // rotation is then overwritten with the guide angle.
                    la.setAttach2D(drawObj.getAttach2D());
                    la.getAttach2D().setRotCCW(rot);
                    parent.addUndo(parent.getRoot());
                    parent.getRoot().addAttach2D(la.getAttach2D());     
                    // Recalculate after the array is in the root and rotated, so the intersection
                    // test sees its current items.
                    la.reCalc();
                    if (parent.getRoot().hasIntersectionsWith(la)) {
                        parent.undoHeldItem();
                    } else {
                        parent.acceptHeldItem();
                    }
                }
                // Reset so that the next release starts a new guide line.
                drawObj = null;
                newObject = null;
                ls = null;
            }
        }
    }
    
    @Override
    public void draw2D(Graphics2D g2d, Drawable2D drawCan) {
        super.draw2D(g2d,drawCan);
        if (drawObj != null) {
            drawObj.getAttach2D().draw2D(g2d,drawCan);
        }
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Linear Array Mode</b><font size=2><ul><li>press the mouse once to place the beginning of the array<li>the second time for the end<li>You can change the spacing or edit the item at any time afterwards<li>If a shape is highlighted when you click the tool <li>that shape is used to create the linear array with<li>otherwise you will be prompted to draw a shape</ul></font></html>";
    }
}
