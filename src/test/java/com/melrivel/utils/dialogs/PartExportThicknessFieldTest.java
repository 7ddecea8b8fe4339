package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Thicknesses shown in a German locale, where the point groups thousands, and read back after an
 * edit is committed.
 */
class PartExportThicknessFieldTest {

	@Test
	void thicknessReadsBackAsGivenInALocaleWithADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			for (double thickness : new double[]{0.0625, 0.0001}) {
				PartExportThicknessField field = new PartExportThicknessField(null, thickness, 8);
				assertEquals(thickness, ((Number) field.getValue()).doubleValue(), 1e-12);
				field.commitEdit();
				assertEquals(thickness, ((Number) field.getValue()).doubleValue(), 1e-12);
			}
		} finally {
			Locale.setDefault(locale);
		}
	}
}
