/*
 * Collects the roots a solver finds and merges repeated ones. addRoot folds a new root into an
 * existing root whose value matches within tolerance by raising that root's multiplicity, so roots
 * that arrive through it keep one entry per distinct value; the List and Root constructors and
 * setRoots take entries as given. Equality ignores order and compares roots with Root.equals.
 */
package com.melrivel.geom;

import com.melrivel.geom.Root.ROOT_TYPE;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class RootInfo {

    private List<Root> roots;

    //getters and setters
    public List<Root> getRoots() {
        return roots;
    }

    public void setRoots(List<Root> roots) {
        this.roots = roots;
    }

    public void addRoot(Root newRoot) {
        // normalize negative zero
        if (Math.abs(newRoot.getDVal()) == 0) {
            newRoot.setVal(0.0);
        }
        // Example: holding 1.0 with multiplicity 1, adding 1.0 with multiplicity 2 leaves one
        // entry, 1.0 with multiplicity 3 and type MULTIPLE.
        if (containsRoot(newRoot)) {
            int idx = indexOf(newRoot);
            if (idx == -1) {
                Logger.getInstance().addEntry("debug", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Roots contains new root, so shouldn't get negative index!");
                return;
            }
            Root root = roots.get(idx);
            root.boostMultiplicity(newRoot.getMultiplicity());
        } else {
            roots.add(newRoot);
        }
    }

    public void addRoot(Double r, Integer multiplicity) {
        addRoot(new Root(r, multiplicity));
    }

    public void addRoot(Double r, Integer multiplicity, ROOT_TYPE rootType) {
        addRoot(new Root(r, multiplicity, rootType));
    }

    public void addAllRoots(List<Root> other) {
        for (Root root : other) {
            addRoot(root);
        }
    }

    public boolean containsRoot(Root other) {
        if (roots == null || roots.isEmpty()) {
            return false;
        }
        for (Root root : roots) {
            if (root.equalRootValues(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * invariant: either returns -1 or a valid array index!
     */
    public int indexOf(Root other) {
        for (Root root : roots) {
            if (root.equalRootValues(other)) {
                return roots.indexOf(root);
            }
        }
        return -1;
    }

    public void removeRoot(Root r) {
        // Removal goes through Root.equals, so the argument must match multiplicity and types as
        // well as value.
        roots.remove(r);
    }

    public void removeRoot(int idx) {
        roots.remove(idx);
    }

    public void clearRoots() {
        roots.clear();
    }

    public RootInfo() {
        this.roots = new ArrayList<Root>();
    }

    /**
     * Keeps the caller's list itself, so later addRoot calls change that same list.
     */
    public RootInfo(List<Root> roots) {
        this.roots = roots;
    }

    public RootInfo(Root root) {
        roots = new ArrayList<Root>();
        roots.add(root);
    }

    public RootInfo(Double root, Integer multiplicity, ROOT_TYPE rootType) {
        roots = new ArrayList<Root>();
        addRoot(new Root(root, multiplicity, rootType));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RootInfo other = (RootInfo) obj;
        // Needs the same size plus containment both ways, each through List.contains and so
        // Root.equals; the order of the roots does not matter.
        if (this.roots == null || other.roots == null || this.roots.size() != other.roots.size() || !this.contains(other) || !other.contains(this)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Only the size is used, since equals ignores order and compares values within tolerance.
        hash = 79 * hash + (this.roots != null ? this.roots.size() : 0);
        return hash;
    }

    public boolean contains(RootInfo other) {
        if (other == null || other.getRoots() == null || this.roots == null) {
            return false;
        }
        for (Root r : other.getRoots()) {

            if (!this.getRoots().contains(r)) {
                return false;
            }
        }
        return true;
    }

}
