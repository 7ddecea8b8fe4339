/*
 * Flags a face with a grained finish or no finish that also carries direct printing, returning a
 * result naming the face, or null otherwise.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.DirectOnBareMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public class DirectPrintOnBareMetalChecker extends AbstractThing3DChecker{
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Face){
            Face face = (Face)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(Face face) {
        // if the face is no finish or grained
        
        if(face.getMetal() != null && (face.getMetal().getColorName().equalsIgnoreCase("Grained Finish")||face.getMetal().getColorName().equalsIgnoreCase("No Finish"))){
            // test if it has digital printing on it
            if(faceHasDigitalPrint(face)){
                DirectOnBareMetalResult result = new DirectOnBareMetalResult();
                result.addErrorSubject(face);
                return result;
            }
        }
        return null;
    }
    
    private boolean faceHasDigitalPrint(Face face) {
        // Whether a face counts as direct printed is decided entirely by
        // ThingInterrogator.hasDirectPrinting.
        return ThingInterrogator.hasDirectPrinting(face);

    }
    
}
