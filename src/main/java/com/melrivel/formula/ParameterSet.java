/*
 * Keeps the parameters, constraints and warnings of one level and links the levels into a chain.
 * It turns formula text into a result in three steps: inline function calls of the parser and its
 * parents are expanded, parameter labels are replaced by their definitions from the lowest set
 * upward, and the text is run through Parser's postfix conversion and stack operations. parse
 * wants a number and falls back to NaN; parseString accepts text and falls back to the substituted
 * text. copy, equivalent, exportPD and importYAML all walk the chain downward from the set they
 * are called on.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.operation.AbstractBinaryOp;
import com.melrivel.formula.operation.AbstractOperation;
import com.melrivel.formula.operation.AbstractTrinaryOp;
import com.melrivel.formula.operation.AbstractUnaryOp;
import com.melrivel.formula.operation.BiVariateOp;
import com.melrivel.formula.operation.MonoVariateOp;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The named parameters, constraints and warnings a parser evaluates formulas against. The sets of
 * one parser form a chain: the parser holds the first, each set may have a subSet below it, and
 * the last subset sees every parameter above it. A formula evaluated in a set has the parameters
 * of that set and of every set up the hierarchy (super sets, then the parent parser's last subset)
 * put in for their labels before it is calculated.
 */
public class ParameterSet {

    private final List<Parameter> parameters = new ArrayList<>();
    private final List<Constraint> constraints = new ArrayList<>();
    private final List<Warning> warnings = new ArrayList<>();
    /**
     * Shared by every set of a chain; setParser and setSubSet keep it equal along the chain. It is
     * the way up to parent parsers and to their inline functions.
     */
    private Parser parser;
    /**
     * Package-private links of the chain. setSubSet sets both ends, while importYAML sets superSet
     * directly.
     */
    ParameterSet subSet;
    ParameterSet superSet;

    public ParameterSet() {
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * Ties this set and all its subsets to the parser.
     */
    public void setParser(Parser parser) {
        // Walks down only; sets above this one keep their parser.
        for (ParameterSet set = this; set != null; set = set.subSet) {
            set.parser = parser;
        }
    }

    public ParameterSet getSubSet() {
        return subSet;
    }

    /**
     * Hangs the set below this one; it takes this set's parser.
     */
    public void setSubSet(ParameterSet subSet) {
        this.subSet = subSet;
        if (subSet != null) {
            subSet.superSet = this;
            // The subset and everything below it take this set's parser. That parser may still be
            // null here, and a later setParser on the first set fills it in down the chain.
            subSet.setParser(parser);
        }
    }

    public ParameterSet getSuperSet() {
        return superSet;
    }

    public ParameterSet getFirstSuperSet() {
        ParameterSet set = this;
        while (set.superSet != null) {
            set = set.superSet;
        }
        return set;
    }

    public ParameterSet getLastSubSet() {
        ParameterSet set = this;
        while (set.subSet != null) {
            set = set.subSet;
        }
        return set;
    }

    /**
     * The set above this one: its super set, or for the first set of a child parser the parent
     * parser's last subset. Null at the top.
     */
    public ParameterSet getNextParameterSetUpHeirarchy() {
        if (superSet != null) {
            return superSet;
        } else if (parser != null && parser.getParent() != null) {
            return parser.getParent().getLastParameterSubSet();
        }
        return null;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public int size() {
        return parameters.size();
    }

    /**
     * True when this set holds no parameters, constraints or warnings; its subsets are not looked
     * at.
     */
    public boolean isEmpty() {
        return parameters.isEmpty() && constraints.isEmpty() && warnings.isEmpty();
    }

    /**
     * True when this set and all its subsets are empty.
     */
    public boolean isTotallyEmpty() {
        for (ParameterSet set = this; set != null; set = set.subSet) {
            if (!set.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void add(Parameter parameter) {
        // add is the only place that sets the parent link a warning or constraint is evaluated
        // against; remove leaves the parameter's parent as it was.
        parameters.add(parameter);
        parameter.setParent(this);
    }

    public void add(Constraint constraint) {
        constraints.add(constraint);
        constraint.setParent(this);
    }

    public void add(Warning warning) {
        warnings.add(warning);
        warning.setParent(this);
    }

    public void remove(Parameter parameter) {
        parameters.remove(parameter);
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public List<Warning> getWarnings() {
        return warnings;
    }

    /**
     * Looks in this set and its subsets; the lowest set holding the label wins, as it does when a
     * formula is evaluated. Null when no set has it.
     */
    public Parameter getParamByName(String name) {
        // Each match replaces the one before, so a set further down the chain, or a later
        // duplicate within one set, wins over an earlier find.
        Parameter found = null;
        for (ParameterSet set = this; set != null; set = set.subSet) {
            for (Parameter p : set.parameters) {
                if (p.getLabel() != null && p.getLabel().equals(name)) {
                    found = p;
                }
            }
        }
        return found;
    }

    /**
     * As getParamByName, among the template parameters only.
     */
    public Parameter getTemplateParamByName(String name) {
        // Same rule: the last matching template parameter in chain order wins.
        Parameter found = null;
        for (Parameter p : getTemplateParams()) {
            if (p.getLabel() != null && p.getLabel().equals(name)) {
                found = p;
            }
        }
        return found;
    }

    /**
     * The template parameters (those the user sets) of this set and its subsets, in order.
     */
    public List<Parameter> getTemplateParams() {
        List<Parameter> templateParams = new ArrayList<>();
        for (ParameterSet set = this; set != null; set = set.subSet) {
            for (Parameter p : set.parameters) {
                if (p.isTemplate()) {
                    templateParams.add(p);
                }
            }
        }
        return templateParams;
    }

    /**
     * Collects from this set down only; sets up the hierarchy are not included.
     */
    public List<Constraint> getAllConstraints() {
        List<Constraint> all = new ArrayList<>();
        for (ParameterSet set = this; set != null; set = set.subSet) {
            all.addAll(set.constraints);
        }
        return all;
    }

    public List<Warning> getAllWarnings() {
        List<Warning> all = new ArrayList<>();
        for (ParameterSet set = this; set != null; set = set.subSet) {
            all.addAll(set.warnings);
        }
        return all;
    }

    /**
     * Empties the cached definitions of every parameter of this set and its subsets.
     */
    public void clearCache() {
        for (ParameterSet set = this; set != null; set = set.subSet) {
            for (Parameter p : set.parameters) {
                p.clearCache();
            }
        }
    }

    /**
     * Puts in the definitions of this set's parameters for their labels until none is left, always
     * the longest label found first, so a label inside a longer one ("Width" in "Inner Width") is
     * not replaced early and a definition naming another parameter of this set is resolved too.
     * The number of replacements is bounded, so a parameter defined by its own label cannot loop.
     */
    private String parseOwnParams(String formula, boolean substituteUnits, boolean mathematical) throws BadFormulaException {
        // The order comes from ParameterComparator reversed. The first label found in that order
        // is the one put in next, so this order decides which of two overlapping labels is
        // replaced.
        List<Parameter> sorted = new ArrayList<>(parameters);
        sorted.sort(new ParameterComparator().reversed());
        // Parameters whose label is still in the text after their own parse. They are skipped
        // afterwards, so the loop goes on with the others instead of repeating them.
        List<Parameter> done = new ArrayList<>();
        // The cap grows with the set: three parameters allow 4*3+16 = 28 replacements. A null
        // formula from a parameter's parse ends the loop and is returned as is.
        for (int replacements = 0; formula != null && replacements < 4 * sorted.size() + 16; replacements++) {
            Parameter next = null;
            for (Parameter p : sorted) {
                // A null or empty label is skipped, since String.contains is true for an empty
                // label in any text.
                if (p.getLabel() != null && !p.getLabel().isEmpty() && !done.contains(p) && formula.contains(p.getLabel())) {
                    next = p;
                    break;
                }
            }
            if (next == null) {
                break;
            }
            formula = next.parse(formula, substituteUnits, mathematical);
            if (formula != null && formula.contains(next.getLabel())) {
                done.add(next);
            }
        }
        return formula;
    }

    /**
     * Puts in the parameters of this set and then of each set up the hierarchy.
     */
    public String parseAllLevelOfParams(String formula, boolean substituteUnits, boolean mathematical) throws BadFormulaException {
        // Lower sets go first, so a label defined both here and higher up takes this set's
        // definition; by the time the higher set is reached, the label is gone from the text. When
        // this is a child parser's first set, the walk continues into the parent parser's chain.
        for (ParameterSet set = this; set != null; set = set.getNextParameterSetUpHeirarchy()) {
            formula = set.parseOwnParams(formula, substituteUnits, mathematical);
        }
        return formula;
    }

    /**
     * The formula's text with every parameter of this parser's sets (from the last subset up) and
     * of the sets above put in; with mathematical false the definitions go in without parentheses,
     * so a text parameter reads as its text.
     */
    public String parseParams(String formula, boolean substituteUnits, boolean mathematical) throws BadFormulaException {
        // Starting from the last subset means a call on any set of the chain sees every set of it,
        // not only those below.
        return getLastSubSet().parseAllLevelOfParams(formula, substituteUnits, mathematical);
    }

    /**
     * Evaluates a formula to a number, with the parameters of all of this parser's sets. A formula
     * that is only a text (a screw size "#6") gives NaN.
     *
     * @throws BadFormulaException when it is null or empty, or an operation does not calculate
     */
    public Double parse(String formula) throws BadFormulaException {
        // Whitespace alone counts as empty.
        if (formula == null || formula.trim().isEmpty()) {
            throw new BadFormulaException("Empty Formula");
        }
        // Order matters: inline calls are expanded before parameters are put in, so parameter
        // labels inside their arguments are substituted too, and calculate sees only the
        // substituted text.
        String result = calculate(parseParams(expandInlineFunctions(formula), true, true));
        try {
            // Quotes and parentheses around the single result are dropped before it is read as a
            // number. When Parser.nf cannot read it, as with "#6", a debug entry is logged and NaN
            // is returned instead of an exception.
            return Parser.nf.parse(MonoVariateOp.unquote(result)).doubleValue();
        } catch (ParseException ex) {
            Logger.getInstance().addEntry("debug", "Formula " + formula + " gave " + result + ", not a number");
            return Double.NaN;
        }
    }

    /**
     * Evaluates a formula that may give text (a part number, a screw type). When it does not
     * calculate, the text with its parameters put in is returned, without quotes.
     */
    public String parseString(String formula) throws BadFormulaException {
        // Unlike parse, an empty or blank formula is not rejected here.
        if (formula == null) {
            throw new BadFormulaException("Null Formula");
        }
        // Units are not substituted and definitions are not parenthesised, so a text parameter
        // keeps its plain text.
        String text = parseParams(expandInlineFunctions(formula), false, false);
        try {
            return MonoVariateOp.unquote(calculate(text));
        } catch (BadFormulaException | RuntimeException ex) {
            return MonoVariateOp.unquote(text);
        }
    }

    /**
     * Runs the postfix form of a formula whose parameters are already put in, and returns the one
     * operand left.
     */
    private String calculate(String formula) throws BadFormulaException {
        Stack<String> operandS = new Stack<>();
        // Operands are pushed as they come. Each operation takes its operands off the stack and
        // pushes its result through the Parser helpers; MonoVariate and BiVariate are also handed
        // this set.
        for (Object o : Parser.infix2postfix(formula)) {
            if (!(o instanceof AbstractOperation)) {
                operandS.push(plainNumber((String) o));
            } else if (o instanceof AbstractUnaryOp) {
                Parser.processUnaryOp(operandS, o, formula);
            } else if (o instanceof AbstractBinaryOp) {
                Parser.processBinaryOp(operandS, o, formula);
            } else if (o instanceof AbstractTrinaryOp) {
                Parser.processTrinaryOp(operandS, o, formula);
            } else if (o instanceof MonoVariateOp) {
                Parser.processMonoVariateOp(operandS, o, formula, this);
            } else if (o instanceof BiVariateOp) {
                Parser.processBiVariateOp(operandS, o, formula, this);
            } else {
                throw new BadFormulaException("Invalid Operator " + o + " in " + formula);
            }
        }
        // A well-formed formula leaves exactly one operand; zero or several mean operators and
        // operands did not pair up.
        if (operandS.size() != 1) {
            throw new BadFormulaException("Bad Formula, " + operandS.size() + " operands left parsing " + formula);
        }
        return operandS.pop();
    }

    /**
     * Operands in exponent form (1.0E-5, from Double.toString) are written out in full, since
     * Parser.nf reads no exponent; true and false stand for 1 and 0.
     */
    private static String plainNumber(String operand) {
        if (operand.equalsIgnoreCase("true")) {
            return "1";
        } else if (operand.equalsIgnoreCase("false")) {
            return "0";
        }
        // Only an E after the first character is read as an exponent, so an operand starting with
        // E is left alone. Text that merely holds an E fails BigDecimal and is kept as it is. E.g.
        // "1.0E-5" becomes "0.000010".
        if (operand.indexOf('E') > 0 || operand.indexOf('e') > 0) {
            try {
                return new BigDecimal(operand.trim()).toPlainString();
            } catch (NumberFormatException ex) {
                return operand;
            }
        }
        return operand;
    }

    /**
     * Replaces every call of an inline function of the parser (or its parents) by the function's
     * formula, until none is left.
     */
    private String expandInlineFunctions(String formula) {
        // Without a parser there are no inline functions to look up.
        if (parser == null) {
            return formula;
        }
        List<AbstractInlineFunction> functions = new ArrayList<>();
        // The nearest parser's functions come first, so in each pass they are expanded before
        // those of its parents.
        for (Parser p = parser; p != null; p = p.getParent()) {
            functions.addAll(p.getInlineFormulas());
        }
        // bounded, so a function that calls itself cannot loop forever
        for (int pass = 0; pass < 32 && !functions.isEmpty(); pass++) {
            // Every function is applied once per pass. The loop ends as soon as a pass changes
            // nothing, or after 32 passes, so a call produced by an expansion is expanded in the
            // next pass.
            String expanded = formula;
            for (AbstractInlineFunction f : functions) {
                expanded = expandCalls(expanded, f);
            }
            if (expanded.equals(formula)) {
                break;
            }
            formula = expanded;
        }
        return formula;
    }

    private static String expandCalls(String formula, AbstractInlineFunction f) {
        // A call is the name followed directly by "(", so "half (x)" with a space is not one.
        String call = f.getName() + "(";
        int start = formula.indexOf(call);
        while (start >= 0) {
            // A letter or digit before the name means it is the end of a longer name, e.g.
            // "xhalf(" is not a call of half.
            if (start > 0 && Character.isLetterOrDigit(formula.charAt(start - 1))) {
                start = formula.indexOf(call, start + 1);
                continue;
            }
            List<String> args = new ArrayList<>();
            int depth = 0;
            int argStart = start + call.length();
            int end = -1;
            // Splits the arguments at commas outside nested parentheses and stops at the ")" that
            // closes the call. E.g. "half(max(a,b))" gives the single argument "max(a,b)".
            for (int i = argStart; i < formula.length() && end < 0; i++) {
                char c = formula.charAt(i);
                if (c == '(') {
                    depth++;
                } else if (c == ')' && depth > 0) {
                    depth--;
                } else if (c == ')') {
                    args.add(formula.substring(argStart, i).trim());
                    end = i;
                } else if (c == ',' && depth == 0) {
                    args.add(formula.substring(argStart, i).trim());
                    argStart = i + 1;
                }
            }
            // An unclosed call ends the search: this call and any later calls of f stay as
            // written.
            if (end < 0) {
                return formula;
            }
            String replacement = "(" + f.expand(args) + ")";
            formula = formula.substring(0, start) + replacement + formula.substring(end + 1);
            // The search resumes after the replacement, so calls inside the expanded text wait for
            // the next pass of expandInlineFunctions.
            start = formula.indexOf(call, start + replacement.length());
        }
        return formula;
    }

    /**
     * Copies the chain from this set down: parameters, constraints and warnings are copied, the
     * parser is not set.
     */
    public ParameterSet copy() {
        // The copy has no super set and no parser; hanging it and calling setParser is left to the
        // caller.
        ParameterSet copy = new ParameterSet();
        for (Parameter p : parameters) {
            // add points each copied item's parent at the copy, not at this set.
            copy.add(p.copy());
        }
        for (Constraint c : constraints) {
            copy.add(c.copy());
        }
        for (Warning w : warnings) {
            copy.add(w.copy());
        }
        if (subSet != null) {
            copy.setSubSet(subSet.copy());
        }
        return copy;
    }

    /**
     * Same parameters, constraints and warnings, in every set down the chain.
     */
    public boolean equivalent(ParameterSet other) {
        // Items are compared in order, so the same items in another order are not equivalent.
        if (other == null || other.parameters.size() != parameters.size()
                || other.constraints.size() != constraints.size() || other.warnings.size() != warnings.size()) {
            return false;
        }
        for (int i = 0; i < parameters.size(); i++) {
            if (!parameters.get(i).equivalent(other.parameters.get(i))) {
                return false;
            }
        }
        for (int i = 0; i < constraints.size(); i++) {
            if (!constraints.get(i).equivalent(other.constraints.get(i))) {
                return false;
            }
        }
        for (int i = 0; i < warnings.size(); i++) {
            if (!warnings.get(i).equivalent(other.warnings.get(i))) {
                return false;
            }
        }
        // A missing subset matches one that holds nothing anywhere below it, the same case
        // exportPD leaves out.
        if (subSet == null || other.subSet == null) {
            return (subSet == null || subSet.isTotallyEmpty()) && (other.subSet == null || other.subSet.isTotallyEmpty());
        }
        return subSet.equivalent(other.subSet);
    }

    /**
     * Writes "Parameters", "Constraints" and "Warnings" lists into the map, and the subsets below
     * this one nested under "SubParameters", the layout importYAML reads.
     */
    public void exportPD(Map<String, Object> parserMap) {
        // Empty lists are left out of the map entirely; importYAML treats a missing key like an
        // empty list.
        if (!parameters.isEmpty()) {
            List<Map<String, Object>> parameterList = new ArrayList<>();
            for (Parameter p : parameters) {
                p.exportPD(parameterList);
            }
            parserMap.put("Parameters", parameterList);
        }
        if (!constraints.isEmpty()) {
            List<Map<String, Object>> constraintList = new ArrayList<>();
            for (Constraint c : constraints) {
                c.exportPD(constraintList);
            }
            parserMap.put("Constraints", constraintList);
        }
        if (!warnings.isEmpty()) {
            List<Map<String, Object>> warningList = new ArrayList<>();
            for (Warning w : warnings) {
                w.exportPD(warningList);
            }
            parserMap.put("Warnings", warningList);
        }
        // A subset is written when anything is held anywhere below it, even if the subset itself
        // is empty.
        if (subSet != null && !subSet.isTotallyEmpty()) {
            Map<String, Object> subMap = new LinkedHashMap<>();
            subSet.exportPD(subMap);
            parserMap.put("SubParameters", subMap);
        }
    }

    /**
     * Reads a set as written by exportPD. The new set hangs below superSet (when given) and
     * belongs to parser.
     */
    public static ParameterSet importYAML(Map<String, Object> attributeMap, ParameterSet superSet, Parser parser) {
        ParameterSet set = new ParameterSet();
        // Only the upward link is set here. superSet.subSet is set by whoever hangs the set, as
        // the recursive call below does with setSubSet.
        set.superSet = superSet;
        set.parser = parser;
        if (attributeMap.get("Parameters") instanceof List) {
            for (Map<String, Object> map : (List<Map<String, Object>>) attributeMap.get("Parameters")) {
                Parameter p = Parameter.importYAML(map);
                if (p != null) {
                    set.add(p);
                } else {
                    // Unreadable parameters are logged and skipped; unreadable constraints and
                    // warnings below are skipped silently.
                    Logger.getInstance().addEntry("minor", "could not read parameter " + map);
                }
            }
        }
        if (attributeMap.get("Constraints") instanceof List) {
            for (Map<String, Object> map : (List<Map<String, Object>>) attributeMap.get("Constraints")) {
                Constraint c = Constraint.importYAML(map);
                if (c != null) {
                    set.add(c);
                }
            }
        }
        if (attributeMap.get("Warnings") instanceof List) {
            for (Map<String, Object> map : (List<Map<String, Object>>) attributeMap.get("Warnings")) {
                Warning w = Warning.importYAML(map);
                if (w != null) {
                    set.add(w);
                }
            }
        }
        if (attributeMap.get("SubParameters") instanceof Map) {
            set.setSubSet(importYAML((Map<String, Object>) attributeMap.get("SubParameters"), set, parser));
        }
        return set;
    }
}
