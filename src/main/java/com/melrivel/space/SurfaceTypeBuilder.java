package com.melrivel.space;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;

import java.util.ArrayList;
import java.util.List;

public class SurfaceTypeBuilder {

    /**
     * Builds a <code>List</code> of SurfaceType for the face, one for
     * each edge type: BOTTOM, TOP and SIDE.
     * 
     * @param f the face
     * @return List of all surface types for this face
     */
    public static List<SurfaceType> buildSurfaceTypesForFace( Face f ){

        List<SurfaceType> surfaceTypes = new ArrayList<>();

        // One less than the existing segment count. For example, 5 segments give 4. An empty
        // profile gives -1.
        int numSideNumbers = f.getAdjustedProfile().getNumberOfExistingSegments() - 1;

        // One entry per edge type, in the order BOTTOM, TOP, SIDE. All three share the same
        // side-number range.
        surfaceTypes.add( SurfaceTypeBuilder.makeSurfaceType( Solid.EDGE_TYPE.BOTTOM, numSideNumbers ) );
        surfaceTypes.add( SurfaceTypeBuilder.makeSurfaceType( Solid.EDGE_TYPE.TOP, numSideNumbers ) );
        surfaceTypes.add( SurfaceTypeBuilder.makeSurfaceType( Solid.EDGE_TYPE.SIDE, numSideNumbers ) );

        return surfaceTypes;
    }

    private static SurfaceType makeSurfaceType( Solid.EDGE_TYPE edgeType, int numSideNumbers ){
        SurfaceType surfaceType = new SurfaceType( edgeType );
        surfaceType.addSideNumbers( 0, numSideNumbers );
        return surfaceType;
    }
    
}
