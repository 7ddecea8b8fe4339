/*
 * Exports the face shown in a FaceEditor as a presentation SVG. After getSVGFile returns a path,
 * actionPerformed builds a separate export canvas through CanvasFactory and sizes its component to
 * the display strategy's dimensions. It then matches the editor's visible side, gives the canvas a
 * new root thing for the face and resets its view. Finally it hands the editor's drawing and that
 * canvas to SVGWriter with presentation options.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.utils.FileFilters.SVGFilter;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.FaceSVGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class EditorExportSVGAction extends EditorAction {

	public EditorExportSVGAction(Editor editor) {
		super(editor);
		setShortDescription("Export Face To SVG for Presentation");
	}

	public void actionPerformed(ActionEvent e) {
		if ( (editor instanceof FaceEditor) && (null != editor.getFace())) {
			File svgFile = getSVGFile();
			if (null != svgFile) {
				FaceEditor parentEditor = (FaceEditor) editor;

				// onResetView is called only after the size, side and root thing are set, so the
				// view it resets reflects them.
				FaceCanvas canvas = (FaceCanvas) CanvasFactory.createCanvas(new FaceSVGExportCanvasBuilder(parentEditor));
				int width = canvas.getDisplayStrategy().getWidth();
				int height = canvas.getDisplayStrategy().getHeight();
				canvas.getComponent().setSize(width,height);
				canvas.setShowingBottom(editor.showingBottom());
				canvas.setEditorRootThing( new FaceEditorRootThing(parentEditor.getFace()));
				canvas.onResetView();

				SVGExportOption options = new SVGExportOption();
				options.setPresentationExport();
				SVGWriter.write(editor.getThing2DToDraw(), svgFile, canvas, options);
			}
		}
	}

	private File getSVGFile(){
		JFileChooser fc;
		if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath() != null)) {
			fc = new JFileChooser(Config.Instance().getLastFilePath());
		} else {
			fc = new JFileChooser();
		}
		fc.setFileFilter(new SVGFilter());
		String filePath = "";

		int returnVal = fc.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			filePath = fc.getSelectedFile().getPath();
			Config.Instance().setLastFilePath(filePath);
		} else {
			return null;
		}

		File file = new File(filePath);
		String name = file.getName();
		//add proper .svg if missing, or change suffix to .svg
		if (!name.contains(".")) {
			// Here the suffix is edited on the full path string; with no dot in the name,
			// ".../face" becomes ".../face.svg".
			filePath += ".svg";
		} else {
			if (!name.substring(name.lastIndexOf("."), name.length()).equalsIgnoreCase(".svg")) {
				// lastIndexOf on the whole path still lands inside the name, because the name
				// holds a dot and is the last path component; "face.txt" becomes "face.svg".
				filePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".svg";
			}
		}
		return new File(filePath);
	}
}
