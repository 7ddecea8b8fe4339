/*
 * Counts tapped hole types on circular cutouts found while walking Thing2Ds. actOn filters circles
 * and fills the tappedHoles map, followThisAttachment limits the walk, and the static helpers run
 * a fresh strategy over a Thing3D or one Part and return the map or the total count.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.space.TappedHole;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Strategy to determine which tapped hole types are used in the part 
 * 
 * 
 */

public class TappedHoleCollectorStrategy implements Thing2DVisitorStrategy {
        
    /**
     * Maps each tapped hole type to how many times it was seen; keys group by TappedHole map
     * equality.
     */
    private final Map<TappedHole,Integer> tappedHoles = new HashMap<TappedHole,Integer>();

    public TappedHoleCollectorStrategy() {}
    
    @Override
    public void actOn(Thing2D thing2DToVisit) {
        
        if(thing2DToVisit instanceof Circle) {
            Circle circle = (Circle) thing2DToVisit;
            // Only cutout circles count; other path types are ignored even with a tapped hole.
            if(circle.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                if(circle.hasTappedHole()) {
                    TappedHole tappedHole = ((Circle)thing2DToVisit).getTappedHole();
                    addTappedHolesToMap(tappedHole);
                }
            }
        }
    }
    
    /**
     * First sighting stores 1; later ones bump the stored count, so three equal holes give 3.
     */
    private void addTappedHolesToMap(TappedHole tappedHole) {
        if(tappedHoles.containsKey(tappedHole)) {
            Integer num = tappedHoles.get(tappedHole);
            num++;
            tappedHoles.put(tappedHole, num);
            
        }else {
            tappedHoles.put(tappedHole, 1);

        }
        
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Only existing children are followed, and never those attached under a Screw, so things
        // hanging off a screw are not counted.
        return attachment2D.getChild().isExist() && !(attachment2D.getParent() instanceof Screw);
    }
    
    public Map<TappedHole,Integer> getTappedHoles() {
        return this.tappedHoles;
    }
    
    /**
     * Empties the map so the same strategy can run another count.
     */
    public void clearTappedHoles() {
        this.tappedHoles.clear();
    }
    
    
    
    public static Map<TappedHole,Integer> getTappedHolesInThing3D(Thing3D thing3D) {
        
        TappedHoleCollectorStrategy tappedHoleCollectorStrategy = new TappedHoleCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3D, tappedHoleCollectorStrategy, true);
        return tappedHoleCollectorStrategy.getTappedHoles();
    
    }
    
    public static Map<TappedHole,Integer> getTappedHolesPartOnly(Part part) {      
        TappedHoleCollectorStrategy tappedHoleCollectorStrategy = new TappedHoleCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly(part, tappedHoleCollectorStrategy, true);
        return tappedHoleCollectorStrategy.getTappedHoles();     
    }
    
    /**
     * Sums the per-type counts, so a map of 2 of one type and 3 of another returns 5.
     */
    public static Integer getNumTappedHolesInThing3D(Thing3D thing3D) {
        
        Integer tappedHoles = 0;
        TappedHoleCollectorStrategy tappedHoleCollectorStrategy = new TappedHoleCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3D, tappedHoleCollectorStrategy, true);
        
        for(Map.Entry<TappedHole, Integer> entry : tappedHoleCollectorStrategy.getTappedHoles().entrySet()) {
            tappedHoles += entry.getValue();
        }
        
        return tappedHoles;
    
    }
    
    /**
     * Part-only version of the total, summing the counts the same way.
     */
    public static Integer getNumTappedHolesPartOnly(Part part) {
        
        Integer tappedHoles = 0;
        TappedHoleCollectorStrategy tappedHoleCollectorStrategy = new TappedHoleCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly(part, tappedHoleCollectorStrategy, true);
        
        for(Map.Entry<TappedHole, Integer> entry : tappedHoleCollectorStrategy.getTappedHoles().entrySet()) {
            tappedHoles += entry.getValue();
        }
        
        return tappedHoles;   
    }
}
