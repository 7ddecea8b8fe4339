/*
 * Holds the settings that decide which 2D things a viewer draws for one layer or special mode, and
 * answers that question per thing through doDraw and drawThisRootThing2D. The mode in
 * layerOrSpecial picks which rule set applies, and the many public show flags switch individual
 * path types on or off within it. Alongside the flags the object keeps ID lists that callers fill
 * before drawing: IDs already drawn, IDs to draw, unbent dimension lines to draw and things to
 * call out. In MERGED_FLATS state the draw-stack list also changes doDraw's answers. copy and
 * syncWithOptions duplicate settings between instances, and the visibility fields filter things by
 * their visibility lists.
 */
package com.melrivel.viewer2D;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.viewer.utils.visibility.HasVisibilityRestriction;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.BendCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HasVisibilityRestriction by exposing the visibility field, which doDraw checks
 * against each thing's own visibility list.
 */
public class LayerDrawOptions implements HasVisibilityRestriction{
    /**
     * Selects the branch taken in doDraw and drawThisRootThing2D; LAYER filters by layerToDraw,
     * the other values are special whole-part views.
     */
    public enum LAYER_OR_SPECIAL {
        LAYER, EVERYTHING, CUTOUT, EXCLUSION, SILKSCREEN, BUILD_SHEET, GRAPHIC_PRESENTATION
    }
    /**
     * Set by the constructor and changeable later; drawThisRootThing2D treats every value except
     * GRAPHIC_PRESENTATION and EVERYTHING as layer-filtered.
     */
    private LAYER_OR_SPECIAL layerOrSpecial;
    /**
     * Only read by drawThisRootThing2D, and only for the layer-filtered modes, where it is
     * compared exactly (case-sensitive) to the thing's layer name.
     */
    private String layerToDraw="Default";
    /**
     * Compared with Thing2D.isOnBottom in onThisSide, so true means things on the bottom count as
     * on this side and top things do not.
     */
    private boolean showingBottom;
    /**
     * REGULAR hides every MergedThing2D; MERGED_FLATS allows them but hides any thing whose ID is
     * in drawStack.
     */
    public enum DRAW_STATE {REGULAR, MERGED_FLATS};
    private DRAW_STATE currentDrawState; // this is to make a quick decision. Intended to denote that it should be using the merged flats and fingers list to draw. It assumes that a drawstack has been set up
    /**
     * IDs in insertion order with no duplicates, kept so by addToDrawStack; final, so it is only
     * ever cleared and refilled, never replaced.
     */
    private final List<String> drawStack;
    
    
    /**
     * Unique ID strings; read by getThingsToDrawIn and by the PEM rule in doDraw when
     * followPEMsToDraw is set.
     */
    private List<String> thingIDsToDraw;
    /**
     * Despite its name this list holds Thing objects, not IDs, and duplicates are detected with
     * the list's contains, which uses Thing.equals.
     */
    private List<Thing> thingIDsToCallout;
    /**
     * Only read by hasBendInBendCollections, which matches bends by ID.
     */
    private List<BendCollection> bendCollections;
    /**
     * Consulted by doDraw for dimension lines whose ID contains "UNBENT"; such lines are drawn
     * only if listed here.
     */
    private List<String> unbentDimensionLinesToDraw;
    public boolean drawHardware;
    /**
     * When true, a PEM is drawn only if its ID is in thingIDsToDraw; when false, showPEMs alone
     * decides.
     */
    public boolean followPEMsToDraw;
    
    
    /**
     * When true, doDraw returns true right after the deleted, merged-flat and unbent checks,
     * skipping the visibility test and all type and mode rules.
     */
    public boolean showAllVisibilities;
    public boolean showAxis;
    public boolean showAbsoluteAreas;
    public boolean showRectBounds;
    public boolean showAbsoluteSegments;
    public boolean showRelativeSegments;
    
    /**
     * Each show flag below is read by a case in doDraw for the matching path type;
     * GRAPHIC_PRESENTATION mode ignores them all.
     */
    public boolean showCutouts;
    public boolean showGraphics;
    public boolean showConstructs;
    public boolean showOutlines;
    public boolean showViewThing3Ds;
    public boolean showExclusions;
    public boolean showBendLines;
    public boolean showBendLinePaths;
    public boolean showAnchors;
    public boolean showDrawObjects;
    
    public boolean showMasking;
    
    public boolean showBuildSheets;
    
    public boolean showPEMs;
    public boolean showScrews;
    public boolean showProfiles;
    
    public boolean useMetalColor;
    
    public boolean showTagsIn3D;
    
    /**
     * Snap point flags are only combined by isDrawingSnapPts here; doDraw hands snap points to
     * SnapPt.isVisible, which receives this object.
     */
    public boolean showMidSnapPts;
    public boolean showCenterSnapPts;
    public boolean showCutoutSnapPts;
    public boolean showProfileSnapPts;
    public boolean showBoundingSnapPts;
    
    
    /**
     * Things whose visibility list does not satisfy this are rejected in doDraw; the constructor
     * starts it unrestricted.
     */
    public Visibility visibility;
    
    /*
        since we may be creating new objects to be put into a layer, they must have the creation visibility for that layer
        added to them.
    */ 
    public VisibilityList creationVisibilityList;
    
    /**
     * Defaults show most content but hide bend lines, bend line paths, the area, bound and segment
     * overlays, all snap point kinds and tags in 3D, with no visibility restriction, bottom side
     * showing, REGULAR state and empty ID lists.
     */
    public LayerDrawOptions(LAYER_OR_SPECIAL layerOrSpecial){
        this.layerOrSpecial=layerOrSpecial;
        showAllVisibilities=false;
        showAnchors=true;
        showBendLines=false;
        showBendLinePaths=false;
        showBuildSheets=true;
        showConstructs=true;
        showOutlines=true;
        showViewThing3Ds=true;
        showCutouts=true;
        showDrawObjects=true;
        showExclusions=true;
        showGraphics=true;
        showMasking=true;
        showPEMs=true;
        showScrews=true;
        showProfiles=true;
        
        showAxis=true;
        showAbsoluteAreas=false;
        showRectBounds=false;
        showAbsoluteSegments=false;
        showRelativeSegments=false;
        
        visibility=new UnrestrictedVisibility();
        creationVisibilityList=new VisibilityList(new UnrestrictedVisibility());
        
        showingBottom=true;
        
        useMetalColor=true;
        
        showTagsIn3D=false;
        
        showMidSnapPts=false;
        showCenterSnapPts=false;
        showCutoutSnapPts=false;
        showProfileSnapPts=false;
        showBoundingSnapPts=false;
        
        currentDrawState=DRAW_STATE.REGULAR;
        
        drawStack=new ArrayList<>();
        
        drawHardware=true;
        followPEMsToDraw=false;
        thingIDsToDraw=new ArrayList<>();
        thingIDsToCallout=new ArrayList<>();
        bendCollections=new ArrayList<>();
        unbentDimensionLinesToDraw=new ArrayList<>();
    }
    
    /**
     * The new instance gets an empty draw stack and REGULAR state, because syncWithOptions copies
     * neither of them.
     */
    public LayerDrawOptions copy(){
        LayerDrawOptions drawOptions=new LayerDrawOptions(this.getLayerOrSpecial());
        drawOptions.syncWithOptions(this);
        return(drawOptions);
    }
    /**
     * The four ID lists are copied into new ArrayLists so later adds or clears on one instance do
     * not change the other, but the elements themselves, including BendCollection and Thing
     * objects, are shared.
     */
    public void syncWithOptions(LayerDrawOptions otherOptions){
        this.layerToDraw=otherOptions.layerToDraw;
        this.layerOrSpecial=otherOptions.layerOrSpecial;
        this.showAllVisibilities=otherOptions.showAllVisibilities;
        this.showAnchors=otherOptions.showAnchors;
        this.showBendLines=otherOptions.showBendLines;
        this.showBendLinePaths=otherOptions.showBendLinePaths;
        this.showBuildSheets=otherOptions.showBuildSheets;
        this.showConstructs=otherOptions.showConstructs;
        this.showOutlines=otherOptions.showOutlines;
        this.showViewThing3Ds=otherOptions.showViewThing3Ds;
        this.showCutouts=otherOptions.showCutouts;
        this.showDrawObjects=otherOptions.showDrawObjects;
        this.showExclusions=otherOptions.showExclusions;
        this.showGraphics=otherOptions.showGraphics;
        this.showMasking=otherOptions.showMasking;
        this.showPEMs=otherOptions.showPEMs;
        this.showScrews=otherOptions.showScrews;
        this.showProfiles=otherOptions.showProfiles;
        this.showAxis=otherOptions.showAxis;
        this.showAbsoluteAreas=otherOptions.showAbsoluteAreas;
        this.showRectBounds=otherOptions.showRectBounds;
        this.showAbsoluteSegments=otherOptions.showAbsoluteSegments;
        this.showRelativeSegments=otherOptions.showRelativeSegments;
        
        this.showingBottom=otherOptions.showingBottom;
        
        this.useMetalColor=otherOptions.useMetalColor;
        
        this.showTagsIn3D=otherOptions.showTagsIn3D;
        
        this.showMidSnapPts=otherOptions.showMidSnapPts;
        this.showCenterSnapPts=otherOptions.showCenterSnapPts;
        this.showCutoutSnapPts=otherOptions.showCutoutSnapPts;
        this.showProfileSnapPts=otherOptions.showProfileSnapPts;
        this.showBoundingSnapPts=otherOptions.showBoundingSnapPts;
        
        this.drawHardware=true;
        this.followPEMsToDraw=otherOptions.followPEMsToDraw;
        this.thingIDsToDraw=new ArrayList<>(otherOptions.thingIDsToDraw);
        this.thingIDsToCallout=new ArrayList<>(otherOptions.thingIDsToCallout);
        this.bendCollections=new ArrayList<>(otherOptions.bendCollections);
        this.unbentDimensionLinesToDraw=new ArrayList<>(otherOptions.unbentDimensionLinesToDraw);
        this.syncVisibilitiesWith(otherOptions);
    }
    
    /**
     * Both visibility fields are rebuilt, so setting visibilities on this instance afterwards does
     * not replace the other instance's objects.
     */
    public void syncVisibilitiesWith(LayerDrawOptions other){
        this.visibility=other.visibility.copy();
        this.creationVisibilityList=new VisibilityList(other.creationVisibilityList.getVisibilities());
    }
    
    /**
     * Returns the live list, so changes made through it affect hasAlreadyBeenDrawn and doDraw's
     * MERGED_FLATS check directly.
     */
    public List<String> getDrawStack() {
        return drawStack;
    }
    /**
     * Linear search over the stack, so the cost grows with the number of IDs drawn so far.
     */
    public boolean hasAlreadyBeenDrawn(String ID){
        return(drawStack.contains(ID));
    }
    
    public void clearDrawStack(){drawStack.clear();}
    
    /*
        adds an ID to the drawstack so that we can keep track of which thing2D's have already been drawn. This is useful for when we're
        auto-drawing the MergedThing2D, which is a pretty big deal, and when we're rendering a full component because we need 
        to avoid double lines between snapping things for all the thing2Ds that belong to the rootThing being rendered
    */
    public void addToDrawStack(String ID){
        // Skipping IDs already present keeps each ID once, so repeated draws of the same thing do
        // not grow the stack.
        if(!drawStack.contains(ID)){drawStack.add(ID);}
    }
    public void addToDrawStack(List<String> IDs){
        for(String ID : IDs){
            addToDrawStack(ID);
        }
    }
    
    /**
     * Returns the live list; changes through it bypass the duplicate check in addThingIDToDraw.
     */
    public List<String> getThingIDsToDraw() {
        return thingIDsToDraw;
    }
    
    /*
    If we're using this to tell us what to draw within a directive branch, it doesn't have to actually BE underneath the directive
    root thing, but it does have to SHARE a rootThing, i.e. match one of the rootThings that are hosts to the directive. the 
    point here is that if we gotten far enough down the tree to access this list, we might as well do the efficient thing.
    */
    public List<Thing> getThingsToDrawIn(Thing3D rootThing){
        // Each ID is resolved by ThingByIDRetriever under rootThing; IDs that give null are
        // skipped, so the result can be shorter than the ID list but keeps its order.
        List<Thing> thingsToDraw=new ArrayList<>();
        for(String thingIDToDraw : thingIDsToDraw){
            Thing thingToDraw = ThingByIDRetriever.getThingByID(rootThing, thingIDToDraw, Thing.class);
            if(thingToDraw!=null){
                thingsToDraw.add(thingToDraw);
            }
        }
        return thingsToDraw;
    }
    
    
    /**
     * The list is cleared before the argument is read, so passing in the list returned by
     * getThingIDsToDraw leaves it empty; duplicates in the argument are dropped.
     */
    public void setThingIDsToDraw(List<String> thingsToDraw) {
        thingIDsToDraw.clear();
        this.addThingIDsToDraw(thingsToDraw);
    }
    public void setThingsToDraw(List<Thing> thingsToDraw) {
        thingIDsToDraw.clear();
        this.addThingsToDraw(thingsToDraw);
    }
    public void clearThingsToDraw(){
        thingIDsToDraw.clear();
    }
    
    /**
     * Null things are ignored; otherwise only the thing's ID is stored, not the thing.
     */
    public void addThingToDraw(Thing thing){
        if(thing!=null){
            addThingIDToDraw(thing.getID());
        }
    }
    public void addThingIDToDraw(String ID){
        if(!thingIDsToDraw.contains(ID)){
            thingIDsToDraw.add(ID);
        }
    }
    /**
     * Each element goes through addThingToDraw, so nulls are skipped and repeated IDs are stored
     * once.
     */
    public <T extends Thing> void addThingsToDraw(List<T> things){
        for (Thing thing: things){
            addThingToDraw(thing);
        }
    }
    public void addThingIDsToDraw(List<String> IDs){
        for(String ID : IDs){
            this.addThingIDToDraw(ID);
        }
    }

    public boolean hasThingIDToDraw(String thingID){
        return(thingIDsToDraw.contains(thingID));
    }
    
    public List<Thing> getThingsToCallout() {
        return thingIDsToCallout;
    }

    /**
     * Clears first and then adds, so handing back the list from getThingsToCallout would leave it
     * empty.
     */
    public void setThingsToCallout(List<Thing> thingsToCallout) {
        thingIDsToCallout.clear();
        this.addThingsToCallout(thingsToCallout);
    }
    public void clearThingsToCallout(){
        thingIDsToCallout.clear();
    }
    
    /**
     * Nulls are ignored and an object already in the list by equals is not added again.
     */
    public void addThingToCallout(Thing thing){
        if(thing != null){
            if(!thingIDsToCallout.contains(thing)){
                thingIDsToCallout.add(thing);
            }
        }
    }
    
    public <T extends Thing> void addThingsToCallout(List<T> things){
        for (Thing thing: things){
            addThingToCallout(thing);
        }
    }
    
    public boolean hasThingIDToCallout(Thing thing){
        return(thingIDsToCallout.contains(thing));
    }
    
    public List<BendCollection> getBendCollections() {
        return bendCollections;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * in hasBendInBendCollections.
     */
    public void setBendCollections(List<BendCollection> bendCollections) {
        this.bendCollections = bendCollections;
    }
    
    /**
     * Compares IDs rather than objects, so a different BendLine instance with the same ID counts
     * as present. It returns true at the first match and false when there are no collections or
     * bends.
     */
    public boolean hasBendInBendCollections(BendLine bend) {
        for (BendCollection collection : bendCollections) {
            for (BendLine collBend : collection.getBends()) {
                if (bend.getID().equals(collBend.getID())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public List<String> getUnbentDimensionLinesToDraw() {
        return unbentDimensionLinesToDraw;
    }

    /**
     * This duplicate check is exact, while hasUnbentDimensionLineToDraw ignores case, so IDs
     * differing only in case can both be stored and either will match.
     */
    public void addUnbentDimensionLineToDraw(String dimensionLineToDraw) {
        if(!unbentDimensionLinesToDraw.contains(dimensionLineToDraw)){
            unbentDimensionLinesToDraw.add(dimensionLineToDraw);
        }
    }
    
    /**
     * Keeps a reference to the caller's list, unlike syncWithOptions, which copies.
     */
    public void setUnbentDimensionLinesToDraw(List<String> unbentDimensionLinesToDraw) {
        this.unbentDimensionLinesToDraw = unbentDimensionLinesToDraw;
    }

    /**
     * Case-insensitive match: a stored ID that matches a thing's ID except in letter case still
     * makes doDraw draw that unbent dimension line.
     */
    public boolean hasUnbentDimensionLineToDraw(String dimensionLineToDraw) {
        for(String unbentDimLineToDraw : unbentDimensionLinesToDraw){
            if(unbentDimLineToDraw.equalsIgnoreCase(dimensionLineToDraw)){
                return(true);
            }
        }
        return(false);
    }
    
    public void clearUnbentDimensionLinesToDraw(){
        unbentDimensionLinesToDraw.clear();
    }
    
    public boolean isDrawHardware() {
        return drawHardware;
    }

    public void setDrawHardware(boolean drawHardware) {
        this.drawHardware = drawHardware;
    }
    
    /**
     * For example, with showingBottom true, a thing on the bottom gives true and a top thing gives
     * false; with showingBottom false, the results swap.
     */
    public boolean onThisSide(Thing2D thing2D){
        return(this.showingBottom==thing2D.isOnBottom());
    }

    public boolean isShowAllVisibilities() {
        return showAllVisibilities;
    }

    public void setShowAllVisibilities(boolean showAllVisibilities) {
        this.showAllVisibilities = showAllVisibilities;
    }
    
    /**
     * Passes a computed side, so on this path the side argument is never null and side-sensitive
     * types are limited to the current face.
     */
    public boolean doDraw(Thing2D thing2D){
        return(doDraw(thing2D, this.onThisSide(thing2D)));
    }
    
    // everything has to default to true on onThisSide, which represents a single-sided thing that overlaps other layers
    public boolean doDraw(Thing2D thing2D, Boolean onThisSide){
        // TODO this code cries out for a refactor
        if(thing2D==null){return(false);}
        
        if(thing2D.getAutoGeneratedType()==Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED){return(false);}
        
        // if we're not doing merged flats, don't draw a mergedThing2D
        if(currentDrawState==DRAW_STATE.REGULAR && thing2D instanceof MergedThing2D){return(false);}
        // if we are doing merged flats, don't draw anything in the draw stack, but FIRST, make sure you allow overrides
        // above, for MergedThing2D
        if(currentDrawState==DRAW_STATE.MERGED_FLATS && drawStack.contains(thing2D.getID())){return(false);}
        // Unbent dimension lines are decided only by the unbent list, before showAllVisibilities
        // and the visibility test, so listing one draws it whatever the flags and visibility say.
        if (thing2D instanceof AbstractDimensionLine && thing2D.getID().contains("UNBENT")) {
            return this.hasUnbentDimensionLineToDraw(thing2D.getID());
        }
        if(showAllVisibilities){return(true);}
        
        // This filter applies in every mode, so even SELECTION_RECT things are hidden when their
        // visibility list does not satisfy the restriction.
        if(!thing2D.getVisibilityList().satisfies(visibility)){return(false);}
        
        PATH_TYPE type= thing2D.getType();
        // A thing with no path type passes every mode once it has passed the visibility test.
        if(type==null){
            return(true);
        }else{
            switch(this.layerOrSpecial){
                case BUILD_SHEET:{
                    // Only callouts, grain direction, dimension lines, bend line text and tags
                    // pass, and only while showBuildSheets is true. Tags also need to be on this
                    // side, or have a null side, so a bottom-side tag is dropped when the top is
                    // showing.
                    return(showBuildSheets && 
                    
                    (type == PATH_TYPE.CALLOUT
                    
                    //should non-siding-specific disappear on the flip instead of redundantly draw?
                    || (type == PATH_TYPE.TAG && (onThisSide==null || onThisSide)) 
                    || type == PATH_TYPE.GRAIN_DIRECTION
                    || type==PATH_TYPE.DIMENSION_LINES
                    || type==PATH_TYPE.BEND_LINE_TEXT
                    
                    ));
                }
                // Passes cutouts only, and only while showCutouts is set; every other type is
                // rejected in this mode.
                case CUTOUT:{
                    return(showCutouts && (type==PATH_TYPE.CUTOUT));
                }
                // Ignores every show flag: all types are drawn except exclusions, masking,
                // constructs and selection rectangles.
                case GRAPHIC_PRESENTATION:{
                    if(type==PATH_TYPE.EXCLUSION){return(false);}
                    if(type==PATH_TYPE.MASKING){return(false);}
                    if(type==PATH_TYPE.CONSTRUCT){return(false);}
                    if(type==PATH_TYPE.SELECTION_RECT){return(false);}
                    return(true);
                }
                case SILKSCREEN:{
                    // A graphic on a face that prints colour directly on that side is rejected
                    // here, before showGraphics or the side is looked at; a thing without a parent
                    // face skips that check.
                    Face face = thing2D.getParentFace();
                    if(face!=null){
                        if(face.isDirectColorPrinting(thing2D.isOnBottom())){return(false);}
                    }
                    return(showGraphics && (type==PATH_TYPE.GRAPHIC)&&(onThisSide==null || onThisSide));
                }
                case EXCLUSION:{
                    return(showExclusions && type==PATH_TYPE.EXCLUSION);
                }
                // Every type is governed by its own show flag. Side-sensitive types (graphics,
                // constructs, masking, tags) also need onThisSide true or null; NO_SILK is never
                // drawn and SELECTION_RECT is always drawn.
                case EVERYTHING:{
                    switch(type){
                        case BEND_LINE_TEXT:{
                            return(showBuildSheets || showBendLinePaths);
                        }
                        case CALLOUT:{
                            return(showBuildSheets);
                        }
                        case SELECTION_RECT:{
                            return(true);
                        }
                        case CUTOUT:{
                            return(showCutouts);
                        }
                        case GRAPHIC:{
                            return(showGraphics &&(onThisSide==null || onThisSide));
                        }
                        case EXCLUSION:{
                            return(showExclusions);
                        }
                        case BEND_LINE:{
                            // showBendLines draws every bend line, while showBendLinePaths alone
                            // draws only those that are BendLinePath instances.
                            return(showBendLines || (thing2D instanceof BendLinePath && showBendLinePaths));
                        }
                        case CONSTRUCT:{
                            return(showConstructs && (onThisSide==null || onThisSide));
                        }
                        case VIEW_THING3D:{
                            return(showViewThing3Ds);
                        }
                        case NO_SILK:{
                            return(false);
                        }
                        case OUTLINE:{
                            return(showOutlines);
                        }
                        case GRAIN_DIRECTION:{
                            return(showBuildSheets);
                        }
                        case ANCHOR:{
                            return(showAnchors);
                        }
                        case DRAW_OBJ:{
                            return(showDrawObjects);
                        }
                        case SNAP_PT:{
                            // Only an actual SnapPt instance can pass, and its own isVisible
                            // check, given these options, decides the result.
                            return(thing2D instanceof SnapPt && this.hasVisibleSnapPt((SnapPt)thing2D));
                        }
                        case MASKING:{
                            return(showMasking &&(onThisSide==null || onThisSide));
                        }
                        case DIMENSION_LINES:{
                            return showBuildSheets;
                        }
                        case TAG:{
                            return(this.drawTagInLayer(thing2D)&&(onThisSide==null || onThisSide));
                        }
                        // With showPEMs true and followPEMsToDraw false every PEM draws; with
                        // followPEMsToDraw true, a PEM draws only if it is a PEM instance whose ID
                        // is in thingIDsToDraw.
                        case PEM:{
                            // I assume you always want to draw PEMs that you specifically put it, overriding layer, hardware and visibility
                            return(this.showPEMs && (!followPEMsToDraw || (this.thingIDsToDraw.contains(thing2D.getID())&&(thing2D instanceof PEM))));
                        }
                        case SCREW:{
                            return(this.showScrews);
                        }
                        case PROFILE:{
                            return(showProfiles);
                        }
                        default:{
                            // An unhandled type is logged as an error and still drawn, unlike an
                            // unhandled mode below, which draws nothing.
                            Logger.getInstance().addEntry("error", "programmer missed case: " + thing2D.getType().toString());
                            return true;
                        }
                    }
                }
                // Same rules as EVERYTHING except that cutouts, exclusions, callouts, bend line
                // text and dimension lines are always rejected, whatever their flags.
                case LAYER:{
                    //assume not null
                    switch(type){
                        case BEND_LINE_TEXT:{
                            return(false); // these thing2Ds need to be chosen from the thing2D's drawStack
                        }
                        case CALLOUT:{
                            return(false); // these thing2Ds need to be chosen from the thing2D's drawStack
                        }
                        case SELECTION_RECT:{
                            return(true);
                        }
                        case CUTOUT:{
                            return(false);
                        }
                        case GRAPHIC:{
                            return(showGraphics &&(onThisSide==null || onThisSide));
                        }
                        case EXCLUSION:{
                            return(false);
                        }
                        case BEND_LINE:{
                            return(showBendLines || ((thing2D instanceof BendLinePath) && showBendLinePaths));
                        }
                        case CONSTRUCT:{
                            return(showConstructs && (onThisSide==null || onThisSide));
                        }
                        case VIEW_THING3D:{
                            return(showViewThing3Ds);
                        }
                        case NO_SILK:{
                            return(false);
                        }
                        case OUTLINE:{
                            return(showOutlines);
                        }
                        case GRAIN_DIRECTION:{
                            return(showBuildSheets);
                        }
                        case ANCHOR:{
                            return(showAnchors);
                        }
                        case DRAW_OBJ:{
                            return(showDrawObjects);
                        }
                        case SNAP_PT:{
                            return(thing2D instanceof SnapPt && this.hasVisibleSnapPt((SnapPt)thing2D));
                        }
                        case MASKING:{
                            return(showMasking &&(onThisSide==null || onThisSide));
                        }
                        case DIMENSION_LINES:{
                            return(false); // these thing2Ds need to be chosen from the thing2D's drawStack
                        }
                        case TAG:{
                            // showing it on the bottom of a pane is confusing. Essentially the tag is always on the top
                            return(this.drawTagInLayer(thing2D)&&(onThisSide==null || onThisSide));
                        }
                        case PEM:{
                            // I assume you always want to draw PEMs that you specifically put it, overriding layer, hardware and visibility
                            
                            // TODO Verify again that if we're not in a directive tree, we should kill followPEMs, because it severs the PEM from its host
                            return(this.showPEMs && (!followPEMsToDraw || (this.thingIDsToDraw.contains(thing2D.getID())&&(thing2D instanceof PEM))));
                        }
                        case SCREW:{
                            return(this.showScrews);
                        }
                        case PROFILE:{
                            return(showProfiles);
                        }
                        default:{
                            Logger.getInstance().addEntry("error", "programmer missed case: " + thing2D.getType().toString());
                            return true;
                        }
                    }
                }
                
                // An unknown mode is logged and nothing is drawn.
                default:{
                    Logger.getInstance().addEntry("error", "programmer missed a case: " + this.layerOrSpecial);
                    return(false);
                }
            }
        }
    }
    
    /**
     * The tag argument is not used; the result depends only on showBuildSheets and
     * showBendLinePaths, so every tag gets the same answer.
     */
    protected boolean drawTagInLayer(Thing2D tag){
        // since tags are rarely per-face, it's okay to show them in the silkscreen directive, and since we should fade them to minimize their impact on buildsheet
        // you want to see the tags if you're viewing them
        return(showBuildSheets || showBendLinePaths);
    }
    
    // I think I can use the root thing2D to determine this
    public boolean drawThisRootThing2D(Thing2D thing2D){
        // Layer-filtered modes draw a root thing only when its layer matches layerToDraw or it has
        // no layer, while GRAPHIC_PRESENTATION and EVERYTHING draw all of them.
        switch(this.layerOrSpecial){
            case CUTOUT:
            case BUILD_SHEET:
            case SILKSCREEN:
            case EXCLUSION:
            case LAYER:
            {
                // A null or empty layer name matches any layer; for example, with layerToDraw
                // "Default", a thing on "Default" or with no layer passes, and one on "default"
                // does not, because equals is case-sensitive.
                return(
                        thing2D.getLayerName()==null || 
                        thing2D.getLayerName().isEmpty() || 
                        layerToDraw.equals(thing2D.getLayerName())
                );
            }
            case GRAPHIC_PRESENTATION:{
                // once we're using full component image drawing, we can have our lines as well
                return(true);
            }
            case EVERYTHING:{
                return(true);
            }
            default:{
                Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                return false;
            }
        }
    }
    
    
    
    /**
     * Each preset below assigns the same set of type and overlay flags and leaves
     * showViewThing3Ds, showTagsIn3D, the snap point flags, visibility and the ID lists unchanged.
     */
    public void setOnlyGraphicsToDraw(){
        this.showAnchors=false;
        this.showBendLines=false;
        this.showBendLinePaths=false;
        this.showBuildSheets=false;
        this.showConstructs=false;
        this.showOutlines=false;
        this.showCutouts=false;
        this.showDrawObjects=false;
        this.showExclusions=false;
        this.showGraphics=true;
        this.showMasking=false;
        this.showPEMs=false;
        this.showScrews=false;
        this.showProfiles=false;
        
        this.showAxis=false;
        this.showAbsoluteAreas=false;
        this.showRectBounds=false;
        this.showAbsoluteSegments=false;
        this.showRelativeSegments=false;
    }
    /**
     * Leaves masking as the only type flag set, so doDraw in EVERYTHING or LAYER still passes
     * masking, selection rectangles, listed unbent dimension lines and things with a null type.
     */
    public void setOnlyMaskingToDraw(){
        this.showAnchors=false;
        this.showBendLines=false;
        this.showBendLinePaths=false;
        this.showBuildSheets=false;
        this.showConstructs=false;
        this.showOutlines=false;
        this.showCutouts=false;
        this.showDrawObjects=false;
        this.showExclusions=false;
        this.showGraphics=false;
        this.showMasking=true;
        this.showPEMs=false;
        this.showScrews=false;
        this.showProfiles=false;
        
        this.showAxis=false;
        this.showAbsoluteAreas=false;
        this.showRectBounds=false;
        this.showAbsoluteSegments=false;
        this.showRelativeSegments=false;
    }
    
    /**
     * Turns on both graphics and masking, which also makes drawTextures return true.
     */
    public void setOnlyTexturesToDraw(){
        this.showAnchors=false;
        this.showBendLines=false;
        this.showBendLinePaths=false;
        this.showBuildSheets=false;
        this.showConstructs=false;
        this.showOutlines=false;
        this.showCutouts=false;
        this.showDrawObjects=false;
        this.showExclusions=false;
        this.showGraphics=true;
        this.showMasking=true;
        this.showPEMs=false;
        this.showScrews=false;
        this.showProfiles=false;
        
        this.showAxis=false;
        this.showAbsoluteAreas=false;
        this.showRectBounds=false;
        this.showAbsoluteSegments=false;
        this.showRelativeSegments=false;
    }
    
    /**
     * Turns off the helper types (anchors, constructs, exclusions, build sheet items, bend line
     * paths) and the overlays, and turns on the physical ones: outlines, cutouts, bend lines,
     * graphics, masking, hardware and profiles.
     */
    public void setOnlyRealThingsToDraw(){
        this.showAnchors = false;
        this.showBendLines = true;
        this.showBendLinePaths = false;
        this.showBuildSheets = false;
        this.showConstructs = false;
        this.showOutlines = true;
        this.showCutouts = true;
        this.showDrawObjects = true;
        this.showExclusions = false;
        this.showGraphics = true;
        this.showMasking = true;
        this.showPEMs = true;
        this.showScrews = true;
        this.showProfiles = true;

        this.showAxis = false;
        this.showAbsoluteAreas = false;
        this.showRectBounds = false;
        this.showAbsoluteSegments = false;
        this.showRelativeSegments = false;
    }
    
    public LAYER_OR_SPECIAL getLayerOrSpecial() {
        return layerOrSpecial;
    }

    /**
     * @param layerOrSpecial the layerOrSpecial to set
     */
    public void setLayerOrSpecial(LAYER_OR_SPECIAL layerOrSpecial) {
        this.layerOrSpecial = layerOrSpecial;
    }

    public String getLayerToDraw() {
        return layerToDraw;
    }

    public void setLayerToDraw(String layerToDraw) {
        this.layerToDraw = layerToDraw;
    }

    /**
     * Returns the stored object itself, so changes made to it apply to later doDraw calls.
     */
    @Override
    public Visibility getVisibilityRestriction() {
        return(visibility);
    }

    @Override
    public void setVisibilityRestriction(Visibility visibility) {
        this.visibility=visibility;
    }
    
    /**
     * Keeps the given list itself, whereas the other creation methods below change the list
     * already held.
     */
    public void setCreationVisibilityList(VisibilityList list){
        this.creationVisibilityList=list;
    }
    
    public void clearCreationVisibilityList(){
        creationVisibilityList.clearVisibilities();
    }
    
    /**
     * Goes through the current list's setToVisibility instead of replacing the list object, so
     * anyone holding the list sees the change.
     */
    public void setCreationVisibility(Visibility visibility){
        creationVisibilityList.setToVisibility(visibility);
    }
    public void addCreationVisibility(Visibility visibility){
        creationVisibilityList.addVisibility(visibility);
    }

    public boolean isShowingBottom(){return(showingBottom);}
    public void setShowingBottom(boolean showingBottom){this.showingBottom=showingBottom;}

    public DRAW_STATE getCurrentDrawState() {
        return currentDrawState;
    }
    /**
     * Switching to MERGED_FLATS makes doDraw reject every ID in drawStack, so fill the stack
     * before drawing in that state.
     */
    public void setDrawState(DRAW_STATE drawState){
        currentDrawState = drawState;
    }
    
    /**
     * True if any of graphics, masking or tags in 3D is shown.
     */
    public boolean drawTextures(){
        return(showGraphics||showMasking||showTagsIn3D);
    }
    
    public boolean isUseMetalColor() {
        return useMetalColor;
    }

    public void setUseMetalColor(boolean useMetalColor) {
        this.useMetalColor = useMetalColor;
    }
    
    // TODO I need some options in the 2D viewer that will change this
    public boolean isDrawingSnapPts(){
        // True when at least one of the five snap point kinds is switched on.
        return(this.showProfileSnapPts || this.showCutoutSnapPts || this.showBoundingSnapPts || this.showCenterSnapPts || this.showMidSnapPts);
    }
    
    /**
     * Hands this object to the snap point, so the answer can depend on any of these options.
     */
    public boolean hasVisibleSnapPt(SnapPt snapPt){
        return(snapPt.isVisible(this));
    }


}
