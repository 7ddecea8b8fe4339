/*
 * Walks a Thing3D tree top-down and collects every corner of its faces and sweep surfaces, both as
 * a list and into a running Bounds3D, after converting each corner into part or root coordinates.
 * The static helpers each create a fresh visitor, choose part-only mode when the top thing is not
 * an Assembly, run visitThing3Ds and read the results; the list and bounds are never cleared, so a
 * visitor is used once. The part-in-assembly helpers visit in part coordinates, then lift each
 * corner into the parent assembly's view. The connection type is passed to every corner query and
 * coordinate change.
 */
package com.melrivel.space;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLJPanelInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ExtentsVisitor extends AbstractTopDownThing3DVisitor {
    
    /**
     * Selects the shape state (flat, bent or as-is) used for corner queries and coordinate
     * changes.
     */
    private final CONNECTION_TYPE connectionType;
    private final Bounds3D bounds;
    private final List<double[]> corners;
    /**
     * Only affects the root-coordinate path; part coordinates ignore it.
     */
    private final boolean applyViewTransforms;
    
    public Bounds3D getBounds() {
        return bounds;
    }
    
    public List<double[]> getCorners(){
        return corners;
    }
    
    public ExtentsVisitor(boolean partOnly, CONNECTION_TYPE connectionType) {
        super(true, partOnly);
        applyViewTransforms = false; //defaults to false
        bounds = new Bounds3D();
        this.connectionType = connectionType;
        corners = new ArrayList<>();
    }
    
    public ExtentsVisitor(boolean partOnly, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        super(true, partOnly);
        this.applyViewTransforms = applyViewTransforms;
        bounds = new Bounds3D();
        this.connectionType = connectionType;
        corners = new ArrayList<>();
    }
    
    /**
     * Faces contribute their bottom and top corners, sweeps the outer vertices of their GL
     * surfaces, and any other thing contributes nothing; a visit slower than one second is logged
     * as a likely border problem.
     */
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        Long startTime = new Date().getTime();
        if(thing3DToVisit instanceof Face){
            this.getFaceBounds(thing3DToVisit);
        }
        else if(thing3DToVisit instanceof Sweep){
            Sweep sweep = (Sweep) thing3DToVisit;
            List<GLSurface> surfs = sweep.getGLSurfaces();
            if(surfs.isEmpty()){
                // sweep surfaces not built yet, create them here
                surfs.addAll(GLSurfaceFactory.createSurfacesFromSweep(sweep,new GLJPanelInstance()));
            }
            for(GLSurface surf: surfs){
                for(double[] vert : surf.getOuterVerts()){
                    processOneCornerForStretchingExtents(vert,sweep);
                }
            }
        }
        Long delta = new Date().getTime() - startTime;
        if(delta>1000L){
            Logger.getInstance().addEntry("debug", "probably a problem with the border for " + thing3DToVisit.getName());
            Logger.getInstance().addEntry("debug","It took " + delta + " ms to find bounds"); 
        }
    }
    
    private void getFaceBounds(Thing3D thing3DToVisit){
        Face face = ((Face) thing3DToVisit);
        for(double[] corn: face.getCorners(this.connectionType)) {
            processOneCornerForStretchingExtents(corn,face);
        }
        for(double[] corn: face.getTopCorners(this.connectionType)) {
            processOneCornerForStretchingExtents(corn,face);
        }
    }
    
    /**
     * Each corner is both stored and fed to the bounds, so getCorners and getBounds always
     * describe the same points.
     */
    private void processOneCornerForStretchingExtents(double[] corn, Solid solid){
        if(this.partOnly) {
            corn = solid.toPart3DCoords(corn, this.connectionType);
        } else {
            corn = solid.toRoot3DCoords(corn, this.connectionType, this.applyViewTransforms); 
        }
        corners.add(corn);
        bounds.processACorner(corn);
    }
    
    /**
     * Bounds in the flat (unbent) shape, across all parts when the top thing is an Assembly.
     */
    public static Bounds3D getFlatBounds(Thing3D topLevelThing3D){
        boolean isNonAssembly = !(topLevelThing3D instanceof Assembly); //if not an assembly, we supply only the part, otherwise we get the bounds for all its parts         
        ExtentsVisitor visitor = new ExtentsVisitor(isNonAssembly, CONNECTION_TYPE.FLAT);
        //Call visitThing3Ds to start the recursion that finds the bounds.
        visitor.visitThing3Ds(topLevelThing3D);
        return visitor.getBounds();
    }
    
    public static Bounds3D get3DBounds(Thing3D thing3D){
        return ExtentsVisitor.get3DBounds(thing3D,false);
    }
    
    public static Bounds3D get3DBounds(Thing3D thing3D,boolean applyViewTransforms){
        boolean partOnly = !(thing3D instanceof Assembly); //if not an assembly, we supply only the part, otherwise we get the bounds for all its parts
        ExtentsVisitor visitor = new ExtentsVisitor(partOnly,CONNECTION_TYPE.AS_IS, applyViewTransforms);
        //Call visitThing3Ds to start the recursion that finds the bounds.

        visitor.visitThing3Ds(thing3D);
      
        return visitor.getBounds();
    }

     /**
      * Rotations are set on the Bounds3D before the walk so every processACorner call sees them.
      */
     public static Bounds3D get3DBounds(Thing3D thing3D,boolean applyViewTransforms, double rotAroundX, double rotAroundY, double rotAroundZ){
        boolean partOnly = !(thing3D instanceof Assembly); //if not an assembly, we supply only the part, otherwise we get the bounds for all its parts
        ExtentsVisitor visitor = new ExtentsVisitor(partOnly,CONNECTION_TYPE.AS_IS, applyViewTransforms);
        visitor.getBounds().setRotAroundX(rotAroundX);
        visitor.getBounds().setRotAroundY(rotAroundY);
        visitor.getBounds().setRotAroundZ(rotAroundZ);        

        //Call visitThing3Ds to start the recursion that finds the bounds.
        visitor.visitThing3Ds(thing3D);
      
        return visitor.getBounds();
    }

   /**
    * Visits in part coordinates, then builds new bounds from corners lifted into the parent
    * assembly; that new Bounds3D carries no rotation, and a part with no parent returns its
    * part-coordinate bounds.
    */
   public static Bounds3D getPartBoundsInAssemblyCoords(Part part,boolean applyViewTransforms){
        ExtentsVisitor visitor = new ExtentsVisitor(true,CONNECTION_TYPE.AS_IS, applyViewTransforms); //shouldn't hit sub assemblies...
        //Call visitThing3Ds to start the recursion that finds the bounds.
        visitor.visitThing3Ds(part);
        
        Assembly a = part.getParentAssembly();
        if(a!=null){
            Bounds3D bounds = new Bounds3D();

            for(double[] corner : visitor.getCorners()){
                corner = CoordinateChangeFactory.ascendToAssemblyView(corner, part, a,CONNECTION_TYPE.AS_IS);
                bounds.processACorner(corner);
            }
            return bounds;
        }
     
            return visitor.getBounds();
            
    }
    
    /**
     * Same lifting as getPartBoundsInAssemblyCoords but returns the corners; with no parent the
     * visitor's own list comes back.
     */
    public static List<double[]> getPartCornersInAssemblyCoords(Part part,boolean applyViewTransforms){
        ExtentsVisitor visitor = new ExtentsVisitor(true, CONNECTION_TYPE.AS_IS, applyViewTransforms); //shouldn't hit sub assemblies...
        //Call visitThing3Ds to start the recursion that finds the bounds.
        visitor.visitThing3Ds(part);
        
        Assembly a = part.getParentAssembly();
        if(a!=null){
            List<double[]> corners = new ArrayList<>();

            for(double[] corner : visitor.getCorners()){
                corner = CoordinateChangeFactory.ascendToAssemblyView(corner, part, a,CONNECTION_TYPE.AS_IS);
                corners.add(corner);
            }
            return corners;
        }
        
        return visitor.getCorners();
            
    }
    
    /**
     * Uses the as-is shape without view transforms.
     */
    public static List<double[]> get3DCorners(Thing3D thing3D){
        boolean partOnly = !(thing3D instanceof Assembly);
        ExtentsVisitor visitor = new ExtentsVisitor(partOnly,CONNECTION_TYPE.AS_IS); 
        visitor.visitThing3Ds(thing3D);
        return visitor.getCorners();
    }
    
    /**
     * Unlike the one-argument form, this collects corners in the bent shape.
     */
    public static List<double[]> get3DCorners(Thing3D thing3D, boolean applyViewTransforms){
        boolean partOnly = !(thing3D instanceof Assembly);
        ExtentsVisitor visitor = new ExtentsVisitor(partOnly, CONNECTION_TYPE.BENT, applyViewTransforms); 
        visitor.visitThing3Ds(thing3D);
        return visitor.getCorners();
    }

    /**
     * Corners of the as-is shape without view transforms.
     */
    public static List<double[]> get3DCornersAsIs(Thing3D thing3D){
        boolean partOnly = !(thing3D instanceof Assembly);
        ExtentsVisitor visitor = new ExtentsVisitor(partOnly, CONNECTION_TYPE.AS_IS); 
        visitor.visitThing3Ds(thing3D);
        return visitor.getCorners();
    }

}
