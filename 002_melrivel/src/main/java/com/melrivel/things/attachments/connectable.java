package com.melrivel.things.attachments;

import com.melrivel.space.Rotation;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.assembly;
import com.melrivel.things.dispList;
import com.melrivel.things.faces.face;
import com.melrivel.things.thing;
import com.melrivel.viewer.painter.Painter;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Places child relative to parent. The transform is built from getUnTranslation, then
 * getRotations, then getTranslation.
 */
public abstract class connectable {

    protected thing child;									// the thing that is being placed
    protected thing parent;									// the thing it is placed on
    public dispList dList = new dispList();

    public abstract ArrayList<Rotation> getRotations();												// the rotations needed to get there

    public abstract double[] getTranslation();												// the translation needed to get there

    public abstract double[] getUnTranslation();												// the untranslation needed to put it back to start

    public abstract void exportPD(Document doc, Element e);

    public abstract connectable copyTo(thing parent, thing child);

    public thing getChild() {
        return child;
    }

    public thing getParent() {
        return parent;
    }

    /**
     * t must not be null.
     */
    public boolean isParent(thing t) {
        return t.equals(getParent());
    }

    /**
     * A null t, or a null end of this connection, never matches.
     */
    public boolean contains(thing t) {
        return t != null && (
                (this.getParent() != null && t.equals(this.getParent()))
                || (this.getChild() != null && t.equals(this.getChild())));
    }

    public boolean isRedraw() {
        return dList.isRedraw();
    }

    public void redraw() {
        dList.redraw();
    }

    public void redrawAll() {
        thing t = this.getChild();
        if (t != null) {
            t.redrawAll();
        }
        this.redraw();
    }

    public void doneDraw() {
        dList.doneDraw();
    }

    public int getListNum() {
        return dList.getDispList();
    }

    public void initDispList(GL gl) {
        dList.initDispList(gl);
    }

    public void MakeDispList(Painter obPainter, GL gl, List<com.melrivel.things.faces.face> glNameList, MetalInfo metal) {
        // The display list is created lazily, on the first call that has a GL context.
        if (getListNum() == 0 && gl != null) {
            this.initDispList(gl);
        }
        // Recompiles when this connection or its parent is flagged. doneDraw below clears the flag
        // even when nothing was compiled.
        if (this.isRedraw() || (this.getParent() != null && this.getParent().isRedraw())) {
            // OpenGL applies these calls to vertices in reverse order. The untranslation acts
            // first and moves the attach point to the origin, then the rotations act, then the
            // translation.
            gl.glNewList(getListNum(), GL.GL_COMPILE);
            double[] tmp = getTranslation();
            gl.glTranslated(tmp[0], tmp[1], tmp[2]);
            // The parent's own rotation goes in ahead of this connection's rotations.
            Rotation tRot = this.getParent().getRotation();
            if (tRot.getAngle() != 0) {
                tmp = tRot.getNormal();
                gl.glRotated(tRot.getAngle(), tmp[0], tmp[1], tmp[2]);
            }
            for (Rotation rot : getRotations()) {
                if (rot != null && rot.getAngle() != 0) {
                    tmp = rot.getNormal();
                    gl.glRotated(rot.getAngle(), tmp[0], tmp[1], tmp[2]);
                }
            }
            tmp = getUnTranslation();
            gl.glTranslated(tmp[0], tmp[1], tmp[2]);
            gl.glEndList();
        }
        this.doneDraw();
    }

    /**
     * This connection's list is compiled before the child's lists. An assembly passes its own
     * metal down, while a face inherits the caller's metal.
     */
    public void MakeSubDispLists(Painter obPainter, GL gl, List<com.melrivel.things.faces.face> glNameList, MetalInfo metal) {
        thing t = this.getChild();
        this.MakeDispList(obPainter, gl, glNameList, metal);
        if (t != null && t.isExist()) {
            if (t instanceof assembly) {
                t.MakeSubDispLists(obPainter, gl, glNameList, ((assembly) t).getMetal());
            } else if (t instanceof face) {
                t.MakeSubDispLists(obPainter, gl, glNameList, metal);
                ((face) t).MakeDispList(obPainter, gl, glNameList, metal);
            }
        }
    }

    public void drawProfile(Graphics2D g2, Drawable2D drawCan, MetalInfo metal, face parent) {
    }
}
