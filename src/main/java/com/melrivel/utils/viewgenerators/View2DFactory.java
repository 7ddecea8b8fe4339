/*
 * Builds lists of 2D view images for parts. The WIPart forms use each WIPart's Part, and the map
 * form keys each WIPart to its list. The assembly form concatenates the lists of the assembly's
 * non-hardware parts.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableVisitor;
import com.melrivel.workstations.entities.WIPart;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class View2DFactory {

    public static Map<WIPart,List<BufferedImage>> get2DViewsFor(List<WIPart> wIParts) {
        // Keyed by WIPart in a HashMap, so a WIPart that appears twice (by equals) keeps only the
        // last list computed.
        Map<WIPart,List<BufferedImage>> viewsPerPart = new HashMap<WIPart,List<BufferedImage>>();
        for (WIPart wIPart : wIParts) {
            viewsPerPart.put(wIPart, get2DViewsFor(wIPart));
        }
        return viewsPerPart;
    }

    public static List<BufferedImage> get2DViewsFor(WIPart wIPart) {
        return get2DViewsFor(wIPart.getPart());
    }

    public static List<BufferedImage> get2DViewsFor(Part part) {
        List<BufferedImage> viewsForPart = new ArrayList<BufferedImage>();
        // Visits the part's tree with a GLSelectableVisitor, which gathers its selectable
        // surfaces.
        GLSelectableVisitor visitor = new GLSelectableVisitor();
        Thing3DVisitor.visit(visitor, part);
        // get the composite surfaces
        visitor.getSelectableSurfaces();
        return viewsForPart;
    }

    public static List<BufferedImage> get2DViewsFor(Assembly assembly) {
        List<BufferedImage> viewsForAssembly = new ArrayList<BufferedImage>();
        // The images keep the order in which ThingInterrogator returns the parts.
        for (Part part : ThingInterrogator.getNonHardwareParts(assembly)) {
            viewsForAssembly.addAll(get2DViewsFor(part));
        }
        return viewsForAssembly;
    }
}
