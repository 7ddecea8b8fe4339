/*
 * Flags pairs of 2D objects under a shared root whose absolute areas overlap. For each checked
 * object, checkThing2D takes every descendant of rootThing2D and removes the object itself, its
 * fundamental object and that object's direct children. It then tests each remaining existing
 * object with checkForInterference. That method works through a chain of exclusions before any
 * geometry is compared.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.workstations.entities.IsWITag;

import java.awt.geom.Area;
import java.util.List;

public class InterferenceChecker extends AbstractThing2DChecker{

    private boolean considerType = true;
    
    public InterferenceChecker(){
        
    }
    
    public InterferenceChecker(Thing2D rootThing2D){
        super(rootThing2D);
        considerType = true;
    }
    
    /**
     * With considerType false, the canNotIntersect type test is skipped. Every pair that gets past
     * the earlier exclusions is then tested for overlap, whatever the types.
     */
    public InterferenceChecker(Thing2D rootThing2D, boolean considerType){
        super(rootThing2D);
        this.considerType = considerType;
        
    }
    
    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if(checkTemplateObjects||(!thing2DToCheck.isTemplate())){

            InterferenceCheckerResult hasInterferenceChecker = new InterferenceCheckerResult();
            
            List<Thing2D> rootChildren = rootThing2D.getAllChildren();
            
            // Removing the fundamental object's children and then the fundamental object means the
            // checked object is never compared with its own fundamental object or that object's
            // direct children.
            for(Thing2D t:thing2DToCheck.getFundamentalThing2D().getChildren()){
                rootChildren.remove(t);
            }
            
            rootChildren.remove(thing2DToCheck);
            rootChildren.remove(thing2DToCheck.getFundamentalThing2D());
            
            for (Thing2D t:rootChildren){
                if(t.isExist()){
                    if(checkForInterference(thing2DToCheck, t)){
                        // One result object is shared across all hits. Each hit overwrites its
                        // message with the latest pair's types, adds both objects as subjects and
                        // adds the same result to designCheckInfo again.
                        hasInterferenceChecker.setErrorMessage("Objects of type " + thing2DToCheck.getType() + " should not intersect objects of type " + t.getType() + ".");
                        hasInterferenceChecker.addErrorSubject(thing2DToCheck);
                        hasInterferenceChecker.addErrorSubject(t);
                        designCheckInfo.addResult(hasInterferenceChecker);
                        
                    }
                }
            }
            
            
        }
    
    }
    
    /**
     * Returns true only when no exclusion applies and the two absolute areas share some region.
     * The exclusions are tested in this order: WI tags, no-silk, tag or grain-direction types,
     * ephemeral objects, template pairs, equal objects, type compatibility, parent-child links and
     * non-root siblings.
     */
    public boolean checkForInterference(Thing2D t1, Thing2D t2){
        
        //never compare to WI Tags
        if(t1 instanceof IsWITag||t2 instanceof IsWITag){
            return false;
        }
        
        PATH_TYPE p1 = t1.getType();
        PATH_TYPE p2 = t2.getType();

        //interference is ok for "no silkscreen"
        if((p1!=null&&p1==PATH_TYPE.NO_SILK)||(p2!=null&&p2==PATH_TYPE.NO_SILK)){
            return false;
        }
        
        //tags and grain direction are ignored
        if((p1!=null&&(p1==PATH_TYPE.TAG||p1==PATH_TYPE.GRAIN_DIRECTION))||(p2!=null&&(p2==PATH_TYPE.TAG||p2==PATH_TYPE.GRAIN_DIRECTION))){
            return false;
        }
        
        //do not check ephemeral objects against anything
        if(t1.isEphemeral()||t2.isEphemeral()){
            return false;
        }

        //do not compare template objects to each other
        if(t1.isTemplate()&&t2.isTemplate()){
            return false;
        }
        
        //interference between same objects not an issue
        if(t1.equals(t2)){
            return false;
        }
        
        // some types may overlap; all types are checked when type is not considered
        if(t1.canNotIntersect(t2)||(!considerType)){
        
            // parent and child objects cannot interfere
            if(t1.getParent()!=null&&t1.getParent().equals(t2)||t2.getParent()!=null&&t2.getParent().equals(t1)){
                return false;
            }

            // sibling objects that are not whole assemblies cannot interfere
            if(t1.getParent()!=null&&t1.getParent().equals(t2.getParent())&&(!t1.getParent().equals(t1.getRootThing2D()))){
                return false;
            }
            
            //if we didn't return already due to special rules and our shapes overlap, then we have a design check error
            Area a1 = t1.getAbsoluteArea();
            Area a2 = t2.getAbsoluteArea();

            // intersect modifies a1 in place. A non-empty result means the shapes share area;
            // shapes that only touch along an edge leave an empty area and report nothing.
            a1.intersect(a2);

            return (!a1.isEmpty());
        }
        
        return false;
       
    }
    
}
