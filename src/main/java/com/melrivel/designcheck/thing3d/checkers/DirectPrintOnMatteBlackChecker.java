/*
 * Flags a face finished in the matte black epoxy powder coat that is direct color printed on
 * either side. Unlike the other checks here that return null when nothing is found, it always
 * hands a result object to the caller's results. The face is added as an error subject only when
 * both conditions hold.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.DirectMatteBlackResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public class DirectPrintOnMatteBlackChecker extends AbstractThing3DChecker{

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Face){
            Face face = (Face)thing3DToCheck;
            // addResult receives whatever checkThisFace returns.
            designCheckInfo.addResult(this.checkThisFace(face));
        }
    }

    private DirectMatteBlackResult checkThisFace(Face face) {
        DirectMatteBlackResult result = null;
        
        result =  getDirectColorConstraintErrors(face);
        
        return result;
    }
    

    /**
     * checks for direct color printing on a matte black face
     * @param face
     * @return  the built result
     */
    private DirectMatteBlackResult getDirectColorConstraintErrors(Face face) {
        DirectMatteBlackResult result = new DirectMatteBlackResult();
        MetalInfo info= face.getMetal();
        // Missing metal info is only logged; the empty result is still returned.
        if(info==null){
            Logger.getInstance().addEntry("silly", "Face's color is not Default Color!");
        }
        else{
            String color = face.getMetal().getColorName();
            // The color name must match the full coating name, ignoring case. The two
            // isDirectColorPrinting calls cover both sides of the face.
            if(color.equalsIgnoreCase("Matte Black, Low Gloss, Smooth Epoxy Powder") && (face.isDirectColorPrinting(false) || face.isDirectColorPrinting(true))){
                result.addErrorSubject(face);
            }
        }
        
       return result;
    }
}
