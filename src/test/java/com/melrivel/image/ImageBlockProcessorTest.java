/*
 * Runs NonTransparentToWhiteStrategy over a 200 x 100 graphic in 100 x 100 blocks and checks that
 * the base keeps the full size, that any pixel with nonzero alpha in any block turns opaque white,
 * and that untouched pixels stay 0.
 */
package com.melrivel.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageBlockProcessorTest {

	@Test
	void whiteUnderBaseCoversEveryPaintedPixelInEveryBlock() {
		BufferedImage graphic = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		graphic.setRGB(10, 10, 0xFF123456);   // opaque, first block
		// Alpha 1 is the faintest value that still counts as painted.
		graphic.setRGB(150, 90, 0x01FF0000);  // nearly transparent, last block

		BufferedImage base = new ImageBlockProcessor(graphic, new Dimension(100, 100)).process(new NonTransparentToWhiteStrategy());

		assertEquals(200, base.getWidth());
		assertEquals(100, base.getHeight());
		assertEquals(0xFFFFFFFF, base.getRGB(10, 10));
		assertEquals(0xFFFFFFFF, base.getRGB(150, 90));
		// A pixel next to a painted one stays fully transparent, so painting does not spread.
		assertEquals(0, base.getRGB(11, 10));
		assertEquals(0, base.getRGB(199, 0));
	}
}
