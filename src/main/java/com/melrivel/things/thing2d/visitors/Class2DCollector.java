/*
 * Collects the Thing2Ds of a given class from a Thing3D or Thing2D tree into a set, or every
 * Thing2D when the class is null, and also searches the assembly behind any Footprint. Static
 * helpers build a fresh collector for each query and turn its result into bill-of-materials
 * tallies: counts by part number, stud PEMs keyed by thread and screw finish, and screw
 * descriptions. Those descriptions come from template nut PEMs, the thicknesses of the mating
 * parts and the part's screw selection. Assembly-level helpers sum the per-Part maps of direct
 * children only.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Class2DCollector<T extends Thing2D> extends AbstractTopDownThing2DVisitor{

    /**
     * A HashSet, so each Thing2D is held once however often it is reached, and visit order is not
     * kept.
     */
    private final Set<T> instances;
    private final Class classToCollect;

    public Set<T> getInstances() {
        return instances;
    }
    
    public void add(Thing2D t){
        // A null class collects every Thing2D; isAssignableFrom also accepts subclasses of the
        // requested class.
        if( classToCollect == null || classToCollect.isAssignableFrom(t.getClass()) ){
            instances.add((T) t);
        }
    }
    
    public void addAll( Set<Thing2D> thing2Ds ){
        for( Thing2D t : thing2Ds ) add(t);
    }
    
    public void remove(Thing2D t){
        // Unlike add, remove and contains call methods on classToCollect directly, so they need a
        // collector built with a non-null class.
        if( classToCollect.isAssignableFrom(t.getClass() ) ){
            instances.remove( (T) t);
        }
    }
    
    public void clear(){
        instances.clear();
    }
    
    public boolean contains(Thing2D t){
        if( classToCollect.isAssignableFrom(t.getClass() ) ){
            return instances.contains( (T) t );
        }else return false;
    }
    
    public Class2DCollector(Class classToCollect) {
        super(true, false);
        this.classToCollect = classToCollect;
        instances = new HashSet<>();
    }

    public Class2DCollector(Class classToCollect, boolean partOnly) {
        super(true, false, partOnly);
        this.classToCollect = classToCollect;
        instances = new HashSet<>();
    }

    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        add(thing2DToVisit);
        // A Footprint's assembly is searched by a separate full collection, and its matches are
        // merged here on top of whatever the normal walk reaches.
        if (thing2DToVisit instanceof Footprint) {
            Footprint footprint = (Footprint) thing2DToVisit;
            if( footprint.getAssembly() != null )
            addAll( getThing2DsByClassIn(footprint.getAssembly(), classToCollect ) );
        } 
    }

    public static <T extends Thing2D> Set<T> getThing2DsByClassIn(Thing topLevelThing, Class classType) {
        // Dispatches on the runtime type to the private overloads; any other kind of Thing yields
        // an empty set.
        if ( topLevelThing instanceof Thing3D) {
            return getThing2DsByClassIn((Thing3D) topLevelThing, classType);
        } else if (topLevelThing instanceof Thing2D) {
            return getThing2DsByClassIn((Thing2D) topLevelThing, classType);
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Same as getThing2DsByClassIn(Thing, Class).
     */
    public static <T extends Thing2D> Set<T> getExThing2DsByClassIn(Thing topLevelThing, Class classType) {
        if ( topLevelThing instanceof Thing3D) {
            return getThing2DsByClassIn((Thing3D) topLevelThing, classType);
        } else if (topLevelThing instanceof Thing2D) {
            return getThing2DsByClassIn((Thing2D) topLevelThing, classType);
        } else {
            return new HashSet<>();
        }
    }

     private static <T extends Thing2D> Set<T> getThing2DsByClassIn(Thing2D topLevelThing2D, Class classType) {
        var collector = new Class2DCollector(classType);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getInstances();
        
    }

    private static <T extends Thing2D> Set<T> getThing2DsByClassIn(Thing3D topLevelThing3D, Class classType) {
        var collector = new Class2DCollector(classType);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getInstances();
    }


    public static <T extends Thing2D> Set<T> getThing2DsByClassInPartOnly(Part part, Class classType) {
        var collector = new Class2DCollector(classType, true);
        collector.visitThing3Ds(part);
        return collector.getInstances();
    }
    

    public static Map<String, Integer> getPemsByPartnumber(Thing3D topLevelThing3D, Class classType) {
        Map<String, Integer> quantityMap = new HashMap<>();
        // Tallies by part number; for example, matches with part numbers X, X, Y, X give {X: 3, Y:
        // 1}.
        for (Thing2D t : Class2DCollector.getThing2DsByClassIn(topLevelThing3D, classType)) {
            int num = 1;
            if (quantityMap.containsKey(t.getPartnumber())) {
                num = quantityMap.get(t.getPartnumber()) + 1;
            }
            quantityMap.put(t.getPartnumber(), num);
        }
        return quantityMap;
    }    

    public static Map<String, Integer> getPemsByPartnumberInPartOnly(Part part, Class classType) {
        Map<String, Integer> quantityMap = new HashMap<>();
        for (Thing2D t : Class2DCollector.getThing2DsByClassInPartOnly(part, classType)) {
            int num = 1;
            if (quantityMap.containsKey(t.getPartnumber())) {
                num = quantityMap.get(t.getPartnumber()) + 1;
            }
            quantityMap.put(t.getPartnumber(), num);
        }
        return quantityMap;
    }    

    public static Map<String, Integer> getLooseNutQuantityByPartnumber(Thing3D topLevelThing3D) {
        Map<String, Integer> quantityMap = new HashMap<>();
        for (Thing2D t : Class2DCollector.getThing2DsByClassIn(topLevelThing3D, PEM.class)) {
            PEM p = (PEM)t;
            try {
                // The screw type is read from the root parser's last parameter subset once per
                // PEM, and only its first space-separated word is kept as the finish.
                String screwType = topLevelThing3D.getParser().getRootParser().getLastParameterSubSet().parseString("Screw Type");
                String screwTypeFinish = screwType.split(" ")[0];
                StringBuilder sb = new StringBuilder();
                if(p.getThread() != null && !p.getThread().isEmpty()){
                    sb.append(p.getThread());
                }else{
                    sb.append("No Thread");
                }
                sb.append(" ").append(screwTypeFinish);
                // Placeholders are logged and skipped before counting. After that, only template
                // PEMs of STUD type are counted, keyed as "thread finish", with "No Thread" when
                // the thread is null or empty.
                if (p.isPlaceholder()) {
                    Logger.getInstance().addEntry("minor", "a placeholder is left when it should not be: " + p.getParsedPartNumStr());
                    continue;
                }
                if (!p.isTemplate() || p.getPEMType() != PEM.PEM_TYPE.STUD) {
                    continue;
                }
                int num = 1;
                if (quantityMap.containsKey(sb.toString())) {
                    num = quantityMap.get(sb.toString()) + 1;
                }
                quantityMap.put(sb.toString(), num);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "couldn't find screw type in parser");
            }
        }
        return quantityMap;
    }

    public static Map<String, Integer> getScrewFromPemInfo(Assembly topLevelThing3D) throws BadScrewFinishAndTypeException {
        Map<String, Integer> screwMap = new HashMap<>();

        // Only direct children are visited: a nested Assembly is logged and skipped, and children
        // that are neither Assembly nor Part add nothing.
        for (Thing3D thing3D : topLevelThing3D.get3DChildren()) {
            if (thing3D instanceof Assembly) {
                Logger.getInstance().addEntry("minor", "found an assembly when expected a part");
                continue;
            }
            if( thing3D instanceof Part) {
                Part p = (Part) thing3D;
                Map<String, Integer> subMap = Class2DCollector.getScrewFromPemInfo(p);
                for (Map.Entry<String, Integer> entry : subMap.entrySet()) {
                    int result;
                    // Per-part maps are merged by summing; for example, {K: 2} from one part and
                    // {K: 3} from another give {K: 5}.
                    if (screwMap.containsKey(entry.getKey())) {
                        int existing = screwMap.get(entry.getKey());
                        int toAdd = entry.getValue();
                        result = existing + toAdd;
                    } else {
                        result = entry.getValue();
                    }
                    screwMap.put(entry.getKey(), result);
                }
            }
        }
        return screwMap;
    }

    public static Map<String, Integer> getNonTemplateScrews(Assembly topLevelThing3D) throws BadScrewFinishAndTypeException {
        Map<String, Integer> screwMap = new HashMap<>();

        for (Thing3D thing3D : topLevelThing3D.get3DChildren()) {
            if (thing3D instanceof Assembly) {
                Logger.getInstance().addEntry("minor", "found an assembly when expected a part");
                continue;
            }

            Part p = (Part) thing3D;
            // Per-part non-template screw counts are summed across children the same way as in
            // getScrewFromPemInfo.
            Map<String, Integer> subMap = Class2DCollector.getNonTemplateScrews(p);
            for (Map.Entry<String, Integer> entry : subMap.entrySet()) {
                int result;
                if (screwMap.containsKey(entry.getKey())) {
                    int existing = screwMap.get(entry.getKey());
                    int toAdd = entry.getValue();
                    result = existing + toAdd;
                } else {
                    result = entry.getValue();
                }
                screwMap.put(entry.getKey(), result);
            }
        }
        return screwMap;
    }

    private static String getScrewLengthString(double thickness) {
        String length = "error";
        // Thresholds on the combined thickness: below 0.11 gives "1/4in", from 0.11 up to but not
        // including 0.15 gives "3/8in", and 0.15 or more gives "1/2in"; a NaN fails every test and
        // leaves "error".
        if (thickness < 0.11) {
            length = "1/4in";
        } else if (0.11 <= thickness && thickness < 0.15) {
            length = "3/8in";
        } else if (0.15 <= thickness) {
            length = "1/2in";
        }
        return length;
    }
    
    public static Map<String,Integer> getScrewFromPemInfo(Part part) throws BadScrewFinishAndTypeException {
        Map<String, Integer> screwMap = new HashMap<>();
        
        // Extruded side parts skip the PEM scan and get a fixed screw set instead.
        if( ThingInterrogator.isExtrudedSidePart(part) ) return getScrewFromPemInfoForExtrudedPart( part );
        
        // The length comes from this part's thickness plus its thickest sibling's; for example,
        // 0.06 + 0.075 = 0.135 selects "3/8in".
        String screwLength = getScrewLengthString(getMaxScrewThickness(part));
        String screwNaturalOrNotString = ThingInterrogator.getScrewSelectionString(part);

        String screwString = null;
        
        for (PEM p : Class2DCollector.<PEM>getThing2DsByClassIn(part, PEM.class)) {
          // Only template nut PEMs produce screws, one screw per PEM.
          if (p.isTemplate() && p.getPEMType() == PEM.PEM_TYPE.NUT) {
            int num = 1;
            
            String pemScrewLength = screwLength;
            // Metric PEMs map the inch length to a metric one: "1/4in" becomes "6mm", and both
            // "3/8in" and "1/2in" become "8mm"; "error" passes through unchanged.
            if( p.isMetric() ){
                if( screwLength.equals("1/4in") ) pemScrewLength = "6mm";
                else if( screwLength.equals("3/8in") ) pemScrewLength = "8mm";
                else if( screwLength.equals("1/2in") ) pemScrewLength = "8mm";
            }
            // The key is "thread length selection screw", so PEMs with the same thread and the
            // same metric flag share a key and are counted together.
            screwString = String.format("%s %s %s screw", p.getThread(), pemScrewLength, screwNaturalOrNotString);
            if (screwMap.containsKey(screwString)) {
              num = screwMap.get(screwString) + 1;
            }
            screwMap.put(screwString, num);
          }
        }
        return screwMap;
      }

    public static Map<String,Integer> getNonTemplateScrews(Part part) throws BadScrewFinishAndTypeException {
      Map<String, Integer> screwMap = new HashMap<>();
      String screwString = null;
      
      for (Screw s : Class2DCollector.<Screw>getThing2DsByClassIn(part, Screw.class)) {
        // Counts non-template screws by part number; template screws are ignored.
        if (!s.isTemplate()) {
          int num = 1;
          screwString = s.getPartnumber();
          if (screwMap.containsKey(screwString)) {
            num = screwMap.get(screwString) + 1;
          }
          screwMap.put(screwString, num);
        }
      }
      return screwMap;
    }
    
    private static Map<String,Integer> getScrewFromPemInfoForExtrudedPart(Part part) throws BadScrewFinishAndTypeException {
      Map<String, Integer> screwMap = new HashMap<>();
      String screwThread = "6-32";
      String screwLength = "3/8in";
      // The lowercased selection string has every "natural" replaced by "stainless". The result is
      // always four 6-32 3/8in thread forming screws, whatever PEMs the part holds.
      String screwNaturalOrNotString = ThingInterrogator.getScrewSelectionString(part).toLowerCase();
      screwNaturalOrNotString = screwNaturalOrNotString.replaceAll("natural", "stainless");

      int num = 4;
      
      String screwString = String.format("%s %s %s thread forming screw", screwThread, screwLength, screwNaturalOrNotString); 
      
      screwMap.put(screwString, num);
      
      return screwMap;
    }

    
    private static double getMaxScrewThickness(Part part) {
        double partThickness = part.getMetal().getThickness();
        // With no siblings the maximum stays 0, so the result is the part's own thickness.
        double maxPartThickness = 0;
        List<Part> siblings = getSiblings(part);
        for (Part sibling : siblings) {
            if (sibling.getMetal().getThickness() > maxPartThickness) {
                maxPartThickness = sibling.getMetal().getThickness();
            }
        }
        return partThickness + maxPartThickness;
    }

    private static List<Part> getSiblings(Part part) {
        Assembly assem = part.getParentAssembly();
        List<Part> siblings = new ArrayList<>();
        if (assem == null) {
            return siblings;
        }
        List<Thing3D> parentsChildren = assem.get3DChildren();
        for (Thing3D t : parentsChildren) {
            if (t instanceof Part) {
                Part p = (Part) t;
                // The part itself is excluded by equals, and only Part children count, so
                // sub-assemblies are ignored; a part with no parent assembly gets an empty list.
                if (!p.equals(part)) {
                    siblings.add(p);
                }
            }
        }
        return siblings;
    }
    
}
