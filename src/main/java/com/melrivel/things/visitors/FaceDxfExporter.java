/*
 * Walks a 3D thing tree from the top down and writes one or more DXF files for each face that the
 * export options select. Hardware parts are never descended into, so their faces are skipped. For
 * each chosen face, the visitor reserves a unique name, briefly adds the optional origin and
 * cross-hair attachments to the face's flats, writes the file, then removes them again. The names
 * and files produced are collected in lists on the visitor, and the static entry point returns the
 * file list once the walk ends.
 */
package com.melrivel.things.visitors;

import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFLayerTable;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

public class FaceDxfExporter extends AbstractTopDownThing3DVisitor {

    /**
     * Every DXF file this export aimed to write, in visit order; a file is added before it is
     * written, so one whose write failed is still listed.
     */
    private final List<File> files    ;
    /**
     * Every face name reserved so far; getUniqueName checks new names against it, so it must keep
     * every earlier name.
     */
    private final List<String> fileNames;
    private final File saveFile;
    private String baseName;
    private final String originalBaseName;

    private final DXFFaceExportOption options;

    private FaceDxfExporter(File saveFile, String baseName, DXFFaceExportOption options) {
        super(true);
        this.saveFile = saveFile;
        this.baseName = baseName;
        originalBaseName = baseName;
        fileNames = new ArrayList<>();
        files = new ArrayList<>();
        this.options = options;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public List<File> getFiles() {
        return files;
    }

    private static boolean isHardwarePart(Thing3D t) {
        return t instanceof Part && ((Part) t).isHardware();
    }

    @Override
    protected boolean followThisConnection(Connectable connectable) {
        // Returning false for a hardware part stops the walk at that child, so none of its faces
        // are visited.
        return !isHardwarePart(connectable.getChild());
    }


    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Assembly) {
            baseName = originalBaseName + " - " + thing3DToVisit.getDisplayName();
        }

        if (thing3DToVisit instanceof Face) {
            exportFaceToDXF((Face) thing3DToVisit);
        }
    }

    public static List<File> exportFaceInThing3D(Thing3D topLevelThing3D, File saveFile, String name, DXFFaceExportOption options) {
        // The design check runs before the walk so that it can remove export errors from the tree
        // first.
        Thing3DDesignChecker.checkAndRemoveExportErrors(topLevelThing3D);
        FaceDxfExporter visitor = new FaceDxfExporter(saveFile, name, options);
        visitor.visitThing3Ds(topLevelThing3D);
        return visitor.getFiles();
    }

    /**
     * Builds "base - part - face" and, if that name is taken, appends "-N" with the lowest free N,
     * then records the result. For example, if "Box - Lid - Front" and "Box - Lid - Front-1" are
     * both taken, the loop tries "-1" and then "-2", and returns "Box - Lid - Front-2".
     */
    private String getUniqueName(Face face) {
        String existingName = face.getDisplayName();
        // ensure choosen name does not duplicate any existing name
        String newName = "";
        String expected = originalBaseName + " - " + face.getParentPart().getDisplayName() + " - " + existingName;

        // look for a different existing name
        if (fileNames.contains(expected)) {
            String current = expected;
            while (fileNames.contains(current)) {
                int startIndex = expected.length();
                if (expected.equals(existingName)) {
                    newName = expected + "-1";
                    current = newName;
                }
                else {
                    boolean newNameSet  = false;
                    // current carries a "-N" suffix after the first attempt; step to the next number
                    if (current.length() > startIndex + 1) {
                        String numberString = current.substring(startIndex + 1);
                        if (!numberString.isEmpty()) {
                            int currentIteration = Integer.parseInt(numberString);
                            newName = expected.substring(0, startIndex) + "-" + (currentIteration + 1);
                            newNameSet  = true;
                        }
                    }
                    if (!newNameSet ) {
                        newName = expected.substring(0, startIndex) + "-" + 1;
                    }
                    current = newName;
                }
            }
        }
        else {
            newName = expected;
        }
        // we finally have a unique name
        fileNames.add(newName);

        return newName;
    }

    private void exportFaceToDXF(Face face) {
        FaceFlats flats = face.getFlats();
        // A face without flats is logged and skipped rather than treated as an error.
        if (flats == null) {
            Logger.getInstance().addEntry("debug", "No flats on face, cannot export.");
        }
        else {
            // Faces that are not pickable get no file. The else-if chain is checked in order
            // graphics, cutouts, user cutouts, so a face matching several filters is written only
            // once.
            if (face.isPickable()) {
                // only create a dxf file for faces with graphics, cutouts or user cutouts
                if (options.isFacesWithGraphic() && ThingInterrogator.hasGraphics(face)) {
                    setUpAndWriteDXFFile(face, flats);
                }
                else if (options.isFacesWithCutouts() && (flats.hasCustomerPathType(Thing2D.PATH_TYPE.CUTOUT, null) || face.hasFaceOperations())) {
                    setUpAndWriteDXFFile(face, flats);
                }
                else if (options.isFacesWithUserCutouts() && (ThingInterrogator.hasUserCutout(flats) || face.hasFaceOperations())) {
                    setUpAndWriteDXFFile(face, flats);
                }
            }
        }
    }

    private void setUpAndWriteDXFFile(Face face, FaceFlats flats) {
        String name = getUniqueName(face);
        Logger.getInstance().addEntry("silly", "exporting flats on: " + name);

        // These attachments stay null when their option is off; each one that is added is removed
        // after the write so the face's flats are left as they were.
        Attachment2D viewOriginAttachment = null;
        Attachment2D centerFaceCrossHarisAttachment = null;
        if (options.isIncludeViewOrigin()) {
            viewOriginAttachment = ExportFactory.addViewOrigin(face.getFlats());
        }
        if (options.isIncludeCenterFaceCrossHairs()) {
            centerFaceCrossHarisAttachment = ExportFactory.addCenterFaceCrossHaris(face);
        }

        DXFOptions opts = setupTheDXFOptions();

        File dxfDir = getDXFDir();

        writeDXFFile(face, opts, dxfDir, name);

        flats.removeAttach2D(viewOriginAttachment);
        flats.removeAttach2D(centerFaceCrossHarisAttachment);
    }

    /**
     * Each call builds a new DXFOptions. Layers are attached only for the outline or cutout
     * options that are enabled, and the output is set to zero offset, relative coordinates and no
     * child export.
     */
    private DXFOptions setupTheDXFOptions() {
        DXFOptions opts = new DXFOptions();
        opts.setFaceOptions(options);

        DXFLayerTable table = new DXFLayerTable();
        if (options.isIncludeCutouts()) {
            setBuildCutoutsInDxf(table, opts);
        }
        if (options.isIncludeFaceBoundary()) {
            setBuildOutLineInDxf(table, opts);
        }
        StringBuilder layerSB = new StringBuilder();
        table.buildDXFTableString(layerSB);

        opts.setFolderBendsLayer(null);
        opts.setOffset(new double[]{0, 0, 0});
        opts.setExportTemplates(false);
        opts.setUseAbsoluteCoords(false);
        opts.setExportChildren(false);
        
        return opts;
    }

    private void writeDXFFile(Face face, DXFOptions opts, File dxfDir, String name) {
        // In graphics mode each side that carries graphics gets its own file, named with " -
        // Bottom" or " - Top". Both flip flags are set on each pass because the same opts object
        // is reused for both sides. If neither side has graphics, no file is written in this mode.
        if (options.isFacesWithGraphic()) {
            opts.setLineThickness(true);
                if (ThingInterrogator.hasGraphicsOnSide(face, true)) {
                    opts.setFlipZ(true);
                    opts.setFlipX(false);
                    File dxfFileBottom = new File(dxfDir, name + " - Bottom" + ".dxf");
                    files.add(dxfFileBottom);
                    writeFaceToDxfReportIfFailed(face, dxfFileBottom, opts);
                }
                if (ThingInterrogator.hasGraphicsOnSide(face, false)) {
                    opts.setFlipZ(false);
                    opts.setFlipX(true);
                    File dxfFileTop = new File(dxfDir, name + " - Top" + ".dxf");
                    files.add(dxfFileTop);
                    writeFaceToDxfReportIfFailed(face, dxfFileTop, opts);
                }
        }
        else {
            // Without graphics export, one file named after the face is written with only Z
            // flipped.
            opts.setFlipZ(true);
            File dxfFile = new File(dxfDir, name + ".dxf");
            files.add(dxfFile);
            writeFaceToDxfReportIfFailed(face, dxfFile, opts);
        }
    }

    /**
     * Files go next to saveFile. For a graphics export they go instead into a "GraphicsFiles"
     * subfolder, which is created when it does not exist.
     */
    private File getDXFDir() {
        String dxfDirStr = saveFile.getParent();
        File dxfDir = new File(dxfDirStr);
        if (options.isExportForGraphics()) {
            dxfDirStr = dxfDirStr + "/GraphicsFiles/" ;
            dxfDir = new File(dxfDirStr);
            if (!dxfDir.exists()) {
                dxfDir.setReadable(true, false );
                dxfDir.setWritable(true, false);
                dxfDir.mkdirs();
            }
        }
        return dxfDir;
    }

    /**
     * A failed write is logged and reported in a modal error dialog, and the export then goes on
     * with the next file.
     */
    private void writeFaceToDxfReportIfFailed(Face face, File dxfFile, DXFOptions opts) {
        if (!DXFWriter.writeFaceToDxf(face, dxfFile, opts)) {
            Logger.getInstance().addEntry("minor", "unable to store cutouts from face " + dxfFile.getName());
            DialogHelper.showMessageDialog(null, "Unable to export face " + dxfFile.getName(), "Cutout export error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void setBuildOutLineInDxf(DXFLayerTable table, DXFOptions opts) {
        DXFLayer boundaryLayer = new DXFLayer();  // boundary of station
        boundaryLayer.setName("OuterOutlines");
        boundaryLayer.setPenColor(Color.white);
        boundaryLayer.setLineType("Continuous");
        table.addLayer(boundaryLayer.getName(), boundaryLayer);
        opts.setOuterLayer(boundaryLayer);
    }

    private void setBuildCutoutsInDxf(DXFLayerTable table, DXFOptions opts) {
        DXFLayer cutoutLayer = new DXFLayer();  // cut out... inside the station
        cutoutLayer.setName("InnerOutlines");
        cutoutLayer.setPenColor(Color.white);
        cutoutLayer.setLineType(null);
        table.addLayer(cutoutLayer.getName(), cutoutLayer);
        opts.setCutoutLayer(cutoutLayer);
    }
}
