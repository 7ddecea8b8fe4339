/*
 * Owns the GLDecorator2 set for one thing and GL instance, and draws the decorators that the
 * current editor mode permits. The constructor builds the decorators, then hands each one the
 * thing and clears their decorations. useDecorators puts the draw options into the DECORATE state,
 * then for each permitted decorator builds its VBOs and renders it.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.util.ArrayList;
import java.util.List;

public class GLDecorations {

	public enum GLDECORATOR_TYPE {
		GLSNAPPOINT,
		GL_ORIGIN_AXIS,
		PART_AXIS,
		FACE_AXIS,
		ORIGIN_IDENTIFIER
	}
	private List<GLDecorator2> decorators;
	private GLInstance gLInstance;
	private Thing3D thingToDecorate;
	private Editor3DMode currentMode;

	public GLDecorations(GLInstance glCanvas, Thing3D thingToDecorate) {
		this.gLInstance = glCanvas;
		this.thingToDecorate = thingToDecorate;
		initDecorators();
		setThingToRenderOn(thingToDecorate);
	}

	/**
	 * Four decorators in a fixed order. ORIGIN_IDENTIFIER has no decorator here, so getDecorator
	 * logs and returns null for it.
	 */
	private void initDecorators() {
		decorators = new ArrayList<GLDecorator2>();
		decorators.add(new GLSnapPointDecorator());
		decorators.add(new GLOriginAxisDecorator());
		decorators.add(new GLPartAxisDecorator());
		decorators.add(new GLFaceAxisDecorator());
	}

	/**
	 * Does nothing without a thing or an instance. currentMode must already be set through
	 * setCurrentMode, since it is consulted for every decorator.
	 */
	public void useDecorators(boolean isSelectionRender) {
		if ((null != thingToDecorate) && (null != gLInstance)) {

			GLDrawOptions glpm = gLInstance.getGlDrawOptions();
			// This changes the shared draw options and does not restore them here, so later
			// readers see DECORATE.
			glpm.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.DECORATE);

			for (GLDecorator2 decorator : decorators) {
				if (currentMode.canUseDecorator(decorator.getGLDecoratorType())) {
					// VBOs are rebuilt before every render of a decorator.
					decorator.makeDecorationsVBOs(gLInstance);
					decorator.renderDecorations(gLInstance, isSelectionRender);
				}
			}
		}
	}

	/**
	 * A null thing leaves each decorator with its previous thing, but the decorations are still
	 * cleared.
	 */
	public void setThingToRenderOn(Thing3D thing3D) {
		this.thingToDecorate = thing3D;
		if (null != thing3D) {
			for (GLDecorator2 decorator : decorators) {
				decorator.setThing3DToRender(thingToDecorate);
			}
		}
		clearDecorations();
	}

	public void setGLInstance(GLInstance glCanvas) {
		this.gLInstance = glCanvas;
	}

	/**
	 * Returns the first decorator whose type matches.
	 */
	public GLDecorator2 getDecorator(GLDECORATOR_TYPE decoratorType) {
		for (GLDecorator2 decorator : decorators) {
			if (decorator.getGLDecoratorType() == decoratorType) {
				return decorator;
			}
		}
		Logger.getInstance().addEntry("silly", "Couldn't find a GLDecorator of type " + decoratorType.name());
		return null;
	}

	public void setCurrentMode(Editor3DMode currentMode) {
		this.currentMode = currentMode;
	}

	public void clearDecorations() {
		for (GLDecorator2 d : decorators) {
			d.clearDecorations();
		}
	}
}
