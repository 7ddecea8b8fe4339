package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public class SilkscreenNoFinishChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Face) {
            Face face = (Face) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    /**
     * A face without metal is not flagged; the metal's color name must be non-null. Flags a "No
     * Finish" face (any case) that has silkscreens. The subject is the face's flats, not the face.
     */
    private DesignCheckResult checkThisFace(Face face) {
                
        if (face.getMetal() != null && face.getMetal().getColorName().equalsIgnoreCase("No Finish")) {
            if (faceHasSilkscreen(face)) {
                SilkscreenNoFinishMetalResult silkscreenNoFinishMetalResult = new SilkscreenNoFinishMetalResult();
                silkscreenNoFinishMetalResult.addErrorSubject(face.getFlats());
                return silkscreenNoFinishMetalResult;
            }
        }
        return null;
    }

    private boolean faceHasSilkscreen(Face face) {
        return ThingInterrogator.hasSilkscreens(face);
    }

}
