/*
 * Renders an assembly into landscape letter-size PDF files through iText, with one picture per
 * page. Each public method opens a Document bound to the target file and builds one
 * LayerDrawOptions that marks every PEM and screw of the assembly for drawing. It then calls
 * private page builders, either for dimensioned views of a panel or of each non-hardware part
 * followed by an isometric assembly view, or for front or back views of faces that carry graphics.
 * Every page builder takes the same path: render a BufferedImage, wrap it in a one-cell full-width
 * table, then stamp that table as a scaled image at the page origin and start a new page. Failures
 * are logged and reported as a false return.
 */
package com.melrivel.io.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewBuilder;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DBuilder;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.imaging.ImageWriteException;

public class PDFWriter {

    // letter size, landscape page
    private final Rectangle pageSize = PageSize.LETTER.rotate();
    /**
     * Both dimensions come from the same constant, so every view image is requested square. The
     * panel path passes imageW twice, which gives the same size.
     */
    private static final int imageW = Constants.pixelSizeWorkInstructionImage;
    private static final int imageH = Constants.pixelSizeWorkInstructionImage;

    /**
     * Returns true only when the document was opened, filled and closed without one of the caught
     * exceptions; each of those is logged as a minor entry and leaves the result false. The
     * PdfWriter is created before doc.open() so that it receives the document's content, and every
     * page is added between open() and close().
     */
    public boolean writeDimensionedPDF(File pdfFile, Assembly assembly) {
        boolean success = false;

        try {
            Document doc = new Document(pageSize);
            PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));

            // NOTE: Drawoptions are set up once for the whole Assembly, not for each panel.
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.showPEMs = true;
            drawOptions.showScrews = true;
            drawOptions.drawHardware = true;

            // SHOW ALL HARDWARE (PEMS AND SCREWS)
            for (PEM pem : ThingInterrogator.getPEMs(assembly)) {
                drawOptions.addThingIDToDraw(pem.getID());
            }
            for (Screw screw : ThingInterrogator.getScrews(assembly)) {
                drawOptions.addThingIDToDraw(screw.getID());
            }

            // Page count example: an assembly with two non-hardware parts holding three and two
            // dimensioned views yields 3 + 2 view pages plus the assembly page, six in all, while
            // a panel yields two pages.
            doc.open();

            // if the assembly is a single panel, do a dimensioned view of the panel ONLY
            if (ThingInterrogator.isPanel(assembly)) {
                addDimensionedViewOfPanel(assembly, drawOptions, writer, doc);
            } else {
                // if assembly is not a panel, then go through all parts and do dimensioned views for each part
                for (Part part : PartCollector.getNonHardwareParts(assembly)) {
                    // prepare all dimensioned views for the part first
                    part.prepDimensionedViewsForAWI();

                    // refresh the part's 3D snap points before building the views
                    part.regenerateSnapPts3D();

                    // The list is read after prepDimensionedViewsForAWI, so it holds the freshly
                    // prepared views. The snap points are regenerated first because
                    // addDimensionedViewImagePage copies the part's snap points into each view.
                    for (DimensionedView dimensionedView : part.getDimensionedViewManager().getAllDimensionedViews()) {
                        // one page per dimensioned view
                        addDimensionedViewImagePage(dimensionedView, drawOptions, writer, doc);
                    }
                }
            }
            // always add assembly image last (1 page view)
            addAssemblyViewImagePage(assembly, drawOptions, writer, doc);

            // Closing writes the pages out to the file. success is set only after close returns,
            // so an exception thrown while closing still gives false.
            doc.close();
            success = true;
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the file: " + ex);
        } catch (DocumentException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }

        return success;
    }

    /**
     * Builds the single page of a panel assembly. DimensionedViewBuilder constructs the view from
     * the panel and the shared draw options, and its adjusted image is placed as is, without the
     * snap-point step used for part views.
     */
    private void addDimensionedViewOfPanel(Assembly panel, LayerDrawOptions drawOptions, PdfWriter writer, Document doc)
            throws DocumentException, BadElementException, IOException {

        DimensionedView dimensionedView = DimensionedViewBuilder.buildDimensionedViewOfPanel(panel, drawOptions, imageW, imageW);
        BufferedImage dimensionedViewImage = dimensionedView.getAdjustedImage();
        PdfPTable table = getTableFullPage();

        addImageToTable(table, dimensionedViewImage);
        writeTableToFullPage(writer, table, doc);
    }

    /**
     * Renders one dimensioned view of a part on its own page. makeAdjustedView draws it with the
     * shared draw options at imageW by imageH, after the view has taken the snap points that the
     * caller just regenerated.
     */
    private void addDimensionedViewImagePage(DimensionedView dimensionedView, LayerDrawOptions drawOptions, PdfWriter writer,
                                             Document doc) throws BadElementException, IOException,
            ImageWriteException, DocumentException {
        Part part = dimensionedView.getPart();
        // set part 3D snapPt locations into the dimensioned view so they can be used when making the view.
        dimensionedView.setSnapPts3D(part.getSnapPts3D());
        BufferedImage dimensionedViewImage = dimensionedView.makeAdjustedView(drawOptions, imageW, imageH);

        PdfPTable table = getTableFullPage();
        addImageToTable(table, dimensionedViewImage);
        writeTableToFullPage(writer, table, doc);
    }

    private void addAssemblyViewImagePage(Assembly assembly, LayerDrawOptions drawOptions, PdfWriter writer,
                                          Document doc) throws BadElementException, IOException,
            ImageWriteException, DocumentException {
        // build iso viewPoint and viewThing3D made with that ISO viewpoint and drawOptions
        ViewPoint isoView = ViewPointBuilder.makeIsometricViewPoint(assembly);
        ViewThing3D viewThing3D = ViewThing3DBuilder.buildViewThing3DForDimensionedViewPDF(assembly, imageW, imageH, isoView, drawOptions);
        // The bitmap is chosen by drawOptions.visibility, the same visibility used for the face
        // views below, so all pages agree on what is shown.
        BufferedImage assemblyImage = viewThing3D.getViewThing3DBitmapByVisibility(drawOptions.visibility).getAdjustedImage().getImage();
        PdfPTable table = getTableFullPage();
        addImageToTable(table, assemblyImage);
        writeTableToFullPage(writer, table, doc);
    }

    /**
     * Returns true only when every face page was written and the document closed; errors are
     * logged as minor entries. A face with graphics on neither side adds no page, and a face with
     * graphics on both sides gets only its front page.
     */
    public boolean writeGraphicPresentationPDF(File pdfFile, Assembly assembly) {
        boolean success = false;

        try {
            Document doc = new Document(pageSize);
            PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));

            // Create draw options for entire assembly
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.showPEMs = true;
            drawOptions.showScrews = true;
            drawOptions.drawHardware = true;
            for (PEM pem : ThingInterrogator.getPEMs(assembly)) {
                drawOptions.addThingIDToDraw(pem.getID());
            }
            for (Screw screw : ThingInterrogator.getScrews(assembly)) {
                drawOptions.addThingIDToDraw(screw.getID());
            }

            doc.open();

            for (Face f : ThingInterrogator.getFaces(assembly)) {

                // Add one page for each face with graphics, front side preferred
                if (ThingInterrogator.hasGraphicsOnSide(f, true)) {
                    addPresentationImageFrontPage(f, assembly, drawOptions, writer, doc);
                } else if (ThingInterrogator.hasGraphicsOnSide(f, false)) {
                    addPresentationImageBackPage(f, assembly, drawOptions, writer, doc);
                }
            }
            doc.close();
            success = true;
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the file: " + ex);
        } catch (DocumentException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }

        return success;
    }

    /**
     * Renders the whole assembly seen face-on from the front side of f. It differs from
     * addPresentationImageBackPage only in the true side flag passed to the view point builder.
     */
    private void addPresentationImageFrontPage(Face f, Assembly assembly, LayerDrawOptions drawOptions, PdfWriter writer,
                                               Document doc) throws DocumentException, IOException, BadElementException {
        ViewPoint frontOnView = ViewPointBuilder.makeFrontViewPointInAssemblyViewOrientation(f, true);
        ViewThing3D viewThing3D = ViewThing3DBuilder.buildViewThing3DForGraphicsPresentation(assembly, imageW, imageH, frontOnView, drawOptions);
        BufferedImage presentationImageFront = viewThing3D.getViewThing3DBitmapByVisibility(drawOptions.visibility).getAdjustedImage().getImage();
        PdfPTable table = getTableFullPage();
        addImageToTable(table, presentationImageFront);
        writeTableToFullPage(writer, table, doc);
    }

    /**
     * A single column whose width is locked to the page width less one unit (792 - 1 = 791 points
     * on landscape letter). Locking the width lets iText compute getTotalHeight before the table
     * is placed anywhere, and writeTableToFullPage depends on that.
     */
    private PdfPTable getTableFullPage() {
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(pageSize.getWidth() - 1);
        table.setLockedWidth(true);
        return table;
    }

    /**
     * PDF coordinates start at the bottom left. The template is exactly the table's size, and
     * writeSelectedRows draws all rows (0 to -1) with the table's top edge at y = totalHeight, so
     * the table fills the template. Wrapping the template as an Image lets it be scaled like a
     * picture, and newPage ends the page so the next image starts on a fresh one.
     */
    private void writeTableToFullPage(PdfWriter writer, PdfPTable table, Document doc) throws BadElementException, DocumentException {
        // render the table into a template, make an image of it, then add the image as a full page
        PdfContentByte canvas = writer.getDirectContent();
        PdfTemplate template = canvas.createTemplate(table.getTotalWidth(), table.getTotalHeight());
        table.writeSelectedRows(0, -1, 0, table.getTotalHeight(), template);
        Image img = Image.getInstance(template);
        // scaleToFit keeps the aspect ratio. For example, a 791 by 791 template on the 792 by 612
        // page is scaled by 612/791 to about 612 by 612 points, which fills the page height.
        img.scaleToFit(pageSize);
        img.setAbsolutePosition(0, 0); // put it on the page
        doc.add(img);
        doc.newPage();
    }

    /**
     * Same as the front page builder but with false as the side flag. Building the table before
     * fetching the bitmap has no effect on the result, since neither step uses the other.
     */
    private void addPresentationImageBackPage(Face f, Assembly assembly, LayerDrawOptions drawOptions, PdfWriter writer,
                                              Document doc) throws IOException, DocumentException, BadElementException {
        ViewPoint frontOnView  = ViewPointBuilder.makeFrontViewPointInAssemblyViewOrientation(f, false);
        ViewThing3D viewThing3D = ViewThing3DBuilder.buildViewThing3DForGraphicsPresentation(assembly,imageW, imageH, frontOnView, drawOptions);
        PdfPTable table = getTableFullPage();
        BufferedImage presentationImageBack = viewThing3D.getViewThing3DBitmapByVisibility(drawOptions.visibility).getAdjustedImage().getImage();
        addImageToTable(table, presentationImageBack);
        writeTableToFullPage(writer, table, doc);
    }

    /**
     * Sets the locked width again to page width less one, matching getTableFullPage, then adds one
     * centered cell holding the image. With a single column, each call adds one row, and the
     * callers make exactly one call per table.
     */
    private void addImageToTable(PdfPTable table, BufferedImage image) throws DocumentException, BadElementException, IOException {
        PdfPCell cell = new PdfPCell();
        Image img = Image.getInstance(image, null);
        table.setTotalWidth(pageSize.getWidth() - 1);
        table.setLockedWidth(true);
        cell.setImage(img);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);
    }
}
