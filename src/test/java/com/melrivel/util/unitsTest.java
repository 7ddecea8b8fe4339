/*
 * Checks conversion between inches and millimetres in units.UNITS, both for Value formulas and for
 * plain doubles, and each unit's number format. The class sets the default FORMAT locale to US for
 * the run and restores it afterwards, because the expected strings use a period as the decimal
 * separator.
 */
package com.melrivel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Part 002's display units: values are kept in inches and shown or typed in inches or mm.
 */
class unitsTest {

    /**
     * Holds the FORMAT locale in force before the tests so that restoreLocale can put it back for
     * other test classes.
     */
    private static Locale formatLocale;

    @BeforeAll
    static void fixLocale() {
        formatLocale = Locale.getDefault(Locale.Category.FORMAT);
        // The string assertions below expect "1.500" and not a comma form, so the format locale is
        // fixed first.
        Locale.setDefault(Locale.Category.FORMAT, Locale.US);
    }

    @AfterAll
    static void restoreLocale() {
        Locale.setDefault(Locale.Category.FORMAT, formatLocale);
    }

    @Test
    void typedValuesConvertToInchesAndBack() throws BadFormulaException {
        Parser parser = new Parser();
        Value typedInMM = new Value("2*25.4", parser);
        // convert is called on the target unit with the source unit as its argument: "2*25.4"
        // evaluates to 50.8 mm, which becomes 2.0 in.
        Value inches = units.UNITS.INCHES.convert(typedInMM, units.UNITS.MM);
        assertEquals(2.0, inches.getVal(), 1e-9);
        assertEquals(38.1, units.UNITS.MM.convert(new Value("1.5", parser), units.UNITS.INCHES).getVal(), 1e-9);
        assertEquals(1.5, units.UNITS.INCHES.convert(new Value("1.5", parser), units.UNITS.INCHES).getVal(), 1e-9);
        assertEquals(50.8, units.UNITS.MM.convert(2.0, units.UNITS.INCHES), 1e-9);
        assertEquals(2.0, units.UNITS.INCHES.convert(50.8, units.UNITS.MM), 1e-9);
    }

    @Test
    void eachUnitShowsItsOwnPrecisionAndLabel() {
        // Inches show three decimals and an inch mark and mm show two decimals and "mm"; without a
        // label each shows one decimal more, as 1.5000 and 38.100.
        assertEquals("1.500\"", units.UNITS.INCHES.formatNum(1.5));
        assertEquals("38.10mm", units.UNITS.MM.convertAndFormat(1.5, units.UNITS.INCHES));
        assertEquals("1.5000", units.UNITS.INCHES.formatNumNoLabel(1.5));
        assertEquals("38.100", units.UNITS.MM.formatNumNoLabel(38.1));
    }
}
