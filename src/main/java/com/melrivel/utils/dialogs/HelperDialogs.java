/*
 * Collects the application's one-off Swing prompts as static methods built on one pattern:
 * assemble a panel of labelled fields, show it through JOptionPane, and on OK copy the values into
 * a model object or the Config singleton. Lengths are shown in the configured display units and
 * converted back to inches before they are stored. Registration is the only stateful part:
 * countryCbo, provinceCbo and countryInfo are static fields that getRegistrationDlg fills and
 * updateProvinceCbo reads, so two registration dialogs must not be open at once. Design-check
 * results are shown through dedicated dialogs, and their outcome is mapped onto RESULT values.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.config.Config.AUTOGENERATE_EXCLUSION_ZONES;
import com.melrivel.config.Config.GRAPHICS_TYPE_DEFAULT;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.DesignCheckResults.RESULT;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.io.FileHelpers;
import com.melrivel.io.HttpWriter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.things.Units.UNITS;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.grid.ModularGrid;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.codec.binary.Hex;
import org.jdesktop.swingx.VerticalLayout;

public class HelperDialogs {
	/**
	 * Static so that updateProvinceCbo, which runs from a listener, can reach both combos. Each
	 * registration dialog replaces them with new ones.
	 */
	private static JComboBox countryCbo;
	private static JComboBox provinceCbo;
	/**
	 * Used with matches(), so the whole text must fit: one or more allowed characters, an @, a run
	 * with no dots, a dot, then more characters, which may include dots. Spaces never match.
	 */
	private static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9[!#$%&\'()*+,/\\-_\\.\\\"]]+@[a-zA-Z0-9[!#$%&\'()*+,/\\-_\\\"]]+\\.[a-zA-Z0-9[!#$%&\'()*+,/\\-_\\\"\\.]]+");
	/**
	 * Replaced each time registration opens by the map read from the YAML resource. Keys are
	 * country names, and updateProvinceCbo casts each value to a list of provinces.
	 */
	private static Map<String,Object> countryInfo = new TreeMap<String,Object>();

	public static PreferencePaneDialog makePreferencesDlg(Container parent) {
		return makePreferencesDlg(parent, null);
	}
	public static PreferencePaneDialog makePreferencesDlg(Container parent, String message) {
		return new PreferencePaneDialog(parent, message);
	}

	/**
	 * Opens a dialog box asking the user if the current project needs to be saved and handles
	 * the result of the prompt.
	 * @return Returns false if the user chose to cancel the operation, true otherwise.
	 */
	public static boolean promptSaveDlg(RendererParent parent) {
		// With no unsaved changes nothing is asked, and the caller may go ahead.
		if (parent.isNeedsSaving()) {
			// Yes saves and then goes ahead, No goes ahead without saving, and Cancel stops.
			// Closing the box returns CLOSED_OPTION, which is not CANCEL_OPTION, so it also goes
			// ahead without saving.
			int result = DialogHelper.showConfirmDialog(parent.getParentAwtWindow(), "Current project needs saving.  Save?", "Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
			if(result == JOptionPane.CANCEL_OPTION) {
				return false;
			} else if(result == JOptionPane.YES_OPTION) {
				parent.onSave();
			}
		}
		return true;
	}

	/**
	 * Opens a dialog box warning the user that their changes are about to be discarded.
	 * @return Returns false if the user chose to cancel the operation, true otherwise.
	 */
	public static boolean promptDiscardChangesDlg(RendererParent parent) {
		if (parent.isNeedsSaving()) {
			int result = DialogHelper.showConfirmDialog(parent.getParentAwtWindow(), "Are you sure you want to throw out your changes?", "Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
			// Only an explicit Yes lets the changes be thrown out. No, Cancel and closing the box
			// all keep them.
			if(result != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}

	public static void changeGridSizeDlg(Editor editor) {
		// Returns quietly, with no dialog, when there is no editor, canvas or grid manager to
		// change.
		if(editor == null || editor.getCanvas() == null) {
			return;
		}
		GridManager gridManager = editor.getCanvas().getGridManager();
		if (gridManager == null) {
			return;
		}

		final Config conf = Config.Instance();
		// Config defaults are used only while the canvas has no grid. An existing grid's spacing,
		// offset and opacity replace them below.
		double sizeX = conf.getGridSizeX();
		double sizeY = conf.getGridSizeY();
		Double[] offset = conf.getGridOffset();
		Units.UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		JPanel sizeXPane = new JPanel(new GridBagLayout());
		JPanel sizeYPane = new JPanel(new GridBagLayout());
		JPanel sizeOffXPane = new JPanel(new GridBagLayout());
		JPanel sizeOffYPane = new JPanel(new GridBagLayout());
		JPanel saveDefaultPane = new JPanel(new FlowLayout());
		// Opacity is stored as 0–255, but the slider shows a percentage. For example, 128 becomes
		// round(128 / 2.55) = 50 here, and on OK, 50 becomes round(50 × 2.55) = 128 again.
		int alpha = (int) Math.round((conf.getGridAlpha() / 2.55));

		ModularGrid grid = gridManager.getGrid();
		if(grid != null){
			sizeX = grid.getDx();
			sizeY = grid.getDy();
			offset = grid.getUserOffset();
			alpha = (int) Math.round(grid.getAlpha() / 2.55);
		}

		// The 0.001 inch minimum keeps the grid spacing positive. The start value, the bounds and
		// the step are all converted, so the spinner counts in display units.
		SpinnerModel modelX = new SpinnerNumberModel(conf.toDisplay(sizeX), conf.toDisplay(0.001), conf.toDisplay(40.0), conf.toDisplay(.1));
		JSpinner gridXSpin = new JSpinner(modelX);
		SpinnerModel modelY = new SpinnerNumberModel(conf.toDisplay(sizeY), conf.toDisplay(0.001), conf.toDisplay(40.0), conf.toDisplay(.1));
		JSpinner gridYSpin = new JSpinner(modelY);
		// The offset array needs at least two elements. Each offset can range over ±50 inches in
		// 0.1 inch steps.
		SpinnerModel modelOffX = new SpinnerNumberModel(conf.toDisplay(offset[0]), conf.toDisplay(-50.0), conf.toDisplay(50.0), conf.toDisplay(.1));
		JSpinner gridOffXSpin = new JSpinner(modelOffX);
		SpinnerModel modelOffY = new SpinnerNumberModel(conf.toDisplay(offset[1]), conf.toDisplay(-50.0), conf.toDisplay(50.0), conf.toDisplay(.1));
		JSpinner gridOffYSpin = new JSpinner(modelOffY);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx = 0.0;
		// Each row pane has its own GridBagLayout, so gridx 2 and 3 only position cells within
		// sizeXPane. Reusing c works because GridBagLayout keeps a copy of the constraints on each
		// add.
		sizeYPane.add(new JLabel("Height (" + dUnits.getName() + ")  "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0; c.weightx = 1.0;
		sizeYPane.add(gridYSpin, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2; c.gridy = 0; c.weightx = 0.0;
		sizeXPane.add(new JLabel("Width (" + dUnits.getName() + ")   "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3; c.gridy = 0; c.weightx = 1.0;
		sizeXPane.add(gridXSpin, c);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx = 0.0;
		sizeOffYPane.add(new JLabel("Offset Height (" + dUnits.getName() + ")  "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0; c.weightx = 1.0;
		sizeOffYPane.add(gridOffYSpin, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2; c.gridy = 0; c.weightx = 0.0;
		sizeOffXPane.add(new JLabel("Offset Width (" + dUnits.getName() + ")   "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3; c.gridy = 0; c.weightx = 1.0;
		sizeOffXPane.add(gridOffXSpin, c);

		pane.add(sizeXPane);
		pane.add(sizeYPane);
		pane.add(sizeOffXPane);
		pane.add(sizeOffYPane);


		JSlider gridAlphaSlide = new JSlider(JSlider.HORIZONTAL, 0, 100, alpha);
		gridAlphaSlide.setMajorTickSpacing(10);
		gridAlphaSlide.setPaintTicks(true);
		pane.add(new JLabel("Grid Opacity"));
		pane.add(gridAlphaSlide);

		JCheckBox saveDefaultCheck = new JCheckBox("Save as Default Grid Size", false);
		saveDefaultPane.add(saveDefaultCheck);
		pane.add(saveDefaultPane);

		// The Double casts rely on each SpinnerNumberModel holding Double values, since it was
		// built from doubles.
		if (JOptionPane.showConfirmDialog(editor, pane, "Grid Size", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			sizeX = conf.fromDisplay((Double) gridXSpin.getValue());
			sizeY = conf.fromDisplay((Double) gridYSpin.getValue());
			offset[0] = conf.fromDisplay((Double) gridOffXSpin.getValue());
			offset[1] = conf.fromDisplay((Double) gridOffYSpin.getValue());
			alpha = (int) Math.round(gridAlphaSlide.getValue() * 2.55);
			// Only with the box ticked are the new values also written to Config as defaults.
			// Otherwise only this canvas's grid changes.
			if(saveDefaultCheck.isSelected()) {
				Config.Instance().setGridSizeX(sizeX);
				Config.Instance().setGridSizeY(sizeY);
				Config.Instance().setGridOffset(offset);
				Config.Instance().setGridAlpha(alpha);
			}
			// Without a grid, one is created at the chosen spacing and installed. Otherwise the
			// existing grid object is resized in place. Either way, the offset and opacity are
			// then applied to the grid the manager now holds.
			if(grid==null) {
				grid = new ModularGrid(sizeX, sizeY);
				gridManager.setGrid(grid);
				grid.setAlpha(alpha);
			} else {
				gridManager.getGrid().setSize(sizeX, sizeY);
			}
			gridManager.getGrid().setUserOffset(offset);
			gridManager.getGrid().setAlpha(alpha);
			// Repaint so that the new grid shows at once.
			editor.getCanvas().repaint();
		}
	}

	/**
	 * Asks for a horizontal and vertical shift and, on OK, moves every non-template part placed in
	 * the editor's 2D thing by that amount in inches.
	 */
	public static void getXYShiftDlg(Container parent, IsEditor editor) {
		final Config conf = Config.Instance();
		Units.UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		JPanel sizeXPane = new JPanel(new GridBagLayout());
		JPanel sizeYPane = new JPanel(new GridBagLayout());

		// Both spinners start at zero on every call, because the shift is relative. They range
		// over ±100 inches in 0.1 inch steps, shown in display units.
		SpinnerModel modelX = new SpinnerNumberModel(conf.toDisplay(0.0), conf.toDisplay(-100.0), conf.toDisplay(100.0), conf.toDisplay(.1));
		JSpinner gridXSpin = new JSpinner(modelX);
		SpinnerModel modelY = new SpinnerNumberModel(conf.toDisplay(0.0), conf.toDisplay(-100.0), conf.toDisplay(100.0), conf.toDisplay(.1));
		JSpinner gridYSpin = new JSpinner(modelY);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx = 0.0;
		sizeYPane.add(new JLabel("Vertical Offset(" + dUnits.getName() + ")  "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0; c.weightx = 1.0;
		sizeYPane.add(gridYSpin, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2; c.gridy = 0; c.weightx = 0.0;
		sizeXPane.add(new JLabel("Horizontal Offset(" + dUnits.getName() + ")   "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3; c.gridy = 0; c.weightx = 1.0;
		sizeXPane.add(gridXSpin, c);

		pane.add(sizeXPane);
		pane.add(sizeYPane);

		if (JOptionPane.showConfirmDialog(parent, pane, "Shift Parts", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			double offsetX = conf.fromDisplay((Double) gridXSpin.getValue());
			double offsetY = conf.fromDisplay((Double) gridYSpin.getValue());
			// Nothing moves when the editor has no 2D thing. Cancelling also leaves everything
			// unchanged.
			if(editor.getThing2DToDraw() != null) {
				for (Attachment2D attachment : editor.getThing2DToDraw().getAttachment2Ds()) {
					// Attachments with no child, and children marked as templates, keep their
					// place. Every other attachment moves by the same amount: for example, 0.5 and
					// −0.25 inch move each one right by 0.5 and down by 0.25 in its own
					// coordinates.
					if(attachment.getChild() != null && !attachment.getChild().isTemplate()) {
						attachment.getLocation().getX().addInPlace(offsetX);
						attachment.getLocation().getY().addInPlace(offsetY);
					}
				}
				editor.repaint();
			}
		}
	}

	/**
	 * Builds a form for a new 2D library item, covering name, origin placement, size,
	 * manufacturer, part number, URL and description. It returns the item on OK, or null on
	 * Cancel.
	 */
	public static Thing2D getNewThing2DDlg(Container parent) throws BadFormulaException {
		Thing2D newItem = null;
		final Config conf = Config.Instance();
		Units.UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		JPanel namePane = new JPanel(new GridBagLayout());
		JPanel sizePane = new JPanel(new GridBagLayout());
		JPanel posPane = new JPanel(new GridBagLayout());
		JPanel pnPane = new JPanel(new GridBagLayout());
		JPanel urlPane = new JPanel(new GridBagLayout());
		JPanel manPane = new JPanel(new GridBagLayout());
		JTextField nameTxt = new JTextField("new item");
		JTextField heightTxt = new JTextField("1.0");
		JTextField widthTxt = new JTextField("1.0");
		JTextField manTxt = new JTextField("");
		JTextField pnTxt = new JTextField("");
		JTextArea descTxt = new JTextArea("");
		JTextField partUrl = new JTextField("");
		descTxt.setColumns(30);
		descTxt.setRows(5);


		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		namePane.add(new JLabel("Name"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1; c.gridy = 0;
		namePane.add(nameTxt, c);
		pane.add(namePane);

		
		String text = "<html>To create a new library item, please:<ul><li> select the placement of the origin</li><li> select a width and height</li></ul></html>";
		// The HTML help text is passed through DialogHelper's word wrapping at a width of 300
		// before it is shown.
		text = DialogHelper.getWordWrappedText(text, 300);

		JPanel helpPane = new JPanel(new BorderLayout());
		helpPane.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		JLabel helpLbl = new JLabel(text);
		helpLbl.setHorizontalAlignment(JLabel.CENTER);
		helpLbl.setVerticalAlignment(JLabel.CENTER);
		helpPane.add(new JLabel(text), BorderLayout.CENTER);
		pane.add(helpPane);

		c = new GridBagConstraints();
		c.insets = new Insets(10, 0, 10, 10);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		posPane.add(new JLabel("Origin Placement:             "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1; c.gridy = 0;
		// The selector supplies the two fractions that place the new item's origin inside its
		// rectangle below.
		OriginSelector os = new OriginSelector(); 
		posPane.add(os, c);
		pane.add(posPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx=0.0;
		sizePane.add(new JLabel("Width (" + dUnits.getName()  + ")"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		sizePane.add(widthTxt, c);
		pane.add(sizePane);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 2; c.gridy = 0; c.weightx=0.0;
		sizePane.add(new JLabel("Height (" + dUnits.getName()  + ")"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3; c.gridy = 0;  c.weightx=1.0;
		sizePane.add(heightTxt, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx=0.0;
		manPane.add(new JLabel("Manufacturer"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		manPane.add(manTxt, c);
		pane.add(manPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		pnPane.add(new JLabel("Part Number"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		pnPane.add(pnTxt, c);
		pane.add(pnPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		urlPane.add(new JLabel("Part Url"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		urlPane.add(partUrl, c);
		pane.add(urlPane);


		pane.add(new JLabel("Description"));
		pane.add(descTxt);

		if (JOptionPane.showConfirmDialog(parent, pane, "New Library Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			newItem = new Thing2D(nameTxt.getText());
			newItem.setDescription(descTxt.getText());
			// An empty part number falls back to the item's name.
			newItem.setPartnumber(pnTxt.getText().isEmpty() ? nameTxt.getText() : pnTxt.getText());
			newItem.setManufacturer(manTxt.getText());
			// Width and height are parsed with the item's own parser and converted from display
			// units into inches. They must be set before X and Y, which are computed from them.
			newItem.setHeight(Units.UNITS.INCHES.convert(new Value(heightTxt.getText(), newItem.getParser()), dUnits));
			newItem.setWidth(Units.UNITS.INCHES.convert(new Value(widthTxt.getText(), newItem.getParser()), dUnits));
			// X and Y are the negated fractions of width and height. For an item 2 inches wide and
			// 1 inch high with factors 0.5 and 0.5, the item's X is −1 and its Y is −0.5.
			newItem.setX(new Value(-os.getPositionalScalingFactor()[0] * newItem.getWidth().getVal(), newItem.getParser()));
			newItem.setY(new Value(-os.getPositionalScalingFactor()[1] * newItem.getHeight().getVal(), newItem.getParser()));
			newItem.setManufacturerPartUrl(partUrl.getText());
			// Every new item gets a 2D attachment built from zeros.
			newItem.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, newItem.getParser()));
		}

		return newItem;
	}
	
	/**
	 * Builds a shorter form for a footprint with name, manufacturer, part number and description.
	 * It returns the item on OK, or null on Cancel.
	 */
	public static Thing2D getNewFootprintDlg(Container parent, String baseName) throws BadFormulaException {
		Thing2D newItem = null;
		final Config conf = Config.Instance();
        Units.UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		JPanel namePane = new JPanel(new GridBagLayout());
		JPanel sizePane = new JPanel(new GridBagLayout());
		JPanel posPane = new JPanel(new GridBagLayout());
		JPanel pnPane = new JPanel(new GridBagLayout());
		JPanel manPane = new JPanel(new GridBagLayout());
		JTextField nameTxt = new JTextField(baseName);
		JTextField manTxt = new JTextField("");
		JTextField pnTxt = new JTextField("");
		JTextArea descTxt = new JTextArea("");
		descTxt.setColumns(30);
		descTxt.setRows(5);


		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx=0; c.gridy=0;
		namePane.add(new JLabel("Name"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx=1; c.gridy=0;
		namePane.add(nameTxt, c);
		pane.add(namePane);


		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		manPane.add(new JLabel("Manufacturer"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		manPane.add(manTxt, c);
		pane.add(manPane);
		
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		pnPane.add(new JLabel("Part Number"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		pnPane.add(pnTxt, c);
		pane.add(pnPane);

		pane.add(new JLabel("Description"));
		pane.add(descTxt);

		if( JOptionPane.showConfirmDialog(parent, pane, "New Library Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ) {
			newItem = new Thing2D(nameTxt.getText());
			// The display name is taken from the same text as the name.
			newItem.setDisplayName(nameTxt.getText());
			newItem.setDescription(descTxt.getText());
			newItem.setPartnumber(pnTxt.getText().isEmpty() ? nameTxt.getText() : pnTxt.getText());
			newItem.setManufacturer(manTxt.getText());
			// A footprint has no size input and always starts with X and Y at 0.
			newItem.setX(new Value(0.0, newItem.getParser()));
			newItem.setY(new Value(0.0, newItem.getParser()));
		}

		return newItem;
	}
	
	/**
	 * Asks whether an imported item keeps its origin. It returns the chosen scaling factors, or
	 * null.
	 */
	public static Point2D getOriginForImportDlg(Container parent){
		Point2D returnValue = null;

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		OriginSelector originSelector = new OriginSelector();
		// Starts disabled to match the preselected Keep Default Origin button. Both radio buttons
		// report to the same listener, which holds this selector.
		originSelector.setEnabled(false);
		OriginSelectorActionListener actionListener = new OriginSelectorActionListener(originSelector);

		ButtonGroup buttonGroup = new ButtonGroup();
		
		//create a button for using the default value of the origin
		JRadioButton button = new JRadioButton("Keep Default Origin");
		button.setActionCommand("default");
		button.setSelected(true);
		button.addActionListener(actionListener);
		buttonGroup.add(button);
		pane.add(button);

		//create a button for choosing a new origin value
		button = new JRadioButton("Assign New Origin");
		button.setActionCommand("new");
		button.setSelected(false);
		button.addActionListener(actionListener);
		buttonGroup.add(button);
		pane.add(button);
		
		//add the origin selector
		pane.add(originSelector);

		// The result is null unless OK is pressed and the listener reports that the old origin is
		// not kept. The point holds the selector's two scaling factors, not coordinates.
		if (JOptionPane.showConfirmDialog(parent, pane, "New Library Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION && !actionListener.isKeepOld()) {
			double[] originScales = originSelector.getPositionalScalingFactor();
			returnValue = new Point2D.Double(originScales[0], originScales[1]);
		}
		
		return returnValue;
	}

	/**
	 * Edits an existing 2D item in place and returns true only when OK is pressed.
	 */
	public static boolean editThing2DAttributesDlg(Container parent, Thing2D t) throws BadFormulaException {

		final Config conf = Config.Instance();
		Units.UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		JPanel namePane = new JPanel(new GridBagLayout());
		JPanel sizePane = new JPanel(new GridBagLayout());
		JPanel posPane = new JPanel(new GridBagLayout());
		JPanel pnPane = new JPanel(new GridBagLayout());
		JPanel manPane = new JPanel(new GridBagLayout());
		JPanel urlPane = new JPanel(new GridBagLayout());
		JTextField nameTxt = new JTextField(t.getDisplayName());
		// The fields show the stored inch values converted to display units, with the configured
		// number of decimal digits and no unit label.
		JTextField heightTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getHeight().getVal(), UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
		JTextField widthTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getWidth().getVal(), UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
		JTextField xTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getX().getVal(), UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
		JTextField yTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getY().getVal(), UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
		JTextField manTxt = new JTextField(t.getManufacturer());
		JTextField pnTxt = new JTextField(t.getPartnumber());
		JTextField partUrl = new JTextField(t.getManufacturerPartUrl());
		JTextArea descTxt = new JTextArea(t.getDescription());
		descTxt.setColumns(30);
		descTxt.setRows(5);


		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx=0; c.gridy=0;
		namePane.add(new JLabel("Name"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx=1; c.gridy=0;
		namePane.add(nameTxt, c);
		pane.add(namePane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx=0.0;
		posPane.add(new JLabel("x offset (" + dUnits.getName()  + ")"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		posPane.add(xTxt, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2; c.gridy = 0;  c.weightx=0.0;
		posPane.add(new JLabel("y offset (" + dUnits.getName()  + ")"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3; c.gridy = 0;  c.weightx=1.0;
		posPane.add(yTxt, c);
		pane.add(posPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2; c.gridy = 0; c.weightx=0.0;
		sizePane.add(new JLabel("Height (" + dUnits.getName() + ")"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3; c.gridy = 0;  c.weightx=1.0;
		sizePane.add(heightTxt, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0; c.weightx=0.0;
		sizePane.add(new JLabel("Width (" + dUnits.getName() + ")"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		sizePane.add(widthTxt, c);
		pane.add(sizePane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		manPane.add(new JLabel("Manufacturer"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		manPane.add(manTxt, c);
		pane.add(manPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		pnPane.add(new JLabel("Part Number"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		pnPane.add(pnTxt, c);
		pane.add(pnPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 0;
		urlPane.add(new JLabel("Part Url"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;  c.weightx=1.0;
		urlPane.add(partUrl, c);
		pane.add(urlPane);


		pane.add(new JLabel("Description"));
		pane.add(descTxt);

		if (JOptionPane.showConfirmDialog(parent, pane, "Edit Properties", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			t.setDisplayName(nameTxt.getText());
			// The name and the display name both receive the same text.
			t.setName(nameTxt.getText());
			t.setDescription(descTxt.getText());
			t.setPartnumber(pnTxt.getText());
			t.setManufacturer(manTxt.getText());
			t.setManufacturerPartUrl(partUrl.getText());
			t.setHeight(UNITS.INCHES.convert(new Value(heightTxt.getText(), t.getParser()), dUnits));
			t.setWidth(UNITS.INCHES.convert(new Value(widthTxt.getText(), t.getParser()), dUnits));
			// The old position is kept so the distance the item moved can be worked out after the
			// new X and Y are set.
			Value oldX = t.getX();
			Value oldY = t.getY();
			t.setX(UNITS.INCHES.convert(new Value(xTxt.getText(), t.getParser()), dUnits));
			t.setY(UNITS.INCHES.convert(new Value(yTxt.getText(), t.getParser()), dUnits));
			double dx = t.getX().getVal() - oldX.getVal();
			double dy = t.getY().getVal() - oldY.getVal();
			// Each attachment moves by the same delta as the item. For example, X going from 1 to
			// 1.5 inches moves every child by +0.5, so the difference between each child and the
			// item's X stays the same.
			for (Attachment2D child: t.getAttachment2Ds()) {
				child.getLocation().getX().addInPlace(dx);
				child.getLocation().getY().addInPlace(dy);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This dialog asks the user to register.
	 * @return true if the registration was accepted, false otherwise.
	 */
	public static boolean getRegistrationDlg(Container parent) {
		final Config conf = Config.Instance();
		// The registration object held by Config. It is edited and then handed back with
		// setRegistration.
		Registration newReg = conf.getRegistration();

		// The country and province lists are read from the bundled YAML resource each time this
		// dialog opens.
		InputStream s = HelperDialogs.class.getClassLoader().getResourceAsStream("com/melrivel/utils/localeInfo.yml");
		countryInfo = FileHelpers.readYAMLStream(s);
		//create the Country combo box and the Province combo box
		countryCbo = new JComboBox();
		provinceCbo = new JComboBox();
		// After each country is added, the saved country is selected again and the province list
		// is rebuilt. When the loop ends, the combo shows the saved country if the list has it,
		// otherwise the first country, with that country's provinces. getCountry must not return
		// null.
		for (Entry<String,Object> entry : countryInfo.entrySet()) {
			countryCbo.addItem(entry.getKey());
			if (!newReg.getCountry().isEmpty()) {
				countryCbo.setSelectedItem(newReg.getCountry());
			}
			updateProvinceCbo();
		}
		// Runs after the province list for the final country is built. A saved province that is
		// not in that list leaves the selection unchanged, because the combo is not editable.
		if (!newReg.getProvince().isEmpty()) {
			provinceCbo.setSelectedItem(newReg.getProvince());
		}
		// Added after the initial fill, so the loop's own selections do not fire it. Later country
		// picks rebuild the province list.
		countryCbo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateProvinceCbo();
			}

		});

		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;	c.gridy = 0;
		c.gridwidth = 2;
		c.weightx = 1.0;	c.weighty = 1.0;
		// Constants.eol is inserted at every %1$s, so one separator provides each line break in
		// the notice.
		JTextArea ta = new JTextArea(
				String.format("Registration is required before accessing the following features:%1$s    - Pricing%1$s    - Online Ordering%1$s    - Acme Studio forum access%1$s%1$s      (Registration is free)%1$s", Constants.eol));
		ta.setBackground(pane.getBackground());
		ta.setEditable(false);
		Font f = ta.getFont();
		ta.setFont(f.deriveFont(Font.BOLD));
		pane.add(ta, c);
		
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0.0;
		c.gridx = 0;	c.gridy = 1;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		pane.add(new JLabel("Name:"), c);
		c.gridy = 2;
		pane.add(new JLabel("Phone Number:"), c);
		c.gridy = 3;
		pane.add(new JLabel("email:"), c);
		c.gridy = 4;
		pane.add(new JLabel("Company:"), c);
		c.gridy = 5;
		pane.add(new JLabel("Country:"), c);
		c.gridy = 6;
		pane.add(new JLabel("Province/State:"), c);

		c.gridy = 7;
		pane.add(new JLabel("Password:"), c);
		c.gridy = 8;
		pane.add(new JLabel("Verify Password:"), c);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;	c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		JTextField nameTxt = new JTextField(newReg.getName());
		nameTxt.setColumns(30);
		pane.add(nameTxt, c);
		c.gridy = 2;
		JTextField phoneTxt = new JTextField(newReg.getPhone());
		pane.add(phoneTxt, c);
		c.gridy = 3;
		JTextField emailTxt = new JTextField(newReg.getEmail());
		pane.add(emailTxt, c);
		c.gridy = 4;
		JTextField companyTxt = new JTextField(newReg.getCompany());
		pane.add(companyTxt, c);
		c.gridy = 5;
		pane.add(countryCbo, c);
		c.gridy = 6;
		pane.add(provinceCbo, c);
		c.gridy = 7;
		// The password is never put into the registration object. Only a hash of it is sent below.
		JPasswordField passPass = new JPasswordField(10);
		pane.add(passPass, c);
		c.gridy = 8;
		JPasswordField pass2Pass = new JPasswordField(10);
		pane.add(pass2Pass, c);

		if (JOptionPane.showConfirmDialog(parent, pane, "User Registration", JOptionPane.OK_CANCEL_OPTION)
				== JOptionPane.OK_OPTION) {
			// The entered details are stored and the config file is written before validation, so
			// they are kept even when the email or password check fails.
			newReg.setName(nameTxt.getText());
			newReg.setPhone(phoneTxt.getText());
			newReg.setEmail(emailTxt.getText());
			newReg.setCompany(companyTxt.getText());
			// The resource must list at least one country, or getSelectedItem returns null here.
			newReg.setCountry(countryCbo.getSelectedItem().toString());
			// A country with no provinces leaves the combo empty, and the previously stored
			// province is then left as it was.
			if(provinceCbo.getSelectedItem() != null) {
				newReg.setProvince(provinceCbo.getSelectedItem().toString());
			}
			conf.setRegistration(newReg);
			conf.writeConfig(Config.getFileForConfig());

			String pass1 = new String(passPass.getPassword());
			String pass2 = new String(pass2Pass.getPassword());

			// The email is checked before the passwords. The first failure shows an error, logs it
			// and returns false.
			if (!isValidEmail(newReg.getEmail())) {
				JOptionPane.showMessageDialog(parent, "The email entered is not in a proper format", "Email Error", JOptionPane.ERROR_MESSAGE);
				Logger.getInstance().addEntry("minor", "helperDialogs", "getRegistrationDlg", "Invalid email");
				return false;
			}

			// Two empty password fields count as matching.
			if (!pass1.equals(pass2)) {
				JOptionPane.showMessageDialog(parent, "Passwords Don't Match!", "Password Error", JOptionPane.ERROR_MESSAGE);
				Logger.getInstance().addEntry("minor", "helperDialogs", "getRegistrationDlg", "Password Error - mismatch");
				return false;
			}

			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.reset();
				// The hash is SHA-1 over the salt's hex text followed by the password bytes, where
				// the salt is the hex SHA-1 of the email. Both strings are 40 lowercase hex
				// characters and use the platform's default charset for their bytes.
				String salt = new String(Hex.encodeHex(digest.digest(newReg.getEmail().getBytes())));
				digest.reset();
				digest.update(salt.getBytes());
				byte[] raw = digest.digest(pass1.getBytes());
				String passHash = new String(Hex.encodeHex(raw));
				// The server's text reply decides the outcome. An empty reply, or one starting
				// with "Error", is shown as a failure. Any other reply is shown as the thank-you
				// message.
				String response = HttpWriter.sendRegistrationEntity(passHash);
				if (response.isEmpty() || response.startsWith("Error")) {
					Logger.getInstance().addEntry("silly", "helperDialogs", "getRegistrationDlg", "Error message received on register");
					JOptionPane.showMessageDialog(parent, response, "There was a problem registering", JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					JOptionPane.showMessageDialog(parent, response, "Thank You For Registering", JOptionPane.INFORMATION_MESSAGE);
					// On success the registration version is set to "2" and the registration
					// prompt is switched off, and then the config file is written again.
					newReg.setRegistrationVersion("2");
					conf.setRegistration(newReg);
					conf.setDoNotPromptRegistration(true);
					conf.writeConfig(Config.getFileForConfig());
					return true;
				}
			} catch (NoSuchAlgorithmException ex) {
				Logger.getInstance().addEntry("error", "helperDialogs", "getRegistration", "Missing SHA-1 algorithm!");
				return false;
			}

		} else if(JOptionPane.showConfirmDialog(parent, "Register Later?", "Register Later", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
			// Cancelling the form asks "Register Later?". Only No switches future prompts off and
			// saves that. Yes or closing the box leaves them on. Every path returns false.
			conf.setDoNotPromptRegistration(true);
			conf.writeConfig(Config.getFileForConfig());
			return false;
		}
		return false;
	}

	/**
	 * Rebuilds the province combo for the selected country. A country must be selected and must
	 * have an entry in countryInfo, whose value the cast expects to be an ArrayList of strings.
	 */
	private static void updateProvinceCbo() {
		//get the currently selected country
		String keyCountry = countryCbo.getSelectedItem().toString();
		//get the list of provinces that belong to that country
		List<String> countryProvinces = (ArrayList<String>) countryInfo.get(keyCountry);
		provinceCbo.removeAllItems();
		// Disabled first and enabled again only when the country has provinces, so an empty list
		// leaves the combo disabled.
		provinceCbo.setEnabled(false);
		//populate the province combo box
		for (String province : countryProvinces) {
			provinceCbo.addItem(province);
		}
		//if the province combo box has items enable it
		if(provinceCbo.getItemCount() > 0) {
			provinceCbo.setEnabled(true);
		}
	}

	/**
	 * A null string is not accepted: the matcher call throws for it.
	 */
	public static boolean isValidEmail(String emailString) {
		Matcher m = emailPattern.matcher(emailString);
		return m.matches();
	}



	/**
	 * Opens the release-notes page in the browser unless all such messages are switched off or the
	 * saved do-not-show marker already equals the release string compared here.
	 * getDoNotShowWhatsNewNextTime must not return null.
	 */
	public static void showWhatsNew(Window parent) {
		if (!Config.Instance().isNeverShowTheseMessages()) {
			if (!Config.Instance().getDoNotShowWhatsNewNextTime().equals("4.5.3")) {
				BareBonesBrowserLaunch.openURL("http://www.acme-studio.example/wiki/index.php/Release_Notes");
			}
		}
	}

	/**
	 * Every box starts ticked. Cancel returns an empty list.
	 */
	public static List<String> getSelectedPartIDs(Container parent, List<Part> parts) {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		for(Part part : parts) {
			JCheckBox b = new JCheckBox(part.getDisplayName());
			b.setSelected(true);
			pane.add(b);
			boxes.add(b);
		}

		List<String> selectedPartIDs = new ArrayList<String>();
		if (JOptionPane.showConfirmDialog(parent, pane, "Select Parts", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			for(JCheckBox box : boxes) {
				if (box.isSelected()) {
					for(Part p : parts) {
						// Boxes are matched back to parts by display name, so every part whose
						// display name equals the box text has its ID added.
						if(p.getDisplayName().equals(box.getText())) {
							selectedPartIDs.add(p.getID());
						}
					}
				}
			}
		}
		return selectedPartIDs;
	}

	/**
	 * Every name must resolve to a Part under rootThing3D, since its ID is read straight away.
	 */
	public static List<String> setHiddenPartsDlg(Container parent, Thing3D rootThing3D, List<String> partNames, List<String> hiddenIDs) {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		for (String partName : partNames) {
			JCheckBox b = new JCheckBox(partName);
			Part partWithName = (Part)Thing3DRetriever.findThing3DByClassAndNameIn(rootThing3D, Part.class, partName);
			// A box is ticked when its part's ID is not in the hidden list, so ticked means shown.
			b.setSelected(!hiddenIDs.contains(partWithName.getID()));
			pane.add(b);
			boxes.add(b);
		}

		if (JOptionPane.showConfirmDialog(parent, pane, "Show Parts", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// On OK a new list, built from the unticked boxes, replaces the caller's list. On
			// Cancel the original hiddenIDs list is returned unchanged.
			hiddenIDs = new ArrayList<>();
			for(JCheckBox box : boxes) {
				if (!box.isSelected()) {
					Part partWithName = (Part)Thing3DRetriever.findThing3DByClassAndNameIn(rootThing3D, Part.class, box.getText());
					hiddenIDs.add(partWithName.getID());
				}
			}
		}
		return hiddenIDs;
	}

	public static void showSilksreenVsDirectPrintingHelpDlg(Window parentWindow) {	
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		// The fixed 500-pixel table width makes the HTML label wrap its text.
		String message = "<html>" +
				"<table width=\"500\">" +
				"<tr><td>" +
				"<ul>" + 
				"<li>Once for each face you must select whether you want silkscreening or direct digital printing." +
				"<ul>" +
				"<li>Silkscreening has an upfront cost for every color on every surface but is very cheap recurring cost. It is also limited to specific colors.</li>" +
				"<li>Direct Digital Printing can print any number of colors including photos and gradients; however, it cannot be used on metal without color. It is cheaper up front but more expensive per job.</li>" +
				"</ul>" + 
				"<li>We recommend using Direct Digital Printing for low volume jobs, jobs with many colors, or jobs with specific color requirements.</li>" +
				"</ul>" +
				"</td></tr>" +
				"</table>" +
				"</html>";
		pane.add(new JLabel(message));

		final JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help again");
		// The opt-out box starts ticked, so closing the dialog without touching it sets the
		// never-show flag.
		dontShowAgainChk.setSelected(true);
		pane.add(dontShowAgainChk);

		JOptionPane.showMessageDialog(parentWindow, pane, "Silkscreening or Direct Digital Printing?", JOptionPane.INFORMATION_MESSAGE);

		if(dontShowAgainChk.isSelected()) {
			Config.Instance().setNeverShowSilkscreenVsDirectPrintingHelpDialog(true);
		}
	}

	public static void chooseBetweenSilkscreeningAndDirectPrintingDlg(Window parentWindow, Face face, boolean onBottom) {	
		// With the ASK default the user picks for this side of the face. Any other default is
		// applied without a dialog.
		if(Config.Instance().getAlwaysUseGraphicsType() == Config.GRAPHICS_TYPE_DEFAULT.ASK ) {
			JPanel pane = new JPanel();
			pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

			ButtonGroup group = new ButtonGroup();

			JRadioButton silkscreeningBtn = new JRadioButton("Silkscreening");
			silkscreeningBtn.setSelected(false);
			pane.add(silkscreeningBtn);
			group.add(silkscreeningBtn);

			JRadioButton directPrintingBtn = new JRadioButton("Direct Digital Printing");
			// Direct printing is preselected.
			directPrintingBtn.setSelected(true);
			pane.add(directPrintingBtn);
			group.add(directPrintingBtn);

			JCheckBox alwaysUseThisChk = new JCheckBox("always choose this");
			pane.add(alwaysUseThisChk);

			// A message dialog offers only OK, so the radio choice is read however the dialog is
			// closed.
			JOptionPane.showMessageDialog(parentWindow, pane, "Silkscreening or Direct Digital Printing?", JOptionPane.QUESTION_MESSAGE);

			// onBottom selects which side of the face receives the choice and is marked as already
			// asked.
			if(onBottom) {
				face.setBottomDirectPrinting(directPrintingBtn.isSelected());
				face.setAlreadyAskedAboutSilkscreensBottom(true);
			} else {
				face.setTopDirectPrinting(directPrintingBtn.isSelected());
				face.setAlreadyAskedAboutSilkscreensTop(true);
			}

			// Ticking the box stores the pick as the default, so later calls take the no-dialog
			// branch.
			if(alwaysUseThisChk.isSelected()) {
				Config.Instance().setAlwaysUseGraphicsType(directPrintingBtn.isSelected() ? GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING : GRAPHICS_TYPE_DEFAULT.SILKSCREEN);
			}
		} else {
			if (onBottom) {
				// Any stored default other than DIRECT_PRINTING means silkscreening.
				face.setBottomDirectPrinting(Config.Instance().getAlwaysUseGraphicsType() == GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING);
				face.setAlreadyAskedAboutSilkscreensBottom(true);
			} else {
				face.setTopDirectPrinting(Config.Instance().getAlwaysUseGraphicsType() == GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING);
				face.setAlreadyAskedAboutSilkscreensTop(true);
			}
		}
		
		// When this side ends up silkscreened and the assembly has not yet shown the warning, the
		// face alone is checked against printer constraints. The switch offer appears only when
		// that check finds nothing.
		if(!face.isDirectColorPrinting(onBottom) && !face.getParentAssembly().isSilkscreeningWarningSeen()) {
			DesignCheckResults results = Thing3DDesignChecker.doPrinterConstraintsDesignCheckOnFaceOnly(face);
			JPanel messagePanel = new JPanel(new BorderLayout());
			messagePanel.add(new JLabel(DialogHelper.getWordWrappedText("You requested Silk Screening on this Face. Have you considered Digital Printing?" + 
					"<br /><br />Digital Printing is ideal for many different kinds of graphics, including logos, illustrations and high-resolution photos. Full CMYK spectrum of colors available." + 
					"<br /><br />Silkscreening is best for flat graphics with minimal solid colors, as each color needs to be silkscreened separately. There is a set-up fee per color (14 standard stocked colors available)." + 
					"<br /><br /> Switch to Digital Printing?", 600)), BorderLayout.CENTER);
			JButton goToHelpButton = new JButton("Learn more about the difference between digital printing and silkscreening");
			goToHelpButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					BareBonesBrowserLaunch.openURL("http://www.acme-studio.example/wiki/index.php/About_Graphics_(Silkscreening_and_Digital_Printing)");
					
				}
			});
			messagePanel.add(goToHelpButton, BorderLayout.SOUTH);
			if(results.isEmpty()) {
				// 0 is YES_OPTION, and Yes switches this side to direct printing.
				if(0 == JOptionPane.showConfirmDialog(parentWindow, messagePanel, "Graphics Question", JOptionPane.YES_NO_OPTION))  { 
					face.setDirectPrinting(onBottom, true);		
				}
				// The warning is marked as seen whatever the answer, but only when the offer was
				// actually shown.
				face.getParentAssembly().setSilkscreeningWarningSeen(true);
			}
		}
	}

	public static void showAutogenerateExclusionZonesHelpDlg(Window parentWindow) {	
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());

		String message = "We are now working on the ability to auto-generate exclusion zones? This will alleviate the need to explicitly define these exclusion zones in our templates.";
		pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);

		final JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help dialog again");
		// Unlike the silkscreen help, this opt-out box starts unticked.
		dontShowAgainChk.setSelected(false);
		pane.add(dontShowAgainChk, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(parentWindow, pane, "Autogenerated Exclusion Zones", JOptionPane.INFORMATION_MESSAGE);

		if(dontShowAgainChk.isSelected()) {
			Config.Instance().setNeverShowAutogenerateExclusionZonesDialog(true);
		}
	}

	/**
	 * Returns JOptionPane's code: YES_OPTION, NO_OPTION, or CLOSED_OPTION when the window is
	 * closed.
	 */
	public static int decideWhetherToAutogenerateExclusionZonesDlg(Window parentWindow) {	
		JPanel pane = new JPanel(new BorderLayout());

		String message = "Would you like to auto-generate exclusion zones?";
		pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
		return JOptionPane.showConfirmDialog(parentWindow, pane, message, JOptionPane.YES_NO_OPTION);
	}

	public static void decideDefaultAutogenerateExclusionZonesAction(Window parentWindow) {	
		// Asks only while the stored default is ASK.
		if(Config.Instance().getAlwaysAutogenerateExclusionZones() == AUTOGENERATE_EXCLUSION_ZONES.ASK) {
			final JPanel pane = new JPanel();
			pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

			// These are check boxes, so several can be ticked. Never wins over Always, and Always
			// wins over Ask. With none ticked nothing changes, and the question comes back next
			// time.
			final JCheckBox alwaysChk = new JCheckBox("Always");
			alwaysChk.setSelected(false);
			pane.add(alwaysChk);

			final JCheckBox neverChk = new JCheckBox("Never");
			neverChk.setSelected(false);
			pane.add(neverChk);
			
			final JCheckBox askChk = new JCheckBox("Undecided. Continue to Ask");
			askChk.setSelected(false);
			pane.add(askChk);

			JOptionPane.showMessageDialog(parentWindow, pane, "Autogenerate Exclusion Zones", JOptionPane.QUESTION_MESSAGE);

			if(neverChk.isSelected()) {
				Config.Instance().setAlwaysAutogenerateExclusionZones(AUTOGENERATE_EXCLUSION_ZONES.NEVER);
				Config.Instance().setDecidedDefaultAutogenerateExclusionZonesAction(true);
			} else if(alwaysChk.isSelected()) {
				Config.Instance().setAlwaysAutogenerateExclusionZones(AUTOGENERATE_EXCLUSION_ZONES.ALWAYS);
				Config.Instance().setDecidedDefaultAutogenerateExclusionZonesAction(true);
			} else if(askChk.isSelected()) {
				Config.Instance().setAlwaysAutogenerateExclusionZones(AUTOGENERATE_EXCLUSION_ZONES.ASK);
				// Choosing Ask keeps the decided flag false, so the question may be asked again.
				Config.Instance().setDecidedDefaultAutogenerateExclusionZonesAction(false);
			}
		}
	}


	public static Integer getBitmapImportThresholdDlg(Container parent){
		Integer threshold = null;

		JPanel pane = new JPanel();
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		pane.add(new JLabel("Adjust colors to stock Acme silkscreen colors?"));
		pane.add(new JLabel("Threshold for detecting background color"));
		// The slider is a percentage from 0 to 100, starting at 10.
		JSlider thresholdSlide = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
		thresholdSlide.setMajorTickSpacing(10);
		thresholdSlide.setPaintTicks(true);
		thresholdSlide.setPaintLabels(true);
		pane.add(thresholdSlide);

		// Yes returns a threshold. No or closing the box returns null.
		if (JOptionPane.showConfirmDialog(parent, pane, "Bitmap Import Preferences", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Scales the percentage onto 0 to 3·255·255. For example, 10 gives 10·3·255·255/100 =
			// 19507 after integer division, and 100 gives 195075. The multiplications run first,
			// so only the final division drops precision.
			threshold = thresholdSlide.getValue() * 3 * 255 * 255 / 100;
		}

		return threshold;
	}

	public static void showBitmapModeHelpDlg(Window parentWindow) {	
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());

		String message = "Please click on canvas to place an image.";
		pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);

		final JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help dialog again");
		// The opt-out box starts unticked. Ticking it sets Config's never-show flag for the bitmap
		// help.
		dontShowAgainChk.setSelected(false);
		pane.add(dontShowAgainChk, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(parentWindow, pane, "Bitmap Mode Help", JOptionPane.INFORMATION_MESSAGE);

		if(dontShowAgainChk.isSelected()) {
			Config.Instance().setNeverShowBitmapModeHelpDialog(true);
		}
	}
	
	public static void showCompPathDrawModeHelpDlg(Window parentWindow) {	
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());

		String message = "Please select Line or Arc (hot key: L or A) to draw.";
		pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);

		final JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help dialog again");
		// Follows the same pattern as the bitmap help, but ticking this box sets the separate flag
		// for the path-drawing help.
		dontShowAgainChk.setSelected(false);
		pane.add(dontShowAgainChk, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(parentWindow, pane, "CompositePath Mode Help", JOptionPane.INFORMATION_MESSAGE);

		if(dontShowAgainChk.isSelected()) {
			Config.Instance().setNeverShowCompPathDrawModeHelpDialog(true);
		}
	}

	public static RESULT viewDesignCheckInfoAndDecide(Window parentWindow, RendererParent rendererParent, DesignCheckResults designCheckInfo) {
		// In testing mode no dialog is shown, and the check counts as failed.
		if(Config.Instance().isTesting()) {
			return RESULT.FAILED;
		} else {
			if (rendererParent == null) {
				// A null renderer parent is only logged. It is still passed on to the dialog.
				Logger.getInstance().addEntry("debug", "parentDesigner was null");
			}

			// designCheckInfo must not be null. With an empty result list, no dialog is shown.
			if (!designCheckInfo.getResults().isEmpty()) {
				DesignCheckErrorsDialog dlg = new DesignCheckErrorsDialog(parentWindow, rendererParent, designCheckInfo);
				dlg.setVisible(true);
				// Cancel maps to FAILED, Fixed to FIXED and Continue to IGNORED. Any other return
				// value is logged and treated as FAILED.
				switch (dlg.getReturnValue()) {
				case CANCEL:
					return RESULT.FAILED;
				case FIXED:
					return RESULT.FIXED;
				case CONTINUE:
					return RESULT.IGNORED;
				default:
					Logger.getInstance().addEntry("debug", "Additional options not implemented.");
					return RESULT.FAILED;
				}

			} else {
				return RESULT.PASSED; //No errors found
			}
		}
	}

	public static void viewDesignCheckInfoWithMessage(Window parentWindow, DesignCheckResults designCheckInfo, String message) {

		final JPanel designCheckErrorsPanel = new JPanel(new GridBagLayout());
		final JScrollPane errorScrollPane = new JScrollPane(designCheckErrorsPanel);
		final JPanel mainPanel = new JPanel(new VerticalLayout());

		mainPanel.add(new JLabel(DialogHelper.getWordWrappedText(message)));

		// With no results, only the message and an empty scroll pane are shown, and the null is
		// logged.
		if (designCheckInfo != null) {
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 0;
			c.gridy = 0;
			// The heading spans both grid columns, and the errors follow below it, one row each.
			c.gridwidth = 2;
			JLabel label = new JLabel(DialogHelper.getWordWrappedText("The following design errors were found: ", 500));
			c.insets = new Insets(5, 5, 5, 5);
			designCheckErrorsPanel.add(label, c);
			c.gridwidth = 1;

			for (DesignCheckResult designCheckError : designCheckInfo.getResults()) {
				Thing subject = designCheckError.getFirstErrorSubject();
				// Results without a first subject are skipped and take no row.
				if(subject != null) {
					c.gridy++;
					c.gridx = 0;

					String subjectsString = "";
					String errorString;

					// When there are several subjects, they are listed as an HTML bullet list
					// after the message. A single subject is written as "name - message".
					if(!designCheckError.hasOneErrorSubject()) {
						//generate html for unordered list (one item per error subject)
						for(Thing tempSubject : designCheckError.getErrorSubjects()) {
							subjectsString += "<li>" + tempSubject.getDisplayName() + "</li>";
						}
						subjectsString = "<ul>" + subjectsString + "</ul>";
						errorString = designCheckError.getErrorMessage() + subjectsString;
					} else {
						subjectsString = subject.getDisplayName();
						errorString = subjectsString + " - " + designCheckError.getErrorMessage();
					}
					designCheckErrorsPanel.add(new JLabel(DialogHelper.getWordWrappedText(errorString)), c);
					c.gridx = 1;

				}
			}
		} else {
			Logger.getInstance().addEntry("silly", "DesignCheckInfo is null!");
		}

		mainPanel.add(errorScrollPane);

		// Shown as a plain information box with JOptionPane's default title.
		JOptionPane.showMessageDialog(parentWindow, mainPanel);
	}

	public static RESULT viewDesignCheckInfo(Window parentWindow, RendererParent rendererParent, DesignCheckResults designCheckInfo) {
		if (rendererParent == null) {
			Logger.getInstance().addEntry("debug", "parentDesigner was null");
		}

		if (!designCheckInfo.getResults().isEmpty()) {
			SimpleDesignCheckErrorsDialog dlg = new SimpleDesignCheckErrorsDialog(parentWindow, rendererParent, designCheckInfo);
			dlg.setVisible(true);
			// Every outcome of the simple dialog, whether Cancel or another value, returns FAILED.
			// Only an empty result list gives PASSED.
			switch (dlg.getReturnValue()) {
			case CANCEL:
				return RESULT.FAILED;
			default:
				Logger.getInstance().addEntry("debug", "Additional options not implemented.");
				return RESULT.FAILED;
			}

		} else {
			return RESULT.PASSED; //No errors found
		}
	}

	public static JButton getWebLinkButton(String label, String address) {
		final JButton button = new JButton();
		try {
			// An address that is not a valid URI is logged, and the button is returned with no
			// text and no action.
			final URI uri = new URI(address);
			// The label is inserted into the HTML as it is and drawn blue and underlined, like a
			// link.
			button.setText("<HTML>  <FONT color=\"#000099\"><U>" + label + "</U></FONT>" + "</HTML>" + "");
			button.setBorderPainted(false);
			button.setOpaque(false);
			button.setBackground(Color.WHITE);
			button.setToolTipText(uri.toString());
			class OpenUrlAction implements ActionListener {
				@Override
				public void actionPerformed(ActionEvent e) {
					open(uri);
				}
			}
			button.addActionListener(new OpenUrlAction());
			button.setBorder(null);
		} catch (Exception e) {
			// The anonymous class is only a way to get the enclosing method's name for the log
			// entry.
			Logger.getInstance().addEntry("debug", "HelperDialogs", new Object() {
			}.getClass().getEnclosingMethod().getName(), "couldn't get URI for address " + address);
		}
		return button;
	}

	private static void open(URI uri) {
		// Opens the URI in the system browser when Desktop is supported. An IOException from the
		// launch, or an unsupported platform, is only logged.
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(uri);
			} catch (IOException e) {
				Logger.getInstance().addEntry("debug", "GetStartedDialog", "open", "Error launching browser: " + e);
			}
		} else {
			Logger.getInstance().addEntry("debug", "GetStartedDialog", "open", "Browser not supported.");
		}
	}

}
