/*
 * Splits an image into a grid of equal blocks, runs a strategy on each block, and stitches the
 * block outputs back into one image. The actual block size comes from the desired size in two
 * steps. First, the block count in each direction is found by floor division. Then the image size
 * is divided by that count. For example, a 100-pixel width with a desired 30 gives 3 blocks of 33
 * pixels, and the last pixel column is left out of every block.
 */
package com.melrivel.image;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ImageBlockProcessor {
    private final BufferedImage image;
    private final Dimension actualBlockSize;

    /**
     * The desired size must not be larger than the image in either direction, because a block
     * count of zero would make the integer division in calcActualBlockDimension fail.
     */
    public ImageBlockProcessor(BufferedImage image, Dimension desiredBlockDim) {
        this.image = image;
        actualBlockSize = calcActualBlockDimension(image, desiredBlockDim);

    }

    public static Dimension calcActualBlockDimension(Image image, Dimension desiredBlockDim) {
        int[] numBlocks = calcNumberOfBlocks(image, desiredBlockDim);
        int widthImage = image.getWidth(null);
        int heightImage = image.getHeight(null);
        return new Dimension(widthImage / numBlocks[0], heightImage / numBlocks[1]);
    }

    public static int[] calcNumberOfBlocks(Image image, Dimension desiredBlockDim) {
        int widthImage = image.getWidth(null);
        int heightImage = image.getHeight(null);
        int desiredBlockWidth = desiredBlockDim.width;
        int desiredBlockHeight = desiredBlockDim.height;
        // Floor keeps only whole blocks, so a 95-pixel width with a desired 30 gives 3 rather than
        // 3.17.
        int blocksWidthWays = (int) Math.floor((double) widthImage / (double) desiredBlockWidth);
        int blocksHeightWays = (int) Math.floor((double) heightImage / (double) desiredBlockHeight);
        int[] result = {blocksWidthWays, blocksHeightWays};
        return result;
    }

    public static int calcTotalNumberOfBlocks(Image image, Dimension desiredBlockDim) {
        int[] numBlocks = calcNumberOfBlocks(image, desiredBlockDim);
        return numBlocks[0] * numBlocks[1];
    }

    public BufferedImage process(ImageBlockProcessorStrategy blockProcessorStrategy) {
        ArrayList<BlockImage> images = new ArrayList<BlockImage>();

        // The counts are recomputed from the actual size and come out the same as those from the
        // desired size, since image / (image / n) is never below n.
        int[] numBlocks = calcNumberOfBlocks(image, actualBlockSize);

        for (int i = 0; i < numBlocks[0]; i++) {
            for (int j = 0; j < numBlocks[1]; j++) {
                BlockImage blockImage = new BlockImage();
                // The subimage shares pixel data with the source image, so a strategy that writes
                // into its input changes the original image.
                BufferedImage tempImage = image.getSubimage(i * (int) actualBlockSize.getWidth(), j * (int) actualBlockSize.getHeight(), (int) actualBlockSize.getWidth(), (int) actualBlockSize.getHeight());
                blockImage.setInputImage(tempImage);
                blockProcessorStrategy.process(blockImage);
                images.add(blockImage);
                // The block is stored before its input is flushed, so only its output stays in use
                // for the stitching pass.
                blockImage.flushInput();
            }

        }

        // The first block's output sets the cell size and image type for the whole result, so
        // every strategy output must have the same size and type.
        int outputBlockWidth = images.get(0).getOutputImage().getWidth(null);
        int outputBlockHeight = images.get(0).getOutputImage().getHeight(null);

        BufferedImage finalImg = new BufferedImage(outputBlockWidth * numBlocks[0], outputBlockHeight * numBlocks[1], images.get(0).getOutputImage().getType());
        int imageCount = 0;
        for (int i = 0; i < numBlocks[0]; i++) {
            for (int j = 0; j < numBlocks[1]; j++) {
                // Blocks were stored with the column index i outermost and the row index j
                // innermost, and this loop keeps the same order. For example, in a 3-by-2 grid,
                // index 4 is i=2, j=0 and is drawn at x = 2 * width, y = 0.
                finalImg.createGraphics().drawImage(images.get(imageCount).getOutputImage(), outputBlockWidth * i, outputBlockHeight * j, null);
                images.get(imageCount).flushOutput();
                imageCount++;
            }
        }

        return finalImg;
    }
}
