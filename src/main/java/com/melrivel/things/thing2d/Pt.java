/*
 * Models a single point in the 2D drawing, with no geometry beyond a tiny bounds square and a
 * marker whose shape and size depend on the point's path type and the display resolution. movePt
 * writes absolute coordinates into the parent attachment, if there is one, and then notifies each
 * registered PointMoveListener in list order. draw paints child attachments from last to first,
 * then outlines the marker with colour and stroke chosen by type and highlight state, and restores
 * the graphics state afterwards. A copy gets its own listener list that holds the same listener
 * objects.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.legacy.Pt_v6;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Pt extends Thing2D {

	/* Common Methods */
	private final List<PointMoveListener> movers;
    /**
     * Read by draw so that the type's colour and stroke reflect the highlight; set and cleared
     * only by highlight and unHighlight.
     */
    private boolean highlighted = false;
    
    @Override
    public int getPriority() {
        // Fixed for every Pt, whatever its path type.
        return 1000;
    }
    
    @Override
    public void highlight() {
        highlighted = true;
    }

    @Override
    public void unHighlight() {
        highlighted = false;
    }

    @Override
    public boolean isHighlight() {
        return highlighted;
    }

    public List<PointMoveListener> getMovers() {
        return movers;
    }
    
    public void clearMovers() {
        movers.clear();
    }
    
    public void addMover(PointMoveListener pml) {
        movers.add(pml);
    }
    
    /**
     * x and y are absolute values written to the attachment location, while dx and dy are only
     * passed on to listeners. If there is no attachment, listeners are still notified.
     */
    public void movePt(double x, double y, double dx, double dy) {
        if (getAttach2D() != null) {
            getAttach2D().getLocation().getX().setValStr(x);
            getAttach2D().getLocation().getY().setValStr(y);
        }
        // Listeners run after the location update, so any of them that reads the attachment sees
        // the new coordinates.
        for (PointMoveListener pml : movers) {
            pml.OnMoved(x, y, dx, dy);
        }
    }

    @Override
    public boolean isEmpty() {
        // A point never counts as empty, even with no name or attachments.
        return false;
    }

    /* Init Methods */
    public Pt() {
        super();
        this.setName("A Point");
        this.setType(Thing2D.PATH_TYPE.DRAW_OBJ);
        this.movers = new ArrayList<PointMoveListener>();
    }
    
    public Pt(Thing2D.PATH_TYPE pathType) {
        super();
        this.setName("A Point");
        this.setType(pathType);
        this.movers = new ArrayList<PointMoveListener>();
    }

    /**
     * The list is new, so adding or removing movers on the copy leaves the original's list
     * unchanged, but both lists hold the same listener instances.
     */
    public Pt(Pt oldPoint) {
        super(oldPoint);
        this.movers = new ArrayList<PointMoveListener>();
        this.movers.addAll(oldPoint.movers);
    }

    public Pt(Pt_v6 oldPoint) {
        super(oldPoint);
        this.movers = new ArrayList<PointMoveListener>();
        this.movers.addAll(oldPoint.getMovers());
    }
    
    @Override
    public Element exportVer3PD(Document doc, Element Contours) {
        return null;
    }

    @Override
    public Pt copy() {
        return new Pt(this);
    }

    @Override
    public String getENTITIES() {
        return "";
    }

    @Override
    public List<double[]> createBounds() {
        // A fixed square of half-width 0.01 centred on the origin, with corners (-r,-r), (r,-r),
        // (r,r), (-r,r). Unlike the intersection shape, it does not change with zoom.
        double r = 0.01;
        List<double[]> b = new ArrayList<double[]>();
        b.add(new double[]{-r, -r});
        b.add(new double[]{r, -r});
        b.add(new double[]{r, r});
        b.add(new double[]{-r, r});        
        return b;
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager displayResolutionManager) {
        double r;
        Shape s = null;
        
        // Sizes are set in pixels and converted to inches, so the marker keeps its on-screen size
        // at any zoom. Anchors get a square and draw objects a circle, both of mover size, while
        // construct points get a circle of snap size. Any other type yields null, which draw
        // skips.
        switch (this.getType()) {
            
            case ANCHOR:
                r = displayResolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
                s = new Rectangle2D.Double(-r, -r, 2.0*r, 2.0*r);
                break;
            
            case CONSTRUCT:
                r = displayResolutionManager.fromPixelsToInches(Constants.SnapToInPixels);
                s = new Ellipse2D.Double(-r, -r, 2.0*r, 2.0*r);
                break;
            
            case DRAW_OBJ:
                r = displayResolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
                s = new Ellipse2D.Double(-r, -r, 2.0*r, 2.0*r);
                break;
           
            default:
                break;
        }
        return s;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new AssemblyNameTool(editor, false));
		props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));   
        return props;

    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy) {
        if (this.isExist()) {

            // Walks the list backwards, so the first attachment is painted last and ends up on
            // top.
            int idx = this.getAttachment2Ds().size();
            while (--idx >= 0) {
                getAttachment2Ds().get(idx).draw(g, options, displayStrategy);
            }

            if (isDrawn(options)) {
                Shape s = getShapeForIntersection(displayStrategy.getDisplayManager().getDisplayResolution());
                if (s != null) {
					// Both setters return the previous value; restoring them after g.draw keeps
					// later painting free of this point's colour and stroke.
					Color oldC = getType().setColor(displayStrategy, g, this.getColor(), highlighted);
					Stroke oldS = getType().setStroke(g, 1f, displayStrategy.getDisplayManager(), highlighted);
                    g.draw(s);
	    			g.setStroke(oldS);
	    			g.setColor(oldC);
                }
            }
        }
    }
    
    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath g = new GeneralPath();
        // A fixed radius of 0.02, twice the bounds half-width, that does not depend on resolution.
        double r = 0.02;
        Shape s;
        s = new Ellipse2D.Double(-r, -r, 2.0*r, 2.0*r);
        // The moveTo is followed by append with connect false, so the path holds a lone point at
        // the origin and then the separate circle outline.
        g.moveTo(0f, 0f);
        g.append(s, false);
        return g;
    }
    
    @Override
    public boolean isValidForEmptyAreaCheck() {
        // Points are always left out of the empty-area check.
        return false;
    }

}
