/*
 * Describes how one thing is attached to another. A connection holds a child and the parent it
 * sits on, and subclasses supply the rotations and the two translations that carry the child into
 * place. MakeDispList compiles those transforms into an OpenGL display list owned by the
 * connection. MakeSubDispLists then descends into the child, so the child's lists are built after
 * the transform that positions them. Redraw state lives in the shared dispList: redraw or
 * redrawAll sets it, and doneDraw clears it at the end of each compile pass.
 */
package com.melrivel.things.legacy;

import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.space.Rotation;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.dispList;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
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
public abstract class Connectable_v6 {

    protected Thing_v6 child;									// the thing that is being placed
    protected Thing_v6 parent;									// the thing it is placed on
    /**
     * Holds this connection's compiled transform and its redraw flag. List number 0 means no list
     * has been allocated yet, which MakeDispList checks before calling initDispList.
     */
    public dispList dList = new dispList();

    /**
     * The compiled list applies these in list order, between the translation and the
     * untranslation. MakeDispList skips null entries and rotations whose angle is exactly 0.
     */
    public abstract ArrayList<Rotation> getRotations();												// the rotations needed to get there

    /**
     * MakeDispList reads indexes 0 to 2 directly, so implementations must return at least three
     * values; the same holds for getUnTranslation.
     */
    public abstract double[] getTranslation();												// the translation needed to get there

    public abstract double[] getUnTranslation();												// the untranslation needed to put it back to start

    public abstract void exportPD(Document doc, Element e);

    public abstract Connectable_v6 copyTo(Thing_v6 parent, Thing_v6 child);

    public Thing_v6 getChild() {
        return child;
    }

    public Thing_v6 getParent() {
        return parent;
    }

    /**
     * t must not be null.
     */
    public boolean isParent(Thing_v6 t) {
        // Uses equals on t, so a connection with a null parent simply returns false.
        return t.equals(getParent());
    }

    /**
     * A null t, or a null end of this connection, never matches.
     */
    public boolean contains(Thing_v6 t) {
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

    /**
     * Marks the child's whole subtree first and then this connection, so the next MakeSubDispLists
     * pass recompiles both the transform and the child's lists.
     */
    public void redrawAll() {
        Thing_v6 t = this.getChild();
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

    public void MakeDispList(Painter obPainter, GL gl, List<com.melrivel.things.legacy.Face_v6> glNameList, MetalInfo metal) {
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
            // With a translation of (10, 0, 0), the attach point that the untranslation moved to
            // the origin ends up at x = 10 in the parent's frame.
            double[] tmp = getTranslation();
            gl.glTranslated(tmp[0], tmp[1], tmp[2]);
            // The parent's own rotation goes in ahead of this connection's rotations.
            Rotation tRot = this.getParent() != null ? this.getParent().getRotation() : null;
            if (tRot != null && tRot.getAngle() != 0) {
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
    public void MakeSubDispLists(Painter obPainter, GL gl, List<com.melrivel.things.legacy.Face_v6> glNameList, MetalInfo metal) {
        // The child's existence is checked only after this connection's own list is built, so a
        // missing child still leaves a compiled transform.
        Thing_v6 t = this.getChild();
        this.MakeDispList(obPainter, gl, glNameList, metal);
        // A child that is neither an Assembly_v6 nor a Face_v6 gets no lists built from here.
        if (t != null && t.isExist()) {
            if (t instanceof Assembly_v6) {
                t.MakeSubDispLists(obPainter, gl, glNameList, ((Assembly_v6) t).getMetal());
            } else if (t instanceof Face_v6) {
                // For a face, its sub lists are built before its own display list.
                t.MakeSubDispLists(obPainter, gl, glNameList, metal);
                ((Face_v6) t).MakeDispList(obPainter, gl, glNameList, metal);
            }
        }
    }

    /**
     * Empty by default, so a connection contributes nothing to a 2D profile unless a subclass
     * overrides this.
     */
    public void drawProfile(Graphics2D g2, Drawable2D drawCan, MetalInfo metal, Face_v6 parent) {
    }

    /**
     * Builds the current model's copy of this connection on parent, the upgraded parent thing,
     * with the child upgraded too.
     */
    public abstract void upgradeFromV6(Thing3D parent);

    /**
     * Old connections always exist; null means no existence formula.
     */
    public Value getExist() {
        return null;
    }
}
