/*
 * Collects the Circles with a tapped hole from a Thing3D or Thing2D tree and derives counts and
 * groupings from that list. Each query starts a fresh collector walk. The static helpers then
 * group the circles by screw size, count them in total, or tally them by the circle's string form.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleWithTappedHoleCollector extends AbstractTopDownThing2DVisitor {
    
    private final List<Circle> tappedHoles = new ArrayList<>();

    public List<Circle> getTappedHoles() {
        return tappedHoles;
    }

    private CircleWithTappedHoleCollector() {
        super(true, false);
    }
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if( thing2DToVisit instanceof Circle){
            Circle c = (Circle) thing2DToVisit;
            if(c.hasTappedHole()){
               tappedHoles.add(c);
            }
        }
    }

    public static List<Circle> getTappedHolesInThing3D( Thing3D thing3DToVisit ) {
        CircleWithTappedHoleCollector counter = new CircleWithTappedHoleCollector();
        counter.visitThing3Ds(thing3DToVisit);
        return counter.getTappedHoles();
    }
    
    public static Map<String, List<Circle>> getTappedHolesByType(Thing3D thing3D){
        var tappedCircles = getTappedHolesInThing3D(thing3D);
        Map<String, List<Circle>> map = new HashMap<>();
        for( var circle : tappedCircles ){
            var type = circle.getTappedHole().getScrewSize();
            // Groups by the tapped hole's screw size; for example, circles with sizes A, B, A give
            // {A: [c1, c3], B: [c2]}, each list in visit order.
            if(!map.containsKey(type)) map.put(type, new ArrayList<>());
            map.get(type).add(circle);
        }
        return map;
    }
    
    public static Map<String, List<Circle>> getTappedHolesByType(Thing2D thing2D){
        var tappedCircles = getTappedHolesInThing2D(thing2D);
        Map<String, List<Circle>> map = new HashMap<>();
        for( var circle : tappedCircles ){
            var type = circle.getTappedHole().getScrewSize();
            if(!map.containsKey(type)) map.put(type, new ArrayList<>());
            map.get(type).add(circle);
        }
        return map;
    }
    
    
    public static int getQuantityInThing3D(Thing3D thing3DToVisit){
        return getTappedHolesInThing3D(thing3DToVisit).size();
    }
    
    public static   List<Circle> getTappedHolesInThing2D( Thing2D thing2DToVisit ) {
        CircleWithTappedHoleCollector counter = new CircleWithTappedHoleCollector();
        counter.visitThing2Ds(thing2DToVisit);
        return counter.getTappedHoles();
    }

    public static int getQuantityInThing2D( Thing2D thing2DToVisit ) {
        return getTappedHolesInThing2D(thing2DToVisit).size();
    }

    public static Map<String,Integer> getQuantityByScrewType(Thing3D topLevelThing3D) {
      Map<String,Integer> quantityMap = new HashMap<>();

      // Keys here are each Circle's toString, not its screw size, so circles are counted together
      // only when their string forms are equal; each occurrence adds 1 to its key's total.
      for( Circle t : getTappedHolesInThing3D( topLevelThing3D ) ){
          int num = 1;
          if( quantityMap.containsKey(t.toString()) ){
              num += quantityMap.get(t.toString() );
          } 
          quantityMap.put(t.toString(), num);
      }

      return quantityMap;


    }
    
}
