/*
 * Exports the face shown in a FaceEditor as a presentation bitmap in PNG form. actionPerformed
 * first asks getPNGFile for a destination, and only when one is returned renders the face through
 * ExportFactory and writes it. Write failures are logged at debug level and not shown to the user.
 * getPNGFile remembers the chosen path in Config and normalises the suffix to .png.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.PNGFilter;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import org.apache.commons.imaging.ImageWriteException;

public class EditorExportPNGAction extends EditorAction {

	public EditorExportPNGAction(Editor editor) {
		super(editor);
		setShortDescription("Export Face To Bitmap for Presentation");
	}

	public void actionPerformed(ActionEvent e) {
		if ( (editor instanceof FaceEditor) && (editor.getFace() != null)) {
			File file = getPNGFile();
			if (null != file) {
				BufferedImage buff = ExportFactory.exportFaceToPNG((FaceEditor) editor);
				try {
					ImageHelpers.writePNG(buff, file);
				} catch (ImageWriteException ex) {
					Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
					Logger.getInstance().addEntry("debug", ex.getMessage());
				} catch (IOException ex) {
					Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
					Logger.getInstance().addEntry("debug", ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns null when the dialog is cancelled or closed; otherwise the selected file with .png
	 * appended or swapped in for its last suffix. No existence check is made, so an existing file
	 * of that name is overwritten.
	 */
	private File getPNGFile() throws HeadlessException {
		JFileChooser fc;
		if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath()!=null)) {
			fc = new JFileChooser(Config.Instance().getLastFilePath());
		} else {
			fc = new JFileChooser();
		}
		fc.setFileFilter(new PNGFilter());
		String filePath = "";

		int returnVal = fc.showSaveDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			filePath = fc.getSelectedFile().getPath();
			// The path is stored before the suffix is fixed, so the remembered path is the one
			// typed in the dialog, e.g. ".../face" rather than ".../face.png".
			Config.Instance().setLastFilePath(filePath);
		} else {
			return null;
		}

		File file = new File(filePath);
		String name = file.getName();
		//add proper .png if missing, or change suffix to .png
		if (!name.contains(".")) {
			name += ".png";
			file = new File(file.getParentFile(), name);
		} else {
			// For "face.jpg" the substring from the last dot is ".jpg", so the name becomes
			// "face.png"; ".png" in any letter case is left alone.
			if (!name.substring(name.lastIndexOf("."), name.length()).equalsIgnoreCase(".png")) {
				name = name.substring(0, name.lastIndexOf(".")) +  ".png";
				file = new File(file.getParentFile(), name);
			}
		}
		return file;
	}
}
