/*
 * Holds one formula environment: a chain of parameter sets, user-defined units and inline
 * functions, linked into a tree of parent and child parsers so that units and inline functions not
 * found locally are looked up through the parents. Static import methods build a parser from XML
 * elements of several file formats or from a YAML attribute map; they fill an empty existing
 * parser in place, or attach a new child to a non-empty one and return the existing parser when
 * the result is equivalent. The static operator list and the shunting-yard conversion turn an
 * infix formula into postfix tokens, and the static process helpers apply one operator to a stack
 * of string operands. Change notification runs through checkListeners, which clears the parameter
 * cache, informs listeners, and then recurses into the children.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.operation.AbsOp;
import com.melrivel.formula.operation.AbstractBinaryOp;
import com.melrivel.formula.operation.AbstractOperation;
import com.melrivel.formula.operation.AbstractTrinaryOp;
import com.melrivel.formula.operation.AbstractUnaryOp;
import com.melrivel.formula.operation.AcosOp;
import com.melrivel.formula.operation.AndOp;
import com.melrivel.formula.operation.AsinOp;
import com.melrivel.formula.operation.Atan2Op;
import com.melrivel.formula.operation.AtanOp;
import com.melrivel.formula.operation.BiVariateOp;
import com.melrivel.formula.operation.CeilOp;
import com.melrivel.formula.operation.CloseParenOp;
import com.melrivel.formula.operation.CommaOp;
import com.melrivel.formula.operation.ContainsOp;
import com.melrivel.formula.operation.CosOp;
import com.melrivel.formula.operation.DivideOp;
import com.melrivel.formula.operation.EqualOp;
import com.melrivel.formula.operation.FloorOp;
import com.melrivel.formula.operation.GreaterThanOp;
import com.melrivel.formula.operation.GreaterThanOrEqualOp;
import com.melrivel.formula.operation.IfElseOp;
import com.melrivel.formula.operation.LessThanOp;
import com.melrivel.formula.operation.LessThanOrEqualOp;
import com.melrivel.formula.operation.MaxOp;
import com.melrivel.formula.operation.MinBendCalcOp;
import com.melrivel.formula.operation.MinOp;
import com.melrivel.formula.operation.MinusOp;
import com.melrivel.formula.operation.ModOp;
import com.melrivel.formula.operation.MonoVariateOp;
import com.melrivel.formula.operation.NegateOp;
import com.melrivel.formula.operation.NotOp;
import com.melrivel.formula.operation.OpenParenOp;
import com.melrivel.formula.operation.OrOp;
import com.melrivel.formula.operation.PlusOp;
import com.melrivel.formula.operation.PositiveOp;
import com.melrivel.formula.operation.PowerOp;
import com.melrivel.formula.operation.SinOp;
import com.melrivel.formula.operation.SqrtOp;
import com.melrivel.formula.operation.TanOp;
import com.melrivel.formula.operation.TimesOp;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.RevisionManager;
import com.melrivel.formula.revisions.Revisionable;
import com.melrivel.formula.units.DegreesUnit;
import com.melrivel.formula.units.FormulaicDistanceUnit;
import com.melrivel.formula.units.MetalColor;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.formula.units.RackU;
import com.melrivel.formula.units.ScrewType;
import com.melrivel.formula.units.TappingScrewType;
import com.melrivel.formula.units.Unit;
import com.melrivel.formula.units.Unitless;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to represent one parser, has many parameters and some inline functions.
 * Parser object is self contained, all the parameters can reference eachother
 * and it contains all of the inline functions used to manipulate it's parameters.
 * A single parser can be considered a very complex parameter since it takes some
 * amount of input parameters and produces some number of parameters as a result.
 *
 * The parser contains sets of parameters. Most parsers will only have a single set,
 * but in cases where there are numberType parameters we need to have seperate sub sets.
 * In this way only the root parset has id's that are used to reference parameters.
 */
public class Parser implements IsExportable, Revisionable {

    /**
     * A single static number format for the Canadian locale with up to ten fraction digits; it is
     * one mutable instance shared across the whole program rather than one per parser.
     */
    public static final NumberFormat nf;

    static {
        nf = NumberFormat.getInstance(Locale.CANADA);
        nf.setMaximumFractionDigits(10);
    }

    /**
     * List of all the 'standard' operators that are available for use. Custom operators are not accounted for.
     */
    private static List<AbstractOperation> Ops;

    /**
     * Built-in units keyed by label, filled in the static block at the end of the class and shared
     * by all parsers. Both getUnit overloads check this map before a parser's own userUnits, so a
     * user unit whose label matches a built-in label is never returned by them.
     */
    private static final Map<String, Unit> Units;

    /**
     * Map of all custom units
     */
    private Map<String, Unit> userUnits = new HashMap<>();

    /**
     * All the parameters in the parser
     */
    private ParameterSet parameterSet;

    /**
     * All the inline formulas in the Parser
     */
    private List<AbstractInlineFunction> inlineFormulas;

    private String id,  partnumber;
    /**
     * Parent in the parser tree, null for a root; setParent is the only method here that assigns
     * it, and it refuses this parser itself or any descendant.
     */
    private Parser parent = null;
    /**
     * Children attached through addChild; each has its parent set to this parser, and
     * checkListeners, deepCopy, getChildByID and exportParserReport recurse through them.
     */
    private List<Parser> children = null;
    /**
     * Listeners notified by checkListeners; null entries found there are removed.
     */
    private final List<ParserChangedListener> listeners;
    private String description,  manufacturer,  name,displayName;
    /**
     * Supplies the revision number compared by equivalent; copyFrom hands the same instance to the
     * copy rather than a new one.
     */
    private RevisionManager revisionManager;
    private boolean verified;
    private String parsedPartNumStr = null;
    /**
     * Set from the YAML "version" value on import; exportPD writes Constants.PDFileVersion instead
     * of this field.
     */
    private double fileVersion;
    private boolean topLevel = false;
    private String manufacturerPartUrl;

    public boolean isTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }

    public ParameterSet getParameterSet() {
        return parameterSet;
    }

    /**
     * Returns the set given by getLastSubSet on the root set; parse, parseParams and the YAML
     * import all work from this set, and imports chain new subsets after it.
     */
    public ParameterSet getLastParameterSubSet() {
        return parameterSet.getLastSubSet();
    }

    /**
     * Clearing superSet makes the given set the head of its chain before it is bound to this
     * parser; the import methods that link sub-sets set superSet again afterwards.
     */
    public void setParameterSet(ParameterSet parameterSet) {
        this.parameterSet = parameterSet;
        parameterSet.superSet = null;
        this.parameterSet.setParser(this);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getRootID() {
        return id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    @Override
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public String getManufacturerPartUrl() {
        return this.manufacturerPartUrl;
    }
    @Override
    public void setManufacturerPartUrl(String manufacturerPartUrl) {
        this.manufacturerPartUrl = manufacturerPartUrl;
    }

    /**
     * All three must be empty; children, names and ids are not considered. The import methods use
     * this to decide whether an existing parser is filled in place or gets a new child.
     */
    public boolean isEmpty() {
        return parameterSet.isEmpty() && userUnits.isEmpty() && inlineFormulas.isEmpty();
    }

    public Map<String, Unit> getUserUnits() {
        return userUnits;
    }

    public void setUserUnits(Map<String, Unit> userUnits) {
        this.userUnits = userUnits;
    }

    /**
     * Keyed by label, so adding a unit whose label is already present replaces the earlier unit.
     */
    public void addUserUnit(Unit unit) {
        userUnits.put(unit.getLabel(), unit);
    }

    public void removeUserUnit(Unit unit) {
        if (userUnits.containsKey(unit.getLabel())) {
            userUnits.remove(unit.getLabel());
        }
    }

    public void clearUserUnits() {
        userUnits.clear();
    }

    @Override
    public String getParsedPartNumStr() {
        return parsedPartNumStr;
    }

    @Override
    public void setParsedPartNumStr(String parsedPartNum) {
        this.parsedPartNumStr = parsedPartNum;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getPartnumber() {
        return partnumber;
    }

    @Override
    public RevisionManager getRevisionManager() {
        return revisionManager;
    }

    @Override
    public boolean isVerified() {
        return verified;
    }

    @Override
    public double getFileVersion() {
        return fileVersion;
    }

    @Override
    public void setFileVersion(double fileVersion) {
        this.fileVersion = fileVersion;
    }

    public List<AbstractInlineFunction> getInlineFormulas() {
        return inlineFormulas;
    }

    /**
     * Keeps the given list object itself and binds each formula to this parser; later
     * addInlineFormula calls add to that same list.
     */
    public void setInlineFormulas(List<AbstractInlineFunction> inlineFormulas) {
        this.inlineFormulas = inlineFormulas;

        for (AbstractInlineFunction formula : inlineFormulas) {
            formula.setParser(this);
        }
    }

    public void addInlineFormula(AbstractInlineFunction formula) {
        inlineFormulas.add(formula);
        formula.setParser(this);
    }

    /**
     * Returns the first formula in list order whose name matches, then asks the parent chain;
     * returns null when no parser in the chain has the name.
     */
    public AbstractInlineFunction getInlineFormulaByName(String name) {
        for (AbstractInlineFunction formula : inlineFormulas) {
            if (formula.getName().equals(name)) {
                return formula;
            }
        }

        if (parent != null) {
            return parent.getInlineFormulaByName(name);
        }

        return null;
    }

    /**
     * Copies the parameter set and each inline formula through their copy methods, then the
     * top-level flag, file version, id, verified flag and name. Copied formulas are appended to
     * this parser's existing list. The revision manager is shared by reference, and children,
     * listeners, user units, description, manufacturer, part number, display name and URL keep
     * whatever this parser already had.
     */
    public void copyFrom(Parser fromParser) {
        this.setParameterSet(fromParser.getParameterSet().copy());

        for (AbstractInlineFunction formula : fromParser.getInlineFormulas()) {
            this.addInlineFormula(formula.copy());
        }

        this.topLevel = fromParser.topLevel;
        this.fileVersion = fromParser.fileVersion;
        this.id = fromParser.id;
        this.revisionManager = fromParser.revisionManager;
        this.verified = fromParser.verified;
        this.name = fromParser.name;
    }

    /**
     * Starts from a default parser, so the copy has no parent, no children and no listeners.
     */
    public Parser copy() {
        Parser parser = new Parser();
        parser.copyFrom(this);
        return parser;
    }

    /**
     * Each child is deep-copied recursively and attached through addChild, so every copied child's
     * parent is the new copy rather than this parser.
     */
    public Parser deepCopy() {
        Parser deepCopy = this.copy();
        for (Parser child : children) {
            deepCopy.addChild(child.deepCopy());
        }
        return deepCopy;
    }

    /**
     * Compares id and name with null-safe equality, the verified flag, the revision number and
     * parameter set equivalence, then requires each of this parser's inline formulas to have an
     * equivalent in obj. Formulas present only in obj are not checked. The import methods use this
     * to tell whether a newly read child duplicates the parser it was attached to.
     */
    public boolean equivalent(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Parser) {
            Parser parser = (Parser) obj;

            if (parser.id == null ? id != null : !parser.id.equals(id)) {
                return false;
            }

            if (parser.name == null ? name != null : !parser.name.equals(name)) {
                return false;
            }

            if (parser.verified != verified) {
                return false;
            }

            if (parser.revisionManager.getRevision() != revisionManager.getRevision()) {
                return false;
            }

            if (!parser.getParameterSet().equivalent(getParameterSet())) {
                return false;
            }

            for (AbstractInlineFunction f : getInlineFormulas()) {
                if (!parser.containsFormula(f)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Linear scan using the argument's equivalent method, stopping at the first match; false for
     * an empty list.
     */
    public boolean containsFormula(AbstractInlineFunction inlineFormula) {
        boolean foundFormula = false;

        for (AbstractInlineFunction f : inlineFormulas) {
            if (inlineFormula.equivalent(f)) {
                foundFormula = true;
                break;
            }
        }

        return foundFormula;
    }

    public Parser getParent() {
        return parent;
    }

    /**
     * Climbs while the parent exists and has a non-empty parameter set, so a parser whose parent
     * holds no parameters counts as its own root. Example: C under non-empty B under empty A
     * returns B.
     */
    public Parser getRootParser() {
        Parser root = this;

        while (root.getParent() != null && !root.getParent().getParameterSet().isEmpty()) {
            root = root.getParent();
        }

        return root;
    }

    /**
     * Sets the current parser's parent. Ensures that parent != this and that
     * the potential parent doesn't have this as a parent.
     */
    public boolean setParent(Parser p) {
        boolean success = false;

        // A null parent is always accepted; removeChild uses this to detach a child.
        if (p == null) {
            parent = null;
            success = true;
        } else if (this == p) {
            Logger.getInstance().addEntry("error", "recursive parsers! tried to add self as parent");
        } else if (p.hasParserInParentHeirarchy(this)) {
            Logger.getInstance().addEntry("error", "recursive parsers! tried to add a child as a parent");
        } else {
            parent = p;
            success = true;
        }
        return success;
    }

    /**
     * Lookup order is the built-in map, then this parser's user units, then the parents
     * recursively. A label found nowhere is logged once at each level of the chain, because every
     * recursive call logs its own miss.
     */
    public Unit getUnit(String label) {
        Unit unit = null;

        if (Units.containsKey(label)) {
            unit = Units.get(label);
        } else if (userUnits.containsKey(label)) {
            unit = userUnits.get(label);
        } else if (parent != null) {
            unit = parent.getUnit(label);
        }

        if (unit == null) {
            Logger.getInstance().addEntry("minor", "could not find unit " + label);
        }

        return unit;
    }

    /**
     * Uses the same lookup order as getUnit(String), but on the label normalised by
     * Unit.getProperLabel. When the unit is found at this level and the parameter names a
     * unitDepends parameter, that parameter is looked up in this parser's own set and bound to the
     * unit. When the unit comes from a parent, the parent's recursive call does the binding with
     * the parent's set instead.
     */
    public Unit getUnit(Parameter parameter) {
        Unit unit = null;
        Parameter parameterRequired = null;

        if (parameter.getUnitDepends() != null && !parameter.getUnitDepends().isEmpty()) {
            parameterRequired = getParameterSet().getParamByName(parameter.getUnitDepends());
        }

        boolean foundInThisLevel = false;

        String label = Unit.getProperLabel(parameter.getUnitLabel());

        if (Units.containsKey(label)) {
            unit = Units.get(label);
            foundInThisLevel = true;
        } else if (userUnits.containsKey(label)) {
            unit = userUnits.get(label);
            foundInThisLevel = true;
        } else if (parent != null) {
            unit = parent.getUnit(parameter);
        }

        if (unit == null) {
            Logger.getInstance().addEntry("minor", "could not find unit " + parameter.getUnitLabel() + " (" + label + ") for parameter " + parameter);
        } else if (foundInThisLevel && parameterRequired != null) {
            // A binding failure is logged with the exception class and message, and a level-2
            // parser report is built and discarded; the unit is still returned.
            try {
                unit.setDependantParameter(parameterRequired);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "failed to set unit dependant parameter for unit " + parameter.getUnitLabel() + " (" + label + ")");
                Logger.getInstance().addEntry("minor", ex.getClass().getSimpleName() + ": " + ex.getMessage());
                exportParserReport(2);
            } catch (InvalidOperatorException ex) {
                Logger.getInstance().addEntry("minor", "failed to set unit dependant parameter for unit " + parameter.getUnitLabel() + " (" + label + ")");
                Logger.getInstance().addEntry("minor", ex.getClass().getSimpleName() + ": " + ex.getMessage());
                exportParserReport(2);
            }
        }

        return unit;
    }

    /**
     * Adds a unit to the shared unit map, replacing any unit that already
     * has the same label.
     * 
     * @param newUnit
     */
    public void addUnit(Unit newUnit) {
        // Because Units is static and checked first by getUnit, a unit added here is visible to
        // every parser and hides any user unit with the same label.
        Units.put(newUnit.getLabel(), newUnit);
    }

    /**
     * Adds a child to the current parser and sets the child's parent. Verifies
     * that the new child is not null and not already in the child list.
     */
    public void addChild(Parser p) {
        // The child is added only when setParent accepts it. A parser already in the list is not
        // added twice, but setParent has still run for it.
        if (p != null) {
            if (p.setParent(this)) {
                if (!children.contains(p)) {
                    children.add(p);
                }
            }
        }
    }

    /**
     * Finds a child by id, searching the whole child hierarchy.
     * @param id
     * @return
     */
    public Parser getChildByID(String id) {
        // Depth-first: each child's own id is checked, then its whole subtree, before the next
        // sibling, and the first match wins. A child with a null id is not matched, but its
        // subtree is still searched.
        Parser childWithID = null;

        for (Parser child : children) {
            if (child.getID() != null && child.getID().equals(id)) {
                childWithID = child;
                break;
            }
            childWithID = child.getChildByID(id);
            if (childWithID != null) {
                break;
            }
        }
        return childWithID;
    }

    public void clearChildren() {
        children.clear();
    }

    /**
     * Checks the current parser's parent to see if it or any of its parents
     * are the same as what is passed into this. 
     */
    public boolean hasParserInParentHeirarchy(Parser possibleParentParser) {
        // Recursion ends at a parser with no parent, so the walk covers every ancestor exactly
        // once.
        if (parent == null) {
            return false;
        } else if (parent == possibleParentParser) {
            return true;
        } else {
            return parent.hasParserInParentHeirarchy(possibleParentParser);
        }
    }

    /**
     * Removes child from parent child list and sets the child's parent to null
     */
    public void removeChild(Parser p) {
        // The parent is cleared even when p was not in the child list.
        if (p != null) {
            children.remove(p);
            p.setParent(null);
        }
    }

    @Override
    public void setEntireThingVerified(boolean verified) {
        this.verified = verified;

        for (Parser parser : children) {
            parser.setEntireThingVerified(verified);
        }
    }

    /**
     * @return the listeners
     */
    public List<ParserChangedListener> getListeners() {
        return listeners;
    }

    public void addListener(ParserChangedListener pcl) {
        listeners.add(pcl);
    }

    public void removeListener(ParserChangedListener pcl) {
        listeners.remove(pcl);
    }

    public boolean isListener(ParserChangedListener pcl) {
        return listeners.contains(pcl);
    }

    /**
     * Binds the given set first, which clears its superSet, then creates empty child, listener and
     * formula lists. The "no id" and "no name" defaults are what copy and the imports start from.
     */
    public Parser(ParameterSet parameters) {
        this.setParameterSet(parameters);
        children = new ArrayList<>();
        listeners = new ArrayList<>();
        inlineFormulas = new ArrayList<>();

        id = "no id";
        description = "";
        this.name = "no name";
        this.verified = false;
        this.manufacturerPartUrl = "";

        revisionManager = new RevisionManager();
    }

    public Parser() {
        this(new ParameterSet());
    }

    /**
     * Handles oldParser in three ways: null gives a new root, an empty parser is filled in place,
     * and any other gets a new child that receives the data. Version-1 elements contribute only
     * parameter children; parameters for which Parameter.importV1 returns null are dropped.
     */
    public static Parser importV1(Element doc, Parser oldParser) {
        Parser parser;

        if (oldParser == null) {
            parser = new Parser();
        } else if (oldParser.isEmpty()) {
            parser = oldParser;
        } else {
            parser = new Parser();
            oldParser.addChild(parser);
        }

        ParameterSet params = parser.getParameterSet();

        NodeList nodes = doc.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("parameter")) {
                Parameter p = Parameter.importV1((Element) n);
                if (p != null) {
                    params.add(p);
                }
            }
        }

        // Re-binding the same set clears its superSet and makes parser its owner.
        parser.setParameterSet(params);

        // When the new child is equivalent to oldParser, oldParser is returned and afterImport is
        // not run; otherwise the parser that received the data is finished with afterImport and
        // returned.
        if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) {
            return oldParser;
        } else {
            parser.afterImport();
            return parser;
        }
    }

    /**
     * Same structure as importV1, but constraint elements are also read and added to the same set
     * as the parameters.
     */
    public static Parser importV2(Element doc, Parser oldParser) {
        Parser parser;

        if (oldParser == null) {
            parser = new Parser();
        } else if (oldParser.isEmpty()) {
            parser = oldParser;
        } else {
            parser = new Parser();
            oldParser.addChild(parser);
        }

        ParameterSet params = parser.getParameterSet();

        NodeList nodes = doc.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("parameter")) {
                Parameter p = Parameter.importV2((Element) n);
                if (p != null) {
                    params.add(p);
                }
            } else if (n.getNodeName().equalsIgnoreCase("Unit")) {
                // Unit elements are not imported in this format; they only produce an error log
                // entry.
                Logger.getInstance().addEntry("error", "Morgan Messed up. He thought there were no units in files back then.");
            } else if (n.getNodeName().equalsIgnoreCase("constraint")) {
                Constraint c = Constraint.importV2((Element) n);
                if (c != null) {
                    params.add(c);
                }
            }
        }

        parser.setParameterSet(params);

        if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) {
            return oldParser;
        } else {
            parser.afterImport();
            return parser;
        }
    }

    /**
     * Adds SubParameters support to the version-2 layout; if several SubParameters elements
     * appear, only the last is kept, and it is imported after the main set is bound.
     */
    public static Parser importV3(Element doc, Parser oldParser) {
        Parser parser;

        if (oldParser == null) {
            parser = new Parser();
        } else if (oldParser.isEmpty()) {
            parser = oldParser;
        } else {
            parser = new Parser();
            oldParser.addChild(parser);
        }

        ParameterSet params = parser.getParameterSet();
        NodeList nodes = doc.getChildNodes();
        Element SubEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("parameter")) {
                Parameter p = Parameter.importV3((Element) n);
                if (p != null) {
                    params.add(p);
                }
            } else if (n.getNodeName().equalsIgnoreCase("Unit")) {
                Logger.getInstance().addEntry("error", "Morgan Messed up. He thought there were no units in files back then.");
            } else if (n.getNodeName().equalsIgnoreCase("constraint")) {
                Constraint c = Constraint.importV3((Element) n);
                if (c != null) {
                    params.add(c);
                }
            } else if (n.getNodeName().equalsIgnoreCase("SubParameters")) {
                SubEl = (Element) n;
            }
        }

        parser.setParameterSet(params);

        if (SubEl != null) {
            // The recursive call receives parser as oldParser. When parser already holds data, it
            // gets a new sub-parser as a child, and that sub-parser's set is then linked below
            // params, pointed back at params and re-owned by parser, so one parser owns both sets.
            Parser subParser = importV3(SubEl, parser);
            params.subSet = subParser.getParameterSet();
            params.subSet.superSet = params;
            params.subSet.setParser(parser);
        }

        if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) {
            // An equivalent duplicate child is detached before oldParser is returned.
            oldParser.removeChild(parser);
            return oldParser;
        } else {
            parser.afterImport();
            return parser;
        }
    }

    /**
     * Same steps as importV3, reading parameters and constraints with their version-4 readers and
     * recursing into SubParameters with importV4.
     */
    public static Parser importV4(Element doc, Parser oldParser) {
        Parser parser;

        if (oldParser == null) {
            parser = new Parser();
        } else if (oldParser.isEmpty()) {
            parser = oldParser;
        } else {
            parser = new Parser();
            oldParser.addChild(parser);
        }

        ParameterSet params = parser.getParameterSet();

        NodeList nodes = doc.getChildNodes();
        Element SubEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("parameter")) {
                Parameter p = Parameter.importV4((Element) n);
                if (p != null) {
                    params.add(p);
                }
            } else if (n.getNodeName().equalsIgnoreCase("Unit")) {
                Logger.getInstance().addEntry("error", "Morgan Messed up. He thought there were no units in files back then.");
            } else if (n.getNodeName().equalsIgnoreCase("constraint")) {
                Constraint c = Constraint.importV4((Element) n);
                if (c != null) {
                    params.add(c);
                }
            } else if (n.getNodeName().equalsIgnoreCase("SubParameters")) {
                SubEl = (Element) n;
            }
        }

        parser.setParameterSet(params);

        if (SubEl != null) {
            Parser subParser = importV4(SubEl, parser);
            params.subSet = subParser.getParameterSet();
            params.subSet.superSet = params;
            params.subSet.setParser(parser);
        }

        if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) {
            return oldParser;
        } else {
            parser.afterImport();
            return parser;
        }
    }

    /**
     * Same steps as importV3 with the version-5 readers, including detaching an equivalent child
     * before returning oldParser.
     */
    public static Parser importV5(Element doc, Parser oldParser) {
        Parser parser;

        if (oldParser == null) {
            parser = new Parser();
        } else if (oldParser.isEmpty()) {
            parser = oldParser;
        } else {
            parser = new Parser();
            oldParser.addChild(parser);
        }

        ParameterSet params = parser.getParameterSet();

        NodeList nodes = doc.getChildNodes();
        Element SubEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("parameter")) {
                Parameter p = Parameter.importV5((Element) n);
                if (p != null) {
                    params.add(p);
                }
            } else if (n.getNodeName().equalsIgnoreCase("Unit")) {
                Logger.getInstance().addEntry("error", "Morgan Messed up. He thought there were no units in files back then.");
            } else if (n.getNodeName().equalsIgnoreCase("constraint")) {
                Constraint c = Constraint.importV5((Element) n);
                if (c != null) {
                    params.add(c);
                }
            } else if (n.getNodeName().equalsIgnoreCase("SubParameters")) {
                SubEl = (Element) n;
            }
        }

        parser.setParameterSet(params);

        if (SubEl != null) {
            Parser subParser = importV5(SubEl, parser);
            params.subSet = subParser.getParameterSet();
            params.subSet.superSet = params;
            params.subSet.setParser(parser);
        }

        if (oldParser != null && oldParser != parser && parser.equivalent(oldParser)) {
            oldParser.removeChild(parser);
            return oldParser;
        } else {
            parser.afterImport();
            return parser;
        }
    }

    /**
     * Uses the same three-way handling of parentParser as the XML imports. Order matters: included
     * parsers supply inline formulas and the first parameter sets, attributes are read next, and
     * then the map's own parameters go either into the whole set or after the last subset, so
     * included parameters stay ahead of them.
     */
    public static Parser importYAML(Map<String, Object> attributeMap, Parser parentParser) {

        Parser parser;

        if (parentParser == null) {
            parser = new Parser();
        } else if (parentParser.isEmpty()) {
            parser = parentParser;
        } else {
            parser = new Parser();
            parentParser.addChild(parser);
        }

        ParameterSet params = parser.getParameterSet();

        //SUBFILES PARSERS --> import all formulas and set standard parameterSet if exists.
        if (attributeMap.containsKey("Includes") && !((List<String>) attributeMap.get("Includes")).isEmpty()) {
            importIncludedParsers(attributeMap, parser, params);
        }

        importAttributesYAML(attributeMap, parser);

        // The map's parameters replace the set only when the current set is empty and has no
        // subset. Otherwise they are chained after the last subset.
        if (parser.getParameterSet().subSet == null && parser.getParameterSet().isEmpty()) {
            parser.setParameterSet(ParameterSet.importYAML(attributeMap, null, parser));
        } else {
            parser.getLastParameterSubSet().setSubSet(ParameterSet.importYAML(attributeMap, parser.getLastParameterSubSet(), parser));
        }

        // Each unit map is converted and stored by label, so a later unit with the same label
        // replaces an earlier one.
        if (attributeMap.containsKey("Units") && attributeMap.get("Units") != null) {

            List<Map<String, Object>> unitsList = (List<Map<String, Object>>) attributeMap.get("Units");
            for (Map<String, Object> unitMap : unitsList) {
                Unit unit = Unit.importYAML(unitMap);
                parser.addUserUnit(unit);
            }
        }

        // The instanceof test also skips a missing or null value; formulas for which importYAML
        // returns null are dropped.
        if (attributeMap.get("InlineFormulas") instanceof List) {
            for (Map<String, Object> formulaMap : (List<Map<String, Object>>) attributeMap.get("InlineFormulas")) {
                AbstractInlineFunction formula = AbstractInlineFunction.importYAML(formulaMap);
                if (formula != null) {
                    parser.addInlineFormula(formula);
                }
            }
        }

        // A Double value is taken directly, and any other value is parsed from its text; the
        // string "5" or an Integer 5 both give 5.0. A value that does not parse is logged and
        // leaves fileVersion unchanged.
        if (attributeMap.containsKey("version")) {
            if (attributeMap.get("version") instanceof Double) {
                parser.fileVersion = (double) attributeMap.get("version");
            } else {
                try {
                    parser.fileVersion = Double.parseDouble(attributeMap.get("version").toString());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("minor", "could not parse version from " + attributeMap.get("version") + " for parser " + parser.name);
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
            }
        }

        // As in the XML imports, a child equivalent to the parent is detached and the parent
        // returned without running afterImport on it.
        if (parentParser != null && parentParser != parser && parser.equivalent(parentParser)) {
            parentParser.removeChild(parser);
            return parentParser;
        } else {
            parser.afterImport();
            return parser;
        }
    }

    /**
     * Reads scalar attributes through toString. Missing keys keep the parser's current values,
     * except display name, manufacturer, manufacturer URL and part number, which get explicit
     * fallbacks.
     */
    private static void importAttributesYAML(Map<String, Object> attributeMap, Parser parser) {
        if (attributeMap.containsKey("id")) {

            parser.id = attributeMap.get("id").toString();

        }

        if (attributeMap.containsKey("name")) {
            parser.name = attributeMap.get("name").toString();
        }
        
        // Falls back to the name just read, or to the parser's existing name (for a new parser "no
        // name") when the map has none.
        if (attributeMap.containsKey("displayName")) {
            parser.displayName = attributeMap.get("displayName").toString();
        }else{
            parser.displayName = parser.name;
        }

        if (attributeMap.containsKey("description")) {
            parser.description = attributeMap.get("description").toString();
        }

        if (attributeMap.containsKey("manufacturer")) {
            parser.manufacturer = attributeMap.get("manufacturer").toString();
        } else {
            parser.manufacturer = "";
        }
        
       if (attributeMap.containsKey("manufacturerPartUrl")) {
            parser.manufacturerPartUrl = attributeMap.get("manufacturerPartUrl").toString();
        } else {
            parser.manufacturerPartUrl = "";
        }

        // Defaults to the id, which is the constructor's "no id" when the map supplies no id.
        if (attributeMap.containsKey("partnumber")) {
            parser.partnumber = attributeMap.get("partnumber").toString();
        } else {
            parser.partnumber = parser.id;
        }

        parser.getRevisionManager().importHelperYAML(attributeMap, parser);

        // The cast requires a Boolean; any other value type throws ClassCastException.
        if (attributeMap.containsKey("verified")) {
            parser.verified = (Boolean) attributeMap.get("verified");
        }
        
        if (attributeMap.containsKey("topLevel")) {
            parser.topLevel = (Boolean) attributeMap.get("topLevel");
        }
    }


    /**
     * Each id is looked up in the parts manager. Ids with no node, or whose node is not a
     * FileTreeItem, are skipped silently, and items that are not parsers are logged. For a parser,
     * its inline formulas are added here (addInlineFormula rebinds them to this parser), and its
     * first non-empty parameter set becomes either the whole set or the next link in the chain.
     */
    private static void importIncludedParsers(Map<String, Object> attributeMap, Parser parser, ParameterSet params) {
        List<String> includedParsers = (List<String>) attributeMap.get("Includes");

        for (String s : includedParsers) {

            FileTreeNode ftn = PartsManager.Instance().getItemByID(s);

            if (null != ftn && ftn instanceof FileTreeItem) {
                IsExportable exportable = ((FileTreeItem) ftn).getItemCopy(null);
                if (exportable instanceof Parser) {
                    Parser includedParser = (Parser) exportable;

                    for (AbstractInlineFunction inlineFunction : includedParser.getInlineFormulas()) {
                        parser.addInlineFormula(inlineFunction);
                    }

                    ParameterSet includedParameterSet = includedParser.getParameterSet();
                    // Skips leading empty sets. For example, an included parser whose root set is
                    // empty but whose subset holds parameters contributes that subset.
                    while (includedParameterSet != null && includedParameterSet.isEmpty()) {
                        includedParameterSet = includedParameterSet.subSet;
                    }
                    if (includedParameterSet != null) {
                        // After the first inclusion, params moves to the new last subset, so every
                        // later inclusion is chained after it instead of replacing it.
                        if (params.isEmpty()) {
                            parser.setParameterSet(includedParameterSet);
                            params = parser.getLastParameterSubSet();
                        } else {
                            params.getLastSubSet().setSubSet(includedParameterSet);
                        }
                    }
                } else {
                    Logger.getInstance().addEntry("minor", "got a non parser when searching for id " + s);
                }
            }
        }
    }

    /**
     * Runs the post import step of every parameter in every parameter set.
     */
    public void afterImport() {
        // Follows getSubSet links from the root set, so every set in the chain is processed in
        // order, root first.
        for (ParameterSet parameters = parameterSet; parameters != null; parameters = parameters.getSubSet()) {
            for (Parameter parameter : parameters.getParameters()) {
                parameter.afterImport();
            }
        }
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // Insertion-ordered so the exported keys keep the order they are added in: revision
        // fields, verified, version, units, topLevel, the parameter set's own keys, then inline
        // formulas.
        Map<String, Object> parserMap = new LinkedHashMap<>();

        revisionManager.exportPD(parserMap);

        parserMap.put("verified", verified);
        // Writes the current format constant, not the fileVersion read on import.
        parserMap.put("version", Constants.PDFileVersion);

        //user units
        if (!this.getUserUnits().isEmpty()) {
            List<Object> unitsList = new ArrayList<>();
            for (String s : this.getUserUnits().keySet()) {
                Unit u = this.getUserUnits().get(s);
                // Each unit appends its own entry to the shared list.
                u.exportPD(unitsList);
            }
            parserMap.put("Units", unitsList);
        }

        parserMap.put("topLevel", this.isTopLevel());

        parameterSet.exportPD(parserMap);

        if (!inlineFormulas.isEmpty()) {

            List<Map<String, Object>> formulaList = new ArrayList<>();
            for (AbstractInlineFunction formula : getInlineFormulas()) {
                formulaList.add(formula.exportPD());
            }

            parserMap.put("InlineFormulas", formulaList);
        }

        // The whole map is wrapped under the single key "Parser"; children are not exported by
        // this method.
        Map<String, Map<String, Object>> parentMap = new HashMap<>();
        parentMap.put("Parser", parserMap);

        return parentMap;
    }

    /**
     * Section labels are indented two spaces per level and entries one level further. For example,
     * level 1 puts two spaces before "Parameters:" and four before each parameter. Children are
     * reported at level + 2, each under a "Parser:" line.
     */
    public String exportParserReport(int level) {
        StringBuilder reportStr = new StringBuilder();

        StringBuilder paddingSB = new StringBuilder();
        for (int i = 0; i < level; i++) {
            paddingSB.append("  ");
        }

        String paddingLabels = paddingSB.toString();

        paddingSB.append("  ");
        String padding = paddingSB.toString();

        // Writes one "Parameters:" block per set and stops at the first empty set, so sets chained
        // after an empty one are not reported.
        for (ParameterSet parameterSet = this.parameterSet; parameterSet != null && !parameterSet.isEmpty(); parameterSet = parameterSet.subSet) {
            reportStr.append(paddingLabels);
            reportStr.append("Parameters:");
            reportStr.append(Constants.eol);
            for (Parameter p : parameterSet.getParameters()) {
                reportStr.append(padding);
                reportStr.append(p.toString());
                reportStr.append(Constants.eol);
            }
        }

        if (!this.inlineFormulas.isEmpty()) {
            reportStr.append(paddingLabels);
            reportStr.append("InlineFormulas:");
            reportStr.append(Constants.eol);
            for (AbstractInlineFunction formula : this.inlineFormulas) {
                reportStr.append(padding);
                reportStr.append(formula.toString());
                reportStr.append(Constants.eol);
            }
        }

        if (this.children != null && !this.children.isEmpty()) {
            reportStr.append(paddingLabels);
            reportStr.append("Children: ");
            reportStr.append(Constants.eol);
            for (Parser p : this.children) {
                reportStr.append(padding);
                reportStr.append("Parser:");
                reportStr.append(Constants.eol);
                reportStr.append(p.exportParserReport(level + 2));
            }
        }

        return reportStr.toString();
    }

    /**
     * Returns the first op in Ops whose label starts the text, so the order of Ops decides the
     * result when more than one label matches; returns null when none match.
     */
    private static AbstractOperation getOp(String valStr) {
        for (AbstractOperation op : Ops) {
            if (valStr.startsWith(op.getLabel())) {
                return op;
            }
        }
        return null;
    }

    /**
     * finds the location of the first operator or null if no operator found
     */
    private static Integer getOpIndex(String valStr) {
        // Returns the smallest position, over all ops, of a label occurrence outside quoted text,
        // or null when there is none. Function-style ops count only when the label is followed,
        // after optional whitespace, by "(". On equal positions the op listed earlier keeps the
        // spot, because only a strictly smaller index replaces it.
        Integer index = null;
        List<int[]> strings = StringHelpers.getQuoteIndices(valStr);

        for (AbstractOperation op : Ops) {
            int i = valStr.indexOf(op.getLabel());

            if (i >= 0) {
                for (int[] quoteSet : strings) {
                    // An occurrence inside a quoted range restarts the search just past that
                    // range's end. Later ranges in the list are still checked against the moved
                    // position.
                    if (i >= quoteSet[0] && i <= quoteSet[1]) {
                        i = valStr.indexOf(op.getLabel(), quoteSet[1] + 1);
                    }
                }

                if (i >= 0 && (index == null || i < index)) {
                    if (op.isFunction()) {
                        if (valStr.substring(i + op.getLabel().length()).trim().startsWith("(")) {
                            if (i == 0 || Character.isLetterOrDigit(valStr.charAt(i - 1))) {
                                index = i;
                            }
                        }
                    } else {
                        index = i;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Implementation of Djikstra's "Shunting Yard" Algorithm for conversion
     * of infix notation to postfix (reverse polish) notation for easier
     * parsing.
     */
    public static ArrayList<Object> infix2postfix(String infix) throws BadFormulaException {
        // Output tokens are either operand strings or operation objects from Ops.
        // lastThingWasANumber tells unary from binary plus and minus: it starts false, is set by
        // an operand or a closing parenthesis, and is cleared by every other operator and by an
        // opening parenthesis. Example: "-5" yields ["5", negate].
        Integer opLength = null;

        ArrayList<Object> postfix = new ArrayList<>();

        Stack<AbstractOperation> opStack = new Stack<>();

        if (infix == null) {
            throw new BadFormulaException("Null Formula");
        }

        infix = infix.trim();
        Boolean lastThingWasANumber = false;
        boolean inQuotes = false;
        while (!infix.isEmpty()) {
            infix = infix.trim();

            Integer iNext = getOpIndex(infix);
            AbstractOperation oper = null;
            // An operator is consumed only when one starts at the very front of the remaining
            // text; otherwise the text up to the next operator is an operand.
            if (iNext != null && iNext == 0) {
                oper = getOp(infix);
                opLength = oper.getLabel().length();
            }
            if (oper != null) {
                if (oper instanceof CloseParenOp) {
                    // Pops operators to the output until an opening parenthesis, which is
                    // discarded. Without a matching opening parenthesis, the whole stack is
                    // drained.
                    if (!opStack.isEmpty()) {
                        AbstractOperation onOps = opStack.pop();

                        while (onOps != null) {
                            if (onOps instanceof OpenParenOp) {
                                break;
                            }
                            postfix.add(onOps);
                            if (opStack.isEmpty()) {
                                onOps = null;
                            } else {
                                onOps = opStack.pop();
                            }
                        }
                    }
                    lastThingWasANumber = true;
                    infix = infix.substring(opLength);
                } else if (oper instanceof OpenParenOp) {
                    opStack.add(oper);
                    lastThingWasANumber = false;
                    infix = infix.substring(opLength);
                } else {
                    // checking for unary plus/minus
                    if (!lastThingWasANumber && PlusOp.class.isInstance(oper)) {
                        // Unary plus becomes the positive op, which is never pushed, so "+5"
                        // yields just ["5"].
                        oper = getOp("positive");
                    } else if (!lastThingWasANumber && oper instanceof MinusOp) {
                        oper = getOp("negate");
                    } else if (lastThingWasANumber && oper instanceof MinusOp) {
                        // binary minus is handled as plus followed by a negate of the right operand
                        oper = getOp("+");

                        while (!opStack.isEmpty()) {
                            if (opStack.peek().isHigherThan(oper)) {
                                postfix.add(opStack.pop());
                            } else {
                                break;
                            }
                        }

                        opStack.add(oper);
                        oper = getOp("negate");
                    }

                    // now we have enough information to add this op to the stack, so walk through
                    // everything that is higher priority and add them to the postfix stack
                    while (!opStack.isEmpty()) {
                        if (opStack.peek().isHigherThan(oper)) {
                            postfix.add(opStack.pop());
                        } else {
                            break;
                        }
                    }

                    lastThingWasANumber = false;
                    // Positive ops are dropped, and commas only flush higher-priority operators,
                    // so comma-separated function arguments remain consecutive operands in the
                    // output.
                    if (!(oper instanceof PositiveOp) && !(oper instanceof CommaOp)) {
                        opStack.add(oper);
                    }

                    infix = infix.substring(opLength);
                }
            } else {
                lastThingWasANumber = true;
                // Goes up to the *next* operator found, taking care that 
                // we ignore the '-' or '+' if it follows an E. this should tell us
                // where the number starts and ends -- e.g.
                // 1.0-2.3 (negative 1.3 = 1.0 - 2.3)
                if (iNext != null && iNext >= 0) {
                    // Example "1.5E-3+2": the first operator is the '-' at index 4 and the text
                    // before it ends with E, so the search continues in "3+2". It finds an
                    // operator at 1, making iNext 4 + 1 + 1 = 6 and the operand "1.5E-3". Only one
                    // such sign per operand is skipped.
                    if (infix.substring(0, iNext).trim().endsWith("E")) {
                        String sub = infix.substring(iNext + 1);

                        if (sub != null) {
                            if (getOpIndex(sub) != null) {
                                iNext += (getOpIndex(sub) + 1);
                            } else {
                                // no further operator after the exponent, so the rest is
                                // passed on unparsed as a single operand
                                postfix.add(infix.trim());
                                infix = "";
                                break;
                            }
                        }
                    }

                    // The operand is the trimmed text before the next operator; the remainder
                    // keeps that operator at its front for the next pass.
                    postfix.add(infix.substring(0, iNext).trim());

                    infix = infix.substring(iNext);
                } else {
                    postfix.add(infix.trim());
                    infix = "";
                }
            }
        }

        // Looks like we've run out of input, so take everything
        // on the stack and put it on the postfix stack, popping
        // from the top
        while (!opStack.isEmpty()) {
            // Operators left on the stack are emitted top first, so the ones pushed last are
            // applied first.
            postfix.add(opStack.pop());
        }

        return postfix;
    }

    /**
     * Rebuilds infix text from postfix: operand strings are pushed, and each op pops as many
     * operands as its arity and pushes its toInfix result. Binary and trinary ops receive the top
     * of the stack first, which is the rightmost operand. Operations of any other class throw, and
     * the result is "" unless exactly one string remains.
     */
    private String postfix2infix(ArrayList<Object> postfix) throws BadFormulaException {
        Stack<String> operands = new Stack<>();

        for (Object o : postfix) {
            if (!AbstractOperation.class.isInstance(o)) {

                operands.push((String) o);

            } else {
                if (o instanceof AbstractUnaryOp) {
                    if (operands.size() < 1) {
                        throw new BadFormulaException("Invalid Operator");
                    }

                    AbstractUnaryOp oper = (AbstractUnaryOp) o;

                    operands.push(oper.toInfix(operands.pop()));

                } else if (o instanceof AbstractBinaryOp) {
                    if (operands.size() < 2) {
                        throw new BadFormulaException("Invalid Operator");
                    }

                    AbstractBinaryOp oper = (AbstractBinaryOp) o;

                    operands.push(oper.toInfix(operands.pop(), operands.pop()));
                } else if (o instanceof AbstractTrinaryOp) {
                    if (operands.size() < 3) {
                        throw new BadFormulaException("Invalid Operator");
                    }

                    AbstractTrinaryOp oper = (AbstractTrinaryOp) o;

                    operands.push(oper.toInfix(operands.pop(), operands.pop(), operands.pop()));
                } else {
                    throw new BadFormulaException("Invalid Operator");
                }
            }
        }

        if (operands.size() == 1) {
            return operands.pop();
        } else {
            return "";
        }
    }

    /**
     * Pops three operands, with op1 being the top, that is the last one pushed and rightmost in
     * the infix text, and pushes the string result. A ParseException is logged with the formula
     * and operands and rethrown as BadFormulaException. A result of exactly "NaN" also throws,
     * after it has been pushed.
     */
    public static void processTrinaryOp(Stack<String> operandS, Object o, String formula) throws BadFormulaException {
        if (operandS.size() < 3) {

            StringBuilder message = new StringBuilder("Invalid Operator, trinary op ");
            message.append(o.toString());
            message.append(" only had ");
            message.append(operandS.size());
            message.append(" operators");
            message.append(Constants.eol);

            // Lists the operands still on the stack, each prefixed with four spaces and joined
            // without separators.
            for (String operand : operandS) {
                message.append("    ");
                message.append(operand);
            }

            throw new BadFormulaException(message.toString());
        } else {
            AbstractTrinaryOp oper = (AbstractTrinaryOp) o;
            String op1 = operandS.pop();
            String op2 = operandS.pop();
            String op3 = operandS.pop();
            try {
                operandS.push(oper.operate(op1, op2, op3));
            } catch (ParseException ne) {
                Logger.getInstance().addEntry("minor", "NumberFormatException");
                Logger.getInstance().addEntry("minor", "formula: " + formula);
                Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
                Logger.getInstance().addEntry("minor", "Op1: " + op1);
                Logger.getInstance().addEntry("minor", "Op2: " + op2);
                Logger.getInstance().addEntry("minor", "Op3: " + op3);
                throw new BadFormulaException("Bad Formula, got number format error");
            }

            if (operandS.peek().equals("NaN")) {
                throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1.toString() + ", " + op2.toString() + " and " + op3.toString() + " parsing " + formula);
            }
        }
    }

    /**
     * Works like processTrinaryOp, but needs three operands and passes the parameter set first so
     * the op can work with the parser's parameters.
     */
    public static void processBiVariateOp(Stack<String> operandS, Object o, String formula, ParameterSet parameterSet) throws BadFormulaException {
        if (operandS.size() < 3) {

            StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
            message.append(o.toString());
            message.append(" only had ");
            message.append(operandS.size());
            message.append(" operators");
            message.append(Constants.eol);

            for (String operand : operandS) {
                message.append("    ");
                message.append(operand);
            }

            throw new BadFormulaException(message.toString());
        } else {
            BiVariateOp oper = (BiVariateOp) o;
            String op1 = operandS.pop();
            String op2 = operandS.pop();
            String op3 = operandS.pop();
            try {
                operandS.push(oper.operate(parameterSet, op1, op2, op3));
            } catch (ParseException ne) {
                Logger.getInstance().addEntry("minor", "NumberFormatException");
                Logger.getInstance().addEntry("minor", "formula: " + formula);
                Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
                Logger.getInstance().addEntry("minor", "Op1: " + op1);
                Logger.getInstance().addEntry("minor", "Op2: " + op2);
                Logger.getInstance().addEntry("minor", "Op3: " + op3);
                throw new BadFormulaException("Bad Formula, got number format error");
            }

            if (operandS.peek().equals("NaN")) {
                throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1.toString() + ", " + op2.toString() + " and " + op3.toString() + " parsing " + formula);
            }
        }
    }

    /**
     * Needs two operands; op1 is the top. For postfix [2, 3, op], op1 is "3" and op2 is "2", and
     * the result replaces both on the stack.
     */
    public static void processBinaryOp(Stack<String> operandS, Object o, String formula) throws BadFormulaException {
        if (operandS.size() < 2) {

            StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
            message.append(o.toString());
            message.append(" only had ");
            message.append(operandS.size());
            message.append(" operators");
            message.append(Constants.eol);

            for (String operand : operandS) {
                message.append("    ");
                message.append(operand);
            }

            throw new BadFormulaException(message.toString());
        } else {
            AbstractBinaryOp oper = (AbstractBinaryOp) o;
            String op1 = operandS.pop();
            String op2 = operandS.pop();
            try {
                operandS.push(oper.operate(op1, op2));
            } catch (ParseException ne) {
                Logger.getInstance().addEntry("minor", "NumberFormatException");
                Logger.getInstance().addEntry("minor", "formula: " + formula);
                Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
                Logger.getInstance().addEntry("minor", "Op1: " + op1);
                Logger.getInstance().addEntry("minor", "Op2: " + op2);
                throw new BadFormulaException("Bad Formula, got number format error");
            }

            if (operandS.peek().equals("NaN")) {
                throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1.toString() + " and " + op2.toString() + " parsing " + formula);
            }
        }
    }

    /**
     * Needs two operands and, like processBiVariateOp, passes the parameter set before them; op1
     * is the top operand.
     */
    public static void processMonoVariateOp(Stack<String> operandS, Object o, String formula, ParameterSet parameterSet) throws BadFormulaException {
        if (operandS.size() < 2) {

            StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
            message.append(o.toString());
            message.append(" only had ");
            message.append(operandS.size());
            message.append(" operators");
            message.append(Constants.eol);

            for (String operand : operandS) {
                message.append("    ");
                message.append(operand);
            }

            throw new BadFormulaException(message.toString());
        } else {
            MonoVariateOp oper = (MonoVariateOp) o;
            String op1 = operandS.pop();
            String op2 = operandS.pop();
            try {
                operandS.push(oper.operate(parameterSet, op1, op2));
            } catch (ParseException ne) {
                Logger.getInstance().addEntry("minor", "NumberFormatException");
                Logger.getInstance().addEntry("minor", "formula: " + formula);
                Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
                Logger.getInstance().addEntry("minor", "Op1: " + op1);
                Logger.getInstance().addEntry("minor", "Op2: " + op2);
                throw new BadFormulaException("Bad Formula, got number format error");
            }

            if (operandS.peek().equals("NaN")) {
                throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1 + " and " + op2 + " parsing " + formula);
            }
        }
    }

    /**
     * Needs one operand; unlike the other helpers, its error message does not list the stack
     * contents.
     */
    public static void processUnaryOp(Stack<String> operandS, Object o, String formula) throws BadFormulaException {
        if (operandS.size() < 1) {
            StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
            message.append(o.toString());
            message.append(" only had ");
            message.append(operandS.size());
            message.append(" operators");
            throw new BadFormulaException(message.toString());
        } else {
            AbstractUnaryOp oper = (AbstractUnaryOp) o;
            String op = operandS.pop();
            try {
                operandS.push(oper.operate(op));
            } catch (ParseException ne) {
                Logger.getInstance().addEntry("minor", "NumberFormatException");
                Logger.getInstance().addEntry("minor", "formula: " + formula);
                Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
                Logger.getInstance().addEntry("minor", "Op: " + op);
                throw new BadFormulaException("Bad Formula, got number format error");

            }
            if (operandS.peek().equals("NaN")) {
                throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op + " parsing " + formula);
            }
        }
    }

    /**
     * Notifies all listeners, deferred ones last, and then all children.
     */
    public void checkListeners() {
        // The cache is cleared before any listener runs, so every listener sees recalculated
        // values.
        int i = listeners.size();

        parameterSet.clearCache();

        List<ParserChangedListener> deferredListeners = new ArrayList<>();

        // Listeners are walked from the end. For example, with [A, B deferred, C, D deferred], C
        // and A run immediately and [D, B] are collected; that list is then walked from its end,
        // so B runs before D.
        while (--i >= 0) {
            ParserChangedListener pcl = listeners.get(i);
            if (pcl != null) {
                if (pcl.deferRecalcToLast()) {
                    deferredListeners.add(pcl);
                } else {
                    pcl.onParserModified(this);
                }
            } else {
                listeners.remove(pcl);
            }
        }

        i = deferredListeners.size();
        while (--i >= 0) {
            deferredListeners.get(i).onParserModified(this);
        }

        // Children are notified last, from last to first; each child clears its own cache and
        // notifies its own listeners and children.
        i = children.size();
        while (--i >= 0) {
            Parser p = children.get(i);
            if (p != null) {
                p.checkListeners();
            } else {
                children.remove(p);
            }
        }
    }

    public List<Parser> getChildren() {
        return children;
    }

    /**
     * Evaluates a formula with the parameters of all this parser's sets (ParameterSet.parse).
     */
    public Double parse(String formula) throws BadFormulaException {
        return getLastParameterSubSet().parse(formula);
    }

    /**
     * The older two-argument form of ParameterSet.parseParams: the formula's text with the
     * parameters put in, as text (not parenthesised).
     */
    public String parseParams(String formula, boolean substituteUnits) throws BadFormulaException {
        return getLastParameterSubSet().parseParams(formula, substituteUnits, false);
    }

    static {
        // Order matters: getOp returns the first op whose label starts the text, and getOpIndex
        // keeps the earlier op when two labels match at the same position.
        Ops = new ArrayList<>();
        Ops.add(new PlusOp());
        Ops.add(new MinusOp());

        Ops.add(new TimesOp());
        Ops.add(new DivideOp());

        Ops.add(new PowerOp());

        Ops.add(new MinOp());
        Ops.add(new MaxOp());
        Ops.add(new FloorOp());
        Ops.add(new CeilOp());
        Ops.add(new ModOp());

        Ops.add(new PositiveOp());
        Ops.add(new NegateOp());

        Ops.add(new SinOp());
        Ops.add(new CosOp());
        Ops.add(new TanOp());

        Ops.add(new AsinOp());
        Ops.add(new AcosOp());
        Ops.add(new AtanOp());
        Ops.add(new Atan2Op());

        Ops.add(new SqrtOp());
        Ops.add(new AbsOp());

        Ops.add(new OpenParenOp());
        Ops.add(new CloseParenOp());

        Ops.add(new CommaOp());

        Ops.add(new GreaterThanOp());
        Ops.add(new GreaterThanOrEqualOp());
        Ops.add(new LessThanOp());
        Ops.add(new LessThanOrEqualOp());
        Ops.add(new EqualOp());

        Ops.add(new NotOp());
        Ops.add(new AndOp());

        Ops.add(new OrOp());

        Ops.add(new IfElseOp());

        Ops.add(new ContainsOp());

        Ops.add(new MonoVariateOp());

        Ops.add(new BiVariateOp());

        Ops.add(new MinBendCalcOp());

        // Keys are the labels getUnit matches, which need not equal a unit's own label argument
        // (the "inches" key is built with "\""). "MetalThickness" and "Gauge" map to two separate
        // MetalThickness instances.
        Units = new HashMap<>();
        Units.put("U", new RackU());
        Units.put("cm", new FormulaicDistanceUnit("variable/2.54", "variable*2.54", "cm"));
        Units.put("inches", new FormulaicDistanceUnit("variable", "variable", "\""));
        Units.put("°", new DegreesUnit("°"));

        Units.put("MetalColor", new MetalColor());
        Units.put("MetalType", new MetalType());
        Units.put("MetalThickness", new MetalThickness());
        Units.put("Gauge", new MetalThickness());
        Units.put("ScrewType", new ScrewType());
        Units.put("TappingScrewType", new TappingScrewType());

        Units.put("Unitless", new Unitless());

    }

}
