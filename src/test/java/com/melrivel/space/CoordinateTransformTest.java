/*
 * Builds a transform from the identity by applying a rotation, a translation and a scale in turn,
 * and checks where it maps a point. It then exports the transform into a map and imports it back,
 * checking that the angle, the shift, the x inversion and the list of applied steps all survive.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CoordinateTransformTest {

    @Test
    void transformsAddUpAndSurviveExportAndImport() {
        Parser parser = new Parser();
        CoordinateTransform t = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.Origin, parser);
        assertTrue(t.isIdentity());
        new Rotation3D(90, new double[]{0, 0, 1}).applyToCoordinateTransform(t);
        new Translation3D(new double[]{1, 2, 0}).applyToCoordinateTransform(t);
        new Scale3D(new double[]{-1, 1, 1}).applyToCoordinateTransform(t);
        // rotated a quarter turn, then shifted
        assertArrayEquals(new double[]{1, 3}, t.toCoords(new double[]{1, 0}), 1e-9);

        Map<String, Object> map = new LinkedHashMap<>();
        t.export(map);
        // Export files the transform under its type's name, so the inner map is read back with
        // that same name.
        CoordinateTransform back = CoordinateTransform.importYAML((Map<String, Object>) map.get("Origin"), "Origin", parser);
        assertEquals(90.0, back.getRotationDouble(), 1e-9);
        assertEquals(2.0, back.getShiftYDouble(), 1e-9);
        assertTrue(back.isInvertX());
        assertEquals(3, back.getValueTransforms().size());
    }
}
