/*
 * Keeps a number both as formula text and as its last evaluated result, and builds new formulas
 * from existing ones. A Parser turns the text into the number. The value registers as a listener
 * on its parser, so OnChanged can re-evaluate it whenever the parser reports a change. Most
 * arithmetic methods copy the value, wrap both operands' text in parentheses inside a larger
 * expression and evaluate the copy with the same parser, so the result stays a live formula. The
 * overloads that take a double work on the cached number and store a plain literal instead.
 */
package com.melrivel.space;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;

public final class Value implements ParserChangedListener {
    /**
     * Formula text. exportPD and every formula-building method read this field, not the number.
     */
    private String ValStr;
    /**
     * Cached result: either the last parser.parse(ValStr) or a number stored directly by the
     * double setters. It is only refreshed when ReCalc runs with a parser set.
     */
    private Double Val;
    /**
     * Evaluator shared with every copy made by the operations, which is what lets two operands
     * combine into one formula.
     */
    private Parser parser;
    
    /**
     * Exports the formula text rather than the evaluated number.
     */
    public String exportPD()
    {
       return getValStr();
    }
    public Double getVal() { return Val; }
    /**
     * Threshold at 0.5: a value of 0.6 is true, while 0.5 itself is false.
     */
    public Boolean getTruth() { return (Val>.5) ? true : false; }
    /**
     * intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    public Integer getInt() { return new Integer(Val.intValue()); }
    public String getValStr() { return ValStr; }
    
    /**
     * Stores the text first, then re-evaluates only if a parser is set. Without a parser, Val
     * keeps its old number. A formula the parser rejects propagates as BadFormulaException.
     */
    public void setValStr(String valStr) throws BadFormulaException
    { 
        ValStr = valStr;
        if (parser != null)
        {
            valStr = parser.simplify(valStr);
            ReCalc();
        }
    }
    /**
     * Sets text and number together without touching the parser, so it cannot fail. For example,
     * 1.5 becomes "1.5" and 1.5.
     */
    public void setValStr(double d)
    {
        ValStr = Double.toString(d);
        Val = d;
    }
    
    public Parser getParser () { return parser; }
    /**
     * Detaches from the previous parser first, so only the current parser's changes trigger
     * OnChanged. It then attaches to the new one and re-evaluates any existing text against it.
     */
    public void setParser (Parser p)  
    { 
        if (parser != null)
            parser.removeListener(this);
        
        parser = p; 
        parser.addListener(this);
        try {
            if (ValStr != null)
                ReCalc();
        }catch (BadFormulaException ex) {
            // shouldn't get this error...set parser first, then valStr
            System.out.println("Shouldn't get this error in setParser - should always set parser first then valstr");
        }
    }

    /**
     * Does nothing when either the parser or the text is missing. In that case Val keeps whatever
     * it held before.
     */
    public void ReCalc() throws BadFormulaException
    {
        if (parser != null)
        {
            if (ValStr != null)
            {
                Val = parser.parse(ValStr);
            }
        }
    }
    /**
     * Has no parser, so ReCalc has no effect until setParser is called.
     */
    public Value()
    {
        ValStr = new String("");
        Val = 0.0;
        parser = null;
    }
    public Value(Parser p)
    {
        // The text is set before setParser so that the ReCalc inside setParser has something to
        // evaluate.
        ValStr = new String("0");
        Val = 0.0;
        setParser(p);
    }
    public Value(String valStr, Parser p) throws BadFormulaException
    {
        // The parser must come first; otherwise setValStr would store the text without evaluating
        // it.
        setParser(p);
        setValStr(valStr);
    }
    /**
     * Copy constructor behind every operation. It copies the number, shares the parser and copies
     * the text. The copy re-evaluates only when the source had a parser; otherwise it keeps the
     * source's cached number. A null source leaves every field null.
     */
    public Value(Value v)
    {
        if (v != null) {
            Val = v.Val;
            if (v.parser != null)
                setParser(v.parser);
            try {
                setValStr(new String(v.ValStr));
            }catch (BadFormulaException e) { System.out.println("Bad Value passed to constructor"); }
        }
    }
    public Value(Double val, Parser p)
    {
            setParser(p);
        try {
            setValStr(val.toString());
        }catch(BadFormulaException ex) { System.out.println("Bad Formula shouldn't have occured."); }
    }
    
    /**
     * Produces "(a)+(b)" from both operands' formulas. For example, "x" and "2" become "(x)+(2)",
     * which the shared parser then evaluates. The assertion on a shared parser only runs when
     * assertions are enabled.
     */
    public Value add(Value v)
    {
        assert(parser.equals(v.parser)) : "value operations must have same parser.";

        Value outV = new Value(this); // this used for parser.
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")+(").concat(v.getValStr()).concat(")"));
        }catch (BadFormulaException ex) {System.out.println("Bad formula should not have occurred"); }
        return outV;
    }
    /**
     * The argument text comes first: "(str)+(this)".
     */
    public Value add(String str) throws BadFormulaException
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr("(".concat(str).concat(")+(").concat(outV.getValStr()).concat(")"));
        return outV;
    }
    /**
     * Adds to the cached number and stores a literal, so the result no longer follows the parser.
     */
    public Value add(double v)
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr(Val+v);
        return outV;
    }
    /**
     * Mutates this value rather than returning a copy.
     */
    public void addInPlace(double v) { setValStr(Val + v); }

    public Value subtract(Value v)
    {
        assert(parser.equals(v.parser)) : "value operations must have same parser.";
        Value outV = new Value(this); // this used for parser.
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")-(").concat(v.getValStr()).concat(")"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula should not have occurred"); }
        return outV;
    }
    /**
     * Yields "(this)-(str)".
     */
    public Value subtract(String str) throws BadFormulaException
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr("(".concat(outV.getValStr()).concat(")-(").concat(str).concat(")"));
        return outV;
    }
    public Value subtract(double v)
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr(Val-v);
        return outV;
    }
    public void subtractInPlace(double v) {
        setValStr(Val - v);
    }
    public Value multiply(Value v)
    {
        Value outV = new Value(this); // this used for parser.
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")*(").concat(v.getValStr()).concat(")"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value multiply(String str) throws BadFormulaException
    {
        Value outV = new Value(this); // this used for parser.
        // The caller's text is placed before "*(" without parentheses of its own.
        outV.setValStr(str.concat("*(").concat(outV.getValStr()).concat(")"));
        return outV;
    }
    public Value multiply(double v)
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr(Val*v);
        return outV;
    }
    /**
     * Rewrites this value in place as "val*(current)". For example, scale("2") on "x" gives
     * "2*(x)".
     */
    public void scale(String val) throws BadFormulaException
    {
        setValStr(val + "*(" + getValStr() + ")");
    }
    public void scale(double val)
    {
        setValStr(Val*val);
    }
    /**
     * Forms "val+(current)" in place and then stores the parser's simplified form of it. This uses
     * parser directly, so a parser must be set.
     */
    public void move(String val) throws BadFormulaException
    {
        setValStr(""+val+"+(" + getValStr() + ")");
        ValStr = parser.simplify(ValStr);
    }
    /**
     * Replaces the value with the literal val rather than adding to it.
     */
    public void move(double val)
    {
        setValStr(val);
    }
    public Value divide(Value v)
    {
        assert(parser.equals(v.parser)) : "value operations must have same parser.";
        Value outV = new Value(this); // this used for parser.
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")/(").concat(v.getValStr()).concat(")"));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred");}
        return outV;
    }
    public Value divide(String str) throws BadFormulaException
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr("(".concat(outV.getValStr()).concat(")/(").concat(str).concat(")"));
        return outV;
    }
    /**
     * Uses Java double division, so dividing by 0 stores Infinity or NaN rather than throwing.
     */
    public Value divide(double v)
    {
        Value outV = new Value(this); // this used for parser.
        outV.setValStr(Val/v);
        return outV;
    }
    public Value sqrt()
    {
       Value outV = new Value(this);
        try {
            outV.setValStr("sqrt(".concat(getValStr().concat(")")));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV; 
    }
    public Value power(Value pow) 
    {
        Value outV = new Value(this);
        try {
            outV.setValStr("(".concat(getValStr()).concat(")^(").concat(pow.getValStr()).concat(")"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value power(String pow) throws BadFormulaException
    {
        Value outV = new Value(this);
        outV.setValStr("(".concat(getValStr()).concat(")^(").concat(pow).concat(")"));
        return outV;
    }
    /**
     * Computes Math.pow on the cached number and keeps only the numeric result.
     */
    public Value power(double pow) 
    {
        Value outV = new Value(this);
        outV.setValStr(Math.pow(Val,pow));
        return outV;
    }
    public Value min(String v) throws BadFormulaException
    {
        Value outV = new Value(this);
        // Nests both formulas as "min((a),(v))". max follows the same pattern.
        outV.setValStr("min((".concat(getValStr()).concat("),(").concat(v).concat("))"));
        return outV;
    }
    public Value max(String v) throws BadFormulaException
    {
        Value outV = new Value(this);
        outV.setValStr("max((".concat(getValStr()).concat("),(").concat(v).concat("))"));
        return outV;
    }
    public Value min(Value v)
    {
        assert ((parser != null) && (parser == v.getParser()));
        Value outV = new Value(this);
        try {
            outV.setValStr("min((".concat(getValStr()).concat("),(").concat(v.getValStr()).concat("))"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value max(Value v)
    {
        assert ((parser != null)&&(parser == v.getParser()));
        Value outV = new Value(this);
        try {
            outV.setValStr("max((".concat(getValStr()).concat("),(").concat(v.getValStr()).concat("))"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    /**
     * The trigonometric and abs methods all wrap the current formula in a single function call,
     * such as "sin(a)", in a copy of this value.
     */
    public Value sin()
    {
        assert ((parser != null) && (ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("sin(".concat(getValStr()).concat(")"));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value asin()
    {
        assert ((parser != null) && (ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("asin(".concat(getValStr()).concat(")"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value cos()
    {
        assert ((parser != null) && (ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("cos(".concat(getValStr()).concat(")"));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value acos()
    {
        assert ((parser != null) && (ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("acos(".concat(getValStr()).concat(")"));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value tan()
    {
        assert ((parser != null) && (ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("tan(".concat(getValStr()).concat(")"));
        }catch(BadFormulaException ex) { System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value atan()
    {
        assert ((parser != null) && (ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("atan(".concat(getValStr()).concat(")"));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    public Value abs()
    {
        assert ((parser != null) &&(ValStr != null)) : "Value error: must be assigned.";
        Value outV = new Value(this);
        try {
            outV.setValStr("abs(".concat(getValStr()).concat(")"));
        }catch (BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    /**
     * Static because it needs both coordinates: it builds "arctan2((y),(x))" with x's parser. If
     * the parser rejects the formula, the message is printed and x itself is returned.
     */
    public static Value atan2(Value y, Value x)
    {
        assert (y.getParser() != null &&
                x.getParser() != null &&
                x.getParser() == y.getParser()) : "Value error, values must have same parser";
        try {
            return new Value("arctan2((".concat(y.ValStr).concat("),(").concat(x.ValStr).concat("))"), x.getParser());
        }catch(BadFormulaException ex) { System.out.println("Bad Formula Should Not Have Occurred"); }
        return x;
    }
    public Value mod(Value v)
    {
        assert (parser != null && parser == v.getParser());
        Value outV = new Value(this);
        try{
            outV.setValStr("mod((".concat(getValStr()).concat("),(").concat(v.getValStr()).concat("))"));
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return outV;
    }
    /**
     * Wraps the formula as "mod((a),360)". On a parser failure it returns this value unchanged.
     */
    public Value mod360()
    {
        assert (parser != null);
        try {
           return new Value("mod((".concat(getValStr()).concat("),360)"),getParser());    
        }catch(BadFormulaException ex) {System.out.println("Bad Formula Should Not Have Occurred"); }
        return this;
    }

    // for ParserChangedListener Interface
    @Override
    public void OnChanged(Parser p)
    {
        try{
            // Runs when the parser this value is registered with reports a change. A failure is
            // printed, and the old cached number is kept.
            ReCalc();
        }catch(BadFormulaException ex) {System.out.println("Bad Formula from OnChanged"); }
    }
}
