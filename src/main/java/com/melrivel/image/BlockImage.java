/*
 * Holds one block's input and output images for an ImageBlockProcessorStrategy: the strategy's
 * process reads the input and sets the output, and the flush methods release each image once it is
 * no longer needed.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;

/**
 * One block of an image being processed: the part of the image that goes in, and what the
 * strategy made of it.
 */
public class BlockImage {
	private BufferedImage inputImage;
	private BufferedImage outputImage;

	public BufferedImage getInputImage() {
		return inputImage;
	}

	public void setInputImage(BufferedImage inputImage) {
		this.inputImage = inputImage;
	}

	public BufferedImage getOutputImage() {
		return outputImage;
	}

	public void setOutputImage(BufferedImage outputImage) {
		this.outputImage = outputImage;
	}

	/**
	 * Frees the input image; it is gone afterwards.
	 */
	public void flushInput() {
		// Thanks to the null check, a second call, or a call before any image was set, does
		// nothing; afterwards the getter returns null.
		if (inputImage != null) {
			inputImage.flush();
			inputImage = null;
		}
	}

	/**
	 * Frees the output image; it is gone afterwards.
	 */
	public void flushOutput() {
		if (outputImage != null) {
			outputImage.flush();
			outputImage = null;
		}
	}
}
