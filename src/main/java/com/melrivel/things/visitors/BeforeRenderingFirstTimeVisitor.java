package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.NotesAggregatorStrategy;
import com.melrivel.things.thing2d.visitors.RegeneratePEMsStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.UniqueIDCreatorStrategy;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BeforeRenderingFirstTimeVisitor extends AbstractTopDownThing3DVisitor {
    
    private  final boolean existingPath;

    public boolean isExistingPath() {
        return existingPath;
    }
    private final boolean renderGLSurfaces;
    private final NotesAggregatorStrategy notesAggregatorStrategy = new NotesAggregatorStrategy();
    private final GLDrawOptions gLPropertyModel;
    
    /**
     * Shared by the 3D IDs and the 2D IDs in face flats. It is scoped to one visitor, which
     * performOn creates per part.
     */
    private final Set<String> usedIDs;
    
    /**
     * super(false) walks non-existing nodes too. existingPath then decides how much work each node
     * gets.
     */
    private BeforeRenderingFirstTimeVisitor(boolean existingPath, boolean renderGLSurfaces) {
        super(false);
        this.existingPath = existingPath;
        this.renderGLSurfaces = renderGLSurfaces;
        gLPropertyModel = new GLDrawOptions();
        usedIDs = new HashSet<String>();
    }
    
    private BeforeRenderingFirstTimeVisitor(boolean existingPath, boolean renderGLSurfaces, GLDrawOptions gLPropertyModel) {
        super(false);
        this.existingPath = existingPath;
        this.renderGLSurfaces = renderGLSurfaces;
        this.gLPropertyModel = gLPropertyModel;
        usedIDs = new HashSet<String>();
    }
    
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        //first we need to check to see if the ID is already contained in the used ID list
        if(usedIDs.contains(thing3DToVisit.getID())) {
            //the ID is already used, but there is nothing we can do except rechange it
            thing3DToVisit.setID(UUID.randomUUID().toString());
        }
        usedIDs.add(thing3DToVisit.getID());
        if(thing3DToVisit instanceof Solid) {
            //if renderGLSurfaces, we are forcing a rebuild of the display list for this operation
            if(existingPath && renderGLSurfaces) {
                Solid solid = (Solid)thing3DToVisit;
                solid.redraw(gLPropertyModel.getGLDrawState());
            }
            
            if(thing3DToVisit instanceof Face) {
                Face f = (Face)thing3DToVisit;
                // Order matters: adjusted profile, then flat sync, then the creation hook, then
                // silkscreens. Each step works on the flats the previous one prepared.
                if(existingPath) {
                    f.initAdjustedProfile();
                    //this is still neccessary when forcing redraw in case the face originated from a Sketchup plugin that only set the FPM
                    f.syncFlats();
                    f.getFlats().onCreationOfFace();
                    //this is also neccessary for existing paths bc the TPM and SPMs need to be populated if none exist
                    f.generateSilkscreens();
                }
                //process the notes in the flats
                Thing2DVisitor.visit(notesAggregatorStrategy, f.getFlats());
                //make absolutely sure the IDs are all unique
                Thing2DVisitor.visit(new UniqueIDCreatorStrategy(usedIDs), f.getFlats());
                //regenerate the merged thing 2ds
                f.regenerateMergedThing2Ds();
            }
            //process this solid's notes
            notesAggregatorStrategy.aggregateNotes(thing3DToVisit);
        }
    }
    
    /**
     * Performs the necessary Thing3D visits in order to compile up "notes" for this model
     * This operation is especially expensive on first visit because it performs all the major Thing operations
     * such as calculating FPMs and then SPMs
     *@param topLevelThing3D the top level Thing3D in the document
     */
    public static void performOn(Thing3D topLevelThing3D, boolean renderGLSurfaces) {
        // Linked flats, face coordinate transforms and PEMs are all prepared over the whole tree
        // before any part is visited.
        Thing3DVisitor.visit(new ProcessLinkedFlatsStrategy(), topLevelThing3D);
        //make sure all the FaceCoordinates are properly aligned
        GenerateAllFaceCoordinateTransformsStrategy.performOn(topLevelThing3D);
        //make sure all the PEMs have properly regenerated
        RegeneratePEMsStrategy.performOn(topLevelThing3D);
        
        //visit all the parts
        List<Part> parts = Class3DCollector.getThing3DsByClassIn(false, topLevelThing3D, Part.class, true);
        // Parts come from an existsOnly=false collection, so parts under non-existing nodes are
        // also processed, with existingPath false.
        for(Part part: parts) {
            //if a part's connection was turned off, then there should be no display list
            boolean exists = (part.getParentConnection() == null)?true:part.getParentConnection().isExist();
            BeforeRenderingFirstTimeVisitor visitor = new BeforeRenderingFirstTimeVisitor(exists,renderGLSurfaces);
            // partOnly keeps each walk inside its own part. Nested parts are handled by their own
            // loop iteration.
            visitor.setPartOnly(true);
            visitor.visitThing3Ds(part);
        }
        
    }
    
    /**
     * The face is the walk's root, so it is always treated as an existing path, and partOnly is
     * left off.
     */
    public static void performOnFace(Face face, boolean renderGLSurfaces) {
        Thing3DVisitor.visit(new ProcessLinkedFlatsStrategy(), face);
        //make sure all the FaceCoordinates are properly aligned
        GenerateAllFaceCoordinateTransformsStrategy.performOn(face);
        //make sure all the PEMs have properly regenerated
        RegeneratePEMsStrategy.performOn(face);
        //this will always be the top of the tree and will always exist
        BeforeRenderingFirstTimeVisitor visitor = new BeforeRenderingFirstTimeVisitor(true,renderGLSurfaces);
        visitor.visitThing3Ds(face);
    }
    
    /**
     * Unlike the two-argument overload, this one does not regenerate PEMs. It gathers parts with
     * PartCollector, and every visitor draws with the supplied options.
     */
    public static void performOn(Thing3D topLevelThing3D, boolean renderGLSurfaces, GLDrawOptions gLPropertyModel) {
        Thing3DVisitor.visit(new ProcessLinkedFlatsStrategy(), topLevelThing3D);
        //make sure all the FaceCoordinates are properly aligned
        GenerateAllFaceCoordinateTransformsStrategy.performOn(topLevelThing3D);
        //visit all the parts
        List<Part> parts = PartCollector.getAllParts(topLevelThing3D);
        for(Part part: parts) {
            //if a part's connection was turned off, then there should be no display list
            boolean exists = (part.getParentConnection() == null)?true:part.getParentConnection().isExist();
            BeforeRenderingFirstTimeVisitor visitor = new BeforeRenderingFirstTimeVisitor(exists,renderGLSurfaces,gLPropertyModel);
            visitor.setPartOnly(true);
            visitor.visitThing3Ds(part);
        }
    }
}
