/*
 * Collects, for each Face reached during a 3D walk, its outline mapped through the visitor's stack
 * of transforms. Every face goes into fullPath, a PathFace also goes into facesPath, and a
 * PathBend also goes into bendsPath. For a PathFace, the face's flats are first appended onto the
 * face's own path via the 2D strategy, so its cutouts are carried along with it. The visitor must
 * push a connection's transforms before visiting the child and pop them afterwards, so that the
 * stack matches the current branch.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Stack;

class GeneralPathCreatorStrategy3D extends Thing2DOnThing3DVisitorStrategy {

    private final GeneralPath fullPath;
    private final GeneralPath facesPath;
    private final GeneralPath bendsPath;
    /**
     * Transforms from the root connection down to the face being visited, with the innermost
     * transform on top.
     */
    private final Stack<Transform3D> transformStack;

    public GeneralPathCreatorStrategy3D(GeneralPathCreatorStrategy2D GeneralPathCreatorStrategy) {
        super(GeneralPathCreatorStrategy);
        fullPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        facesPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        bendsPath = new GeneralPath();
        this.transformStack = new Stack<>();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof Face) {
            Face f = (Face) thing3DToVisit;
            // For a PathFace the flats are appended into the object returned by getGeneralPath,
            // and only then is the combined path transformed.
            GeneralPath facePath = f.getGeneralPath();
            if (thing3DToVisit instanceof PathFace) {
                GeneralPathCreatorStrategy2D strategy2D = this.getThing2DVisitorStrategy();
                strategy2D.setMainPath2D(facePath);
                Thing2DVisitor.visit(strategy2D, f.getFlats());
            }
            AffineTransform at = makeAffineTransform();
            facePath = (GeneralPath) facePath.createTransformedShape(at);
            if (thing3DToVisit instanceof PathFace) {
                facesPath.append(facePath, false);
            }
            if (thing3DToVisit instanceof PathBend) {
                bendsPath.append(facePath, false);
            }
            fullPath.append(facePath, false);
        }
    }

    /**
     * Concatenates the transforms in stack order from bottom to top. With a stack [A, B], a point
     * p maps to A(B(p)), so the outermost connection's transform is applied last. An empty stack
     * gives the identity.
     */
    private AffineTransform makeAffineTransform() {
        AffineTransform at = new AffineTransform();
        for (Transform3D transform : transformStack) {
            at.concatenate(transform.getAffineTransform());
        }
        return at;
    }

    public void pushTransform(Transform3D transform) {
        transformStack.push(transform);
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack, so every pop must pair with an
     * earlier push.
     */
    public void popTransform() {
        transformStack.pop();
    }

    public Transform3D peekAtTopTransform() {
        return transformStack.peek();
    }

    /**
     * The cast from Thing2DVisitorStrategy to GeneralPathCreatorStrategy2D
     * is safe because the constructor only accepts a GeneralPathCreatorStrategy2D.
     */
    @Override
    public GeneralPathCreatorStrategy2D getThing2DVisitorStrategy() {
        return (GeneralPathCreatorStrategy2D) thing2DVisitorStrategy;
    }

    public CreatedPaths getCreatedPaths() {
        // Wraps the same live path objects each time rather than snapshots, so any later visits
        // also change a CreatedPaths returned earlier.
        return new CreatedPaths(fullPath, facesPath, bendsPath);
    }
}
