/*
 * Holds a face outline to be drawn, made of outer vertices, a list of cutout loops, a colour, a
 * polygon type and the face it came from. A SilkscreenTexturer is kept only while the side flag
 * onBottom is non-null. The constructor and setOnBottom keep the texturer consistent with that
 * flag. getTexture asks the parent face's flats whether silkscreen paths exist for that side. Only
 * if they do does it point the texturer at those flats and return its texture.
 */
package com.melrivel.space;

import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.viewer2D.SilkscreenTexturer;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A renderable face outline with optional cutout loops, a colour and the face it came from.
 * Silkscreen texturing applies only when the side is known.
 */
public class GLSurface {
    /**
     * outerVerts, cutoutVerts and onBottom are package-visible. Writing onBottom directly bypasses
     * the texturer upkeep done in setOnBottom.
     */
    List<double[]> outerVerts;
    List<List<double[]>> cutoutVerts;
    private Color color;
    Boolean onBottom;
    private Face_v6 parent;
    private SilkscreenTexturer texturer;
    private PolyType type;

    public enum PolyType {
        POLYGON, QUADSTRIP, TRISTRIP, TRIFAN
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public List<List<double[]>> getCutoutVerts() {
        return cutoutVerts;
    }

    public void setCutoutVerts(List<List<double[]>> cutoutVerts) {
        this.cutoutVerts = cutoutVerts;
    }

    public void addCutoutVerts(List<double[]> cutoutVerts) {
        // Requires cutoutVerts to be non-null. The constructor starts it as an empty list, but
        // setCutoutVerts can replace it.
        this.cutoutVerts.add(cutoutVerts);
    }

    public List<double[]> getOuterVerts() {
        return outerVerts;
    }

    public void setOuterVerts(List<double[]> outerVerts) {
        this.outerVerts = outerVerts;
    }

    public Face_v6 getParent() {
        return parent;
    }

    public void setParent(Face_v6 parent) {
        this.parent = parent;
    }

    public Boolean isOnBottom() {
        return onBottom;
    }

    public void setOnBottom(Boolean onBottom) {
        // The texturer is rebuilt only when the side really changes. For example, true to false
        // creates a new one, true to true keeps the existing one, and any side to null drops it.
        if (onBottom == null ? this.onBottom != null : !onBottom.equals(this.onBottom)) {
            this.texturer = onBottom == null ? null : new SilkscreenTexturer(onBottom);
        }
        this.onBottom = onBottom;
    }

    public PolyType getType() {
        return type;
    }

    public boolean hasSilkscreens() {
        if (onBottom == null) {
            return false;
        } else if (parent.getFlats() == null) {
            return false;
        } else {
            return parent.getFlats().hasType(PathObject_v6.PATH_TYPE.SILKSCREEN, onBottom);
        }
    }

    public Texture getTexture() {
        if (hasSilkscreens()) {
            // The root is reassigned from the parent's current flats on every call, before the
            // texture is requested.
            texturer.setRoot(parent.getFlats());
            return texturer.getTexture();
        } else {
            return null;
        }
    }

    public GLSurface(List<double[]> outerVerts, Color color, Boolean onBottom, Face_v6 parent, PolyType type) {
        this.outerVerts = outerVerts;
        // Starts with an empty list so addCutoutVerts can append straight away.
        this.cutoutVerts = new ArrayList<List<double[]>>();
        this.color = color;
        this.onBottom = onBottom;
        if (this.onBottom != null) {
            this.texturer = new SilkscreenTexturer(onBottom);
        } else {
            this.texturer = null;
        }
        this.parent = parent;
        this.type = type;
    }
}
