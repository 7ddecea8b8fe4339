/*
 * Top-down visitor that gathers Thing2Ds whose name, or part number, equals a search string,
 * optionally limited to a class and its subclasses. The inherited traversal calls visitOneThing2D
 * for each reached node, which checks the string and then the class before addToResults. Results
 * are a list in first-visit order with duplicates dropped. The static finders each build one
 * retriever, run it from a Thing2D root and return its list.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class Thing2DRetriever<T extends Thing2D> extends AbstractTopDownThing2DVisitor  {

    private final String searchString;
    private final Class classToCollect;
    private List<T> results;
    private final boolean searchByName;

    public String getSearchString() {
        return searchString;
    }
    
    public List<T> getResults() {
        return results;
    }
    
    public Class getClassToCollect() {
        return classToCollect;
    }
    
    
    public Thing2DRetriever(String searchString, boolean searchByName) {
        // Same two-argument superclass constructor the path-type collector feeds useMergedFlats
        // into, here with true.
        super(true,true);
        this.searchString = searchString;
        this.searchByName = searchByName;
        this.classToCollect = null;
        results = new ArrayList<T>();
    }
    
    public Thing2DRetriever(String name, Class classToCollect, boolean searchByName) {
        super(true,true);
        this.searchString = name;
        this.searchByName = searchByName;
        this.classToCollect = classToCollect;
        results = new ArrayList<T>();
    }
    
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if (matchesSearchString(thing2DToVisit)) {
            // A null classToCollect accepts every class; otherwise the Thing2D's class must be
            // classToCollect or a subclass.
            if (     classToCollect == null ||
                    (classToCollect != null && classToCollect.isAssignableFrom (thing2DToVisit.getClass())) ) {
                addToResults((T) thing2DToVisit);
            }
        }
    }
    
    /**
     * A null Thing2D or a null name never matches, even in part-number mode; both modes use exact,
     * case-sensitive equals.
     */
    private boolean matchesSearchString(Thing2D t) {
        if (t == null || t.getName() == null) {
            return false;
        }
        if (searchByName) {
            return t.getName().equals(this.searchString);
        } else {
            return t.getPartnumber().equals(this.searchString);
        }
    }
    
    /**
     * Skips null and anything already in the list by equals, so each match appears once, at the
     * position of its first visit.
     */
    public void addToResults (T t) {
        if (t != null && !results.contains(t)){
            results.add(t);
        }
    }
    
    public static <T extends Thing2D> List<T> findThing2DByNameIn(
            Thing2D topLevelThing2D,
            String name) {
        
        // Raw-typed retriever, so the returned list is unchecked against the caller's T.
        Thing2DRetriever retriever = new Thing2DRetriever(name,true);
        retriever.visitThing2Ds(topLevelThing2D);
        return retriever.getResults();
    }
    
    public static <T extends Thing2D> List<T> findThing2DByClassAndNameIn(
            Thing2D topLevelThing2D,
            Class classToCollect,
            String name) {
        
        Thing2DRetriever retriever = new Thing2DRetriever(name, classToCollect,true);
        retriever.visitThing2Ds(topLevelThing2D);
        return retriever.getResults();
    }
    
    public static <T extends Thing2D> List<T> findThing2DByPartnumber(
            Thing2D topLevelThing2D,
            String partnumber) {
        // searchByName false switches matching to getPartnumber.
        Thing2DRetriever retriever = new Thing2DRetriever(partnumber,false);
        retriever.visitThing2Ds(topLevelThing2D);
        return retriever.getResults();
    }
    
    public static <T extends Thing2D> List<T> findThing2DByClassAndPartnumber(
            Thing2D topLevelThing2D,
            Class classToCollect,
            String partnumber) {
        Thing2DRetriever retriever = new Thing2DRetriever(partnumber, classToCollect,false);
        retriever.visitThing2Ds(topLevelThing2D);
        return retriever.getResults();
    }

}
