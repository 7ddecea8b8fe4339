/*
 * Gathers decoration surfaces for a Face by offering each of its selectable surfaces to a fixed
 * list of decorators.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;

import java.util.ArrayList;
import java.util.List;

public class GLDecorationCreator {
	/**
	 * Filled once at class load in the order face, edge, tag. That order sets the order of the
	 * surfaces returned for each selectable surface.
	 */
	private final static List<GLDecorator> decorators = new ArrayList<GLDecorator>();

	static {
		decorators.add(new GLFaceDecorator());
		decorators.add(new GLEdgeDecorator());
		decorators.add(new GLTagDecorator());
	}

	/**
	 * Non-Face solids get an empty list. A surface that several decorators accept gets surfaces
	 * from each of them.
	 */
	public static List<GLDecorationSurface> createGLDecorationsForFace(Solid solid, GLDrawOptions glPropertyModel) {

		List<GLDecorationSurface> surfs = new ArrayList<GLDecorationSurface>();
		if (solid instanceof Face) {
			Face face = (Face) solid;
			for (GLSelectableSurface surf : face.getSelectableGLSurfaces()) {
				for (GLDecorator decorator : decorators) {
					if (decorator.canDecorate(surf)) {
						surfs.addAll(decorator.makeDecorationFor(surf));
					}
				}
			}
		}

		return surfs;
	}

}
