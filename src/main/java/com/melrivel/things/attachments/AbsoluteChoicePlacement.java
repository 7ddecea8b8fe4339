/*
 * Links a parent Thing3D to a child with two separate ordered lists of value transforms, one under
 * FLAT and one under BENT in a CONNECTION_TYPE map. Each query picks one list by asking whether
 * the requested type is flat for the child. Constructors register the placement with each non-null
 * end through addConnection. importYAML fills the map from a "Transformations" section, and
 * exportPD writes it back under the same key names. Copying constructors and copyTo give the new
 * placement its own copies of every list, so edits to one placement never reach the other.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Value;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AbsoluteChoicePlacement extends Connectable {

    /**
     * Lookups only read the FLAT and BENT keys. The default constructors seed both with empty
     * lists, so a lookup finds a list even before anything is added.
     */
    private Map<CONNECTION_TYPE, List<ValueTransform3D>> transforms;

    // initializer
    public AbsoluteChoicePlacement(Thing3D parent, Thing3D child) {
        this.parent = parent;
        this.child = child;
        exist = null;
        initTransforms();
        initConnections();
    }

    public AbsoluteChoicePlacement(Thing3D parent, Thing3D child, Value exist) {
        this.parent = parent;
        this.child = child;
        this.exist = exist;
        initTransforms();
        initConnections();
    }

    public AbsoluteChoicePlacement(Thing3D parent, Thing3D child, Value exist, Map<CONNECTION_TYPE, List<ValueTransform3D>> transforms) {
        // The map set up by the delegated constructor is replaced with copies of the given map, so
        // only its keys remain. A map without BENT leaves BENT absent.
        this(parent, child, exist);
        this.initTransforms(transforms);
    }

    // copiers
    public AbsoluteChoicePlacement(AbsoluteChoicePlacement ap) {
        parent = ap.getParent();
        child = ap.getChild();
        if (ap.exist == null) {
            exist = null;
        } else {
            exist = new Value(ap.exist);
        }
        this.copyTransforms(ap);
        initConnections(ap);
    }

    /**
     * Only parent, child and exist carry over from the AbsolutePlace. Its transform list and weld
     * are not taken, and both FLAT and BENT start empty.
     */
    public AbsoluteChoicePlacement(AbsolutePlace ap) {
        parent = ap.getParent();
        child = ap.getChild();
        if (ap.exist == null) {
            exist = null;
        } else {
            exist = new Value(ap.exist);
        }
        this.initTransforms();
        initConnections(ap);
    }

    //static importers
    public static AbsoluteChoicePlacement importYAML(Thing3D parent, Thing3D child, Map<String, Object> attributeMap, Parser parser) {
        // The placement is built first, so it is already registered with parent and child while
        // transforms are added. Each key under "Transformations" must be a CONNECTION_TYPE
        // constant name, because valueOf throws IllegalArgumentException otherwise and nothing
        // here catches it. A BadFormulaException is logged, and lists added before the failing
        // entry stay in place.
        AbsoluteChoicePlacement c = new AbsoluteChoicePlacement(parent, child);

        try {
            if (attributeMap.containsKey("Transformations")) {
                Map<String, Object> transformMap = (Map<String, Object>) attributeMap.get("Transformations");
                for (Map.Entry<String, Object> entry : transformMap.entrySet()) {
                    CONNECTION_TYPE type = CONNECTION_TYPE.valueOf(entry.getKey());
                    List<Map<String, Object>> transforms = (List<Map<String, Object>>) entry.getValue();
                    c.addTransforms(type, ValueTransform3D.importListYAML(transforms, parser));
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import transformations for absolute choice placement" + c.toString());
        }
        c.importExistsYAML(attributeMap);
        return c;
    }
    // exporters

    @Override
    public void exportPD(List<Object> parentList) {
        // No child means nothing is written. The seeded FLAT and BENT keys keep the map non-empty,
        // so both types are normally exported, even with empty lists.
        if (this.child != null && !isDerived()) {
            Map<String, Object> placeMap = new LinkedHashMap<String, Object>();
            placeMap.put("className", "Absolute Choice");
            if (!this.transforms.isEmpty()) {
                Map<String, Object> transformMap = new LinkedHashMap<String, Object>();
                for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> entry : this.transforms.entrySet()) {
                    transformMap.put(entry.getKey().toString(), ValueTransform3D.exportListYAML(entry.getValue()));
                }
                placeMap.put("Transformations", transformMap);
            }
            exportExists(placeMap);
            parentList.add(placeMap);
        }
    }
    // init connections

    private void initConnections() {
        if (this.child != null) {
            child.addConnection(this);
        }

        if (this.parent != null) {
            parent.addConnection(this);
        }
    }

    private void initConnections(Connectable ap) {
        if (this.child != null) {
            child.addConnection(this);
        }
        // parent was just set from ap.getParent(), so this test matches checking this.parent.
        if (ap.getParent() != null) {
            parent.addConnection(this);
        }
    }

    // create and copy transforms for edge choices
    private void initTransforms() {
        // EnumMap iterates in enum declaration order, which keeps the export order of the types
        // the same on every run.
        this.transforms = new EnumMap<CONNECTION_TYPE, List<ValueTransform3D>>(CONNECTION_TYPE.class);
        transforms.put(CONNECTION_TYPE.FLAT, new ArrayList<ValueTransform3D>());
        transforms.put(CONNECTION_TYPE.BENT, new ArrayList<ValueTransform3D>());
    }

    private void initTransforms(Map<CONNECTION_TYPE, List<ValueTransform3D>> transformsToCopy) {
        this.transforms = new EnumMap<CONNECTION_TYPE, List<ValueTransform3D>>(CONNECTION_TYPE.class);
        for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> entry : transformsToCopy.entrySet()) {
            // Each list and its transforms are copied, so this placement and the source map share no
            // list or transform.
            this.transforms.put(entry.getKey(), ValueTransform3D.copyList(entry.getValue()));
        }
    }

    private void copyTransforms(AbsoluteChoicePlacement ap) {
        this.initTransforms(ap.transforms);
    }

    // get and set transforms
    public Map<CONNECTION_TYPE, List<ValueTransform3D>> getTransforms() {
        return transforms;
    }

    /**
     * The map is stored as given, not copied. Later changes by the caller show up here, and a map
     * without FLAT or BENT leaves that type without a list.
     */
    public void setTransforms(Map<CONNECTION_TYPE, List<ValueTransform3D>> transforms) {
        this.transforms = transforms;
    }

    /**
     * Each Transform3D list is converted through the parser into a new ValueTransform3D list.
     * Types missing from the argument get no entry.
     */
    public void setTransforms(Map<CONNECTION_TYPE, List<Transform3D>> transforms, Parser parser) {
        this.transforms = new EnumMap<CONNECTION_TYPE, List<ValueTransform3D>>(CONNECTION_TYPE.class);
        for (Map.Entry<CONNECTION_TYPE, List<Transform3D>> entry : transforms.entrySet()) {
            this.transforms.put(entry.getKey(), Transform3DFactory.getValueTransformsFromTransforms(entry.getValue(), parser));
        }
    }

    /**
     * Identity transforms are dropped, so they never reach export or queries. A type not yet in
     * the map gets a new list on first use.
     */
    public void addTransform(CONNECTION_TYPE type, ValueTransform3D transform) {
        if (!transform.isIdentity()) {
            if (!this.transforms.containsKey(type)) {
                this.transforms.put(type, new ArrayList<ValueTransform3D>());
            }
            this.transforms.get(type).add(transform);
        }
    }

    public void addTransform(CONNECTION_TYPE type, Transform3D transform, Parser parser) {
        this.addTransform(type, transform.getValueTransform3D(parser));
    }

    public void addTransforms(CONNECTION_TYPE type, List<ValueTransform3D> valueTransforms) {
        for (ValueTransform3D valueTransform : valueTransforms) {
            this.addTransform(type, valueTransform);
        }
    }

    public void addTransforms(CONNECTION_TYPE type, List<Transform3D> otherTransforms, Parser parser) {
        for (Transform3D otherTransform : otherTransforms) {
            this.addTransform(type, otherTransform, parser);
        }
    }

    /**
     * Each list is handed to combineValueTransforms. Any return value is ignored, so only changes
     * that method makes to the list itself have an effect.
     */
    public void combineTransforms() {
        for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> entry : transforms.entrySet()) {
            Transform3DFactory.combineValueTransforms(entry.getValue());
        }
    }

    // copiers
    @Override
    public AbsoluteChoicePlacement copy() {
        return new AbsoluteChoicePlacement(this);
    }

    @Override
    public Connectable copyTo(Thing3D parent, Thing3D child) {
        // The new child's existing parent connections are removed before the new placement
        // registers with it.
        if (this.isDerived()) {
            return null; //we have a derived place.  we dont know what to do!
        } else {
            if (child != null) {
                child.removeParentConnections();
            }
            if (this.exist == null) {
                // The map's lists go through initTransforms, so the new placement gets its own
                // copies of them.
                return new AbsoluteChoicePlacement(parent, child, null, transforms);
            } else {
                return new AbsoluteChoicePlacement(parent, child, new Value(exist), transforms);
            }
        }
    }

    @Override
    public boolean moveTo(Thing3D parent, Thing3D child) {
        // Ends are compared by reference. A changed end is unregistered from the old Thing3D and
        // registered with the new one. The old and new ends are dereferenced without null checks.
        if (this.parent != parent) {
            this.parent.removeConnection(this);
            this.parent = parent;
            parent.addConnection(this);
        }
        if (this.child != child) {
            this.child.removeConnection(this);
            this.child = child;
            child.addConnection(this);
        }
        return true;
    }

    // transform gets
    @Override
    public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        // The requested type only decides flat or not. For example, a BENT request for which
        // isFlat(child) returns true reads the FLAT list. A new list is returned each time, so
        // callers may change it freely.
        type = type.isFlat(child) ? CONNECTION_TYPE.FLAT : CONNECTION_TYPE.BENT;
        transform3Ds.addAll(Transform3DFactory.getTransformsFromValueTransforms(transforms.get(type)));
        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type) {
        List<Transform3D> inverTransform3Ds = new ArrayList<Transform3D>();
        type = type.isFlat(child) ? CONNECTION_TYPE.FLAT : CONNECTION_TYPE.BENT;
        // Uses the same FLAT/BENT choice as getTransform3Ds, so the inverse always comes from the
        // list the forward query used.
        inverTransform3Ds.addAll(Transform3DFactory.getInverseTransformsFromValueTransforms(transforms.get(type)));
        return inverTransform3Ds;
    }

    // no weld
    @Override
    public Weld getWeld() {
        // This placement never carries a weld.
        return null;
    }

    @Override
    public boolean isDerived() {
        return false;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public String toString() {
        String parentName = "no parent";
        if (parent != null) {
            parentName = parent.getName();
        }
        String childName = "no child";
        if (child != null) {
            childName = child.getName();
        }
        return "Absolute Choice Placement: " + parentName + " -> " + childName;
    }
}
