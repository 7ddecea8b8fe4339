/*
 * Static helpers convert between ValueTransform3D lists, which carry a Parser, and Transform3D
 * lists, build inverse lists, and merge neighbouring transforms. Each conversion builds a new list
 * and drops results that are identity. The inverse builders walk the input from last to first,
 * because undoing A then B means undoing B first. The combine methods instead edit the given list
 * in place, folding each element into its left neighbour when the pair allows it and removing
 * merged results that come out as identity.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Transform3DFactory {

    public static List<Transform3D> getTransformsFromValueTransforms(List<ValueTransform3D> valueTransforms) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        for (ValueTransform3D valueTransform : valueTransforms) {
            Transform3D transform = valueTransform.getTransform3D();
            if (!transform.isIdentity()) {
                transform3Ds.add(transform);
            }
        }
        return transform3Ds;
    }

    public static List<ValueTransform3D> getValueTransformsFromTransforms(List<Transform3D> transforms, Parser parser) {
        List<ValueTransform3D> valueTransforms = new ArrayList<ValueTransform3D>();
        for (Transform3D transform : transforms) {
            ValueTransform3D valueTransform = transform.getValueTransform3D(parser);
            if (!valueTransform.isIdentity()) {
                valueTransforms.add(valueTransform);
            }
        }
        return valueTransforms;
    }

    public static List<Transform3D> getInverseTransforms(List<Transform3D> transforms) {
        List<Transform3D> inverseTransforms = new ArrayList<Transform3D>();
        int i = transforms.size();
        // The pre-decrement starts at the last index and stops after index 0, and an empty input
        // gives an empty result. Example: [A, B] yields [inverse of B, inverse of A].
        while (--i >= 0) {
            Transform3D transform = transforms.get(i).getInverseTransform();
            if (!transform.isIdentity()) {
                inverseTransforms.add(transform);
            }
        }
        return inverseTransforms;
    }

    public static List<Transform3D> getInverseTransformsFromValueTransforms(List<ValueTransform3D> valueTransforms) {
        List<Transform3D> inverseTransforms = new ArrayList<Transform3D>();
        Parser parser = null;
        int i = valueTransforms.size();
        while (--i >= 0) {
            if (parser == null) {
                parser = valueTransforms.get(i).getParser();
            }
            Transform3D transform = valueTransforms.get(i).getInverseTransform3D();
            if (!transform.isIdentity()) {
                inverseTransforms.add(transform);
            }
        }
        return inverseTransforms;
    }

    public static List<ValueTransform3D> getInverseValueTransforms(List<ValueTransform3D> transforms) {
        List<ValueTransform3D> inverseTransforms = new ArrayList<ValueTransform3D>();
        try {
            // A single BadFormulaException ends the loop; the inverses built so far are returned
            // and the error is only logged.
            int i = transforms.size();
            while (--i >= 0) {
                ValueTransform3D transform = transforms.get(i);
                if (!transform.isIdentity()) {
                    inverseTransforms.add(transform.getInverse());
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return inverseTransforms;
    }

    public static List<ValueTransform3D> getInverseValueTransformsFromTransforms(List<Transform3D> transforms, Parser parser) {
        List<ValueTransform3D> inverseTransforms = new ArrayList<ValueTransform3D>();
        int i = transforms.size();
        while (--i >= 0) {
            Transform3D transform = transforms.get(i).getInverseTransform();
            // Unlike the exact isIdentity used elsewhere here, a 1e-15 tolerance drops inverses
            // that are zero up to rounding.
            if (!transform.isIdentity(1e-15)) {
                inverseTransforms.add(transform.getValueTransform3D(parser));
            }
        }
        return inverseTransforms;
    }

    public static void combineTransforms(List<Transform3D> transforms) {
        combineTransforms(transforms, 1e-15);
    }

    public static void combineTransforms(List<Transform3D> transforms, double tolerance) {
        if (transforms.size() > 1) {
            // idx1 points at the right element of the pair under test, so lists with 0 or 1
            // element are left as they are.
            int idx1 = 1;
            while (idx1 < transforms.size()) {
                Transform3D t1 = transforms.get(idx1 - 1);
                Transform3D t2 = (idx1 < transforms.size()) ? transforms.get(idx1) : transforms.get(0);

                if (t1.canCombineWith(t2)) {
                    // t1 absorbs t2 in its own position and idx1 stays put, so the enlarged t1 is
                    // then tried against the next element; a run of three or more merges into one.
                    transforms.remove(t2);
                    t1.combineWith(t2);
                    if (t1.isIdentity(tolerance)) {
                        transforms.remove(t1);
                        // Stepping back compares the elements that now sit on either side of the
                        // gap. Example: [A, (1,0,0), (-1,0,0), B], where A cannot merge with the
                        // first translation. At idx1 2 the two translations sum to zero and are
                        // removed, idx1 drops to 1, and A is then tested against B.
                        if (idx1 > 1) {
                            idx1--;
                        }
                    }
                } else {
                    idx1++;
                }
            }
        }
    }

    public static void combineValueTransforms(List<ValueTransform3D> transforms) {
        if (transforms.size() > 1) {
            int idx1 = 1;
            // The bound is <, so only neighbouring elements are paired. Unlike
            // combineTransforms, there is no step back after an identity is removed.
            while (idx1 < transforms.size()) {
                ValueTransform3D t2 = (idx1 < transforms.size()) ? transforms.get(idx1) : transforms.get(0);
                ValueTransform3D t1 = transforms.get(idx1 - 1);

                // This uses the same merge rule as combineTransforms, but the identity check is
                // exact rather than within a tolerance.
                if (t1.canCombineWith(t2)) {
                    transforms.remove(t2);
                    t1.combineWith(t2);
                    if (t1.isIdentity()) {
                        transforms.remove(t1);
                    }
                } else {
                    idx1++;
                }
            }
        }
    }
}
