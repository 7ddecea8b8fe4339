/*
 * Lists graphic Thing2Ds that need silkscreen, either across a whole Thing3D or within one Part.
 * Each call builds a new SilkscreenGraphicsCollectorStrategy, so results never carry over between
 * calls.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class SilkscreenGraphicsCollector {

    public static List<Thing2D> getSilkscreenGraphicsIn(Thing3D thing3D) {
        SilkscreenGraphicsCollectorStrategy strategy = new SilkscreenGraphicsCollectorStrategy();
        // The traversal helper feeds each reached Thing2D to the strategy, which keeps graphics
        // not printed directly on their face.
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3D, strategy, true);
        return strategy.getSilkscreenGraphics();
    }
    
    public static List<Thing2D> getSilkscreenGraphicsInPartOnly(Part part) {
        SilkscreenGraphicsCollectorStrategy strategy = new SilkscreenGraphicsCollectorStrategy();
        // Same as above, but routed through the part-only entry point of the traversal helper.
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly(part, strategy, true);
        return strategy.getSilkscreenGraphics();
    }
    
    public static boolean hasSilkscreenGraphicsIn(Thing3D thing3D) {
        // Builds the full list and only then tests emptiness.
        return !getSilkscreenGraphicsIn(thing3D).isEmpty();
    }
    
    public static boolean hasSilkscreenGraphicsInPartOnly(Part part) {
        return !getSilkscreenGraphicsInPartOnly(part).isEmpty();
    }
    
    
    
}
