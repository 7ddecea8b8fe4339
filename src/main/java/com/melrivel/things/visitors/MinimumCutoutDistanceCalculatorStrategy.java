/*
 * Finds, over every Face reached within one part, the smallest distance between a cutout and a
 * bend, adds that bend's thickness and inner radius, and uses the result to keep geometry from
 * overlapping once the part is folded. For each face with cutouts, each adjacent PathBend (the
 * parent bend and any child bends) is mapped to a reference direction. The perpendicular distance
 * of each cutout corner from that direction is measured, and the smallest is kept. Results fold
 * into minDistance across actOn calls, which stays at Double.MAX_VALUE if no face with both
 * cutouts and bends is visited. The walk does not enter other Parts.
 */
package com.melrivel.things.visitors;

import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.ListHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Strategy used to calculate the minimum distance that an edge may be
 * from a bend to prevent overlapping geometry after folding up a part
 */
class MinimumCutoutDistanceCalculatorStrategy implements Thing3DVisitorStrategy
{
    /**
     * Running minimum over all visited faces. It starts at Double.MAX_VALUE, so any real distance
     * replaces it.
     */
    private double minDistance;
    public MinimumCutoutDistanceCalculatorStrategy()
    {
        minDistance = Double.MAX_VALUE;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException
    {
        // Per-face minimum, reset on each call.
        double localMinDistance = Double.MAX_VALUE;
        
        if (thing3DToVisit instanceof Face)
        {
            Face f = (Face)thing3DToVisit;
            
            List<PathSegment> facePathSegs = f.getAdjustedProfile().getExistingSegments();
            // Only the face's flats whose path type is CUTOUT count as cutouts.
            List<Thing2D> faceCutouts = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(f.getFlats(), Thing2D.PATH_TYPE.CUTOUT));
            
            Seam fParentSeam = f.getParentSeam();
            
            List<Seam> childSeams = f.getChildSeams();
            
            // Keyed by bend, so a bend reached both as parent and as child appears once, with the
            // direction from the child loop, which runs later.
            Map<PathBend, double[]> bendMap = new HashMap<PathBend, double[]>();
            
            // add the parent pathbend (if there is one) to the bend map
            if(fParentSeam != null && !faceCutouts.isEmpty())
            {
                // check the parent connection
                if( fParentSeam.getParent() instanceof PathBend )
                {
                    // The parent bend's direction is the end point of the first profile segment.
                    double[] dir = facePathSegs.get(0).getEnd().getDPoint();
                    PathBend bend = (PathBend)fParentSeam.getParent();
                    bendMap.put(bend, dir);
                } 
            }
            
            if(!faceCutouts.isEmpty())
            {
                // add the child connections
                for (Seam childSeam : childSeams)
                {
                    if (childSeam.getChild() instanceof PathBend)
                    {
                        // For a child bend, the direction lies along x, with a length equal to the
                        // magnitude of the end point of the profile segment on the seam's parent
                        // side. Example: an end point of (3,4) gives {5,0}.
                        double mag = VecMath.magnitude(facePathSegs.get(childSeam.getParentSide()).getEnd().getDPoint());
                        double[] dir = {mag,0};
                        PathBend bend = (PathBend)childSeam.getChild();
                        bendMap.put(bend, dir);
                    }
                }

                // loop through the map to check the children / parents for clearance
                for (Map.Entry<PathBend, double[]> entry : bendMap.entrySet())
                {
                    // Each call receives the running minimum. Example: running minimum 2, cutout
                    // distances 3 and 5, thickness 1, inner radius 0.5; checkOneBend returns 2 +
                    // 1.5 = 3.5, which does not replace 2.
                    double newDist = checkOneBend(f, entry.getKey(), faceCutouts, localMinDistance, entry.getValue());
                    if (ScalarMath.lessThan(newDist, localMinDistance))
                    {
                        localMinDistance = newDist;
                    }
                }

                if( ScalarMath.lessThan(localMinDistance, minDistance) )
                {
                    minDistance = localMinDistance;
                }
            }
        }
    }
    
    /**
     * Returns the smaller of minDist and every cutout's distance, plus the bend's thickness and
     * inner radius; example: minDist MAX_VALUE, distances 3 and 5, thickness 1, radius 0.5 gives
     * 4.5. When the face is the bend's parent, the corners are moved into the bend's frame before
     * they are measured. On NotFullyDefinedException the event is logged and minDist is returned
     * without the thickness and radius added.
     */
    private double checkOneBend(Face f, PathBend bend, List<Thing2D> faceCutouts, double minDist, double[] direction)
    {
        try
        {
            double thickness = bend.getThickness();
            double irad = bend.getIRadVal();

            for (Thing2D cutout : faceCutouts)
            {
                double newDist;
                if (bend.getParent().equals(f))
                {
                    // calculate distance to child
                    newDist = calculateDistanceToChild(f, bend, cutout, direction);
                } else
                {
                    // calculate distance to parent
                    newDist = calculateDistanceToParent(cutout, direction);
                }
                if (ScalarMath.lessThan(newDist, minDist))
                {
                    minDist = newDist;
                }
            }
            minDist += thickness + irad;

        } catch (NotFullyDefinedException ex)
        {
            Logger.getInstance().addEntry("debug", "bend not fully defined");
        }
        return minDist;
    }
    
    private double calculateDistanceToParent(Thing2D cutout, double[] dir)
    {
        // Each corner's distance is the magnitude of VecMath.perpendicularComponent of its x,y
        // part against dir, and the smallest over all corners is returned.
        List<double[]> corners = cutout.get3DCornersInRootCoords(true);
        double minDistance = Double.MAX_VALUE;
        for (double[] corner : corners)
        {
            // copyOf makes a new two-element array holding only x and y, so the arrays in the
            // corner list are left unchanged.
            corner = Arrays.copyOf(corner, 2);
            double mag = VecMath.magnitude(VecMath.perpendicularComponent(corner, dir));
            if (ScalarMath.lessThan(mag, minDistance))
            {
                minDistance = mag;
            }
        }
        return minDistance;
    }

    private double calculateDistanceToChild(Face f, PathBend bend, Thing2D cutout, double[] dir)
    {
        List<double[]> corners = cutout.get3DCornersInRootCoords(true);
        double minDistance = Double.MAX_VALUE;
        for (double[] corner : corners)
        {
            // Each corner is passed through CoordinateChangeFactory.descend from the face to the
            // bend with a BENT connection type before it is measured.
            corner = CoordinateChangeFactory.descend(corner, f, bend, Connectable.CONNECTION_TYPE.BENT);
            corner = Arrays.copyOf(corner, 2);
            double mag = VecMath.magnitude(VecMath.perpendicularComponent(corner, dir));
            if (ScalarMath.lessThan(mag, minDistance))
            {
                minDistance = mag;
            }
        }
        return minDistance;
    }
 
    
    @Override
    public boolean followThisConnection(Connectable connection)
    {
        // goodConnection checks for null first, so isExist is only called on a non-null
        // connection.
        return goodConnection(connection) && connection.isExist();
    }
    
    /**
     * Keeps the walk within one part. It never enters a Part child. From a Part it goes only to
     * children whose parent part is that Part; otherwise both ends must have the same parent part.
     */
    private boolean goodConnection(Connectable connection)
    {
        if (connection != null && connection.getChild() != null)
        {
            if(connection.getChild() instanceof Part)
            {
                return false;
            } else if(connection.getParent() instanceof Part)
            {
                return connection.getChild().getParentPart() == connection.getParent();
            }
            return connection.getChild().getParentPart() == connection.getParent().getParentPart();
        } 
        
        return false;
    }

    public double getMinDistance()
    {
        return minDistance;
    }
}
