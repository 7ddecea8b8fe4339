/*
 * For every Bitmap reached from a Thing3D, adjusts the bitmap's background color against the metal
 * color of its containing face. This happens only when that face does not use direct color
 * printing on the bitmap's side, top or bottom. Bitmaps with no containing face are left alone.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;

public class CheckAndFixCloseBackgroundColorsVisitor extends AbstractTopDownThing2DVisitor{

    private CheckAndFixCloseBackgroundColorsVisitor() {
        super(true, false);
    }
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if( thing2DToVisit instanceof Bitmap ){
            Bitmap bitmap = (Bitmap)thing2DToVisit;
            Face f = bitmap.getContainingFace();
            if( f != null ){
                if( ! f.isDirectColorPrinting(bitmap.isOnBottom()) ){
                    int threshold = (int) Math.round(19507.500000000004);
                    bitmap.fixBackgroundColor(f.getMetal().getColor());
                }
            }
        }
    }

    public static void performOn(Thing3D topLevelThing3D){
        CheckAndFixCloseBackgroundColorsVisitor visitor = new CheckAndFixCloseBackgroundColorsVisitor();
        visitor.visitThing3Ds(topLevelThing3D);
    }
}
