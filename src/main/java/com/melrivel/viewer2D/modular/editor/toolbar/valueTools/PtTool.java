/*
 * Base for toolbar tools that edit one 2D point through an X and a Y text field; subclasses supply
 * the point through getDPt and take it back through setDPt. onRefreshTool maps the point from face
 * to view space when the editor has a face transform, converts it from inches to display units
 * unless the tool is unitless, fills the fields and snapshots their text. Enter, or focus loss
 * when return-key entry is not configured, calls the inherited update(); doUpdateToSelectedObject
 * parses only fields that differ from the snapshot, reverses the conversions, writes the point
 * back and design-checks the selected Thing2Ds.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.ContextTextField;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public abstract class PtTool extends ContextPanelTool implements KeyListener, FocusListener {

    abstract public void setDPt(Point2D p);

    abstract public Point2D getDPt();
    /**
     * When true, coordinates are shown with one decimal and never converted between inches and
     * display units.
     */
    private boolean Unitless;
    protected ContextTextField xTxt;
    protected ContextTextField yTxt;
    private JLabel xLabel;
    private JLabel yLabel;
    /**
     * Field text as last written by onRefreshTool; a field whose text still equals its snapshot
     * counts as unchanged and is not parsed.
     */
    String beforeChangeX;
    String beforeChangeY;

    public void changePtLabel(String label) {
        // For example "End" gives "End (X)" and "End (Y)".
        xLabel.setText(label + " (X)");
        yLabel.setText(label + " (Y)");
    }

    public void setReadOnly(boolean readOnly) {
        if (readOnly) {
            xTxt.setEnabled(false);
            yTxt.setEnabled(false);
        } else {
            xTxt.setEnabled(true);
            yTxt.setEnabled(true);
        }
    }

    public PtTool(Editor editor, String label, boolean Unitless, boolean autoUpdate) {
        super(editor, autoUpdate);
        xTxt = new ContextTextField("0.0", 6, editor);
        yTxt = new ContextTextField("0.0", 6, editor);

        // Two-by-two grid: labels in column 0 with weight 0 and fields in column 1 with weight 1,
        // so extra width goes to the fields; row 0 holds X, row 1 holds Y.
        getComponent().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0;
        c.ipadx = 5;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        xLabel = new JLabel(label + "(X)");
        this.getComponent().add(xLabel, c);
        c.gridx = 1;
        c.weightx = 1;
        this.getComponent().add(xTxt, c);
        c.gridy = 1;
        c.gridx = 0;
        c.weightx = 0;
        yLabel = new JLabel(label + "(Y)");
        this.getComponent().add(yLabel, c);
        c.gridx = 1;
        c.weightx = 1;
        this.getComponent().add(yTxt, c);

        // The tool listens to both fields, so Enter or focus loss in either one applies both.
        xTxt.addKeyListener(this);
        xTxt.addFocusListener(this);
        yTxt.addKeyListener(this);
        yTxt.addFocusListener(this);

        //add tool tips
        getComponent().setToolTipText("Change " + label);
        xTxt.setToolTipText("Change" + label);
        yTxt.setToolTipText("Change" + label);

        this.Unitless = Unitless;
        // Preferred, minimum and maximum sizes are all 160 by 60, so layouts keep the panel at
        // that fixed size.
        getComponent().setPreferredSize(new Dimension(160, 60));
        getComponent().setSize(new Dimension(160, 60));
        getComponent().setMaximumSize(new Dimension(160, 60));
        getComponent().setMinimumSize(new Dimension(160, 60));
    }

    @Override
    public void onRefreshTool() {
        Config c = Config.Instance();
        Units.UNITS dUnits = c.getDisplayUnits();
        Point2D point = this.getDPt();
        FaceToViewCoordinateTransform faceCoordinateTransform = editor.getFaceTrans();
        // Either may be null; with no transform the point is used unconverted.
        if (faceCoordinateTransform != null && point != null) {
            point = faceCoordinateTransform.convertPointFromFaceToView(point);
        }
        if (point == null) {
            xTxt.setText("...");
            yTxt.setText("...");
        } else {
            // For example a unitless 12.345 shows as "12.3"; otherwise the value is taken as
            // inches, converted to display units and formatted with the configured number of
            // decimals.
            if (Unitless) {
                xTxt.setText(String.format("%.1f", point.getX()));
                yTxt.setText(String.format("%.1f", point.getY()));
            } else {
                xTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(point.getX(), Units.UNITS.INCHES), c.getDecimalDigitsForDisplay()));
                yTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(point.getY(), Units.UNITS.INCHES), c.getDecimalDigitsForDisplay()));
            }
        }
        // Taken after every refresh, including the "..." case, so doUpdateToSelectedObject can
        // tell edited fields from refreshed ones.
        beforeChangeX = xTxt.getText();
        beforeChangeY = yTxt.getText();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            update();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // With return-key entry configured only Enter applies edits; temporary focus loss, such as
        // to another window, and a false NotPopupMenu flag also skip the update.
        if (!Config.Instance().isUseReturnForDataEntry() && !e.isTemporary() && NotPopupMenu) {
            update();
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults results = new DesignCheckResults();
        // When both fields still match the snapshot nothing is applied and an empty result is
        // returned.
        if (!beforeChangeX.equals(xTxt.getText()) || !beforeChangeY.equals(yTxt.getText())) {
            Point2D point = this.getDPt();
            if (point != null) {
                // Start from the current coordinates, in view space and display units like the
                // fields, so a field that is unchanged or fails to parse keeps its old value.
                Point2D shown = editor.getFaceTrans() == null ? point : editor.getFaceTrans().convertPointFromFaceToView(point);
                double x = shown.getX();
                double y = shown.getY();
                if (!Unitless) {
                    Units.UNITS dUnits = Config.Instance().getDisplayUnits();
                    x = dUnits.convert(x, Units.UNITS.INCHES);
                    y = dUnits.convert(y, Units.UNITS.INCHES);
                }

                // A parse failure leaves that coordinate at its current value, so a valid edit to
                // the other field is still applied below.
                boolean badData = false;
                try {
                    if (!beforeChangeX.equals(xTxt.getText())) {
                        x = Conversions.localizedStrToDouble(xTxt.getText());
                    }
                } catch (ParseException ex) {
                    badData = true;
                    Logger.getInstance().addEntry("silly", "User entered non-numeric x data: " + xTxt.getText());
                    xTxt.setText(Double.toString(point.getX()));
                }

                try {
                    if (!beforeChangeY.equals(yTxt.getText())) {
                        y = Conversions.localizedStrToDouble(yTxt.getText());
                    }
                } catch (ParseException ex) {
                    badData = true;
                    Logger.getInstance().addEntry("silly", "User entered non-numeric y data: " + yTxt.getText());
                    yTxt.setText(Double.toString(point.getY()));
                }

                if (badData) {
                    // One dialog covers both fields; refreshTool is then called and processing
                    // continues with the kept values.
                    JOptionPane.showMessageDialog(null, "Can only enter numbers", "Data Entry Error", JOptionPane.ERROR_MESSAGE);
                    refreshTool();
                }

                // Converts back to inches, the inverse of the conversion in onRefreshTool.
                if (!Unitless) {
                    Units.UNITS dUnits = Config.Instance().getDisplayUnits();
                    x = Units.UNITS.INCHES.convert(x, dUnits);
                    y = Units.UNITS.INCHES.convert(y, dUnits);
                }

                // The point from getDPt is updated in place before the view-to-face mapping and
                // setDPt.
                point.setLocation(x, y);
                FaceToViewCoordinateTransform faceCoordinateTransform = editor.getFaceTrans();
                if (faceCoordinateTransform != null) {
                    point = faceCoordinateTransform.convertPointFromViewToFace(point);
                }
                this.setDPt(point);

                // Each selected Thing2D is checked with the editor's Thing2DToDraw, and the
                // results are merged into the return value.
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    results.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
                }
            }
        }

        return results;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
