/*
 * Walks a Thing3D or Thing2D tree and appends DXF entity text for each visited drawable to one
 * shared StringBuilder, which the static performOn entry points return. 3D nodes are walked
 * children-first through followThisConnection. Parts move the export offset held in the shared
 * DXFOptions. Faces either write their flat tree plus the subjects of their cut operations or,
 * when an outer layer is set, write themselves as PathFaces. 2D nodes are walked through
 * followThisAttachment2D, and a failure in one 2D node is logged while the export goes on.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class BuildDXFEntityStringVisitor extends AbstractTopDownThing2DVisitor{
    /**
     * Accumulates across the whole walk and is never reset, so each export needs a new visitor;
     * the constructor is private and only performOn creates one.
     */
    private final StringBuilder dxfEntityString = new StringBuilder();

    public StringBuilder getDXFEntityString() {
        return dxfEntityString;
    }
    
    private final DXFOptions dxfOptions;
    
    private BuildDXFEntityStringVisitor(DXFOptions dxfOptions) {
        super(true, dxfOptions.getFaceOptions().isUseMergedFlats());
        this.dxfOptions = dxfOptions;
    }
    
    @Override
    protected boolean followThisAttachment2D(Attachment2D attach){
        // Children not added by the customer (templates) are exported only when the options ask
        // for templates, on top of whatever the base class already filters out.
        return super.followThisAttachment2D(attach) 
            && (attach.getChild().wasAddedByCustomer() || dxfOptions.isExportTemplates());
    }
        
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if( thing2DToVisit != null ){
            try{
                // On an exception, any text this thing already appended stays in the builder; the
                // thing's toString and the message are logged and the walk continues with the next
                // node.
                thing2DToVisit.buildDXFEntityString(dxfEntityString, dxfOptions, dxfOptions.getCutoutLayer());
            }catch (Exception ex){
                Logger.getInstance().addEntry("error", "There was an exception trying to export the object " + thing2DToVisit.toString());
                Logger.getInstance().addEntry("error", ex.getMessage() );
            }
        }
    }
    
    /**
     * Visits the followed children first, then this Thing3D itself.
     * @param topLevelThing3D 
     */
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D){
        if (topLevelThing3D.isExist()) {
            List<Connectable> childConnections = existsOnly ? topLevelThing3D.getChildConnections() : topLevelThing3D.getAllChildConnections();
            for (Connectable conn : childConnections) {
                if (followThisConnection(conn)) visitThing3Ds(conn.getChild());
            }
            visitOneThing3D(topLevelThing3D);
        }
    }
    
    @Override
     protected boolean followThisConnection(Connectable conn){
         // Derived connections are never followed, and when child export is off no connection is
         // followed at all, so only the top-level Thing3D is written.
         return !conn.isDerived() && dxfOptions.isExportChildren();
     }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Part) {
            Bounds3D bounds = Bounds3D.getFlatBounds(thing3DToVisit);
            // The offset lives in the shared options, so it applies to everything written after
            // this Part. Because children are visited before their parent, the Part's own followed
            // children were written before this change.
            dxfOptions.setOffset(new double[]{bounds.getxMax(), bounds.getyMin(), 0});
        } else if (thing3DToVisit instanceof Face) {
            Face f = (Face) thing3DToVisit;
            if(f.getFlats() != null) this.visitThing2Ds( f.getFlats() );
            if (dxfOptions.getOuterLayer() == null) {
                for (FaceOperation faceOperation : f.getFaceOperations()) {
                    if (faceOperation instanceof CutFaceOperation) {
                        Thing2D subject = faceOperation.getSubject();
                        Thing2D subjectParent = subject.getAttach2D().getParent();
                        // The cut subject is hung under the face's flats while it is written, then
                        // its original parent is restored so the model is left as it was;
                        // visitOneThing2D catches exceptions, so the restore still runs.
                        subject.getAttach2D().setParent(f.getFlats());
                        visitOneThing2D(faceOperation.getSubject());
                        subject.getAttach2D().setParent(subjectParent);
                    }
                }
            }else{
                ((PathFace)f).buildDXFEntityString(dxfEntityString, dxfOptions);
            }
        }
    }
    
    
    public static StringBuilder performOn(Thing3D topLevelThing3D, DXFOptions dxfOptions){
        BuildDXFEntityStringVisitor visitor = new BuildDXFEntityStringVisitor(dxfOptions);
        visitor.visitThing3Ds(topLevelThing3D);
        return visitor.getDXFEntityString();
    }

    public static StringBuilder performOn(Thing2D topLevelThing2D, DXFOptions dxfOptions){
        BuildDXFEntityStringVisitor visitor = new BuildDXFEntityStringVisitor(dxfOptions);
        visitor.visitThing2Ds(topLevelThing2D);
        return visitor.getDXFEntityString();
    }
    
}
