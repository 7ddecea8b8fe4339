/*
 * Sets one exclusion circle at (3, 8), groups cutouts at (3, 2) and (7, 8), selects the group and
 * presses the mirror twice. Mirroring across height 5 sends y to 10 - y, so the first press puts
 * the cutouts at (3, 8) and (7, 2) and the second puts them back.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.actionTools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Group;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Mirrors a group of two holes top to bottom in a 10 x 10 face editor; the button's answer is
 * whether the user is warned.
 */
class ReflectYToolTest {

	/**
	 * Attaches a 0.5 circle of the given type at (x, y) on the drawn face; it is neither grouped
	 * nor selected.
	 */
	private static Circle place(Editor editor, Thing2D.PATH_TYPE type, double x, double y) {
		Circle circle = new Circle(0.5, editor.getFace().getParser());
		circle.setType(type);
		new Attachment2D(editor.getThing2DToDraw(), circle, x, y, 0, editor.getFace().getParser());
		return circle;
	}

	@Test
	void mirroringWarnsOnlyWhenAHoleInTheGroupLandsInAnExclusionZone() {
		Editor editor = EditorFactory.createFaceEditor(800, 600);
		// The editor's sheet is 14 thick, which would make every small hole too narrow.
		editor.getFace().getParentPart().getMetal().setThickness("0.06");
		place(editor, Thing2D.PATH_TYPE.EXCLUSION, 3, 8);
		Thing2D group = Group.groupThing2Ds(Arrays.<Thing2D>asList(place(editor, Thing2D.PATH_TYPE.CUTOUT, 3, 2),
				place(editor, Thing2D.PATH_TYPE.CUTOUT, 7, 8)), editor.getThing2DToDraw(), false);
		// Only the group is selected, so the exclusion circle stays where it is.
		editor.getSelectionManager().addSelectedObject(group);
		ReflectYTool mirror = new ReflectYTool(editor);

		// The hole at (3, 2) moves to (3, 8), into the exclusion zone.
		assertTrue(mirror.onButton());
		// Mirroring back leaves both holes clear.
		assertFalse(mirror.onButton());
	}
}
