/*
 * Export strategy that adds one answer to ExportDisplayStrategy: the metal colour is taken from
 * the face shown on the canvas, with a constant fallback.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

/**
 * Export of a cutout to a bitmap. The metal colour is read from the canvas and never from a
 * DisplayManager, so it can be asked for while the strategy is still being set up.
 */
public class ExportPNGDisplayStrategy extends ExportDisplayStrategy {

	public ExportPNGDisplayStrategy(Canvas canvas) {
		super(canvas);
	}

	/**
	 * The face's metal colour, or Constants.CutoutBackgroundDrawColor when the canvas shows no
	 * face with a metal.
	 */
	@Override
	public Color getMetalColor() {
		Face f = canvas.getFace();
		// Both checks are needed, because the canvas may show no face and a face may have no
		// metal; either case falls back.
		if (f != null && f.getMetal() != null) {
			return f.getMetal().getColor();
		}
		return Constants.CutoutBackgroundDrawColor;
	}
}
