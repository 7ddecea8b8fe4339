/*
 * Builds a modal dialog with optional instructions and Calibrate, Print and Close buttons. Each
 * print action wraps its drawing in a one-page Printable and passes it to the shared print method,
 * which shows the system print dialog. Calibration stores the user's yes or no in Config, and
 * printing asks for confirmation while that flag is false. The face is drawn by a print canvas
 * sized from the face's bounds.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds2D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Prints a face at its true size, so it can be held against the real part or panel. Java prints
 * at 72 units per inch, the resolution the print canvas draws at. Before the first print the
 * printer can be calibrated: a square of known size is printed and the user confirms that it
 * measures right, which Config remembers.
 */
public class PrintToScaleDialog extends JDialog {

    /** the side of the calibration square, in inches */
    private static final double CALIBRATION_INCHES = 4.0;
    /**
     * Multiplied by a length in inches to get page units.
     */
    private static final int POINTS_PER_INCH = 72;

    private final Face face;
    private final boolean onBottom;
    /**
     * Set once at construction; the dialog is still fully built after the error message, and the
     * flag is only exposed through isNoPrinters.
     */
    private final boolean noPrinters;

    public PrintToScaleDialog(Window owner, Face face, boolean onBottom) {
        super(owner, "Print to Scale", ModalityType.APPLICATION_MODAL);
        this.face = face;
        this.onBottom = onBottom;
        this.noPrinters = PrinterJob.lookupPrintServices().length == 0;
        if (noPrinters) {
            DialogHelper.showMessageDialog(owner, "No printers were found.", "Print to Scale", JOptionPane.ERROR_MESSAGE);
        }

        setLayout(new BorderLayout());
        // Made even when the instructions are hidden, so Close can always read it; when hidden it
        // starts selected and Close stores true again.
        final JCheckBox neverShowChk = new JCheckBox("Do not show these instructions again",
                Config.Instance().isNeverShowPrintToScaleInstructions());
        if (!Config.Instance().isNeverShowPrintToScaleInstructions()) {
            JPanel instructionPane = new JPanel(new BorderLayout());
            instructionPane.add(new JLabel(DialogHelper.getWordWrappedText("<html>Prints " + face.getDisplayName()
                    + " at its real size. Turn off any \"fit to page\" scaling in the printer settings. "
                    + "Calibrate first: a " + CALIBRATION_INCHES + " inch square is printed; measure it and confirm.</html>")),
                    BorderLayout.CENTER);
            instructionPane.add(neverShowChk, BorderLayout.SOUTH);
            add(instructionPane, BorderLayout.CENTER);
        }

        JButton calibrateButton = new JButton("Calibrate");
        calibrateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCalibrate();
            }
        });
        JButton printButton = new JButton("Print");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPrint();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Config.Instance().setNeverShowPrintToScaleInstructions(neverShowChk.isSelected());
                dispose();
            }
        });
        JPanel buttonPane = new JPanel();
        buttonPane.add(calibrateButton);
        buttonPane.add(printButton);
        buttonPane.add(closeButton);
        add(buttonPane, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isNoPrinters() {
        return noPrinters;
    }

    /**
     * Prints the calibration square, then asks whether it measured right.
     */
    private void onCalibrate() {
        Printable square = new Printable() {
            @Override
            public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                // The print system may ask for a page more than once and then for the next index;
                // NO_SUCH_PAGE for any index above 0 keeps the job to one page.
                if (pageIndex > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) graphics;
                // Page coordinates start at the paper's edge, so the origin is moved to the
                // printable area's corner and the square starts at the margin.
                g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                g2.setColor(Color.BLACK);
                g2.setStroke(new BasicStroke(0.5f));
                // 4.0 times 72 gives a 288 unit side, drawn as an outline from the margin corner.
                int side = (int) Math.round(CALIBRATION_INCHES * POINTS_PER_INCH);
                g2.drawRect(0, 0, side, side);
                g2.drawString(CALIBRATION_INCHES + " in", 5, 15);
                return PAGE_EXISTS;
            }
        };
        // The question is only asked when the job was sent; a cancelled print dialog or a failed
        // print leaves the stored calibration unchanged.
        if (print(square)) {
            int answer = JOptionPane.showConfirmDialog(this, "Does each side of the square measure " + CALIBRATION_INCHES + " inches?",
                    "Calibrate Printer", JOptionPane.YES_NO_OPTION);
            // Any answer but Yes, including closing the question, stores false, so the printer
            // counts as not calibrated.
            Config.Instance().setPrintToScaleCalibrated(answer == JOptionPane.YES_OPTION);
        }
    }

    /**
     * Prints the face; the canvas draws it at 72 pixels per inch from the top left of the page.
     */
    private void onPrint() {
        // Without calibration, printing goes on only after OK; Cancel or closing the question
        // returns without printing.
        if (!Config.Instance().isPrintToScaleCalibrated()
                && JOptionPane.showConfirmDialog(this, "The printer has not been calibrated. Print anyway?",
                        "Print to Scale", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // Width and height are taken in inches: a 2.5 by 1.2 face becomes ceil(180) = 180 by
        // ceil(86.4) = 87 units.
        Rectangle2D.Double rect = Bounds2D.getRelativeRect(face);
        int width = (int) Math.ceil(rect.width * POINTS_PER_INCH);
        int height = (int) Math.ceil(rect.height * POINTS_PER_INCH);
        // Made once per print and captured by the Printable, which may draw it more than once for
        // the same page.
        final FaceCanvas canvas = CanvasFactory.createPrintToScaleCanvas(face, onBottom, width, height);
        Printable facePrint = new Printable() {
            @Override
            public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                if (pageIndex > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) graphics;
                // The same shift as the calibration square, so both start at the same corner and
                // the measured square checks the face print.
                g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                canvas.doDraw(g2);
                return PAGE_EXISTS;
            }
        };
        // The result is not needed here; failures are already logged and shown inside print.
        print(facePrint);
    }

    /**
     * @return true if the user went ahead and the job was sent
     */
    private boolean print(Printable printable) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(printable);
        // printDialog returns false when the user cancels, and then nothing is sent.
        if (job.printDialog()) {
            try {
                job.print();
                return true;
            } catch (PrinterException ex) {
                Logger.getInstance().addEntry("minor", "print to scale failed: " + ex.getMessage());
                DialogHelper.showMessageDialog(this, "Printing failed: " + ex.getMessage(), "Print to Scale", JOptionPane.ERROR_MESSAGE);
            }
        }
        return false;
    }
}
