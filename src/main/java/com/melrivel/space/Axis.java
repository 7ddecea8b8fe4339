/*
 * Holds a coordinate frame as three ValuePoint3D direction vectors and moves it through space. It
 * can be built as the unit frame, from raw arrays, from existing points or by copying another
 * frame. importYAML and exportPD use the same "x-axis", "y-axis" and "z-axis" keys, so an exported
 * frame can be read back. The transform methods change the three vectors in place, so callers that
 * need the old frame should copy() first.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.List;
import java.util.Map;

public class Axis {
	
	public ValuePoint3D getX(){return x;}
	public double [] getXVec(){ return x.getDPoint();}
	private final ValuePoint3D  x;
	public ValuePoint3D getY(){return y;}
	public double [] getYVec(){ return y.getDPoint();}

	private final ValuePoint3D  y;
	public ValuePoint3D getZ(){return z;}
	public double [] getZVec(){ return z.getDPoint();}
	private final ValuePoint3D  z;
	
	public Axis(){this(new Parser());}
	public Axis(Parser parser){
		//unit axes
		x = new ValuePoint3D(new double[]{1,0,0},parser);
		y = new ValuePoint3D(new double[]{0,1,0},parser);
		z = new ValuePoint3D(new double[]{0,0,1},parser);
	}
	public Axis(double [] x, double [] y, double [] z){this(x,y,z,new Parser());}
	public Axis(double[] x, double[] y, double[] z, Parser p){
		this.x = new ValuePoint3D(x,p);
		this.y = new ValuePoint3D(y,p);
		this.z = new ValuePoint3D(z,p);
	}
	/**
	 * Stores the given points themselves rather than copies, so transforming this axis also
	 * changes the caller's objects.
	 */
	public Axis(ValuePoint3D x, ValuePoint3D y, ValuePoint3D z){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	/**
	 * Calls copy() on each vector instead of sharing the source's references, so later transforms
	 * on either frame do not reach the other.
	 */
	public Axis(Axis axis){
		x = axis.x.copy();
		y = axis.y.copy();
		z = axis.z.copy();
	}
	public Axis copy(){
		return new Axis(this);
	}
	
 	/**
 	 * Returns null rather than throwing when any of the three keys is missing or a formula fails
 	 * to parse; both cases are only logged.
 	 */
 	public static Axis importYAML(Map<String,Object> attributeMap, Parser parser){
		try{	
			if( attributeMap.containsKey("x-axis") &&
				attributeMap.containsKey("y-axis") &&
				attributeMap.containsKey("z-axis") ){
				Axis axis = null;
				// These casts are unchecked, and a value that is not a map throws
				// ClassCastException, which the catch below does not handle.
				Map<String,Object> xMap = (Map<String, Object>) attributeMap.get("x-axis");
				Map<String,Object> yMap = (Map<String, Object>) attributeMap.get("y-axis");
				Map<String,Object> zMap = (Map<String, Object>) attributeMap.get("z-axis");
				
				ValuePoint3D x = ValuePoint3D.importYAML(xMap,parser);
				ValuePoint3D y = ValuePoint3D.importYAML(yMap,parser);
				ValuePoint3D z = ValuePoint3D.importYAML(zMap,parser);

				axis = new Axis(x,y,z);
				return axis;
			}
			else{
				Logger.getInstance().addEntry("minor","Could not find axis vectors: "+ attributeMap.toString());
			}
		}catch(BadFormulaException ex){
			Logger.getInstance().addEntry("minor","failed import "+attributeMap);
			Logger.getInstance().addEntry("minor",ex.getMessage());
		}
		return null;
	
	}
	public void exportPD(Map<String, Object> attributeMap) {			
		attributeMap.put("x-axis", x.exportPD());
		attributeMap.put("y-axis", y.exportPD());
		attributeMap.put("z-axis", z.exportPD());
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections and plain equals calls do
	 * not use this tolerance check.
	 */
	public boolean equals(Axis that, double eps){
		if(that == null) return false;
		boolean xmatch = VecMath.equalVectors(x, that.x, eps);
		boolean ymatch = VecMath.equalVectors(y, that.y, eps);
		boolean zmatch = VecMath.equalVectors(z, that.z, eps);
		return (xmatch&&ymatch&&zmatch);
	}

	public void applyTransform(Transform3D transform)
	{
		x.applyTransform(transform);
		y.applyTransform(transform);
		z.applyTransform(transform);
	}
	/**
	 * Applies the transforms one by one in list order.
	 */
	public void applyTransforms(List<Transform3D> transforms)
	{
		for(Transform3D transform:transforms){
			applyTransform(transform);
		}	
	}
	public void applyInverseTransform(Transform3D transform)
	{
		x.applyInverseTransform(transform);
		y.applyInverseTransform(transform);
		z.applyInverseTransform(transform);
	}
	public void applyInverseTransforms(List<Transform3D> transforms)
	{
		for(Transform3D transform:transforms){
			applyInverseTransform(transform);
		}	

	}
	
	
}
