/*
 * Describes one polynomial root: a boxed value, a multiplicity, a category derived from that
 * multiplicity, and whether the root is real or complex. The constructors derive the category
 * once, boostMultiplicity keeps it in step when RootInfo merges roots, and equality compares
 * values within ScalarMath tolerance plus exact multiplicity and types.
 */
package com.melrivel.geom;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;

public class Root {

    public static enum ROOT_TYPE {

        NONE, //uninitialized
        REAL, //root lies on real number line
        COMPLEX; //root lies on complex number plane
    }

    ;

    public static enum MULTIPLICITY_TYPE {

        NONE, // uninitialized
        SINGLE, // one root
        MULTIPLE, //  multiple finite roots
        REAL_LINE; // all points on real line
    }

    ;

    /**
     * Null marks an unset root; getDVal and translate unbox it and so throw NullPointerException
     * while it is null.
     */
    private Double val;
    private MULTIPLICITY_TYPE multiplicityType;
    private Integer multiplicity;
    private ROOT_TYPE rootType;

    // getters and setters
    public MULTIPLICITY_TYPE getMultiplicityType() {
        return multiplicityType;
    }

    public void setMultiplicityType(MULTIPLICITY_TYPE multiplicityType) {
        this.multiplicityType = multiplicityType;
    }

    public Double getVal() {
        return val;
    }

    public void setVal(Double root) {
        this.val = root;
    }

    public ROOT_TYPE getRootType() {
        return rootType;
    }

    public void setRootType(ROOT_TYPE rootType) {
        this.rootType = rootType;
    }

    public double getDVal() {
        return val;
    }

    public Integer getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(Integer multiplicity) {
        this.multiplicity = multiplicity;
    }

    public Root() {
        this.val = null;
        multiplicityType = MULTIPLICITY_TYPE.NONE;
        // Default root: no value, multiplicity 0 and both types NONE.
        this.multiplicity = new Integer(0);
        this.rootType = ROOT_TYPE.NONE;
    }

    public Root(Double root, Integer multiplicity) {
        this.val = root;
        this.multiplicity = multiplicity;
        this.rootType = ROOT_TYPE.NONE;
        recordMultiplicityType();

    }

    public Root(Double root, Integer multiplicity, ROOT_TYPE rootType) {
        this.val = root;
        this.multiplicity = multiplicity;
        this.rootType = rootType;
        recordMultiplicityType();
    }

    private void recordMultiplicityType() {
        // Maps 0 to NONE, 1 to SINGLE, Integer.MAX_VALUE (used by solveLinear for an identically
        // zero polynomial) to REAL_LINE, and counts such as 2 or 3 to MULTIPLE.
        if (multiplicity == 0) {
            multiplicityType = MULTIPLICITY_TYPE.NONE;
        } else if (multiplicity == 1) {
            multiplicityType = MULTIPLICITY_TYPE.SINGLE;
        } else if (multiplicity == Integer.MAX_VALUE) //could be quick way of saying "not bounded"
        {
            multiplicityType = MULTIPLICITY_TYPE.REAL_LINE;
        } else {
            multiplicityType = MULTIPLICITY_TYPE.MULTIPLE;
        }
    }

    public boolean isComplex() {
        // A null or NaN value rules the root out before its type is checked.
        return val != null
                && !val.isNaN()
                && rootType != null
                && rootType == ROOT_TYPE.COMPLEX;
    }

    public boolean isMulipleRoot() {
        return val != null
                && !val.isNaN()
                && multiplicityType == MULTIPLICITY_TYPE.MULTIPLE;
    }

    public void translate(double d) {
        val += d;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal roots need the same class, values within tolerance, the same multiplicity and the
        // same multiplicity and root types.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        Root other = (Root) obj;
        return this.equalsWithMultiplicity(other);
    }

    /**
     * assumes all values are double precision
     */
    public boolean equalsWithMultiplicity(Root other) {
        if (other == null) {
            return false;
        }
        if (val == null || other.val == null
                || !equalRootValues(other)) {
            return false;
        } else if (multiplicity == null || other.multiplicity == null
                || !multiplicity.equals(other.multiplicity)) {
            return false;
        } else if (multiplicityType != other.multiplicityType) {
            return false;
        } else if (rootType != other.rootType) {
            return false;
        }
        return true;
    }

    public boolean equalRootValues(Root other) {
        if (other == null) {
            return false;
        }
        Double r1 = this.val;
        Double r2 = other.val;

        if (r1 == null || r2 == null) {
            return false;
        }
        // Tries exact Double.equals first, which also treats NaN as equal to NaN, then the
        // ScalarMath tolerance comparison.
        return r1.equals(r2) || ScalarMath.equal(r1, r2);
    }

    /**
     * boosts multiplicity by boost and updates the multiplicity type
     */
    public void boostMultiplicity(int boost) {
        // Non-positive boosts are ignored. Example: a SINGLE root with multiplicity 1 boosted by 2
        // becomes multiplicity 3 and MULTIPLE; a NONE root boosted by 1 becomes SINGLE; MULTIPLE
        // and REAL_LINE keep their type.
        if (boost <= 0) {
            return;
        }
        multiplicity += boost;
        switch (multiplicityType) {
            case NONE:
                if (boost == 1) {
                    multiplicityType = MULTIPLICITY_TYPE.SINGLE;
                } else {
                    multiplicityType = MULTIPLICITY_TYPE.MULTIPLE;
                }
                break;
            case SINGLE:
                multiplicityType = MULTIPLICITY_TYPE.MULTIPLE;
                break;
            case MULTIPLE:
            case REAL_LINE:
                break;
            default:
                Logger.getInstance().addEntry("silly", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "forgot to implement new MULTIPLICITY enum type");
        }
    }
}
