/*
 * Models a bend face whose flat outline is a four-segment path. The path runs along the bend
 * length and across a width equal to the bend allowance, (k-factor × thickness + inner radius) ×
 * bend angle in radians. Optional tapers shorten the far edge at each end. Length and the tapers
 * are parser-bound Value formulas, and every setter clears the adjusted profile so it is rebuilt
 * from the new values. importPD and importYAML read the same keys that exportPD writes under
 * "Bend", with kfactor defaulting to 0.5. makeCompositePath supplies the outline that
 * regenerateBaseProfile stores as the base profile.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Bend extends PathBend {

	/**
	 * Straight-edge length of the bend; stays null until an import or setter supplies it, and
	 * makeCompositePath reads it without a null check.
	 */
	private Value length;
	/**
	 * Inset taken off the far edge at the closing end of the outline; null is treated as 0.0 when
	 * the path is built.
	 */
	private Value Taper0;
	/**
	 * Inset taken off the far edge next to the first segment; null is treated as 0.0 when the path
	 * is built.
	 */
	private Value Taper1;
	
	public Value getLength() {
		return length;
	}

	public void setLength(Value length) {
		this.length = length;
				clearAdjustedProfile();

	}

	public void setLength(String length, Parser p) throws BadFormulaException {
		this.length = new Value(length,p);
				clearAdjustedProfile();

	}

	/**
	 * Reuses the existing Value through setValStr so holders of that object see the new number,
	 * and only creates a Value bound to this bend's parser when none exists yet.
	 */
	public void setLength(double length) {
		if (this.length != null) {
			this.length.setValStr(length);
		} else {
			this.length = new Value(length, getParser());
		}
				clearAdjustedProfile();

	}

	public Value getTaper0() {
		return Taper0;
	}

	public void setTaper0(Value Taper0) {
		this.Taper0 = Taper0;
				clearAdjustedProfile();

	}

	/**
	 * @return the Taper1
	 */
	public Value getTaper1() {
		return Taper1;
	}

	/**
	 * @param Taper1 the Taper1 to set
	 */
	public void setTaper1(Value Taper1) {
		this.Taper1 = Taper1;
				clearAdjustedProfile();

	}

	@Override
	public String getDescriptiveLabel() {
		return "bend";
	}

	public Bend() {
		super();
		length = null;
		Taper0 = null;
		Taper1 = null;
	}

	public Bend(Parser p) {
		super(p);
		length = null;
		Taper0 = null;
		Taper1 = null;
	}

	/**
	 * Gives the copy its own Value objects for each non-null field, and null fields stay null.
	 */
	public Bend(Bend b) {
		super(b);
		if (b.length == null) {
			length = null;
		} else {
			length = new Value(b.length);
		}
		if (b.Taper0 == null) {
			Taper0 = null;
		} else {
			Taper0 = new Value(b.Taper0);
		}
		if (b.Taper1 == null) {
			Taper1 = null;
		} else {
			Taper1 = new Value(b.Taper1);
		}
	}
	
	
	/**
	 * Converts a legacy bend by wrapping each of its three values in a new Value, keeping nulls as
	 * null.
	 */
	public Bend(Bend_v6 b) {
	super(b);
		if (b.getLength() == null) {
			length = null;
		} else {
			length = new Value(b.getLength());
		}
		if (b.getTaper0() == null) {
			Taper0 = null;
		} else {
			Taper0 = new Value(b.getTaper0());
		}
		if (b.getTaper1() == null) {
			Taper1 = null;
		} else {
			Taper1 = new Value(b.getTaper1());
		}
	}

	/**
	 * The parser is set before any Value is built, because every attribute is parsed with
	 * f.getParser(). A Parser.importV5 result is used only if it holds at least one parameter;
	 * otherwise the bend shares the caller's parser.
	 */
	public static Bend importPD(Thing3D parent, Element doc, Parser parser, MetalInfo metal) {
		try {
			Bend f = new Bend();
			Parser p = Parser.importV5(doc, parser);
			if (p.getParameterSet().size() > 0) {
				f.setParser(p, true);
			} else {
				f.setParser(parser, true);
			}

			  // A bad taper formula is logged and the taper stays null, so the bend still imports
			  // with no taper at that end.
			  if (doc.hasAttribute("taper0")) {
				try {
					f.setTaper0(new Value(doc.getAttribute("taper0"), f.getParser()));
				} catch (BadFormulaException ex) {
					// The anonymous Object's enclosing method resolves to "importPD", so the log
					// entry carries the method name.
					Logger.getInstance().addEntry("minor", "bend", new Object(){}.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
				}
			  }
			  if (doc.hasAttribute("taper1")) {
				try {
					f.setTaper1(new Value(doc.getAttribute("taper1"), f.getParser()));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
				}
			  }
			  // kfactor falls back to 0.5 both when the attribute is absent and when its formula
			  // fails to parse.
			  if (doc.hasAttribute("kfactor")) {
				try {
					f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
					f.setkFac(new Value(0.5, f.getParser()));

				}
			  } else {
				f.setkFac(new Value(0.5, f.getParser()));
			  }
			  
			  // A bad formula in length, angle or irad is not caught here; it reaches the outer
			  // catch, and the whole import returns null.
			  f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
			  f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
			  f.setIRad(new Value(doc.getAttribute("irad"), f.getParser()));
			  f.setName(doc.getAttribute("name"));
			  Face.importHelperV6(parent, f, doc, f.getParser());

			return f;

		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * The optional "Parser" entry builds a parser layered on the caller's; without it the caller's
	 * parser is used directly.
	 */
	public static Bend importYAML(Thing3D parent, Map<String, Object> aMap, Parser parser) {
		try {
			Bend f = new Bend();
			Parser newParser = parser;
			if (aMap.containsKey("Parser")) {
				
				newParser = Parser.importYAML((Map<String, Object>) aMap.get("Parser"), parser);
			} 
			f.setParser(newParser, true);

			  // Every entry is cast to String before parsing, so numeric values must be stored as
			  // strings in the map.
			  if (aMap.containsKey("taper0")) {
				try {
					f.setTaper0(new Value((String)aMap.get("taper0"), f.getParser()));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
				}
			  }
			  if (aMap.containsKey("taper1")) {
				try {
					f.setTaper1(new Value((String) aMap.get("taper1"), f.getParser()));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
				}
			  }
			  if (aMap.containsKey("kfactor")) {
				try {
					f.setkFac(new Value((String)aMap.get("kfactor"), f.getParser()));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
					f.setkFac(new Value(0.5, f.getParser()));

				}
			  } else {
				f.setkFac(new Value(0.5, f.getParser()));
			  }
			  
			  f.setLength(new Value((String)aMap.get("length"), f.getParser()));
			  f.setbAng(new Value((String)aMap.get("angle"), f.getParser()));
			  f.setIRad(new Value((String)aMap.get("irad"), f.getParser()));
			  f.setName((String)aMap.get("name"));
			  Face.importHelperYAML(parent, f, aMap, f.getParser());

			return f;

		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
			return null;
		}
	}


    /**
     * The LinkedHashMap keeps keys in insertion order, so they are emitted face data first, then
     * the bend measurements, then solid data. Length, angle, irad and kfactor must be set; tapers
     * are written only when present, which matches import treating an absent key as null.
     */
    @Override
    public Map<String, Map<String,Object>> exportPD() {
        Map<String, Object> bendMap = new LinkedHashMap<>();

        exportFaceHelperFirst(bendMap);
        
        bendMap.put("length", getLength().exportPD());
        bendMap.put("angle", getbAng().exportPD());
        bendMap.put("irad", getIRad().exportPD());
        bendMap.put("kfactor", getkFac().exportPD());
        if (Taper0 != null) {
            bendMap.put("taper0", Taper0.exportPD());
        }
        if (Taper1 != null) {
            bendMap.put("taper1", Taper1.exportPD());
        }
        exportExists(bendMap);
        exportIsTemplate(bendMap);
        exportSolidHelperLast(bendMap);
        
        Map<String, Map<String,Object>> topLevel = new HashMap<>();
        topLevel.put("Bend", bendMap);
        return topLevel;
    }
	
	

	/**
	 * Width example: kfactor 0.5, thickness 2, irad 1 and angle 90° give (1 + 1) × π/2 ≈ 3.14; a
	 * negative angle gives the same width because of Math.abs.
	 */
	@Override
	public CompositePath makeCompositePath() {
		CompositePath cp = new CompositePath();
		try {
			double width;
			width = (getKFactor() * getMetal().getThickness() + getIRad().getVal()) * Conversions.deg2rad(Math.abs(getbAng().getVal()));

			double taper0 = 0.0;
			double taper1 = 0.0;
			if (Taper0 != null) {
				taper0 = Taper0.getVal();
			}
			if (Taper1 != null) {
				taper1 = Taper1.getVal();
			}

			// With length 100, taper0 5 and taper1 10, the segments are (100, 0), (-10, w), (-85,
			// 0) and (-5, -w). The x parts sum to 0 and the y parts sum to 0, so the outline ends
			// where it started.
			cp.addSegment(new LineSegment(length.getVal(), 0.0, getParser()));
			cp.addSegment(new LineSegment(-taper1, width, getParser()));
			cp.addSegment(new LineSegment(-(length.getVal() - taper1 - taper0), 0.0, getParser()));
			cp.addSegment(new LineSegment(-taper0, -width, getParser()));

		} catch (NotFullyDefinedException ex) {
			Logger.getInstance().addEntry("minor", "tried to make general path for partially defined bend");
			Logger.getInstance().addEntry("minor", ex.getMessage());
		} catch (NullPointerException ex) {
			Logger.getInstance().addEntry("debug", "getting a null pointer error in bend: " + this.getName());
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return cp;
	}

	@Override
	public void regenerateBaseProfile() {
		this.setBaseProfile(makeCompositePath());
	}

	@Override
	public Bend copy() {
		Bend b = new Bend(this);
		b.deepCopyConnections(this);
		return b;
	}
	
	@Override
    public void copyNonThingAttributes(Thing t) {
		super.copyNonThingAttributes(t);
		if (t instanceof Bend) {
			Bend b = (Bend)t;
			this.length = b.length;
			this.Taper0 = b.Taper0;
			this.Taper1 = b.Taper1;
		}
	}
}
