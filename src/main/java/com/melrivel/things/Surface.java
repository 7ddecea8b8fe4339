/*
 * Holds one drawable surface of a Face_v6: its polygons, its fill and line colors, and, when the
 * side is known, a SilkscreenTexturer that builds a texture from the parent's flats. OnBottom is
 * tri-state, and null means no side. With no side, hasSilkscreens is false and getTexture returns
 * null.
 */
package com.melrivel.things;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.viewer2D.SilkscreenTexturer;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;
import java.util.ArrayList;

public class Surface {

    private ArrayList<Polygon> polys;
    private Color color;
    private Color lineColor;
    private SilkscreenTexturer texturer;
    private Boolean OnBottom;
    private Face_v6 parent;

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        this.color = c;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color c) {
        this.lineColor = c;
    }

    public Boolean isOnBottom() {
        return OnBottom;
    }

    public void setOnBottom(Boolean OnBottom) {
        // A new texturer is created only when the side is set to a non-null value and either no
        // texturer exists yet or the side differs from the current one. Setting null keeps the old
        // texturer, but hasSilkscreens then reports false.
        if (OnBottom != null && (texturer == null || !OnBottom.equals(this.OnBottom))) {
            this.texturer = new SilkscreenTexturer(OnBottom);
        }
        this.OnBottom = OnBottom;
    }

    public boolean hasSilkscreens() {
        if (OnBottom == null) {
            return false;
        }

        // Reaching this line requires a non-null parent. Its flats are then checked for silkscreen
        // paths on this surface's side.
        if (parent.getFlats() == null) {
            return false;
        }

        return parent.getFlats().hasType(PathObject_v6.PATH_TYPE.SILKSCREEN, OnBottom);
    }

    public Texture getTexture() {
        if (this.hasSilkscreens()) {
            // The texturer is given the parent's current flats before each texture is fetched.
            texturer.setRoot(parent.getFlats());
            return texturer.getTexture();
        } else {
            return null;
        }
    }

    public ArrayList<Polygon> getPolys() {
        return polys;
    }

    public void setPolys(ArrayList<Polygon> polys) {
        this.polys = polys;
    }
    
    public Surface(ArrayList<Polygon> polys, Boolean OnBottom, Face_v6 parent, Color c) {
        setPolys(polys);
        this.color = c;
        this.lineColor = Color.black;
        this.OnBottom = OnBottom;
        this.parent = parent;
        if (OnBottom != null) {
            this.texturer = new SilkscreenTexturer(OnBottom);
        }
    }
    
    
}
