/*
 * Checks that DisplayListManager keeps one display-list holder per draw state and returns the same
 * holder each time. Fill lists are static and hidden-line lists are dynamic. Deleting dynamic
 * lists spares the static ones.
 */
package com.melrivel.viewer.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.viewer.rendering.gl.GLDrawOptions.GL_DRAW_STATE;

import javax.media.opengl.GL;

import org.junit.jupiter.api.Test;

class DisplayListManagerTest {

	@Test
	void eachDrawStateKeepsItsOwnList() {
		DisplayListManager manager = new DisplayListManager();
		assertSame(manager.getDispLists(GL_DRAW_STATE.FILL), manager.getDispLists(GL_DRAW_STATE.FILL));
		assertFalse(manager.getDispLists(GL_DRAW_STATE.FILL).isDynamic());
		assertTrue(manager.getDispLists(GL_DRAW_STATE.HIDDEN_LINES).isDynamic());

		// doneDrawAll clears the redraw flag and redrawAll sets it, on every holder, static or
		// dynamic.
		manager.doneDrawAll();
		assertFalse(manager.getDispLists(GL_DRAW_STATE.FILL).isRedraw());
		manager.redrawAll();
		assertTrue(manager.getDispLists(GL_DRAW_STATE.HIDDEN_LINES).isRedraw());
	}

	@Test
	void onlyDynamicListsAreDroppedWithTheDynamicSurfaces() {
		GL gl = new GL();
		DisplayListManager manager = new DisplayListManager();
		// init gives each holder a display-list number, which is nonzero once a list exists.
		manager.getDispLists(GL_DRAW_STATE.FILL).init(gl);
		manager.getDispLists(GL_DRAW_STATE.HIDDEN_LINES).init(gl);
		int fillList = manager.getDispLists(GL_DRAW_STATE.FILL).getListNum();
		assertNotEquals(0, fillList);

		// Deletion is asked for both states, but only the dynamic hidden-lines holder goes back to
		// zero; deleteAllDispLists then clears the fill list as well.
		manager.deleteDynamicDispLists(GL_DRAW_STATE.FILL);
		manager.deleteDynamicDispLists(GL_DRAW_STATE.HIDDEN_LINES);
		assertEquals(fillList, manager.getDispLists(GL_DRAW_STATE.FILL).getListNum());
		assertEquals(0, manager.getDispLists(GL_DRAW_STATE.HIDDEN_LINES).getListNum());

		manager.deleteAllDispLists();
		assertEquals(0, manager.getDispLists(GL_DRAW_STATE.FILL).getListNum());
	}
}
