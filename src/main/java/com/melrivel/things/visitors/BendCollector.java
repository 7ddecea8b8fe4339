package com.melrivel.things.visitors;

import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * It is unfortunately necessary that we offer the capability to collect bends
 * by parts
 *
 *
 */
public class BendCollector {
    
    /**
     * For a Part, only bends belonging to that part are returned. Otherwise every bend reached
     * over existing, non-virtual connections is returned.
     */
    public static List<PathBend> getBendsInThing3D(Thing3D thing3D) {
        if (thing3D instanceof Part) {
            return getBendsInPart((Part) thing3D);
        } else {
            BendCollectorStrategy strategy = new BendCollectorStrategy();
            Thing3DVisitor.visit(strategy, thing3D);
            return strategy.bends;
        }
    }

    public static List<PathBend> getBendsInPart(Part part) {
        BendCollectorStrategy strategy = new BendCollectorStrategy(part);
        Thing3DVisitor.visit(strategy, part);
        return strategy.bends;
    }

    /**
     *
     *@param thing3D
     *@param combineCollinear if true, collinear bends in the same part with equal inner radius are counted once
     *@return the number of bends
     */
    public static int getNumBends(Thing3D thing3D, boolean combineCollinear) {
        BendCollectorStrategy strategy;
        if (thing3D instanceof Part) {
            strategy = new BendCollectorStrategy((Part) thing3D);
        } else {
            strategy = new BendCollectorStrategy();
        }
        Thing3DVisitor.visit(strategy, thing3D);
        List<PathBend> bends = strategy.bends;
        // The list below is consumed as bends are grouped, so it is empty afterwards.
        if (!combineCollinear) {
            return bends.size();
        } else {
            Map<PathBend, Integer> bendQuantityMap = new HashMap<PathBend, Integer>();
            double mainInnerRad;
            double innerRad;
            int idx;
            try {
                // Greedy grouping: each remaining head bend starts a group and absorbs every later
                // bend in the same part that is collinear with it and has an equal inner radius.
                // The result is the number of groups. Example: bends A, B, C, D where only A and C
                // match gives {A,C}, {B}, {D}, so 3.
                while (!bends.isEmpty()) {
                    //sort off all the collinear bends from the list
                    PathBend mainBend = bends.remove(0);
                    mainInnerRad = mainBend.getIRadVal();
                    // The head is counted before any comparison. If an exception stops the loop,
                    // the groups formed so far, including this one, are still counted.
                    bendQuantityMap.put(mainBend, 1);
                    idx = bends.size();
                    //iterate backwards so removals don't shift the unvisited indices
                    while (--idx >= 0) {
                        PathBend bend = bends.get(idx);
                        innerRad = bend.getIRadVal();
                        if (bend.getParentPart().equals(mainBend.getParentPart()) && bend.isCollinearWith(mainBend) && ScalarMath.equal(innerRad, mainInnerRad)) {
                            bendQuantityMap.put(mainBend, bendQuantityMap.get(mainBend) + 1);
                            bends.remove(idx);
                        }
                    }
                }
            } catch (NotFullyDefinedException ex) {
                //this is an informational entry that the bends couldn't be used
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
            //so now we just count the number of times that the main bend was loaded into the multiset
            return bendQuantityMap.size();
        }
    }

    /**
     *Returns a list of PathBends in thing3DToVisit that are collinear to mainBend
     *@param thing3DToVisit
     *@param mainBend
     *@return
     */
    public static List<PathBend> getBendsCollinearTo(Thing3D thing3DToVisit, PathBend mainBend) {
        // Unlike getNumBends, this ignores part membership. Bends that cannot be evaluated stop
        // the scan, and the matches found so far are returned.
        List<PathBend> collinearBends = new ArrayList<PathBend>();
        List<PathBend> bends = BendCollector.getBendsInThing3D(thing3DToVisit);
        try {
            for (PathBend bend : bends) {
                if (bend.isCollinearWith(mainBend) && ScalarMath.equal(mainBend.getIRadVal(), bend.getIRadVal())) {
                    collinearBends.add(bend);
                }
            }
        } catch (NotFullyDefinedException ex) {
            //this is an informational entry that the bends couldn't be used
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return collinearBends;
    }
    
}
