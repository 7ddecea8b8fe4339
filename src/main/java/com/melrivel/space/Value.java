/*
 * Keeps a numeric quantity as formula text plus a cached result computed by a ParameterSet's
 * parse. Attaching a set, setting text through setValStr, and a parser change reported through
 * onParserModified each re-evaluate the text into val. Arithmetic, comparison and trigonometric
 * operations copy the value and wrap the operands' text in a new parenthesized formula, while the
 * double overloads compute from the last result and store the plain number as text. Copies share
 * the same parameter set object, and its parser holds each value as a listener when the
 * configuration allows it.
 */
package com.melrivel.space;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

/**
 * Holds one formula string together with its last computed result. When the parser of its
 * parameter set changes, that parser's notification recalculates val; the numeric shortcut methods
 * skip the formula entirely and store a plain number as text.
 */
public final class Value implements ParserChangedListener, UnCloneable {

    // the formula text of this value
    private String valStr;

    // computed result of valStr; not part of the serialized form
    transient private Double val;

    /**
     * Supplies the parser and parameters used to evaluate valStr; when null, getVal reads the text
     * as a plain number and ReCalc does nothing.
     */
    private ParameterSet parameterSet;

    /**
     * Accepts a value only when it exists, has text and has a finite computed result. A value just
     * set through setValStrNoRecalc holds NaN and fails until it is recalculated; a value built
     * from a string with no parameter set keeps val null and fails too.
     */
    public static boolean validate(Value v) {
        if ((v == null) || (v.valStr == null) || (v.val == null) || (v.val.isInfinite()) || (v.val.isNaN())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return the computed value, or the numeric valStr when there is no parameter set
     */
    public Double getVal() {
        // Without a parameter set there is nothing to evaluate, so the text is read as a plain
        // number. For example, "2.5" gives 2.5. Text that is not numeric gives the held result.
        if (parameterSet == null) {
            Double parsedVal = StringHelpers.parseDouble(valStr);
            if (parsedVal != null)
                return parsedVal;
        }

        // With a parameter set, the stored result is returned without re-evaluating, so it is only
        // as current as the last ReCalc or parser notification.
        return val;
    }

    /**
     * Reads val as a boolean with 0.5 as the threshold: 1.0 gives true, while 0.0 or exactly 0.5
     * gives false. A missing result is logged together with the parser in YAML form and treated as
     * true.
     */
    public Boolean getTruth() {
        if (val == null) {
            Logger.getInstance().addEntry("debug", "Value was null. ValStr: "+valStr);
            Logger.getInstance().addEntry("debug", "Parser: "+PDWriter.writeYAMLString(parameterSet.getParser()));
            return true;
        } else {
            return (val > .5);
        }
    }

    /**
     * @return the computed value truncated to an integer
     */
    public Integer getInt() {
        // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; unboxing means val
        // must not be null here.
        return new Integer(val.intValue());
    }

    /**
     * Delegates to the parameter set to turn the formula into its parsed string form, so a
     * parameter set must be attached.
     */
    public String getParsedString() throws BadFormulaException {
        return parameterSet.parseString(valStr);
    }

    public String getValStr() {
        return valStr;
    }

    /**
     * Stores the text without evaluating it; val becomes NaN, so validate rejects this value until
     * ReCalc or a parser notification computes a result.
     */
    public void setValStrNoRecalc(String ValStr) {
        valStr = ValStr;
        val = Double.NaN;
        addListenerIfNeeded();
    }

    /**
     * Stores the text, registers with the parser when allowed, and evaluates at once if a
     * parameter set exists. A formula the parser rejects throws after valStr has already changed,
     * and val keeps its earlier result.
     */
    public void setValStr(String ValStr) throws BadFormulaException {
        valStr = ValStr;
        addListenerIfNeeded();
        if (parameterSet != null) {
            ReCalc();
        }
    }

    /**
     * Sets val from double, which also sets valStr to the double's string form.
     *
     * @param val
     */
    public void setValStr(double val) {
        // val is set directly from the argument, so no evaluation runs and no parser exception can
        // arise here.
        this.valStr = Double.toString(val);
        this.val = val;
        addListenerIfNeeded();
    }

    public Parser getParser() {
        return parameterSet.getParser();
    }

    public ParameterSet getParameterSet() {
        return parameterSet;
    }

    /**
     * A null parser detaches this value: it stops listening and clears both the parameter set and
     * the result. Otherwise the parser's last parameter subset becomes the parameter set.
     */
    public void setParser(Parser parser) {
        if (parser == null) {
            if (parameterSet != null)
                parameterSet.getParser().removeListener(this);
            this.parameterSet = null;
            this.val = null;
            return;
        } else {
            setParameterSet(parser.getLastParameterSubSet());
        }
    }

    public void setParameterSet(ParameterSet parameterSet) {
        // Stops listening on the old parser first, so that parser no longer triggers recalculation
        // of this value.
        if (this.parameterSet != null)
            this.parameterSet.getParser().removeListener(this);

        // Clearing through this path, unlike setParser(null), leaves val untouched.
        if (parameterSet == null) {
            this.parameterSet = null;
            return;
        } else {
            this.parameterSet = parameterSet;
            addListenerIfNeeded();

            // A value that already has text is evaluated against the new set; a failure is only
            // logged, so val keeps its earlier result.
            if (valStr != null) {
                try {
                    ReCalc();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "Shouldn't get this error in setParser - should always set parser first then valstr");
                }
            }
        }
    }

    /**
     * Called from each setter that changes the text or the set, because whether to listen can
     * depend on whether the text is numeric.
     */
    private void addListenerIfNeeded() {
        if (canAddListener()) {
            parameterSet.getParser().addListener(this);
        }
    }

    /**
     * Logs and refuses when there is no parameter set or no parser. Otherwise, with the
     * configuration option off every value listens; with it on, only a value whose text is present
     * and not numeric listens, so "3.0" does not while "x+1" does.
     */
    private boolean canAddListener() {
        if (parameterSet == null) {
            Logger.getInstance().addEntry("error", "No parameterSet in this Value");
            return false;
        } else if (parameterSet.getParser() == null) {
            Logger.getInstance().addEntry("error", "No parser in parameterSet of Value");
            return false;
        } else {
            // option in Config will set this property if Value object will only add a listener
            // if the valStr is not numeric.
            boolean ret = !Config.Instance().isAddOnlyNonNumericListeners() || ((valStr != null) && (!isNumeric()));

            return ret;
        }
    }

    /**
     * Delegates to StringHelpers on the raw text, without evaluating it.
     */
    public boolean isNumeric() {
        return StringHelpers.isNumeric(valStr);
    }

    /**
     * Empty text with a result of 0.0 and no parameter set, so nothing listens and ReCalc does
     * nothing.
     */
    public Value() {
        this.valStr = "";
        this.val = 0.0;
        this.parameterSet = null;
    }

    /**
     * Starts at "0" and 0.0, then attaches the parser; when a parser is given, attaching evaluates
     * "0" against its last subset.
     */
    public Value(Parser parser) {
        this.valStr = "0";
        this.val = 0.0;
        setParameterSetFromParser(parser);
    }

    /**
     * The set is attached first, so the single evaluation happens in setValStr, where a bad
     * formula throws to the caller instead of only being logged.
     */
    public Value(String ValStr, ParameterSet parameterSet) throws BadFormulaException {
        setParameterSet(parameterSet);
        setValStr(ValStr);
    }

    /**
     * Same order as the ParameterSet constructor, with the set taken from the parser's last
     * parameter subset.
     */
    public Value(String ValStr, Parser parser) throws BadFormulaException {
        setParameterSetFromParser(parser);
        setValStr(ValStr);
    }

    /**
     * The number goes through its Double text, such as "2.5", and is evaluated by the parser; a
     * parser error is logged rather than thrown. A null val throws NullPointerException at
     * toString.
     */
    public Value(Double val, Parser parser) {
        setParameterSetFromParser(parser);
        try {
            setValStr(val.toString());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.toString());
        }
    }

    /**
     * For float and other primitive numbers, which Value(Double, Parser) does not take.
     */
    public Value(double val, Parser parser) {
        // Boxes the primitive and defers to the Double constructor.
        this(Double.valueOf(val), parser);
    }

    /**
     * Like the Double and Parser constructor, but with the set given directly.
     */
    public Value(Double val, ParameterSet parameterSet) {
        setParameterSet(parameterSet);
        try {
            setValStr(val.toString());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.toString());
        }
    }


    /**
     * copy constructor
     *
     * @param value
     */
    public Value(Value value) {
        // The copy shares the same parameter set object and may register as a further listener on
        // its parser. val is copied first, then setValStr runs: with a parameter set the copy's
        // result comes from a fresh parse, and without one it keeps the copied val.
        try {
            setParameterSet(value.getParameterSet());
            this.val = value.val;
            this.setValStr(value.valStr);

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "should never have happened");
        }
    }

    /**
     * Sets the parameter set of this value from the given parser.
     *
     * @param parser parser whose last parameter subset is used
     */
    private void setParameterSetFromParser(Parser parser) {
        setParser(parser);
    }

    /**
     * Used by the operations below that return a new value, so the receiver keeps its own text and
     * result.
     */
    public Value copy() {
        return new Value(this);
    }

    @Override
    public Value clone() throws CloneNotSupportedException {
        // Built with the copy constructor rather than Object.clone, so no
        // CloneNotSupportedException is thrown here.
        Value clone = new Value(this);
        return clone;
    }

    @Override
    public void unClone(Object copy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The exported form is the formula text alone; the parameter set and the computed result are
     * not written.
     */
    public String exportPD() {
        return getValStr();

    }

    /**
     * Maps a YAML scalar to a value by its Java type: an Integer 3 becomes 3.0 and then the text
     * "3.0", a Double keeps its own toString text, and a String is taken as a formula. Any other
     * type, null included, is logged and gives null. Only the String branch can throw; the numeric
     * branches log parser errors instead.
     */
    public static Value makeValueFromYAML(Object valueObject, ParameterSet parameterSet) throws BadFormulaException {
        Value returnValue = null;

        if (valueObject instanceof Integer) {
            returnValue = new Value(Double.valueOf(((Integer) valueObject).doubleValue()), parameterSet);
        } else if (valueObject instanceof Double) {
            returnValue = new Value(((Double) valueObject), parameterSet);
        } else if (valueObject instanceof String) {
            returnValue = new Value((String) valueObject, parameterSet);
        } else {
            Logger.getInstance().addEntry("debug", "could not read value from " + (valueObject == null ? "null" : valueObject.getClass().getName()));
        }

        return returnValue;
    }

    /**
     * returns true if strValues of two objects are identical - for use as an easy way to check dupes
     *
     * @param value
     * @return
     */
    public boolean duplicates(Value value) {
        // Compares the texts exactly, so "2" and "2.0", or "a+b" and "b+a", are not duplicates
        // even when they evaluate alike; a null text on either side gives false.
        return (value != null) && (valStr != null) && (value.valStr != null) && (valStr.equals(value.valStr));
    }


    /**
     * returns true if a double approximation of two values is just about equal - for use as a less stringent check
     *
     * @param value
     * @return
     */
    public boolean approxEquals(Value value) {
        // Compares the computed results within Constants.eps using ScalarMath.equal and ignores
        // the texts, so "2" and "1+1" match once both are evaluated.
        return (value != null) && (val != null) && (value.val != null) && (ScalarMath.equal(val, value.val, Constants.eps));
    }

    /**
     * Evaluates the text against the parameter set and stores the result; with no set or no text
     * it does nothing and val stays as it was.
     */
    public void ReCalc() throws BadFormulaException {
        if (parameterSet != null && valStr != null) {
            val = parameterSet.parse(valStr);
        }
    }

    /**
     * Tests the text, not the result; the default constructor's text counts as empty.
     */
    public boolean isEmpty() {
        return valStr.isEmpty();
    }

    /**
     * Builds the sum as text on a copy: "a" plus "b" becomes "(a)+(b)", evaluated by the copy's
     * parameter set. The parentheses keep precedence, so "x-1" plus "2*y" reads as (x-1)+(2*y).
     * The assertion runs only when assertions are enabled.
     */
    public Value add(Value val) {
        assert this.parameterSet.equals(val.parameterSet) : "value operations must have same parser.";
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")+(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    /**
     * The given text is placed first, so "b" added to "a" gives "(b)+(a)"; errors from the parser
     * reach the caller.
     */
    public Value add(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("(".concat(ValStr).concat(")+(").concat(outV.getValStr()).concat(")"));
        return outV;
    }

    /**
     * Adds numerically from the last computed val, which must be present: with val 2.0 and an
     * argument of 0.5, the copy holds the text "2.5" and no longer refers to any parameter.
     */
    public Value add(double val) {
        Value outV = this.copy();
        outV.setValStr(this.val + val);
        return outV;
    }

    /* -----------------------------------------------------------------------------------------------------
     * Methods for in-place adding
     * ----------------------------------------------------------------------------------------------------
     */
    public void addInPlace(double val) {
        // Same numeric addition applied to this value itself, replacing its formula with the
        // resulting number.
        this.setValStr(this.val + val);
    }

    public void addInPlace(Value val) throws BadFormulaException {
        // Unlike add(Value), the text has spaces around the operator, "(a) + (b)", and no
        // parameter set assertion is made.
        this.setValStr("(" + this.valStr + ") + (" + val.valStr + ")");
    }

    /* ------------------------------------------------------------------------------------------------
     * Subtraction, not in-place
     *-------------------------------------------------------------------------------------------------
     */
    public Value subtract(Value val) {
        // Formula difference on a copy: "a" minus "b" gives "(a)-(b)", and the parentheses keep
        // "x" minus "y-1" from reading as x-y-1.
        assert this.parameterSet.equals(val.parameterSet) : "value operations must have same parser.";
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")-(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value subtract(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        // The receiver stays on the left, so "a" minus "b" gives "(a)-(b)".
        outV.setValStr("(".concat(outV.getValStr()).concat(")-(").concat(ValStr).concat(")"));
        return outV;
    }

    public Value subtract(double val) {
        Value outV = this.copy();
        // Numeric difference from the last result: val 5.0 minus 1.5 stores "3.5".
        outV.setValStr(this.val - val);
        return outV;
    }

    /* --------------------------------------------------------------------------------------------------
     * Subtraction, in place
     *----------------------------------------------------------------------------------------------------
     */
    public void subtractInPlace(double val) {
        // Replaces the formula with the numeric difference of the last result and the argument.
        this.setValStr(this.val - val);
    }

    public void subtractInPlace(Value val) throws BadFormulaException {
        // Text form "(a) - (b)"; parser errors reach the caller.
        this.setValStr("(" + this.valStr + ") - (" + val.valStr + ")");
    }

    /*------------------------------------------------------------------------------------------------------------
     * Multiplication
     *------------------------------------------------------------------------------------------------------------
     */
    public Value multiply(Value val) {
        // Product as text on a copy, "(a)*(b)"; unlike add, subtract and divide, no parameter set
        // assertion is made.
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")*(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value multiply(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        // The factor goes first without parentheses, so "2" times "a" gives "2*(a)".
        outV.setValStr(ValStr.concat("*(").concat(outV.getValStr()).concat(")"));
        return outV;
    }

    public Value multiply(double val) {
        Value outV = this.copy();
        // Numeric product from the last result: val 2.0 times 3 stores "6.0".
        outV.setValStr(this.val * val);
        return outV;
    }
    /*---------------------------------------------------------------------------------------------------
     * Scale
      *---------------------------------------------------------------------------------------------------
     */

    public void scale(String ValStr) throws BadFormulaException {

        // In-place form of multiply(String): factor "k" applied to "a" gives "k*(a)".
        setValStr(ValStr + "*(" + getValStr() + ")");
    }

    public void scale(double val) {
        setValStr(this.val * val);
    }

    /*---------------------------------------------------------------------------------------------------
     * Move: replaces the value with the given number.
      *---------------------------------------------------------------------------------------------------
     */
    public void move(double val) {
        // Drops the formula: the new number becomes both the text and the result.
        setValStr(val);
    }

    /**
     * Quotient as text on a copy, "(a)/(b)".
     */
    public Value divide(Value val) {
        assert this.parameterSet.equals(val.parameterSet) : "value operations must have same parser.";
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")/(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value divide(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("(".concat(outV.getValStr()).concat(")/(").concat(ValStr).concat(")"));
        return outV;
    }

    public Value divide(double val) {
        Value outV = this.copy();
        // Numeric quotient follows double rules, so 2.0 divided by 0 gives infinity and 0.0
        // divided by 0 gives NaN, both of which validate rejects.
        outV.setValStr(this.val / val);
        return outV;
    }

    /**
     * Wraps the text as "sqrt(a)" and evaluates it on the copy.
     */
    public Value sqrt() {
        Value outV = this.copy();
        try {
            outV.setValStr("sqrt(".concat(this.getValStr().concat(")")));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", this.getValStr());
        }
        return outV;
    }

    /**
     * "(a)^(b)" on a copy; both sides are parenthesized, so "x+1" to the power "2" reads as
     * (x+1)^(2).
     */
    public Value power(Value val) {
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(this.getValStr()).concat(")^(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value power(String ValStr) throws BadFormulaException {
        Value outV = this.copy();

        outV.setValStr("(".concat(this.getValStr()).concat(")^(").concat(ValStr).concat(")"));
        return outV;
    }

    public Value power(double val) {
        Value outV = this.copy();
        // Numeric power from the last result via Math.pow, so 2.0 to the power 3 stores "8.0".
        outV.setValStr(Math.pow(this.val, val));
        return outV;
    }

    /**
     * Formula minimum "min((a),(b))"; the extra parentheses keep each argument whole.
     */
    public Value min(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("min((".concat(this.getValStr()).concat("),(").concat(ValStr).concat("))"));
        return outV;
    }

    public Value max(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("max((".concat(this.getValStr()).concat("),(").concat(ValStr).concat("))"));
        return outV;
    }

    /**
     * The assertion requires the very same parameter set object, a stricter test than the equals
     * used by add.
     */
    public Value min(Value val) {
        assert (parameterSet != null) && (parameterSet == val.getParameterSet());
        Value outV = this.copy();

        try {
            outV.setValStr("min((".concat(this.getValStr()).concat("),(").concat(val.getValStr()).concat("))"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value max(Value val) {
        assert (parameterSet != null) && (parameterSet == val.getParameterSet());
        Value outV = this.copy();

        try {
            outV.setValStr("max((".concat(this.getValStr()).concat("),(").concat(val.getValStr()).concat("))"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    /**
     * Wraps the text as "sin(a)" on a copy; the assertion requires an attached set and text.
     */
    public Value sin() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr("sin(".concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", this.getValStr());
        }
        return outV;
    }

    /**
     * "asin(a)" on a copy. On a parser error it logs at minor level, and the copy then holds the
     * new text with the result copied from this value.
     */
    public Value asin() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();

        try {
            outV.setValStr("asin(".concat(this.getValStr()).concat(")"));

        } catch (BadFormulaException ex) {

            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred: " + this.valStr);
        }
        return outV;
    }

    /**
     * "cos(a)" on a copy, with the same error handling as asin.
     */
    public Value cos() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();

        try {
            outV.setValStr("cos(".concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred: " + this.valStr);
        }

        return outV;
    }

    /**
     * "acos(a)" on a copy, with the same error handling as asin.
     */
    public Value acos() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();

        try {
            outV.setValStr("acos(".concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred: " + this.valStr);
        }
        return outV;
    }

    /**
     * "tan(a)" on a copy, with the same error handling as asin.
     */
    public Value tan() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();

        try {
            outV.setValStr("tan(".concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + this.valStr);
        }

        return outV;
    }

    public Value atan() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();

        try {
            outV.setValStr("atan(".concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + this.valStr);
        }
        return outV;
    }

    /**
     * "abs(a)" on a copy, with the same error handling as asin.
     */
    public Value abs() {
        assert (parameterSet != null) && (valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr("abs(".concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + this.valStr);
        }
        return outV;
    }

    /**
     * Builds "arctan2((y),(x))" as a new value evaluated with x's parameter set. Returns null if
     * either side has no parser, if the parsers are not equivalent, or if the parser rejects the
     * formula. getParser is called on both values, so each needs a parameter set.
     */
    public static Value atan2(Value y, Value x) {
        // make sure parsers are compatible.
        if ((y.getParser() == null) || (x.getParser() == null) || (!x.getParser().equivalent(y.getParser()))) {
            Logger.getInstance().addEntry("debug", "parser mismatch between values");
            return null;
        }
        Value returnValue;
        try {
            // the result uses x's parameter set
            returnValue = new Value("arctan2((".concat(y.valStr).concat("),(").concat(x.valStr).concat("))"), x.getParameterSet());
        } catch (BadFormulaException ex) {
            returnValue = null;
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred, x: " + x.valStr + " y: " + y.valStr);
        }
        return returnValue;
    }

    /**
     * "mod((a),(b))" on a copy; the assertion requires both values to share one parameter set
     * object.
     */
    public Value mod(Value val) {
        assert (parameterSet != null) && (parameterSet == val.getParameterSet());
        Value outV = this.copy();

        try {
            outV.setValStr("mod((".concat(this.getValStr()).concat("),(").concat(val.getValStr()).concat("))"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + this.valStr + " val: " + val.valStr);
        }
        return outV;
    }

    /**
     * Reduces modulo 360 as a formula, "mod((a),360)", in a new value on this value's set. With no
     * set, or if parsing fails, it logs and returns null.
     */
    public Value mod360() {
        Value returnVal;

        if (parameterSet == null) {
            Logger.getInstance().addEntry("debug", "tried to operate on a value with no parser");
            returnVal = null;
        } else {
            try {
                returnVal = new Value("mod((".concat(this.getValStr()).concat("),360)"), this.getParameterSet());
            } catch (BadFormulaException ex) {
                returnVal = null;
                Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + this.valStr);
            }
        }
        return returnVal;
    }

    /* recalculates the value when the parser changes
     * @param p
     */
    @Override
    public void onParserModified(Parser p) {
        // Called by the parser after it changes; re-evaluates the stored text, and on failure logs
        // and keeps the previous result.
        try {
            this.ReCalc();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            Logger.getInstance().addEntry("debug", "valStr: " + this.getValStr());
        }
    }

    /**
     * Recalculation of this value is not deferred until after other parser notifications.
     */
    @Override
    public boolean deferRecalcToLast() {
        return false;
    }

    @Override
    public String toString() {
        // Fixed width of ten with four decimals, so 3.14159 prints as "    3.1416"; only val is
        // shown, not the formula.
        return String.format("%10.4f", val);
    }
}
