/*
 * Builds a text outline of a parser tree. getOutlineForParser starts a shared StringBuilder, and
 * outline appends one node's lines, then recurses into each child with two more spaces of indent.
 * The three flags choose which extra details appear under each parser line, and every line ends
 * with Constants.eol.
 */
package com.melrivel.formula.visitors;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.utils.Constants;

/**
 * Writes a parser and its child parsers as an indented outline, for the log.
 */
public class ParserOutlinerStrategy {

    /**
     * @param showParameters list each parameter set's parameters
     * @param showListeners list the listeners' classes
     * @param showUnits list the parser's own units
     */
    public static String getOutlineForParser(Parser parser, boolean showParameters, boolean showListeners, boolean showUnits) {
        StringBuilder sb = new StringBuilder();
        // Starts at the root with no indent.
        outline(sb, parser, "", showParameters, showListeners, showUnits);
        return sb.toString();
    }

    private static void outline(StringBuilder sb, Parser parser, String indent, boolean showParameters, boolean showListeners, boolean showUnits) {
        // A null parser, whether the root or a child, prints a placeholder line instead of
        // failing.
        if (parser == null) {
            sb.append(indent).append("no parser").append(Constants.eol);
            return;
        }
        sb.append(indent).append("Parser ").append(parser.getName()).append(" (").append(parser.getID()).append(")").append(Constants.eol);
        if (showParameters) {
            int level = 0;
            // Walks the chain of subsets from the parser's own set, numbering them from 0. A set
            // with one subset prints "Parameter set 0" and then "Parameter set 1", each followed
            // by its "label = formula" lines.
            for (ParameterSet set = parser.getParameterSet(); set != null; set = set.getSubSet()) {
                sb.append(indent).append("  Parameter set ").append(level++).append(Constants.eol);
                for (Parameter p : set.getParameters()) {
                    sb.append(indent).append("    ").append(p.getLabel()).append(" = ").append(p.getFormula()).append(Constants.eol);
                }
            }
        }
        if (showListeners) {
            for (ParserChangedListener l : parser.getListeners()) {
                // A null entry in the listener list is printed as "null" rather than dereferenced.
                sb.append(indent).append("  listener ").append(l == null ? "null" : l.getClass().getSimpleName()).append(Constants.eol);
            }
        }
        if (showUnits) {
            // Only the labels of the parser's user units are listed.
            for (String label : parser.getUserUnits().keySet()) {
                sb.append(indent).append("  unit ").append(label).append(Constants.eol);
            }
        }
        for (Parser child : parser.getChildren()) {
            // Children go two spaces deeper, so the indent shows depth: a grandchild's header
            // starts with four spaces.
            outline(sb, child, indent + "  ", showParameters, showListeners, showUnits);
        }
    }
}
