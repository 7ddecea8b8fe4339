/*
 * Lets the user pick a PNG destination and writes an image of the face's graphics template there.
 * actionPerformed runs the save dialog, forces the name to end in .png, asks before overwriting an
 * existing file, and only then calls onExportTemplateMIT. That method renders the template for the
 * side the editor is showing and writes it, logging any write failure at debug level rather than
 * showing it to the user.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.PNGFilter;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.imaging.ImageWriteException;

public class EditorExportGraphicsTemplateAction extends EditorAction {

	public EditorExportGraphicsTemplateAction(Editor editor) {
		super(editor);
	}

	public void actionPerformed(ActionEvent e) {
		File file = null;
		JFileChooser fc;
		if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath()!=null)) {
			fc = new JFileChooser(Config.Instance().getLastFilePath());
		} else {
			fc = new JFileChooser();
		}
		fc.setFileFilter(new PNGFilter());

		int returnVal = fc.showSaveDialog(editor.getParentAWTWindow());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String filePath = fc.getSelectedFile().getPath();
			file = new File(filePath);
			String name = file.getName();
			//add proper .png if missing, or change suffix to .png, before checking for an existing file
			if (!name.contains(".")) {
				// A name with no dot gets the suffix appended, so "face" becomes "face.png".
				name += ".png";
			} else if (!name.substring(name.lastIndexOf('.')).equalsIgnoreCase(".png")) {
				// For "face.jpg" the text from the last dot is ".jpg", so the name becomes
				// "face.png"; "face.PNG" is kept because the suffix test ignores case.
				name = name.substring(0, name.lastIndexOf('.')) + ".png";
			}
			// Rebuilding the File from the parent directory keeps the adjusted name in the folder
			// the user chose, so the existence check below tests the file that will really be
			// written.
			file = new File(file.getParentFile(), name);
			filePath = file.getPath();
			boolean OKToWrite = !file.exists();
			// showConfirmDialog returns 0 for YES_OPTION; No or closing the dialog leaves
			// OKToWrite false and nothing is written.
			if (!OKToWrite && (0==JOptionPane.showConfirmDialog(editor.getParentAWTWindow(), "File " + filePath + " exists. Overwrite?", "Overwrite Question", JOptionPane.YES_NO_OPTION))) {
				OKToWrite = true;
			}

			if (OKToWrite) {
				onExportTemplateMIT(file);
			}
		}
	}

	private void onExportTemplateMIT(File file) {
		// Does nothing unless the editor is a FaceEditor with something to draw, even though the
		// file was already confirmed.
		if ((editor instanceof FaceEditor) && (editor.getThing2DToDraw()!=null)) {
			if (null!=window) {
				// window is an inherited field and may be null; both write exceptions are caught
				// below, so the default cursor is restored whether or not the write failed.
				window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			BufferedImage buff = ExportFactory.exportFaceGraphicsTemplateToImage(editor.getFace(), editor.showingBottom());
			try {
				ImageHelpers.writePNG(buff, file);
			} catch (ImageWriteException ex) {
				Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
				Logger.getInstance().addEntry("debug", ex.getMessage());
			} catch (IOException ex) {
				Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
				Logger.getInstance().addEntry("debug", ex.getMessage());
			}
			if (null!=window) {
				window.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
}
