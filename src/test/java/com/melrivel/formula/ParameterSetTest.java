/*
 * Checks how the formula parser evaluates text against a parameter set: operator precedence, label
 * substitution, units, functions, tables, errors, recalculation, child parsers and export. A fresh
 * Parser and its set get the same three parameters before each test. Formulas are evaluated
 * through the parser's last parameter subset.
 */
package com.melrivel.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.space.Value;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParameterSetTest {

    /**
     * A new parser is made for each test, so parameters added by one test never reach another.
     */
    private Parser parser;
    private ParameterSet set;

    @BeforeEach
    void makeParser() {
        parser = new Parser();
        set = parser.getParameterSet();
        set.add(new Parameter("Width", "10"));
        // "Inner Width" uses Thickness before Thickness is added, so the order in which parameters
        // are added must not matter.
        set.add(new Parameter("Inner Width", "Width - 2*Thickness"));
        set.add(new Parameter("Thickness", "0.5"));
    }

    private double eval(String formula) throws BadFormulaException {
        return parser.getLastParameterSubSet().parse(formula);
    }

    @Test
    void operatorsFollowPrecedenceAndWorkLeftToRight() throws BadFormulaException {
        assertEquals(7.0, eval("1+2*3"));
        assertEquals(9.0, eval("(1+2)*3"));
        assertEquals(1.0, eval("8/4/2"));
        assertEquals(1.0, eval("5-3-1"));
        // Power binds tighter than unary minus: -(2^2) = -4.
        assertEquals(-4.0, eval("-2^2"));
        assertEquals(-6.0, eval("2*-3"));
        assertEquals(0.5, eval("2^-1"));
        // 2 GEQ 1 gives 1 and !0 gives 1, so AND gives 1.
        assertEquals(1.0, eval("2 GEQ 1 AND !0"));
    }

    @Test
    void parametersArePutInLongestLabelFirst() throws BadFormulaException {
        // 10 - 2*0.5 = 9.
        assertEquals(9.0, eval("Inner Width"));
        // If the label "Width" were put in before "Inner Width", the longer label would break. The
        // expected sum is 10 + 9 = 19.
        assertEquals(19.0, eval("Width + Inner Width"));
        // a label of the same length defined by another parameter of the set
        set.add(new Parameter("Depth", "Width"));
        // Depth resolves through Width to 10.
        assertEquals(10.0, eval("Depth"));
    }

    @Test
    void unitsConvertToInches() throws BadFormulaException {
        Parameter height = new Parameter("Height", "2");
        height.setUnitLabel("U");
        set.add(height);
        Parameter depth = new Parameter("Depth", "5.08");
        depth.setUnitLabel("cm");
        set.add(depth);
        // 2 U is 3.5 inches, that is 1.75 inches per U.
        assertEquals(3.5, eval("Height"));
        // 5.08 cm / 2.54 = 2 inches. The tolerance covers floating-point rounding.
        assertEquals(2.0, eval("Depth"), 1e-9);
    }

    @Test
    void functionsTakeTheirArgumentsInOrder() throws BadFormulaException {
        assertEquals(7.0, eval("max(2,3)+min(4,5)"));
        assertEquals(2.0, eval("IfElse(Width>20, 1, 2)"));
        // The first argument is y, so (1, -1) lies at 135 degrees.
        assertEquals(135.0, eval("arctan2(1,-1)"), 1e-9);
        assertEquals(10.0, eval("mod(370,360)"));
        assertEquals(0.003, eval("1.5E-3*2"), 1e-12);
        assertEquals(1.0, eval("contains(\"abcdef\", \"cd\")"));
    }

    @Test
    void tablesInterpolate() throws BadFormulaException {
        // 2.5 is a quarter of the way from 0 to 10, so the output is a quarter of the way from 0
        // to 100.
        assertEquals(25.0, eval("MonoVariate(\"0:0;10:100\", 2.5)"));
        // Row "B" runs from 0:0 to 10:20, so 5 gives 10.
        assertEquals(10.0, eval("BiVariate(\"A:0:0;A:10:10;B:0:0;B:10:20\", 5, \"B\")"));
    }

    @Test
    void aLoneTextIsNotANumberAndTruthIsOne() throws BadFormulaException {
        // A lone text that is not a number evaluates to NaN instead of throwing.
        assertTrue(Double.isNaN(eval("#6")));
        assertEquals(1.0, eval("true"));
        assertEquals(0.0, eval("false AND 1"));
    }

    @Test
    void badFormulasThrow() {
        // A trailing operator, an unknown label, blank text and a comma outside a function call
        // each throw.
        assertThrows(BadFormulaException.class, () -> eval("2*"));
        assertThrows(BadFormulaException.class, () -> eval("Missing+1"));
        assertThrows(BadFormulaException.class, () -> eval(" "));
        assertThrows(BadFormulaException.class, () -> eval("1,5"));
    }

    @Test
    void textThatDoesNotCalculateIsReturnedAsText() throws BadFormulaException {
        set.add(new Parameter("Screw Type", "Natural Phillips Panhead"));
        // parseString gives back the text itself when it does not calculate to a number.
        assertEquals("Natural Phillips Panhead", set.parseString("Screw Type"));
        assertEquals("PEM-632-2", set.parseString("PEM-632-2"));
    }

    @Test
    void valuesRecalculateWhenAParameterChanges() throws BadFormulaException {
        Value v = new Value("Width*2", parser);
        assertEquals(20.0, v.getVal());
        set.getParamByName("Width").setFormula("20");
        // Values are expected to pick up the change only after checkListeners runs: 20*2 = 40.
        parser.checkListeners();
        assertEquals(40.0, v.getVal());
    }

    @Test
    void aValueWithoutAParameterSetReadsItsNumericText() throws BadFormulaException {
        // This Value has no parser, so only plain numeric text can be read.
        Value v = new Value();
        v.setValStr("2.5");
        assertEquals(2.5, v.getVal());
    }

    @Test
    void childParametersSeeTheParentsOfTheSameName() throws BadFormulaException {
        Parser child = new Parser();
        parser.addChild(child);
        // Inside the child, "Width" on the right-hand side resolves to the parent's 10, so the
        // child's Width is 5.
        child.getParameterSet().add(new Parameter("Width", "Width/2"));
        assertEquals(5.0, child.getLastParameterSubSet().parse("Width"));
    }

    @Test
    void inlineFunctionsAndParametersSurviveExportAndImport() throws BadFormulaException {
        parser.addInlineFormula(new InlineFormula("half", Arrays.asList("x"), "x/2"));
        assertEquals(6.0, eval("half(Width)+1"));
        // The export is a map keyed "Parser", read back here with a null second argument.
        Map<String, Object> exported = parser.exportPD().get("Parser");
        Parser back = Parser.importYAML(exported, null);
        assertEquals(9.0, back.getLastParameterSubSet().parse("Inner Width"));
        assertEquals(4.0, back.getLastParameterSubSet().parse("half(8)"));
    }

    @Test
    void aLabelWithBracketsIsPutInAsWritten() throws BadFormulaException {
        set.add(new Parameter("Depth (in)", "4"));
        // The bracketed label is expected to be taken as written: 4*2 = 8.
        assertEquals(8.0, eval("Depth (in)*2"));
    }

    @Test
    void aTextHoldingItsOwnLabelLetsTheShorterLabelsIn() throws BadFormulaException {
        set.add(new Parameter("Finish", "\"Grained Finish\""));
        // The text value of Finish contains the label "Finish". It is still expected to resolve,
        // and Width still gives 10.
        assertEquals(10.0, eval("IfElse(contains(Finish, \"Grained\"), Width, 0)"));
    }
}
