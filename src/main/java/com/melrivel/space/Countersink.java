/*
 * Models a countersunk hole by its included angle, a screw-size model string, a top diameter and a
 * body diameter, each held as a Value tied to a formula Parser. The static table builds preset
 * countersinks from angle/model pairs, looking diameters up through AngleModelPair and falling
 * back to Screw.threadDiams for the body. The Screw, copy and Countersink_v7 constructors set
 * angle and screw size before the diameters, because the diameter initialisers read both. YAML
 * import must likewise run angle, then screw size, then top diameter, then body diameter; export
 * writes only top diameter, screw size and angle, and body diameter is recomputed on import.
 */
package com.melrivel.space;

import com.itextpdf.text.BaseColor;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.legacy.Countersink_v7;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Countersink {
    
    /**
     * Maps each angle family to a drawing colour, once as an iText BaseColor for PDF output and
     * once as an AWT Color; the result depends only on the constant the method is called on.
     */
    public static enum TOOL_COLORS {
        ORANGE, WHITE, BLUE;
        
        /**
         * WHITE deliberately yields dark grey here rather than white, while the AWT variant
         * returns true white.
         */
        public BaseColor getBaseColorFromEnum(TOOL_COLORS tc) {
            switch(this) {
                case ORANGE: {
                    return new BaseColor(BaseColor.ORANGE.getRGB());
                }
                case WHITE: {
                    return new BaseColor(BaseColor.DARK_GRAY.getRGB());
                }
                case BLUE: {
                    return new BaseColor(BaseColor.BLUE.getRGB());
                }
            }
            // Reached only if a constant has no case above; the entry is logged and black is
            // returned so callers still get a colour.
            Logger.getInstance().addEntry("error", "New Tool Color Was Added but not filled in");
            return new BaseColor(BaseColor.BLACK.getRGB());
        }
        
        public Color getColorFromEnum(TOOL_COLORS tc) {
            switch(this) {
                case ORANGE: {
                    // Orange comes from the ProtoSilkColor named palette rather than a java.awt
                    // constant.
                    return ProtoSilkColor.getColor("Brilliant Orange");
                }
                case WHITE: {
                    return Color.WHITE;
                }
                case BLUE: {
                    return Color.BLUE;
                }
            }
            Logger.getInstance().addEntry("error", "New Tool Color Was Added but not filled in");
            return Color.BLACK;
        }
    }
    
//really the angle defines the data for countersinks, so build a table using default
    
    public static final List<Countersink> countersinks = new ArrayList<>();
    
    static {
        
        
        // 100° entries for imperial sizes; makeCountersink gives each entry its own fresh Parser
        // and fills both diameters from the table.
        countersinks.add(makeCountersink(new AngleModelPair(100.0,"#2")));
        countersinks.add(makeCountersink(new AngleModelPair(100.0,"#4")));
        countersinks.add(makeCountersink(new AngleModelPair(100.0,"#6")));
        countersinks.add(makeCountersink(new AngleModelPair(100.0,"#8")));
        
        // Metric models keep the M after the # prefix, the same form initScrewSize builds from a
        // thread such as "M3".
        countersinks.add(makeCountersink(new AngleModelPair(90.0,"#M3")));
        countersinks.add(makeCountersink(new AngleModelPair(90.0,"#M4")));
        countersinks.add(makeCountersink(new AngleModelPair(90.0,"#M5")));
        countersinks.add(makeCountersink(new AngleModelPair(90.0,"#M6")));
        
        // The 82° family also carries #10, which the 100° family lacks.
        countersinks.add(makeCountersink(new AngleModelPair(82.0,"#2")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0,"#4")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0,"#6")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0,"#8")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0,"#10")));
    }
    
    /**
     * Included cone angle in degrees; calcQ and getBodyRadiusD halve it to get the angle between
     * the cone wall and the hole axis.
     */
    private Value angle;
    private Value topDiameter;
    private Value bodyDiameter;
    /**
     * Read as a string through getValStr (for example "#8") to key the table and thread-diameter
     * lookups.
     */
    private Value screwSize; //model
    private Parser parser;
    /**
     * Only the copy and Countersink_v7 constructors set this; the Screw constructor and YAML
     * import leave it false.
     */
    private boolean metric;
    
    public Parser getParser() {
        return parser;
    }
    
    public void setParser(Parser parser) {
        this.parser = parser;
    }
    
    public Value getAngle() {
        return angle;
    }
    
    public void setAngle(Value angle) {
        this.angle = angle;
    }
    
    /**
     * Uses exact double equality, so only angles of exactly 100, 90 or 82 get a colour; any other
     * value, e.g. 99.5, is logged and null is returned, which callers must handle.
     */
    public TOOL_COLORS getColorCode() {
        TOOL_COLORS colorCode = null;
        if(angle.getVal() == 100.0) {
            
            colorCode = TOOL_COLORS.ORANGE;
        } else if(angle.getVal() == 90.0) {
            colorCode = TOOL_COLORS.WHITE;
        } else if(angle.getVal() == 82.0) {
            colorCode = TOOL_COLORS.BLUE;
        } else {
            Logger.getInstance().addEntry("error", "programmer missed an angle case");
        }
        
        return colorCode;
    }
    
    public boolean isMetric() {
        return metric;
    }
    
    public void setMetric(boolean metric) {
        this.metric = metric;
    }
    
    public Value getScrewSize() {
        return screwSize;
    }
    
    public void setScrewSize(Value screwSize) {
        this.screwSize = screwSize;
    }
    
    public Value getTopDiameter() {
        return topDiameter;
    }
    
    /**
     * Requires angle and screwSize to be set, since both feed the table lookup.
     */
    private void initTopDiameter() {
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(),this.screwSize.getValStr());
        initTopDiameter(pair);
    }
    
    private void initTopDiameter(AngleModelPair pair) {
        // Starts at 1.0 so a pair with no table entry (NaN) still leaves a usable top diameter.
        this.topDiameter = new Value(1.0, this.angle.getParser());
        Double d = pair.getTopDiameter();
        if(!Double.isNaN(d)){
            this.topDiameter.setValStr(d);
        } 
    }
    
    /**
     * Same table lookup as above, but when the table has no entry the legacy outer radius is
     * doubled to give the diameter.
     */
    private void initTopDiameter(Countersink_v7 oldCS) {
        
        this.topDiameter = new Value(1.0, this.angle.getParser());
        
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(),this.screwSize.getValStr());
        Double d = pair.getTopDiameter();
        if(!Double.isNaN(d)){
            this.topDiameter.setValStr(d);
        } else {
            this.topDiameter = new Value(oldCS.getOuterRadius().multiply(2.0));
        }
        
    }
    
    /**
     * Halves the diameter into a new Value carrying the top diameter's parser, e.g. 0.5 gives
     * 0.25.
     */
    public Value getTopRadius() {
        return new Value(0.5*this.topDiameter.getVal(), this.topDiameter.getParser());
    }
    
    public double getTopRadiusD() {
        return 0.5*this.topDiameter.getVal();
    }
    
    public Value getBodyDiameter() {
        return bodyDiameter;
    }
    
    public void setBodyDiameter(Value bodyDiameter) {
        this.bodyDiameter = bodyDiameter;
    }
    
    // Default body diameter from the angle/screw size table, falling back to the screw's thread diameter
    private Value getDefaultBodyDiameter() {
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(),this.screwSize.getValStr());
        return getDefaultBodyDiameter(pair);
    }
    
    /**
     * Starts at 0.0; a NaN from the table falls back to Screw.threadDiams keyed by the exact
     * screw-size string, and if that has no key either the result stays 0.0, which makes calcQ
     * equal R/tan(angle/2).
     */
    private Value getDefaultBodyDiameter(AngleModelPair pair) {
        Value defaultBodyDiameter = new Value(0.0, this.angle.getParser());
        Double d = pair.getBodyDiameter();
        if(Double.isNaN(d)){
            if(Screw.threadDiams.containsKey(this.screwSize.getValStr())) {
                defaultBodyDiameter.setValStr(Screw.threadDiams.get(screwSize.getValStr()));
            }
        } else {
            defaultBodyDiameter.setValStr(d);
        }
        return defaultBodyDiameter; 
    }
    
    public Value getBodyRadius() {
        return new Value(0.5*this.bodyDiameter.getVal(), this.bodyDiameter.getParser());
    }
    
    public double getBodyRadiusD() {
        return 0.5*this.bodyDiameter.getVal();
    }
    
    /**
     * Reads the table default, not the stored bodyDiameter, so the two differ after
     * setBodyDiameter.
     */
    public double getDefaultBodyRadiusD() {
        return 0.5*this.getDefaultBodyDiameter().getVal();
    }

    /**
     * If the metal is thicker than the cone depth Q the hole reaches the straight body, so the
     * body radius applies; otherwise the cone ends inside the metal. Example: angle 90, top radius
     * 0.25, thickness 0.1 gives tan(45°)=1 and radius 0.25-0.1=0.15.
     */
    public double getBodyRadiusD(double metalThickness){
        if(isValidForMetal(metalThickness)) {
            
            return getBodyRadiusD();
        } else {
            // cone narrows from the top radius over the full metal thickness
            double x = metalThickness*Math.tan(Math.toRadians(0.5*this.getAngle().getVal()));
            return this.getTopRadiusD() - x;
        }
        
    }
    
    /**
     * Q's absolute value is used so a body wider than the top still gives a positive depth to
     * compare.
     */
    public boolean isValidForMetal(double metalThickness){
        return ScalarMath.greaterThan(metalThickness, Math.abs(this.calcQ()));
    }

    /**
     * Takes a precomputed Q so callers that already have it skip calcQ.
     */
    public boolean isValidForMetal(double metalThickness, double Q){
        return ScalarMath.greaterThan(metalThickness, Math.abs(Q));
    }

    /**
     * Depth Q=(R-r)/tan(angle/2). Example: angle 82, R=0.2, r=0.1 gives
     * 0.1/tan(41°)=0.1/0.8693≈0.115.
     */
    public double calcQ(){
        // depth at which the cone reaches the body radius
        double r = this.getBodyRadiusD();
        double R = this.getTopRadiusD();
        double theta = this.getAngle().getVal()/2.0;
        return (R-r)/Math.tan(Math.toRadians(theta));
    }
    
    
    /**
     * Every Value field stays null, so the radius, geometry and toString methods need values set
     * first.
     */
    public Countersink() {
        angle = null;
        topDiameter = null;
        bodyDiameter = null;
        screwSize = null;
        parser = null;
    }
    
    /**
     * All four Values share the given parser, so formulas in any of them resolve against the same
     * Parser.
     */
    public Countersink(Parser p) {
        angle = new Value(p);
        topDiameter = new Value(p);
        bodyDiameter = new Value(p);
        screwSize = new Value(p);
        parser = p;
    }
    
    public Countersink(Screw flatScrew) throws BadFormulaException {
        angle = new Value(flatScrew.getAngle());
        topDiameter = new Value(flatScrew.getHeadDiam());
        // The parser must be set before initScrewSize, which builds the screw-size Value with it;
        // top diameter comes from the screw head, not the table.
        parser = flatScrew.getParser();
        initScrewSize(flatScrew); //assumes a prior init of angle
        bodyDiameter =  getDefaultBodyDiameter();
    }
    
    /**
     * Each Value is rebuilt through Value's copy constructor while the Parser reference is shared
     * with the source.
     */
    public Countersink(Countersink other) {
        parser = other.getParser();
        angle = new Value(other.getAngle());
        screwSize = new Value(other.getScrewSize());
        metric = other.isMetric();
        topDiameter = new Value(other.getTopDiameter());
        bodyDiameter = new Value(other.getBodyDiameter());
        
    }
    
    public Countersink(Countersink_v7 oldCS) {
        parser = oldCS.getParser();
        angle = new Value(oldCS.getAngle());
        screwSize = new Value(oldCS.getScrewSize());
        metric = oldCS.isMetric();
        // The outer radius of the legacy object is used only when the table has no entry for this
        // angle and size.
        initTopDiameter(oldCS); //still try to default or use top diameter if other methods fail
        bodyDiameter = getDefaultBodyDiameter();
    }
    
    public Countersink copy(){
        return new Countersink(this);
    }
    
    /**
     * LinkedHashMap keeps the key order topDiameter, screwSize, angle; each key is skipped when
     * its field is null, and body diameter and metric are never exported.
     */
    public Map<String, Object> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportTopDiameter(attributeMap);
        exportScrewSize(attributeMap);
        exportAngle(attributeMap);
        return attributeMap;
    }
    
    public void exportHelper(Map<String, Object> attributeMap) {
        
    }
    
    public void exportTopDiameter(Map<String, Object> attributeMap) {
        if(topDiameter != null) {
            attributeMap.put("topDiameter", topDiameter.exportPD());
        }
    }
    
    public void exportAngle(Map<String, Object> attributeMap) {
        if(angle != null) {
            attributeMap.put("angle", angle.exportPD());
        }
    }
    
    public void exportScrewSize(Map<String, Object> attributeMap) {
        if(screwSize != null) {
            attributeMap.put("screwSize", screwSize.exportPD());
        }
    }
    
    /**
     * Returns null, with a minor log entry, when the map has no topDiameter key, so callers must
     * check for null.
     */
    public static Countersink importYAML(Map<String, Object> attributeMap, Parser parser) {
        Countersink cs = null;
        if (attributeMap.containsKey("topDiameter")) {
            cs = new Countersink(parser);
            Countersink.importHelperYAML(cs, attributeMap, parser);
        } else {
            Logger.getInstance().addEntry("minor", "failed to import countersink topDiameter");
        }
        return cs;
    }
    
    
    
    //Following import methods help with the default init of bodyDiameter on changes
    public void importTopDiameterYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        
        // A table entry for a valid angle and screw size pair takes precedence over the stored
        // topDiameter; the stored value is used otherwise.
        boolean validPair = Countersink.validAngleModelPair(this.angle,this.screwSize);
        // Sets the table value, or the 1.0 placeholder when the table has no entry.
        if(validPair) {
            this.initTopDiameter();
        }
        // Short-circuit means the AngleModelPair is only built for a valid pair; the stored value
        // then replaces the table result when the pair is invalid or the table has no entry, and
        // if the key is absent the table value or 1.0 placeholder stays.
        if ((!validPair || Double.isNaN(new AngleModelPair(this.angle.getVal(),this.screwSize.getValStr()).getTopDiameter()))
                && attributeMap.containsKey("topDiameter")) {
            this.topDiameter = new Value(attributeMap.get("topDiameter").toString(), parser);
        }
    }
    
    public void importScrewSizeYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("screwSize")) {
            // Upper-casing makes "#m3" match the "#M3" form used by the table.
            this.screwSize = new Value(attributeMap.get("screwSize").toString().toUpperCase(), parser );
        }
    }
    
    public void importAngleYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("angle")) {
            this.angle = new Value(attributeMap.get("angle").toString(), parser);
        }
    }
    
    /**
     * On BadFormulaException the steps not yet run are skipped and the countersink stays partly
     * imported; the error is only logged.
     */
    public static void importHelperYAML(Countersink cs, Map<String, Object> attributeMap, Parser parser) {
        cs.setParser(parser);
        try {
            cs.importAngleYAML(attributeMap, parser);
            cs.importScrewSizeYAML(attributeMap, parser);
            cs.importTopDiameterYAML(attributeMap,parser);
            cs.bodyDiameter =  cs.getDefaultBodyDiameter();            
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly","unable to import Countersink from " + attributeMap.toString());
            Logger.getInstance().addEntry("silly",ex.getMessage());
        }
    }
    
    /**
     * A pair is usable only when both Values validate and neither evaluates to zero.
     */
    private static boolean validAngleModelPair(Value angle, Value screw) {
        return Value.validate(angle) && !ScalarMath.equal(angle.getVal(), 0.0) &&
                Value.validate(screw) && !ScalarMath.equal(screw.getVal(), 0.0);
    }
    
    //derives the screw size model from the screw's thread
    private void initScrewSize(Screw flatScrew) throws BadFormulaException {
            // Example: thread "8-32" gives "#8" and "M4" gives "#M4"; the M test ignores case but
            // the kept text does not, so "m4" becomes "#m4".
            String thread = flatScrew.getThread();
            String size;
            if(thread.toUpperCase().contains("M")) {
               size = thread.trim();
            }
            else {
               size = thread.split("-")[0].trim();
            }
            //imperial sizes drop the -... part, metric sizes already start with M; all get a # prefix

            size = "#" + size;
            this.screwSize = new Value(size, parser);
        
    }

    
    /**
     * The table lookups use the pair's model directly, so a screw size that fails to parse is only
     * logged; the body-diameter fallback to threadDiams still reads this.screwSize.
     */
    private static Countersink makeCountersink(AngleModelPair angleModelPair){
        Countersink cs = new Countersink(new Parser());
        cs.getAngle().setValStr(angleModelPair.getAngle());
        try {
            cs.getScrewSize().setValStr(angleModelPair.getModel());
        } catch (BadFormulaException ex) {
              Logger.getInstance().addEntry("minor","could not read screwSize string");
              Logger.getInstance().addEntry("minor",ex.getMessage());
        }
        cs.initTopDiameter(angleModelPair);
        cs.bodyDiameter = cs.getDefaultBodyDiameter(angleModelPair);
        return cs;
    }
    
    
    /**
     * Each Value is cloned, so the copy shares no Value with this one; a null field throws
     * NullPointerException.
     */
    @Override
    public Countersink clone() throws CloneNotSupportedException {
        
        Countersink cs = new Countersink(this.getParser());
        cs.parser = this.parser;
        cs.angle = this.angle.clone();
        cs.topDiameter = this.topDiameter.clone();
        cs.bodyDiameter = this.bodyDiameter.clone();
        cs.screwSize = this.screwSize.clone();
        cs.metric = this.metric;
        return cs;
    }  
    
    @Override
    public String toString(){
        // Angle string, a degree sign, then the screw size.
        return this.angle.getValStr() + "° " + this.screwSize.getValStr();
    }

    /**
     * Built from angle and screwSize only, matching equals.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 59 * hash + (this.angle != null ? this.angle.hashCode() : 0);
        hash = 59 * hash + (this.screwSize != null ? this.screwSize.hashCode() : 0);
        return hash;
    }

    /**
     * Two countersinks with the same angle and screw size are equal even when their diameters
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Countersink other = (Countersink) obj;
        if (this.angle != other.angle && (this.angle == null || !this.angle.equals(other.angle))) {
            return false;
        }
        if (this.screwSize != other.screwSize && (this.screwSize == null || !this.screwSize.equals(other.screwSize))) {
            return false;
        }
        return true;
    }

}
