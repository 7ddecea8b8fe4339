package com.melrivel.image;

/**
 * What an ImageBlockProcessor does to each block of an image.
 */
public interface ImageBlockProcessorStrategy {

	/**
	 * Makes the block's output image from its input image.
	 */
	public void process(BlockImage blockImage);
}
