/*
 * Strips work-instruction Thing2Ds from an assembly's 3D tree by handing the assembly to
 * WIThing2DRemover.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.visitors.WIThing2DRemover;

public class WIManipulator {
    
    public static void clearWorkInstructions(Assembly assembly) {
        WIThing2DRemover.removeWIThing2DsInThing3D(assembly);
    }
}
