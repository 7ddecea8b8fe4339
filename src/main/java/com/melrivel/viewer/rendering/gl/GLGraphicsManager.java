package com.melrivel.viewer.rendering.gl;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.callout3D.Callout3D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer.rendering.SolidVBOHandler;
import com.melrivel.viewer.rendering.VBOEntity;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GL;

/**
 * Process-wide registry of GL instances, ids of things hidden from drawing, display lists queued
 * for deletion and side-name stack items. Only getInstance is synchronized; the lists are plain
 * ArrayLists.
 */
public class GLGraphicsManager {

    private static GLGraphicsManager instance;

    // ids of things that should not be drawn
    private final List<String> dndItems = new ArrayList<>();

    private final List<GLInstance> gLInstances = new ArrayList<>();

    /**
     * list of all the graphics needing to be destroyed in the project
     */
    private final List<Integer> dispListsToDestroy = new ArrayList<>();

    /**
     * list of side name stack items of solids
     */
    private final List<GLStackItem> sideNameList = new ArrayList<>();

    public static synchronized GLGraphicsManager getInstance() {
        if( instance == null ) {
            instance = new GLGraphicsManager();
        }
        return instance;
    }

    private GLGraphicsManager() {
    }

    /**
     * registers an openGL instance if it is not already known
     */
    public void addGLInstance( GLInstance gLInstance ) {
        // Uses equals, so an instance is registered at most once.
        if( !gLInstances.contains( gLInstance ) ) {
            gLInstances.add( gLInstance );
        }
    }

    /**
     * Deletes an entity from all instance memories and all VBOEntity memories
     *
     * @param vBOEntity
     */
    public void deleteVBOEntity( VBOEntity vBOEntity ) {
        // Walks backwards so that removing the entry at idx does not shift entries still to be
        // visited. A NullPointerException is treated as an instance that has already been
        // released, and that instance is dropped from the registry. The entity's own VBO record is
        // deleted once after the loop, whatever happened per instance.
        for( int idx = gLInstances.size(); --idx >= 0; ) {
            GLInstance gLInstance = gLInstances.get( idx );
            try {
                for( int vbo : vBOEntity.getVBOs() ) {
                    deleteBuffers( gLInstance, 1, new int[]{vbo}, 0 );
                }
            } catch( NullPointerException ex ) {
                System.out.println( "Instanced was allready released" );
                gLInstances.remove( idx );
            }
        }
        vBOEntity.deleteVBOs();
    }

    /**
     * adds the displaylist id to the list of lists to destroy
     *
     * @param id
     */
    public void addDispListToDestroy( int id ) {
        dispListsToDestroy.add( id );
    }

    /**
     * autoRemoves displaylist graphics
     *
     * @param gLInstance
     */
    public void deleteDispListGraphics( GLInstance gLInstance ) {
        // Removes from the end so each removal is cheap and indices stay valid. Each id deletes a
        // range of one list, and the queue is empty afterwards.
        for( int i = dispListsToDestroy.size(); --i >= 0; ) {
            gLInstance.getGL().glDeleteLists( dispListsToDestroy.remove( i ), 1 );
        }
    }

    /**
     * clears the lists to destroy
     */
    public void clearDispListsToDestroy() {
        dispListsToDestroy.clear();
    }

    /**
     * clears the display lists queued for destruction; the flag is not used.
     *
     * @param vboSupported
     */
    public void clearGLDispListsGraphics( boolean vboSupported ) {
        clearDispListsToDestroy();
    }

    /**
     * gets the list of sidenames and solids
     *
     * @return the sideNameList
     */
    public List<GLStackItem> getSideNameList() {
        return sideNameList;
    }

    public void addSideName( GLStackItem sideName ) {
        if( sideName != null ) {
            sideNameList.add( sideName );
        }
    }

    public boolean hasStackItemForSolid( Solid solid ) {
        for( GLStackItem sideName : sideNameList ) {
            // Matches by identity, not equals.
            if( sideName.getSolid() == solid ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the list of glSideName ids graphics.
     */
    public void clearSideNameList() {
        sideNameList.clear();
    }

    /**
     * Returns a list of current thing ids that should be hidden
     *
     * @return
     */
    public List<String> getDndItems() {
        return dndItems;
    }

    /**
     * Determines if the thingID is in the DndList
     *
     * @param dndItem thing id to search for
     * @return true, if the item is in the list
     */
    public boolean containsDndItem(String dndItem) {
        return dndItems.contains(dndItem);
    }

    /**
     * Determines if a thing should be visible based on dynamic and non dynamic changes.
     *
     * @param thing Thing
     * @return True, if the item is visible based on dynamics
     */
    public boolean isVisibleBasedOnDnd(Thing thing) {
        // Walks up the parent chain: a thing is hidden if its own id or any ancestor's id is in
        // dndItems.
        String thingID = thing.getID();
        if (containsDndItem(thingID)) {
            return false;
        } else if (null == thing.getParent()) {
            return true;
        } else {
            return isVisibleBasedOnDnd(thing.getParent());
        }
    }

    /**
     * Add an id to the dndItems if not already there.
     *
     * @param dndItem
     */
    public void addDndItem(String dndItem) {
        // Null ids and duplicates are ignored. toggleDndItems does not apply these checks.
        if (null != dndItem && !dndItems.contains(dndItem)) {
            dndItems.add(dndItem);
        }
    }

    /**
     * Add id's to the dndItems if not already there.
     *
     * @param dndItems List of thing ids
     */
    public void addDndItems( List<String> dndItems ) {
        if( null != dndItems ) {
            for( String dndItem : dndItems ) {
                addDndItem( dndItem );
            }
        }
    }

    /**
     * Removes an ID from the dndItems.
     *
     * @param dndItem Thing id to remove
     */
    public void removeDndItem(String dndItem) {
        if (null != dndItem && dndItems.contains(dndItem)) {
            dndItems.remove(dndItem);
        }
    }

    /**
     * Removes id's from the dndItems.
     *
     * @param dndItems Thing id list to remove
     */
    public void removeDndItems( List<String> dndItems ) {
        if( null != dndItems ) {
            for( String dndItem : dndItems ) {
                removeDndItem( dndItem );
            }
        }
    }

    /**
     * Clears all dndItems
     */
    public void clearDndItems() {
        dndItems.clear();
    }

    /**
     * Clears items specified from the dndItems.
     *
     * @param dndItemsToClear
     */
    public void clearDndItems( List<String> dndItemsToClear ) {
        // A null list throws a NullPointerException here, unlike removeDndItems. Each call removes
        // at most one occurrence of each id.
        for( String dndItemToClear : dndItemsToClear ) {
            dndItems.remove( dndItemToClear );
        }
    }

    /**
     * Rebuilds the dndItems: hides non-hardware parts other than the thing itself, hardware footprints
     * the drawOptions don't draw, and invisible 3D callouts.
     *
     * @param thing
     * @param drawOptions
     */
    public void setDndItemsBasedOnDrawOptions(Thing thing, LayerDrawOptions drawOptions) {
        // Starts from an empty list, so earlier hides, including toggled ones, are discarded.
        clearDndItems();
        if (thing instanceof Part) {
            for (Part p : ThingInterrogator.getNonHardwareParts(thing)) {
                // The thing itself stays visible while its other non-hardware parts are hidden.
                if (!thing.equals(p)) {
                    getInstance().addDndItem(p.getID());
                }
            }
        }
        Set<Footprint> footprints = Class2DCollector.getThing2DsByClassIn(thing, Footprint.class);
        for (Footprint footprint : footprints) {
            if (footprint.isHardware()) {
                // Hides the items of hardware footprints only when the draw options do not ask for
                // that footprint's id.
                if (!drawOptions.hasThingIDToDraw(footprint.getID())) {
                    addDndItems(footprint.getDndItems());
                }
            }
        }
        if (thing instanceof Thing3D) {
            Thing3DCollectorStrategy<Callout3D> strat3D = new Thing3DCollectorStrategy<>(Callout3D.class, true);
            Thing3DVisitor.visit(strat3D, (Thing3D) thing);
            List<Callout3D> callout3Ds = strat3D.getThing3DsFound();
            for (Callout3D callout3D : callout3Ds) {
                // Invisible 3D callouts have their items hidden.
                if (!callout3D.isVisible()) {
                    addDndItems(callout3D.getDndItems());
                }
            }
        }
    }

    /**
     * Toggle the items drawn state in the dndItems
     *
     * @param dndItem the item to toggle
     */
    public void toggleDndItems(String dndItem) {
        if (dndItems.contains(dndItem)) {
            dndItems.remove(dndItem);
        } else {
            dndItems.add(dndItem);
        }
    }


    public int[] genBuffers( GLInstance gLInstance ) {
        GL gl = gLInstance.getGL();
        GLBuffers gLBuffers = gLInstance.getGlbuffers();
        return gLBuffers.genBuffers( gl );
    }

    public void bindBuffer( GLInstance gLInstance, Integer listNum ) {
        GL gl = gLInstance.getGL();
        GLBuffers gLBuffers = gLInstance.getGlbuffers();
        gLBuffers.bindBuffer( gl, listNum );

    }

    public void bufferData( GLInstance gLInstance, int size, FloatBuffer data ) {
        GL gl = gLInstance.getGL();
        GLBuffers gLBuffers = gLInstance.getGlbuffers();
        gLBuffers.bufferData( gl, size, data );
    }

    private void deleteBuffers( GLInstance gLInstance, int n, int[] graphicsToDestroy, int offset ) {
        GLBuffers gLBuffers = gLInstance.getGlbuffers();
        // Instances without GLBuffers are skipped without any error.
        if( null != gLBuffers ) {
            GL gl = gLInstance.getGL();
            gLBuffers.deleteBuffers( gl, n, graphicsToDestroy, offset );
        }
    }

    public void removeGLInstance( GLInstance gLInstance ) {
        this.gLInstances.remove( gLInstance );
    }

    public void unBindVBOsAndBuffersFromAll( Thing3D thing3D ) {
        // For every solid, unbinds on every registered instance, using each instance's own draw
        // options.
        List<Solid> solids = Class3DCollector.getThing3DsByClassIn( thing3D, Solid.class );
        for( Solid solid : solids ) {
            for( GLInstance gLInstance : gLInstances ) {
                unBindVBOsAndBuffers( gLInstance, solid );
            }
        }
    }

    public void unBindVBOsAndBuffers( GLInstance gLInstance, Thing3D thing3D ) {

        List<Solid> solids = Class3DCollector.getThing3DsByClassIn( thing3D, Solid.class );
        for( Solid solid : solids ) {
            unBindVBOsAndBuffers( gLInstance, solid );
        }
    }

    /**
     * Only entities whose buffer is bound on this instance are touched; both flags are cleared and
     * each VBO id is deleted on this instance only.
     */
    public void unBindVBOsAndBuffers( GLInstance gLInstance, Solid solid ) {
        for( VBOEntity vboEntity : VBOManager.getInstance().getAllVBOs( solid, gLInstance.glDrawOptions ) ) {
            if( vboEntity.isBufferBound( gLInstance ) ) {
                vboEntity.setVBOBound( gLInstance, false );
                vboEntity.setBufferBound( gLInstance, false );
                for( int vbo : vboEntity.getVBOs() ) {
                    deleteBuffers( gLInstance, 1, new int[]{vbo}, 0 );
                }
            }
        }
    }

    // binds and uploads buffer data for every known VBO entity not yet bound on this instance
    public void rebindVBOsAndBuffersEverMadeForAll( GLInstance gLInstance ) {
        // Covers every solid handler the VBOManager knows, not just the solids of the thing being
        // rendered.
        for( SolidVBOHandler vboHandler : VBOManager.getInstance().getSolidVBOHandlers() ) {
            for( VBOEntity vboEntity : vboHandler.getAllVBOEntities() ) {
                if( !vboEntity.isBufferBound( gLInstance ) ) {
                    // Both flags are set before the upload, and the upload runs only for entities
                    // whose buffer flag was clear.
                    vboEntity.setVBOBound( gLInstance, true );
                    vboEntity.setBufferBound( gLInstance, true );
                    for( Integer vboID : vboEntity.getVBOs() ) {
                        getInstance().bindBuffer( gLInstance, vboID );
                        // Byte size is vertex count times stride times 4, since Float.SIZE /
                        // Byte.SIZE is 32 / 8. For example, 100 vertices with a stride of 6 give
                        // 2400 bytes.
                        getInstance().bufferData( gLInstance, vboEntity.getNumVerts( vboID ) * vboEntity.getStride( vboID ) * (Float.SIZE / Byte.SIZE), vboEntity.getBufferData( vboID ) );
                    }
                }
            }
        }
        // Binding 0 leaves no VBO bound, so later GL buffer calls do not act on the last one
        // uploaded.
        getInstance().bindBuffer( gLInstance, 0 );
    }

    public void rebindVBOsAndBuffersForAll( GLInstance gLInstance, Thing3D thingToRender ) {
        List<Solid> solids = Class3DCollector.getThing3DsByClassIn( thingToRender, Solid.class );
        for( Solid solid : solids ) {
            rebindVBOsAndBuffers( gLInstance, solid );
        }
    }

    // binds and uploads buffer data for the solid's VBO entities not yet bound on this instance
    public void rebindVBOsAndBuffers( GLInstance gLInstance, Solid solid ) {
        GLDrawOptions glDrawOptions = gLInstance.getGlDrawOptions();
        for( VBOEntity vboEntity : VBOManager.getInstance().getAllVBOs( solid, glDrawOptions ) ) {

            if( !vboEntity.isBufferBound( gLInstance ) ) {
                vboEntity.setVBOBound( gLInstance, true );
                vboEntity.setBufferBound( gLInstance, true );
                for( Integer vboID : vboEntity.getVBOs() ) {
                    getInstance().bindBuffer( gLInstance, vboID );
                    getInstance().bufferData( gLInstance, vboEntity.getNumVerts( vboID ) * vboEntity.getStride( vboID ) * (Float.SIZE / Byte.SIZE), vboEntity.getBufferData( vboID ) );
                }
            }
        }
        getInstance().bindBuffer( gLInstance, 0 );
    }

    // binds the solid's VBOs not yet bound on this instance, without uploading data
    public void rebindVBOs( GLInstance gLInstance, Solid solid ) {
        GLDrawOptions glDrawOptions = gLInstance.getGlDrawOptions();
        for( VBOEntity vboEntity : VBOManager.getInstance().getAllVBOs( solid, glDrawOptions ) ) {
            // Checks only the VBO flag and binds without uploading data, so it relies on the
            // buffer data already being present.
            if( !vboEntity.isVBOBound( gLInstance ) ) {
                vboEntity.setVBOBound( gLInstance, true );
                for( Integer vboID : vboEntity.getVBOs() ) {
                    getInstance().bindBuffer( gLInstance, vboID );
                }
            }
        }
    }

    public void rebindAllVBOs( Thing3D thingToRender, GLInstance gLInstance ) {
        List<Solid> solids = Class3DCollector.getThing3DsByClassIn( thingToRender, Solid.class );
        for( Solid solid : solids ) {
            rebindVBOs( gLInstance, solid );
        }
    }

    public void unBindAllVBOsOn( Thing3D thingToRender, GLInstance gLInstance ) {
        GLDrawOptions glDrawOptions = gLInstance.getGlDrawOptions();
        List<Solid> solids = Class3DCollector.getThing3DsByClassIn( thingToRender, Solid.class );
        for( Solid solid : solids ) {
            for( VBOEntity vboEntity : VBOManager.getInstance().getAllVBOs( solid, glDrawOptions ) ) {
                // Only the VBO flag is cleared. The buffer flag stays set, so rebindVBOsAndBuffers
                // will not upload the data again for these entities; rebindVBOs will bind them
                // again.
                vboEntity.setVBOBound( gLInstance, false );
            }
        }
        getInstance().bindBuffer( gLInstance, 0 );
    }

    public void unBindAllVBOs( Thing3D thingToRender ) {
        for( GLInstance gLInstance : gLInstances ) {
            unBindAllVBOsOn( thingToRender, gLInstance );
        }
    }

    /**
     * deleteVBOEntity deletes buffers on every registered instance, not just this one. This
     * instance only supplies the draw options used to pick the entities, and the final unbind.
     */
    public void deleteAllVBOs( Thing3D thingToRender, GLInstance gLInstance ) {
        GLDrawOptions glDrawOptions = gLInstance.getGlDrawOptions();
        List<Solid> solids = Class3DCollector.getThing3DsByClassIn( thingToRender, Solid.class );
        for( Solid solid : solids ) {
            for( VBOEntity vboEntity : VBOManager.getInstance().getAllVBOs( solid, glDrawOptions ) ) {
                deleteVBOEntity( vboEntity );
            }
        }
        getInstance().bindBuffer( gLInstance, 0 );
    }

}
