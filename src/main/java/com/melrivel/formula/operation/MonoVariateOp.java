/*
 * Supplies the table reading, linear interpolation and unquoting that MonoVariateOp and
 * BiVariateOp share. readPoints turns the table text into points sorted by x, interpolate answers
 * a query against them, and unquote strips the wrapping left by substitution. operate chains the
 * three for a table without keys.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * MonoVariate(table, x): looks x up in a table of points and interpolates linearly between the two
 * nearest ones; outside the table the end value is kept. The table is a quoted text of
 * "x:y" entries separated by ';', e.g. "0.036:0.03;0.06:0.06". Parser.processMonoVariateOp hands
 * in the parameter set the formula is evaluated in.
 */
public class MonoVariateOp extends AbstractOperation {

    public MonoVariateOp() {
        setLabel("MonoVariate");
        setPriority(90);
        isFunction = true;
    }

    /**
     * Operand1 is x (the top of the stack), Operand2 the table.
     */
    public String operate(ParameterSet parameterSet, String Operand1, String Operand2) throws ParseException {
        // E.g. table "0.036:0.03;0.06:0.06" and x 0.048: 0.03 + 0.03 × 0.012 / 0.024 gives 0.045.
        double x = Parser.nf.parse(unquote(Operand1)).doubleValue();
        return Parser.nf.format(interpolate(readPoints(unquote(Operand2), null), x));
    }

    /**
     * Reads the "x:y" (or, with a key, "key:x:y") entries of a table. With a key only the entries
     * of that key are read, compared without case.
     */
    static List<double[]> readPoints(String table, String key) throws ParseException {
        List<double[]> points = new ArrayList<>();
        // Entries with too few cells are skipped rather than rejected; a cell that is not a number
        // throws ParseException.
        for (String entry : table.split(";")) {
            String[] cells = entry.split(":");
            int first = 0;
            if (key != null) {
                if (cells.length < 3 || !unquote(cells[0]).equalsIgnoreCase(key)) {
                    continue;
                }
                first = 1;
            }
            if (cells.length < first + 2) {
                continue;
            }
            double px = Parser.nf.parse(cells[first].trim()).doubleValue();
            double py = Parser.nf.parse(cells[first + 1].trim()).doubleValue();
            int i = 0;
            // Insertion keeps the points sorted by x; a point whose x equals an earlier one goes
            // before it.
            while (i < points.size() && points.get(i)[0] < px) {
                i++;
            }
            points.add(i, new double[]{px, py});
        }
        if (points.isEmpty()) {
            throw new ParseException("no table entries in " + table, 0);
        }
        return points;
    }

    static double interpolate(List<double[]> points, double x) {
        // Points must be sorted and non-empty, as readPoints returns them. Two points with the
        // same x never cause a division by zero: reaching a pair means x is above the first point,
        // so it cannot be at or below the second.
        if (x <= points.get(0)[0]) {
            return points.get(0)[1];
        }
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1);
            double[] b = points.get(i);
            if (x <= b[0]) {
                return a[1] + (b[1] - a[1]) * (x - a[0]) / (b[0] - a[0]);
            }
        }
        return points.get(points.size() - 1)[1];
    }

    /**
     * Drops the parentheses and quotes that parameter substitution puts around a text.
     */
    public static String unquote(String s) {
        String t = s.trim();
        // Repeats, so nested wrappings such as ("M6") are all removed.
        while (t.length() >= 2 && ((t.startsWith("(") && t.endsWith(")")) || (t.startsWith("\"") && t.endsWith("\"")))) {
            t = t.substring(1, t.length() - 1).trim();
        }
        return t;
    }
}
