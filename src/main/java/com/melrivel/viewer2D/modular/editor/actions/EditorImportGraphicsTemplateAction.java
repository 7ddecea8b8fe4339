/*
 * Imports a PNG as a silkscreen graphics template on the face a FaceEditor is showing.
 * actionPerformed shows a wait cursor, asks for the file and whether to clear existing
 * silkscreens, then hands off to importGraphicsTemplateFromFile. That method loads the image as a
 * Bitmap sized from the face, makes the cutout colour transparent, checks the colour count and
 * optionally removes old silkscreens. It then places the bitmap as a held item attached to the
 * face's flats and accepts it.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.RemoveSilkscreensVisitor;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.PNGFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EditorImportGraphicsTemplateAction extends EditorAction {


	public EditorImportGraphicsTemplateAction(Editor editor) {
		super(editor);
	}

	public void actionPerformed(ActionEvent e) {
		if ((!(editor instanceof FaceEditor)) || (editor.getThing2DToDraw()==null)) {
			return;
		}
		if (null!=window) {
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		JFileChooser fc;
		if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath()!=null)) {
			fc = new JFileChooser(Config.Instance().getLastFilePath());
		} else {
			fc = new JFileChooser();
		}
		fc.setFileFilter(new PNGFilter());

		// Cancelling returns before anything on the face changes; the cursor is reset first
		// because it was set to wait above.
		int returnVal = fc.showOpenDialog(window);

		String filePath = "";
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			filePath = fc.getSelectedFile().getPath();
			Config.Instance().setLastFilePath(filePath);
		} else {
			if (null!=window) {
				window.setCursor(Cursor.getDefaultCursor());
			}
			return;
		}

		// Only JOptionPane.OK_OPTION clears silkscreens; any other answer still imports, on top of
		// what is already there.
		int clearSilkscreens = DialogHelper.showConfirmDialog(window, "Clear Current Silkscreens before importing the new template?", "Clear Silkscreens?", JOptionPane.OK_CANCEL_OPTION);
		
		importGraphicsTemplateFromFile(filePath, clearSilkscreens);
		if (null!=window) {
			window.setCursor(Cursor.getDefaultCursor());
		}
	}

	private Bitmap importGraphicsTemplateFromFile(String filePath, int clearSilkscreensFirst) {
		try {
			Face f = editor.getFace();

			//make the Bitmap
			Value width = new Value(f.getWidth(), f.getParser());
			Value height = new Value(f.getHeight(), f.getParser());
			// The bitmap takes the face's width and height as Values parsed with the face's
			// parser.
			Bitmap bitmap = new Bitmap(filePath, width, height);
			// Runs before checkAndVerifyColors, so the colour check gets the image with cutout
			// pixels already transparent.
			replaceCutoutTemplateColorWithTransparency(bitmap);
			checkAndVerifyColors(bitmap);

			//do we need to remove old silkscreens?
			Thing2D f3d = f.getFlats();

			if (JOptionPane.OK_OPTION == clearSilkscreensFirst) {
				RemoveSilkscreensVisitor.performOn(f3d, editor.showingBottom());
			}
			double x = f3d.getX().getVal(),
					   y = f3d.getY().getVal();

			//place it
			editor.clearHeldItem();
			// clearHeldItem empties any held item first, and the undo entry for the flats is taken
			// before the bitmap is attached to them.
			editor.addUndo(f3d, UndoItem.UNDO_ACTION_TYPE.STATIONARY);
			double[] llc = f.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
			// The bitmap is attached at the face's minimum corner from getRealMinima, llc[0] being
			// x and llc[1] being y.
			Attachment2D attachment = new Attachment2D(f3d, bitmap, llc[0], llc[1], 0, f3d.getParser());
			bitmap.getAttach2D().setOnSameSide(editor.showingBottom());
			bitmap.onPrinciplePlacementInFace(f);

			//flip it
			attachment.getScaleFactor().getY().setValStr(-attachment.getScaleFactor().getY().getVal());
			//shift the location to compensate for the flipped scale
			if (attachment.getScaleFactor().getX().getVal() < 0) {
				// A negative X scale moves the location by the bitmap width, e.g. with X scale -1
				// and width 5, x grows by 5.
				attachment.getLocation().getX().addInPlace(bitmap.getWidth().getVal().doubleValue());
			}
			// The Y scale was just negated, so it is positive here only if it started negative;
			// e.g. a starting -1 becomes 1 and y grows by the bitmap height.
			if (attachment.getScaleFactor().getY().getVal() > 0) {
				attachment.getLocation().getY().addInPlace(bitmap.getHeight().getVal().doubleValue());
			}

			// Accepting the held item commits the placement, and the repaint shows it.
			editor.acceptHeldItem();
			editor.repaint();
			return bitmap;
		} catch (IOException ex) {
			Logger.getInstance().addEntry("minor", "IO Exception reading file " + filePath);
			Logger.getInstance().addEntry("minor", ex.getMessage());
			return null;
		}
	}

	/**
	 * Visits every pixel and, where its RGB equals Constants.SilkscreenTemplateCutoutColour, sets
	 * alpha to 0, then rebuilds the image from the same raster and colour model. The four-slot
	 * pixel array expects the image to carry an alpha band.
	 */
	private void replaceCutoutTemplateColorWithTransparency(Bitmap bitmap) {
		WritableRaster raster = bitmap.getImage().getRaster();
		ColorModel colorModel =  bitmap.getImage().getColorModel();
		int y = raster.getHeight();
		int x;
		int pixel[] = new int[4];

		// --y before the test runs y from height-1 down to 0; a zero-height raster gives no
		// iterations.
		while (--y >= 0) {
			x = raster.getWidth();
			while (--x >= 0) {
				pixel = raster.getPixel(x, y, pixel);
				if (   (pixel[0] == Constants.SilkscreenTemplateCutoutColour.getRed())
					&& (pixel[1] == Constants.SilkscreenTemplateCutoutColour.getGreen())
					&& (pixel[2] == Constants.SilkscreenTemplateCutoutColour.getBlue())) {
						//change alpha to zero!
						pixel[3] = 0;
						raster.setPixel(x, y, pixel);
					}
			}
		}
		// The new BufferedImage wraps the edited raster with the original colour model and
		// premultiplied flag, so the alpha changes reach the image the bitmap holds.
		bitmap.setImage(new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null));
	}

	/**
	 * Reduces the bitmap's colours against the metal colour, or the editor background when the
	 * drawing has no metal, with a threshold the user picks in a dialog. More than 10 resulting
	 * colours shows an error, 5 to 10 a warning, and 4 or fewer nothing.
	 */
	public void checkAndVerifyColors(Bitmap bitmap) {
		Color metalColor;
		if (editor.getThing2DToDraw().getMetal() == null) {
			metalColor = editor.getBackground();
		} else {
			metalColor = editor.getThing2DToDraw().getMetal().getColor();
		}
		Integer threshhold =  HelperDialogs.getBitmapImportThresholdDlg(editor);
		int colors = bitmap.checkReduceColors(metalColor, threshhold);
		
		if (colors > 10) {
			DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(colors) + " colors. "
								+ "This is beyond the capability of our silkscreen process."
								+ " However, we may be able to use a silkscreen printer,"
								+ " provided the part is not more than 6\" tall, 10\" wide and 14\" long."
								+ " Alternatively, you might want to investigate Digital Printing. ",
					"Silkscreen Color Error", JOptionPane.ERROR_MESSAGE);
		} else if (colors > 4) {
			DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(colors) + " colors. "
								+ "If using Silkscreening, each color requires a silkscreen fee."
								+ " It is also not possible to silkscreen gradients."
								+ " However, we may be able to use a silkscreen printer,"
								+ " provided the part is not more than 6\" tall, 10\" wide and 14\" long.",
					"Silkscreen Color Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

}
