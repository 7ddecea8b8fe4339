package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Solid representing a sheet metal part. The geometry is held in a cached
 * "actual" solid that subclasses build on demand.
 */
public abstract class SheetMetalSolid extends Solid {

    protected Solid cachedActualSolid;

    public SheetMetalSolid() {
        super();
        cachedActualSolid = null;
    }

    /**
     * getExportName is abstract and runs here before subclass fields are initialized, so
     * implementations must not rely on them. The part gets a reference to this solid before
     * construction finishes.
     */
    public SheetMetalSolid(SheetMetalPart sheetPart) {
        super();
        this.setName(sheetPart.getName() + " - " + getExportName());
        this.cachedActualSolid = null;
        // register this solid with the part
        sheetPart.setSheetSolid(this);
    }

    
    /**
     * The copy never shares the source's cache; it is built on demand.
     */
    public SheetMetalSolid(SheetMetalSolid sheetSolid) {
        super(sheetSolid);
        cachedActualSolid = null;
    }

    @Override
    public abstract SheetMetalSolid copy();

    /**
     * A parser is kept only if it defines parameters; an empty Parser block falls back to the
     * parent's parser instead of standing alone.
     */
    protected static void importParserYAML(SheetMetalSolid sheetSolid, Map<String, Object> attributeMap, Parser parentParser) {
        Parser parser;
        if (attributeMap.containsKey("Parser")) {
            Object parserObj = attributeMap.get("Parser");
            parser = Parser.importYAML((Map<String, Object>) parserObj, parentParser);
        } else {
            parser = parentParser;
        }

        // do not copy the parent parser if no local parameters were defined        
        if (parser.getParameterSet().size() > 0) {
            sheetSolid.setParser(parser,true);
        } else {
            sheetSolid.setParser(parentParser,true);
        }
    }

    protected abstract String getExportName();

    public Solid getActualSolid() {
        makeActualSolidIfNecessary();
        return cachedActualSolid;
    }
    
    /**
     * Returns null when nothing has been built yet and never triggers a build.
     */
    public Solid getActualSolidQuietly() {
        return cachedActualSolid;
    }
    
    public void setCachedActualSolid(Solid cachedActualSolid) {
        this.cachedActualSolid = cachedActualSolid;
    }

    /**
     * Builds the actual solid for this sheet metal solid.
     */
    public abstract void makeActualSolid();
    
    public void makeActualSolidIfNecessary() {
        if (cachedActualSolid == null) {
            makeActualSolid();
        }
    }

    /**
     * Whenever the values of the ActualSolid are edited directly,
     * this method needs to be called to notify the Sheet objects do their own
     * updating
     */
    public abstract void onActualSolidEdited();

    protected void initCaches() {
        makeActualSolid();
    }

    /**
     * The old solid is detached from its parent before the reference is dropped, so it does not
     * stay in the tree.
     */
    public void clearCaches() {
        if (cachedActualSolid != null) {
            cachedActualSolid.removeFromParent();
        }
        cachedActualSolid = null;
    }

    /**
     * Re-creates the caches, e.g. after clearCaches() was called.
     */
    public void regenerateCaches() {
        regenerateActualSolid();
    }

    /**
     * Unlike makeActualSolidIfNecessary this always rebuilds. An existing solid is detached first;
     * with none, child connections are removed instead. The cache is not nulled here, so
     * makeActualSolid must replace it.
     */
    public void regenerateActualSolid() {
        if (cachedActualSolid != null) {
            cachedActualSolid.removeFromParent();
        } else {
            this.removeChildConnections();
        }
        makeActualSolid();
    }

    /**
     * Walks up the parent connections to the first SheetMetalPart. Returns
     * null if an Assembly or the top of the hierarchy is reached first.
     */
    @Override
    public SheetMetalPart getParentPart() {
        Thing3D t = this;
        while (t.getParentConnection() != null) {
            t = t.getParentConnection().getParent();
            if (t == null) {
                return null;
            } else if (t instanceof SheetMetalPart) {
                return (SheetMetalPart) t;
            } else if (t instanceof Assembly) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the parent if it is a SheetMetalPart; otherwise logs and
     * returns null.
     */
    @Override
    public SheetMetalPart getParent() {
        Thing3D parent = super.getParent();
        if (parent instanceof SheetMetalPart) {
            // success
            return (SheetMetalPart) parent;
        }

        // SheetMetalFaces should always be connected to a SheetMetalPart
        Logger.getInstance().addEntry("debug", "Parent of SheetMetalFace should always be a SheetMetalPart");
        return null;
    }

    /**
     * Returns null, after logging, when the parent is not a SheetMetalPart.
     */
    public Part getInducingPart() {
        SheetMetalPart parentPart = getParent();
        if (parentPart != null) {
            return parentPart.getInducingPart();
        } else {
            Logger.getInstance().addEntry("debug", "Parent SheetMetalPart is null!");
        }
        return null;
    }

    /**
     * Delegates to the cache without building it; before the first build this returns the origin.
     */
    @Override
    public Point3D getViewMinima() {
        if (cachedActualSolid != null) {
            return cachedActualSolid.getViewMinima();
        }
        return new Point3D();
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        if (cachedActualSolid != null) {
            return cachedActualSolid.getRealMinima(connectionType);
        }
        return new double[]{0., 0., 0.};
    }

    /**
     * This solid contributes no surfaces of its own; the call only makes sure the actual solid
     * exists.
     */
    @Override
    protected java.util.List<GLSurface> generateGLSurfaces(GLInstance gLInstance, boolean useMergedFlats) {

        // ensure the actual solid has been built
        if (cachedActualSolid == null) {
            makeActualSolid();
        }

        return new ArrayList<GLSurface>();
    }

    @Override
    protected java.util.List<GLSurface> generateDynamicGLSurfaces(GLInstance gLInstance) {
        if (cachedActualSolid == null) {
            makeActualSolid();
        }

        return new ArrayList<GLSurface>();
    }
}
