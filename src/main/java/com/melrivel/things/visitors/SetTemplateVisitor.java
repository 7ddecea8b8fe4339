/*
 * Builds a SetTemplateThing2DOnThing3DVisitorStrategy around a SetTemplateThing2DVisitorStrategy
 * and lets Thing3DVisitor walk the given Thing3D with it.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

/**
 * Marks a 3D thing, everything connected below it and all their 2D things as templates.
 */
public class SetTemplateVisitor {

    public static void setToTemplate(Thing3D thing3D) {
        SetTemplateThing2DOnThing3DVisitorStrategy strategy =
                new SetTemplateThing2DOnThing3DVisitorStrategy(new SetTemplateThing2DVisitorStrategy(), false);
        Thing3DVisitor.visit(strategy, thing3D);
    }
}
