/*
 * Collects the outcome of a DXF cutout import: cutouts are added with addThing2D and errors with
 * addImportError, both kept in the order they were added, and callers check hasImportErrors before
 * showing createImportErrorsString.
 */
package com.melrivel.io.dxf;

import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * What a DXF cutout import gives back: the cutouts read, and the problems met while reading.
 */
public class DXFImportReturnObject {
    private final List<Thing2D> thing2Ds = new ArrayList<Thing2D>();
    private final List<String> importErrors = new ArrayList<String>();

    public List<Thing2D> getThing2Ds() {
        // Returns the field itself, so a caller's changes to the list show in this object.
        return thing2Ds;
    }

    public void addThing2D(Thing2D thing2D) {
        thing2Ds.add(thing2D);
    }

    public void addImportError(String error) {
        importErrors.add(error);
    }

    public boolean hasImportErrors() {
        return !importErrors.isEmpty();
    }

    /**
     * One error a line.
     */
    public String createImportErrorsString() {
        StringBuilder sb = new StringBuilder();
        for (String error : importErrors) {
            // Every error, the last included, ends with a newline; with no errors the result is an
            // empty string.
            sb.append(error).append('\n');
        }
        return sb.toString();
    }
}
