package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Composite path that records the ids of the entities merged into it. Ids keep insertion order,
 * and addMergeEntityByID prevents duplicates.
 */
public class MergedThing2D extends CompositePath {

    private final List<String> mergeEntities;

    public MergedThing2D() {
        super();
        mergeEntities = new ArrayList<String>();
    }

    public MergedThing2D(CompositePath cp) {
        super(cp);
        mergeEntities = new ArrayList<String>();
    }

    public MergedThing2D(MergedThing2D other) {
        super(other);
        mergeEntities = new ArrayList<String>(other.mergeEntities);
    }

    @Override
    public MergedThing2D copy() {
        return new MergedThing2D(this);
    }
    
    public static MergedThing2D importYAML(Map<String, Object> attributeMap, Parser parser) {
        MergedThing2D mergedThing2D = new MergedThing2D();
        importCompositePathHelperYAML(mergedThing2D, attributeMap, parser);
        importMergeEntities(mergedThing2D, attributeMap);
        return mergedThing2D;
    }
    
    private static void importMergeEntities(MergedThing2D mergedThing2D, Map<String, Object> attributeMap) {
        // A missing key or a non-list value is silently ignored. The list is used unchecked and
        // its elements are taken as id strings.
        if (attributeMap.containsKey("Merge Entities") && attributeMap.get("Merge Entities") instanceof List) {
            mergedThing2D.addMergeEntitiesByID((List)attributeMap.get("Merge Entities"));
        }
    }
    
    @Override
    public boolean isExportable() {
        return false;
    }
    
    /**
     * Attributes are nested under the key "MergedThing2D". The linked map keeps key order, and the
     * live id list is stored, not a copy.
     */
    public Map<String, Map<String, Object>> exportPD(Map<String, Object> parentMap) {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportCompositePathHelperPD(attributeMap);
        exportMergeEntities(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("MergedThing2D", attributeMap);
        return topLevel;
    }
    
    private void exportMergeEntities(Map<String, Object> attributeMap) {
        attributeMap.put("Merge Entities", mergeEntities);
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        if (isExist()) {
            if (getType() == null) {
                Logger.getInstance().addEntry("debug", "There should not be a thing that has no type but has path objects");
            } else if (drawOptions.doDraw(this)) {
                // Entities are pushed to the draw stack before the colour filter, so they are
                // recorded even when this graphic is then skipped.
                drawOptions.addToDrawStack(mergeEntities);
                // skip graphics whose color differs from the color being drawn
                if (displayStrategy instanceof WIGraphicsDisplayStrategy) {
                    WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
                    if (this.getType() == Thing2D.PATH_TYPE.GRAPHIC && graphicsDisplayStrategy.getColorToDraw() != null
                            && !graphicsDisplayStrategy.getColorToDraw().equals(this.getColor())) {
                        return;
                    }
                }

                // call each thing drawing strategy
                final DisplayManager displayManager = displayStrategy.getDisplayManager();
                for (final Thing2DDrawStrategy drawStrategy : displayManager.getThing2DDrawStrategies()) {
                    if (drawStrategy.canDrawThing2D(this, drawOptions)) {
                        drawStrategy.drawThing2D(g, this);
                    }
                }
            }
        }
    }

    /**
     * Get the list of things that are merged in this merged thing2D
     *
     * @return a list of IDs corresponding to the objects that are merged in this merged thing2D
     */
    public List<String> getMergeEntities() {
        // Returns the live list; changes made by the caller change this object.
        return mergeEntities;
    }

    /**
     * This method adds the entity with the provided ID to list of Entities that the Merge Anchor Thing2D is actually a merge of, all neighbors will be marked on drawing
     * @param id , the mergeEntities UUID for the new Thing2D added to the MergedThing2D
     */
    public void addMergeEntityByID(String id) {
        if (!mergeEntities.contains(id)) {
            mergeEntities.add(id);
        }
    }

    /**
     * Flatten the provided Thing2D entity into entities if it is an assembly and add it to this MergedThing2D, or copy its mergeEntities and add those
     *
     * @param mergeEntity a Thing2D to add to this merged Thing2D
     */
    public void addMergeEntity(Thing2D mergeEntity) {
        // The assembly check comes first. An assembly contributes its own id plus its children,
        // recursively. A merged thing contributes the ids it holds, not its own id.
        if (mergeEntity.isAssembly()) {
            addMergeEntityByID(mergeEntity.getID());
            addMergeEntities(mergeEntity.getChildren());
        } else if (mergeEntity instanceof MergedThing2D) {
            addMergeEntitiesByID(((MergedThing2D) mergeEntity).getMergeEntities());
        } else {
            addMergeEntityByID(mergeEntity.getID());
        }
    }

    /**
     * This method adds the entities to the list of Entities that the Merge Anchor Thing2D is actually a merge of, all neighbors will be marked on drawing
     *
     * @param mergeEntities a list of ids that should be added to this merged thing2D
     */
    public void addMergeEntitiesByID(List<String> mergeEntities) {
        for (String id : mergeEntities) {
            // add to merge entities
            addMergeEntityByID(id);
        }
    }

    /**
     * This method adds the entities to the list of Entities that the Merge Anchor Thing2D is actually a merge of, all neighbors will be marked on drawing
     * Recursively creates a flattened hierarchy of Thing2D objects to add to the list of Entities or their mergeEntities (if they are a mergedThing2D)
     *
     * @param mergeEntities a list of entities to add to the merge entities for this mergedThing2D
     */
    public void addMergeEntities(Collection<? extends Thing2D> mergeEntities) {
        for (Thing2D mergeEntity : mergeEntities) {
            addMergeEntity(mergeEntity);
        }
    }

    /**
     * Remove the Thing2D with the provided id from the list of merge entities for this merged Thing2D
     *
     * @param id of the Thing2D to remove from this merged Thing2D
     */
    public void removeMergeEntity(String id) {
        // With a String argument this is remove(Object), which removes the id rather than an
        // index.
        mergeEntities.remove(id);
    }

    public void clearMergeEntities() {
        mergeEntities.clear();
    }

    public void moveUpInDrawStack() {
        Thing2D root = getRootThing2D();
        // The target index comes from getMaximumEntityIndexInRootChildren.
        int max = getMaximumEntityIndexInRootChildren();
        root.moveObjectTo(this, max);
    }

    public int getMaximumEntityIndexInRootChildren() {
        Thing2D root = getRootThing2D();
        List<Thing2D> children = root.getChildren();
        int max = Integer.MIN_VALUE;
        // When no root child's id is in the merge list, idx stays at 0 and is returned.
        int idx = 0;
        for (Thing2D child : children) {
            if (mergeEntities.contains(child.getID())) {
                idx = children.indexOf(child);
                if (idx > max) {
                    max = idx;
                }
            }
        }
        return idx;
    }
}
