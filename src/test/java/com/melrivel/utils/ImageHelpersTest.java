/*
 * Checks that ImageHelpers.copyImage gives an image with its own pixels, and that
 * encodeImageInBytes gives bytes ImageIO decodes back to the same image.
 */
package com.melrivel.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ImageHelpersTest {

	@Test
	void copyHasItsOwnPixels() {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(1, 1, 0xFF00FF00);

		BufferedImage copy = ImageHelpers.copyImage(image);
		// Changing the original after the copy is made shows that the copy does not share its
		// pixel storage.
		image.setRGB(1, 1, 0xFFFF0000);

		assertEquals(0xFF00FF00, copy.getRGB(1, 1));
	}

	@Test
	void encodedBytesArePngOfTheSameImage() throws Exception {
		BufferedImage image = new BufferedImage(5, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(4, 1, 0xFF0000FF);

		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(ImageHelpers.encodeImageInBytes(image)));

		assertEquals(5, decoded.getWidth());
		assertEquals(0xFF0000FF, decoded.getRGB(4, 1));
		// An untouched ARGB pixel is 0, fully transparent, so this shows that alpha is kept
		// through the encoding.
		assertEquals(0, decoded.getRGB(0, 0));
	}
}
