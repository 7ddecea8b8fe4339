/*
 * Base for inline functions: the name is set at construction and the owning parser later through
 * setParser, while subclasses supply expansion, copying, equivalence and export to a map. Reading
 * an entry back is left entirely to InlineFormula.importYAML.
 */
package com.melrivel.formula;

import java.util.List;
import java.util.Map;

/**
 * A function defined inside a parser, called in its formulas as name(arg1, arg2, ...). Before a
 * formula is evaluated every call is replaced by the function's own formula with the arguments
 * put in (ParameterSet.expandInlineFunctions).
 */
public abstract class AbstractInlineFunction {

    private String name;
    /**
     * Null until setParser is called, since the constructor sets only the name.
     */
    private Parser parser;

    public AbstractInlineFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Parser getParser() {
        return parser;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    /**
     * The formula text that replaces a call with these argument texts.
     */
    public abstract String expand(List<String> arguments);

    public abstract AbstractInlineFunction copy();

    public abstract boolean equivalent(AbstractInlineFunction function);

    public abstract Map<String, Object> exportPD();

    /**
     * Reads one entry of a parser's "InlineFormulas" list, as written by exportPD. Null when the
     * entry has no name or formula.
     */
    public static AbstractInlineFunction importYAML(Map<String, Object> attributeMap) {
        return InlineFormula.importYAML(attributeMap);
    }
}
