/*
 * Base for 3D transforms whose parameters are Values; each subclass supplies a numeric
 * Transform3D, an inverse, a parser, a map export, a copy and in-place combining. Identity, the
 * numeric inverse, combinability and toString are derived by building the numeric transform anew
 * on each call. Static helpers import, export and copy whole lists while keeping their order.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ValueTransform3D {
	abstract public Transform3D getTransform3D();
	
	/**
	 * Inverts the numeric form directly rather than going through getInverse, so no Value objects
	 * are built.
	 */
	public Transform3D getInverseTransform3D() {
		return getTransform3D().getInverseTransform();
	}
	
	abstract public ValueTransform3D getInverse() throws BadFormulaException;
	
	public boolean isIdentity() {
		return getTransform3D().isIdentity();
	}
	
	abstract public Parser getParser();
	
	abstract public Map<String,Object> exportPD();
	
	static public List<ValueTransform3D> importListYAML(List<Map<String, Object>> transformList, Parser parser) throws BadFormulaException {
		List<ValueTransform3D> transforms = new ArrayList<ValueTransform3D>();
		for(int i = 0; i < transformList.size(); i++) {
			Map<String, Object> transformMap = transformList.get(i);
			// Entries are dispatched on "type", ignoring case; an unknown or missing type is
			// logged and skipped, so the result can be shorter than the input.
			if(transformMap.containsKey("type")) {
				String name = transformMap.get("type").toString();
				if(name.equalsIgnoreCase("Translation3D")) {
					transforms.add(ValueTranslation3D.importYAML(transformMap, parser));
				} else if (name.equalsIgnoreCase("Rotation3D")) {
					// The result is added as returned, including a null from
					// ValueRotation3D.importYAML.
					transforms.add(ValueRotation3D.importYAML(transformMap, parser));
				} else if (name.equalsIgnoreCase("Scale3D")) {
					transforms.add(ValueScale3D.importYAML(transformMap, parser));
				} else {
					Logger.getInstance().addEntry("minor", "unknown transformation: " + transformMap.get("type"));
				}
			} else {
				Logger.getInstance().addEntry("minor", "transform map missing type");
			}
		}
		
		return transforms;
	}
	
	static public List<Map<String, Object>> exportListYAML(List<ValueTransform3D> transforms) {
		List<Map<String,Object>> exportList = new ArrayList<Map<String,Object>>();
		
		for(ValueTransform3D transform : transforms) {
			// ValueRotation3D's map carries "type" "Rotation3D", which importListYAML matches to
			// route it back on import.
			exportList.add(transform.exportPD());
		}
		
		return exportList;
	}
	
	abstract public ValueTransform3D copy();
	
	static public List<ValueTransform3D> copyList(List<ValueTransform3D> transforms) {
		List<ValueTransform3D> copiedTransforms = new ArrayList<ValueTransform3D>();
		
		for(ValueTransform3D transform: transforms) {
			// Each element is replaced by its own copy(), so later edits to the new list's
			// transforms leave the originals alone only as far as each copy() separates them.
			copiedTransforms.add(transform.copy());
		}
		
		return copiedTransforms;
	}
	
	/**
	 * Decided on the numeric transforms only, built fresh from the current Values.
	 */
	public boolean canCombineWith(ValueTransform3D transform) {
		return getTransform3D().canCombineWith(transform.getTransform3D());
	}
	
	abstract public void combineWith(ValueTransform3D transform);

	@Override
	public String toString() {
		return "ValueTransform3D{"+ "transform = " + getTransform3D().toString() + '}';
	}
	
	
}
