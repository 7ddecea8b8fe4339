/*
 * Finds what lies under a point in the editor. getTopSelectableContainingPt gathers candidates
 * from each visible non-root thing, mapping the point into that thing's local frame through its
 * attachment. It adds the root's own draggables, sorts everything with Selectable2DSorter and
 * returns the first. For a thing the selection manager holds, draggables near the point count too.
 * getAllObjectsContainingPt instead lists each drawn direct child whose attachment contains the
 * point.
 */
package com.melrivel.things.thing2d;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.draggable.Selectable2DSorter;
import com.melrivel.things.visitors.ThingByVisibilityCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditorInterrogator {

	public static Selectable2D getTopSelectableContainingPt(Thing2D root, LayerDrawOptions drawOptions, DisplayResolutionManager resolutionManager, SelectionManager selectionManager, double x, double y){
		//create list of draggables that are under the cursor

		List<Selectable2D> movers = new ArrayList<>();
		// Only things on the creation visibility list are tested. The root is skipped here because
		// its draggables are tested below in root coordinates, with no attachment transform.
		List<Thing2D> childrenWithVisibility = ThingByVisibilityCollector.getThingsByVisibility(root, drawOptions.creationVisibilityList);
		for(Thing2D childWithVisibility : childrenWithVisibility){
			if(!childWithVisibility.equals(root)){
				movers.addAll(EditorInterrogator.getSelectablesContainingPt(drawOptions, resolutionManager, selectionManager, childWithVisibility.getAttach2D(), x, y));
			}
		}
		if(drawOptions.doDraw(root)){
			for(Selectable2D selectable : root.getRootDraggables()){
				Shape shape = selectable.getShapeForIntersection(resolutionManager);
				if(shape.contains(x, y)){
					movers.add(selectable);
				}
			}
		}
		// Returns null when nothing lies under the point.
		if(!movers.isEmpty()){
			//if we have neighbors that include our mouse down place
			//then sort them in the order of priority
			Collections.sort(movers, new Selectable2DSorter());
			return movers.get(0);
		}
		return null;
	}
	
	
	public static List<Selectable2D> getSelectablesContainingPt(LayerDrawOptions drawOptions, DisplayResolutionManager resolutionManager, SelectionManager selectionManager, Attachment2D attachment, double x, double y){

		//change mouse coordinates to local coordinates
		double[] pt = EditorInterrogator.putPtInLocalCoordinates(new double[]{x,y}, attachment);
		return EditorInterrogator.getSelectablesContainingPt(drawOptions, resolutionManager, selectionManager, attachment.getChild(), pt[0], pt[1]);
	}

	/**
	 * Undoes the attachment transform in reverse: translate, then unscale, then unrotate. With
	 * location (1,1), scale (2,2) and rotation 90, point (3,1) becomes (2,0), then (1,0), then
	 * (0,-1).
	 */
	private static double[] putPtInLocalCoordinates(double[] pt, Attachment2D attachment) {
		pt = VecMath.subtract(pt, attachment.getLocation().getDPoint());
		pt = VecMath.applyScaleFactors(pt, new double[]{1/attachment.getScaleFactor().getX().getVal(), 1/attachment.getScaleFactor().getY().getVal()});
		pt = VecMath.apply2DRotationDegrees(-attachment.getDRotCCW(), pt);
		return pt;
	}

	public static List<Selectable2D> getSelectablesContainingPt(LayerDrawOptions drawOptions, DisplayResolutionManager resolutionManager, SelectionManager selectionManager, Thing2D thing, double x, double y){

		List<Selectable2D> movers = new ArrayList<>();
		// The thing counts when its hit shape contains the point. Its draggables are tested only
		// while the selection manager holds it.
		if(selectionManager.getKnowsIfThing2DCanBeSelected().isHoverable(thing)){
			Shape shape = thing.getShapeForIntersection(resolutionManager);
			if(shape.contains(x, y)){
				movers.add(thing);
			}
			if(selectionManager.hasSelectable(thing)){
				//add the colliding draggables to the group
				movers.addAll(EditorInterrogator.getDraggablesContainingEditorPt(resolutionManager, thing, x, y));
			}
		}
		return movers;
	}

	public static List<Thing2D> getAllObjectsContainingPt(Editor editor, double x, double y) {
		List<Thing2D> things = new ArrayList<>();
		// Unlike the top-selectable search, only direct attachments of the drawn root are checked,
		// and the point is passed to attachment.containsPt in editor coordinates.
		for(Attachment2D attachment : editor.getThing2DToDraw().getAttachment2Ds()){
			Thing2D child = attachment.getChild();
			if(null != child){
				if(child.isDrawn(editor.getDrawOptions())){
					if(attachment.containsPt(x, y)){
						things.add(child);
					}
				}
			}
		}
		return things;
	}
	
	/**
	 * @return draggables of thing whose shapes intersect a mover-sized square around (x, y)
	 */
	private static List<Selectable2D> getDraggablesContainingEditorPt(DisplayResolutionManager resolutionManager, Thing2D thing, double x, double y) {
		
		//save time by preventing intersection testing for tiny objects
		List<Selectable2D> intersectedMovers = new ArrayList<>();
		// r is half the mover size in inches, so the test square is one mover wide and centred on
		// the point. With a 10 px mover at 100 px per inch, r = 0.05.
		double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels)/2.;
		Rectangle2D.Double rect = new Rectangle2D.Double(x-r, y-r, 2*r, 2*r);

		Rectangle2D.Double bounds = thing.getRect();
		double minimumSize = 3*resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
		// Either dimension above three mover widths enables the test. With 0.1 in movers, a 0.2 by
		// 0.5 in thing qualifies, but a 0.2 by 0.3 in thing does not.
		if(bounds.getWidth() > minimumSize || bounds.getHeight() > minimumSize){
			for(Selectable2D sel : thing.getDraggables()){
				Shape shape = sel.getShapeForIntersection(resolutionManager);
				if(shape != null && shape.intersects(rect)){
					intersectedMovers.add(sel);
				}
			}
		}
		return intersectedMovers;
	}

	/**
	 * Gathers the root, draw options, resolution manager and selection manager from the editor and
	 * its canvas. position holds x then y, and a null editor yields null.
	 */
	public static Selectable2D checkSelectableUnderMouse(Editor editor, double[] position) {
		if(editor != null){
			Thing2D root = editor.getThing2DToDraw();
			LayerDrawOptions drawOptions = editor.getCanvas().getDrawOptions();
			DisplayResolutionManager resolutionManager = editor.getCanvas().getResolutionManager();
			SelectionManager selectionManager = editor.getSelectionManager();
			return EditorInterrogator.getTopSelectableContainingPt(root, drawOptions, resolutionManager, selectionManager, position[0], position[1]);
		}
		return null;
	}
}
