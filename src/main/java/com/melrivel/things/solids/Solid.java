package com.melrivel.things.solids;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Point3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.legacy.Solid_v6;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceCentroid;
import com.melrivel.things.solids.faces.FaceSideCentroid;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceManager;
import com.melrivel.viewer2D.GraphicTexturer;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

// TODO make solidsVBOID final
public abstract class Solid extends Thing3D implements ParserChangedListener {
    /**
     * Set once per instance from a random UUID's 32-bit hash. Copies get a new value, and distinct
     * instances are not guaranteed distinct IDs.
     */
    final private int solidID;

    public enum EDGE_TYPE {

        TOP, BOTTOM, SIDE, INCOMING, OUTGOING;

        /**
         * Only TOP and BOTTOM map to a specific side search. SIDE, INCOMING and OUTGOING search
         * with NONE.
         */
        public Face.SIDE_SEARCH_FLAG getSearchType() {
            switch (this) {
                case TOP:
                    return Face.SIDE_SEARCH_FLAG.TOP;
                case BOTTOM:
                    return Face.SIDE_SEARCH_FLAG.BOTTOM;
                default:
                    return Face.SIDE_SEARCH_FLAG.NONE;
            }
        }

        /**
         * Local-frame unit normals: SIDE shares TOP's +Z, INCOMING is +X and OUTGOING is -X. A new
         * array is returned on each call, so callers such as getRootNormal may modify it.
         */
        public double[] getNormal() {
            switch (this) {
                case TOP:
                    return new double[]{0.0, 0.0, 1.0};
                case BOTTOM:
                    return new double[]{0.0, 0.0, -1.0};
                case SIDE:
                    return new double[]{0.0, 0.0, 1.0};
                case INCOMING:
                    return new double[]{1.0, 0.0, 0.0};
                case OUTGOING:
                    return new double[]{-1.0, 0.0, 0.0};
                default:
                    return new double[]{0.0, 0.0, 1.0};
            }
        }

        /**
         * INCOMING and OUTGOING fall through to a FaceCentroid that is not tied to f.
         */
        public FaceCentroid makeFaceCentroid(Face f) {
            switch (this) {
                case TOP:
                    return new FaceCentroid(f, this);
                case BOTTOM:
                    return new FaceCentroid(f, this);
                case SIDE:
                    return new FaceSideCentroid(f, this);
                default:
                    // TODO This is a weird edge condition.
                    return new FaceCentroid();
            }
        }
    }
    protected boolean pickable = false;

    public Value getOffsetDistance() {
        // When unset, a new zero Value bound to the current parser is returned but not stored.
        // Changing it does not change this solid.
        if (offsetDistance == null) {
            return new Value(0.0, getParser());
        } else {
            return offsetDistance;
        }
    }

    public void setOffsetDistance(Value offsetDistance) {
        this.offsetDistance = offsetDistance;
    }

    /**
     * set a color that will be used when drawing the solid. This overrides the
     * default solid color.
     *
     * @param color
     */
    public void setColorOverride(Color color) {
        colorOverride = color;
    }

    /**
     * get the override color.
     *
     * @return
     */
    public Color getColorOverride() {
        return colorOverride;
    }

    /**
     * return true if this Thing3D has a color override set. false otherwise.
     *
     * @return
     */
    public boolean hasColorOverride() {
        return null != colorOverride;
    }

    public Color getVisibleLineColor(boolean useMetalColor) {
        Color lineColor = Color.BLACK;
        // Black is used unless metal colours are requested and a metal is found for this solid.
        if (!useMetalColor) {
            return lineColor;
        }

        MetalInfo metal = ThingInterrogator.getMetal(this);
        if (metal != null) {
            lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, metal.getColor());
        }
        return lineColor;
    }

    /**
     * return the color of the solid. This is a bit complex with sub classes
     * overriding the behavior.
     *
     * @return
     */
    public Color getFillColor(boolean useMetalColor) {
        // Without metal colouring every solid gets the natural metal colour. When no metal is
        // found, an error is logged and magenta is returned.
        if (!useMetalColor) {
            return MelrivelPowderColor.naturalMetalColor;
        }
        MetalInfo metal = ThingInterrogator.getMetal(this);
        if (metal != null) {
            return metal.getColor();
        }
        Logger.getInstance().addEntry("error", "Solid color not set properly!");
        return Color.MAGENTA;
    }

    @Override
    public void onParserModified(Parser setting) {
        redraw();
    }

    @Override
    public boolean deferRecalcToLast() {
        return false;
    }

    /**
     * returns the flat bounds of this solid.
     *
     * @return
     */
    public Rectangle2D.Double getFlatBounds() {
        // Default unit rectangle at the origin for solids that do not override this.
        return new Rectangle2D.Double(0, 0, 1, 1);
    }

    @Override
    public void setParser(Parser p, boolean replace) {
        super.setParser(p, replace);
        // Keeps an explicitly set offset distance resolving against the same parser as the solid.
        if (offsetDistance != null) {
            offsetDistance.setParser(p);
        }
    }

    public boolean isPickable() {
        return pickable;
    }

    /**
     * returns true for all subclasses except for the Face class, unless the
     * solid is pickable.
     *
     * @return
     */
    public boolean isSelectable() {
        // A Face is selectable only when pickable. Every other solid is always selectable.
        return pickable || !(this instanceof Face);
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public void clearDynamicVBOIDs(GLDrawOptions.GL_DRAW_STATE glDrawState) {
        for (GLDynamicSurface dynamicSurface : glSurfaceManager.getDynamicGLSurfaces(glDrawState)) {
            dynamicSurface.clearVBOID();
        }
    }

    public List<GLSurface> getGLSurfaces() {
        return glSurfaceManager.getGLSurfaces();
    }

    public List<GLSurface> getGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState) {
        return glSurfaceManager.getGLSurfaces(glDrawState);
    }

    /**
     * Replaces all surfaces for this draw state. addGLSurfaces appends instead.
     */
    public void setGLSurfaces(final List<? extends GLSurface> surfaces, GLDrawOptions.GL_DRAW_STATE glDrawState) {
        glSurfaceManager.clearGLSurfaces(glDrawState);
        glSurfaceManager.addGLSurfaces(surfaces, glDrawState);
    }

    public void addGLSurface(GLSurface surface, GLDrawOptions.GL_DRAW_STATE glDrawState) {
        glSurfaceManager.addGLSurface(surface, glDrawState);
    }

    public void addGLSurfaces(final List<? extends GLSurface> surfaces, GLDrawOptions.GL_DRAW_STATE glDrawState) {
        glSurfaceManager.addGLSurfaces(surfaces, glDrawState);
    }

    public List<GLStaticSurface> getStaticGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState) {
        return glSurfaceManager.getStaticGLSurfaces(glDrawState);
    }

    public List<GLSelectableSurface> getSelectableGLSurfaces() {
        return glSurfaceManager.getSelectableGLSurfaces();
    }

    public List<GLDynamicSurface> getDynamicGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState) {
        return glSurfaceManager.getDynamicGLSurfaces(glDrawState);
    }

    public GLSurface getGLSurfaceByEdgeType(EDGE_TYPE edgeType) {
        return glSurfaceManager.getGLSurfaceByEdgeType(edgeType);
    }

    /**
     * This method should be overwritten by a subclass
     */
    public void makeTextures() {
    }

    public boolean hasTextures(Face.SIDE_SEARCH_FLAG sideFlag) {
        FaceFlats tempFlats = getFlats();
        if (tempFlats == null) {
            return false;
        }

        // Only GRAPHIC, MASKING and TAG paths on the requested side count as textures. Without
        // flats the answer is false.
        return (tempFlats.hasType(Thing2D.PATH_TYPE.GRAPHIC, sideFlag)
                || tempFlats.hasType(Thing2D.PATH_TYPE.MASKING, sideFlag)
                || tempFlats.hasType(Thing2D.PATH_TYPE.TAG, sideFlag));
    }

    /**
     * gets the 2D flats of this solid. Overwrite this to return a reference of
     * this solid's flats or in the case of a PartSolid (without children), then
     * return a ref to this solid's parent part's flats.
     *
     * @return
     */
    public FaceFlats getFlats() {
        return null;
    }

    /**
     * gets this solid's publicly retrievable texturer. This is generally set on
     * solids that have a path with a graphics child on at least one of their
     * faces.
     *
     * @return
     */
    public GraphicTexturer getTexturer() {
        return null;
    }

    /**
     * return true if there is a texturer and false otherwise.
     *
     * @return
     */
    public boolean hasTexturer() {
        return (getTexturer() != null);
    }

    /**
     * return the top texture based on the graphic path
     *
     * @return
     */
    public Texture getTopTexture() {
        return null;
    }

    /**
     * return the bottom texture based on the graphic path
     *
     * @return
     */
    public Texture getBottomTexture() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.melrivel.things.Thing3D#getFaceTrans()
     */
    @Override
    public FaceToViewCoordinateTransform getFaceTrans() {
        return null;
    }

    /**
     * get viewMinima in local space
     *
     * @return
     */
    abstract public Point3D getViewMinima();

    /**
     * This will return the realMinima set based on the connection type
     * requested.
     *
     * @return
     */
    abstract public double[] getRealMinima(Connectable.CONNECTION_TYPE connType);

    /**
     * get the unit normal vector for this solid's faces.
     *
     * @return
     */
    public double[] getNormalVector(final EDGE_TYPE edgeType) {
        return edgeType.getNormal();
    }

    /**
     * return a NormalVectorInterval where min = max = the normal vector. Gets
     * this normal vector relative to the parent assembly's view.
     *
     * @return
     */
    public NormalVectorInterval getNormalVectorInterval(final EDGE_TYPE edgeType, final double[] upAxis) {
        Assembly a = getParentAssembly();

        double[] normal = getNormalVector(edgeType);
        normal = CoordinateChangeFactory.ascendOrientationToAssemblyView(normal, this, a,
                Connectable.CONNECTION_TYPE.BENT);

        // The interval is degenerate, with min and max the same array.
        return new NormalVectorInterval(normal, normal, upAxis);
    }

    /**
     * Get the normal vector for this solid relative to the root of the assembly
     * tree. Does NOT compute view transforms.
     *
     * @param edgeType
     * @return
     */
    public Point3D getRootNormal(final EDGE_TYPE edgeType) {
        double[] normal = getNormalVector(edgeType);
        // Ascends through BENT connections to the root with no view transform applied.
        normal = CoordinateChangeFactory.ascendOrientation(normal, this, getRoot(), Connectable.CONNECTION_TYPE.BENT, true);
        // If this solid is an ExtrudedSide part, then we need to account
        // for the apparent 90 degree shift in the normal vectors of the undercuts or windows
        // the factor is different for Left vs. Right parts. This will be used by paths onto
        // non-window faces or undercut faces of these solids, so that they will have correct
        // normals relative to root when these normals are acquired by the paths

        Part part = getParentPart();
        if (part != null && ThingInterrogator.isExtrudedSidePart(part)) {
            // Only x and y are rotated. z keeps its ascended value.
            double[] n = Arrays.copyOf(normal, 2);
            String partNumber = part.getPartnumber();
            // "Left" is tested first, so a part number containing both words is treated as Left.
            // Any other part number leaves the normal unchanged.
            if (partNumber.contains("Left")) {
                // rotate the vector 90° counterclockwise if the side is on the Left.
                n = VecMath.apply2DRotationDegrees(90, n);
                normal[0] = n[0];
                normal[1] = n[1];
            } else if (partNumber.contains("Right")) {
                // rotate the vector 90° clockwise if the side is on the Right.
                n = VecMath.apply2DRotationDegrees(-90, n);
                normal[0] = n[0];
                normal[1] = n[1];
            }
        }
        return new Point3D(normal);
    }

    /**
     * Segments are transformed in place and the same list is returned. Without a parent part,
     * without transforms, or when the lookup throws, they are returned unchanged.
     */
    public List<PathSegmentAbsolute> toPartCoords(Connectable.CONNECTION_TYPE connType, List<PathSegmentAbsolute> segments) {
        Part p = this.getParentPart();
        if (null != p) {
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p, this, connType);
                if (!transforms.isEmpty()) {
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    }
                }
            } catch (ObjectNotFoundException ex) {
                // shouldn't get this
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }
    private final GLSurfaceManager glSurfaceManager;
    private boolean gLDrawOptionsDepended;

    public Solid() {
        this.glSurfaceManager = new GLSurfaceManager();
        // Gray is set by default, so hasColorOverride is true for new solids until the override is
        // cleared.
        this.setColorOverride(Color.gray);
        this.offsetDistance = null;
        // The VBO cache key starts as the version ID and follows it through makeNewVersionID and
        // setVersionID.
        this.solidsVBOID = getVersionID();
        this.gLDrawOptionsDepended = true;
        this.solidID = UUID.randomUUID().hashCode();
    }

    protected Solid(Solid solid) {
        super(solid);
        this.glSurfaceManager = new GLSurfaceManager();
        // The colour comes from the source's getColor rather than its override field.
        this.setColorOverride(solid.getColor());
        this.pickable = solid.isPickable();
        if (solid.offsetDistance == null) {
            offsetDistance = null;
        } else {
            // The copy gets a new Value built from the source's, not the same instance, so later
            // edits to it stay separate.
            this.offsetDistance = new Value(solid.offsetDistance);
        }
        // The VBO key is shared with the source, so both hash to the same cached buffers until
        // either gets a new version.
        this.solidsVBOID = solid.solidsVBOID;
        this.gLDrawOptionsDepended = true;
        this.solidID = UUID.randomUUID().hashCode();
    }

    /**
     * No colour override is set here, unlike the other constructors, so legacy solids start with
     * hasColorOverride false.
     */
    public Solid(Solid_v6 solid) {
        super(solid);
        this.pickable = solid.isPickable();
        this.glSurfaceManager = new GLSurfaceManager();
        this.offsetDistance = null;
        this.solidsVBOID = getVersionID();
        this.gLDrawOptionsDepended = true;
        this.solidID = UUID.randomUUID().hashCode();
    }

    /**
     *
     * @param attributeMap
     */
    public static void importHelperYAML(Thing3D parent, Solid solid, Map<String, Object> attributeMap, Parser parentParser) {
        try {
            // A bad exist flag is logged and the rest of the import still runs.
            solid.importExistsYAML(attributeMap);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Face", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad exist flag in object " + attributeMap.toString());
        }

        // Pickable only when the stored value's text equals "true", ignoring case. Any other
        // value, or no key, clears it.
        if (attributeMap.containsKey("pickable") && (attributeMap.get("pickable").toString().equalsIgnoreCase("true"))) {
            solid.setPickable(true);
        } else {
            solid.setPickable(false);
        }

        Thing3D.importHelperYAML(solid, attributeMap);

        if (attributeMap.containsKey("AttachPts")) {
            if (attributeMap.get("AttachPts") != null) {
                Thing3D.importAttachPtsYAML(solid, (List<Map<String, Object>>) attributeMap.get("AttachPts"), parentParser);
            }
        }

        // Connections are resolved against the parent, so they are skipped entirely when no parent
        // is given.
        if (null != parent) {
            if (attributeMap.containsKey("Connections")) {
                if (attributeMap.get("Connections") != null) {
                    Thing3D.importConnectionsYAML(parent, solid, (List<Map<String, Object>>) attributeMap.get("Connections"), parentParser);
                }
            }
        }
    }

    public void exportSolidHelperLast(Map<String, Object> parentMap) {
        exportAttachPtsPD(parentMap);

        exportConnectionsPD(parentMap);
    }

    @Override
    public void copyNonThingAttributes(final Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Solid) {
            Solid solid = (Solid) t;
            this.pickable = solid.pickable;
            // Unlike the copy constructor, the offset distance is shared by reference with t.
            this.offsetDistance = solid.offsetDistance;
        }
    }

    /**
     * This method regenerates all the filled GL Surfaces for the current draw
     * state.
     *
     * @param gLInstance
     * @param useMergedFlats
     */
    public void regenerateGLSurfaces(final GLInstance gLInstance, final boolean useMergedFlats) {
        final GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        final GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();
        // Only the surfaces of the current draw state are rebuilt. Other states keep theirs.
        final List<? extends GLSurface> surfs = generateGLSurfaces(gLInstance, useMergedFlats);
        setGLSurfaces(surfs, gLDrawState);
    }

    /**
     * This method generates a list of GLSurfaces for filled drawing
     *
     * @param gLInstance OpenGL options
     * @param useMergedFlats Boolean to determine if it uses merged Flats
     * @return List<GLSurface> generated surfaces
     */
    abstract protected List<GLSurface> generateGLSurfaces(final GLInstance gLInstance, final boolean useMergedFlats);

    /**
     * This method generates a list of Dynamic GLSurfaces
     *
     * @param gLInstance OpenGL options
     * @return List<GLSurface> GLSurfaces that are Dynamic
     */
    abstract protected List<GLSurface> generateDynamicGLSurfaces(final GLInstance gLInstance);

    public boolean hasSurfs(GLDrawOptions.GL_DRAW_STATE glDrawState) {
        return !glSurfaceManager.getGLSurfaces(glDrawState).isEmpty();
    }

    public void regenerateDynamicGLSurfaces(final GLInstance gLInstance) {
        final GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        final GLDrawOptions.GL_DRAW_STATE glDrawState = gLDrawOptions.getGLDrawState();
        // Clears only the dynamic surfaces of this draw state. Static surfaces stay in place while
        // the new dynamic ones are added.
        glSurfaceManager.clearDynamicGLSurfaces(glDrawState);
        glSurfaceManager.addGLSurfaces(generateDynamicGLSurfaces(gLInstance), glDrawState);
    }

    // VBO CACHING
    private String solidsVBOID;

    @Override
    public void makeNewVersionID() {
        super.makeNewVersionID();
        // A new version ID also changes the VBO key, so vboHashCode changes and cached buffers are
        // not reused.
        this.setSolidsVBOID(this.getVersionID());
    }

    @Override
    public void setVersionID(String VersionID) {
        super.setVersionID(VersionID);
        this.setSolidsVBOID(this.getVersionID());
    }

    /**
     * @param solidsVBOID the solidsVBOID to set
     */
    public void setSolidsVBOID(String solidsVBOID) {
        this.solidsVBOID = solidsVBOID;
    }

    /**
     * @return the gLDrawOptionsDepended
     */
    public boolean isGLDrawOptionsDepended() {
        return gLDrawOptionsDepended;
    }

    /**
     * @param gLDrawOptionsDepended the gLDrawOptionsDepended to set
     */
    public void setGLDrawOptionsDepended(boolean gLDrawOptionsDepended) {
        this.gLDrawOptionsDepended = gLDrawOptionsDepended;
    }

    /**
     * When draw-option dependent, metal colouring, hidden-line colour and boundary-only
     * tessellation are part of the key. Otherwise the key depends only on solidsVBOID.
     */
    public int vboHashCode(final GLDrawOptions drawOptions) {
        final HashCodeBuilder builder = new HashCodeBuilder();
        if (this.isGLDrawOptionsDepended()) {
            // based on Draw Method and Color
            builder.append(drawOptions.getDrawOptions().useMetalColor);
            builder.append(drawOptions.getHiddenLinesColor());
            builder.append(drawOptions.isUseMetalColor());
            builder.append(drawOptions.isTessellateBoundaryOnly());
        }
        builder.append(this.solidsVBOID);
        return builder.toHashCode();
    }

    public int getSolidID() {
        return solidID;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    private Color colorOverride;
    private Value offsetDistance;
}
