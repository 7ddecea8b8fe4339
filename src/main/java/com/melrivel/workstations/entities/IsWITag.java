/*
 * Lets a work-instruction tag be attached to a face or a flat pattern, with a bottom-instruction
 * flag.
 */
package com.melrivel.workstations.entities;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

public interface IsWITag  {

    public  void attachTo(Face face, boolean bottomWI);
    public  void attachTo(FlatpatternThing2D flatpattern, boolean bottomWI);

}
