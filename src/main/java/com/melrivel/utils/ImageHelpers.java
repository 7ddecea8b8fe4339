/*
 * Stateless helpers over BufferedImage: copying, bilinear scaling to a fixed size, stamping a
 * diagonal watermark, and PNG encoding to a file or to bytes through Apache Commons Imaging.
 */
package com.melrivel.utils;

import com.melrivel.logger.Logger;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;

/**
 * Static image helpers.
 */
public class ImageHelpers {

	/**
	 * @return a new image of the same type with its own copy of the pixels
	 */
	public static BufferedImage copyImage(BufferedImage image) {
		// copyData(null) makes a new raster, so drawing on one image leaves the other untouched.
		return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
	}

	/**
	 * @return a new image of the given size with the image drawn stretched over it
	 */
	public static BufferedImage getScaledImage(BufferedImage image, int width, int height) {
		// The result is always ARGB, and the aspect ratio is not kept.
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = scaled.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(image, 0, 0, width, height, null);
		g2.dispose();
		return scaled;
	}

	/**
	 * Writes the text across the middle of the image, corner to corner, in half transparent
	 * grey. The image itself is drawn on.
	 */
	public static void addWatermark(BufferedImage image, String text) {
		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setColor(Color.GRAY);
		int w = image.getWidth();
		int h = image.getHeight();
		double diagonal = Math.sqrt((double) w * w + (double) h * h);
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 100);
		// The text is measured at 100 points and scaled linearly. A 300 by 400 image has a
		// diagonal of 500, so text 250 pixels wide gives 100 × 0.75 × 500 / 250 = 150 points;
		// Math.max keeps the divisor at least 1.
		FontMetrics metrics = g2.getFontMetrics(font);
		// sized so the text spans about three quarters of the diagonal
		float size = (float) (100 * 0.75 * diagonal / Math.max(1, metrics.stringWidth(text)));
		g2.setFont(font.deriveFont(size));
		// Metrics are read again at the new size so the centring below uses the scaled width and
		// ascent.
		metrics = g2.getFontMetrics();
		// The origin moves to the centre and the axes turn by minus the diagonal's angle, so the
		// text rises from lower left to upper right and is centred on that point.
		g2.translate(w / 2.0, h / 2.0);
		g2.rotate(-Math.atan2(h, w));
		g2.drawString(text, -metrics.stringWidth(text) / 2.0f, metrics.getAscent() / 2.0f);
		g2.dispose();
	}

	public static void writePNG(BufferedImage image, File file) throws ImageWriteException, IOException {
		Imaging.writeImage(image, file, ImageFormats.PNG, new HashMap<String, Object>());
	}

	/**
	 * @return the image encoded as PNG, or null if it can't be encoded
	 */
	public static byte[] encodeImageInBytes(BufferedImage image) {
		try {
			// Either failure is logged and returns null, so callers must check for null.
			return Imaging.writeImageToBytes(image, ImageFormats.PNG, new HashMap<String, Object>());
		} catch (ImageWriteException ex) {
			Logger.getInstance().addEntry("minor", "image encode failure");
			Logger.getInstance().addEntry("minor", ex.getMessage());
		} catch (IOException ex) {
			Logger.getInstance().addEntry("minor", "image encode failure");
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}
		return null;
	}
}
