/*
 * Renders a list of per-part work instructions into a landscape letter-size PDF, with one page for
 * each instruction entry that is drawn. The constructor clears each part's images and copies
 * job-wide header values. writePDF then walks the parts in order, refreshes the per-part header
 * fields, and for each entry draws a header image, a body panel and a footer bar. The body comes
 * from a recursive walk of the entry's item tree (text, notes, images, editor views, nested
 * containers) into nested PdfPTables, which is rasterised into a template image and scaled into
 * the space between header and footer. The image-sizing helpers read instructionPanelSize and
 * currentWorkInstruction, which writePDF sets for each entry before drawing its body, so they only
 * give meaningful sizes inside that loop.
 */
package com.melrivel.workstations.instructions;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.logger.Logger;
import com.melrivel.utils.ListHelpers;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.WorkInstructionError;
import com.melrivel.workstations.instructions.WorkInstructionContainer.LAYOUT_ORIENTATION;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewImageWI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to write PDF WorkInstructions
 * 
 */
public class PDFWorkInstructionWriter {

  /**
   * Parts to render, in page order; assembly-station entries are drawn only for the final element
   * of this list.
   */
  private final List<PartWorkInstruction> partWorkInstructions;
  
    /**
     * Fonts shared by every page: BOLD for station labels and error text, STANDARD for instruction
     * and notice text, HEADER for job info cells, FOOTER for the footer bar and the CoC/FAI
     * notices.
     */
    public static final Font BOLD = FontFactory.getFont(FontFactory.TIMES_ROMAN, 14, Font.BOLD);
    public static final Font STANDARD = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10);
    public static final Font HEADER = FontFactory.getFont(FontFactory.TIMES_ROMAN, 12);
    public static final Font FOOTER = FontFactory.getFont(FontFactory.TIMES_ROMAN, 8, Font.BOLD);
    
    /**
     * Header values. The job-wide ones are overwritten in the constructor, and material, symmetry
     * and quantity are overwritten at the start of each part, before any of its pages are drawn.
     */
    public String headerName = "Un-named";
    public String headerJob = "Unknown";
    public String headerMaterial = "Nothing";
    public String techID = "Nothing";
    public Integer quantity = 1;
    /**
     * Fixed height of the station label row in the body table; getImageContainerRect subtracts it
     * so images leave room for that row.
     */
    public float stationLabelNameCellHeight = 20;
    /**
     * Height reserved at the bottom of every page for the footer bar, and the y offset at which
     * the body image is placed.
     */
    public float footerHeight = 22;
    public boolean symmetric = false;
    /**
     * Each flag adds one notice to the header's right-hand column; if any of them is set, the
     * header table gets two columns.
     */
    public boolean itarJob, CoC, FaI;
    
    /**
     * Export-control notice printed in the header's notice column when itarJob is set.
     */
    public static final String itarBlurb = "***ITAR*** " + "\n"
            + "This document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. "
            + "This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of "
            + "the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor "
            + "the requirements of the ITAR." + "\n" + "All of the technical data exported pursuant to this activity will "
            + "be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for "
            + "use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. "
            + "Exported must be provided written certification that the technical data is being retained or destroyed.";
    
    public static final String cocBlurb = "Certificate Of Conformance Required";
    public static final String faiBlurb = "First Article Inspection";
    
    /**
     * rotate() swaps the sides, so width is the long edge of the letter page (792 x 612 points).
     */
    Rectangle pageSize = PageSize.LETTER.rotate();
    
    //bounds of instruction panels
    private Rectangle instructionPanelSize;

    /**
     * Entry being drawn; getImageContainerRect reads it to decide how much panel width images get.
     */
    private WorkInstruction currentWorkInstruction;
    
  /**
   * Creates a writer for the given part work instructions.
   * 
   * @param partWorkInstructions
   *            List of part work instructions to write
   * @param parameterContainer
   *            Job parameters used for the page header
   */
  public PDFWorkInstructionWriter(List<PartWorkInstruction> partWorkInstructions, WorkInstructionParameterContainer parameterContainer) {
    this.partWorkInstructions = partWorkInstructions;
    
    // Clears the images of every part before anything is drawn.
    clearWIImages();
    
    setParameters(parameterContainer);
  }
  
  private void clearWIImages() {
    for(PartWorkInstruction partWorkInstruction : partWorkInstructions) {
      partWorkInstruction.clearWIImages();
    }
  }
  
  private void setParameters(WorkInstructionParameterContainer parameters) {
    // Header title joins company and reference name with " - ".
    headerName = parameters.getCompanyName()+" - "+ parameters.getReferenceName();
    headerJob = parameters.getJobNumber();
    techID = parameters.getTechInitials();
    itarJob = parameters.isItar();
    CoC = parameters.isCertificateOfConformance();
    FaI = parameters.isFirstArticleInspection();
  }

  /**
   * Called at the start of each part so that part's header shows its own material, symmetry flag
   * and quantity.
   */
  private void setByPartParameters(PartWorkInstruction instructions) {
    headerMaterial = instructions.getMaterialName();
    symmetric = instructions.getPart().isSymmetric();
    quantity = instructions.getParameterSet().getPartQuantity();
  }
  
  /**
   * FileNotFoundException and DocumentException are logged at "minor" level and not rethrown, so
   * the caller gets no error signal.
   */
  public void writePDF(File location) {

    try {
      Document doc = new Document(pageSize);
      PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(location));
      doc.open();
      for(PartWorkInstruction partWorkInstruction : partWorkInstructions)
      {
        setByPartParameters(partWorkInstruction);
        List<WorkInstruction> entries = partWorkInstruction.getEntries();

        //count total instructions per station & map index to arraylist
        //this is only used for the footer
        Map<String, List<WorkInstruction>> stationIndex = new HashMap<>();
        // Groups non-error entries by the controller's toString, in list order, so the footer can
        // show a per-station count. Example: entries A(Mill), B(Lathe), C(Mill) give Mill -> [A,
        // C], and C's footer reads "2  of 2 Mill Instructions". Every non-error entry is cast to
        // ControllerInstruction here.
        for (WorkInstruction instruction : entries) {
          if (!(instruction instanceof WorkInstructionError)) {
            String controllerString = ((ControllerInstruction) instruction).getController().toString();
            if (!stationIndex.containsKey(controllerString)) {
              stationIndex.put(controllerString, new ArrayList<WorkInstruction>());
            }
            stationIndex.get(controllerString).add(instruction);
          }
        }

        for (int i = 0; i < entries.size(); i++) {

          WorkInstruction instruction = entries.get(i);
          // Set before any drawing because the image-size helpers read it.
          currentWorkInstruction = instruction;
          // assembly instructions are only written for the last part
          if (isAssemblyInstruction(instruction) && !isLastPartWorkInstruction(partWorkInstruction)) {
            instruction.clearImages();
            continue;
          }
          PdfPTable table;
          // With any notice, the header has job info on the left and notices on the right;
          // otherwise it has a single column.
          if(itarJob || CoC || FaI) {
            table = new PdfPTable(2);
          } else {
            table = new PdfPTable(1);
          }
          // Locking the width lets the table compute getTotalHeight before any rows are written,
          // which the template size below depends on.
          table.setTotalWidth(pageSize.getWidth() - 1);
          table.setLockedWidth(true);
          
//========INTERNAL TABLE==============//
          
          PdfPTable jobInfoTable = new PdfPTable(1);
          addJobInfoCellToTable(jobInfoTable, headerName);
          addJobInfoCellToTable(jobInfoTable, "Job # " + headerJob);
          addJobInfoCellToTable(jobInfoTable, "Material - " + headerMaterial);
          addJobInfoCellToTable(jobInfoTable, "Qty - " + quantity);
          String partName = determinePartName(partWorkInstruction);
          // Prints "<name> is symmetric" or "<name> is NOT symmetric".
          addJobInfoCellToTable(jobInfoTable, partName+ " is " + (symmetric ? "" : "NOT ") + "symmetric");
          addJobInfoCellToTable(jobInfoTable, "Finish: " + partWorkInstruction.getFinish());
          
          table.addCell(jobInfoTable);
        
//=========INTERNAL TABLE ==============//
          
          
//=========ITAR BOX =====================//          
          PdfPTable jobGuideLines = new PdfPTable(1);
          if(itarJob) {
            addItarBlurb(jobGuideLines, itarBlurb);
          }
          if(CoC) {
            addTextCellToTable(jobGuideLines, cocBlurb, 2, 1, FOOTER);
          }
          if(FaI) {
            addTextCellToTable(jobGuideLines, faiBlurb, 2, 1, FOOTER);
          }
          table.addCell(jobGuideLines);

//========ITAR BOX======================//

          // tack the formatted table onto the document
          // header 
          PdfContentByte canvas = writer.getDirectContent();
          // The header table is drawn into a template of its own size, wrapped as an Image, scaled
          // to fit the page while keeping its aspect ratio, and pinned to the top edge.
          PdfTemplate template = canvas.createTemplate(table.getTotalWidth(), table.getTotalHeight()); // width, height
          table.writeSelectedRows(0, -1, 0, table.getTotalHeight(), template); // write all rows into the PdfTemplate
          Image img = Image.getInstance(template);
          img.scaleToFit(pageSize);
          
          float headerHeight = img.getHeight();
          img.setAbsolutePosition(0, pageSize.getHeight() - headerHeight);
          doc.add(img);
          
          // Body area between header and footer, one point narrower and one point shorter than the
          // space left. Example: 612 - 22 - a 90-point header - 1 gives a height of 499.
          instructionPanelSize = new Rectangle(pageSize.getWidth() - 1, pageSize.getHeight() - footerHeight - headerHeight - 1);

          if (instruction instanceof ControllerInstruction) {
            ControllerInstruction pair = (ControllerInstruction) instruction;

            String workStationName = pair.getController().toString();
            addInstructionToTable(workStationName, pair, canvas, doc);
          } else if (instruction instanceof WorkInstructionError) {
            // Error entries print their message in bold across the body area; simulate is false,
            // so the text is actually drawn.
            drawColumnText(canvas, new Rectangle(0, footerHeight, instructionPanelSize.getWidth(), footerHeight + instructionPanelSize.getHeight()),
                new Paragraph("Error: " + ((WorkInstructionError) instruction).getMessage(), BOLD), false);
          } else {
            Logger.getInstance().addEntry("error", "Programmer forgot the case " + instruction.getClass().getName());
          }

          // tack a bar across the bottom of the page!
          Paragraph footer = new Paragraph();
          Chunk pageNumber = new Chunk("Page #: ", FOOTER);
          footer.add(pageNumber);
          Chunk pageNumberInfo;

          // Assembly entries take their numbers from getAssemblyInstructionChunk. Other entries
          // show i+1 of the part's size(), and one is subtracted from that total when the job has
          // several parts. Example: the third entry of a size-5 part in a three-part job reads "3
          // of 4".
          if (isAssemblyInstruction(instruction)) {
            pageNumberInfo = getAssemblyInstructionChunk(i);
          } else {
            int size = partWorkInstructions.size() == 1 ? partWorkInstruction.size() : partWorkInstruction.size() - 1;
            pageNumberInfo = new Chunk((i + 1) + " of " + size, FOOTER);
          }

          footer.add(pageNumberInfo);

          Chunk techIDChunk = new Chunk(" TechID: ", FOOTER);
          footer.add(techIDChunk);
          Chunk techIDName = new Chunk(techID, FOOTER);
          footer.add(techIDName);

          // Only controller entries get the per-station "n of m" text; error entries show just the
          // page number and TechID.
          if (instruction instanceof ControllerInstruction) {
            String controllerStr = ((ControllerInstruction) instruction).getController().toString();
            int currentIndex = 1 + stationIndex.get(controllerStr).indexOf(instruction);
            String currentInstructionsController = " " + controllerStr + " Instructions";
            Chunk pageIndex = new Chunk(" " + currentIndex + "  of " + stationIndex.get(controllerStr).size() + currentInstructionsController, FOOTER);
            footer.add(pageIndex);
          }
          footer.setAlignment(Paragraph.ALIGN_CENTER);

          // The footer paragraph is laid out in the strip from the page's bottom-left corner to
          // page width by footerHeight, centred.
          ColumnText ct = new ColumnText(writer.getDirectContent());

          Rectangle rectangle = new Rectangle(pageSize.getWidth(), footerHeight);
          rectangle.setBackgroundColor(BaseColor.BLUE);
          ct.setSimpleColumn(rectangle);
          ct.setAlignment(Element.ALIGN_CENTER);
          ct.addElement(footer);
          ct.go();

          // Every drawn entry ends its page; skipped assembly entries never reach this point.
          doc.newPage();

          instruction.clearImages();
        }
        partWorkInstruction.clearWIImages();
      }

      doc.close();

    } catch (FileNotFoundException ex) {
      Logger.getInstance().addEntry("minor", "Can't write to the file: " + ex);
    } catch (DocumentException ex) {
      Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
    }
  }

  /**
   * In a single-part job the assembly page reports its own position as the total. Example: index 6
   * gives "7 of 7". In a multi-part job it always reads "1 of 1".
   */
  private Chunk getAssemblyInstructionChunk(int instructionIndex) {
    if (partWorkInstructions.size() == 1)
      return new Chunk((instructionIndex + 1) + " of " + (instructionIndex + 1), FOOTER);
    return new Chunk("1 of 1", FOOTER);
  }

  private boolean isAssemblyInstruction(WorkInstruction instruction) {
    // Matches the controller station named "Assembly" through WorkInstruction's own lookup.
    return instruction.isWorkInstructionByControllerStationName("Assembly");
  }

  public boolean isLastPartWorkInstruction(PartWorkInstruction partWorkInstruction) {
    // True when the given part is the final element of partWorkInstructions, as decided by
    // ListHelpers.isLast.
    return ListHelpers.isLast(partWorkInstructions, partWorkInstruction);
  }

  /*
   * Returns false if an assembly instruction has been already created, otherwise true
   */
  public boolean onlyOneAssemblyInstructionCheck(WorkInstruction instruction, boolean assemblyInstructionCreated) {
    // Returns false only for a ControllerInstruction whose station name contains "Assembly" while
    // assemblyInstructionCreated is true; every other case returns true.
    if (instruction instanceof ControllerInstruction) {
      String stationName = ((ControllerInstruction) instruction).getController().getStationName();
      if (stationName.contains("Assembly")) {
        if (assemblyInstructionCreated) {
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    } else {
      return true;
    }
  }
  
  /**
   * Builds a one-column table with a fixed-height bold station label row and the instruction's
   * item tree below it. The table is rasterised through a template, scaled to fit
   * instructionPanelSize, and anchored just above the footer.
   */
  private void addInstructionToTable(String workStationName, ControllerInstruction pair, PdfContentByte canvas, Document doc) throws DocumentException, BadElementException {
    PdfPTable table = new PdfPTable(1);
    table.setTotalWidth(pageSize.getWidth() - 1);
    table.setLockedWidth(true);
    
    PdfPCell cell = new PdfPCell();
    cell.setFixedHeight(stationLabelNameCellHeight);
    cell.setNoWrap(true);
    cell.setPhrase(new Phrase(workStationName + " Instructions", BOLD));
    table.addCell(cell);
    
    writeIntstructionEntryToTable(pair.getInstruction(), table);

    PdfTemplate template = canvas.createTemplate(table.getTotalWidth(), table.getTotalHeight()); // width, height
    table.writeSelectedRows(0, -1, 0, table.getTotalHeight(), template); // write all rows into the PdfTemplate
    Image img = Image.getInstance(template);
    img.scaleToFit(instructionPanelSize);
    img.setAbsolutePosition(0, footerHeight);
    doc.add(img);
  }

  private void addJobInfoCellToTable(PdfPTable table, String text) {
    PdfPCell cell = new PdfPCell();
    cell.setPhrase(new Phrase(text, HEADER));
    table.addCell(cell);
  }

  private void addItarBlurb(PdfPTable table, String itarString) {
	    Phrase p = new Phrase(itarString, STANDARD);
	    PdfPCell cell = new PdfPCell(p);
	    table.addCell(cell);
	  }
  
  /**
   * The cell height is fixed at 18 points whatever the text length; the row and column spans are
   * applied as given.
   */
  private void addTextCellToTable(PdfPTable table, String text, int rowSpan, int colSpan, Font font) {
    PdfPCell cell = new PdfPCell();
    cell.setRowspan(rowSpan);
    cell.setColspan(colSpan);
    cell.setFixedHeight(18);
    cell.setNoWrap(false);
    cell.setPhrase(new Phrase(text, font));
    table.addCell(cell);
  }
  
  /**
   * The raster is rendered at 152 dpi for its target size in points. The factor is 152/72 ≈ 2.111,
   * so a 370 x 240 point rectangle becomes 781 x 506 pixels (truncated). The image is centred in
   * its cell.
   */
  private void addImageWICellToTable(PdfPTable table, ImageWorkInstruction imageWI, Rectangle imageRect) throws BadElementException, IOException {
	  PdfPCell cell = new PdfPCell();
	  cell.setRowspan(imageWI.getRowSpan());
	  cell.setColspan(imageWI.getColSpan());

	  float desiredDpi = 152f;
	  float dpiFactor = desiredDpi/72f;
      int[] imageSize = getPixelSizeForImage(imageWI, imageRect, dpiFactor);
	  
	  Logger.getInstance().addEntry("silly", "Pixels = " + imageSize);
	  BufferedImage buff = imageWI.getImage(imageSize[0], imageSize[1]);
	  
	  Image image = Image.getInstance(buff, null);
	  cell.setImage(image);
	  cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	  cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

	  table.addCell(cell);
  }
  
  private int[] getPixelSizeForImage(ImageWorkInstruction imageWI, Rectangle imageRect, float dpiFactor) {
	  // The int casts truncate, so fractional pixels are dropped rather than rounded.
	  return new int[]{(int) (imageRect.getWidth()*dpiFactor), (int) (imageRect.getHeight()*dpiFactor)};
  }
  
  /**
   * Dispatches on item type: text, notes, single images, editor views and nested containers. Any
   * other type adds no cell. Image failures are logged at debug level, and the cell is left out of
   * the table.
   */
  private void writeIntstructionEntryToTable(AbstractWorkInstructionItem workInstructionItem, PdfPTable parentTable) {
	  
	  if(workInstructionItem instanceof TextWorkInstruction) {
		  TextWorkInstruction textWorkInstruction = (TextWorkInstruction) workInstructionItem;
		  String textInstruction = textWorkInstruction.getInstruction();

		  addTextEntryToTable(textInstruction, parentTable, textWorkInstruction.isCentered(), textWorkInstruction.isColorOn());
	  } 
	  else if(workInstructionItem instanceof NoteWorkInstruction) {
		  // Notes are drawn as plain, uncoloured, left-aligned text prefixed with "Note: ".
		  String textInstruction = "Note: " + ((NoteWorkInstruction)  workInstructionItem).getNote().getNote();
		  addTextEntryToTable(textInstruction, parentTable, false, false);
	  } 
	  else if(workInstructionItem instanceof ImageWorkInstruction) {
		  try {
			  addImageWICellToTable(parentTable, (ImageWorkInstruction) workInstructionItem, getImageContainerRect());
		  } catch(BadElementException ex) {
			  Logger.getInstance().addEntry("debug", "Could not generate image for work instruction");
			  Logger.getInstance().addEntry("debug", ex.getMessage());
		  } catch(IOException ex) {
			  Logger.getInstance().addEntry("debug", "Could not generate image for work instruction");
			  Logger.getInstance().addEntry("debug", ex.getMessage());
		  } catch(NullPointerException ex) {
			  Logger.getInstance().addEntry("debug", "Could not generate image for work instruction");
			  Logger.getInstance().addEntry("debug", ex.getMessage());
		  }
		}
	  else if(workInstructionItem instanceof EditorWorkInstruction) {
		  try {
			  EditorWorkInstruction editorWI = (EditorWorkInstruction) workInstructionItem;
			  
			  // When the editor holds a container, its images are collected into a flat list and
			  // laid out in a nested table. A horizontal container gets one column per container
			  // entry, and any other orientation gets one column. Dimensioned views and other
			  // images are sized by different helpers. Otherwise the editor's content is drawn as
			  // a single image at the image container size.
			  if(editorWI.getImageWIContainer() instanceof WorkInstructionContainer) {
				  List<ImageWorkInstruction> imageWIs = new ArrayList<ImageWorkInstruction>();
				  editorWI.getImageWIContainer().addToImageWorkInstructions(imageWIs);
				  
				  WorkInstructionContainer container = (WorkInstructionContainer) editorWI.getImageWIContainer();
				  
				  LAYOUT_ORIENTATION orientation = container.getOrientation();
				  int columns = 1;
				  if(orientation.equals(LAYOUT_ORIENTATION.HORIZONTAL)) {
					  columns = container.getEntries().size();
				  }
				  // Guards the horizontal case with no entries, since a PdfPTable needs at least
				  // one column.
				  if(columns > 0) {
					  PdfPTable table = new PdfPTable(columns);

					  for(ImageWorkInstruction imageWI : imageWIs) {
						  if(imageWI instanceof DimensionedViewImageWI) {
							  addImageWICellToTable(table, imageWI, getDimensionedViewRect(workInstructionItem));
						  } else {
							  addImageWICellToTable(table, imageWI, getOtherImageRect(workInstructionItem));
						  }
					  }
					  
					  parentTable.addCell(table);
				  }
			  } else {
				  addImageWICellToTable(parentTable, (ImageWorkInstruction) editorWI.getImageWIContainer(), getImageContainerRect());
			  }
		  }
		  catch(BadElementException ex) {
			  Logger.getInstance().addEntry("debug", "Could not generate image for work instruction");
			  Logger.getInstance().addEntry("debug", ex.getMessage());
		  } catch(IOException ex) {
			  Logger.getInstance().addEntry("debug", "Could not generate image for work instruction");
			  Logger.getInstance().addEntry("debug", ex.getMessage());
		  } catch(NullPointerException ex) {
			  Logger.getInstance().addEntry("debug", "Could not generate image for work instruction");
			  Logger.getInstance().addEntry("debug", ex.getMessage());
		  }
	  }
	  else if(workInstructionItem instanceof WorkInstructionContainer) {
		  addWIContainerToTable((WorkInstructionContainer) workInstructionItem, parentTable);
	  }
	  
  }
  
  /**
   * Gives a dimensioned view half the image container's width, and half its height when the
   * container holds more than one image. Example: a 560 x 470 container with two images gives 280
   * x 235. Returns null for non-editor items or a null container.
   */
  private Rectangle getDimensionedViewRect(AbstractWorkInstructionItem workInstructionItem) throws BadElementException {
	  if(workInstructionItem instanceof EditorWorkInstruction) {
		  WorkInstructionContainer imageWorkInstructionContainer = (WorkInstructionContainer) ((EditorWorkInstruction) workInstructionItem).getImageWIContainer();
		  if(imageWorkInstructionContainer != null) {
			  Rectangle imageContainerSize = getImageContainerRect();

			  float ury2,urx2;
			  int numImages = imageWorkInstructionContainer.getImageWorkInstructions().size();
				urx2 = imageContainerSize.getWidth()/2;
				if(numImages > 1) {
					ury2 = imageContainerSize.getHeight()/2f;			
				} else {
					ury2 = imageContainerSize.getHeight();
				}
				
			  return new Rectangle(urx2, ury2);
		  }
	  }
	  
	  return null;
  }
  
  /**
   * Gives other images the full container height, and half the width when there is more than one
   * image. Example: 560 x 470 with three images gives 280 x 470.
   */
  private Rectangle getOtherImageRect(AbstractWorkInstructionItem workInstructionItem) throws BadElementException {
	  if(workInstructionItem instanceof EditorWorkInstruction) {
		  WorkInstructionContainer imageWorkInstructionContainer = (WorkInstructionContainer) ((EditorWorkInstruction) workInstructionItem).getImageWIContainer();
		  if(imageWorkInstructionContainer != null) {
			  Rectangle imageContainerSize = getImageContainerRect();

			  float ury,urx;
			  int numImages = imageWorkInstructionContainer.getImageWorkInstructions().size();
				ury = imageContainerSize.getHeight();			
				urx = numImages > 1 ? imageContainerSize.getWidth()/2f : imageContainerSize.getWidth();
				
			  return new Rectangle(urx, ury);
		  }
	  }
	  
	  return null;
  }

  /**
   * If the current entry has text items, images get half the panel width when the top text-only
   * container is horizontal, and three quarters otherwise. Without text they get the full width.
   * The height is always the panel height minus the station label row. Example: a 791 x 499 panel
   * with horizontal text gives 395.5 x 479.
   */
  private Rectangle getImageContainerRect() throws BadElementException {
	  List<TextWorkInstruction> listTWI = currentWorkInstruction.getWorkInstructionItemsAssignableFromClass(TextWorkInstruction.class);
	  
	  if(!listTWI.isEmpty()) {
		   // Only the first text item's parent chain decides the orientation.
		   boolean hasHorizontalLayout = getTopContainerContainingOnlyTextWIs(listTWI.get(0).getParentInstruction()).getOrientation().equals(LAYOUT_ORIENTATION.HORIZONTAL);
		   if(hasHorizontalLayout) {
			   return new Rectangle((float) (instructionPanelSize.getWidth()*0.5), instructionPanelSize.getHeight()-stationLabelNameCellHeight);
		   } 
		   else {
			   return new Rectangle((float)(instructionPanelSize.getWidth()*0.75), instructionPanelSize.getHeight()-stationLabelNameCellHeight);
		   }
	  } else {
		  return new Rectangle(instructionPanelSize.getWidth()*1f, instructionPanelSize.getHeight()-stationLabelNameCellHeight);
	  }
	  

  }
  
  //Splitting the cell around only applies if the parent container only contains some combination of container with a non-empty layout + textboxes.
  private WorkInstructionContainer getTopContainerContainingOnlyTextWIs(WorkInstructionContainer parentContainer) {
	  // Check all the parent container's items - are they all TextWorkInstruction items? If yes, check the parent container if that follows the same rule.
	  if(parentContainer.getParentInstruction() == null) {
		  // A container without a parent is the root, so the climb stops there.
		  return parentContainer;
	  } else {
		  // Returns this container as soon as the parent holds any non-text item; otherwise the
		  // search repeats one level higher.
		  for(AbstractWorkInstructionItem item : parentContainer.getParentInstruction().getWorkInstructionItems()) {
			  if(!(item instanceof TextWorkInstruction)) {
				  return parentContainer;
			  }
		  }
		  
		  return getTopContainerContainingOnlyTextWIs(parentContainer.getParentInstruction());
	  }
  }
  
  /**
   * A horizontal container gets one column per entry, and any other orientation gets one column.
   * Each entry is then written recursively into the new table, which becomes a single cell of the
   * parent.
   */
  private void addWIContainerToTable(WorkInstructionContainer container, PdfPTable parentTable) {
	  
	  LAYOUT_ORIENTATION orientation = container.getOrientation();
	  int columns = 1;
	  if(orientation.equals(LAYOUT_ORIENTATION.HORIZONTAL)) {
		  columns = container.getEntries().size();
	  }	  
	  
	  if(columns > 0) {
		  PdfPTable table = new PdfPTable(columns);

		  // Special widths apply only to two-column layouts whose first entry is a container. If
		  // that container holds text, the split is 1:3. If it is empty, the split is 0:1, so the
		  // second column takes the full width. setWidths treats the values as relative, so only
		  // their ratio matters. If setWidths fails, the columns keep equal widths.
		  if(columns == 2) {
			  float[] columnWidths = new float[columns];
			  
			  if(container.getEntries().get(0) instanceof WorkInstructionContainer) {
				  WorkInstructionContainer tempContainer = ((WorkInstructionContainer) container.getEntries().get(0));
				  
				  if(ListHelpers.containsClass(tempContainer.getEntries(), TextWorkInstruction.class) || ListHelpers.containsClass(tempContainer.getEntries(), EditableTextWorkInstruction.class)) {
				  	  
					  columnWidths[0] = (float) (pageSize.getWidth()*0.25);
					  columnWidths[1] = (float) (pageSize.getWidth()*0.75);
					  
					  try {
						table.setWidths(columnWidths);
					} catch (DocumentException ex) {
						Logger.getInstance().addEntry("silly", ex.getMessage());
						ex.printStackTrace();
					}
				  } else if(tempContainer.getEntries().isEmpty()) {
					  columnWidths[0] = (float) (pageSize.getWidth()*0.0);
					  columnWidths[1] = (float) (pageSize.getWidth()*1.0);
					  
					  try {
						table.setWidths(columnWidths);
					} catch (DocumentException ex) {
						Logger.getInstance().addEntry("silly", ex.getMessage());
						ex.printStackTrace();
					}
				  }
			  }

			  
		  }

		  for(AbstractWorkInstructionItem item : container.getEntries()) {
			  writeIntstructionEntryToTable(item, table);
		  }

		  parentTable.addCell(table);
	  }
  }
  
  /**
   * When colouring is on and the text contains a colour word, the text is split on whitespace and
   * rebuilt word by word. Words recognised by createColor become 14-point chunks in their colour,
   * showing the word given by getColorWord, and other words use STANDARD. Each chunk ends with one
   * space, so line breaks and runs of spaces collapse to single spaces.
   */
  private void addTextEntryToTable(String textInstruction, PdfPTable parentTable, boolean needsCentering, boolean colorOn) {
	  PdfPCell cell = new PdfPCell();
	  cell.setNoWrap(false);
	  if (needsCentering) {
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	  }

	  Phrase instruction = new Phrase();
	  boolean containsColorWord = false;
	  
	  if (colorOn) containsColorWord = ITextBaseColor.containsColorWord(textInstruction);
	  
	  if(containsColorWord) {
	  	  String[] words = textInstruction.split("\\s+");

	      int numWords = words.length;
		  for (int i = 0; i < numWords; i++) 
		  {
		    // color words are written in their own color, other words in the standard font
		    String word = words[i];
		    ITextBaseColor baseColor = ITextBaseColor.createColor(word);

		    if (baseColor != null) {
		      String colorWord = baseColor.getColorWord();
		      BaseColor colorCode = baseColor.getColorCode();
		      instruction.add(new Chunk(colorWord + " ", FontFactory.getFont(FontFactory.TIMES_ROMAN, 14, colorCode)));
		    } else {
		      instruction.add(new Chunk(word + " ", STANDARD));
		    }
		  }
	  } else {
		  // Without colour words, the text keeps its original spacing and line breaks in STANDARD.
		  instruction = new Phrase(textInstruction, STANDARD);
	  }

	  cell.setPhrase(instruction);
	  parentTable.addCell(cell);
  }
  
  /**
   * Helper routine to draw a list of elements in a column layout
   * 
   * @param canvas the canvas to draw on
   * @param rect the column bounds
   * @param p the paragraph to draw
   * @param simulate if true, only the layout is computed
   * @return the y position after the drawn text
   * @throws DocumentException
   */
  public float drawColumnText(PdfContentByte canvas, Rectangle rect, Paragraph p, boolean simulate) throws DocumentException {
	  ColumnText ct = new ColumnText(canvas);
	  ct.setSimpleColumn(rect);
	  ct.addElement(p);
	  ct.go(simulate);
	  return ct.getYLine();
  }

  /**
   * For materials containing "Aluminum", joins the first and third comma-separated fields and
   * drops the second. Example: "Aluminum, 6061, T6" becomes "Aluminum T6". The string needs at
   * least three fields.
   */
  private String aluminumCheck(String matInfo) {
    if (matInfo.contains("Aluminum")) {
    String[] matInfoParts = matInfo.split(",");
    matInfo = matInfoParts[0] + matInfoParts[2];
    }
    return matInfo;
    }
  /**
   * Uses the parameter set's part name unless it is empty, in which case the part's toString is
   * used.
   */
  private String determinePartName(PartWorkInstruction instructions){
  String partName = "";
  PartWorkInstructionParameterSet partParameterSet = instructions.getParameterSet();
  if (partParameterSet.getPartName().equalsIgnoreCase("")){
    partName = instructions.getPart().toString();
  }else{
    partName = partParameterSet.getPartName();
  }
  return partName;
  }
}
