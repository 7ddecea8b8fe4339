/*
 * Resize handle for a Thing2D, where each instance stands for one edge or corner chosen by its
 * RECT_EDIT_FLAVOR. It turns mouse motion from a PointDrag into in-place changes to the Width,
 * Height and location Values it holds. The constructor takes these Values from the parent and its
 * attachment, records whether each axis is mirrored by a negative scale factor, and for Bitmap
 * parents precomputes a signed aspect ratio. getShapeForIntersection places a small circle at the
 * handle's spot for hit-testing, drag passes each motion to the flavor's own logic, and OnDoneDrag
 * asks the parent to clear its draggables.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLocation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggableWidthHeight extends Draggable2D implements HasWidth, HasHeight, HasLocation {

    /**
     * Which edge or corner the handle moves; west and south edits shift the location by the same
     * delta they apply to the size, so the opposite side stays where it was.
     */
    public static enum RECT_EDIT_FLAVOR {

        WEST_EDGE, NORTH_EDGE, EAST_EDGE, SOUTH_EDGE, NORTH_WEST_EDGE, NORTH_EAST_EDGE,
        SOUTH_EAST_EDGE, SOUTH_WEST_EDGE;

        /**
         * Applies one motion step from the PointDrag deltas. A mirrored axis (invertX or invertY)
         * swaps add and subtract, and the invertY != bitmap test acts as an exclusive-or because
         * bitmap handles sit at negated heights, so the two flips cancel.
         */
        private void drag(DraggableWidthHeight dr, PointDrag drag) {
            double dx = drag.getDX();
            double dy = drag.getDY();
            switch (this) {
                // Example: width 4, x 1, invertX false and dx 0.5 give width 3.5 and x 1.5, so the
                // right side stays at 5.
                case WEST_EDGE:
                    if(dr.invertX){
                        dr.getWidth().addInPlace(dx);
                    }else{
                        dr.getWidth().subtractInPlace(dx);
                    }
                    dr.getLocation().getX().addInPlace(dx);
                    break;
                case NORTH_WEST_EDGE:
                    //first do horizontal work
                    if(dr.invertX){
                        dr.getWidth().addInPlace(dx);
                    }else{
                        dr.getWidth().subtractInPlace(dx);
                    }
                    dr.getLocation().getX().addInPlace(dx);
                    //now vertical
                    if(dr.bitmap) dy = dx * dr.aspectRatio;
                    if(dr.invertY != dr.bitmap) {
                        dr.getHeight().subtractInPlace(dy);
                    }else{
                        dr.getHeight().addInPlace(dy);
                    }
                    break;
                case NORTH_EDGE:
                    if(dr.invertY != dr.bitmap) {
                        dr.getHeight().subtractInPlace(dy);
                    }else{
                        dr.getHeight().addInPlace(dy);
                    }
                    break;
                case NORTH_EAST_EDGE:
                    //first do horizontal work
                    if(dr.invertX){
                        dr.getWidth().subtractInPlace(dx);
                    }else{
                        dr.getWidth().addInPlace(dx);
                    }
                    //now vertical
                    if(dr.bitmap) dy =  - dx * dr.aspectRatio;
                    if(dr.invertY != dr.bitmap) {
                        dr.getHeight().subtractInPlace(dy);
                    }else{
                        dr.getHeight().addInPlace(dy);
                    }
                    break;
                case EAST_EDGE:
                    if(dr.invertX) {
                        dr.getWidth().subtractInPlace(dx);
                    }else{
                        dr.getWidth().addInPlace(dx);
                    }
                    break;
                case SOUTH_EAST_EDGE:
                    //first do horizontal work
                    if(dr.invertX){
                        dr.getWidth().subtractInPlace(dx);
                    }else{
                        dr.getWidth().addInPlace(dx);
                    }
                    //now vertical
                    if(dr.bitmap) dy = dx * dr.aspectRatio;
                    if(dr.invertY != dr.bitmap) {
                        dr.getHeight().addInPlace(dy);
                    }else{
                        dr.getHeight().subtractInPlace(dy);
                    }
                    // Moving y by the same dy that changes the height keeps the north side in
                    // place.
                    dr.getLocation().getY().addInPlace(dy);                
                    break;
                case SOUTH_EDGE:
                    if(dr.invertY != dr.bitmap) {
                        dr.getHeight().addInPlace(dy);
                    }else{
                        dr.getHeight().subtractInPlace(dy);
                    }
                    dr.getLocation().getY().addInPlace(dy);
                    break;
                case SOUTH_WEST_EDGE:
                    //first do horizontal work
                    if(dr.invertX){
                        dr.getWidth().addInPlace(dx);
                    }else{
                        dr.getWidth().subtractInPlace(dx);
                    }
                    dr.getLocation().getX().addInPlace(dx);
                    //now vertical
                    if(dr.bitmap) dy = - dx * dr.aspectRatio;
                    if(dr.invertY != dr.bitmap) {
                        dr.getHeight().addInPlace(dy);
                    }else{
                        dr.getHeight().subtractInPlace(dy);
                    }
                    dr.getLocation().getY().addInPlace(dy);
                    break;
                // Not reached while every constant has a case; it logs rather than throws.
                default:
                    Logger.getInstance().addEntry("debug",
                            this.getClass().getCanonicalName(),
                            new Object() {}.getClass().getEnclosingMethod().getName(),
                            "Non-existent edit flavor!");
                    break;
            }
        }
    }
    /**
     * Size Values taken from the parent in the constructor; the enum edits them in place with
     * addInPlace and subtractInPlace.
     */
    private Value Width;
    private Value Height;
    /**
     * Origin of the rectangle, taken from the attachment by setAttachmentInfo; west and south
     * drags shift it.
     */
    private ValuePoint2D location;
    private RECT_EDIT_FLAVOR editFlavor;
    /**
     * True when the attachment's scale factor on that axis is negative, which reverses the
     * direction in which a drag changes the size.
     */
    private boolean invertX;
    private boolean invertY;
    /**
     * Set when the parent is a Bitmap; turns corner drags into proportional resizes and negates
     * the vertical handle positions.
     */
    private boolean bitmap;
    /**
     * Signed height-to-width ratio read only by bitmap corner drags; its sign is worked out in the
     * constructor.
     */
    private double aspectRatio;

        /**
     * @return the isBitmap
     */
    public boolean isBitmap() {
        return bitmap;
    }

    /**
     * @param isBitmap the isBitmap to set
     */
    public void setIsBitmap(boolean isBitmap) {
        this.bitmap = isBitmap;
    }

    public Value getWidth() {
        return Width;
    }

    /**
     * Replaces the Value object itself, whereas the double and String overloads write into the
     * existing one and so need it non-null.
     */
    public void setWidth(Value val) {
        this.Width = val;
    }

    public void setWidth(double val) {
        Width.setValStr(val);
    }

    public void setWidth(String val) throws BadFormulaException {
        Width.setValStr(val);
    }

    public Value getHeight() {
        return Height;
    }

    public void setHeight(Value val) {
        this.Height = val;
    }

    public void setHeight(double val) {
        Height.setValStr(val);
    }

    public void setHeight(String val) throws BadFormulaException {
        Height.setValStr(val);
    }
    
    @Override
    public ValuePoint2D getLocation() {
        return location;
    }

    @Override
    public void setLocation(ValuePoint2D location) {
        this.location = location;
    }

    /**
     * Points location at the attachment's own ValuePoint2D and derives the invert flags from the
     * sign of its scale factors; a scale of -1 on x sets invertX, 0 or positive clears it.
     */
    public final void setAttachmentInfo(Attachment2D attachment) {
        this.location = attachment.getLocation();
        this.invertX = attachment.getScaleFactor().getX().getVal() < 0.0;
        this.invertY = attachment.getScaleFactor().getY().getVal() < 0.0;
    }

    @Override
    public Point2D getDLoc() {
        return location.getPoint2D();
    }

    @Override
    public void setDLoc(Point2D loc) {
        // Creates the point with the parent's parser on first use; afterwards it rewrites the
        // existing coordinates, so anything holding the same ValuePoint2D sees the new values.
        if(location==null){
            location = new ValuePoint2D(Double.valueOf(loc.getX()), Double.valueOf(loc.getY()), parentThing2D.getParser());
        }else{
            location.getX().setValStr(loc.getX());
            location.getY().setValStr(loc.getY());
        }
    }

    public double getXVal() {
        // location is normally set by the constructor; a null is only logged here before the read.
        if(location==null){
            Logger.getInstance().addEntry("debug","should not be null at this point");
        }
        return location.getX().getVal();
    }

    public double getYVal() {
        if(location==null){
            Logger.getInstance().addEntry("debug","should not be null at this point");
        }
        return location.getY().getVal();
    }

    public void setXVal(double x) {
        if(location==null){
            Logger.getInstance().addEntry("debug","should not be null at this point");
        }
        location.getX().setValStr(x);
    }

    public void setYVal(double y) {
        if(location==null){
            Logger.getInstance().addEntry("debug","should not be null at this point");
        }
        location.getY().setValStr(y);
    }

    public RECT_EDIT_FLAVOR getEditFlavor() {
        return editFlavor;
    }

    public void setEditFlavor(RECT_EDIT_FLAVOR flav) {
        editFlavor = flav;
    }

    /**
     * @return the invertX
     */
    public boolean isInvertX() {
        return invertX;
    }

    /**
     * @param invertX the invertX to set
     */
    public void setInvertX(boolean invertX) {
        this.invertX = invertX;
    }

    /**
     * @return the invertY
     */
    public boolean isInvertY() {
        return invertY;
    }

    /**
     * @param invertY the invertY to set
     */
    public void setInvertY(boolean invertY) {
        this.invertY = invertY;
    }

    public DraggableWidthHeight(Thing2D parent) {
        super(parent);
        this.Width = parent.getWidth();
        this.Height = parent.getHeight();
        setAttachmentInfo(parent.getAttach2D());
        // No handle is chosen yet; setEditFlavor must be called before drag,
        // getShapeForIntersection or toString, since switching on or calling a null enum throws
        // NullPointerException.
        editFlavor = null;
        bitmap = parent instanceof Bitmap;
        // Magnitude of height over width, made negative unless the parent is on the bottom, then
        // negated again when the height is negative. Example: height -2, width 4, not on bottom
        // gives 0.5 times -1, which is -0.5, and the negative height flips it to 0.5. A zero width
        // yields an infinite or NaN ratio.
        aspectRatio = (Math.abs(Height.getVal().doubleValue()/Width.getVal().doubleValue()))
                * (parent.isOnBottom() ? 1 : -1);
        if(Height.getVal() < 0){
            aspectRatio = -aspectRatio;
        }

    }
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // Offers origin, width and height editors, in that order.
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new OriginTool(editor,false));
        props.addFixedTool(new WidthTool(editor,false));
        props.addFixedTool(new HeightTool(editor,false));
        return props;
    }

    @Override
    public Drag createDrag() {
        // PointDrag is the only type that drag acts on, so the two methods must stay in step.
        return new PointDrag();
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        // The hit area is a circle whose radius is MoverSizeInPixels converted to inches, centred
        // on the handle relative to the origin. South handles sit at y 0 and north ones at the
        // height, negated for bitmaps. Example: width 4, height 2 and EAST_EDGE on a non-bitmap
        // give the centre (4, 1).
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        double x = 0;
        double y = 0;
        switch (editFlavor) {
            case WEST_EDGE:
                if(bitmap){
                    y = - Height.getVal() / 2.0;
                }else{
                    y = Height.getVal() / 2.0;
                }
                break;
            case NORTH_WEST_EDGE:
                if(bitmap){
                    y = -Height.getVal();
                }else{
                    y = Height.getVal();
                }
                break;
            case NORTH_EDGE:
                x = Width.getVal() / 2.0;
                if(bitmap){
                    y = -Height.getVal();
                }else{
                    y = Height.getVal();
                }
                break;
            case NORTH_EAST_EDGE:
                x = Width.getVal();
                if(bitmap){
                    y = -Height.getVal();
                }else{
                    y = Height.getVal();
                }
                break;
            case EAST_EDGE:
                x = Width.getVal();
                if(bitmap){
                    y = - Height.getVal() / 2.0;
                }else{
                    y = Height.getVal() / 2.0;
                }
                break;
            case SOUTH_EAST_EDGE:
                x = Width.getVal();
                break;
            case SOUTH_EDGE:
                x = Width.getVal() / 2.0;
                break;
            case SOUTH_WEST_EDGE:
                // handle sits at the origin
                break;
            default:
                Logger.getInstance().addEntry("debug",
                        this.getClass().getCanonicalName(),
                        new Object() {}.getClass().getEnclosingMethod().getName(),
                        "non-existent edit flavor");
                break;
        }
        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    @Override
    public int getPriority() {
        return 10000;
    }

    @Override
    public void drag(Drag drag) {
        // Other Drag types are ignored; the flavor decides which sizes and coordinates change.
        if (drag instanceof PointDrag) {
            this.editFlavor.drag(this,(PointDrag) drag);
        }
    }

    @Override
    public void OnDoneDrag() {
        // Once the drag ends, the parent's set of draggables is cleared.
        parentThing2D.clearDraggables();
    }

    @Override
    public String toString() {
        return "DraggableWidthHeight for " + parentThing2D.getName() + " type: " + editFlavor.toString();
    }
}
