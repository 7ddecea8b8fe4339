/*
 * Holds a raster image placed as a rectangle in local coordinates from (0,0) to (width,height),
 * where width and height are formula-backed Values that share one parser. The image comes from a
 * file path, from a BufferedImage, or from a Base64 PNG string that a BitmapMap holds under the
 * bitmap's id. For saving, exportPD writes the id and the size formulas, and exportEncodedStr
 * writes the id with the encoded pixels; importV2 rebuilds a bitmap by matching the two through
 * the map. The corner list feeds the polygon, the bounds and the GeneralPath outline.
 * createMoveables hands the same width and height Values to corner movers, so dragging a handle
 * changes the size that draw2D paints.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.thing2d.paths.movers.HeightMover;
import com.melrivel.thing2d.paths.movers.InverseHeightMover;
import com.melrivel.thing2d.paths.movers.InverseWidthMover;
import com.melrivel.thing2d.paths.movers.WidthMover;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.HeightTool;
import com.melrivel.viewer2D.toolbar.ToolBar;
import com.melrivel.viewer2D.toolbar.WidthTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every constructor sets the type to SILKSCREEN and gives the bitmap an id, either a random UUID
 * or one passed in by the caller.
 */
public class Bitmap_V3 extends PathObject_v6 implements Cloneable, UnCloneable{
    
    /**
     * May be null after the null-path constructor, after a decode that no reader recognizes, or
     * after ImageIO finds no reader for a file; isEmpty then reports the bitmap as empty.
     */
    private BufferedImage image;
    /**
     * Read through getVal on each use by the corners, the drawing and the outline, so a changed
     * formula shows up at the next call.
     */
    private Value height;
    private Value width;
    /**
     * Set to an empty string by the in-memory image constructor and left null by the id-based
     * ones; it is used for loading and in the encode error message.
     */
    private String filePath;
    /**
     * Key that links the exported bitmap element to its bitmapPair element, and to the BitmapMap
     * entry on import.
     */
    private String ID;

    public String getFilePath(){
        return filePath;
    }
    
    /**
     * The path is stored before the read. If the read fails, the old image is kept. If ImageIO
     * finds no reader, the image becomes null.
     */
    public void setFilePath(String filePath){
        this.filePath = filePath;
        try {
            this.image = ImageIO.read(new File(filePath));
        } catch(Exception e) {
            System.out.println("bitmap set file path error. ");
        }
    }
    
    /**
     * Fits the image to a quarter of the canvas along the side where the image is proportionally
     * larger, then derives the other side from the aspect ratio. For example, a 400x200 canvas and
     * an 800x200 image give ratios 2 and 1, so width is 100 and height 100/4 = 25. The image must
     * be loaded, with a non-zero height.
     */
    public void setDefaultSize(Canvas canvas){
        double canvasWidth = canvas.getRoot().getWidth().getVal();
        double canvasHeight = canvas.getRoot().getHeight().getVal();
        double imageWidth = image.getWidth();
        double imageHeight = image.getHeight();
        double imageRatio = imageWidth/imageHeight;
        double W_ratio = imageWidth/canvasWidth;
        double H_ratio = imageHeight/canvasHeight;
        // A tie goes to the width branch. For the else branch, a 400x200 canvas and a 200x200
        // image give ratios 0.5 and 1, so height is 0.25*200 = 50 and width is 50*1 = 50.
        if(W_ratio>=H_ratio){
            this.setWidth(new Value(0.25*canvasWidth, this.getParser()));
            // Reads width back from the field it has just set, so setWidth must run before this
            // line.
            this.setHeight(new Value(width.getVal()/imageRatio, this.getParser()));
        }else{
            this.setHeight(new Value(0.25*canvasHeight, this.getParser()));
            // Reads height back from the field set on the line above, so the order of the two
            // calls matters here too.
            this.setWidth(new Value(height.getVal()*imageRatio, this.getParser()));
        }
    }
    
    public String getID() {
        return ID;
    }

    /**
     * this.ID must already be non-null, or equals throws.
     */
    public void setID(String ID) {
        if (!this.ID.equals(ID)) this.ID = ID;
    }
    
     public BufferedImage getImage(){
        return image;
        
    }
    
    public void setImage(BufferedImage image){
        this.image = image;
    }
    
    public Value getHeight(){
        return height;
    }
    
    public void setHeight(Value height){
        this.height = height;
    }
    
    /**
     * Changes the existing Value in place, so every holder of that Value sees it. The Value
     * overload replaces the reference instead.
     */
    public void setHeight(String height)throws BadFormulaException{
        this.height.setValStr(height);
    }
    
    /**
     * Returns the same field as getImage; the two getters are interchangeable.
     */
    public BufferedImage getBufferedImage(){
        return image;
        
    }
    
    /**
     * Writes the same field as setImage.
     */
    public void setBufferedImage(BufferedImage image){
        this.image = image;
    }
    
    
    public Value getWidth(){
        return width;
    }
    
    public void setWidth(Value width){
        this.width = width;
    }
    
    /**
     * Edits the existing width Value in place, like the String overload for height, so any other
     * holder of that Value sees the new formula.
     */
    public void setWidth(String width)throws BadFormulaException{
        this.width.setValStr(width);
    }
    
    /**
     * Color(int) ignores alpha, so pixels that differ only in transparency count as one color. A
     * null image gives an empty set.
     */
    public Set<Color> getColors() {
        Set<Color> colors = new HashSet<Color>();
        if (this.image == null) return colors;
        // The loops start at getMinX and getMinY but stop at getWidth and getHeight; for a
        // BufferedImage both minimums are 0, so every pixel is visited once.
        for (int x = this.image.getMinX(); x < this.image.getWidth(); x++) {
            for (int y = this.image.getMinY(); y < this.image.getHeight(); y++) {
                // Color compares by its RGB value, so the set keeps one entry per distinct opaque
                // color however many pixels share it.
                colors.add(new Color(this.image.getRGB(x, y)));
            }
        }
        return colors;
    }
    
    /**
     * The parser is taken from width, so width must be non-null; height is stored as given and may
     * use another parser.
     */
    public Bitmap_V3(BufferedImage image, Value width, Value height){
        this.image = image;
        this.height = height;
        this.width = width;
        // An empty path marks an image supplied in memory rather than read from disk.
        this.filePath = "";
        // A fresh random UUID, so each bitmap made this way gets its own export key.
        this.ID = UUID.randomUUID().toString();
        this.setParser(width.getParser());
        this.type = PathObject_v6.PATH_TYPE.SILKSCREEN;
    }
    
    /**
     * The parser comes from the width Value, so width must be non-null.
     */
    public Bitmap_V3(String filePath, Value width, Value height) throws IOException{
       
        // The read happens before any field is set, so an IOException stops construction; ImageIO
        // can still return null here for a file it cannot read as an image.
        this.image = ImageIO.read(new File(filePath));
        this.height = height;
        this.width = width;
        this.filePath = filePath;
        this.ID = UUID.randomUUID().toString();
        this.setParser(width.getParser());
        this.type = PathObject_v6.PATH_TYPE.SILKSCREEN;
    }
    
    /**
     * Both size formulas are parsed before the image is read, so a bad formula throws before any
     * file is touched.
     */
    public Bitmap_V3(String filePath, String width, String height, Parser parser) throws BadFormulaException, IOException{
        this.setParser(parser);
        this.height = new Value(height, parser);
        this.width = new Value(width, parser);
        this.filePath = filePath;
        this.type = PathObject_v6.PATH_TYPE.SILKSCREEN;
        this.ID = UUID.randomUUID().toString();
        // A null path leaves the bitmap without an image, which isEmpty reports as empty.
        if(filePath != null){
            this.image = ImageIO.read(new File(filePath));
        } else { 
            this.image = null;
        }
    }
     
    /**
     * filePath is left null here and in the BitmapMap constructor.
     */
    public Bitmap_V3(BufferedImage image, String ID, String width, String height, Parser parser) throws BadFormulaException{
        this.setParser(parser);
        this.height = new Value(height, parser);
        this.width = new Value(width, parser);
        this.type = PathObject_v6.PATH_TYPE.SILKSCREEN;
        this.ID = ID;        
        this.image = image;
    }
   
    /**
     * The map must hold an entry for ID; importV2 checks containsKey before calling this
     * constructor.
     */
    public Bitmap_V3(BitmapMap bitmapMap, String ID, String width, String height, Parser parser) throws BadFormulaException, IOException{
        this.setParser(parser);
        this.height = new Value(height, parser);
        this.width = new Value(width, parser);
        this.type = PathObject_v6.PATH_TYPE.SILKSCREEN;
        this.ID = ID;        
        this.image = this.getDecodedBitmap(bitmapMap.getImageStr(ID));
    }

    public static Bitmap_V3 importV1(Element doc){
        return null;
    }
    
 /**
  * Returns null when the map is null or empty, when the id attribute is blank or absent from the
  * map, or when the formulas or image bytes fail to load.
  */
 public static Bitmap_V3 importV2(Element doc, BitmapMap bitmapMap, Parser parser) {
        Bitmap_V3 b = null;
        // An empty map is treated like a missing one, since no id could be found in it.
        if(bitmapMap == null || bitmapMap.map.isEmpty()){
            System.out.println("exception: BitmapMap is null");
        } else {
            String width = doc.getAttribute("width");
            String height = doc.getAttribute("height");
            String ID = doc.getAttribute("id");
            boolean isFound = false;
            // getAttribute gives an empty string for an absent attribute, so a missing id is
            // skipped here and never reaches the map lookup.
            if (!ID.equalsIgnoreCase("")) {
                if (bitmapMap.getMap().containsKey(ID)) {
                    isFound = true;
                }
            }
            // When the id is not found, b stays null and is returned without a message.
            if (isFound) {
                try {
                    b = new Bitmap_V3(bitmapMap, ID, width, height, parser);
                } catch (BadFormulaException bfe) {
                    System.out.println("Bad import of bitmap (formulas)");
                    return null;
                } catch (IOException ioe) {
                    System.out.println("Bad import of bitmap (Bytes to Bitmap)");
                    return null;
                }
            }
        }
        return b;
    }
    
    @Override
    public Bitmap upgradeFromV6() {
        // Wraps this bitmap in a new Thing2D built from it and passes both to the current Bitmap
        // type.
        return new Bitmap(new Thing2D(this), this);
    }

    /**
     * Only the id and the two size formulas go into this element; the pixels are written
     * separately by exportEncodedStr, and importV2 joins the two by id, so both ids must match.
     */
    @Override
    public Element exportPD(Document doc){
        Element e = doc.createElement("bitmap");
        e.setAttribute("id", ID);
        e.setAttribute("width", this.getWidth().exportPD());
        e.setAttribute("height", this.getHeight().exportPD());
        // The type is written out, but importV2 does not read it back; the constructor it calls
        // sets SILKSCREEN.
        e.setAttribute("type", type.toString());
        return e;
    }
    
    public Element exportEncodedStr(Document doc){
        Element e = doc.createElement("bitmapPair");
        e.setAttribute("id", ID);
        // The whole PNG, Base64-encoded, is held in this one attribute string.
        e.setAttribute("imageStr", this.getEncodedBitmap());
        return e;
    }
    
    @Override
    public Element exportVer3PD(Document doc){
        return null;
    }
    
    /**
     * The copy shares the same image and Value objects as this one.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        Bitmap_V3 b = (Bitmap_V3)super.clone();
        b.setBufferedImage(image);
        b.setWidth(width);
        b.setHeight(height);
        b.setID(ID);
        return b;
    }
    
    @Override
    public void unClone(Object o){
        // The superclass restores its own state first; then the image, the sizes and the id are
        // taken from o as the same objects, not as copies.
        super.unClone(o);
        assert(Bitmap_V3.class.isInstance(o)) :
            "Trying to unclone a bitmap from a non-bitmap";
        Bitmap_V3 b = (Bitmap_V3)o;
        this.setBufferedImage(b.image);
        this.setWidth(b.width);
        this.setHeight(b.height);
        this.setID(b.ID);
    }
    
    public String getEncodedBitmap(){
           return this.encodeBitmap(image);
    }
    
    public BufferedImage getDecodedBitmap(String imageStr) throws IOException {
        return this.decodeBitmap(imageStr);
    }
    
     /**
      * PNG bytes encoded as Base64, which is pure ASCII. Returns null if writing fails.
      */
     public String encodeBitmap(BufferedImage img){
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        
        String res;
        byte[] bytes;
        byte[] encoded;
        try{
            ImageIO.write(img, "png", baos);
            baos.flush();
            bytes = baos.toByteArray();
            encoded = Base64.encodeBase64(bytes);
            baos.close();
            res = new String(encoded, "ASCII");
            return res;
        }catch(IOException ex){
            System.out.println("Failed to encode file".concat(filePath));
            return null;
        }
    }
     
     /**
      * ImageIO.read returns null when no reader recognizes the decoded bytes.
      */
     public BufferedImage decodeBitmap(String imgStr) throws IOException{
         byte[] encoded1 = imgStr.getBytes();
         // The decoded bytes are the PNG that encodeBitmap wrote.
         byte[] bytearray = Base64.decodeBase64(encoded1);
         return ImageIO.read(new ByteArrayInputStream(bytearray));
     }
     
    @Override
    public ArrayList<Polygon> getPolygons(){
        ArrayList<Polygon> polys = new ArrayList();
        // One four-vertex polygon made from the corner list, so the outline is the image's
        // rectangle.
        polys.add(new Polygon(this.getCorners()));
        return polys;
    }
    
    @Override
    public ArrayList<double[]> getCorners(){
        // With positive sizes the corners run counterclockwise in y-up axes; for example width 2
        // and height 1 give (0,0), (2,0), (2,1), (0,1), each with z 0.
        ArrayList<double[]> verts = new ArrayList();
        verts.add(new double[] {0,0,0});
        verts.add(new double[] {this.width.getVal(),0,0});
        verts.add(new double[] {this.width.getVal(),this.height.getVal(),0});
        verts.add(new double[] {0, this.height.getVal(),0});
        return verts;
    }
     
    @Override
    public ArrayList<double[]> getBounds(){
        // The bounds are the corners themselves, since the shape is an axis-aligned rectangle in
        // local space.
        return this.getCorners();
    }
    
    /**
     * Unit vector along the attach rotation.
     */
    public ValuePoint2D getTangent(Attachment2D_v6 attach){
        Value x = attach.getRotCCW().cos();
        Value y = attach.getRotCCW().sin();
        return new ValuePoint2D(x,y);
    }

     /**
      * Far corner (width, height) rotated by the attach rotation. For example, width 3, height 4
      * and no rotation give angle atan2(4,3) and length 5, so the result is (3,4).
      */
     public ValuePoint2D getCorner(Attachment2D_v6 attach){
        Value angle = Value.atan2(height,width).add(attach.getRotCCW());
        Value length = height.power(2.0).add(width.power(2.0)).sqrt();
        Value x = angle.cos().multiply(length);
        Value y = angle.sin().multiply(length);
        return new ValuePoint2D(x,y);
    }
    
    /**
     * Turns a negative width or height positive and moves the attach point back by the new size,
     * so the same area stays covered. For example, a height of -10 at y=50 becomes height 10 at
     * y=40. With a null attach nothing changes.
     */
    public void fixAttachPt(Attachment2D_v6 attach, Canvas drawCan){
        if(attach!=null){
            if (this.getHeight().getVal() < 0) {
                // The negation must come first, because the shift below subtracts the now-positive
                // size.
                this.height = this.height.multiply(-1.0);
                attach.getLocation().getY().setValStr(attach.getLocation().getY().getVal() - this.height.getVal());
            }
            if (this.getWidth().getVal() < 0) {
                // Same as for height, along x: negate first, then shift the attach point left by
                // the now-positive width.
                this.width = this.width.multiply(-1.0);
                attach.getLocation().getX().setValStr(attach.getLocation().getX().getVal() - this.width.getVal());
            }
        }
    }
    
    @Override
    public String getENTITIES(){
        return "";
    }
    
    @Override
    public boolean isClosed(){
        // Always closed, since the outline returns to its first corner.
        return true;
    }
    
     @Override
    public boolean isEmpty(){
        // A zero size in either direction counts as empty, but a negative size does not.
        return image == null || width == null || height==null ||
                width.getVal()==0 || height.getVal()==0;
    }
    
    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan){
        // Corner 0 is added again at the end, so the path closes with a line back to the start
        // rather than a closePath.
        ArrayList<double[]> corners = getCorners();
        double[] c = corners.get(0);
        GeneralPath gp = new GeneralPath();
        // Without a drawing surface the path stays in local units; otherwise every coordinate goes
        // through toCanvas.
        if (drawCan == null) {
            gp.moveTo(c[0], c[1]);
            c = corners.get(1);
            gp.lineTo(c[0], c[1]);
            c = corners.get(2);
            gp.lineTo(c[0], c[1]);
            c = corners.get(3);
            gp.lineTo(c[0], c[1]);
            c = corners.get(0);
            gp.lineTo(c[0], c[1]);
        }else{
            gp.moveTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
            c = corners.get(1);
            gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
            c = corners.get(2);
            gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
            c = corners.get(3);
            gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
            c = corners.get(0);
            gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
        }
        return gp;
    }

    /**
     * One handle per corner. Right and top edges resize directly. Left and bottom use the inverse
     * movers, which also take the attach point so the origin can shift. parentThing2D must be set.
     */
    @Override
    public Collection<PathObject_v6> createMoveables(){
        Collection<PathObject_v6> moveables = new ArrayList();
        // The handle positions are built from the same width and height Values that the movers are
        // given.
        Pt_v6 cornerPt = new Pt_v6(PathObject_v6.PATH_TYPE.DRAW_OBJ, new ValuePoint2D(width, new Value(0.0, this.getParser())), 
            moveable.MOVE_TYPE.BOTTOM_RIGHT);
        // The bottom edge lies at y=0, so moving it uses the inverse mover, which also takes the
        // attach point so the origin can follow.
        cornerPt.addMover(new InverseHeightMover(parentThing2D.getAttach2D(), height));
        cornerPt.addMover(new WidthMover(width));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        cornerPt = new Pt_v6(PathObject_v6.PATH_TYPE.DRAW_OBJ, new ValuePoint2D(width,height),
            moveable.MOVE_TYPE.TOP_RIGHT);
        cornerPt.addMover(new HeightMover(height));
        cornerPt.addMover(new WidthMover(width));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        cornerPt = new Pt_v6(PathObject_v6.PATH_TYPE.DRAW_OBJ, new ValuePoint2D(new Value(0.0, this.getParser()), height),
            moveable.MOVE_TYPE.TOP_LEFT);
        cornerPt.addMover(new HeightMover(height));
        cornerPt.addMover(new InverseWidthMover(parentThing2D.getAttach2D(), width));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        // The bottom-left handle sits at a fresh zero point, and both of its movers are inverse
        // ones.
        cornerPt = new Pt_v6(PathObject_v6.PATH_TYPE.DRAW_OBJ, new ValuePoint2D(0d, 0d, this.getParser()),
            moveable.MOVE_TYPE.BOTTOM_LEFT);
        cornerPt.addMover(new InverseHeightMover(parentThing2D.getAttach2D(), height));
        cornerPt.addMover(new InverseWidthMover(parentThing2D.getAttach2D(), width));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        return moveables;
    }
    
    @Override
    public double[] getNextPathPiece(){
        return null;
    }
    
    @Override
    public void scale(double xs, double ys){
        // The x factor goes to width and the y factor to height, so unlike a circle the aspect
        // ratio can change.
        this.width.scale(xs);
        this.height.scale(ys);
    }

    @Override
    public void draw2D(java.awt.Graphics2D g, Drawable2D drawCan, Boolean OnThisSide){
        // type.doDraw decides from the drawing surface and the side whether this bitmap is painted
        // at all.
        if(type.doDraw(drawCan, OnThisSide)){
            int h = drawCan.toCanvasY(getHeight().getVal());
            int y = 0;
            // With an unflipped Y axis the start moves to h and the height is negated, so the
            // drawn span still lies between 0 and h.
            if(!drawCan.isFlipYAxis()){
                y = h;
                h *= -1;
            }
            int w = drawCan.toCanvasX(getWidth().getVal());
            int x = 0;
            // The image is drawn from the local origin, and drawCan is passed as the observer
            // argument of drawImage.
            g.drawImage(getBufferedImage(),x,y,w,h,drawCan);
        }
    }
    
    @Override
    public void addToPropertiesPanel(ToolBar propsPanel,  ViewerPanel parentViewerPanel){
        // Only height and width tools are offered, and both get the same false flag.
        propsPanel.addFixedTool(new HeightTool(parentViewerPanel, false));
        propsPanel.addFixedTool(new WidthTool(parentViewerPanel, false));
    }    
}
