package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.space.Plane2D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.snappoints.ProjectedSnapPt;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.List;

/**
 * The external operations which allow a projected view to function in a generic
 * manner.
 *
 */
public interface IsProjectedView {
    /**
     * Get the thing from which the projection is drawn.
     * @return the thing drawn
     */
    public Thing3D getThingDrawn();
    
    /**
     * Get the parser used by this projected view.
     * @return the parser for this view.
     */
    public Parser getProjectedViewParser();

    /**
     * Finds the center of a projected view. Depending on the type of projected
     * view this center may be the center of the thing, the center of the projected
     * bounding box stored by this view, ect.
     * @param options the drawing options for this projected view
     * @return coordinates for the center of the projected view
     */
    public double[] getCenterOfProjectedView(LayerDrawOptions options);

    /**
     * Make a plane in which to project the view.
     * @param visibility the current visibility of the entire viewer system
     * @return a 2D plane for the projected view to cover
     */
    public Plane2D makeProjectionPlane(Visibility visibility);

    /**
     * Calculates a list of all snapPts that should be on the given layer for the
     * projected view. The elements of the list are independent of the drawn view,
     * they only deal with this individual projected view.
     * @param options the drawing options for the layer
     * @return coordinates for each snapPt, or empty if no snap-pts should be drawn
     * for this projected view
     */
    public List<SnapPt> calcSnapPts(LayerDrawOptions options);

    /**
     * Attaches a new snap point to the front of the snap point list.
     *
     * @param boxSnapPoint the snap point to attach
     */
    public void attachSnapPtToFront(SnapPt boxSnapPoint);

    /**
     * Attaches a snap point to the back of the snap point list. It is the counterpart of
     * attachSnapPtToFront, so the final order of the list depends on which of the two methods
     * added each point.
     */
    public void attachSnapPtToBack(SnapPt spt);

    /**
     * Update the ID's on all things in the projected view.
     *
     * @param sPt the snap point to update
     */
    public void updateSnapPtID(SnapPt sPt);

    /**
     * Updates the ID of a projected snap point. Unlike updateSnapPtID, it also takes the current
     * visibility of the viewer system, so implementations have that state when working out the ID.
     */
    public void updateProjectedSnapPtID(ProjectedSnapPt sPt, Visibility vis);

    /**
     * Creates a SnapPt for an individual part to serve as a means to
     * calculate the local bounding box for that part based on the GUI point
     * where a user clicked
     *
     * @param localPt a double[] of the X,Y,Z position of a point in the
     *                projected view in Cartesian coordinates local to
     *                that projected view
     * @param label ... tells you if user clicked the top left localPt or
     *              the bottom right localPt
     * @return a snapPt making a note of the Thing3D and layer being drawn
     */
    public SnapPt makeBoundingProjectedSnapPt(double[] localPt, String label, Visibility vis);
    
}
