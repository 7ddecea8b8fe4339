/*
 * Callback pair driving Thing2DVisitor: actOn receives each visited node and followThisAttachment
 * decides, per attachment, whether to descend.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public interface Thing2DVisitorStrategy {
    void actOn (Thing2D thing2DToVisit);
    boolean followThisAttachment (Attachment2D attachment2D);
}
