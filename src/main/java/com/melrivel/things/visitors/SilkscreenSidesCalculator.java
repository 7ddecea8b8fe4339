/*
 * Totals silkscreen setups over the faces of a 3D tree, skipping bends. Each side of a face is
 * counted in both orientations, with the maximum width and height in one order and then swapped,
 * and the smaller count is added. The total builds up in silkscreenSides. The static helpers use a
 * fresh calculator for either the whole tree or one thing.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.SilkscreenSetupsFactory;

public class SilkscreenSidesCalculator extends AbstractTopDownThing3DVisitor {

	private int silkscreenSides = 0;

	public int getSilkscreenSides() {
		return silkscreenSides;
	}

	private SilkscreenSidesCalculator() {
		super(true);
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof Face && !(thing3DToVisit instanceof PathBend)) {  //PathBend extends Face
			// If the width-first count is 3 and the swapped count is 2, this side adds 2. If the
			// first count is 0, the swapped call is skipped and the side adds 0.
			int high = SilkscreenSetupsFactory.calcNumSilkscreenSetups((Face) thing3DToVisit, true, Constants.MaxSilkscreenSetupWidth, Constants.MaxSilkscreenSetupHeight);

			int wide = 0;
			if (high > 0) {
				wide = SilkscreenSetupsFactory.calcNumSilkscreenSetups((Face) thing3DToVisit, true, Constants.MaxSilkscreenSetupHeight, Constants.MaxSilkscreenSetupWidth);
			}

			silkscreenSides += Math.min(high, wide);

			// Same count for the face's other side, selected by the false flag.
			high = SilkscreenSetupsFactory.calcNumSilkscreenSetups((Face) thing3DToVisit, false, Constants.MaxSilkscreenSetupWidth, Constants.MaxSilkscreenSetupHeight);

			wide = 0;
			if (high > 0) {
				wide = SilkscreenSetupsFactory.calcNumSilkscreenSetups((Face) thing3DToVisit, false, Constants.MaxSilkscreenSetupHeight, Constants.MaxSilkscreenSetupWidth);
			}

			silkscreenSides += Math.min(high, wide);
		}
	}

	public static int getNumSilkscreenSidesForThing3D(Thing3D thing3DToCheck) {
		SilkscreenSidesCalculator calculator = new SilkscreenSidesCalculator();
		// partOnly is set only when the root is a Part.
		calculator.setPartOnly(thing3DToCheck instanceof Part);
		calculator.visitThing3Ds(thing3DToCheck);
		return calculator.silkscreenSides;
	}

	public static int getNumSilkscreenSidesForOnly(Thing3D thing3DToCheck) {
		SilkscreenSidesCalculator calculator = new SilkscreenSidesCalculator();
		calculator.setPartOnly(thing3DToCheck instanceof Part);
		// Calling visitOneThing3D directly counts only the given thing, so a non-face or a bend
		// returns 0.
		calculator.visitOneThing3D(thing3DToCheck);
		return calculator.silkscreenSides;
	}
}
