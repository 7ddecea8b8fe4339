/*
 * Defines an attach point on a part that mates the part to a solid. It keeps two chains of value
 * transforms: one leading from the point to the solid's mate point, and one applied at that mate
 * point. getTransformsIn joins the parent transforms, both chains and the on-bottom transforms in
 * that order, and getInverseTransformsIn inverts each group and runs the groups in reverse order.
 * importYAML builds the point from a map and rejects a name already used on the part; exportPD
 * writes back only the first chain.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attachment point on a part that mates it to the solid thing it is attached to.
 * The transforms to the solid mate point are applied after the transforms to
 * the parent.
 */
public class PartMatePt extends AttachPt
{
	/**
	 * Formula-backed transforms evaluated with the parent's parser. The add methods drop null and
	 * identity entries, but the list constructor stores whatever the conversion returns.
	 */
	private List<ValueTransform3D> transformsToSolidMatePt;// Transformations To SolidMatePt
	/**
	 * Applied after transformsToSolidMatePt in getTransformsIn. Only constructors set it, and
	 * exportPD does not write it, so it is lost on a YAML round trip.
	 */
	private List<ValueTransform3D> solidMatePtThroughTransforms;

        public PartMatePt(Thing3D parent, String name, Boolean onBottom) {
            super(parent, name, onBottom);
            transformsToSolidMatePt = new ArrayList<>();
            solidMatePtThroughTransforms = new ArrayList<>();
        }

        /**
         * Both lists are converted to value transforms by initTransforms, so the parent must
         * already be set by super for its parser to be used.
         */
        public PartMatePt(Thing3D parent, String name, Boolean onBottom, List<Transform3D> transformsToSolidMatePt, List<Transform3D> solidMatePtThroughTransforms) {
            super(parent, name, onBottom);
            this.initTransforms(transformsToSolidMatePt, solidMatePtThroughTransforms);
        }

	public PartMatePt(PartMatePt partMatePt)
	{
		super(partMatePt);
		
		transformsToSolidMatePt = ValueTransform3D.copyList(partMatePt.transformsToSolidMatePt);
		solidMatePtThroughTransforms = ValueTransform3D.copyList(partMatePt.solidMatePtThroughTransforms);
	}

	@Override
	public PartMatePt copy()
	{
		return new PartMatePt(this);
	}

	private void initTransforms(List<Transform3D> transformsToSolidMatePt, List<Transform3D> solidMatePtThroughTransforms)
	{
                Parser p;
		// Without a parent a fresh Parser is used, so the conversion can still run.
		if(parent == null) {
                    p = new Parser();
                }
                else {
                    p = parent.getParser();
                }
		this.transformsToSolidMatePt     = Transform3DFactory.getValueTransformsFromTransforms(transformsToSolidMatePt, p);
		this.solidMatePtThroughTransforms = Transform3DFactory.getValueTransformsFromTransforms(solidMatePtThroughTransforms, p);
	}

	
	/**
	 * Returns null when the part is null or the name is taken on it. A missing or null name
	 * becomes "", and onBottom stays null when absent, otherwise it is true only for the text
	 * "true" in any letter case.
	 */
	public static PartMatePt importYAML(Part parent,
										Map<String, Object> attributeMap) throws BadFormulaException
	{
		if(parent == null) {
			return null;
                }
		PartMatePt partMatePt;
                Boolean onBottom = null;
                if (attributeMap.containsKey("onBottom")) {
                    onBottom = attributeMap.get("onBottom").toString().equalsIgnoreCase("true");
                }
                String name = "";
                if (attributeMap.containsKey("name")) {
                    if (attributeMap.get("name") != null) {
                        name = attributeMap.get("name").toString();
                    }
                }
                // a parent may not hold two attach points with the same name; skip the duplicate
                for (Iterator<AttachPt> i = parent.getAttachPts().iterator(); i.hasNext(); ) {
                    AttachPt ap = i.next();
                    if (ap.getName().equals(name)) {
                        Logger.getInstance().addEntry("minor", "Duplicate Attachment Point "+name+" in "+parent.getName());
                        return null;
                    }
                }
                // The point is built before its transforms are added, so the add methods' identity
                // filter applies to the imported list.
                partMatePt = new PartMatePt(parent, name, onBottom);
		
		String transformStr = "Transformations To SolidMatePt";
		if(attributeMap.containsKey(transformStr))
		{
			// Unchecked cast: the YAML value must be a list of maps or a ClassCastException is
			// thrown here.
			List<Map<String,Object>> transforms = (List<Map<String,Object>>) attributeMap.get(transformStr);
			// Formulas use the part's parser; a BadFormulaException propagates to the caller, as
			// declared.
			partMatePt.addToTransformsToSolidMatePt( ValueTransform3D.importListYAML(transforms, parent.getParser()) );
		}
		if(attributeMap.containsKey("ID")) {
			String uuid = attributeMap.get("ID").toString();
			// The stored ID becomes the UUID, which is what lookups by ID such as
			// AttachPtCollector.findAttachPtByID match on.
			partMatePt.setUUID(uuid);
		}
		return partMatePt;
	}
	
	@Override
	public void exportPD(List<Object> parentList)
	{
		// Unnamed or parent-less points are left out of the export entirely.
		if(name == null || parent == null) {
			// don't export
			return;
                }
		Map<String, Object> partMatePtMap = new LinkedHashMap<>();
		partMatePtMap.put("className", "PartMatePt");
		exportAttachPtHelperYAML(partMatePtMap);
		
		// Only the to-mate-point chain is written; importYAML reads the same key back.
		partMatePtMap.put(	"Transformations To SolidMatePt", 
                                        ValueTransform3D.exportListYAML(transformsToSolidMatePt));

		parentList.add(partMatePtMap);
	}


	@Override
	public void setParent(Thing3D p)
	{
		// Unregisters from the old parent first; setting the same parent again skips removal but
		// still calls addAttachPt.
		if (this.parent != null && this.parent != p) {
                        this.parent.removeAttachPt(this);
                }
		this.parent = p;
		if (this.parent != null) {
                        this.parent.addAttachPt(this);
                }
	}
	
	@Override
	public boolean isExist()
	{
            // Always reports existing, whatever any exist formula inherited from AttachPt holds.
            return true;
	}

	
	public void addToTransformsToSolidMatePt(ValueTransform3D transform)
	{
		// Null and identity transforms are dropped so they never add a no-op step to the chain.
		if ( (transform != null) && (transform.isIdentity() == false) ) {
                        transformsToSolidMatePt.add(transform);
                }
	}
        
        /**
         * Converts the transform with the given parser and adds it.
         * 
         * @param transform
         * @param p
         */
        public void addToTransformsToSolidMatePt(Transform3D transform, Parser p)
	{
                // The transform must be non-null, since it is converted before the null check in
                // the overload it calls.
                addToTransformsToSolidMatePt(transform.getValueTransform3D(p));
	}

	
	public void addToTransformsToSolidMatePt(List<ValueTransform3D> transforms)
	{
            for (ValueTransform3D transform : transforms) {
		addToTransformsToSolidMatePt(transform);
            }
	}
        
        /**
         * Converts each transform with the given parser and adds it.
         * 
         * @param transforms
         * @param p 
         */
        public void addToTransformsToSolidMatePt(List<Transform3D> transforms, Parser p)
	{
            for (Transform3D transform : transforms) {
		addToTransformsToSolidMatePt(transform, p);
            }
	}

	public void removeFromTransformsToSolidMatePt(ValueTransform3D transform)
	{
            // List.remove(Object) removes only the first element equal to the argument; nothing
            // happens if none matches.
            transformsToSolidMatePt.remove(transform);
	}
	
	public void clearTransformsToSolidMatePt()
	{
            transformsToSolidMatePt.clear();
	}
	
	
	@Override
	public List<Transform3D> getTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type)
	{
		// The caller's type is normalized: type.isFlat(t) alone decides between FLAT and BENT for
		// the parent lookup.
		type = type.isFlat(t) ? Connectable.CONNECTION_TYPE.FLAT : Connectable.CONNECTION_TYPE.BENT;
		// Order of the forward chain: into the parent, then to the solid mate point, then through
		// it, then the on-bottom flip.
		List<Transform3D> transforms = new ArrayList<Transform3D>();
		transforms.addAll( this.getTransformsToParent(t, type) ); // inputPoint
		transforms.addAll( this.getTransformsToSolidMatePt() ); // toPartMate
		transforms.addAll( this.getSolidMatePtThroughTransforms() ); // throughPartMate
                transforms.addAll( this.getOnBottomTransforms() );
		return transforms;
	}

	
	@Override
	public List<Transform3D> getInverseTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type)
	{
		type = type.isFlat(t) ? Connectable.CONNECTION_TYPE.FLAT : Connectable.CONNECTION_TYPE.BENT;
		List<Transform3D> inverseTransforms = new ArrayList<Transform3D>();
		// The inverse runs the groups backwards: on-bottom first, parent last, each group inverted
		// by getInverseTransforms.
		inverseTransforms.addAll( this.getInverseOnBottomTransforms() );
		inverseTransforms.addAll( Transform3DFactory.getInverseTransforms(getSolidMatePtThroughTransforms()) );
		inverseTransforms.addAll( Transform3DFactory.getInverseTransforms(getTransformsToSolidMatePt()) );
		inverseTransforms.addAll( Transform3DFactory.getInverseTransforms(getTransformsToParent(t, type)) );
		return inverseTransforms;
	}
	
	public List<Transform3D> getTransformsToSolidMatePt() {
            // A new Transform3D list is built from the value transforms on every call.
            return Transform3DFactory.getTransformsFromValueTransforms(transformsToSolidMatePt);
	}
	
	public List<Transform3D> getSolidMatePtThroughTransforms() {
            return Transform3DFactory.getTransformsFromValueTransforms(solidMatePtThroughTransforms);
	}
	
	@Override
	public ValuePoint3D getNormal()
	{
            // The normal always points along -Z in the point's frame and reads the parent's
            // parser, so a parent is required.
            return new ValuePoint3D(0.0, 0.0, -1.0, parent.getParser());
	}

    @Override
    public String toString() {
        return "PartMatePt{" + "parent=" + parent + ", name=" + name + '}';
    }
        
        
}
