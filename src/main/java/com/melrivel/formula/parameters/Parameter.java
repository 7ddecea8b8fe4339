/*
 * Holds one named formula inside a ParameterSet and turns references to its label into that
 * formula's definition. parse looks up or builds the definition through calculateCache, which
 * expands references to other parameters through the set hierarchy and can substitute units. The
 * result is kept in a map with one slot for each combination of the substituteUnits and
 * mathematical flags, and setFormula and clearCache empty that map. setFormulaIfAllowed checks
 * minimum and maximum bounds by briefly adding test parameters to the parent set. The static
 * import methods build instances from XML elements or YAML maps, afterImport normalises the
 * formula once the parent is set, and exportPD writes the fields back out under the same keys that
 * importYAML reads.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.FormulaChangesUpdater;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.formula.units.Unit;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

public class Parameter {

    private String label;
    private String formula;
    private String description;
    private String unitLabel;
    private String unitDepends;
    private String minimum;
    private String maximum;
    private boolean template;
    private boolean truth;
    private ParameterSet parent;
    private String displays;
 
    // caching
    private enum CACHE_TYPE {SUB_MATH,SUB_NOMATH,NOSUB_MATH,NOSUB_NOMATH};
    /**
     * Maps the two parse flags to one of the four cache slots; for example, substituteUnits true
     * with mathematical false selects SUB_NOMATH, so each flag combination keeps its own
     * definition.
     */
    private CACHE_TYPE makeCacheType(boolean substituteUnits, boolean mathematical){
        if(substituteUnits){
            if(mathematical){
                return CACHE_TYPE.SUB_MATH;
            }
            else{
                return CACHE_TYPE.SUB_NOMATH;
            }
        }
        else{
            if(mathematical){
                return CACHE_TYPE.NOSUB_MATH;
            }
            else{
                return CACHE_TYPE.NOSUB_NOMATH;
            }
        }
    }
    /**
     * Holds one computed definition for each flag combination; a null value means that combination
     * has not been computed since the last clear.
     */
    private Map<CACHE_TYPE,String> cache;
    
    public String getFormula() {
        return formula;
    }
    
    public void setFormula(String newFormula){
        clearCache();
        this.formula = newFormula;
    }
    
    /**
     * Replaces the map with a new one whose four slots all hold null, which parse reads as a miss
     * for every combination. The constructors call it, and making it final stops a subclass
     * override from running during construction.
     */
    public final void clearCache(){
        cache = new HashMap<>();
        //empty the cache
        cache.put(CACHE_TYPE.SUB_MATH,null);
        cache.put(CACHE_TYPE.SUB_NOMATH,null);
        cache.put(CACHE_TYPE.NOSUB_MATH,null);
        cache.put(CACHE_TYPE.NOSUB_NOMATH,null);
    }    

    public String getDisplays() {
        return displays;
    }

    public void setDisplays(String displays) {
        this.displays = displays;
    }

    
    
    /**
     * Evaluates the displays expression through the parent set and treats a result above 0.5 as
     * true, so 1 means shown and 0 means hidden. With no expression or no parent, the parameter
     * counts as shown.
     */
    public boolean isDisplays() throws BadFormulaException {
        if(displays != null && parent != null){
            return (parent.parse(displays) > .5);
        }
        else{
            return true;
        }
        
    }
        
    /**
     * When a bound is set, a copy carrying the new formula is added to the parent under a random
     * UUID label, so the new value is evaluated in the set's context while this parameter stays
     * unchanged. The test copy is removed in both catch paths and after a pass. minimum and
     * maximum must be non-null, and parent must be set whenever either bound is non-empty.
     */
    public void setFormulaIfAllowed(String newFormula) throws BadFormulaException, ParameterOutOfBoundsException {
        clearCache();
        if(!minimum.isEmpty() || !maximum.isEmpty()) {
            String testLabel = UUID.randomUUID().toString();
            Parameter testParam = this.copy();
            testParam.setFormula(newFormula);
            testParam.setLabel(testLabel);
            parent.add(testParam);
            Value v = new Value(testLabel,parent);
            // Taking the Value off the parser's listeners keeps this one-off evaluation from being
            // notified of later parser changes.
            parent.getParser().removeListener(v); // isolate this value
            try {
                this.checkMinimum(v, newFormula);
                this.checkMaximum(v, newFormula);
            } 
            catch(BadFormulaException ex) {
                parent.remove(testParam);
                throw ex;
            } 
            catch(ParameterOutOfBoundsException ex) {
                parent.remove(testParam);
                throw ex;
            }
            parent.remove(testParam);
        }
        // Reached only when no bound is set or both checks passed; the cache was already cleared
        // on entry, so it is assigned directly.
        formula = newFormula;
    }

    /**
     * Evaluates the minimum expression as a temporary parameter in the same set, so it can refer
     * to other parameters. The comparison is strict: with minimum "2", a new formula "1" throws
     * with violatedMin set, while "2" passes. The temporary parameter is removed before the throw
     * and after a pass.
     */
    private void checkMinimum(Value v, String newFormula) throws BadFormulaException, ParameterOutOfBoundsException {
        if(!minimum.isEmpty()) {
            String testLabel = UUID.randomUUID().toString();
            Parameter minParam = new Parameter(testLabel,minimum,parent);
            // A MetalThickness bound is evaluated with no unit label; any other unit label is
            // copied so the bound is read in the same unit as the value.
            if(!"MetalThickness".equals(unitLabel)) {
                minParam.setUnitLabel(unitLabel);
            }
            parent.add(minParam);
            Value vMin = new Value(testLabel,parent);
            parent.getParser().removeListener(vMin); // isolate this value
            if(v.getVal() < vMin.getVal()) {
                ParameterOutOfBoundsException ex = new ParameterOutOfBoundsException("Value "+newFormula+" < minimum of " + minimum, this);
                ex.setViolatedMin(true);
                parent.remove(minParam);
                throw ex;
            }
            parent.remove(minParam);    
        }
    }

    /**
     * Works like checkMinimum against the maximum expression: with maximum "10", a value of 12
     * throws with violatedMax set, while exactly 10 passes.
     */
    private void checkMaximum(Value v, String newFormula) throws BadFormulaException, ParameterOutOfBoundsException {
        if(!maximum.isEmpty()) {
            String testLabel = UUID.randomUUID().toString();
            Parameter maxParam = new Parameter(testLabel,maximum,parent);
            if(!"MetalThickness".equals(unitLabel)) {
                maxParam.setUnitLabel(unitLabel);
            }
            parent.add(maxParam);
            Value vMax = new Value(testLabel,parent);
            parent.getParser().removeListener(vMax); // isolate this value
            if(v.getVal() > vMax.getVal()) {
                ParameterOutOfBoundsException ex = new ParameterOutOfBoundsException("Value "+newFormula+" > maximum of " + maximum, this);
                ex.setViolatedMax(true);
                parent.remove(maxParam);
                throw ex;
            }
            parent.remove(maxParam);    
        }
    }

    /**
     * Looks in the enclosing parser's set for a parameter whose name equals this parameter's
     * formula text, not its label, and returns it. It returns this when there is no enclosing
     * parser or no match. parent and its parser must be non-null.
     */
    public Parameter getTopLevelParameter(){
        Parser parentParser = parent.getParser().getParent();
        if(parentParser != null){
            Parameter superParameter = parentParser.getParameterSet().getParamByName(formula);
            if(superParameter != null){ // if the parameter has a super with the same name, return it.
                return superParameter;
            }
        }

        return this;
    }
    
    public boolean isTruth() {
        return truth;
    }

    public void setTruth(boolean truth) {
        this.truth = truth;
    }
        
    public ParameterSet getParent() {
        return parent;
    }
    
    public void setParent(ParameterSet parent){
        this.parent = parent;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        this.label = newLabel;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String newMax) {
        this.maximum = newMax;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String newMin) {
        this.minimum = newMin;
    }
    
    public boolean isUnitless(){
        // The comparison ignores case, so "unitless" also matches; a null unit label is not
        // treated as unitless.
        return (this.unitLabel != null && this.unitLabel.equalsIgnoreCase("Unitless"));
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public void setUnitLabel(String newUnits) {
        this.unitLabel = newUnits;
    }

    public String getUnitDepends() {
        return unitDepends;
    }

    public void setUnitDepends(String unitDepends) {
        this.unitDepends = unitDepends;
    }


    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    /**
     * Bounds start as empty strings, which setFormulaIfAllowed and exportPD read as no bound, and
     * a null displays means the parameter is always shown.
     */
    public Parameter(String newLabel, String newFormula, ParameterSet parent) {
        clearCache();
        this.label = newLabel;
        this.formula = newFormula;
        this.description = "";
        this.parent = parent;
        this.maximum = "";
        this.minimum = "";
        this.unitLabel = null;
        this.unitDepends = null;
        this.template = false;
        this.truth = false;
        this.displays = null;
        
    }

    public Parameter(String newLabel,String newFormula) {
        clearCache();
        this.label = newLabel;
        this.formula = newFormula;
        this.description = "";
        this.parent = null;
        this.maximum = "";
        this.minimum = "";
        this.unitLabel = null;
        this.unitDepends = null;
        this.template = false;
        this.truth = false;
        this.displays = null;
    }

    /**
     * label and formula stay null until set; copy relies on this constructor and fills every field
     * afterwards. displays keeps its default of null.
     */
    public Parameter() {
        clearCache();
        this.label = null;
        this.formula = null;
        this.description = "";
        this.parent = null;
        this.maximum = "";
        this.minimum = "";
        this.unitLabel = null;
        this.unitDepends = null;
        this.template = false;
        this.truth = false;
    }

    /**
     * Copies every field except parent, which is left null, and the cache, which starts empty; the
     * null and non-null branches copy the value as it is.
     */
    public Parameter copy() {
        Parameter newParameter = new Parameter();
        newParameter.label = this.label;
        newParameter.formula = this.formula;
        newParameter.description = this.description;
        newParameter.parent = null;
        if(this.maximum == null) {
            newParameter.maximum = null;
        }
        else {
            newParameter.maximum = this.maximum;
        }
        if(this.minimum == null) {
            newParameter.minimum = null;
        }
        else {
            newParameter.minimum = this.minimum;
        }
        if(this.unitLabel == null) {
            newParameter.unitLabel = null;
        }
        else {
            newParameter.unitLabel = this.unitLabel;
        }
        if(this.unitDepends == null) {
            newParameter.unitDepends = null;
        }
        else {
            newParameter.unitDepends = this.unitDepends;
        }
        
        newParameter.template = this.template;
        newParameter.truth = this.truth;
        newParameter.displays = this.displays;
        
        return newParameter;
        
    }
    
    @Override
    public String toString(){
        // concat needs label and formula to be non-null. The output looks like "w= 5 ;width",
        // followed by the parser name when a parent exists.
        String str = label.concat("= ").concat(formula).concat(" ;").concat(description);
        if(parent != null) {
            str = str.concat(" of parser " + parent.getParser().getName());
        }
        return str;
    }
    
    
    /**
     * For each field, the check passes when both sides are null, when this side is null, or when
     * the values are equal, so a null field here acts as a wildcard. For example, this unitLabel
     * null against "mm" passes, but "mm" against null fails, so the result can depend on the
     * order. description, template and truth are not compared.
     */
    public boolean equivalent(Parameter p){
        if((p.getLabel() == null && label == null) || label == null || label.equals(p.getLabel())){
            if((p.getFormula() == null && formula == null) || formula == null || formula.equals(p.getFormula())){
                if((p.getUnitLabel() == null && unitLabel == null) || unitLabel == null || unitLabel.equals(p.getUnitLabel())){
                    if((p.getUnitDepends() == null && unitDepends == null) || unitDepends == null || unitDepends.equals(p.getUnitDepends())){
                        if((p.getMaximum() == null && maximum == null) || maximum == null || maximum.equals(p.getMaximum())){
                            if((p.getMinimum() == null && minimum == null) || minimum == null || minimum.equals(p.getMinimum())){
                                if((p.getDisplays() == null && getDisplays() == null) || getDisplays() == null || getDisplays().equals(p.getDisplays())){
                                    return true;
                                }
                                else{return false;}
                            }
                            else{return false;}
                        }
                        else{return false;}
                    }
                    else{return false;}
                }
                else{return false;}
            }
            else{return false;}
        }
        else{return false;}
    }
    
    // Replaces this parameter's label in the value string with its (cached) definition
    public String parse(String valStr, boolean substituteUnits, boolean mathematical) throws BadFormulaException {

        String def = null;
        
        // Returns valStr unchanged when it does not contain the label. Otherwise every occurrence
        // is replaced by the cached or newly computed definition. The test is a plain substring
        // match, so the label also matches inside a longer token.
        if(valStr == null){
            throw new BadFormulaException("Null Formula");
        }
        
        if(valStr.contains(label)){
            CACHE_TYPE type = makeCacheType(substituteUnits, mathematical);
            // A stored null counts as a miss, so a combination is recomputed until calculateCache
            // stores a non-null definition.
            boolean  useCache = cache.get(type) != null;
        
            if(useCache){
                def = cache.get(type);
            }
            else{// a cache miss has happened.
                // The null def passed in is overwritten inside calculateCache with this
                // parameter's formula.
                def = calculateCache(def, substituteUnits, mathematical );
            }
            if(def != null){
                // In mathematical mode, definitions are wrapped in parentheses unless they both
                // start and end with a double quote. For example, label w with definition a+b
                // turns "w*2" into "(a+b)*2" and keeps precedence, while a quoted string literal
                // is inserted bare.
                if(mathematical && (!def.startsWith("\"") || !def.endsWith("\"")) ){ 
                    // replace treats label and def as literal text, so every character in def
                    // is copied as is.
                    valStr = valStr.replace(label, "("+def+")");// wrap non-string definitions in parentheses
                }
                else{
                    valStr = valStr.replace(label, def);
                }
            }
            else{
                // A null definition, for example from a null formula, is reported as a parse
                // failure rather than inserted.
                throw new BadFormulaException("Failed to Calculate cache: Could not parse " + valStr);
            }
            
        }

        return valStr;

    }

    /**
     * Starts from the raw formula. When the set has a set above it in the hierarchy, that set
     * expands the references to other parameters, then units are substituted if requested, and the
     * result is stored in the slot for this flag pair. parent must be non-null when this runs.
     */
    private String calculateCache(String def, boolean substituteUnits, boolean mathematical ) throws BadFormulaException{
        // get param's default value:
        def = formula;
        Parser p = parent.getParser();
        
        // insert other parameter references 
        if(parent != null && parent.getNextParameterSetUpHeirarchy() != null){
            def = parent.getNextParameterSetUpHeirarchy().parseAllLevelOfParams(formula,substituteUnits, mathematical);
        }
        
        // The fallback Parser is used only to look up this parameter's unit.
        if(p == null){ // parameter needs a parser, perhaps this has not been configured yet
            p = new Parser();
        }
        
        if(substituteUnits && unitLabel != null && !unitLabel.isEmpty()){
            // insert the units if available
            Unit u = p.getUnit(this);
            // An unknown unit throws before anything is cached, so the next parse tries again.
            if(u == null){
                throw new BadFormulaException(String.format("The parameter %s had an invalid unit",this.toString()));
            }
            def = u.replaceUnits(def,this.parent);
        }

        CACHE_TYPE type = makeCacheType(substituteUnits, mathematical);
        cache.put(type, def);
        
        return def;
    }
    
    //
    // Import methods
    //
    public void afterImport() {
        // Needs parent to be set, because the MetalThickness branch reads the set hierarchy. Every
        // step, including the part-number corrections near the end, runs only when a unit label is
        // present. Colour and metal-type formulas are rewritten by their converters. A thickness
        // parameter gets its unitDepends from a parameter named MetalType when unset, and its
        // gauge is checked against that metal type.
        if(unitLabel != null) {
            if(unitLabel.equals("MetalColor")) {
                formula = MelrivelPowderColor.convertColorsOnLoad(formula);
            }
            if(unitLabel.equals("MetalType")) {
                formula = MetalType.convertMetalTypesOnLoad(formula);
            }
            if(unitLabel.equals("MetalThickness")) { // check that the thickness is alowed...
                Parameter metalType = parent.getFirstSuperSet().getParamByName("MetalType");
                if(unitDepends == null && metalType != null) {
                    // A MetalType parameter that finds itself is not linked to itself; the case is
                    // logged and a parser report is exported instead.
                    if(metalType == this) {
                        // circular dependency
                        Logger.getInstance().addEntry("minor","circular dependency in parser.");
                        parent.getParser().exportParserReport(2);
                    }
                    else {
                        unitDepends = metalType.getLabel();
                    }
                }
                MetalThickness unit = new MetalThickness();
                if(unitDepends != null) {
                    metalType = parent.getFirstSuperSet().getParamByName(unitDepends);
                    if(metalType != null) {
                        try {
                            // The linked parameter is evaluated from its own set's last sub set
                            // without unit substitution and in non-mathematical mode. A failure is
                            // only logged, and the gauge check below still runs.
                            unit.setType(metalType.parent.getLastSubSet().parseParams(metalType.getLabel(),false,false));
                        } 
                        catch(InvalidOperatorException ex) {
                            Logger.getInstance().addEntry("debug","could not set MetalType for Thickness to " + unitDepends);
                            Logger.getInstance().addEntry("debug",ex.getMessage());
                        } 
                        catch(BadFormulaException ex) {
                            Logger.getInstance().addEntry("debug","could not set MetalType for Thickness to " + unitDepends + " due to bad formula");
                            Logger.getInstance().addEntry("debug",ex.getMessage());
                        }
                    }
                    try {
                        // Only the first space-separated token is evaluated and then truncated by
                        // intValue. For example, "16 ga" evaluates "16", and the gauge 16 is
                        // looked up as the string "16".
                        Integer gauge = parent.parse(formula.split(" ")[0]).intValue();
                        if(!unit.getAvailableGauges().contains(gauge.toString())) {
                            // An unlisted gauge is marked by appending text to the formula, not by
                            // throwing; an evaluation failure only logs.
                            formula = formula+" (Invalid Thickness)";
                        }
                    }
                    catch(BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor","invalid thickness in parameter import: "+getFormula());
                    }
                }
            }
            // Matches these two exact labels only, and replace rewrites every occurrence of the
            // old part number in the formula.
            if(label.equals("10-32 nut") && formula.contains("SS-032-1ZI")) {
                formula = formula.replace("SS-032-1ZI","S-032-1ZI");
            }
            if(label.equals("m5 nut") && formula.contains("SS-M5-1ZI")) {
                formula = formula.replace("SS-M5-1ZI","S-M5-1ZI");
            }
        }
    }

    /**
     * Reads only name, default and description. An absent name or default comes back from the DOM
     * as an empty string, so this never returns null, unlike the later versions.
     */
    public static Parameter importV1(Element doc) {
        Parameter p = new Parameter(doc.getAttribute("name"),doc.getAttribute("default"));
        if(doc.hasAttribute("description")) {
            p.setDescription(doc.getAttribute("description"));
        }
        return p;
    }

    //input name=":: and default=":: are mandatory == if one of them is missing don't import it 
    public static Parameter importV2(Element doc) {
        // Returns null when name or default is missing, so callers must check. template is true
        // only for a case-insensitive "true"; any other text gives false.
        Parameter p = null;
        if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
            p = new Parameter(doc.getAttribute("name"),doc.getAttribute("default"));
            if(doc.hasAttribute("description")) {
                p.setDescription(doc.getAttribute("description"));
            }
            if(doc.hasAttribute("min")) {
                p.setMinimum(doc.getAttribute("min"));
            }
            if(doc.hasAttribute("max")) {
                p.setMaximum(doc.getAttribute("max"));
            }
            if(doc.hasAttribute("units")) {
                p.setUnitLabel(doc.getAttribute("units"));
            }
            if(doc.hasAttribute("template")) {
                p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("displays")){
                p.setDisplays(doc.getAttribute("displays"));
            }
        }
        return p;
    }

    //input name=":: and default=":: are mandatory == if one of them is missing don't import it 
    public static Parameter importV3(Element doc) {
        // Reads the same attributes as importV2 plus boolean, which sets truth under the same
        // case-insensitive "true" rule. None of the XML versions reads unitDepends.
        Parameter p = null;
        if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
            p = new Parameter(doc.getAttribute("name"),doc.getAttribute("default"));
            if(doc.hasAttribute("description")) {
                p.setDescription(doc.getAttribute("description"));
            }
            if(doc.hasAttribute("min")) {
                p.setMinimum(doc.getAttribute("min"));
            }
            if(doc.hasAttribute("max")) {
                p.setMaximum(doc.getAttribute("max"));
            }
            if(doc.hasAttribute("units")) {
                p.setUnitLabel(doc.getAttribute("units"));
            }
            if(doc.hasAttribute("template")) {
                p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("boolean")) {
                p.setTruth(doc.getAttribute("boolean").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("displays")){
                p.setDisplays(doc.getAttribute("displays"));
            }
            

        }
        return p;
    }


    //input name=":: and default=":: are mandatory == if one of them is missing don't import it 
    public static Parameter importV4(Element doc) {
        // Reads exactly the same attributes as importV3.
        Parameter p = null;
        if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
            p = new Parameter(doc.getAttribute("name"),doc.getAttribute("default"));
            if(doc.hasAttribute("description")) {
                p.setDescription(doc.getAttribute("description"));
            }
            if(doc.hasAttribute("min")) {
                p.setMinimum(doc.getAttribute("min"));
            }
            if(doc.hasAttribute("max")) {
                p.setMaximum(doc.getAttribute("max"));
            }
            if(doc.hasAttribute("units")) {
                p.setUnitLabel(doc.getAttribute("units"));
            }
            if(doc.hasAttribute("template")) {
                p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("boolean")) {
                p.setTruth(doc.getAttribute("boolean").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("displays")){
                p.setDisplays(doc.getAttribute("displays"));
            }
        }
        return p;
    }

    //input name=":: and default=":: are mandatory == if one of them is missing don't import it 
    public static Parameter importV5(Element doc) {
        // Reads exactly the same attributes as importV3 and importV4.
        Parameter p = null;
        if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
            p = new Parameter(doc.getAttribute("name"),doc.getAttribute("default"));
            if(doc.hasAttribute("description")) {
                p.setDescription(doc.getAttribute("description"));
            }
            if(doc.hasAttribute("min")) {
                p.setMinimum(doc.getAttribute("min"));
            }
            if(doc.hasAttribute("max")) {
                p.setMaximum(doc.getAttribute("max"));
            }
            if(doc.hasAttribute("units")) {
                p.setUnitLabel(doc.getAttribute("units"));
            }
            if(doc.hasAttribute("template")) {
                p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("boolean")) {
                p.setTruth(doc.getAttribute("boolean").equalsIgnoreCase("true"));
            }
            if(doc.hasAttribute("displays")){
                p.setDisplays(doc.getAttribute("displays"));
            }
        }
        return p;
    }

    // import a YAML formatted parameter;
    public static Parameter importYAML(Map<String, Object> attributeMap) {
        Parameter p = null;
        // name and default must be present and non-null; they are read through toString, so
        // numeric YAML values are accepted for them.
        if(attributeMap.containsKey("name") && attributeMap.get("name") != null && attributeMap.containsKey("default") && attributeMap.get("default") != null) {
            try{
                p = new Parameter(attributeMap.get("name").toString(),attributeMap.get("default").toString());
                // The imported formula goes through FormulaChangesUpdater before any other field
                // is set.
                p.formula = FormulaChangesUpdater.updatePartnumberFormulas(p.formula);
                if(attributeMap.containsKey("description") && attributeMap.get("description") != null) {
                    // The optional text fields are cast to String and the flags to Boolean, so a
                    // number given for min, or the text "true" given for template, throws
                    // ClassCastException.
                    p.setDescription((String) attributeMap.get("description"));
                }
                if(attributeMap.containsKey("min") && attributeMap.get("min") != null) {
                    p.setMinimum((String) attributeMap.get("min"));
                }
                if(attributeMap.containsKey("max") && attributeMap.get("max") != null) {
                    p.setMaximum((String) attributeMap.get("max"));
                }
                if(attributeMap.containsKey("units") && attributeMap.get("units") != null) {
                    p.setUnitLabel((String) attributeMap.get("units"));
                }
                if(attributeMap.containsKey("template") && attributeMap.get("template") != null) {
                    p.setTemplate((Boolean) attributeMap.get("template"));
                }
                if(attributeMap.containsKey("boolean") && attributeMap.get("boolean") != null) {
                    p.setTruth((Boolean) attributeMap.get("boolean"));
                }
                if(attributeMap.containsKey("displays") && attributeMap.get("displays") != null) {
                    p.setDisplays(attributeMap.get("displays").toString());
                }
                if(attributeMap.containsKey("unitDepends") && attributeMap.get("unitDepends") != null){
                    p.setUnitDepends(attributeMap.get("unitDepends").toString());
                }
            }
            catch(java.lang.ClassCastException ex){
                // After a failed cast the partly filled parameter is still returned: fields read
                // before the failure keep their values, and later ones keep the constructor
                // defaults.
                Logger.getInstance().addEntry("debug","class cast exception: ");
                Logger.getInstance().addEntry("debug",ex.getMessage());
            }
        }
        return p;
    }


    /**
     * Appends one insertion-ordered map that starts with name and default and uses the key names
     * importYAML reads, so an export can be imported back. Empty, false and null values are left
     * out, and importYAML then restores the same defaults. minimum and maximum must be non-null
     * here.
     */
    public void exportPD(List<Map<String,Object>> parameterList) {
        Map<String,Object> parameterAttributeMap = new LinkedHashMap<>();
        parameterAttributeMap.put("name", label);
        parameterAttributeMap.put("default", formula);
        if(description != null && !description.isEmpty()){
            parameterAttributeMap.put("description",description);
        }
        if(template ){
            parameterAttributeMap.put("template",template);
        }
        if(!minimum.isEmpty()){parameterAttributeMap.put("min",minimum);}
        if(!maximum.isEmpty()){parameterAttributeMap.put("max",maximum);}
        if(unitLabel != null && !unitLabel.isEmpty()){ parameterAttributeMap.put("units",unitLabel); }
        if(truth){ parameterAttributeMap.put("boolean",truth); }
        if(displays != null){ parameterAttributeMap.put("displays",displays); }
        if(unitDepends != null){ parameterAttributeMap.put("unitDepends",unitDepends); }

        parameterList.add(parameterAttributeMap);

    }

}
