/*
 * Calls the old text-based formula operators directly and checks the strings they return. The
 * arguments are given top of stack first, so for two-operand operators the first argument is the
 * right-hand operand. The default format locale is pinned for the whole class because the numeric
 * answers are formatted text.
 */
package com.melrivel.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The old lower-case operators of part 002: they take postfix operands top of stack first and
 * answer in text, "%f" numbers or "1"/"0", with "NaN" for a bad operand.
 */
class OldOperatorsTest {

    /**
     * Holds the format locale from before the tests so it can be put back after them.
     */
    private static Locale formatLocale;

    @BeforeAll
    static void fixLocale() {
        formatLocale = Locale.getDefault(Locale.Category.FORMAT);
        // "%f" uses the default format locale, and some locales write a comma as the decimal mark,
        // so US is set to get "2.500000".
        Locale.setDefault(Locale.Category.FORMAT, Locale.US);
    }

    @AfterAll
    static void restoreLocale() {
        // Restores the saved locale so later test classes format as before.
        Locale.setDefault(Locale.Category.FORMAT, formatLocale);
    }

    @Test
    void arithmeticTakesTheRightHandOperandFirstAndGivesSixDecimals() {
        // "4" is the top of stack, which makes it the divisor: 10 / 4 = 2.5.
        assertEquals("2.500000", new divideOp().operate("4", "10"));
        assertEquals("7.000000", new minusOp().operate("3", "10"));
        // 2 ^ 3 = 8, because "3" is the exponent on top.
        assertEquals("8.000000", new powerOp().operate("3", "2"));
        assertEquals("10.000000", new timesOp().operate("4", "2.5"));
        assertEquals("7.000000", new maxOp().operate("3", "7"));
        // angles are in degrees; atan2 is y = left operand, x = right operand
        assertEquals("0.500000", new sinOp().operate("30"));
        // Here y = 1 and x = 0, so atan2 gives 90 degrees.
        assertEquals("90.000000", new atan2Op().operate("0", "1"));
    }

    @Test
    void badOrNaNOperandsGiveNaN() {
        assertEquals("NaN", new timesOp().operate("abc", "2"));
        assertEquals("NaN", new plusOp().operate("NaN", "1"));
        assertEquals("NaN", new negateOp().operate("x"));
        assertEquals("NaN", new sqrtOp().operate("NaN"));
        assertEquals("NaN", new andOp().operate("1", "NaN"));
        assertEquals("NaN", new equalOp().operate("NaN", "1"));
        assertEquals("NaN", new greaterThanOp().operate("1", "NaN"));
        assertEquals("NaN", new lessThanOp().operate("NaN", "1"));
        assertEquals("NaN", new orOp().operate("1", "NaN"));
    }

    @Test
    void modIsNeverNegativeAndNeedsAPositiveDivisor() {
        // -7 mod 3 comes out as 2, not -1, because the result is kept non-negative.
        assertEquals("2.000000", new modOp().operate("3", "-7"));
        assertEquals("1.000000", new modOp().operate("3", "7"));
        // A zero divisor on top gives NaN.
        assertEquals("NaN", new modOp().operate("0", "5"));
        assertEquals("NaN", new modOp().operate("3", "NaN"));
    }

    @Test
    void comparisonsAndLogicAnswerOneOrZero() {
        // 1.0005 counts as equal to 1 while 1.002 does not, so the test expects a small tolerance.
        assertEquals("1", new equalOp().operate("1", "1.0005"));
        assertEquals("0", new equalOp().operate("1", "1.002"));
        // This reads as 2 > 1.
        assertEquals("1", new greaterThanOp().operate("1", "2"));
        assertEquals("0", new lessThanOp().operate("1", "2"));
        // 0.4 counts as false for AND, while OR still answers 1 because of the other operand.
        assertEquals("0", new andOp().operate("0.4", "1"));
        assertEquals("1", new orOp().operate("0.4", "1"));
        // only exactly zero is false for "!"
        assertEquals("1", new notOp().operate("0"));
        assertEquals("0", new notOp().operate("0.2"));
        // the condition is the first written argument, the bottom of the three
        assertEquals("a", new ifElseOp().operate("b", "a", "0.6"));
        assertEquals("b", new ifElseOp().operate("b", "a", "0.5"));
    }

    @Test
    void toInfixWritesOperandsBackInReadingOrder() {
        // The right operand comes first. It is written last and bracketed because it is a sum.
        assertEquals("2*(a+b)", new timesOp().toInfix("a+b", "2"));
        assertEquals("max(1,2)", new maxOp().toInfix("2", "1"));
        assertEquals("sin(x)", new sinOp().toInfix("x"));
        // Negating a written negative number drops the sign rather than adding "-(...)".
        assertEquals("3", new negateOp().toInfix("-3"));
        assertEquals("-(a)", new negateOp().toInfix("a"));
        assertEquals("IfElse(a,b,c)", new ifElseOp().toInfix("c", "b", "a"));
    }
}
