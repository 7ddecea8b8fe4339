/*
 * Holds a named function given as a formula over a list of variable names, and turns one call of
 * it into plain formula text. ParameterSet's inline-function expansion passes each call's argument
 * texts to expand and wraps the result in parentheses. copy, equivalent, exportPD and importYAML
 * carry the name, variables and formula together as one unit.
 */
package com.melrivel.formula;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An inline function given by a formula over named variables, e.g. name "half", variables [x],
 * formula "x/2": half(Width) becomes ((Width)/2).
 */
public class InlineFormula extends AbstractInlineFunction {

    private final List<String> variables;
    private final String formula;

    public InlineFormula(String name, List<String> variables, String formula) {
        super(name);
        // Copied, so later changes to the caller's list do not alter the function; getVariables
        // still hands out this internal list.
        this.variables = new ArrayList<>(variables);
        this.formula = formula;
    }

    public List<String> getVariables() {
        return variables;
    }

    public String getFormula() {
        return formula;
    }

    /**
     * Each variable is replaced by its argument in parentheses; missing arguments leave the
     * variable as written.
     */
    @Override
    public String expand(List<String> arguments) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        // Scans the formula once, left to right. At each position the longest variable that starts
        // there as a whole name is replaced; otherwise one character is copied. Only variables
        // that have an argument are tried, so with variables [x, y] and one argument, y stays as
        // written. E.g. variables [x, xx], arguments [a, b], formula "xx+x": at position 0, "x" is
        // no whole name because a name character follows it, but "xx" is, giving "(b)+(a)".
        while (pos < formula.length()) {
            int match = -1;
            for (int i = 0; i < variables.size() && i < arguments.size(); i++) {
                String v = variables.get(i);
                if (!v.isEmpty() && formula.startsWith(v, pos)
                        && (match < 0 || v.length() > variables.get(match).length())
                        && isWholeName(pos, pos + v.length())) {
                    match = i;
                }
            }
            if (match < 0) {
                out.append(formula.charAt(pos++));
            } else {
                out.append("(").append(arguments.get(match)).append(")");
                pos += variables.get(match).length();
            }
        }
        return out.toString();
    }

    /**
     * A match is whole when it does not continue a name on either side. A side counts as bounded
     * at the formula's end, or when either the character outside or the match's own edge character
     * is not a letter, digit or underscore.
     */
    private boolean isWholeName(int start, int end) {
        return (start == 0 || !isNamePart(formula.charAt(start - 1)) || !isNamePart(formula.charAt(start)))
                && (end == formula.length() || !isNamePart(formula.charAt(end)) || !isNamePart(formula.charAt(end - 1)));
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    @Override
    public AbstractInlineFunction copy() {
        return new InlineFormula(getName(), variables, formula);
    }

    @Override
    public boolean equivalent(AbstractInlineFunction function) {
        if (!(function instanceof InlineFormula)) {
            return false;
        }
        InlineFormula other = (InlineFormula) function;
        return getName().equals(other.getName()) && variables.equals(other.variables) && formula.equals(other.formula);
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", getName());
        map.put("variables", new ArrayList<>(variables));
        map.put("formula", formula);
        return map;
    }

    public static InlineFormula importYAML(Map<String, Object> attributeMap) {
        if (attributeMap.get("name") == null || attributeMap.get("formula") == null) {
            return null;
        }
        List<String> variables = new ArrayList<>();
        if (attributeMap.get("variables") instanceof List) {
            for (Object o : (List<?>) attributeMap.get("variables")) {
                variables.add(o.toString());
            }
        }
        return new InlineFormula(attributeMap.get("name").toString(), variables, attributeMap.get("formula").toString());
    }

    @Override
    public String toString() {
        return getName() + variables.toString().replace('[', '(').replace(']', ')') + " = " + formula;
    }
}
