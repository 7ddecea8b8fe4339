/*
 * Writes SVG files for the pickable faces with flats found in a 3D tree. A face gets one file for
 * each side that holds graphic paths, and the result maps face-side names and inner-file names to
 * the files written. Each static entry point first removes export errors through the design
 * checker, then builds an exporter whose canvas is set up by the chosen constructor, and visits
 * the tree. For each face, exportFaceFlats points the shared canvas at the face and picks a side.
 * createFaceName then derives a name that is unique against faceToFile. writeOneSide adds
 * temporary bitmap and header items, writes the SVG and any inner files, and removes the temporary
 * items. exportDrawCan and exportFace are reset for each face, so faces are handled one at a time.
 */
package com.melrivel.things.visitors;

import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.io.FileHelpers;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGExporterHelpers;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.FilesStatusDialog;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.SVGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SVGExporter extends AbstractTopDownThing3DVisitor {

	/**
	 * SVG entries are keyed by face name plus side suffix, and inner files by bare file name.
	 * createFaceName reads these keys to number duplicate faces.
	 */
	private final Map<String, File> faceToFile;
	private final File directory;
	private final String baseFileName;
	private final SVGExportOption options;
	private Canvas exportDrawCan;
	private Face exportFace;
	//Status Dialogs
	FilesStatusDialog dialog;

	public Map<String, File> getFaceToFile() {
		return faceToFile;
	}

	/**
	 * Uses a canvas that draws only graphics with outlines, plus default options and no progress
	 * dialog. Used by exportFaceFlatsToSVG.
	 */
	private SVGExporter(File saveFile) {
		super(true);
		directory = saveFile.getParentFile();
		baseFileName = StringHelpers.getNameNoExtension(saveFile);
		faceToFile = new HashMap<>();
		initDefaultGraphicDrawCan();
		options = new SVGExportOption();
		dialog = null;
	}

	/**
	 * Uses a canvas that draws only real things, with the caller's options and dialog.
	 */
	private SVGExporter(File saveFile, SVGExportOption options, FilesStatusDialog dialog) {
		super(true);
		directory = saveFile.getParentFile();
		baseFileName = StringHelpers.getNameNoExtension(saveFile);
		faceToFile = new HashMap<>();
		initDefaultDrawCan();
		this.options = options;
		this.dialog = dialog;
	}

	/**
	 * Uses the caller's canvas as given; none of its draw options are changed here.
	 */
	private SVGExporter(File saveFile, Canvas exportFaceCanvas, SVGExportOption options) {
		super(true);
		directory = saveFile.getParentFile();
		baseFileName = StringHelpers.getNameNoExtension(saveFile);
		faceToFile = new HashMap<>();
		exportDrawCan = exportFaceCanvas;
		this.options = options;
		dialog = null;
	}

	private void initDefaultGraphicDrawCan() {
		exportDrawCan = CanvasFactory.createCanvas(new SVGExportCanvasBuilder());
		LayerDrawOptions drawOptions = exportDrawCan.getDrawOptions();
		drawOptions.setOnlyGraphicsToDraw();
		drawOptions.showOutlines = true;
	}

	private void initDefaultDrawCan() {
		exportDrawCan = CanvasFactory.createCanvas(new SVGExportCanvasBuilder());
		LayerDrawOptions drawOptions = exportDrawCan.getDrawOptions();
		drawOptions.setOnlyRealThingsToDraw();
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof Face) {
			Face face = (Face) thing3DToVisit;
			// Faces that are not pickable or have null flats are skipped.
			if (face.isPickable() && face.getFlats() != null) {
				exportFaceFlats(face);
			}

		}
	}

	/**
	 * The bottom side is written first, then the top. A face can produce zero, one or two files,
	 * depending on which sides hold GRAPHIC paths. The side must be set on the canvas before
	 * createFaceName, because the name's suffix is read from isShowingBottom.
	 */
	private void exportFaceFlats(Face face) {
		exportFace = face;
		exportDrawCan.setEditorRootThing(new FaceEditorRootThing(face));

		if (face.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, Face.SIDE_SEARCH_FLAG.BOTTOM)) {

			// The side is set on both the canvas and its draw options.
			exportDrawCan.setShowingBottom(true);
			exportDrawCan.getDrawOptions().setShowingBottom(true);
			if (options.isExportForGraphics()) {
				exportDrawCan.getDisplayManager().getFeatureColorManager().setBackgroundColor(Color.BLUE);
			}
			String faceName = createFaceName();
			// For example, base "Job", assembly "Box" and face name "Lid - outside" give "Job -
			// Box - Lid - outside.svg".
			String name = baseFileName + " - " + face.getParentAssembly().getName() + " - " + faceName + ".svg";
			writeOneSide(name, faceName);
		}

		if (face.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, Face.SIDE_SEARCH_FLAG.TOP)) {

			exportDrawCan.setShowingBottom(false);
			exportDrawCan.getDrawOptions().setShowingBottom(false);
			if (options.isExportForGraphics()) {
				exportDrawCan.getDisplayManager().getFeatureColorManager().setBackgroundColor(Color.BLUE);
			}
			String faceName = createFaceName();
			String name = baseFileName + " - " + face.getParentAssembly().getName() + " - " + faceName + ".svg";
			writeOneSide(name, faceName);
		}


	}

	/**
	 * Example of the numbering: when "Lid" and "Lid (2)" are already keys with this side's suffix,
	 * the result is "Lid (3)", and the side suffix is added after that. A numbered name does not
	 * get the PRESENTATION prefix.
	 */
	private String createFaceName() {
		String faceName = exportFace.getName();


		if (options.isExportForPresentation()) {
			faceName = "PRESENTATION - " + faceName;
		}

		// code to increment name if a face with the same name has already been exported.
		String sideSuffix = !exportDrawCan.isShowingBottom() ? " - inside" : " - outside";
		// Keys are added only after a successful write, so a face whose file failed does not take
		// up a name or number.
		if (faceToFile.containsKey(faceName + sideSuffix)) {
			int copyNum = 2;
			faceName = exportFace.getName() + " (2)";
			while (faceToFile.containsKey(faceName + sideSuffix)) {
				copyNum++;
				faceName = String.format("%s (%d)", exportFace.getName(), copyNum);
			}
		}
		faceName = faceName + sideSuffix;
		return faceName;
	}

	private void writeOneSide(String name, String faceName) {

		Logger.getInstance().addEntry("silly", "exporting SVG for: " + name);

		// create presentation bitmap
		Bitmap bitmapOf3DView = null;
		// The bitmap is added only when both options are set. It is removed once the file has been
		// written.
		if (options.isIncludePresentationBitmap() && options.isExportForPresentation()) {
			bitmapOf3DView = SVGExporterHelpers.addPresentationBitmapToFace(options, exportDrawCan);
			bitmapOf3DView.setName("SVGExportViewBitmap");

		}

		// create header text
		Text2D headerText2D = null;
		if (options.isIncludeHeader()) {
			// The header is added to the face's flats so that the writer includes it, and it is
			// removed after writing.
			headerText2D = SVGExporterHelpers.addHeaderText2DSVG(exportFace.getFlats(), options, exportDrawCan.getDrawOptions());
			headerText2D.setName("SVGExportHeader");
		}

		//create File and Write
		File svgFile;
		if (options.isExportForGraphics()) {
			svgFile = new File(directory + "/GRAPHICS/", name);
		} else {
			svgFile = new File(directory, name);
		}
		// The dialog is updated before the write starts, not after it finishes.
		updateStatusDialog(svgFile);

		// reset the exported bitmap count for this file
		Bitmap.setNumExportedBitmaps(0);


		boolean written;
		// writeByType is used when output is grouped by type; otherwise all flats are written
		// together.
		if (!options.isGroupByType()) {
			written = SVGWriter.write(exportFace.getFlats(), svgFile, exportDrawCan, options);
		} else {
			written = SVGWriter.writeByType(exportFace.getFlats(), svgFile, exportDrawCan, options);
		}

		// A face whose file could not be written is not listed as exported.
		if (written) {
			faceToFile.put(faceName, svgFile);
		}
		//Write the inner files collected during the export alongside the SVG
		Map<String, byte[]> innerExportFileData = options.getInnerExportedFileData();
		for (Map.Entry<String, byte[]> entry : innerExportFileData.entrySet()) {
			String innerUri = entry.getKey();
			File innerFile;
			if (options.isExportForGraphics()) {
				innerFile = new File(directory + "/GRAPHICS/", innerUri);
			} else {
				innerFile = new File(directory, innerUri);
			}
			// An inner file is recorded before it is written, so it is listed even if the write
			// below fails. Because the key is only the file name, a later inner file with the same
			// name replaces the earlier entry.
			faceToFile.put(innerFile.getName(), innerFile);
			try {
				FileHelpers.writeByteArrayFile(innerFile, entry.getValue());
			} catch (IOException ex) {
				// A failed inner write is logged and the loop moves on to the next file.
				Logger.getInstance().addEntry("debug", ex.getMessage());
				Logger.getInstance().addEntry("debug", "Failed write file " + innerUri);
			}
		}

		// remove temporary export thing2ds
		if (null != bitmapOf3DView) {
			bitmapOf3DView.removeFromParent();
		}
		if (null != headerText2D) {
			headerText2D.removeFromParent();
		}
	}

	/**
	 * Does nothing when the exporter has no dialog.
	 */
	private void updateStatusDialog(File svgFile) {
		if (null != dialog) {
			dialog.setCurrentLoadingFile(svgFile);
		}
	}

	/**
	 * Uses a graphics-only canvas with default options.
	 */
	public static Map<String, File> exportFaceFlatsToSVG(File saveFile, Thing3D thing3D) {
		Thing3DDesignChecker.checkAndRemoveExportErrors(thing3D);
		SVGExporter exporter = new SVGExporter(saveFile);
		exporter.visitThing3Ds(thing3D);
		return exporter.getFaceToFile();
	}

	/**
	 * Draws through the caller's canvas.
	 */
	public static Map<String, File> exportFacesToSVG(File saveFile, Thing3D thing3D, Canvas exportFaceCanvas, SVGExportOption options) {
		Thing3DDesignChecker.checkAndRemoveExportErrors(thing3D);
		SVGExporter exporter = new SVGExporter(saveFile, exportFaceCanvas, options);
		exporter.visitThing3Ds(thing3D);
		return exporter.getFaceToFile();
	}

	/**
	 * Uses a real-things canvas and reports each file to the dialog.
	 */
	public static Map<String, File> exportFacesToSVG(File saveFile, Thing3D thing3D, SVGExportOption options, FilesStatusDialog dialog) {
		Thing3DDesignChecker.checkAndRemoveExportErrors(thing3D);
		SVGExporter exporter = new SVGExporter(saveFile, options, dialog);
		exporter.visitThing3Ds(thing3D);
		return exporter.getFaceToFile();
	}
}
