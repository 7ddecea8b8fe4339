/*
 * Lets the user click on the editor canvas to import an image and anchor it at the click point.
 * mousePressed drives the whole import: clickLoadBitmap builds a new Bitmap with an Attachment2D
 * at the click, then asks for a raster file and, optionally, a vector file. The answer to an
 * option dialog becomes bmpOption, which is copied onto the bitmap. If an image loads,
 * attachBitmap hands the bitmap to the editor's thing to draw. In a FaceEditor without direct
 * colour printing, the image's colour count is checked and the user is warned. drawObj is shared
 * by mousePressed, mouseDragged and draw until attachBitmap clears it.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FilenameUtils;

public class BitmapSketchMode extends EditorSketchMode {

  /**
   * Set to "" by the constructor and used only in the load error message of mousePressed.
   */
  private transient String currentFilePath;
  /**
   * Result of loadBitmapAction: index 0 is the raster path ("" when cancelled), and index 1 exists
   * only when a vector file was also picked.
   */
  private String [] currentFilePaths;
  /**
   * Stays null until the option dialog has been answered or setBmpOption is called.
   */
  private Bitmap.PROCEDURAL_OPTION bmpOption;
  private final String informationPageString = "http://www.cad-wiki.example/wiki/index.php/Face_Editor#Adding_images";

  /**
   * Accepts every suffix that the installed ImageIO readers can decode.
   */
  private FileFilter imageFilter = new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes());
  private FileFilter vectorImageFilter = new javax.swing.filechooser.FileNameExtensionFilter("Vector Graphics",
          "svg", "ai", "eps", "pdf", "ps", "dxf");


  /**
   * Clears the selection and shows the help dialog unless the configuration says never to show it.
   */
  public BitmapSketchMode (Editor editor) {
    super(editor);
    currentFilePath = "";
    editor.getSelectionManager().clearSelectionQuietly(); //clear selection so we don't get hung up trying to select things
    if (!Config.Instance().isNeverShowBitmapModeHelpDialog()) HelperDialogs.showBitmapModeHelpDlg(editor.getParentAWTWindow());
  }

  /**
   * Only a Bitmap is taken over and selected; any other Thing2D is ignored.
   */
  public BitmapSketchMode(Editor editor, Thing2D drawObj) {
    this(editor);
    if (drawObj instanceof Bitmap) {
      setDrawObj(drawObj);
      editor.getSelectionManager().addSelectedObject(drawObj);
    }
  }

  @Override
  public Bitmap getDrawObj() {
    return (Bitmap) drawObj;
  }

  @Override
  public void mouseDragged(double[] mousePos) {
    super.mouseDragged(mousePos);
    if (drawObj!=null) {
      drawObj.getWidth().setValStr(correctedMousePos[0] - origLoc[0]);
      drawObj.getHeight().setValStr(correctedMousePos[1] - origLoc[1]);
      editor.repaint();
    }
  }


  @Override
  public boolean isLineSizable() {
    return false;
  }

  @Override
  public boolean isPotentiallyFillable() { return false; }

    /**
     * Returns {""} when the raster chooser is cancelled, {raster} when no vector file is picked,
     * and {raster, vector} otherwise; the option dialog is shown only after a raster file is
     * chosen.
     */
    public String [] loadBitmapAction() {
    String fileBmpPath = "";
    String fileSVGPath = "";
    JFileChooser fileChooser;
    if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath()!=null) fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
    else fileChooser = new JFileChooser();
    fileChooser.addChoosableFileFilter(imageFilter);
    fileChooser.setFileFilter(imageFilter);
    fileChooser.setDialogTitle("Choose Bitmap");
    int fd = fileChooser.showOpenDialog(editor);
    if (fd==JFileChooser.APPROVE_OPTION) {
      if (fileChooser.getSelectedFile()!=null) {
        fileBmpPath = fileChooser.getSelectedFile().getPath();
        // Only the raster path is remembered as the last file path; the vector chooser does not
        // update it.
        Config.Instance().setLastFilePath(fileBmpPath);
      }
    }
    if (!fileBmpPath.isEmpty()) {
      // showOptionDialog returns the chosen button index, or -1 when the dialog is closed, and -1
      // maps to UserNeverSpecified.
      int userInput = displayImageWarning();
      setImageOptionBasedOnUserInput (userInput);
      // Index 0 is "Add a vector image", the only answer that opens the vector file chooser.
      if (userInput == 0) fileSVGPath = loadSVGAction();
    }
    String[] filePaths;
    if (!fileSVGPath.isEmpty()) {
      filePaths = new String [2];
      filePaths [0] = fileBmpPath;
      filePaths [1] = fileSVGPath;
    } else {
      filePaths = new String [1];
      filePaths [0] = fileBmpPath;
    }
    return filePaths;
  }

  /**
   * Returns the index into options (0, 1 or 2) or JOptionPane.CLOSED_OPTION, and
   * setImageOptionBasedOnUserInput relies on that ordering.
   */
  private int displayImageWarning() {
    String message = "If you have a vector graphic version of your image, please include it now."
          + " <br>We cannot currently display vector graphics in designer (we are working on it)."
          + "<br>However, vector graphic files lead to much better results for your actual enclosure"
          + "<br>when the image is a logo or has writing in it (really anything that has hard lines and curves)."
          + "<br>how would you like to proceed?";
    JPanel informationPanel = new JPanel();
    informationPanel.setLayout(new BoxLayout(informationPanel,BoxLayout.Y_AXIS));

    String messageFormated = "<html><body><p style='width: 400px;'>" + message + "</p></body></html>";
    informationPanel.add(new JLabel(messageFormated));
    // Shows the information page address as a clickable label under the message.
    informationPanel.add(makeHyperLink(informationPageString, informationPageString, 1, 1));

    Object[] options = {"Add a vector image",
      "Have us fix the image if possible",
      "Leave it as is"};
    return JOptionPane.showOptionDialog(null,
      informationPanel,
      "Image Usage Message",
      JOptionPane.YES_NO_CANCEL_OPTION,
      JOptionPane.QUESTION_MESSAGE,
      null,
      options,
      options[0]);

  }

  private void setImageOptionBasedOnUserInput(int userInput) {
    switch (userInput) {
      case 0 :
        bmpOption = Bitmap.PROCEDURAL_OPTION.IncludedSVG;
        break;
      case 1 :
        bmpOption = Bitmap.PROCEDURAL_OPTION.FixGraphic;
        break;
      case 2 :
        bmpOption = Bitmap.PROCEDURAL_OPTION.DontFixGraphic;
        break;
      default:
        bmpOption = Bitmap.PROCEDURAL_OPTION.UserNeverSpecified;
        break;
    }
  }


  /**
   * Returns "" when the chooser is cancelled or nothing is selected.
   */
  private String loadSVGAction() {
    String fileSVGPath = "";
    JFileChooser fileChooser;
    if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath()!=null) fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
    else fileChooser = new JFileChooser();
    fileChooser.addChoosableFileFilter(vectorImageFilter);
    fileChooser.setFileFilter(vectorImageFilter);
    fileChooser.setDialogTitle("Choose SVG");
    int fdSVG = fileChooser.showOpenDialog(editor);
    if (fdSVG==JFileChooser.APPROVE_OPTION) {
      if (fileChooser.getSelectedFile()!=null) {
        fileSVGPath = fileChooser.getSelectedFile().getPath();
      }
    }
    return fileSVGPath;
  }

  @Override
  public void mousePressed(double[] mousePos) {
    try {
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      clickLoadBitmap();
      // The image is null when the user cancelled or loading failed; the bitmap is then not
      // attached.
      if (((Bitmap)drawObj).getImage()!=null) {
        attachBitmap();
        editor.updateThingToDrawAfterPlace();
      }
      editor.setCursor(Cursor.getDefaultCursor());
      editor.setMoveMode(); // move mode after every new drawing so we activate selection
    } catch (IOException ex) {
      DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "Could not load " + currentFilePath, "file load error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * storeRootForUndo runs before the new attachment or file data exist, so undo returns to the
   * state before the click.
   */
  public void clickLoadBitmap () throws IOException {
    origLoc = correctedMousePos;
    editor.getSelectionManager().clearSelectionQuietly(); //clear selection so we don't get hung up trying to select things
    drawObj = new Bitmap(new Parser());
    if (drawObj != null) {
      editor.storeRootForUndo();
      // The attachment takes the face view rotation, or 0 when the editor has no face transform.
      double rotation = (editor.getFaceTrans() == null ? 0.0 : editor.getFaceTrans().getFaceViewRotation());
      Parser parser = editor.getParser();
      Attachment2D attachment = new Attachment2D(origLoc[0], origLoc[1], rotation, parser);
      attachment.setOnSameSide(editor.showingBottom());
      attachment.getScaleFactor().getY().setValStr(-1.0);
      drawObj.setAttach2D(attachment);
    }
    currentFilePaths = this.loadBitmapAction();
    // The procedural option and any vector data are applied only when a raster file was chosen.
    if (!currentFilePaths [0].isEmpty()) {
      getDrawObj().setProceduralOption(getBmpOption());
      if (currentFilePaths.length>1) {
        // The vector file is stored as Base64 text with its extension; the encoder returns null
        // when the file cannot be read.
        getDrawObj().setByteEncodedVectorImage(encodeFileToBase64Binary(currentFilePaths[1]));
        getDrawObj().setVectorImageExt(FilenameUtils.getExtension(currentFilePaths [1]));
      }
      ((Bitmap)drawObj).setFilePathAndLoadImage(currentFilePaths[0]);
      if (((Bitmap)drawObj).getImage()==null) {
        DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "Unable to load image from " + currentFilePaths[0], "Image Load Error", JOptionPane.ERROR_MESSAGE);
      } else {
        if (editor instanceof FaceEditor) { //set the draw type as graphic for FaceEditor
          editor.setDrawType(Thing2D.PATH_TYPE.GRAPHIC);
          // The colour check runs only when the visible side of the face is not set for direct
          // colour printing.
          if (!editor.getFace().isDirectColorPrinting(editor.showingBottom())) {
            checkAndVerifyColors((Bitmap) drawObj);
          }
        }
      }

    }
  }

  /**
   * Counts colours against a background (the metal colour, or the editor background when there is
   * no metal) using a user-chosen threshold. Above 10 colours gives an error, 5 to 10 gives a
   * warning, and 4 or fewer shows nothing; for example 7 colours gives the warning.
   */
  public void checkAndVerifyColors (Bitmap bitmap) {
    Color backgroundColor;
    if (editor.getThing2DToDraw().getMetal() == null)
      backgroundColor = editor.getBackground();
    else backgroundColor = editor.getThing2DToDraw().getMetal().getColor();
    Integer threshold = HelperDialogs.getBitmapImportThresholdDlg(editor);
    int nColors = bitmap.checkReduceColors(backgroundColor, threshold);
    if (nColors > 10) {
      DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(nColors) + " colors. "
          + "This is beyond the capability of our silkscreen process." +
          " However, we may be able to use a silkscreen printer," +
          " provided the part is not more than 6\" tall, 10\" wide and 14\" long." +
          " Alternatively, you might want to investigate Digital Printing. ",
        "Silkscreen Color Error",
        JOptionPane.ERROR_MESSAGE);
    } else if (nColors > 4) {
      DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(nColors) + " colors. "
          + "If using Silkscreening, each color requires a silkscreen fee." +
          " It is also not possible to silkscreen gradients." +
          " However, we may be able to use a silkscreen printer," +
          " provided the part is not more than 6\" tall, 10\" wide and 14\" long.",
        "Silkscreen Color Warning",
        JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Adds the attachment to the thing to draw, lets a face react to the placement, and accepts the
   * held item. It then selects the bitmap and nulls drawObj, so later drags and draws leave it
   * alone.
   */
  public void attachBitmap () {
    if (drawObj != null) {
      editor.getSelectionManager().clearSelectionQuietly(); // clear selection so we don't get hung up trying to select things
	    editor.getThing2DToDraw().addAttach2D(drawObj.getAttach2D()); //add the connected path to the thing to draw
	    if (editor instanceof FaceEditor) {
		    drawObj.onPrinciplePlacementInFace(((FaceEditor)editor).getFace());
	    }
      editor.acceptHeldItem();
      editor.getSelectionManager().addSelectedObject(drawObj);
      drawObj = null;
    }
  }


  @Override
  public void mouseReleased(double[] mousePos) {
    // Switches to move mode on every release, whether or not a bitmap was placed.
    editor.setMoveMode(); // move mode after every new drawing so we activate selection
  }


  @Override
  public void draw (Graphics2D g2, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy) {
    // The pending attachment is drawn with EVERYTHING layer options, whatever layerDrawOptions
    // were passed in.
    super.draw(g2, layerDrawOptions, displayStrategy);
    if (drawObj != null && drawObj.getAttach2D() != null) {
      LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
      drawObj.getAttach2D().draw(g2,ldo,displayStrategy);
    }
  }

  @Override
  public String getModeHelpText() { return ("<html><b>Bitmap Tool</b><font size=2><ul><li>Click on the canvas to import a bitmap" +
          "<li>The click location will be the anchor location of the bitmap" +
          "<li>You can then resize the object</ul></font></html>"); }

  public Bitmap.PROCEDURAL_OPTION getBmpOption() {
    return bmpOption;
  }

  public void setBmpOption(Bitmap.PROCEDURAL_OPTION bmpOption) {
    this.bmpOption = bmpOption;
  }

  /**
   * Returns null and logs a minor entry when the file cannot be read.
   */
  private String encodeFileToBase64Binary(String fileName){
    try {
      File  file = new File(fileName);
      byte[] bytes = loadFile(file);
      byte[] encoded = Base64.encodeBase64(bytes);
      return new String(encoded);
    }
    catch (IOException ex) {
      Logger.getInstance().addEntry("minor","Failed to load SVG");
    }
    return null;
  }

  /**
   * read may return fewer bytes than asked, so the loop keeps going until the buffer is full or
   * end of stream. For example, reads of 2048 then 952 bytes take offset from 0 to 2048 to 3000
   * for a 3000-byte file.
   */
  private static byte[] loadFile(File file) throws IOException {
    InputStream is = new FileInputStream(file);

    long length = file.length();

    byte[] bytes = new byte[(int)length];

    int offset = 0;
    int numRead = 0;
    while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) offset += numRead;
    // Reaching end of stream before the file's reported length is treated as a read failure.
    if (offset < bytes.length) throw new IOException("Could not completely read file " + file.getName());
    is.close();
    return bytes;
  }

  /**
   * Builds a label that looks like a link on hover and opens the link in the desktop browser on
   * click when Desktop is supported; any exception from the URI or the browser is caught, so the
   * click then does nothing.
   */
  private JLabel makeHyperLink (String text, String link, int x, int y) {
    JLabel label = new JLabel(text);
    label.addMouseListener(new MouseAdapter() {
      @Override public void mouseExited(MouseEvent event) {
        label.setCursor(new Cursor(0));
        label.setText(text);
      }

      @Override public void mouseEntered(MouseEvent event) {
        label.setCursor(new Cursor(12));
        label.setText(String.format("<HTML><FONT color = \"#000099\"><U>%s</U></FONT></HTML>", text));
      }

      @Override public void mouseClicked(MouseEvent event) {
        try {
          URI uri = new URI(link);
          if (Desktop.isDesktopSupported()) Desktop.getDesktop().browse(uri);
        } catch (Exception e) {
        }

      }
    });

    label.setToolTipText(String.format("go to %s", link));

    return label;
  }

  @Override
  public String getModeName () { return "Bitmap"; }

}
