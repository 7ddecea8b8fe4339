/*
 * Collects the PEM elements met during a 2D visit whose owning part reports that they stick out on
 * the chosen green side. Only attachments whose child still exists are followed. One instance
 * builds up its list across every actOn call, and callers read the result through getPems after
 * the visit.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class PEMSticksOutCollectorStrategy implements Thing2DVisitorStrategy {
    private final List<PEM> pems;
    private final boolean sticksOutGreenSide;

    public List<PEM> getPems() {
        return pems;
    }

    public boolean isSticksOutGreenSide() {
        return sticksOutGreenSide;
    }

    public PEMSticksOutCollectorStrategy(boolean sticksOutGreenSide) {
        this.sticksOutGreenSide = sticksOutGreenSide;
        this.pems = new ArrayList<>();
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (thing2DToVisit instanceof PEM) {
            PEM pem = (PEM)thing2DToVisit;
            Part part = pem.getContainingFace().getParentPart();
            // The PEM's bottom flag picks which side the part is asked about; with
            // sticksOutGreenSide true, a PEM is kept only when isSticksOutGreen returns true for
            // it.
            if (part.isSticksOutGreen(pem.isOnBottom()) == sticksOutGreenSide) {
            pems.add(pem);
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }
}
