/*
 * Regenerates every PEM reached from a Thing3D, following only attachments whose child exists.
 * performOn hands the strategy to the Thing2D-on-Thing3D visitor. A PEM whose formula fails is
 * logged as minor, and the walk goes on with the rest.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

/**
 * Simple strategy to regenerate all PEMs on a thing3d.
 */
public class RegeneratePEMsStrategy implements Thing2DVisitorStrategy{

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if( thing2DToVisit instanceof PEM ) {
            PEM pem = (PEM) thing2DToVisit;
            try {
                pem.regeneratePEM();
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "problem regenerating pem " + pem.toString());
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }
    
    public static void performOn(Thing3D thing3D) {
        RegeneratePEMsStrategy strat = new RegeneratePEMsStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3D, strat, true);
    }
}
