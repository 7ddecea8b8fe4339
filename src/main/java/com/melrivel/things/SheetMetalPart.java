/*
 * Wraps a Part whose geometry comes from a SheetMetalSolid. Flat pattern, part operation and
 * initial solid queries go to that solid. Most behaviour depends on whether the solid is a
 * SheetMetalFace: only then are part operations, bend lines and the stored flat pattern used, and
 * otherwise the methods fall back to empty, fresh or inherited results. setSheetSolid attaches the
 * solid and also creates a placement tying it to this part, while setSheetSolidQuietly only stores
 * it. importYAML builds parts from a library reference or from inline data, and reads connections
 * last.
 */
package com.melrivel.things;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.AbsoluteChoicePlacement;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.PartMatePt;
import com.melrivel.things.models.PartModelConverter;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.SheetMetalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PlacementInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheetMetalPart extends Part {
    /**
     * Part this one was converted from by the Part constructor, and null for parts built from
     * scratch or by name. Being transient, it is skipped by Java serialization.
     */
    private final transient Part  inducingPart;
    /**
     * Stays null until a setter or makeSheetSolid runs. The delegating methods below mostly test
     * it with instanceof SheetMetalFace, which is false for null.
     */
    private SheetMetalSolid sheetSolid;
    public List<Transform3D> parentTransforms = new ArrayList<Transform3D>();

    public SheetMetalPart(){
        super();
        inducingPart=null;
        sheetSolid=null;
    }
    
    public SheetMetalPart(String name) {
        super(name);
        this.inducingPart = null;
        sheetSolid=null;
    }
    
    /**
     * Converts an ordinary part and keeps it as the inducing part. sheetSolid keeps its default
     * null here until makeSheetSolid or a setter is called.
     */
    public SheetMetalPart(Part ip) {
        super(ip, false);
        inducingPart = ip;
    }

    public SheetMetalPart(SheetMetalPart part){
        super(part);
        // The inducing part and the sheet solid are duplicated through their own copy methods
        // instead of being shared with the source.
        this.inducingPart=part.inducingPart==null ? null : part.inducingPart.copy();
        this.sheetSolid=part.sheetSolid==null ? null : part.sheetSolid.copy();
    }
    
    @Override
    public SheetMetalPart copy() {
        SheetMetalPart sPart=new SheetMetalPart(this);
        // Connections are copied only after construction, once the new part exists to receive
        // them.
        sPart.deepCopyConnections(this);
        return sPart;
    }

    /**
     * With an "inLibrary" key, the part is loaded from the library (or as a placeholder) and
     * converted to sheet metal if needed. Otherwise fields, components and attach points are read
     * inline. Laser marking, bad side and connections are applied in both cases.
     */
    public static SheetMetalPart importYAML(Thing3D thing, Map<String,Object> t_map, Parser parser, boolean inProjectOrLibrary) {
        Parser newParser=Part.importParserYAML(t_map, parser);
        SheetMetalPart part;
        if(t_map.containsKey("inLibrary")){
            Part tmp_part=getPartFromLibraryOrPlaceholder(t_map, newParser);
            if(tmp_part instanceof SheetMetalPart){
                part=(SheetMetalPart) tmp_part;
            }else{
                // The converted part keeps tmp_part as its inducing part.
                part = new SheetMetalPart(tmp_part);//convert to a sheetmetalpart
            }
        }else{
            part = new SheetMetalPart();
            part.setParser(newParser, true);
            Thing3D.importHelperYAML(part, t_map);
            Part.importPartHelperYAML(t_map, part, newParser);
            Part.importComponentsYAML(inProjectOrLibrary, t_map, part, newParser);
            if(t_map.containsKey("AttachPts")){
                Thing3D.importAttachPtsYAML(part, (List) t_map.get("AttachPts"), newParser);
            }
        }
        // Older boolean key, where true maps to RED and false to GREEN.
        if(t_map.containsKey("Mark Red At Laser")) {
            boolean tmp_markAtLaser = Boolean.parseBoolean(t_map.get("Mark Red At Laser").toString());
            if (tmp_markAtLaser) {
                part.markAtLaser = MARK_AT_LASER.RED;
            } else {
                part.markAtLaser = MARK_AT_LASER.GREEN;
            }
        }
        // Checked after the boolean key, so when both are present this enum name wins. valueOf
        // throws IllegalArgumentException for a name that is not a MARK_AT_LASER constant.
        if(t_map.containsKey("Mark At Laser")) {
            part.markAtLaser = MARK_AT_LASER.valueOf(t_map.get("Mark At Laser").toString());
        }
        if(t_map.containsKey("Bad Side Bottom")) {
            part.badSideBottom = Boolean.parseBoolean(t_map.get("Bad Side Bottom").toString());
        }
        // Connections are read last, after the part's own data and components are in place.
        Part.importConnectionsYAML(t_map, thing, part,newParser, inProjectOrLibrary);
        return part;
    }
    
    @Override
    protected void exportSheetSolidPD(Map<String,Object> partParent){
        // putAll overwrites any keys of the same name already in partParent. Without a sheet solid
        // nothing is added.
        if(sheetSolid!=null){
            partParent.putAll(sheetSolid.exportPD());
        }
    }
    
    @Override
    public String getExportName(){
        return "SheetMetalPart";
    }
    
    ///FLATPATTERN STUFF-------------------------------------------------------------------------------------------
    
    public Part getInducingPart(){
        return inducingPart;
    }
    
    @Override
    public FlatpatternThing2D getFlatpattern(){
        // A null or non-face solid fails instanceof, so that case returns a newly built flat
        // pattern of this part on each call.
        if(sheetSolid instanceof SheetMetalFace){
            return ((SheetMetalFace) sheetSolid).getSheetFlatpattern();
        }else{
            return new FlatpatternThing2D(this);
        }
    }
    
    //SHEET SOLID STUFF--------------------------------------------------------------------------------------------------------
    
    public SheetMetalSolid getSheetSolid(){
        // Only logs and still returns null, so callers must handle a missing solid themselves.
        if(sheetSolid==null)
            Logger.getInstance().addEntry("debug", "sheet solid hasn't been set yet!");
        return sheetSolid;
    }
    
    public void makeSheetSolid(Part inPart){
        // Goes through setSheetSolid, so the old solid is detached and the placement is created as
        // well.
        setSheetSolid(PartModelConverter.convertToSheetSolid(inPart));
    }
    
    public void setSheetSolidQuietly(SheetMetalSolid inSolid){
        // Stores the solid without detaching the previous one or creating a placement.
        this.sheetSolid=inSolid;
    }
    
    public void setSheetSolid(SheetMetalSolid sheetSolid){
        if(this.sheetSolid!=null){
            this.sheetSolid.removeFromParent();//remove the registration for parent
        }
        this.sheetSolid=sheetSolid;
        // The placement object is not kept, so it matters only for what its constructor does with
        // this part and the solid.
        new AbsoluteChoicePlacement(this,sheetSolid);
    }
    
    public void clearSheetSolidCaches(){
        // Skips silently when there is no solid, whereas regenerateSheetSolidCaches logs in that
        // case.
        if(sheetSolid!=null)
            sheetSolid.clearCaches();
    }
    
    public void regenerateSheetSolidCaches(){
        if(sheetSolid==null){
            Logger.getInstance().addEntry("minor", "SheetSolid is null. Something went wrong!");
        }else{
            sheetSolid.regenerateCaches();
        }
    }
    
    ///PART OPERATION STUFF----------------------------------------------------------------------------------------------------
    
    @Override
    public PartOperationsManager getPartOperationsManager(){
        if(sheetSolid instanceof SheetMetalFace){
            SheetMetalFace sFace=(SheetMetalFace) sheetSolid;
            if(sFace.getPartOperationsManager()!=null)
                return sFace.getPartOperationsManager();
        }
        // Reached when there is no face or the face has no manager. The new manager is not stored,
        // so changes made to it do not stay with the part.
        return new PartOperationsManager();
    }
    
    @Override
    public List<BendLinePartOp> getBendLinePartOps(){
        if(sheetSolid instanceof SheetMetalFace){
            return ((SheetMetalFace) sheetSolid).getBendLinePartOps();
        }else{
            // A fresh list on each call, so adding to it does not affect the part.
            return new ArrayList<BendLinePartOp>();
        }
    }
     
    @Override
    public void removePartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation po) {
        // Like the other removal overloads, this does nothing unless the solid is a
        // SheetMetalFace.
        if(sheetSolid instanceof SheetMetalFace)
            ((SheetMetalFace) sheetSolid).removePartOperation(connectionType, po);
    }
    
    @Override
    public void removePartOperation(int i, Connectable.CONNECTION_TYPE connectionType) {
        if(sheetSolid instanceof SheetMetalFace)
            ((SheetMetalFace) sheetSolid).removePartOperation(i, connectionType);
    }

    @Override
    public void removePartOperations(Connectable.CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
        if(sheetSolid instanceof SheetMetalFace)
            ((SheetMetalFace) sheetSolid).removePartOperations(connectionType, partOperations);
    }

    @Override
    public void removePartOpBySubject(Connectable.CONNECTION_TYPE connectionType, Thing2D subjectToMatch) {
        if(sheetSolid instanceof SheetMetalFace)
            ((SheetMetalFace) sheetSolid).removePartOpBySubject(connectionType, subjectToMatch);
    }
    
    @Override
    public void removePartOpBySubject(Connectable.CONNECTION_TYPE connectionType, Attachment2D attach2d){
        // Resolves the attachment to its child Thing2D and removes by that subject.
        removePartOpBySubject(connectionType, attach2d.getChild());
    }
    
    @Override
    public PlacementInfo addPartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation po) {
        if(sheetSolid instanceof SheetMetalFace){
           return ((SheetMetalFace) sheetSolid).addPartOperation(connectionType,po);
        }else{
            // Taken for a null solid and also for any solid that is not a SheetMetalFace. An empty
            // PlacementInfo is returned instead of a placement.
            Logger.getInstance().addEntry("debug","Trying to add a PartOperation to a null SheetMetalSolid");
            return new PlacementInfo();
        }
    }
    
    @Override
    public PlacementInfo addPartOperation(int i, Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation){
        if(sheetSolid instanceof SheetMetalFace){
           return ((SheetMetalFace) sheetSolid).addPartOperation(i, connectionType, partOperation);
        }else{
            Logger.getInstance().addEntry("debug","Trying to add a PartOperation to a null SheetMetalSolid");
            return new PlacementInfo();
        }
    }
    
    @Override
    public boolean addPartOperationQuietly(Connectable.CONNECTION_TYPE connectionType, PartOperation po) {
        if(sheetSolid instanceof SheetMetalFace){
           return ((SheetMetalFace) sheetSolid).addPartOperationQuietly(connectionType, po);
        }else{
            // False when there is no face to add to.
            return false;
        }
    }
    
    @Override
    public void addPartOperationsQuietly(Connectable.CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
        for( PartOperation partOperation:partOperations){
           // Each boolean result is ignored, so one operation that is not added does not stop the
           // rest.
           addPartOperationQuietly(connectionType, partOperation);
        }
    }
    
    @Override
    public PlacementInfo placePartOperationInPart(Connectable.CONNECTION_TYPE connectionType, PartOperation pOp) {
        // Same as addPartOperation, so placement is left to the face.
        return addPartOperation(connectionType, pOp);
    }
    
    public void addPartMatePts(List<PartMatePt> partMatePts){
        for(PartMatePt pmp:partMatePts){
            // Only sets each point's parent to this part, and the list itself is not kept in this
            // class's fields.
            pmp.setParent(this);
        }
    }

    
    @Override
    public Face getInitialFace() {
        if(sheetSolid!=null)
            sheetSolid.makeActualSolidIfNecessary();
        return super.getInitialFace ();
    }
    
    @Override
    public Solid getInitialSolid(){
        // Uses the sheet solid's actual solid whenever a sheet solid is set, and the inherited one
        // otherwise.
        if(sheetSolid!=null)
            return sheetSolid.getActualSolid();
        else
            return super.getInitialSolid();
    }
    
    @Override
    public boolean isSweepPart() {
        // Goes through getInitialSolid, so when a sheet solid is set the answer depends on that
        // solid's actual geometry.
        return (getInitialSolid() instanceof Sweep);
    }
}
