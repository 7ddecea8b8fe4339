/*
 * An editor root for a flat pattern that is passed in directly. It gives its part to the base
 * class and answers getThing2DToDraw with the stored flat pattern.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

/**
 * A flat pattern root given by the flat pattern itself, such as a work instruction's own copy.
 * That flat pattern is drawn instead of the one its part holds; the part is the thing to draw.
 */
public class WIFlatpatternEditorRootThing extends FlatpatternEditorRootThing {

    /**
     * Kept here because the base class is given only the part, not this flat pattern.
     */
    private final FlatpatternThing2D flatpattern;

    public WIFlatpatternEditorRootThing(FlatpatternThing2D flatpattern) {
        // getPart() is called before the field is set, so a null flatpattern throws at once.
        super(flatpattern.getPart());
        this.flatpattern = flatpattern;
    }

    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        return flatpattern;
    }
}
