/*
 * Models a callout: a text label with dashed leader lines and arrowheads that point at one or more
 * other 2D things, stored by their IDs. An insertion-ordered map pairs each ID with an anchor
 * delta, which is the callout location minus that element's location. Moving the callout through
 * setLocation or updateLocation rewrites every delta, and setAnchorLocationFromCalloutElements
 * uses the first delta to put the callout back next to its element. Every lookup visits the thing
 * tree again and wraps the match in a new CalloutElement. The label is a child Text2D built by
 * makeText, centred horizontally on the callout origin and, on its first build, stepped along Y
 * until it overlaps nothing. Import, export, interference checks, ungrouping and DPI-driven font
 * resizing all work from the same ID map.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.AffineTransformParamExtractor;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsByLayerDrawOptionsCollector;
import com.melrivel.things.thing2d.visitors.Thing2DByIDRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Callout extends Thing2D implements IsCallout, IsDPIDependent {

    ////////////////////////////////////////////////////////////////////////////
    //  data
    ////////////////////////////////////////////////////////////////////////////
    protected Text2D text2D;
    /**
     * Insertion order matters here, because "first element" elsewhere means the first key. Each
     * value is a two-entry delta {dx, dy} equal to callout location minus element location.
     * Entries imported from old files hold null until conversionsAfterImport fills them in.
     */
    private Map<String, double[]> calloutElementIDs; //the ID and offset of the calloutElements (if any) pointed to by the callout

    /**
     * Limits the overlap push-off in makeText to the first build, so later remakeText2D calls keep
     * the label where it already is.
     */
    private boolean makeTextFirstTime=true; //Set to false after the text is made for the callout for the first time.

    //used to get the Thing2D's by ID at a quicker rate
    private Thing2D rootThing2D;

    /**
     * Both public constructors set this to true, and the copy constructor copies it. This class
     * only reads it through the accessor.
     */
    private boolean snapToBoundingBox;

    public void addToVisibility(VisibilityList vl) { getVisibilityList().setToList(vl); }
    public Map<String, double[]> getCalloutElements(){ return calloutElementIDs; }

    /**
     * Refills the existing map instead of replacing it. putAll copies only array references, so
     * the caller's map and this callout share the same delta arrays.
     */
    public void setCalloutElements(Map<String, double[]> calloutElements){
        this.calloutElementIDs.clear();
        this.calloutElementIDs.putAll(calloutElements);
    }

    public List<String> getCalloutElementIDs(){
        return ListHelpers.asArrayList(calloutElementIDs.keySet());
    }

    /**
     * Walks the tree from rootThing2D when it has been set, otherwise from getRootThing2D(),
     * collecting things whose ID matches. The first match is wrapped in a new CalloutElement bound
     * to this callout. Each call does a full traversal and builds a new wrapper, so code that
     * loops over all IDs pays one traversal per ID. A null ID returns null silently. An ID with no
     * match logs an error and returns null.
     */
    public CalloutElement getCalloutElementByID(String ID){
        if(ID != null){
            Thing2DByIDRetrieverStrategy strategy = new Thing2DByIDRetrieverStrategy(ID);

            //we should have a rootThing2D set to use this always properly, else it could be slow.
            if(rootThing2D != null){
                Thing2DVisitor.visit(strategy, rootThing2D);
            } else {
                Thing2DVisitor.visit(strategy, getRootThing2D());
            }

            if(!strategy.getThing2Ds().isEmpty()){
                CalloutElement calloutElement =  new CalloutElement(strategy.getThing2Ds().get(0));
                calloutElement.setCallout(this);
                return calloutElement;
            }
            else
                Logger.getInstance().addEntry("error", "Can't find a thing with ID: " + ID );
        }

       return null;
    }

    /**
     * Same as the single-argument lookup, but the search only covers the subtree under the given
     * parent, such as a face's flats.
     */
    public CalloutElement getCalloutElementByID(String ID, Thing2D parent){
        if(ID != null){
            Thing2DByIDRetrieverStrategy strategy = new Thing2DByIDRetrieverStrategy(ID);
            Thing2DVisitor.visit(strategy, parent);

            if(!strategy.getThing2Ds().isEmpty()){
                CalloutElement calloutElement = new CalloutElement(strategy.getThing2Ds().get(0));
                calloutElement.setCallout(this);
                return calloutElement;
            }
            else
                Logger.getInstance().addEntry("error", "Can't find a thing with ID: " + ID );
        }

       return null;
    }

    /**
     * IDs that no longer resolve are skipped. The result can therefore be shorter than the map,
     * and its indices need not line up with the map's entries. The result is never null, only
     * empty.
     */
    public List<CalloutElement> getCalloutElementsByIDs(){
        List<CalloutElement> calloutElements = new ArrayList<CalloutElement>();

        for(String calloutElementID: getCalloutElementIDs()){
            CalloutElement calloutElement = getCalloutElementByID(calloutElementID);
            if(calloutElement != null){
                calloutElements.add(calloutElement);
            }
        }

        return calloutElements;
    }

    public List<CalloutElement> getCalloutElementsByIDs(Thing2D parent){
        List<CalloutElement> calloutElements = new ArrayList<CalloutElement>();

        for(String calloutElementID: getCalloutElementIDs()){
            CalloutElement calloutElement = getCalloutElementByID(calloutElementID, parent);
            if(calloutElement != null){
                calloutElements.add(calloutElement);
            }
        }

        return calloutElements;
    }

    /**
     * A new ID gets a zero delta {0, 0}. For an ID already present, the call returns false and
     * leaves its stored delta unchanged.
     */
    public boolean addCalloutElementID(String ID){
        if(!this.calloutElementIDs.containsKey(ID)){ //is there a case where we need to have multiple lines to another CalloutElement? maybe.
            this.calloutElementIDs.put(ID, new double[] {0, 0});
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replacing the IDs this way resets every delta to zero. Duplicate IDs in the list collapse to
     * one entry.
     */
    public void setCalloutElementIDs(List<String> calloutElementIDs){

        this.calloutElementIDs.clear();
        for(String calloutElementID: calloutElementIDs){
            addCalloutElementID(calloutElementID);
        }
    }

    public void clearCalloutElementIDs(){
        this.calloutElementIDs.clear();
    }

    /**
     * Removing before putting moves an existing ID to the end of the insertion order, because a
     * plain put would keep its old position. The delta array is stored by reference, and null is
     * accepted (the old-format import relies on this).
     */
    public void addCalloutElement(String elementID, double[] anchorDelta){
        if(this.calloutElementIDs.containsKey(elementID)){
            this.calloutElementIDs.remove(elementID);
        }
        this.calloutElementIDs.put(elementID, anchorDelta);
    }

    /**
     * Calls clearLine on every element that still resolves. Unresolved IDs are simply passed over.
     */
    public void clearAllLinesToCalloutElements(){
        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        if(calloutElements != null){
            for(CalloutElement calloutElement:calloutElements){
                calloutElement.clearLine();
            }
        }
    }

    @Override public PATH_TYPE getType() { return Thing2D.PATH_TYPE.CALLOUT; }

    @Override
    public String getPartnumber(){
        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        if(calloutElements != null && !calloutElements.isEmpty()){
            CalloutElement first = calloutElements.get(0);
            return first.getElementPartnumber();
        }

        return "";
    }

    @Override
    public Text2D getText2D() {
        // Lazily adopts the label: when the field is unset and the callout has exactly one child
        // that is a Text2D, that child is cached. With zero or several children, or a single
        // non-text child, a debug message is logged and null is returned.
        if(text2D == null){ //fall back to the single Text2D child
            List<Thing2D> children = getChildren();
            if(children.size() == 1){
                Thing2D child = children.get(0);
                if(child instanceof Text2D){
                    text2D = (Text2D) child;
                } else {
                    Logger.getInstance().addEntry("debug", "a callout should have a Text2D as a child!");
                }
            } else {
                Logger.getInstance().addEntry("debug", "a callout should only have one child!");
            }
        }

        return text2D;
    }

    public void setText2D(Text2D text2D) {
        // The previous label is detached from its parent first, so the callout never keeps two
        // text children.
        clearText2D();
        this.text2D = text2D;
    }

    /**
     * removeFromParent runs only when the label has an attachment, but the field is cleared in
     * every case. A later getText2D call may then adopt a remaining child again.
     */
    private void clearText2D() {
        if(text2D != null && text2D.getAttach2D() != null){
            text2D.removeFromParent();
        }

        text2D = null;
    }

    /**
     * Moves the callout to the mean of the element locations found under parent. For example,
     * elements at (1, 2) and (3, 6) sum to (4, 8), and scaling by 1/2 gives (2, 4). The parser
     * comes from parent, or is a new Parser when parent is null. An attachment is created only if
     * missing. With no elements found, the attachment is always replaced by a new one at (0, 0).
     */
    public void setLocationToCenterOfCalloutLocations(Thing2D parent) {
        double[] centered = {0, 0};
        Parser parser;
        if(parent == null)
            parser = new Parser();
        else
            parser = parent.getParser();

        List<CalloutElement> calloutElements = getCalloutElementsByIDs(parent);
        if(calloutElements != null && !calloutElements.isEmpty()){
            int numEls = calloutElements.size();
            for(CalloutElement calloutElement:calloutElements){
                Thing2D element = calloutElement.getElement();
                Attachment2D elementA2D = element.getAttach2D();

                // Each element found must already have an attachment, because its location is read
                // from it.
                double[] calloutElementLoc = elementA2D.getDLocation();

                centered = VecMath.add(centered, calloutElementLoc);
            }
            centered = VecMath.scale(centered, 1.0/numEls); //now it's just the center of the pts where the Callout Elements are located.
            Attachment2D attachment = getAttach2D();
            if (attachment == null) {
                Attachment2D a2D;
                a2D = new Attachment2D(parent, this, 0, 0, 0, parser);
                setAttach2D(a2D);
            }
            // setLocation is overridden below, so this step also recomputes every anchor delta
            // against the new centre.
            setLocation(centered);

        } else { //no call out element IDs set
            Attachment2D a2D = new Attachment2D(parent, this, 0, 0, 0, parser);
            setAttach2D(a2D);
        }
    }

    /**
     * Clears the leader lines, recentres on the containing face's flats (skipped when there is no
     * face), then rebuilds the label. remakeText2D reads the current label, so a label must
     * already exist.
     */
    public void recalcLocationAndText() {
        clearAllLinesToCalloutElements();
        Face face = getContainingFace();
        if(face != null)
            setLocationToCenterOfCalloutLocations(face.getFlats());

        remakeText2D();
    }

    /**
     * Used by unGroupAt to refresh every other callout on the face once an element has moved.
     */
    private static void recalcLocationAndText(List<Callout> callouts) {
        for(Callout callout:callouts){
            callout.recalcLocationAndText();
        }
    }

    /**
     * Falls back to the origin when the callout is not attached.
     */
    protected double[] getLocationInParent(){
        Attachment2D ma = this.getAttach2D();
        if(ma!=null)
            return ma.getLocationInParent();
        else
            return new double[] {0,0};
    }

    /**
     * Keeps the stored deltas in step with the new position.
     */
    @Override
    public void updateLocation(double x, double y) {
        super.updateLocation(x, y);
        updateCalloutElementAnchorDeltas();
    }

    @Override
    public void setLocation(double[] loc) {
        super.setLocation(loc);
        updateCalloutElementAnchorDeltas();
    }

    /**
     * Each delta is the callout location minus the element's location in its parent. For example,
     * a callout at (5, 5) and an element at (2, 1) give (3, 4). The loop walks a list built
     * beforehand, so changing the map inside it is allowed. Re-adding moves each ID to the end:
     * resolved IDs A, B, C end up back in order A, B, C, but if B does not resolve, A, B, C
     * becomes B, A, C.
     */
    private void updateCalloutElementAnchorDeltas() {
        double[] calloutAnchor = getDLocation();
        for(CalloutElement calloutElement : getCalloutElementsByIDs()){
            double[] calloutElementAnchor = calloutElement.getLocationInParent();
            double[] anchorDelta = VecMath.subtract(calloutAnchor, calloutElementAnchor);
            String elementID = calloutElement.getElementID();
            calloutElementIDs.remove(elementID);
            addCalloutElement(elementID, anchorDelta);
        }
    }

    /**
     * Does the reverse of the delta refresh, placing the callout at the first element's location
     * plus its stored delta. For example, an element at (2, 1) with delta (3, 4) puts the callout
     * at (5, 5). The X and Y values are written directly rather than through setLocation, so the
     * deltas are not recalculated.
     */
    public void setAnchorLocationFromCalloutElements(){
        if(calloutElementIDs.isEmpty())
            return; //this callout has no callout elements

        // for now just get the first callout element
        String id = calloutElementIDs.keySet().iterator().next();
        CalloutElement element = getCalloutElementByID(id);

        if(element != null){
            double[] calloutAnchor = element.getLocationInParent();
            double[] anchorDelta = calloutElementIDs.get(id);

            double[] anchor = VecMath.add(calloutAnchor, anchorDelta);

            //set the anchor location
            this.getLocation().getX().setValStr(anchor[0]);
            this.getLocation().getY().setValStr(anchor[1]);
        } else {
            //should never get here
            Logger.getInstance().addEntry("error", "Could not find callout element with ID: " + id);
        }
    }
    public boolean isSnapToBoundingBox() {
        return snapToBoundingBox;
    }

    public void setSnapToBoundingBox(boolean snapToBoundingBox) {
        this.snapToBoundingBox = snapToBoundingBox;
    }

    /**
     * Builds a new map so the two callouts do not share the ID map, although the delta arrays are
     * still shared. The label is copied from the source, so the source's text2D field must be set.
     */
    @Override public void unClone(Object o) {
        super.unClone(o);
        if(o instanceof Callout){

            Callout callout = (Callout)o;
            this.calloutElementIDs = new LinkedHashMap<String, double[]>();
            for (Map.Entry<String, double[]> entry : callout.calloutElementIDs.entrySet()) {
                this.addCalloutElement(entry.getKey(), entry.getValue());
            }
            this.text2D= callout.text2D.copy(); //we need to hold onto the text2D
        }
    }

    /**
     * A fresh map is put on the clone so that later ID edits on either callout do not show up in
     * the other. The delta arrays themselves are still shared.
     */
    @Override public Callout clone() throws CloneNotSupportedException{

        Callout c = (Callout)super.clone();
        c.calloutElementIDs = new LinkedHashMap<String, double[]>();
        for (Map.Entry<String, double[]> entry : this.calloutElementIDs.entrySet()) {
            c.addCalloutElement(entry.getKey(), entry.getValue());
        }
        return c;

    }

    /**
     * Unlike clone and the copy constructor, the backup keeps only the IDs, so every delta in it
     * is {0, 0}.
     */
    @Override public Callout backUpClone() throws CloneNotSupportedException {
        Callout c = (Callout)super.backUpClone();

        cloneCalloutElements(c);

        return c;
    }

    private void cloneCalloutElements(Callout clone) {
        clone.calloutElementIDs = new LinkedHashMap<String, double[]>();
        for(String calloutElement: this.getCalloutElementIDs()){
            clone.addCalloutElementID(calloutElement);
        }

    }

    public Callout(){
        super("Callout");
        // Each constructor sets up its own map. makeTextFirstTime starts true through its field
        // initialiser, so any new callout, including a copy, runs the overlap correction on its
        // first makeText.
        this.calloutElementIDs = new LinkedHashMap<String, double[]>();
        this.setType(Thing2D.PATH_TYPE.CALLOUT);

        this.snapToBoundingBox = true;
    }

    public Callout(Parser p){
        super("Callout", p);
        this.calloutElementIDs = new LinkedHashMap<String, double[]>();
        this.setType(Thing2D.PATH_TYPE.CALLOUT);

        this.snapToBoundingBox = true;
    }
    public Callout(Callout c){
        super(c);
        this.setType(Thing2D.PATH_TYPE.CALLOUT);
        // Copies the entries into a new map. The delta arrays are shared by reference with the
        // source.
        copyCalloutElementIDs(c.calloutElementIDs);
        this.snapToBoundingBox = c.snapToBoundingBox;
    }

    @Override public Callout copy(){
        return new Callout(this);
    }

    private void copyCalloutElementIDs(Map<String, double[]> calloutElementIDs2) {
        this.calloutElementIDs = new LinkedHashMap<String, double[]>();
        for (Map.Entry<String, double[]> entry : calloutElementIDs2.entrySet()) {
            this.addCalloutElement(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds a default callout and fills it from the YAML attribute map.
     */
    public static Callout importYAML(Map<String, Object> attributeMap, Parser p, boolean summary){
        Callout c = new Callout();
        importCalloutHelperYAML(c, attributeMap, p);
        return c;
    }

    protected static void importCalloutHelperYAML(Callout thing, Map<String, Object> attributeMap, Parser p) {
        // Base attributes come first. Flats are imported only when the Attachment2Ds key is
        // present with a non-null value, and the callout elements come last.
        Thing2D.importHelperYAML(thing, attributeMap, p);

        if(attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null){
            thing.importFlatsYAML((List)attributeMap.get("Attachment2Ds"));
        }

        importCalloutElementsYAML(attributeMap, thing);
    }

    private static void importCalloutElementsYAML(Map<String, Object> attributeMap, Callout c) {
        // There are two layouts, chosen by file version. Before 9.4, CalloutElements is a list of
        // ID strings. From 9.4 on, it is a list of maps, each holding calloutElementID and
        // anchorDelta. A value that is not a List is ignored.
        if(attributeMap.containsKey("CalloutElements") && attributeMap.get("CalloutElements") instanceof List){

            if(c.getFileVersion() < 9.4){
                List<String> calloutElements = (List)attributeMap.get("CalloutElements");

                for(String calloutElement: calloutElements){
                    importCalloutElementYAMLOld(c, calloutElement);
                }
            } else {
                List<Map<String, Object>> calloutElements = (List)attributeMap.get("CalloutElements");
                for(Map<String, Object> calloutElement: calloutElements){
                    importCalloutElementYAML(c, calloutElement);
                }
            }
        }
    }

    private static void importCalloutElementYAMLOld(Callout c, String calloutElement) {
        // Old files store no delta, so null is kept until conversionsAfterImport computes it.
        c.addCalloutElement(calloutElement, null);
    }

    /**
     * An entry without calloutElementID is still added, under the default id. A missing
     * anchorDelta becomes {0, 0}.
     */
    private static void importCalloutElementYAML(Callout c, Map<String, Object> calloutElement) {
        String id = "";
        if(calloutElement.containsKey("calloutElementID")){
            id = calloutElement.get("calloutElementID").toString();
        }

        double[] anchorDelta = {0,0};
        if(calloutElement.containsKey("anchorDelta")){
            anchorDelta = VecMath.importVector((List)calloutElement.get("anchorDelta"));
        }

        c.addCalloutElement(id, anchorDelta);
    }

    @Override
    public void conversionsAfterImport(){
        // Files older than 9.4 get their deltas computed from current positions before the base
        // conversions run. IDs that do not resolve keep a null delta.
        if(getFileVersion() < 9.4){
            //Make sure all the anchor deltas get populated since older files don't store them
            updateCalloutElementAnchorDeltas();
        }

        super.conversionsAfterImport();
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

        exportHelper(attributeMap);
        exportBounds(attributeMap);
        exportCalloutElements(attributeMap);
        exportFlatsPD(attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put(this.getClass().getSimpleName(), attributeMap);

        return topLevel;
    }

    /**
     * The CalloutElements key is always written, as an empty list when there are no IDs. It uses
     * the map-per-element layout.
     */
    public void exportCalloutElements(Map<String, Object> attributeMap) {
        List<LinkedHashMap<String, Object>> calloutElements = new ArrayList<LinkedHashMap<String, Object>>();
        for(Map.Entry<String, double[]> entry: this.calloutElementIDs.entrySet()){
            calloutElements.add(exportCalloutElement(entry));
        }
        attributeMap.put("CalloutElements", calloutElements);
    }

    public LinkedHashMap<String, Object> exportCalloutElement(Map.Entry<String, double[]> calloutElement){
        LinkedHashMap<String, Object> calloutElementMap = new LinkedHashMap<String, Object>();
        calloutElementMap.put("calloutElementID", calloutElement.getKey());
        calloutElementMap.put("anchorDelta", VecMath.exportVector(calloutElement.getValue()));

        return calloutElementMap;
    }

    /**
     * Uses layer options that cover everything and treats the bottom as shown.
     */
    public void makeText(String label, String sizeStr){

        LayerDrawOptions layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        makeText(label, sizeStr, layerDrawOptions, true);
    }

    /**
     * Builds a fresh Arial Regular label with the given size string and attaches it to this
     * callout. It does not detach an earlier label; remakeText2D clears that first. When the
     * Text2D constructor throws, the field keeps its previous value and the error is only logged.
     */
    public void makeText(String label, String sizeStr, LayerDrawOptions layerDrawOptions, boolean showingBottom){ //needs a parser to determine color

        try{
            this.text2D = new Text2D(label, "Arial", "Regular",  sizeStr, this.getParser());
            text2D.setType(Thing2D.PATH_TYPE.CALLOUT);

            // This must follow the assignment above, because the offset is measured from the new
            // label's width and height.
            double loc[] = getText2DLocationInCallout();
            this.text2D.setAttach2D(new Attachment2D(this, this.text2D, loc[0], loc[1], 0, this.getParser()));
            text2D.getAttach2D().setOnSameSide(showingBottom);
            text2D.getVisibilityList().setToList(this.getVisibilityList());

            // The push-off runs only on the first build, and never for InteractiveCallout.
            if(makeTextFirstTime){
                if(!(this instanceof InteractiveCallout)){
                     correctTextLocationIfNecessary(layerDrawOptions, showingBottom);
                }
                makeTextFirstTime = false;
            }

            text2D.setColorStr("(0, 0, 0)"); //text always black

        } catch(InvalidFinishException ice){
            Logger.getInstance().addEntry("minor", "bad color choice");
            Logger.getInstance().addEntry("minor", ice.getMessage());
        } catch(BadFormulaException bfe){
            Logger.getInstance().addEntry("minor", "could not create callout text" );
            Logger.getInstance().addEntry("minor", bfe.getMessage());
       }

    }

    /**
     * Rebuilds the label with options that cover every layer.
     */
    public void remakeText2D() {
        LayerDrawOptions layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        remakeText2D(layerDrawOptions);
    }

    public void remakeText2D(LayerDrawOptions layerDrawOptions) {
        // Text, font size string and bottom flag are read before clearText2D, because that call
        // drops the reference. A label must exist at this point.
        Text2D oldText2D = getText2D();

        String text = oldText2D.getText();
        String fontSize = oldText2D.getFontSize().getValStr();
        boolean onBottom = oldText2D.isOnBottom();

        clearText2D();
        makeText(text, fontSize, layerDrawOptions, onBottom);
    }

    @Override
    public String getText(){
        if(text2D != null){
            return text2D.getText();
        } else {
            return "";
        }
    }

    @Override
    public void setText(String text){
        if(text2D != null){
            text2D.setText(text);
        }
    }

    /**
     * The default-option version used by unGroupAt, with the bottom treated as shown.
     */
    private void correctTextLocationIfNecessary() {
        LayerDrawOptions layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        correctTextLocationIfNecessary(layerDrawOptions, true);
    }

    /**
     * Applies only when the callout is attached to a FaceFlats. While the label intersects
     * something under that parent, the callout's attachment Y is increased by one step. For
     * example, a 0.2 high label with a Y scale of 1.5 moves 0.3 per overlap.
     */
    private void correctTextLocationIfNecessary(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
        // check to see if I'm intersecting anything else
        //if so increase the stack (roughly the height of the text)
        //else leave as is

        Attachment2D attachment = getAttach2D();
        if(attachment != null && attachment.getParent() instanceof FaceFlats){
            Thing2D parent = attachment.getParent();

            double deltaY = getDeltaY(layerDrawOptions);

            //check to see that we actually moved anywhere before looking to see if we intersect with anything, otherwise this will put us in an infinite loop
            if(!ScalarMath.isExactlyZero(Math.abs(deltaY))){
                while(IntersectingThing2DsByLayerDrawOptionsCollector.has2DIntersects(parent, text2D, this,  layerDrawOptions, showingBottom)){
                    attachment.getLocation().getY().addInPlace(deltaY);
                }
            }

        }
    }

    /**
     * The step is the label's rectangle height times the callout's Y scale factor. A negative
     * scale reverses the direction: a height of 0.2 with a scale of -1 gives -0.2.
     */
    private double getDeltaY(LayerDrawOptions layerDrawOptions) {
        double deltaY = text2D.getRect(layerDrawOptions).getHeight();

        if(getAttach2D() != null){
            deltaY *= getAttach2D().getScaleFactor().getY().getVal();
        }

        return deltaY;
    }

    @Override
    public void drag(Drag d) {
        // After the base drag moves the callout, setCallout is run again on each element that
        // resolves.
        super.drag(d);

        for(CalloutElement calloutElement:getCalloutElementsByIDs()){
            calloutElement.setCallout(this);
        }
    }

    @Override
    public void OnDoneDrag() {
        // Does not call the base class. It only rebinds each resolved element to this callout.
        for(CalloutElement calloutElement:getCalloutElementsByIDs()){
            calloutElement.setCallout(this);
        }
    }

    /**
     * Returns 0 when no element resolves.
     */
    public double getFirstCalloutArrowHeight() {
        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        if(!calloutElements.isEmpty()){
            CalloutElement firstElement = calloutElements.get(0);

            return firstElement.getArrowHeight();
        }

        return 0;
    }

    /////////////////////////////////////////////////
    // callout draw helpers
    /////////////////////////////////////////////////

    @Override
    public void draw(Graphics2D g, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy) {

        // Drawing happens only when the layer options accept this callout for the side being
        // shown. onThisSide is true when the callout's bottom flag matches the view.
        boolean onThisSide = (this.isOnBottom() == layerDrawOptions.isShowingBottom());
        if (layerDrawOptions.doDraw(this, onThisSide)) {
            Color cstore = g.getColor();
            Stroke sstore = g.getStroke();

            DisplayResolutionManager displayResManager = displayStrategy.getDisplayManager().getDisplayResolution();
            // Lengths are given in screen pixels and converted to inches, so the dashes keep their
            // on-screen size. Over the first 40 px, white covers 0–20 and black covers 0–10 and
            // 20–30, giving black, white, black, then a gap.
            float[] dashPatternBlack = {(float)displayResManager.fromPixelsToInches(10)};
            float[] dashPatternWhite = {(float)displayResManager.fromPixelsToInches(20)};
            Stroke strokeDashedWhite = new BasicStroke((float)displayResManager.fromPixelsToInches(1),
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    10,
                    dashPatternWhite,
                    0);
            Stroke strokeDashedBlack = new BasicStroke((float)displayResManager.fromPixelsToInches(1),
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    10,
                    dashPatternBlack,
                    0);

            Stroke arrowOutlineStroke = new BasicStroke((float)displayResManager.fromPixelsToInches(1));

            List<CalloutElement> calloutElements  = getCalloutElementsByIDs();
            for(CalloutElement calloutElement: calloutElements){
                GeneralPath gp = calloutElement.getGeneralPath(layerDrawOptions);
                // An element without a path gets neither a leader line nor an arrowhead.
                if (gp != null) {
                    g.setColor(Color.WHITE);
                    g.setStroke(strokeDashedWhite);
                    g.draw(gp);

                    g.setColor(Color.BLACK);
                    g.setStroke(strokeDashedBlack);
                    g.draw(gp);

                    g.setColor(Color.BLACK);
                    g.setStroke(new BasicStroke((float)displayResManager.fromPixelsToInches(1)));
                    // The arrowhead is filled black, then outlined in a colour chosen from the
                    // strategy's metal colour.
                    GeneralPath arrowHead = calloutElement.getArrowGP();
                    g.fill(arrowHead);

                    g.setStroke(arrowOutlineStroke);
                    g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));
                    g.draw(arrowHead);
                }

            }

            // The caller's stroke and colour are restored before the label is drawn.
            g.setStroke(sstore);
            g.setColor(cstore);

            drawText(g, layerDrawOptions, displayStrategy);
        }
    }

    public void drawText(Graphics2D g, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy) {
        Text2D text = getText2D();
        if (text != null && text.hasText()) {

            // When a silkscreen colour is being drawn, a callout of any other colour shows no
            // label. The leader lines have already been drawn by this point.
            if(displayStrategy instanceof SilkscreenColorToDrawDisplayStrategy){
                SilkscreenColorToDrawDisplayStrategy controllerStrategy = (SilkscreenColorToDrawDisplayStrategy)displayStrategy;
                if(controllerStrategy.getColorToDraw() != null && !controllerStrategy.getColorToDraw().equals(this.getColor())){
                    //don't draw callout for SilkscreenColor that isn't the color to draw
                    return;
                }
            }

            if(displayStrategy instanceof WIGraphicsDisplayStrategy){
                WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
                // Labels made by makeText are typed CALLOUT, so this colour filter affects them
                // only if their type has been changed to GRAPHIC.
                if(text.getType() == PATH_TYPE.GRAPHIC){
                    if(graphicsDisplayStrategy.getColorToDraw() != null && !graphicsDisplayStrategy.getColorToDraw().equals(this.getColor())){
                        //don't draw callout for SilkscreenColor that isn't the color to draw
                        return;
                    }
                }
            }

            // The whole transform is saved and restored, so the translation and flips below do not
            // leak to the caller.
            AffineTransform oldT = g.getTransform();
            double[] loc = getText2DLocationInCallout();

            g.translate(loc[0], loc[1]);

            readyDrawForText(g);

            text.draw(g, layerDrawOptions, displayStrategy);

            g.setTransform(oldT);
        }
    }

    /**
     * Called after drawText has translated by the label offset. Stepping back by that offset and
     * removing the rotation lets the remaining scale signs be read, and a ±1 flip is then applied
     * about the callout origin. X flips when scaleX < 0, Y flips when scaleY > 0, and a rotation
     * beyond ±90° flips both again. For example, scaleX 1, scaleY -1 and a rotation of 120 give
     * (1, 1) and then (-1, -1). The rotation and offset are then put back.
     */
    public void readyDrawForText(Graphics2D g){

        int scaleFlipX = 1;
        int scaleFlipY = 1;

        AffineTransformParamExtractor ate = new AffineTransformParamExtractor(g.getTransform());
        double totalRotation = ate.getRotationInDeg();
        // undo rotation
        double[] textLoc = getText2DLocationInCallout(); //this is the text offset from it's "parent" which should be the cursor
        g.translate(-textLoc[0], -textLoc[1]);
        g.rotate(-Math.toRadians(totalRotation));

        //get current scaleXY, should only be ones or negative ones, can't exceed and won't be 0, negative for a line, double negative for two lines
        ate.setAffineTransform(g.getTransform());
        double scaleX = ate.getScaleX();
        double scaleY = ate.getScaleY();
        if(scaleX < 0){
            scaleFlipX = -1;
        }

        if(scaleY > 0){
            scaleFlipY = -1;
        }

        //look to see if we need to double flip the scaling, see if we have a line up or line down
        if(totalRotation < -90){
            scaleFlipY *= -1;
            scaleFlipX *= -1;
        }

        if(totalRotation > 90){
            scaleFlipY *= -1;
            scaleFlipX *= -1;
        }

        AffineTransform flipper2 = new AffineTransform();
        flipper2.setToScale(scaleFlipX, scaleFlipY);
        g.transform(flipper2);

        //restore the text angle to the right amount
        g.rotate(Math.toRadians(totalRotation));
        g.translate(textLoc[0], textLoc[1]);
    }

    /**
     * When the label is not on the shown side, its X scale and X location are negated, mirroring
     * it about the callout origin. The change is made in place, so a second call undoes the first.
     * Nothing happens without a label or its attachment.
     */
    public void scaleTextForDraw(boolean onThisSide) {
        if (text2D == null) {
            return;
        }

        Attachment2D a2d = text2D.getAttach2D();
        if(a2d == null){
            return;
        }

        if (onThisSide) {
            return;
        } else { //mirror the text on the other side
            a2d.getScaleFactor().getX().scale(-1);
            a2d.getLocation().getX().scale(-1);
        }

    }

    public Line2D.Double getLine2DToCalloutLocation(CalloutElement calloutElement){

        LineSegmentAbsolute line = calloutElement.getLine();
        // The line endpoints are stored in root 2D coordinates, and this converts them into the
        // callout's own frame.
        double[] start = this.fromRoot2DCoords(line.getStart());
        double[] end = this.fromRoot2DCoords(line.getEnd());
        return new Line2D.Double(start[0], start[1], end[0], end[1]);
    }

    private double[] getText2DLocationInCallout() {
        // X is minus half the width, which centres the label horizontally. Y is half the height
        // minus the first line's pixel height divided by the DPI. For example, a width of 2, a
        // height of 1 and a 48 px first line at 96 dpi give (-1, -0.5 + 0.5) = (-1, 0).
        return new double[] { -0.5*text2D.getDWidth(),  -TextUtils.getFirstLineHeight(getText2D().getTextFont() , getText2D().getText())/getText2D().calcDPI()+0.5*text2D.getDHeight()};
    }

    /////////////////////////////////////////////////////////
    //     get absolute vector path and intersect area     //
    /////////////////////////////////////////////////////////


     /**
     * Gets generalpath for drawing the thing RELATIVE to its parent.
     *
     * @return the text path plus a line from the callout origin to each callout element
     */
    @Override
    public GeneralPath getGeneralPath() {

        GeneralPath gp = text2D.getGeneralPath();

        double[] parentLocation = getLocationInParent();

        // Each line starts at the callout origin and ends at the element location minus the
        // callout location. A callout at (5, 5) and an element at (2, 1) give a line to (-3, -4).
        // The label must be set.
        for(CalloutElement calloutElement:getCalloutElementsByIDs()){
            //draw a line from the origin of the callout to the element
            gp.moveTo(0.0, 0.0);
            double[] elementLocation = calloutElement.getLocationInParent();
            double[] relative = VecMath.subtract(elementLocation, parentLocation);
            gp.lineTo(relative[0], relative[1]);
        }

        return gp;

    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager displayResManager){ //can't intersect vectors or callouts, we downsize to 2d rectangle
        // Leader lines are left out; only the callout's rectangle is used.
        return getRect();
    }

    @Override
    public Area getAbsoluteArea(){

        //only the text is used as the area of the callout
        if(this.getText2D() == null){
            Logger.getInstance().addEntry("silly", "Cannot get absolute area of Callout with no text set");
            return new Area();
        }

        // The leader lines add nothing to the area.
        Area area = text2D.getAbsoluteArea();

        return area;

    }

    @Override
    public Area getAreaRelativeTo(Thing2D parent) {

        if(this.getText2D() == null){
            Logger.getInstance().addEntry("silly", "Cannot get absolute area of Callout with no text set");
            return new Area();
        }

        // As with the absolute area, only the label counts.
        return text2D.getAreaRelativeTo(parent);

    }

    /////////////////////////////////////////////////////////
    //              callout has interference               //
    /////////////////////////////////////////////////////////

    public boolean hasInterferenceWith(List<Callout> otherCallouts) {
        // Stops at the first callout that interferes. An empty list gives false.
        for(Callout otherCallout: otherCallouts){
            if(hasInterferenceWith(otherCallout))
                return true;
        }

        return false;

    }

    public boolean hasInterferenceWith(Callout otherCallout) {
        // First checks the other label against this label and lines, then checks the other
        // callout's resolved elements against this callout.
        if(this.hasInterferenceWithCalloutText(otherCallout.getText2D())) {
            return true;
        } else if(this.hasInterferenceWithCalloutElements(otherCallout.getCalloutElementsByIDs())){
            return true;
        }

        //if none of these are true they don't interfere!
        return false;
    }

    public boolean hasInterferenceWithCalloutText(Text2D otherText) {
        //intersects each of it's lines
        if(text2D.doPathsIntersect(otherText)){
            return true;
        }

        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        for(CalloutElement calloutElement: calloutElements){
            if(calloutElement.hasInterferenceWithCalloutText(otherText)){
                return true;
            }
        }

        return false;
    }

    public boolean hasInterferenceWithCalloutElements(List<CalloutElement> otherCalloutElements) {
        // True as soon as one of the other elements interferes.
        for(CalloutElement otherCalloutElement:otherCalloutElements){
            if(hasInterferenceWithCalloutElement(otherCalloutElement)){
                return true;
            }
        }

        return false;
    }

    public boolean hasInterferenceWithCalloutElement(CalloutElement otherCalloutElement) {
        //check to see if any of them intersect the text
        if(otherCalloutElement.hasInterferenceWithCalloutText(text2D)){
            return true;
        }

        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        for(CalloutElement cElement:calloutElements){
            if(cElement.hasInterferenceWith(otherCalloutElement)){
                return true;
            }
        }

        return false;
    }

    public boolean unGroupAt(String elementID) {
        // Returns false when there is nothing to split off, meaning zero or one element. Otherwise
        // it returns true, even when the callout is not in a face and nothing changes.
        if (this.calloutElementIDs == null || this.calloutElementIDs.isEmpty()) {

            return false;
        } else if(calloutElementIDs.size() == 1){
            return false;
        }

        Face face  = this.getContainingFace();
        if(face != null){

            // Resolved from the tree, which does not depend on the map, so it works before or
            // after the ID is removed.
            CalloutElement calloutElement = this.getCalloutElementByID(elementID);

            //remove element from this callout
            this.calloutElementIDs.remove(elementID);

            //recenter and relocate the callout before we try and attach it
            this.setLocationToCenterOfCalloutLocations(face.getFlats());
            // The overlap push-off runs again at the new centre, even though the label has already
            // been built.
            this.correctTextLocationIfNecessary();

            //recalc the length of the line
            this.clearAllLinesToCalloutElements();

            //first try to add it to another callout
            List<Callout> calloutsOfSameType = CalloutUtils.getCalloutsOfTypeMinus(face.getFlats(), getPartnumber(), this);
            boolean addedSuccessfully = calloutElement.addElementToCallout(calloutsOfSameType);

            List<Callout> calloutsToNeglect = new ArrayList<Callout>();
            calloutsToNeglect.add(this);

            //didn't add successfully, make a new callout for the element
            if(!addedSuccessfully){
                // When no other callout of the same part number accepts the element, it gets its
                // own callout.
                Callout newCallout = makeCalloutFromUngrouping(this, elementID);
                calloutsToNeglect.add(newCallout);
            }

            List<Callout> allOtherCallouts = CalloutUtils.getAllCalloutsMinus(face.getFlats(), calloutsToNeglect);
            // This callout and any new one are left out, because both were just placed.
            recalcLocationAndText(allOtherCallouts);
        }

        return true;
    }

    /**
     * The ID is added before centring, so the centre is the element's own location. makeText comes
     * last, so its overlap check sees the final placement. Text and font size string are taken
     * from the source callout.
     */
    private Callout makeCalloutFromUngrouping(Callout unGroupedCallout, String unGroupedElementID) {

        Face face = unGroupedCallout.getContainingFace();
        Callout callout = new Callout(face.getParser());

        callout.addCalloutElementID(unGroupedElementID);
        callout.setLocationToCenterOfCalloutLocations(face.getFlats());
        callout.onPrinciplePlacementInFace(face);
        callout.makeText(unGroupedCallout.getText(), unGroupedCallout.getText2D().getFontSize().getValStr());

        return callout;
    }

    @Override
    public List<double[]> createBounds() {
        List<double[]> bounds = new ArrayList<double[]>();

        // Builds a rectangle centred on the origin: the label's width and height from its first
        // three bound points, padded by a tenth of their mean. For example, 4 × 2 gives a mean of
        // 3 and padding of 0.3, so the corners are at (±2.3, ±1.3). Without a label, or when its
        // bounds are empty, the list is empty.
        if(this.getText2D() != null){
            List<double[]> textBounds = this.getText2D().createBounds();
            if(!textBounds.isEmpty()){
                double width = Math.abs(textBounds.get(1)[0] - textBounds.get(0)[0]);
                double height = Math.abs(textBounds.get(2)[1] - textBounds.get(1)[1]);

                double avgDim = (width + height)/2;
                double padAmount = avgDim/10;

                bounds.add(new double[] { -width/2 - padAmount,  -height/2 - padAmount});
                bounds.add(new double[] {  width/2 + padAmount,  -height/2 - padAmount});
                bounds.add(new double[] {  width/2 + padAmount,   height/2 + padAmount});
                bounds.add(new double[] { -width/2 - padAmount,   height/2 + padAmount});

            }
        }

        return bounds;
    }

    /////////////////////////////////////////////////////////
    //                   display strategy                  //
    /////////////////////////////////////////////////////////

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // One column of fixed tools, 180 wide: assembly name, assembly edit, label colour and the
        // attachment properties.
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new AssemblyNameTool(editor, false));

        props.addFixedTool(new EditAssemblyThing2DTool(editor, false));
        props.addFixedTool(new SilkscreenColorTool("Callout Text2D Color", editor, true));
        props.addFixedTools( EditorPropertiesFactory.getAttach2DProperties(editor) );
        return props;
    }

    @Override
    public boolean isValidForEmptyAreaCheck() {
        // Callouts are never counted in the empty-area check.
        return false;
    }


    /**
     * Appends IDs without clearing existing ones. New IDs get zero deltas, and duplicates are
     * ignored.
     */
    public void setCalloutElements(List<CalloutElement> calloutElements) {
        for(CalloutElement calloutElement: calloutElements){
            addCalloutElementID(calloutElement.getElement().getID());
        }
    }

    public void setCalloutElement(CalloutElement calloutElement) {
        addCalloutElementID(calloutElement.getElement().getID());

    }

    /**
     * Sets the start point for ID lookups so they skip calling getRootThing2D.
     */
    public void setRootThing2D(Thing2D rootThing2D) {
        this.rootThing2D = rootThing2D;
    }

    @Override
    public boolean isSnapPtDependent(){
        return true;
    }

    @Override
    public void onDPIChanged(double dpi, LayerDrawOptions layerDrawOptions){
        Text2D text = getText2D();
        if(text != null){
            if(!text.isUserEditedFontSize()){
                if(!ScalarMath.equal((dpi * 2), (text.getFontSize().getVal()), .01)){
                    text.setFontSize(dpi * 2.0);
                    remakeText2D(layerDrawOptions);

                    for(CalloutElement element:this.getCalloutElementsByIDs()){
                        element.setArrowWidth(dpi/80);
                    }
                }
            }
        }
    }
}
