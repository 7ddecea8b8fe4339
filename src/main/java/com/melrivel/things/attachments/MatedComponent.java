/*
 * Links a parent Thing2D to a library Footprint mounted on it, along with the name of the face the
 * footprint mates with, and reads and writes that link as a map with child and face keys.
 */
package com.melrivel.things.attachments;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MatedComponent {

    private Thing2D parent;
    private Footprint child;
    private String childFaceName;

    /**
     * child must be non-null, because it is flagged as being on a mated component straight away.
     */
    public MatedComponent(Thing2D parent, Footprint child, String childFaceName) {
        this.parent = parent;
        this.child = child;
        this.child.setOnMatedComponent(true);
        this.childFaceName = childFaceName;
    }

    /**
     * Expects the child entry of attributeMap to be a map whose first entry is keyed by the
     * child's name and holds a map with a partnumber, which is loaded from the library. A child
     * that is not a Footprint, or a missing key that leads to a null dereference, is logged and
     * returns null instead of a mated component.
     */
    static public MatedComponent importYAML(Thing2D parent, Map<String, Object> attributeMap) {
        MatedComponent matedComp = null;
        try {
            Map<String, Object> childMap = (Map<String, Object>) attributeMap.get("child");
            Map.Entry<String, Object> entry = childMap.entrySet().iterator().next();
            Map<String, Object> childAttributeMap = (Map<String, Object>) entry.getValue();
            Thing2D childThing = Thing2D.importThing2DFromLibraryYAML((String) childAttributeMap.get("partnumber"), null, entry.getKey());
            Footprint child = (Footprint) childThing;
            String faceName = (String) attributeMap.get("face");
            matedComp = new MatedComponent(parent, child, faceName);
        } catch (ClassCastException castEx) {
            Logger.getInstance().addEntry("silly", "mated component for " + parent.getDisplayName() + "the child of this mated component was not a footprint");
            Logger.getInstance().addEntry("silly", castEx.getMessage());
        } catch (NullPointerException e) {
            Logger.getInstance().addEntry("silly", "failed to create MatedComponent");
            Logger.getInstance().addEntry("silly", e.getMessage());
        }
        return matedComp;
    }

    public void exportPD(List<Object> matedComponentList) {
        Map<String, Object> mateMap = new LinkedHashMap<String, Object>();
        // The face name goes under face, the same key importYAML reads it back from.
        mateMap.put("child", child.exportPD());
        mateMap.put("face", childFaceName);
        matedComponentList.add(mateMap);
    }

    public Thing2D getParent() {
        return parent;
    }

    public void setParent(Footprint parent) {
        this.parent = parent;
    }

    public Footprint getChild() {
        return child;
    }

    public void setChild(Footprint child) {
        this.child = child;
    }

    public String getChildFaceName() {
        return childFaceName;
    }

    public void setChildFaceName(String childFaceName) {
        this.childFaceName = childFaceName;
    }
}
