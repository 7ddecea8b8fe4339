/*
 * Models a 2D thing as a tree. Each Thing2D_v6 owns a list of paths and a list of Attachment2D_v6
 * links to child things, and it reaches its own parent through its single attach2D link. Nearly
 * every query (cutout and PEM counts, polygons, absolute paths, overlap checks, bounds, drawing
 * and hit tests) recurses through those links, and most skip any thing whose existence check
 * fails, which also fails under a non-existent parent. The order of the attachment list is the
 * stacking order, with index 0 on top. Importers build the tree from XML elements, evaluating
 * formulas in Parser scopes; exportPD writes it back; and the coordinate methods walk the
 * attachment chain up to the root face.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.thing2d.LinearArray;

import Jama.Matrix;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.BitmapMap;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Pt_v6;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.InvalidColorException;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.util.Constants;
import com.melrivel.util.colors.ProtoSilkColor;
import com.melrivel.viewer.painter.Painter;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.ToolBar;
import com.melrivel.viewer2D.toolbar.insideOutsideTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.media.opengl.GL;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the superclass for anything that is defined in 2 dimensions.
 */
public class Thing2D_v6 extends Thing_v6 implements Cloneable, UnCloneable
{
    /**
     * Per-type rules for drawing and overlap: fill, stroke, colour, visibility, whether the type
     * is ephemeral, which pairs of types can overlap, and the DXF linetype. The path lists are
     * tested against PathObject_v6.PATH_TYPE, which is a separate enum from this one.
     */
    public enum PATH_TYPE {
        CUTOUT, SILKSCREEN, EXCLUSION, CONSTRUCT, DRAW_OBJ, PROFILE, PEM, ANCHOR;

        /**
         * Filling only happens when the path is also closed (see draw2D). PROFILE reaches default
         * and is always stroked.
         */
        boolean fill() {
            switch (this) {
            case CUTOUT:
                return true;
            case SILKSCREEN:
                return true;
            case EXCLUSION:
                return true;
            case CONSTRUCT:
                return false;
            case DRAW_OBJ:
                return false;
            case PEM:
                return true;
            case ANCHOR: 
                return true;
            default:
                return false;
            }
        }

        /**
         * This uses a thickness of 1. Callers should put the returned stroke back after drawing,
         * because for DRAW_OBJ the dash pattern stays set on g2.
         */
        Stroke setStroke(Graphics2D g2) {
            return setStroke(g2, 1.0f);
        }

        /**
         * Returns the previous stroke so callers can restore it. Only DRAW_OBJ changes the stroke,
         * to a dash pattern of 10 on, 3 off, 1 on, 3 off. Every other type leaves g2's stroke as
         * it was.
         */
        Stroke setStroke(Graphics2D g2, float thickness) {
            // The old stroke is captured before any change, so the caller gets a stroke to restore
            // even when this type leaves g2 alone.
            Stroke oldS = g2.getStroke();
            switch (this) {
            case DRAW_OBJ:
                // The miter limit is 10 and the dash phase is 0, so each path starts on the
                // 10-long dash of the pattern.
                g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10,
                        new float[] { 10, 3, 1, 3 }, 0));
                break;
            default:
            }
            return oldS;
        }
        
        /**
         * Only SILKSCREEN answers true. This matches setColor, where SILKSCREEN is the only case
         * that uses the colour passed in; every other type picks its colour from the background.
         */
        boolean isStoreColor(){return equals(SILKSCREEN);}

        /**
         * Picks a colour that stays visible on the canvas background. For example, on a background
         * with every channel at 50 or below, cutouts are drawn blue instead of black. Returns the
         * previous colour.
         */
        Color setColor(Drawable2D drawCan, Graphics2D g2, Color c) {
            // The old colour is captured first so that the caller can restore it after drawing.
            Color oldC = g2.getColor();

            // Each channel is read from the canvas background on every call. The thresholds below
            // compare these 0 to 255 values against fixed limits.
            int red = drawCan.getBackgroundDrawColor().getRed();
            int green = drawCan.getBackgroundDrawColor().getGreen();
            int blue = drawCan.getBackgroundDrawColor().getBlue();

            switch (this) {
            case CUTOUT:
                // For example, a background of (30, 30, 30) passes this test and cutouts turn
                // blue, while (60, 30, 30) fails on red and gives black.
                if (red <= 50 && green <= 50 && blue <= 50) {
                    g2.setColor(Color.blue);
                } else {
                    g2.setColor(Color.black);
                }
                break;
            case SILKSCREEN:
                g2.setColor(c);
                break;
            case EXCLUSION:
                // Only a strongly red background, with red at least 200 and green and blue at most
                // 50, moves exclusions away from red, where they would otherwise blend into the
                // background.
                if (red >= 200 && green <= 50 && blue <= 50) {
                    // Color(int) reads 50 as packed RGB, which gives red 0, green 0, blue 50, a
                    // dark colour that shows on a red background.
                    g2.setColor(new Color(50));
                } else {
                    g2.setColor(Color.red);
                }
                break;
            case CONSTRUCT:
                // On a dark background, with every channel at most 100, construction lines are
                // light grey. On anything lighter they are grey.
                if (red <= 100 && blue <= 100 && green <= 100) {
                    g2.setColor(Color.lightGray);
                } else {
                    g2.setColor(Color.gray);
                }
                break;
            case DRAW_OBJ:
                // On a near-white background, with every channel at least 200, drawing objects are
                // dark grey. On any other background they are white.
                if (red >= 200 && green >= 200 && blue >= 200) {
                    g2.setColor(Color.darkGray);
                } else {
                    g2.setColor(Color.white);
                }
                break;
            case PEM:
                // PEM ignores the background and is always cyan.
                g2.setColor(Color.cyan);
                break;
            case ANCHOR:
                // A reddish background such as (220, 80, 80) passes this test and anchors take
                // (100, 100, 0). Otherwise they are red.
                if (red >= 200 && green <= 100 && blue <= 100) {
                    g2.setColor(new Color(100,100,0));
                } else {
                    g2.setColor(Color.red);
                }
                break;
            case PROFILE:
                // On a near-white background profiles are grey. Otherwise they use (0, 255, 255).
                if (red >= 200 && green >= 200 && blue >= 200) {
                    g2.setColor(Color.gray);
                } else {
                    g2.setColor(new Color(0,255,255));
                }
                break;
            }
            return oldC;
        }

        /**
         * A null OnThisSide means the side is unknown and counts as visible. Only silkscreen
         * depends on the side. PEM and PROFILE are always drawn.
         */
        boolean doDraw(Drawable2D drawCan, Boolean OnThisSide) {
            switch (this) {
            case CUTOUT:
                return drawCan.isShowCutout();
            case SILKSCREEN:
                // When OnThisSide is false, silkscreen is hidden even if the canvas shows
                // silkscreen.
                return drawCan.isShowSilkscreen() && (OnThisSide == null || OnThisSide);
            case EXCLUSION:
                return drawCan.isShowExclusion();
            case CONSTRUCT:
                return drawCan.isShowConstruction();
            case DRAW_OBJ:
                return drawCan.isShowDraw();
            case ANCHOR:
                return drawCan.isShowAnchor();
            default:
                return true;
            }
        }

        /**
         * Ephemeral PATH_TYPE's are not meant to show up in the final part, they
         * are just construction aids such as straight edges, alignment circles,
         * and the drawingObj. This function returns true if the PATH_TYPE is
         * ephemeral.
         */
        boolean isEphemeral() {
            switch (this) {
            case CONSTRUCT:
            case DRAW_OBJ:
            case ANCHOR:
                return true;
            default:
                return false;
            }
        }

        /**
         * The result is symmetric in the two types. EXCLUSION meets CUTOUT, PEM and PROFILE. PEM
         * meets CUTOUT, PEM and PROFILE. PROFILE meets PROFILE. Cases a switch does not match fall
         * through to the later checks.
         */
        boolean doesIntersect(PATH_TYPE otherType) {
            // EXCLUSION is checked from both sides first. If neither branch returns, control falls
            // through to the PEM checks, so EXCLUSION against CONSTRUCT ends at the final false.
            if (equals(EXCLUSION)) {
                switch (otherType) {
                case CUTOUT:
                case PEM:
                case PROFILE:
                    return true;
                }
            } else if (otherType.equals(EXCLUSION)) {
                switch (this) {
                case CUTOUT:
                case PEM:
                case PROFILE:
                    return true;
                }
            }
            
            // PEM against PEM is answered here, which is why the mirrored branch below lists only
            // CUTOUT and PROFILE.
            if(equals(PEM)){
                switch (otherType) {
                case CUTOUT:
                case PEM:
                case PROFILE:
                    return true;
                }
            }
            else if (otherType.equals(PEM)) {
                switch (this) {
                case CUTOUT:
                case PROFILE:
                    return true;
                }
                
            }
            
            // Example: CUTOUT against CUTOUT matches no branch above and does not pass this test,
            // so two cutouts return false. SILKSCREEN, CONSTRUCT, DRAW_OBJ and ANCHOR never return
            // true from any branch.
            if(equals(PROFILE) && otherType.equals(PROFILE)){
                return true;
            }
            
            return false;
        }

        /**
         * Returns DXF group code 6 followed by the linetype name. Types other than CUTOUT and
         * PROFILE return null, so callers must handle null.
         */
        String getDXFLineType() {
            // The platform line separator is used, so the line endings in the output depend on the
            // machine that writes it.
            String el = java.lang.System.getProperty("line.separator");
            switch (this) {
            case CUTOUT:
                // The two leading spaces pad the group code to three characters. Each line,
                // including the linetype name, ends with the separator.
                return "  6" + el + "CONTINUOUS" + el;
            case PROFILE:
                return "  6" + el + "HIDDEN" + el;
            default:
                return null;
            }
        }
    }

    /**
     * This is public and stays null until set. It is typed by this class's enum, not by
     * PathObject_v6.PATH_TYPE, which is the enum used to classify the paths.
     */
    public PATH_TYPE type = null;

    public PATH_TYPE getType() {
        return type;
    }
    /**
     * The face this thing sits on, if one is set. getRootFace climbs parents until it finds a
     * thing where this is non-null, and the intersection checks use it as the boundary outline
     * when it is a Face_v6.
     */
    private Thing_v6 parentFace = null;
    /**
     * setSelect sets this and unsetSelect clears it. While it is true, draw2D also draws each
     * path's movers, and drawSelected outlines the bounds.
     */
    private boolean selected = false;
    /**
     * The link from this thing's parent to this thing, with this thing as its child. getParent,
     * the coordinate conversions, moveDelta and the exported origin all go through it. Null means
     * the thing is unattached.
     */
    private Attachment2D_v6 attach2D;
  
    /**
     * This thing's own geometry. Paths added through addPath or setPaths point back here through
     * parentThing2D, which checkIntersections uses to tell the owners of two paths apart.
     */
    private ArrayList<PathObject_v6> paths = new ArrayList<PathObject_v6>();
    /**
     * The links to children. The order is the stacking order: index 0 is on top, drawn last by
     * draw2D and tested first by the hit tests.
     */
    private ArrayList<Attachment2D_v6> attachment2Ds = new ArrayList<Attachment2D_v6>();
    /**
     * Height, Width, X and Y are bounds formulas evaluated through the parser. getRectBounds uses
     * them only when the thing has no paths. exportBounds writes them, and exportVer3PD writes X
     * and Y as the negated anchor.
     */
    private Value Height;
    private Value Width;
    private Value X;
    private Value Y;

    /**
     * The side of the face this thing lies on. Every constructor starts it as true, and
     * setOnBottom copies it down through the subtree.
     */
    private boolean onBottom;
    
    public com.melrivel.things.legacy.Thing_v6 getParentFace()
    {
        return parentFace;
    }
    /**
     * This climbs through thing2D parents until one has a parent face set. It returns null as soon
     * as a parent is missing or is not a thing2D.
     */
    public Thing_v6 getRootFace() {
        // Example: for a thing2D under another thing2D that sits on a face, the first pass moves
        // to the parent, whose parentFace is set, and that face is returned.
        Thing2D_v6 t = this;
        while (t.getParentFace() == null) {
            // For a top-level thing, getParent can return the 3D parent. That parent is not a
            // Thing2D_v6, so the climb ends with null.
            if (Thing2D_v6.class.isInstance(t.getParent())) {
                t = (Thing2D_v6) t.getParent();
            }
            else {
                return null;
            }
        }
        return t.getParentFace();
    }
    public void setParentFace(Thing_v6 parentFace)
    {
        this.parentFace = parentFace;
    }

    /**
     * @return the Height
     */
    public Value getHeight()
    {
        return Height;
    }

    /**
     * @param Height the Height to set
     */
    public void setHeight(Value Height)
    {
        this.Height = Height;
    }

    /**
     * @return the Width
     */
    public Value getWidth()
    {
        return Width;
    }

    /**
     * @param Width the Width to set
     */
    public void setWidth(Value Width)
    {
        this.Width = Width;
    }

    /**
     * @return the X
     */
    public Value getX()
    {
        return X;
    }

    /**
     * @param X the X to set
     */
    public void setX(Value X)
    {
        this.X = X;
    }

    /**
     * @return the Y
     */
    public Value getY()
    {
        return Y;
    }

    /**
     * @param Y the Y to set
     */
    public void setY(Value Y)
    {
        this.Y = Y;
    }

    public boolean isOnBottom()
    {
        return onBottom;
    }
    
    /**
     * A thing exists only if its own existence holds and its 2D parent exists. Hiding a parent
     * therefore hides its whole subtree.
     */
    @Override
    public boolean isExist() {
        if (!super.isExist()) return false;
        Attachment2D_v6 a2 = this.getAttach2D();
        if (a2 == null) return true;
        Thing2D_v6 parent = a2.getParent();
        // A thing attached straight to a face has no 2D parent, so only its own flag decides.
        if (parent == null) return true;
        return parent.isExist();
    }
    
    /**
     * The side flag is pushed down to every attached child, so a subtree always lies on one side.
     */
    public void setOnBottom(boolean onBottom)
    {
        this.onBottom = onBottom;
        for (Attachment2D_v6 a : this.getAttach2Ds()) a.getChild().setOnBottom(onBottom);
    }
    
       
    /**
     * A template's own cutouts count only when All is true, but its children are still visited.
     */
    @Override public int getNumCutouts(boolean All){
        int num = 0;
        // A non-existent thing answers 0 and its children are not visited, so a hidden parent also
        // hides its children's cutouts.
        if (this.isExist()) {            
            if ((All || !this.isTemplate())&&this.getPaths()!=null) {
                // Each CUTOUT path counts once, however many polygons it produces.
                for (PathObject_v6 p : this.getPaths()) if (p.type.equals(PathObject_v6.PATH_TYPE.CUTOUT)) num += 1;
            }
            for (Thing2D_v6 t : this.getChildren()) num += t.getNumCutouts(All);
        }
        return num;
    }
    
    @Override public int getNumPEMs(boolean All){
        int num = 0;
        if (this.isExist()) {            
            // A PEM counts as one and its children are not visited. A template PEM is not counted,
            // but its children are.
            if ((All || !this.isTemplate()) && this instanceof PEM_v6) {
                return 1;
            }
            // Example: a thing that is not a PEM, with two PEM children, returns 2.
            for (Thing2D_v6 t : this.getChildren()) num += t.getNumPEMs(All);
        }
        return num;
    }   
    
    /**
     * This tallies PEMs per part number, for example two PEMs with the same part number give a
     * count of 2. Children under a non-existent parent fail isExist, so they are not counted
     * either.
     */
    public void addPEMs(Map<String, Integer> pemList){
        if (this instanceof PEM_v6 && this.isExist()) {
            int num = 1;
            if (pemList.containsKey(this.partNum)) num = pemList.get(this.partNum) + 1;
            pemList.put(this.partNum, num);
        }
        for (Thing2D_v6 child : this.getChildren()) child.addPEMs(pemList);
    }  
    
    /**
     * Whether duplicates are kept depends on the collection passed in: a Set keeps each colour
     * name once, while a List keeps every occurrence. Children are visited even when this thing
     * does not exist, and each child checks its own existence.
     */
    public void addColorStrings(Collection<String> colorStrings) {
        if (this.isExist() && this.getPaths()!=null) {
            for (PathObject_v6 po : this.getPaths()) {
                if (po.type.equals(PathObject_v6.PATH_TYPE.SILKSCREEN)) colorStrings.add(po.getColorName());
            }
        }
        for (Thing2D_v6 child : this.getChildren()) child.addColorStrings(colorStrings);
    }
    
    /**
     * This has the same shape as getNumPEMs, but for Footprint_v6. A counted footprint returns 1
     * without visiting its children, while a template footprint is skipped and its children are
     * counted.
     */
    @Override public int getNumHardwares(boolean All){
        int num = 0;
        if (this.isExist()) {            
            if ((All || !this.isTemplate()) && this instanceof Footprint_v6) {
                return 1;
            }
            for (Thing2D_v6 t : this.getChildren()) num += t.getNumHardwares(All);
        }
        return num;
    }   
        /**
         * Footprints are tallied by part number in the same way addPEMs tallies PEMs. Unlike the
         * counting method above, the search continues into a footprint's own children.
         */
        public void addHardwares(Map<String, Integer> hardwareList){
        if (this instanceof Footprint_v6 && this.isExist()) {
            int num = 1;
            if (hardwareList.containsKey(this.partNum)) num = hardwareList.get(this.partNum) + 1;
            hardwareList.put(this.partNum, num);            
        }
        for (Thing2D_v6 child : this.getChildren()) child.addHardwares(hardwareList);
    }  
    
    /**
     * This counts distinct colours under the children only. This thing's own paths are not
     * included.
     */
    @Override public int getNumSilkscreenSides(){
        Set<Color> colors = new HashSet<Color>();
        if (this.isExist()) {
            // Colours are compared with Color equality, so a colour used by two bitmaps, or by a
            // bitmap and a silkscreen path, is counted once.
            for (Thing2D_v6 t : this.getChildren()) t.addSilkColorsToSet(colors);
        }
        return colors.size();
    }
                
    public void addSilkColorsToSet(Set<Color> colors){
        if (this.isExist()) {
            for (PathObject_v6 p : this.getPaths()){
                // Bitmaps contribute all of their colours, whatever their path type. Other paths
                // contribute only when they are SILKSCREEN.
                if (p instanceof Bitmap_V3) {
                    colors.addAll(((Bitmap_V3)p).getColors());
                }
                else if (p.type.equals(PathObject_v6.PATH_TYPE.SILKSCREEN)) {
                    colors.add(p.getColor());
                }
            }
            for (Thing2D_v6 t : this.getChildren()) t.addSilkColorsToSet(colors);
        }
    }   
    
    @Override
    public void setColor(String color) throws InvalidColorException
    {
        // Only names that are keys of ProtoSilkColor.colors are accepted. An unknown name throws
        // and leaves the previous colour in place.
        if (ProtoSilkColor.colors.containsKey(color))
        {
            this.color = color;
        }
        else
        {
            throw new InvalidColorException();
        }
    }
    
    @Override
    public Color getColor()
    {
        // The stored name is turned back into a Color through the same table that setColor checks
        // names against.
        return ProtoSilkColor.colors.get(color);
    }

    /**
     * The stored X/Y/Width/Height are used only when the thing has no paths of its own. Otherwise
     * the bounds come from the geometry, children included.
     */
    public Rectangle2D.Double getRectBounds() {
        if (this.getPaths().isEmpty()) {
            return new Rectangle2D.Double(this.X.getVal(), this.Y.getVal(), this.Width.getVal(), this.Height.getVal());
        }
        else {
            return this.getRect();
        }
    }
    /**
     * The live list is returned. A caller that adds to it directly skips the parent link that
     * addAttach2D sets.
     */
    public ArrayList<Attachment2D_v6> getAttach2Ds()
    {
        return attachment2Ds;
    }

    /**
     * The list is kept as given. Unlike setPaths, this does not update the attachments' parents.
     */
    public void setAttach2Ds(ArrayList<Attachment2D_v6> attachs)
    {
        this.attachment2Ds = attachs;
    }
    
    /**
     * This appends to the end of the list, which is the bottom of the stacking order: drawn first
     * and hit-tested last. Duplicates are ignored.
     */
    public void addAttach2DToBack(Attachment2D_v6 h) {
        if (!attachment2Ds.contains(h)) {
            attachment2Ds.add(h);   
            h.setParent(this);
        }
    }

    /**
     * This inserts at index 0, which is the top of the stacking order: drawn last and hit-tested
     * first. An attachment already in the list is ignored. The attachment's parent becomes this
     * thing.
     */
    public void addAttach2D(Attachment2D_v6 h) {
        if (!attachment2Ds.contains(h)) {
            attachment2Ds.add(0, h);   
            h.setParent(this);
        }
    }
    
    /**
     * The parent link is cleared only when h was in this list, so an attachment that belongs to
     * another thing is left alone.
     */
    public void removeAttach2D(Attachment2D_v6 h) {
        if (attachment2Ds.contains(h)) {
            attachment2Ds.remove(h);        
            h.setParent(null);
        }
    }

    /**
     * Every attachment is detached from this thing before the list is replaced.
     */
    public void clearAttach2Ds() {
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            a.setParent(null);
        }
        // A fresh list replaces the old one, so anyone still holding the old list from
        // getAttach2Ds sees the detached attachments.
        this.attachment2Ds = new ArrayList<Attachment2D_v6>();
    }
    
    /**
     * @return the paths
     */
    public ArrayList<PathObject_v6> getPaths()
    {
        return paths;
    }

    /**
     * @param paths the paths to set
     */
    public void setPaths(ArrayList<PathObject_v6> paths)
    {
        // The list is kept as given, not copied, and must not be null. Every path in it gets this
        // thing as its owner.
        this.paths = paths;
        for (PathObject_v6 p : paths) {
            p.parentThing2D = this;
        }
    }

    /**
     * A null path, or one already present, is ignored.
     */
    public void addPath(PathObject_v6 p) {
        if (p != null) {
            if (!paths.contains(p)) {
                paths.add(p);
                p.parentThing2D = this;
            }        
        }
    }

    /**
     * The back link is cleared only for a path that was in this list, so a path owned by another
     * thing keeps its owner.
     */
    public void removePath(PathObject_v6 p) {
        if (paths.contains(p)) {
            paths.remove(p);
            p.parentThing2D = null;
        }
    }

    public Attachment2D_v6 getAttach2D() {
        return attach2D;
    }

    /**
     * a must not be null. Only the child side of the link is set here.
     */
    public void setAttach2D(Attachment2D_v6 a) {
        attach2D = a;
        a.setChild(this);
    }
    
    /**
     * Unlike getParent, this does not fall back to the 3D parent. A thing attached straight to a
     * face therefore gives null.
     */
    public Thing_v6 getContainingObject() {
        if (attach2D != null) {
            return attach2D.getParent();
        }
        else {
            return null;
        }
    }
    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal)
    {
         // metal is not read. Only this thing's own paths contribute, of every type, and a thing
         // that does not exist gives an empty list.
         ArrayList<Polygon> polys = new ArrayList<Polygon>();
         if (this.isExist()) {
            for (PathObject_v6 p : this.getPaths())
            {
                polys.addAll(p.getPolygons());
            }
        }
        return polys;
    }
    
    /**
     * The face is passed on only to the attachments. This thing's own polygons cover all path
     * types.
     */
    public ArrayList<Polygon> getHandledPolygons(Face_v6 f)
    {
        // getPolygons already checks existence, so a non-existent thing gives an empty list from
        // both parts.
        ArrayList<Polygon> polys = this.getPolygons(null);
        if (this.isExist()) {
             for (Attachment2D_v6 a2d : this.getAttach2Ds())
             {
                polys.addAll(a2d.getHandledPolygons(f));
             }
        }
        return polys;
    }
    
    public ArrayList<Polygon> getHandledCutoutPolygons ()
    {
        // Children's cutouts come first, through their attachments, and this thing's own CUTOUT
        // paths follow. Children are visited only when this thing exists.
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        if (this.isExist()) {

             for (Attachment2D_v6 a : this.getAttach2Ds())
             {
                polys.addAll(a.getHandledCutoutPolygons());
             }
            for (PathObject_v6 po : this.getPaths())
            {
                if (po.type == PathObject_v6.PATH_TYPE.CUTOUT)
                {
                    polys.addAll(po.getPolygons());
                }
            }
        }
        return polys;
    }
    
    /**
     * As with cutouts, the children's silkscreen polygons, gathered through their attachments,
     * come before this thing's own.
     */
    public ArrayList<Polygon> getSilkscreenPolygons() {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        if (this.isExist()) {
            for (Attachment2D_v6 a : this.getAttach2Ds())
            {
                polys.addAll(a.getSilkscreenPolygons());
            }
            for (PathObject_v6 po : this.getPaths())
            {
                if (po.type == PathObject_v6.PATH_TYPE.SILKSCREEN)
                {
                    for (Polygon p : po.getPolygons()) {
                        // Silkscreen polygons take this thing's colour, whatever colour the path
                        // had.
                        p.setColor(this.getColor());
                        polys.add(p); 
                    }
                }
            }
        }
        return polys;
    }


    /**
     * Only the children contribute, through their attachments. This thing's own paths add no
     * corners here.
     */
    public ArrayList<double[]> getCutoutCorners() {
        ArrayList<double[]> corners = new ArrayList<double[]> ();
        if (this.isExist()){
            for (Attachment2D_v6 a2d : this.getAttach2Ds()) {
                corners.addAll(a2d.getCutoutCorners());
            }
        }
        return corners;
    }
    
    /**
     * Only this thing is marked. Its children keep their own flags, whereas unsetSelect recurses
     * into every child.
     */
    public void setSelect()
    {
        selected = true;
        for (int index = this.getPaths().size(); --index >= 0;)
        {
            PathObject_v6 p = this.getPaths().get(index);
        }
    }
    
    public void unsetSelect()
    {
        selected = false;
        // The loop runs backwards because removePath shrinks the list. Indices not yet visited
        // stay valid. DRAW_OBJ paths are removed here and in every child.
        for (int index = this.getPaths().size(); --index >= 0;)
        {
            PathObject_v6 p = this.getPaths().get(index);
            if (p.type.equals(PathObject_v6.PATH_TYPE.DRAW_OBJ)) {
                this.removePath(p);
            }
        }
        for (Thing2D_v6 t : this.getChildren()) {
            t.unsetSelect();
        }
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    
    /**
     * Only this thing's own paths are considered. Children are ignored.
     */
    public boolean isEmpty()
    {
        if (this.getPaths() == null || this.getPaths().isEmpty())
        {
            return true;
        }
        else
            for (PathObject_v6 p : this.getPaths())
            {
                if (!p.isEmpty())
                {
                    return false;
                }
            }
        
        return true;
    }
 
    /**
     * The climb stops at the first parent that is not a thing2D, such as a face returned through
     * getParent3D.
     */
    public Thing2D_v6 get2DRoot()
    {
        Thing2D_v6 t = this;
        while (t.getParent() != null && Thing2D_v6.class.isInstance(t.getParent())) t = (Thing2D_v6)t.getParent();
        return t;
    }

    /**
     * This falls back to the attachment's 3D parent when the thing has no 2D parent, so a
     * top-level thing2D reports its face or 3D thing.
     */
    @Override
    public Thing_v6 getParent() {
        if (this.getAttach2D() == null) {
            return null;
        }
        else if (this.getAttach2D().getParent() == null) {
            return this.getAttach2D().getParent3D();
        }
        else {
            return this.getAttach2D().getParent();
        }
    }

    /**
     * A new list is built on every call, so callers can change it without touching the
     * attachments. Attachments with no child are left out.
     */
    public List<Thing2D_v6> getChildren() {
        List<Thing2D_v6> childs = new ArrayList<Thing2D_v6>();
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            Thing2D_v6 t = a.getChild();
            // A self-attachment is skipped so that the recursive walks over children cannot loop
            // on this thing.
            if (t != null && !t.equals(this)) childs.add(t);
        }
        return childs;
    }   
    
    /*
     * Get the paths relative to the root parent.
     */
    public Map<PathObject_v6, GeneralPath> getAbsolutePaths() {
        // Ephemeral paths are left out. Children's paths are added through their attachments. The
        // map is keyed by PathObject, so each path appears once.
        Map<PathObject_v6, GeneralPath> pos = new HashMap();
        // A non-existent thing gives an empty map, and its children are not visited either.
        if (this.isExist()) {
            for (PathObject_v6 p : this.getPaths()) {
                // Each path's own geometry is taken with a null argument. Placing children's paths
                // is left to their attachments.
                if (!p.isEphemeral()) pos.put(p, p.getGeneralPath(null));
            }
            for (Attachment2D_v6 a : this.getAttach2Ds()) {
                // Attachments without a child are skipped. A child's entries are merged in with
                // putAll.
                if (a.getChild() != null) pos.putAll(a.getAbsolutePaths());
            }
        }
        return pos;
    }    
    /**
     * This keeps only those of this thing's absolute paths that also appear in t's map, and
     * replaces their geometry with the geometry t computed. Paths that t does not reach are
     * dropped. If either thing does not exist, the unfiltered map is returned.
     */
    public Map<PathObject_v6, GeneralPath> getAbsolutePaths(Thing2D_v6 t) {
        // The result starts from this thing's own map, so its keys can only be paths that this
        // thing reaches. Example: if this thing reaches paths A and B and t reaches only B, the
        // result holds only B, with t's geometry.
        Map<PathObject_v6, GeneralPath> pos = getAbsolutePaths();
        if (this.isExist() && t.isExist()) {
            Map<PathObject_v6, GeneralPath> posBase = t.getAbsolutePaths();
            Iterator<PathObject_v6> it = pos.keySet().iterator();
            while (it.hasNext()) {
                PathObject_v6 p = it.next();
                if (posBase.containsKey(p)) {
                    pos.put(p, posBase.get(p));
                } 
                else {
                    it.remove();
                }
            }
        }
        return pos;
    }

    /**
     * This returns true if any of t's non-ephemeral paths sticks out of the boundary, or if any
     * pair of paths from different owners overlaps. The boundary is the parent face's outline, or
     * this thing's bounds rectangle when there is no face. A null t gives false.
     */
    public boolean hasIntersectionsWith(Thing2D_v6 t) {
        // The two maps are built from opposite sides, so t's paths are checked with the geometry
        // this thing's tree gives them.
        if (t == null) return false;
        Map<PathObject_v6, GeneralPath> posThis = this.getAbsolutePaths();
        // This gives t's paths that are also reachable from this thing, with their geometry as
        // computed from this thing.
        Map<PathObject_v6, GeneralPath> posThat = t.getAbsolutePaths(this);
        // Only this thing's own face is used. A nested thing with no face of its own falls back to
        // its bounds rectangle.
        Thing_v6 pf = this.getParentFace();
        GeneralPath gp;
        if (pf != null && pf instanceof Face_v6) {
            Face_v6 f = (Face_v6)pf;
            gp = f.getGeneralPath(null);
        }
        else {
            Rectangle2D r = this.getRectBounds();            
            gp = new GeneralPath(); 
            // The four corners trace the rectangle from getRectBounds in order and return to the
            // start, so the Area built from it is a filled rectangle.
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
        } 
        // The boundary Area is built once and reused for every path.
        Area a = new Area(gp);        
        
        // Only t's paths are checked against the boundary here. This thing's own paths are not
        // checked against it in this method.
        for (PathObject_v6 p : posThat.keySet()) {
            if (!p.isEphemeral()) {
                Area tmpB = new Area(posThat.get(p));        
                // Whatever area of the path is left after removing the boundary lies outside it.
                // Any leftover counts as an intersection.
                tmpB.subtract(a);
                if (!tmpB.isEmpty()) return true;
            }
        }
        
        // Every pairing of one of this thing's paths with one of t's paths is tested, and the
        // first overlap ends the search. Same-owner pairs and pairs of two template paths are
        // rejected inside checkIntersections.
        for (PathObject_v6 p0 : posThis.keySet()) {
            for (PathObject_v6 p1 : posThat.keySet()) {
                if (checkIntersections(p0, posThis.get(p0), p1, posThat.get(p1))) return true;                
            }
        }         
        return false;
    }
    
    /**
     * This runs the same two checks as hasIntersectionsWith over a single map: every reachable
     * path must lie within the boundary, and no two paths with different owners may overlap by
     * area.
     */
    public boolean hasIntersections() {        
        Map<PathObject_v6, GeneralPath> pos = this.getAbsolutePaths();
        // The boundary is the parent face's outline, or this thing's bounds rectangle when it has
        // no face.
        Thing_v6 pf = this.getParentFace();
        GeneralPath gp;
        if (pf != null && pf instanceof Face_v6) {
            Face_v6 f = (Face_v6)pf;
            gp = f.getGeneralPath(null);
        }
        else {
            Rectangle2D r = this.getRectBounds();            
            gp = new GeneralPath(); 
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
        } 
        Area a = new Area(gp);        
        
        for (PathObject_v6 p : pos.keySet()) {
            if (!p.isEphemeral()) {
                Area tmpB = new Area(pos.get(p));        
                tmpB.subtract(a);
                if (!tmpB.isEmpty()) return true;
            }
        }        
        
        // Every ordered pair is visited, so each pair is tested twice. Pairs of the same path, or
        // of paths with the same owner, are rejected inside checkIntersections.
        for (PathObject_v6 p0 : pos.keySet()) {
            for (PathObject_v6 p1 : pos.keySet()) {
                if (checkIntersections(p0, pos.get(p0), p1, pos.get(p1))) return true;
            }
        }         
        return false;
    }

    /**
     * This writes a Bounds child holding all four values, or nothing at all. Each value is written
     * through its own exportPD.
     */
    protected void exportBounds(Document doc, Element e) throws DOMException {
        Element bNode = null;
        // Bounds are skipped only when both strings are exactly "0". A value such as "0.0" is
        // still written.
        if (!Width.getValStr().equals("0") || !Height.getValStr().equals("0")) {
            bNode = doc.createElement("Bounds");
            bNode.setAttribute("width", getWidth().exportPD());
            bNode.setAttribute("height", getHeight().exportPD());
            bNode.setAttribute("x", getX().exportPD());
            bNode.setAttribute("y", getY().exportPD());
            e.appendChild(bNode);
        }  
    }  
    
    /**
     * Overlap is measured by area. Shapes that only touch along an edge or at a point produce an
     * empty Area intersection, so they do not count.
     */
    private boolean checkIntersections(PathObject_v6 pThis, GeneralPath gpThis, PathObject_v6 pThat, GeneralPath gpThat) {
        // If the 2 paths belong to the same object, then ignore them
        if (pThis.equals(pThat) || !pThis.canIntersect(pThat) || pThis.parentThing2D.equals(pThat.parentThing2D)) return false;
        // If both paths belong to templates, then ignore them
        if (pThis.parentThing2D.isTemplate() && pThat.parentThing2D.isTemplate()) return false;
        // Quick rejection when the paths can't touch each other's bounds
        if (!gpThis.intersects(gpThat.getBounds2D())) return false;
        
        // Areas are built only for pairs that pass the cheap bounds test above.
        Area aThis = new Area(gpThis);
        Area aThat = new Area(gpThat); 
        
        // intersect changes aThis in place. aThis is a fresh Area, so gpThis is not changed.
        // Example: unit squares at (0, 0) and (0.5, 0) overlap in a 0.5 by 1 strip, so the result
        // is true.
        aThis.intersect(aThat);
        if (!aThis.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Each direct child reports itself when it or any of its descendants overlaps t, so the result
     * lists the direct children whose subtrees overlap t. Every attachment here must have a child.
     */
    public ArrayList<Thing2D_v6> getRoots2DIntersects(Thing2D_v6 t) {
        ArrayList<Thing2D_v6> t2s = new ArrayList<Thing2D_v6>();
        for (Attachment2D_v6 a : getAttach2Ds()) t2s.addAll(a.getChild().get2DIntersects(t)); 
        return t2s;               
    }
    /**
     * This returns this thing, not the deepest match, when it or any descendant overlaps t. The
     * list holds at most one element.
     */
    public ArrayList<Thing2D_v6> get2DIntersects(Thing2D_v6 t) {
        ArrayList<Thing2D_v6> t2s = new ArrayList<Thing2D_v6>();
        // A match on this thing's own paths ends the search before any child is visited.
        if (Thing2D_v6.class.isInstance(this) && this.doPathsIntersect(t)) {
            t2s.add(this);
            return t2s;
        }
        else {
            for (Attachment2D_v6 a : getAttach2Ds()) {                    
                if (a.getChild().get2DIntersects(t).size() > 0) { 
                    t2s.add(this); 
                    return t2s;
                }
            } 
        }
        return t2s;
    }
    
    /**
     * A thing never intersects itself. Only direct paths are compared, not children.
     */
    public boolean doPathsIntersect(Thing2D_v6 t) {
        if (!this.equals(t)) {
            for (PathObject_v6 p0: this.getPaths()) {
                for (PathObject_v6 p1: t.getPaths()) {
                    // The first pair of paths whose intersects test succeeds ends the search.
                    if (p0.intersects(p1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    
    /**
     * Creates a new instance of thing2D
     */
    public Thing2D_v6 ()
    {
    	// The default is a 1 by 1 thing at the origin, on the bottom side, and not verified.
    	setParser(new Parser());
    	this.name = "Un-named 2D Thing";
        // Each of the four Values is built on this thing's parser, which is why setParser runs
        // first.
        this.Height = new Value(new Double(1.0), this.getParser());
        this.Width = new Value(new Double(1.0), this.getParser());
        this.X = new Value(new Double(0.0), this.getParser());
        this.Y = new Value(new Double(0.0), this.getParser());

        onBottom = true;
        verified = false;
    }
    
    /**
     * This sets the same defaults as the no-argument constructor, but with the given name. The
     * parser is set before the Values are built, because they take getParser().
     */
    public Thing2D_v6 (String name)
    {
        this.name = name;
        setParser(new Parser());
        this.Height = new Value(new Double(1.0), this.getParser());
        this.Width = new Value(new Double(1.0), this.getParser());
        this.X = new Value(new Double(0.0), this.getParser());
        this.Y = new Value(new Double(0.0), this.getParser());
        
        onBottom = true;
        verified = false;
    }
    
    /**
     * Creates a new instance of thing2D
     */
    public Thing2D_v6 (String name, Parser parser)
    {
        // The Values are built on the given parser, so their formulas are evaluated in the scope
        // the caller passes.
        this.name = name;
        setParser(parser);
        this.Height = new Value(new Double(1.0), this.getParser());
        this.Width = new Value(new Double(1.0), this.getParser());
        this.X = new Value(new Double(0.0), this.getParser());
        this.Y = new Value(new Double(0.0), this.getParser());
        
        onBottom = true;
       verified = false;
    }
    
    /**
     * A source with a null name is a part-number placeholder. Only its part number, template flag,
     * existence, side and children are carried over. The Value objects and the parser are shared
     * with the source. Paths are cloned.
     */
    public Thing2D_v6 (Thing2D_v6 t) {
        
        // In this placeholder branch no parser is set, and Height, Width, X and Y keep their field
        // default of null. Bounds-based calls therefore need the thing filled in first, as
        // replaceItemsIdentifiedByPartnumber does for Values and paths.
        if (t.name == null) {
            this.name = null;
            this.partNum = t.partNum;
        }
        else {
            this.name = t.name; 
            this.setParser(t.getParser());
            this.partNum = t.partNum;
            this.manufacturer = t.manufacturer;
            this.description = t.description;
            this.parentFace = t.parentFace;
            this.Height = t.getHeight();
            this.Width = t.getWidth();
            this.X = t.getX();
            this.Y = t.getY();
            this.verified = t.verified;
            this.setID(t.getID());
            this.setDesignID(t.getDesignID());
            // Each path is cloned and added through addPath, so every clone points back to this
            // thing rather than to the source.
            for (PathObject_v6 p : t.getPaths()) {
                try {
                    this.addPath((PathObject_v6) p.clone());
                }
                catch(CloneNotSupportedException cnse) {
                    // A path that cannot be cloned is left out, and the copy goes on with the
                    // rest.
                    System.out.println("Clone not supported by " + p.getClass().toString());
                }
            }
        }
        
        this.setTemplate(t.isTemplate());
        this.setExist(t.getExist());
        this.onBottom = t.isOnBottom();

        // Children are copied through copy(), so each child keeps its own subclass.
        this.copyAttachment2Ds(t);
    }
        
    
    /**
     * A thing holding text or a picture becomes that text or picture. Any other thing keeps its
     * paths, each upgraded to a child placed at the thing's origin.
     */
    @Override
    public Thing2D upgradeFromV6() {
        // The text and bitmap search below runs before any path is converted. Only the first text
        // or bitmap path found, in list order, is used, and the remaining paths are then ignored.
        Thing2D t = new Thing2D(this);
        for (PathObject_v6 p : getPaths()) {
            if (p instanceof TextPath_V3) {
                return new Text2D(t, (TextPath_V3) p);
            }
            if (p instanceof Bitmap_V3) {
                return new Bitmap(t, (Bitmap_V3) p);
            }
        }
        for (PathObject_v6 p : getPaths()) {
            // A path read without a parser of its own works in this thing's.
            if (p.getParser() == null) {
                p.setParser(getParser());
            }
            // The attachment object is not kept. Its constructor is what links the upgraded path
            // as a child of t, at offset 0, 0 with rotation 0.
            new Attachment2D(t, p.upgradeFromV6(), 0.0, 0.0, 0.0, t.getParser());
        }
        return t;
    }

    /**
     * copyAttachment2Ds calls copy() on each child, so an override in a subclass decides what kind
     * of thing each child's copy becomes.
     */
    @Override
    public Thing2D_v6 copy() {
        return new Thing2D_v6(this);
    }


    
	/**
	 * This accepts Thing2D elements, or assemblies tagged 2D or Cutout, with version "1" or "2".
	 * Anything else gives null.
	 */
	public static Thing2D_v6 importVany (Thing2D_v6 parent, Element assem, Parser p, boolean summary)
	{
//Vany handlers go in here.
            if ( (assem.getNodeName().equalsIgnoreCase("Thing2D")) ||
                 ((assem.getNodeName().equalsIgnoreCase("assembly")) &&
                 ((assem.getAttribute("tag").equalsIgnoreCase("2D")) || (assem.getAttribute("tag").equalsIgnoreCase("Cutout")))) )
            {
                // The version is compared as exact text, so a value such as "1.0", or a missing
                // attribute (which reads as an empty string), gives null.
                if(assem.getAttribute("version").equals("1")){
                    return importV1(parent, assem, p, summary);
                }
                if (assem.getAttribute("version").equals("2")){
                    return importV2(parent, assem, p, summary);
                }
            }
		return null;
	}
    
    /**
     * Reads a version 1 element: header text, parameters, width and height, and the component
     * groups. It then attaches the result to parent when both origin attributes are present.
     */
    public static Thing2D_v6 importV1(Thing2D_v6 parent, Element assem, Parser p, boolean summary)	{

    	NodeList nodes = assem.getChildNodes();
    	Node n = null;
        Element paramsNode = null;
    	Element compsNode = null;

        
        Element descNode = null;
        Element manNode = null;
        Element pnNode = null;
        Element bNode = null;
        Element aNode = null;
        
        
        Thing2D_v6 main = null ;

        
        // A missing name attribute reads as an empty string, so the thing is never a null-name
        // placeholder here.
        String name = assem.getAttribute("name");
        
        main = new Thing2D_v6(name);
        main.importVerified(assem);
        
        // Child elements are matched by name. If a name appears more than once, the last one wins.
        for(int i=0; i<nodes.getLength(); i++) {
            n = nodes.item(i);
            // Text nodes have names such as "#text", so they match none of these tests and are
            // never cast to Element.
            if (n.getNodeName().equalsIgnoreCase("parameters"))
            {
                paramsNode = (Element)n;
            }
            else if (n.getNodeName().equalsIgnoreCase("components"))
            {
                compsNode = (Element)n;
            }
            else if (n.getNodeName().equalsIgnoreCase("description"))
            {
                descNode = (Element)n;
            }
            else if (n.getNodeName().equalsIgnoreCase("manufacturer"))
            {
                manNode = (Element)n;
            }
            else if (n.getNodeName().equalsIgnoreCase("bounds"))
            {
                bNode = (Element)n;
            }
            else if (n.getNodeName().equalsIgnoreCase("partnumber"))
            {
                pnNode = (Element)n;
            }
            else if (n.getNodeName().equalsIgnoreCase("anchor"))
            {
                aNode = (Element)n;
            }               
        }
        Parser parser;

        if (paramsNode != null)
        {
            parser = Parser.importV1(paramsNode, p);
        }
        else
        {
            // Without parameters, a version 1 thing gets a fresh parser that is not linked to p.
            parser = new Parser();
        }
        
        // The parser is set before anything that builds Values, because the bounds and components
        // are evaluated in it.
        main.setParser(parser);
        
        if (descNode != null)
        {
            Thing2D_v6.importDescriptionV1(main, descNode);
        }
        
        if (pnNode != null)
        {
            Thing2D_v6.importPartNumV1(main, pnNode);
        }
        
        if (manNode != null)
        {
            Thing2D_v6.importManufacturerV1(main, manNode);
        }
        
        if (bNode != null)
        {          
            try {
                // Version 1 reads only width and height. X and Y keep their defaults of 0.
                main.Width = new Value(bNode.getAttribute("width"),parser);
                main.Height = new Value(bNode.getAttribute("height"),parser);
            }
        	catch(BadFormulaException ex) { 
        		System.out.println("Invalid values in thing2D " + bNode.getAttribute("name"));
        		// Bad bounds abandon the whole import.
        		return null;
        	}
        }
        
        // A summary import reads the header, parameters and bounds, but no geometry.
        if (!summary && compsNode != null)
        {
            Thing2D_v6.importComponentsV1(main, compsNode, parser);
        }
        
        if (parent != null && (Face_v6.class.isInstance(parent) || Thing2D_v6.class.isInstance(parent))) {
        	Attachment2D_v6 h = null;
        	// Without both OriginX and OriginY the thing is returned unattached.
        	if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
    			String xStr = assem.getAttribute("OriginX");
    			String yStr = assem.getAttribute("OriginY");
                // The anchor offset is appended as formula text. For example, OriginX "5" with
                // anchor x "1.2" becomes "5 + 1.2".
                if (aNode != null) {
                    xStr = xStr + " + " + aNode.getAttribute("x");
                    yStr = yStr + " + " + aNode.getAttribute("y");
                }
        		// A blank rotation counts as "0".
        		String rot = assem.getAttribute("rotation");
        		if (rot.trim().isEmpty()) rot = "0";
            	try {
            		// The origin and rotation formulas are evaluated in p, the caller's parser,
            		// not in the thing's own parser. h is not used further, because the
            		// constructor is what links main under parent.
            		h = new Attachment2D_v6(parent, main, xStr, yStr, rot, p);
            	}
            	catch(com.melrivel.formula.BadFormulaException ex) {
            		System.out.println("Failed to attach " + assem.getAttribute("name"));
            	}
        	}
        }

    	return main;
    }
    
    /**
     * The last text node becomes the description, and the same holds for the manufacturer and part
     * number readers below.
     */
    public static void importDescriptionV1(Thing_v6 a, Element doc)
    {
    	// Any text node counts, including whitespace between child elements, so the last one
    	// decides.
    	NodeList nodes = doc.getChildNodes();
    	for(int i=0; i<nodes.getLength(); i++) {
    		Node n = nodes.item(i);
    		if (n.getNodeType() == Node.TEXT_NODE)
    		{
    			a.description = n.getNodeValue();
    		}
    	}
    }
    
    public static void importManufacturerV1(Thing_v6 a, Element doc)
    {
    	NodeList nodes = doc.getChildNodes();
    	for(int i=0; i<nodes.getLength(); i++) {
    		Node n = nodes.item(i);
    		if (n.getNodeType() == Node.TEXT_NODE)
    		{
    			a.manufacturer = n.getNodeValue();
    		}
    	}
    }
    
    public static void importPartNumV1(Thing_v6 a, Element doc)
    {
    	NodeList nodes = doc.getChildNodes();
    	for(int i=0; i<nodes.getLength(); i++) {
    		Node n = nodes.item(i);
    		if (n.getNodeType() == Node.TEXT_NODE) 
    		{
    			a.partNum = n.getNodeValue();
    		}
    	}
    }
   
    /**
     * A bad formula aborts only its own group. Paths added before the failure stay, and the
     * remaining groups still import.
     */
    public static void importComponentsV1(Thing2D_v6 parent, Element doc, Parser parser) {
    	
    	NodeList nodes = doc.getChildNodes();
    	Node n = null;
    	for(int i=0; i<nodes.getLength(); i++) {
    		n = nodes.item(i);
    		// All four group names go to the same reader, and the typed elements inside each group
    		// decide each path's type, not the group name.
    		if (n.getNodeName().equalsIgnoreCase("Cutouts"))
    		{
    			try {
    			Thing2D_v6.importPathV1(parent, (Element) n, parser);
    			}
				catch(BadFormulaException ex) {
					System.out.println("Bad Cutout import");
				}
    		}
    		else if (n.getNodeName().equalsIgnoreCase("Constructions"))
    		{
    			try {
        			Thing2D_v6.importPathV1(parent, (Element) n, parser);
    			}
				catch(BadFormulaException ex) {
					System.out.println("Bad Construction Import");	}
    		}
    		else if (n.getNodeName().equalsIgnoreCase("Silkscreens"))
    		{
    			try {
    			Thing2D_v6.importPathV1(parent, (Element) n, parser);
    			}
				catch(BadFormulaException ex) {
					System.out.println("Bad silkscreen import");	}
    		}
       		else if (n.getNodeName().equalsIgnoreCase("Exclusions"))
    		{
    			try {
    			Thing2D_v6.importPathV1(parent, (Element) n, parser);
    			}
				catch(BadFormulaException ex) {
					System.out.println("Bad exclusion zone import");}
    		}
    	}
    }
    
    /**
     * This returns the rotation of the last Rectangle, or "0" if there is none. Circles and closed
     * paths do not affect it.
     */
    public static Value importPathsV1(Thing2D_v6 parent, Element doc, Parser parser, PathObject_v6.PATH_TYPE type)  throws BadFormulaException {
    	NodeList nodes = doc.getChildNodes();
    	Node n = null;
    	Value rotation;
    	try {
            // Rotation starts at zero, so a group without a Rectangle still reports a rotation.
            rotation = new Value("0", parser);
        }
        catch(BadFormulaException ex){
    		System.out.println("should not get this statement here");		
        	rotation = null;
    	}
    	for(int i=0; i<nodes.getLength(); i++){
    		n = nodes.item(i);
    		if (n.getNodeName().equalsIgnoreCase("Rectangle"))
    		{
    			Rectangle_v6 r = Rectangle_v6.importV1((Element)n, parser);
    			r.type = type;
    			parent.addPath(r);
    			// Each Rectangle overwrites the result. Example: rectangles rotated 10 and then 20
    			// report 20.
    			rotation = r.getRot();
    		}
    		else if (n.getNodeName().equalsIgnoreCase("Circle"))
    		{
    			Circle_v6 c = Circle_v6.importV1((Element)n, parser);
    			c.type = type;
    			parent.addPath(c);
    		}
    		else if (n.getNodeName().equalsIgnoreCase("ClosedPath"))
    		{
    			CompositePath_v6 cp = CompositePath_v6.importV1((Element)n, parser);
    			cp.type = type;
    			parent.addPath(cp);
    		}
    	}
    	return rotation;
    }
    
    public static void importPathV1(Thing2D_v6 parent, Element doc, Parser parser) throws BadFormulaException {
    	NodeList nodes = doc.getChildNodes();
    	Node n = null;
    	for(int i=0; i<nodes.getLength(); i++){
    		n = nodes.item(i);
            // The type is reset for every node, so text nodes and unrecognised names leave it null
            // and are skipped.
            PathObject_v6.PATH_TYPE type = null;
            if (n.getNodeName().equalsIgnoreCase("Cutout"))
    		{
                type = PathObject_v6.PATH_TYPE.CUTOUT;
    		}
    		else if (n.getNodeName().equalsIgnoreCase("Construction"))
    		{
                type = PathObject_v6.PATH_TYPE.CONSTRUCT;
    		}
    		else if (n.getNodeName().equalsIgnoreCase("Silkscreen"))
    		{
                type = PathObject_v6.PATH_TYPE.SILKSCREEN;
    		}
    		else if (n.getNodeName().equalsIgnoreCase("Exclusion"))
    		{
                type = PathObject_v6.PATH_TYPE.EXCLUSION;
    		}
            
            if (type != null){
                Element el = (Element) n;
                // Each typed element becomes its own child thing named after its type. An origin
                // formula that fails propagates to importComponentsV1.
                Thing2D_v6 cut = new Thing2D_v6(type.toString(), parser);
                // The paths are added to the new child thing, not to parent, and the child is then
                // attached to parent.
                Value rVal = importPathsV1(cut, (Element) n, parser, type);
               			        			
                String rot = el.getAttribute("rotation");
                if (rot.trim().isEmpty()) rot = "0";
                // The element's own rotation is combined with the last rectangle's rotation
                // through add, but only when its text is not exactly "0".
                if (!rot.equals("0")) {
                    rVal = rVal.add(rot);
                }
                // OriginX and OriginY are passed as read. Unlike importV2, blank strings are not
                // replaced with "0" before the attachment parses them.
                new Attachment2D_v6(parent, cut, el.getAttribute("OriginX"), el.getAttribute("OriginY"), rVal.getValStr(), parser);                             
            }
    	}
    }
       
    /**
     * There are two forms. An element with a partNum attribute is resolved from the parts library.
     * Any other element is a full definition read from its child elements.
     */
    public static Thing2D_v6 importV2(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
        
    	Thing2D_v6 main = null ;
        if (assem.hasAttribute("partNum")) {            
                // The part is looked up by the text of the partNum attribute. None of the other
                // child elements are read in this branch.
                PartsManager pm = PartsManager.Instance();
                FileTreeNode m = null;
                m = pm.getItemByPartNum(assem.getAttribute("partNum"));

                // Only a FileTreeItem whose copy is a Thing2D_v6 is used. Any other kind of node
                // or item leaves main null.
                if (m!=null && m instanceof FileTreeItem) {
                    Thing_v6 t = ((FileTreeItem)m).getItemCopy();
                    if (t instanceof Thing2D_v6) {
                        main = (Thing2D_v6) t;
                    }
                }
                // A part that cannot be found becomes a placeholder with a null name. A null name
                // is the marker that copying, export and replaceItemsIdentifiedByPartnumber use to
                // treat a thing as a part-number reference.
                if (main == null) { 
                    Logger.getInstance().addEntry("debug", "thing2D", "importV2", "Unable to find part " + assem.getAttribute("partNum"));
                    // Fall back to a placeholder identified only by its part number.
                    main = new Thing2D_v6();
                    main.partNum = assem.getAttribute("partNum"); 
                    main.name = null;
                }
                
                // A library part with its own parameters keeps its parser and chains it to p.
                // Otherwise it evaluates its formulas directly in p.
                if (!main.getParser().isEmpty()) {
                    main.getParser().setParent(p);
                }
                else {
                    main.setParser(p);
                }
        }
        else {
            
            // Unlike version 1, children and paths come from a flats element, and no anchor
            // element is read.
            NodeList nodes = assem.getChildNodes();
            Node n = null;
            Element paramsNode = null;
            Element flatsNode = null;


            Element descNode = null;
            Element manNode = null;
            Element pnNode = null;
            Element bNode = null;
            
            String name = assem.getAttribute("name");
            
            main = new Thing2D_v6(name);
            main.importVerified(assem);
            
            for(int i=0; i<nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("parameters"))
                {
                    paramsNode = (Element)n;
                }
                else if (n.getNodeName().equalsIgnoreCase("flats"))
                {
                    flatsNode = (Element)n;
                }
                else if (n.getNodeName().equalsIgnoreCase("description"))
                {
                    descNode = (Element)n;
                }
                else if (n.getNodeName().equalsIgnoreCase("manufacturer"))
                {
                    manNode = (Element)n;
                }
                else if (n.getNodeName().equalsIgnoreCase("bounds"))
                {
                    bNode = (Element)n;
                }
                else if (n.getNodeName().equalsIgnoreCase("partnumber"))
                {
                    pnNode = (Element)n;
                }
            }
            Parser parser;

            if (paramsNode != null){
                parser = Parser.importV2(paramsNode, p);
            }
            else{
                // Without a parameters element, the thing shares the caller's parser. exportPD
                // relies on this, and skips writing parameters when the parser is the parent's.
                parser = p;
            }

            // The parser is set before the header and bounds are read, because the bounds Values
            // are built on it.
            main.setParser(parser);        
            
            if (descNode != null){
                Thing_v6.importDescriptionV2(main, descNode);
            }       

            if (pnNode != null){
                Thing_v6.importPartNumV2(main, pnNode);
            }

            if (manNode != null){
                Thing_v6.importManufacturerV2(main, manNode);
            }

            // Each bounds field falls back on its own when its formula fails: width and height to
            // 1, x and y to 0.
            if (bNode != null)
            {
                try{
                    main.Width = new Value(bNode.getAttribute("width"),parser);
                }
                catch(BadFormulaException ex) {
                    main.Width = new Value(new Double(1.0),parser);
                }

                try{
                    main.Height = new Value(bNode.getAttribute("height"),parser);
                }
                catch(BadFormulaException ex) {
                    main.Height = new Value(new Double(1.0),parser);
                }

                try{
                    main.X = new Value(bNode.getAttribute("x"),parser);
                }

                catch(BadFormulaException ex) {
                    main.X = new Value(new Double(0.0),parser);
                }

                try{
                    main.Y = new Value(bNode.getAttribute("y"),parser);
                }
                catch(BadFormulaException ex) {
                    main.Y = new Value(new Double(0.0),parser);
                }
            }

            // A summary import skips the flats, so the thing has no children and no paths.
            if (!summary && flatsNode != null) main.importFlatsV2(main, flatsNode, parser);
        }
        // If the existence formula cannot be parsed, the thing is treated as existing.
        try{
            main.importExists(assem); 
        }
        catch(com.melrivel.formula.BadFormulaException ex) {
            System.out.println("Failed to get existence of " + main.name);
            main.setExist(new Value(new Double(1.0),main.getParser()));
        }
        
        // Flats are already imported at this point, so setOnBottom pushes this side onto every
        // imported child and overrides any onBottom attribute they carried. A missing attribute
        // means the bottom side.
        if (assem.hasAttribute("onBottom")) {
            // Only the text "true", in any letter case, puts the thing on the bottom. Any other
            // value, such as "yes", sets it to false.
            main.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
        }
        else {
            main.setOnBottom(true);
        }
        // The template flag is read in both branches, so a part-number reference can still be
        // marked as a template.
        importIsTemplate(main, assem);  
        
        if (parent != null) {
            Attachment2D_v6 h = null;
            if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String rot = assem.getAttribute("rotation");
                String OriginX = assem.getAttribute("OriginX");
                String OriginY = assem.getAttribute("OriginY");
                // Blank origin or rotation strings count as "0". The thing is attached only when
                // both Origin attributes are present. The formulas are evaluated in p, the
                // caller's scope, and not in main's parser.
                if (rot.trim().isEmpty()) rot = "0";
                if (OriginX.trim().isEmpty()) OriginX = "0";
                if (OriginY.trim().isEmpty()) OriginY = "0";
                try {
                    // h is not kept, because the constructor is what links main under parent.
                    h = new Attachment2D_v6(parent, main, OriginX, OriginY, rot, p);
                }
                catch(com.melrivel.formula.BadFormulaException ex) {
                    // A failed attachment is only logged. The thing is still returned, but
                    // unattached.
                    System.out.println("Failed to attach " + main.name + " to " + parent.name);
                }
            }
        }
    	return main;
    }
 
    /**
     * This looks among doc's own children, whereas importAllBitmap looks among doc's siblings.
     */
    public static BitmapMap importAllBitmap2(Element doc) {
        BitmapMap bitmapMap = null;
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element bitmapStrsNode = null;
        for(int i=0; i<nodes.getLength(); i++) {
            n = nodes.item(i);
            System.out.println("n.getNodeName()"); System.out.println(n.getNodeName());

            if (n.getNodeName().equalsIgnoreCase("bitmapStrs")) bitmapStrsNode = (Element)n;
        }
        if (bitmapStrsNode != null) {
            // The map is created only when a bitmapStrs element exists, and otherwise null is
            // returned. If there are several, only the last one is read.
            if (bitmapMap == null) bitmapMap = new BitmapMap();
            bitmapMap.importBitmaps(bitmapStrsNode, bitmapMap);
        }
        return bitmapMap;
    }
    
    /**
     * The bitmapStrs element is a sibling of doc, not a child. exportPD appends it next to Flats
     * inside the same Thing2D element. This returns null when there is none.
     */
    public static BitmapMap importAllBitmap(Element doc) {
        BitmapMap bitmapMap = null;
        // doc must have a parent node, because the search runs over that parent's children.
        NodeList nodes = doc.getParentNode().getChildNodes();
        Node n = null;
        Element bitmapStrsNode = null;
        for(int i=0; i<nodes.getLength(); i++) {
            n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("bitmapStrs")) bitmapStrsNode = (Element)n;
        }
        if (bitmapStrsNode != null) {
            if (bitmapMap == null) bitmapMap = new BitmapMap();
            bitmapMap.importBitmaps(bitmapStrsNode, bitmapMap);
        }
        return bitmapMap;
    }
    /**
     * The element is created whenever the path list exists, even if it holds no bitmaps.
     */
    public Element exportAllBitmap(Document doc, Thing2D_v6 t){
        // This is an instance method, but it reads only t, never this.
        Element bitmapNode = null;

        if (t.getPaths()!=null) {
            bitmapNode = doc.createElement("bitmapStrs");

            for (PathObject_v6 po : t.getPaths()) {  
                if (Bitmap_V3.class.isInstance(po)) {
                    bitmapNode.appendChild(((Bitmap_V3)po).exportEncodedStr(doc));
                }
            }
        }
        return bitmapNode;
    }
    /**
     * Reads a Flats element into parent. Nested things, PEMs, linear arrays and footprints go
     * through their own importers, and every other element is read as a path.
     */
    public static void importFlatsV2(Thing2D_v6 parent, Element doc, Parser parser)
    {

    	NodeList nodes = doc.getChildNodes();
    	Node n = null;
        
    	// Bitmaps are resolved before the paths, so that PathObject.importV2 can look up the
    	// encoded bitmaps the paths refer to.
    	BitmapMap bitmapMap = importAllBitmap(doc);
       
    	for(int i=0; i<nodes.getLength(); i++) {
    		n = nodes.item(i);
    		if (n.getNodeName().equalsIgnoreCase("Thing2D"))
    		{
                // The return value is not needed, because importV2 attaches each nested thing to
                // parent itself when the origin attributes are present. Nested things always
                // import in full.
                importV2(parent, (Element) n, parser, false);
    		}
            else if (n.getNodeName().equalsIgnoreCase("PEM"))
    		{
                // PEM, LinearArray and Footprint elements go to their own importers, each of which
                // receives parent.
                PEM_v6.importV2(parent, (Element) n, parser);
    		}
            else if (n.getNodeName().equalsIgnoreCase("LinearArray"))
    		{
                LinearArray.importV2(parent, (Element) n, parser, false);
    		}
            else if (n.getNodeName().equalsIgnoreCase("Footprint"))
    		{
                Footprint_v6.importV2(parent, (Element) n, parser, false);
    		}
			else if (n.getNodeType() == Node.ELEMENT_NODE) {
				// Any other element is read as a path. The node type test keeps text and comment
				// nodes out.
				PathObject_v6.importV2(parent, (Element) n, bitmapMap, parser);
			}
    	}
       
    }
    
    /**
     * Writes this thing under parentN as a Thing2D element, either as a part-number reference or
     * as a full definition, and always with placement attributes.
     */
    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand)
    {
        Element e = doc.createElement("Thing2D");
        
        // && binds tighter than ||. Only the part number is written when the name is null, or when
        // shorthand is requested for a verified thing with a non-empty part number.
        if (this.name == null || 
            UseShorthand && this.verified &&
            this.partNum != null && !this.partNum.isEmpty()) {
            // A placeholder with a null name writes only its part number plus the shared
            // attributes below. importV2 reads this form back through the parts library.
            e.setAttribute("partNum", this.partNum);
        }
        else {
            e.setAttribute("name", this.name);
            e.setAttribute("tag", "Cutout");
            exportVerified(e);
            // importVany routes an element back into the importers by the version string, together
            // with the Thing2D element name.
            e.setAttribute("version", Constants.CutoutFileVersionStr);
            
            exportDescriptionPD(doc, e);
            exportPartNumPD(doc, e);
            exportManufacturerPD(doc, e);
            
            // Parameters are written only when this thing's parser is not the one it shares with
            // its parent. A shared parser is written by the parent.
            if (this.getParser() != null && (this.getParent() == null || this.getParser() != this.getParent().getParser()))
            {
                exportParserPD(getParser(), doc, e);
            }
            // Bounds are written after the parameters, and they may be omitted entirely.
            this.exportBounds(doc, e);
            
            e.appendChild(exportFlatsPD(doc, this));
            // Flats and bitmapStrs must stay siblings, because importAllBitmap looks for
            // bitmapStrs among the children of the Flats element's parent.
            e.appendChild(exportAllBitmap(doc, this));
            
            
        }
        // These are written in both forms, so a part-number reference still carries template flag,
        // existence, side and placement.
        this.exportIsTemplate(e);
        this.exportExists(e);
        e.setAttribute("onBottom", Boolean.toString(this.onBottom));
        // Placement comes from this thing's own attachment. An unattached thing writes rotation
        // "0" and no origin, and importV2 will then not attach it.
        if (this.getAttach2D() != null) {
            e.setAttribute("rotation", this.getAttach2D().getRotCCW().exportPD());
            e.setAttribute("OriginX", this.getAttach2D().getLocation().getX().exportPD());
            e.setAttribute("OriginY", this.getAttach2D().getLocation().getY().exportPD());

        }
        else {
            e.setAttribute("rotation", "0");
        }
        parentN.appendChild(e);
    }
    
    /**
     * Children are written before paths, and always with shorthand on, so verified children with
     * part numbers become part-number references.
     */
    public static Element exportFlatsPD(Document doc, Thing2D_v6 t)
    {
    	Element e = doc.createElement("Flats");
            if (t.getAttach2Ds() != null) {
                for (Attachment2D_v6 a : t.getAttach2Ds()) {
                    if (a.getChild() != null) {
                        a.getChild().exportPD(doc, e, true);
                    }
                }
            }

        if (t.getPaths() != null) {
            for (PathObject_v6 po : t.getPaths())
            {
                // Paths follow the children, so on import the children are attached before the
                // paths are added.
                e.appendChild(po.exportPD(doc));
            }
        }
        return e;
    }
    
    /**
     * Writes only the paths, with no Flats wrapper and no children. The path list must not be
     * null.
     */
    public static void exportPathsPD(Document doc, Element e, Thing2D_v6 t)
    {
        for (PathObject_v6 po : t.getPaths())
        {
            e.appendChild(po.exportPD(doc));
        }
    }
    
     /**
      * Only the top-level call, with Contours null, builds the header and the contour list, and
      * returns the new element. Nested calls append to the caller's contour list and return null.
      */
     public static Element exportVer3PD(Document doc, Thing2D_v6 a, Element Contours)
     {
        Element e = null;
        // Nested calls pass a non-null Contours, so the header is written once for the whole tree.
        if (Contours == null) {
            e = doc.createElement("arbCutout");
            e.setAttribute("name", a.name);
            // Width and height are written as evaluated numbers through Double's toString, not as
            // formulas.
            e.setAttribute("width", a.getWidth().getVal().toString());
            e.setAttribute("height", a.getHeight().getVal().toString());           

            e.setAttribute("version", "3");
            e.setAttribute("nodelete", "false");    
            Element tmpE = doc.createElement("partnum");
            tmpE.setTextContent(a.partNum);
            e.appendChild(tmpE);
            tmpE = doc.createElement("manufacturer");
            tmpE.setTextContent(a.manufacturer);
            e.appendChild(tmpE);
            tmpE = doc.createElement("description");
            tmpE.setTextContent(a.description);
            e.appendChild(tmpE);

            // Origin
            tmpE = doc.createElement("origin");
            // Origin and rotation are fixed at zero, so only the anchor carries the thing's
            // offset.
            tmpE.setAttribute("units", "cm");
			tmpE.setAttribute("x", "0");
            tmpE.setAttribute("y", "0");
            e.appendChild(tmpE);

            // Anchor
            tmpE = doc.createElement("anchor");
            tmpE.setAttribute("units", "cm");
            // The anchor is the negated offset. For example, X = 1.5 gives an anchor x of "-1.5".
            tmpE.setAttribute("x", Double.toString(-1.0 * a.getX().getVal().doubleValue()));
            tmpE.setAttribute("y", Double.toString(-1.0 * a.getY().getVal().doubleValue()));
            e.appendChild(tmpE);

            // Rotation
            tmpE = doc.createElement("rotation");
            tmpE.setAttribute("unit", "radians");
            tmpE.setTextContent("0.0");
            e.appendChild(tmpE);
            Contours = doc.createElement("contoureList");
            e.appendChild(Contours);
        }

        // Contours is now either the list created above or the caller's list, and every contour in
        // the tree is added to it.
        exportFlatsVer3PD(doc, a, Contours);
                
        return e;
    }
    
     /**
      * Adds the CUTOUT contours of t and of all its descendants to Contours, children first.
      */
     public static void exportFlatsVer3PD(Document doc, Thing2D_v6 t, Element Contours)
    {
        Element tmpE = null;
        if (t.getAttach2Ds() != null) {
            for (Attachment2D_v6 a : t.getAttach2Ds()) {
                if (a.getChild() != null) {
                    // Only the child is passed down, not the attachment, so the attachment's
                    // location and rotation play no part in these calls.
                    exportVer3PD(doc, a.getChild(), Contours);
                }
            }
        }

        if (t.getPaths() != null){
            for (PathObject_v6 po : t.getPaths()) {
                if (po.type == PathObject_v6.PATH_TYPE.CUTOUT){
                    tmpE = po.exportVer3PD(doc);
                    if (tmpE != null) {
                        Contours.appendChild(tmpE);
                    }
                }
            }
        }
    }

   /**
    * Children's entity strings come before this thing's own. Paths that return null are skipped.
    */
   public String getENTITIES() {
        String s = "";
        Element tmpE = null;
        if (this.getAttach2Ds() != null) {
            for (Attachment2D_v6 a : this.getAttach2Ds()) {
                if (a.getChild() != null) {
                    // As in exportFlatsVer3PD, only the child is consulted, and the attachment's
                    // placement is not applied to its text.
                    s += a.getChild().getENTITIES();
                }
            }
        }
        if (this.getPaths() != null){
            for (PathObject_v6 po : this.getPaths()) {
                String tmpS = po.getENTITIES();
                if (tmpS != null) s += tmpS ;
            }
        }
                
        return s;
    }   
   
   /**
    * Each child's corners are rotated by its attachment's matrix and then offset by its location,
    * so that p = location + R·v. The arrays come fresh from the child's getBounds, so overwriting
    * them leaves the child untouched.
    */
   public ArrayList<double[]> getBounds() {
       ArrayList<double[]> verts = new ArrayList<double[]>();
       for (Attachment2D_v6 a : this.getAttach2Ds()) {
           double tmp[] = a.getDLocation();
           ArrayList<double[]> tV = a.getChild().getBounds();
           Matrix R = a.getRotMat();
           for (double[] v : tV) {
                // The point becomes a 3 by 1 column with z set to 0 so that the rotation matrix
                // can act on it, and only the first two rows are read back. Example: location (10,
                // 0) with a matrix that turns (1, 0) into (0, 1) moves the child corner (1, 0) to
                // (10, 1).
                double[][] out = R.times(new Matrix(new double[][]{{v[0]},{v[1]},{0.0}})).getArray();
                v[0] = tmp[0] + out[0][0] ;
                v[1] = tmp[1] + out[1][0] ;
                verts.add(v);
           }
       }
       for (PathObject_v6 p : this.getPaths()) {
           // DRAW_OBJ paths are selection aids, and are left out so they do not enlarge the
           // bounds.
           if (p.type!=PathObject_v6.PATH_TYPE.DRAW_OBJ) verts.addAll(p.getBounds());
       }
       // Filter out only the corners
       Double x0 = Double.POSITIVE_INFINITY;
       Double y0 = Double.POSITIVE_INFINITY;
       Double x1 = Double.NEGATIVE_INFINITY;
       Double y1 = Double.NEGATIVE_INFINITY;
       // Example: corners (0, 0), (2, 1) and (-1, 3) give x from -1 to 2 and y from 0 to 3.
       for (double[] v : verts ) {
           if (v[0] < x0) x0 = v[0];
           if (v[0] > x1) x1 = v[0];
           if (v[1] < y0) y0 = v[1];
           if (v[1] > y1) y1 = v[1];
       }
       // The corners are listed as min-min, max-min, max-max, min-max. With no vertices, x0 and y0
       // stay positive infinity and x1 and y1 stay negative infinity.
       ArrayList<double[]> tV = new ArrayList<double[]>();
       tV.add(new double[]{x0,y0});
       tV.add(new double[]{x1,y0});
       tV.add(new double[]{x1,y1});
       tV.add(new double[]{x0,y1});            
       return tV;
   }   
   
   /**
    * Width and height are measured from the minimum corner. With no vertices, x and y stay
    * infinite and the size is 0 by 0.
    */
   public Rectangle2D.Double getRect() {
       // getBounds already returns an axis-aligned box, so this restates that box as x, y, width
       // and height. Example: corners from (-1, 0) to (2, 3) give x -1, y 0, width 3 and height 3.
       ArrayList<double[]> verts = this.getBounds();       
       Double x = Double.POSITIVE_INFINITY;
       Double y = Double.POSITIVE_INFINITY;
       Double w = 0.0;
       Double h = 0.0;
       for (double[] p: verts) {
           if (p[0] < x) x = p[0];
           if (p[1] < y) y = p[1];
       }
       for (double[] p: verts) {
           if ((p[0] - x) > w) w = (p[0] - x);
           if ((p[1] - y) > h) h = (p[1] - y);
       }       

       return new Rectangle2D.Double(x,y,w,h);
   }   

    /**
     * Draws a dashed outline around the bounds and an anchor mark, only while the thing is
     * selected.
     */
    public void drawSelected(Graphics2D g, Drawable2D drawCan) {
        // Only a Canvas supplies feature colours, so other drawables get no selection outline.
        if (drawCan instanceof Canvas){
            Canvas can = (Canvas) drawCan;

            if (this.selected) {

                Rectangle2D.Double r = this.getRect();

                g.setColor(can.getFeatureColor(Canvas.FEATURE_TYPE.SELECTION));
                // This is the same dash pattern that DRAW_OBJ strokes use, at width 2.
                g.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f, 3.0f, 1.0f, 3.0f }, 0.0f));
                double x0 = r.x;
                double y0 = r.y;


                // r is in model units. toCanvasX, toCanvasY and toCanvas convert the corner and
                // the size into canvas coordinates.
                g.drawRect(drawCan.toCanvasX(x0), drawCan.toCanvasY(y0), drawCan.toCanvas(r.width), drawCan.toCanvas(r.height));

                g.setColor(can.getFeatureColor(Canvas.FEATURE_TYPE.ANCHOR));

                // This is a 5 by 5 square centred on the current origin of g. It is not converted
                // to canvas coordinates.
                g.fillRect(-2, -2, 5, 5);
            }
        }
    }  

    /**
     * This collects the attachments from this thing up to the root, plus the face attachment if
     * the chain ends at a face. It then undoes them from the outermost inward: subtract the
     * location, then rotate back. With one attachment at (10, 0) whose rotation turns (1, 0) into
     * (0, 1), the point (10, 1) maps back to (1, 0).
     */
    public double[] toLocalCoords(double[] pt)
    {
        ArrayList<Attachment2D_v6> handles = new ArrayList<Attachment2D_v6>();  
        Thing2D_v6 tmpT = this; 
        Attachment2D_v6 a = this.getAttach2D(); 
        ValuePoint2D loc = null;
        // The loop stops at the first attachment whose parent is not a thing2D. That last
        // attachment is kept only when its parent is a face.
        while ((a != null) && Thing2D_v6.class.isInstance(a.getParent())) {
           handles.add(a);
           tmpT = a.getParent();
           a = tmpT.getAttach2D();
        }
        if (a!=null && a.getParent()!=null && Face_v6.class.isInstance(a.getParent())) {
            handles.add(a);
        }
        
        while (!handles.isEmpty()) {
            // handles holds the innermost attachment first, so its last entry is the outermost
            // one.
            a = handles.get(handles.size() - 1);
            handles.remove(a);         
            // Translation is undone before rotation because fromLocalCoords rotates before it
            // translates. Reversing that order would map points to the wrong place whenever the
            // rotation is not zero.
            pt = VecMath.subtract(pt, a.getDLocation());
            pt = VecMath.apply2DRotationDegrees(-a.getDRotCCW(), pt);
        }
        return pt;
    }

    /**
     * This is the inverse of toLocalCoords. Each attachment is applied from the innermost outward:
     * rotate, then translate. With the same attachment as above, (1, 0) maps to (10, 1).
     */
    public double[] fromLocalCoords(double[] pt)
    {
        ArrayList<Attachment2D_v6> handles = new ArrayList<Attachment2D_v6>();  
        Thing2D_v6 tmpT = this; 
        Attachment2D_v6 a = this.getAttach2D(); 
        ValuePoint2D loc = null;
        while ((a != null) && Thing2D_v6.class.isInstance(a.getParent())) {
           handles.add(a);
           tmpT = a.getParent();
           a = tmpT.getAttach2D();
        }
        if (a != null && a.getParent() != null && Face_v6.class.isInstance(a.getParent())) {
            handles.add(a);
        }

        while (!handles.isEmpty()) {
            // Index 0 is this thing's own attachment, the innermost, so transforms are applied
            // from the thing outward.
            a = handles.get(0);
            handles.remove(a);         
            pt = VecMath.apply2DRotationDegrees(a.getDRotCCW(), pt);
            pt = VecMath.add(pt, a.getDLocation());            
        }
        return pt;
    }
    
    /**
     * Converts the point to its numeric form and delegates to the array form.
     */
    public double[] getAbs3DCoords(ValuePoint2D p, double offset) {            
        return getAbs3DCoords(p.getDPoint(), offset);
    }

    /**
     * The root face must exist and be a face. Its axis inversions and shifts are applied to the
     * face-plane point, and offset is then passed as the third coordinate.
     */
    public double[] getAbs3DCoords(double[] v, double offset) {
        // The point is first carried up the attachment chain into the root face's plane.
        double[] v2D = this.fromLocalCoords(v);
        Face_v6 f = (Face_v6) this.getRootFace();
        
        if (f.isInvertX()) v2D[0] = - v2D[0]; 
        if (f.isInvertY()) v2D[1] = - v2D[1];
        // Example: with invertX on and a shift of 5, an x of 2 becomes -2 and then 3.
        if (f.getShiftX() != null) v2D[0] = v2D[0] + f.getShiftX().getVal();
        if (f.getShiftY() != null) v2D[1] = v2D[1] + f.getShiftY().getVal();

        // The offset becomes the third coordinate, and the face's own conversion turns the triple
        // into 3D.
        return getRootFace().getAbs3DCoords(new double[]{v2D[0],v2D[1],offset});
    }
    
    /**
     * Attachment transforms are concatenated in list order, starting with this thing's own
     * attachment and ending with the face-level one.
     */
    public AffineTransform getTransform() {
        ArrayList<Attachment2D_v6> handles = new ArrayList<Attachment2D_v6>();  
        Thing2D_v6 tmpT = this; 
        Attachment2D_v6 a = this.getAttach2D(); 
        // Starting from the identity means an unattached thing gets the identity transform.
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        while ((a != null) && Thing2D_v6.class.isInstance(a.getParent())) {
           handles.add(a);
           tmpT = a.getParent();
           a = tmpT.getAttach2D();
        }

        if (a!=null && a.getParent()!=null && Face_v6.class.isInstance(a.getParent())) {
            handles.add(a);
        }
        while (!handles.isEmpty()) {
            a = handles.get(0);
            handles.remove(a);
            at.concatenate(a.getThisTransform());            
        }
        return at;
    }
    /**
     * The clone gets its own attachment list, but that list holds the same attachment objects.
     */
    @Override
  	public Object clone () throws CloneNotSupportedException
	{
            Thing2D_v6 t = (Thing2D_v6) super.clone();
            // A new list is needed so that adding or removing attachments on the clone leaves the
            // original's list unchanged.
            t.attachment2Ds = new ArrayList<Attachment2D_v6>();
            t.attachment2Ds.addAll(attachment2Ds);
            // Strip out selection indicators
            t.unsetSelect();
            t.onBottom = this.onBottom;
            return t;
	}
    
        // Restore this object's state from a saved copy.
    @Override
    public void unClone(Object o)
    {
        // The inherited state is restored first.
        super.unClone(o);
        assert Thing2D_v6.class.isInstance(o) : "Trying to UnClone a thing2D from a non-thing2D.";
        Thing2D_v6 t = (Thing2D_v6)o;
        // The list is rebuilt rather than shared. Because addAttach2D inserts at index 0, the
        // attachments end up in the reverse of t's order, so t's [a, b] becomes [b, a] here.
        attachment2Ds = new ArrayList<Attachment2D_v6>();
        // addAttach2D makes this thing the parent of every restored attachment.
        for (Attachment2D_v6 a : t.getAttach2Ds()) this.addAttach2D(a);
        // unsetSelect also strips DRAW_OBJ paths from this thing and from every child.
        this.unsetSelect();
        onBottom = t.onBottom;                
    }    
    
    public void draw2D(Graphics2D g, Drawable2D drawCan) {
        // A non-existent thing draws nothing, not even its children or its selection outline.
        if (this.isExist()) {
            // Paths are drawn as on this side when the canvas shows both sides, which is reported
            // as null, or when the side matches.
            boolean onThisSide = drawCan.isShowingBottom() == null || this.isOnBottom() == (boolean) drawCan.isShowingBottom();
            
            for (PathObject_v6 po : this.getPaths()) {

                // Each path decides how to draw itself from the side flag.
                po.draw2D(g, drawCan, onThisSide);
        
                if (this.isSelected()) {
                    // Each path's movers are drawn only while this thing is selected, which lets
                    // the user see the points they can grab.
                    for (PathObject_v6 mover : po.getMoveables ()){
                        mover.draw2D(g, drawCan, onThisSide);
                    }
                }
            }

            // Attachments are drawn from the end of the list back to index 0, so index 0 is
            // painted last and shows on top. The hit tests below check index 0 first, so what is
            // on top is also what gets picked.
            for (int idx = this.getAttach2Ds().size(); --idx >= 0;)  {
                this.getAttach2Ds().get(idx).draw2D(g, drawCan);
            }
            // The selection outline is drawn last, over the children.
            this.drawSelected(g, drawCan);
        }
    }
    
    @Override
    public void redrawAll() {
        // This recurses into every child through getChildren, whether or not the child exists.
        this.redraw();
        for (Thing2D_v6 t : this.getChildren()) {
            t.redrawAll();
        }
    }
    
    /**
     * Templates are never hit. A hit means a closed path contains the point, or a path edge
     * crosses the square of half-width selectEps around it. With selectEps 0.1, that square is 0.2
     * wide.
     */
    public boolean thisPathContainsPt(double x, double y) {    

        Rectangle2D.Double selR = new Rectangle2D.Double(x - Constants.selectEps, y - Constants.selectEps , 2*Constants.selectEps , 2*Constants.selectEps);
        
        // A template answers false whatever its paths contain.
        if (this.isTemplate()) return false;

        for (PathObject_v6 p : this.getPaths()) {            
            // Open paths are never tested for containment, only for crossing the selection square.
            if (p.isClosed() && p.containsPt(x, y)) return true;
            GeneralPath gp = p.getGeneralPath(null);
            // An outline that intersects the square without containing it crosses the square.
            if (gp.intersects(selR) && !gp.contains(selR)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only closed DRAW_OBJ movers that are Pt instances can be grabbed.
     */
    public moveable getMoverPtInThisPathContainingPt(double x, double y) {    

        Rectangle2D.Double selR = new Rectangle2D.Double(x - Constants.selectEps, y - Constants.selectEps , 2*Constants.selectEps , 2*Constants.selectEps);

        for (PathObject_v6 p : this.getPaths()) {
            for (PathObject_v6 m : p.getMoveables()) {
                if (m.type.equals(PathObject_v6.PATH_TYPE.DRAW_OBJ) && m.isClosed() && m instanceof Pt_v6) {
                    // A mover that contains the point is returned at once. The edge test below
                    // catches a click just beside its outline.
                    if (m.containsPt(x, y)) return (moveable) m;
                    GeneralPath gp = m.getGeneralPath(null);
                    if (gp.intersects(selR) && !gp.contains(selR)) {
                        return (moveable) m;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * This thing's own paths are tested first, then the children in stacking order through their
     * attachments. A template's children can still be hit.
     */
    public boolean containsPt(double x, double y) 
    {
        if (thisPathContainsPt(x, y)) return true;
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            if (a.containsPt(x, y)) return true;
        }
        return false;
    }
    
    /**
     * This works only for direct children. The child's attachment is taken out and re-appended at
     * the end of the list, so it is drawn first and hit-tested last.
     */
    public boolean moveObjectToBack(Thing2D_v6 child) {
        if (child != null && this.getChildren().contains(child)) {
            // child.getAttach2D() is the attachment held in this list, because getChildren builds
            // its result from that list.
            this.removeAttach2D(child.getAttach2D());
            this.addAttach2DToBack(child.getAttach2D());    
            return true;
        }  
        return false;
    }
        
    /**
     * This thing's own paths take priority. After that, the first child in list order, the
     * topmost, wins, and the direct child is returned rather than the deepest one.
     */
    public Thing2D_v6 getTopObjectContainingPt(double x, double y) {       
        
        if (thisPathContainsPt(x, y)) return this;
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            // The attachment's own test is trusted to cover the child's whole subtree.
            if (a.containsPt(x, y)) return a.getChild();
        }
        return null;
    }
    
    /**
     * This thing's own movers are checked first, then each attachment in stacking order. The first
     * hit wins.
     */
    public moveable getTopMoveableContainingPt (double x, double y) {       
        moveable m = this.getMoverPtInThisPathContainingPt(x, y);
        if (m != null) return m;
        
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            m = a.moveableContainsPt(x, y);
            if (m != null) return m;
        }
        return null;
    }
    
    /**
     * Every position gets the same crosshair. drawCan and mousePos are not read.
     */
    public Cursor getHoverCursor(Canvas drawCan, double[] mousePos)
    {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
    public int getPriority() { return 1;}
    
    /**
     * Nothing happens when the thing is unattached.
     */
    public void moveDelta(double[] delta){
        if (this.getAttach2D() != null){
            // Only the first two entries of delta are used, as x and y.
            this.getAttach2D().moveDelta(delta[0], delta[1]);
        }
    }
    
    /**
     * The side filter applies to each thing's own paths, using that thing's own flag. Any subtree
     * that does not exist answers false.
     */
    public boolean hasType(PathObject_v6.PATH_TYPE type, Boolean OnBottom) {
        if (this.isExist()) {
            // A null OnBottom matches either side. Children are still asked when this thing's side
            // does not match.
            if (OnBottom == null || onBottom == (boolean) OnBottom) { 
                for (PathObject_v6 p : this.paths) {
                    if (p.type.equals(type)) return true;
                }
            }
            for (Attachment2D_v6 a : this.getAttach2Ds()) {
                if (a.getChild()!= null && a.getChild().hasType(type, OnBottom)) return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasType, this does not check existence.
     */
    public boolean hasCompositePath(Boolean OnBottom) {
        // As in hasType, a side mismatch skips only this thing's own paths, and the children are
        // still searched.
        if (OnBottom == null || onBottom == (boolean) OnBottom) { 
            for (PathObject_v6 p : this.paths) {
                if (p instanceof CompositePath_v6) return true;
            }
        }
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            if (a.getChild() != null && a.getChild().hasCompositePath(OnBottom)) return true;
        }
        return false;
    }
    
    /**
     * The search is depth-first, this thing before its children, and returns the first match.
     */
    public Thing2D_v6 getThingWithCompositePath(Boolean OnBottom) {
        if (OnBottom == null || onBottom == (boolean) OnBottom) { 
            for (PathObject_v6 p : this.paths) {
                if (p instanceof CompositePath_v6) return this;
            }
        }
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            if (a.getChild() != null) {
                Thing2D_v6 child = a.getChild().getThingWithCompositePath(OnBottom);
                if (child!=null) return child;
            }
        }
        return null;
    }

    /**
     * Only this thing's own paths are searched, not its children.
     */
    public CompositePath_v6 getFirstCompositePathChild(Boolean OnBottom) {
        if (OnBottom == null || onBottom == (boolean) OnBottom) { 
            for (PathObject_v6 p : this.paths) {
                if (p instanceof CompositePath_v6) return (CompositePath_v6) p;
            }
        }
        return null;
    }

    /**
     * Only this thing's own paths are searched, with no existence or side check.
     */
    public boolean hasTextPath() {
        for (PathObject_v6 p : this.getPaths()) {
            if (p instanceof TextPath_V3) return true;
        }
        return false;
    }
    /**
     * Recursive call through the child things, to cause all the sub-face display
     * lists to be created in the correct order.
     *
     * @param painter, the painter in use
     * @param gl
     * @param glNameList, a list of Names of display lists that have been made
     * @param metal, the MetalInfo in use
     */
    @Override
    public void MakeSubDispLists(Painter painter, GL gl, List<Face_v6> glNameList, MetalInfo metal) {
        // Only children and child connections are visited. This thing adds no display list of its
        // own here.
        if (this.isExist()) {            
            for (Thing2D_v6 t : this.getChildren()) {
                t.MakeSubDispLists(painter, gl, glNameList, metal);
            }    
            for (Connectable_v6 c : this.getChildConnections()) {
                c.MakeSubDispLists(painter, gl, glNameList, metal);
            }
        }
    }
    
    
    /**
     * A self-attachment is skipped. Every other child is deep-copied and attached to this thing.
     */
    public void copyAttachment2Ds(Thing2D_v6 old) {

        for (Attachment2D_v6 a : old.getAttach2Ds())
        {
            if (!a.getChild().equals(this))
            {
                Thing2D_v6 t = a.getChild();
                a.copyTo(this, t.copy());
            }
        }        
    }   
    
    
    /**
     * Collects every Footprint_v6 in the tree, this thing first, in depth-first order.
     */
    public List<Footprint_v6> getFeet () {
        List<Footprint_v6> feet = new ArrayList<Footprint_v6>();
        getFeet(feet);
        return feet;
    }
    
    /**
     * The search is depth-first and includes this thing itself.
     */
    public void getFeet (List<Footprint_v6> feet) {
        if (this instanceof Footprint_v6) feet.add((Footprint_v6)this);
        for (Attachment2D_v6 a : this.getAttach2Ds()) {
            // Children are visited whether or not they exist, and every attachment must have a
            // child.
            if (a.getChild() != this) a.getChild().getFeet(feet);
        }
    }
    
    /*
     * If the thing is identified only by a part number, fill in its contents from
     * the matching item in the parts tree, then do the same for its children.
     */
    
    @Override
    public void replaceItemsIdentifiedByPartnumber() {
        // Only placeholders, which have a null name, are filled from the library. The name stays
        // null, so the thing is still exported as a part-number reference. Library paths are added
        // after any existing ones. An unknown part number leaves the thing unchanged.
        if (this.name != null) {
            
        }
        else {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = pm.getItemByPartNum(this.partNum);
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 item = ((FileTreeItem) m).getItemCopy();
                if (item instanceof Thing2D_v6) {
                    Thing2D_v6 t = (Thing2D_v6)item;
                    this.manufacturer = t.manufacturer;
                    this.description = t.description;
                    this.Height = t.getHeight();
                    this.Width = t.getWidth();
                    this.X = t.getX();
                    this.Y = t.getY();
                    this.verified = t.verified;
                    this.setID(t.getID());
                    this.setDesignID(t.getDesignID());
                    
                    for (PathObject_v6 p : t.getPaths()) {
                        try {
                            this.addPath((PathObject_v6) p.clone());
                        }
                        catch(CloneNotSupportedException cnse) {
                            System.out.println("Clone not supported by " + p.getClass().toString());
                        }
                    }                    
                }
            }
        }
        // Children are filled in whether or not this thing was a placeholder.
        for (Thing2D_v6 child : this.getChildren()) child.replaceItemsIdentifiedByPartnumber();
    }

    /**
     * Builds the properties toolbar for this thing.
     *
     * @param parentViewerPanel, the viewer panel the toolbar belongs to
     * @return the properties toolbar
     */
    public ToolBar getPropertiesPanel(ViewerPanel parentViewerPanel) {

        // The thing must be attached. Inside/outside is offered only when the first path is not a
        // cutout.
        ToolBar props = new ToolBar(1); 
        // This thing's attachment contributes its tools first.
        this.getAttach2D().addToPropertiesPanel(props, parentViewerPanel);
        if (this.getPaths() != null && !this.getPaths().isEmpty() && !this.getPaths().get(0).type.equals(PathObject_v6.PATH_TYPE.CUTOUT)) {
            props.addFixedTool(new insideOutsideTool(parentViewerPanel, false));
        }
        if (this.getPaths() != null && !this.getPaths().isEmpty()) {
            // Only the first path contributes its own tools. Any later paths add nothing to the
            // toolbar.
            this.getPaths().get(0).addToPropertiesPanel(props, parentViewerPanel);
        }
        return props;
    }

 
    
}
