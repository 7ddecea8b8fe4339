/*
 * Builds an ARGB image the same size as the input, where each pixel depends only on the input
 * pixel's alpha. The result is stored as the block's output, and the input is left untouched.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;

/**
 * Makes every pixel that is not fully transparent opaque white; fully transparent pixels stay
 * transparent. This gives the white base printed under a graphic.
 */
public class NonTransparentToWhiteStrategy implements ImageBlockProcessorStrategy {

	private static final int TRANSPARENT = 0x00000000;
	private static final int WHITE = 0xFFFFFFFF;

	@Override
	public void process(BlockImage blockImage) {
		BufferedImage input = blockImage.getInputImage();
		int w = input.getWidth();
		int h = input.getHeight();
		BufferedImage output = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// getRGB gives the pixel as default ARGB with alpha in the top byte, so 0x80FF0000
				// gives 128 and becomes white, as does an alpha of just 1.
				int alpha = (input.getRGB(x, y) >>> 24) & 0xFF;
				output.setRGB(x, y, alpha == 0 ? TRANSPARENT : WHITE);
			}
		}
		blockImage.setOutputImage(output);
	}
}
