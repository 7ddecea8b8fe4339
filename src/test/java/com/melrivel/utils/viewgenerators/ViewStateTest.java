package com.melrivel.utils.viewgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.utils.viewgenerators.ViewState.PROJECTION_MODE;
import com.melrivel.utils.viewgenerators.ViewState.RENDER_MODE;

import org.junit.jupiter.api.Test;

class ViewStateTest {

	@Test
	void renderModesSayWhatIsDrawn() {
		ViewState bare = new ViewState(RENDER_MODE.BARE_METAL, PROJECTION_MODE.ORTHOGRAPHIC);
		assertTrue(bare.useMetalColor());
		assertFalse(bare.drawTextures());

		ViewState plain = new ViewState(RENDER_MODE.NO_TEXTURES, PROJECTION_MODE.ORTHOGRAPHIC);
		assertFalse(plain.useMetalColor());
		assertFalse(plain.drawTextures());

		ViewState draft = new ViewState(RENDER_MODE.TEXTURES_WATERMARK, PROJECTION_MODE.PERSPECTIVE);
		assertTrue(draft.drawTextures());
		assertTrue(draft.drawWatermark());
		assertFalse(new ViewState(RENDER_MODE.TEXTURES, PROJECTION_MODE.PERSPECTIVE).drawWatermark());
	}

	@Test
	void viewStatesAreEqualWhenModeAndProjectionAre() {
		assertEquals(new ViewState(RENDER_MODE.WIREFRAME, PROJECTION_MODE.PERSPECTIVE),
				new ViewState(RENDER_MODE.WIREFRAME, PROJECTION_MODE.PERSPECTIVE));
		assertEquals(new ViewState(RENDER_MODE.WIREFRAME, PROJECTION_MODE.PERSPECTIVE).hashCode(),
				new ViewState(RENDER_MODE.WIREFRAME, PROJECTION_MODE.PERSPECTIVE).hashCode());
		assertNotEquals(new ViewState(RENDER_MODE.WIREFRAME, PROJECTION_MODE.PERSPECTIVE),
				new ViewState(RENDER_MODE.WIREFRAME, PROJECTION_MODE.ORTHOGRAPHIC));
	}
}
