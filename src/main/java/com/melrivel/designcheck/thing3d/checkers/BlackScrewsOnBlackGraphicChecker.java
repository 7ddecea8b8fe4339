/*
 * Flags a face that carries screws, none of them with a black finish, together with a graphic
 * whose color name contains "Black". The screws among the face's flats are scanned first. The
 * flats are scanned again for graphics only when at least one screw exists and no black one turned
 * up. A hit yields a result naming the face; otherwise null is passed on to the caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.BlackScrewsOnBlackGraphicResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Class2DCollector;

public class BlackScrewsOnBlackGraphicChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Face){
            Face face = (Face)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private BlackScrewsOnBlackGraphicResult checkThisFace(Face face) {
        BlackScrewsOnBlackGraphicResult  result = null;
        result = getBlackGraphicOnBlackGraphicWarnings(face);
        return result;
    }

    /**
     * returns a warning if the face has screws, none of them black, together with a black graphic
     * @param face
     * @return BlackScrewsOnBlackGraphicResult result  the result of this check
     */
    private BlackScrewsOnBlackGraphicResult getBlackGraphicOnBlackGraphicWarnings(Face face) {
        BlackScrewsOnBlackGraphicResult result = new BlackScrewsOnBlackGraphicResult();
        boolean blackScrews = false;  boolean screwsPresent = false;
        
        // The loop stops at the first black screw, so a face whose screws have mixed finishes
        // counts as having black screws and is never flagged.
        for(Thing2D t2D : Class2DCollector.getThing2DsByClassIn(face.getFlats(), Screw.class)){
            screwsPresent = true;
            if(t2D instanceof Screw){
                Screw screw =( (Screw)t2D);
                if(screw.getFinish().equals(Screw.SCREW_FINISH.BLACK)){
                    blackScrews = true;
                    break;
                }
               else{
                    blackScrews = false;
                }
            }
        }

        // Graphics are matched by path type, and flats with no type are skipped. The color test is
        // a case-sensitive substring test, so "Matte Black" matches but "black" does not. The
        // first match returns, so the face is named once however many black graphics it holds.
        if(screwsPresent == true && blackScrews == false){
            for(Thing2D th2d : Class2DCollector.getThing2DsByClassIn(face.getFlats(), Thing2D.class)){
                if(th2d.getType() != null && th2d.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)){
                    if(th2d.getColorName().contains("Black")){
                        result.addErrorSubject(face);
                        return result;
                    }
                }
                
            }
        }
       
        return null;
    }

}
