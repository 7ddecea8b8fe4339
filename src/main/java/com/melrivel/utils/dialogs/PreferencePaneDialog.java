/*
 * Builds a scrollable preferences form from the Config singleton and writes the edited values back
 * to Config only when OK is pressed. The constructor lays out each control row by row in one
 * GridBagLayout panel, seeding each from Config. The OK listener reads the same controls back,
 * calls the matching Config setters, saves the config file and hides the dialog. Controls shown
 * only to admins stay null for other users, so the OK path null-checks them. After saving, an
 * Editor parent gets a fresh default result handler manager and every registered
 * PreferenceDoneListener is notified; Cancel only hides the dialog.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.utils.Autorecovery.Autorecovery;
import com.melrivel.utils.DataDirs;
import com.melrivel.viewer.DesignerFileManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;

/**
 * All control state lives in constructor locals captured by the anonymous listeners; the only
 * instance state is the listener list and returnVal.
 */
public final class PreferencePaneDialog extends JDialog {

	private boolean returnVal = false;

	/**
	 * Listeners notified by firePreferenceDoneListeners once OK has saved and written the config;
	 * addPreferenceDoneListener keeps duplicates out, so each listener is called once per OK.
	 */
	private final List<PreferenceDoneListener> preferenceDoneListeners = new ArrayList<PreferenceDoneListener>();

	public boolean isReturnVal() {
		return (this.returnVal);
	}

	/**
	 * parent is kept by the OK listener, which rebuilds its result handler manager if it is an
	 * Editor; message, when non-null and non-empty, becomes a bordered label spanning both columns
	 * in the first row.
	 */
	public PreferencePaneDialog(Container parent, String message) {

		Config conf = Config.Instance();

		// Special Config corrections are corrected here
		if(conf.getGridSizeX() < 0.001) {
			// Grid sizes are clamped into 0.001 to 20.0 before the spinners are built, so the
			// spinner's starting value lies inside bounds built from the same limits;
			// SpinnerNumberModel throws when the value is outside its bounds. A stored 25.0
			// becomes 20.0. The change is only in memory until OK writes the config.
			conf.setGridSizeX(0.001);
		} else if (conf.getGridSizeX() > 20.0) {
			conf.setGridSizeX(20.0);
		}
		if(conf.getGridSizeY() < 0.001) {
			conf.setGridSizeY(0.001);
		} else if (conf.getGridSizeY() > 20.0) {
			conf.setGridSizeY(20.0);
		}

		// Value, bounds and the 0.100 step all pass through conf.toDisplay, so the spinner works
		// in display units; OK converts back with conf.fromDisplay before storing.
		SpinnerModel modelX = new SpinnerNumberModel(conf.toDisplay(conf
				.getGridSizeX()), conf.toDisplay(0.001), conf
				.toDisplay(20.0), conf.toDisplay(0.100));
		final JSpinner gridXSpin = new JSpinner(modelX);

		SpinnerModel modelY = new SpinnerNumberModel(conf.toDisplay(conf
				.getGridSizeY()), conf.toDisplay(0.001), conf
				.toDisplay(20.0), conf.toDisplay(0.100));
		final JSpinner gridYSpin = new JSpinner(modelY);

		JPanel prefPane = new JPanel(new GridBagLayout());
		JSeparator separator = new JSeparator();

		JLabel displaySettingsLabel = new JLabel("Display Preferences");
		JLabel userSettingsLabel = new JLabel("User Preferences");
		JLabel techSettingsLabel = new JLabel("Tech Preferences");

		final Insets c_insets = new Insets(3, 0, 3, 0);
		final Insets sc_insets = new Insets(3, 0, 3, 0);

		// gridy is the row counter for prefPane: each new row increments it first, so row numbers
		// only grow and no two rows share a number. sc is the shared constraint for every
		// separator row: column 0, horizontal fill and weightx 1 so it takes spare width.
		int gridy = 0;
		GridBagConstraints sc = new GridBagConstraints();
		sc.gridx = 0;
		gridy++;
		sc.gridy = gridy;
		sc.gridwidth = prefPane.getWidth();
		sc.weightx = 1; // request any extra horizontal space
		sc.insets = sc_insets;
		sc.fill = GridBagConstraints.HORIZONTAL;
		separator.setBorder(BorderFactory.createEtchedBorder());

		final JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		// With several screens, the width and the height are each the smallest found, and they may
		// come from different screens. With one screen, the width is half the screen width and the
		// height is the full screen height. Example: one 1920x1080 screen gives w=960 and h=1080,
		// so after the 100 and 150 margins the preferred size is 860x930.
		int w = Integer.MAX_VALUE;
		int h = Integer.MAX_VALUE;
		GraphicsDevice[] devices = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getScreenDevices();
		if (devices.length > 1) { // multiple devices are present
			for (GraphicsDevice device : devices) {
				DisplayMode displayMode = device.getDisplayMode();
				if (displayMode.getWidth() < w) {
					w = displayMode.getWidth();
				}
				if (displayMode.getHeight() < h) {
					h = displayMode.getHeight();
				}
			}
		} else { // only one display present
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			w = (int) (0.5 * d.width);
			h = d.height;
		}
		pane.setPreferredSize(new Dimension(w - 100, h - 150));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = gridy;
		if ((message != null) && !message.isEmpty()) {
			c.weightx = 1.0;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			JLabel l = new JLabel(message);
			l.setBorder(BorderFactory.createEtchedBorder());
			prefPane.add(l, c);
			gridy++;
		}

		// Display Preferences
		c = new GridBagConstraints();
		// Starts a fresh constraint object so settings from the message row do not carry over into
		// the section heading.
		c.fill = GridBagConstraints.CENTER;

		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;

		c.gridwidth = prefPane.getWidth();
		c.weightx = 2;
		c.insets = sc_insets;
		prefPane.add(displaySettingsLabel, c);

		gridy++;
		sc.gridy = gridy;
		separator = new JSeparator();
		prefPane.add(separator, sc);

		// Lists every Units.UNITS value and preselects the saved display unit; the listener is
		// attached further down, once the digits spinner exists, because it is given that spinner
		// as well as both grid spinners.
		final JComboBox unitsCmb = new JComboBox(Units.UNITS.values());
		unitsCmb.setSelectedItem(conf.getDisplayUnits());
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.WEST;
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(new JLabel("Display Units: "), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1;
		prefPane.add(unitsCmb, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		prefPane.add(new JLabel("Default Grid Size Width: "), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		if (conf.getGridSizeX() < 0.001) {
			conf.setGridSizeX(0.001);
		}
		if (conf.getGridSizeX() > 20.0) {
			conf.setGridSizeX(20.0);
		}
		prefPane.add(gridXSpin, c);

		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(new JLabel("Default Grid Size Height: "), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		if (conf.getGridSizeY() < 0.001) {
			conf.setGridSizeY(0.001);
		}
		if (conf.getGridSizeY() > 20.0) {
			conf.setGridSizeY(20.0);
		}
		prefPane.add(gridYSpin, c);

		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(new JLabel("Number of Decimal Digits for Precision:"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Digits run 0 to 6 in steps of 1, starting at the saved value, which must already be in
		// that range or the model constructor throws.
		SpinnerModel modelDigits = new SpinnerNumberModel(conf
				.getDecimalDigitsForDisplay(), 0, 6, 1);
		final JSpinner digitsSpinner = new JSpinner(modelDigits);
		prefPane.add(digitsSpinner, c);

		// usl is handed the digits spinner and both grid spinners, so it must be created after all
		// three; setActive runs only after it is registered on the units combo.
		UnitsSelectedListener usl = new UnitsSelectedListener(digitsSpinner,
				gridXSpin, gridYSpin);
		unitsCmb.addActionListener(usl);
		usl.setActive();

		// Default Font
		c = new GridBagConstraints();
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 1;
		c.gridwidth = prefPane.getWidth();
		c.weightx = 1;
		c.fill = GridBagConstraints.CENTER;
		c.insets = c_insets;
		prefPane.add(new JLabel("Default Font"), c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.WEST;
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(new JLabel("Family:"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Family names are the keys of FontFamilyMap.familyMap. A saved "Dialog" family is shown
		// as "Arial". When no family is saved, setSelectedItem is never called and the combo shows
		// its first key, while fontFamily stays "Arial" for choosing the sizes below.
		final JComboBox fontFamilyCombo = new JComboBox(FontFamilyMap.familyMap.keySet().toArray());
		String fontFamily = "Arial";
		if (conf.getDefaultFontFamily() != null) {
			fontFamily = conf.getDefaultFontFamily();
			if (fontFamily.equalsIgnoreCase("Dialog")) {
				fontFamily = "Arial";
			}
			fontFamilyCombo.setSelectedItem(fontFamily);
		}
		prefPane.add(fontFamilyCombo, c);

		c.fill = GridBagConstraints.WEST;
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(new JLabel("Size:"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		JComboBox fontSizeCombo = null;
		// The size list depends on the chosen family's map value passed to
		// FontSizeTool.makeFontSizes. A family missing from the map falls back to the first key,
		// so get always finds an entry. With an empty map no size combo is built, fontSizeRef
		// stays null, and OK then saves none of family, size or style.
		if (!FontFamilyMap.familyMap.isEmpty()) {
			if (!FontFamilyMap.familyMap.containsKey(fontFamily)) {
				fontFamily = FontFamilyMap.familyMap.keySet().iterator().next();
			}
			Object[] fontSizes = FontSizeTool.makeFontSizes(FontFamilyMap.familyMap
					.get(fontFamily).intValue());
			fontSizeCombo = new JComboBox(fontSizes);

			// Size items are matched as strings, so the saved size is converted with toString;
			// "38" is selected when no size is saved.
			if (conf.getDefaultFontSize() != null) {
				fontSizeCombo.setSelectedItem(conf.getDefaultFontSize()
						.toString());
			} else {
				fontSizeCombo.setSelectedItem("38");
			}
			prefPane.add(fontSizeCombo, c);
		} else {
			Logger.getInstance().addEntry("minor", "helperDialogs",
					"setPreferencesDlg", "No fonts installed!");
		}

		// fontSizeCombo is assigned twice, so it cannot be captured by the anonymous OK listener;
		// this final copy is captured instead.
		final JComboBox fontSizeRef = fontSizeCombo;

		c.fill = GridBagConstraints.WEST;
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(new JLabel("Style"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		JComboBox fontStyleCombo = new JComboBox(new String[] { "Regular",
				"Bold", "Bold Italic", "Italic" });
		// A saved style that is not one of the four strings leaves the combo on its first entry,
		// "Regular".
		if (conf.getDefaultFontStyle() != null) {
			fontStyleCombo.setSelectedItem(conf.getDefaultFontStyle());
		} else {
			fontStyleCombo.setSelectedItem("Regular");
		}
		prefPane.add(fontStyleCombo, c);

		// Grid Opacity
		JSlider gridAlphaSlide = new JSlider(JSlider.HORIZONTAL, 0, 100,
				(int) Math.round((conf.getGridAlpha() / 2.55)));
		// Config keeps grid alpha as 0 to 255, while the slider shows 0 to 100. A stored 255 shows
		// as 100, and a stored 128 shows as round(50.2) = 50. OK multiplies by 2.55 again, so 50
		// is saved as round(127.5) = 128. A stored 127 also shows as 50 and comes back as 128.
		gridAlphaSlide.setMajorTickSpacing(10);
		gridAlphaSlide.setPaintTicks(true);

		c = new GridBagConstraints();
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = prefPane.getWidth();
		c.insets = c_insets;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		prefPane.add(new JLabel("Grid Opacity"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = prefPane.getWidth();
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(gridAlphaSlide, c);

		// Quality of Silkscreen
		JSlider thresholdSlide = new JSlider(JSlider.HORIZONTAL, 0, 7, conf
				.getSilkscreenDisplayQuality());
		// Quality steps 0 to 7 with a tick at each; the saved quality must lie in that range,
		// because JSlider's model rejects a starting value outside its bounds.
		thresholdSlide.setMajorTickSpacing(1);
		thresholdSlide.setPaintTicks(true);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = prefPane.getWidth();
		c.insets = c_insets;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		prefPane.add(new JLabel("Silkscreen Render Quality"), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = prefPane.getWidth();
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(thresholdSlide, c);

		// Draw outlines in 3D
		JCheckBox renderOutlinesIn3DChk = new JCheckBox(
				"Render Outlines in 3D Viewer");
		renderOutlinesIn3DChk.setSelected(conf.isRenderOutlinesIn3D());

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		prefPane.add(renderOutlinesIn3DChk, c);

		// User Interface Preferences
		JRadioButton diameterBtn = new JRadioButton("Diameter");
		// Only the diameter flag is stored, and radius starts as its inverse; the ButtonGroup
		// keeps exactly one of the two selected after that.
		diameterBtn.setSelected(Config.Instance().isUseDiameterForCircles());
		JRadioButton radiusBtn = new JRadioButton("Radius");
		radiusBtn.setSelected(!diameterBtn.isSelected());
		final ButtonGroup group = new ButtonGroup();
		group.add(radiusBtn);
		group.add(diameterBtn);
		c = new GridBagConstraints();
		c.gridwidth = prefPane.getWidth();
		gridy++;
		c.gridy = gridy;
		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets = c_insets;
		prefPane.add(new JLabel("Measurement for Circles and Arcs:"), c);
		c.gridwidth = 1;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(diameterBtn, c);
		c.gridx = 1;
		prefPane.add(radiusBtn, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The button's background holds the pending color: the chooser opens on the saved Config
		// color, a chosen color is painted onto the button, and OK stores whatever the button
		// background is. Closing the chooser without a choice returns null and leaves the button
		// unchanged.
		JButton colorButton = new JButton("Change Background Color");
		Color bc = Config.Instance().getBackgroundColor();
		colorButton.setBackground(bc);
		colorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color newBC = JColorChooser.showDialog((JButton) e.getSource(),
						null, Config.Instance().getBackgroundColor());
				if (newBC != null) {
					((JButton) e.getSource()).setBackground(newBC);
				}
			}
		});

		prefPane.add(colorButton, c);

		// User Preferences
		gridy++;
		sc.gridy = gridy;
		separator = new JSeparator();
		prefPane.add(separator, sc);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.CENTER;

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = prefPane.getWidth();
		c.weightx = 1;
		prefPane.add(userSettingsLabel, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Label, text field and Browse button sit in one horizontal BoxLayout panel, which is then
		// placed as a single two-column row of prefPane.
		JPanel homeDirPanel = new JPanel();
		homeDirPanel.setLayout(new BoxLayout(homeDirPanel, BoxLayout.X_AXIS));
		homeDirPanel.setPreferredSize(new Dimension(200, 25));
		homeDirPanel.add(new JLabel("Home Directory: "));
		final JTextField homeDir = new JTextField(Config.Instance()
				.getHomeDirectory());
		homeDir
				.setToolTipText("The directory used to store the MelrivelDesigner directory (which contains the library and backup files and logs)");
		homeDirPanel.add(homeDir, c);
		JButton homeDirBtn = new JButton("Browse");
		// The chooser starts in the directory typed in the field and allows only directories; 0 is
		// JFileChooser.APPROVE_OPTION, so only an approved pick replaces the text. Nothing is
		// applied until OK.
		homeDirBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser dirChooser = new JFileChooser(new File(homeDir
						.getText()));
				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (0 == dirChooser.showOpenDialog(null)) {
					homeDir.setText(dirChooser.getSelectedFile()
							.getAbsoluteFile().toString());
				}
			}
		});
		homeDirPanel.add(homeDirBtn);
		prefPane.add(homeDirPanel, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JCheckBox rememberLastDirectory = new JCheckBox(
				"Remember Last Directory", conf.isRememberFilePath());
		rememberLastDirectory.setToolTipText("Remember the last directory");
		prefPane.add(rememberLastDirectory, c);

		separator = new JSeparator();
		gridy++;
		sc.gridy = gridy;
		prefPane.add(separator, sc);

		// proxy settings
		final JPanel proxyPanel = new JPanel();
		GridBagLayout proxyPanelLayout = new GridBagLayout();
		proxyPanel.setLayout(proxyPanelLayout);
		proxyPanel.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints proxyGbc = new GridBagConstraints();

		proxyGbc.gridx = 0;
		proxyGbc.gridy = 0;
		proxyGbc.gridwidth = 2;
		proxyGbc.weightx = 1;
		proxyGbc.fill = GridBagConstraints.HORIZONTAL;
		proxyPanel.add(new JLabel("Proxy Settings", SwingConstants.CENTER),
				proxyGbc);

		final JCheckBox useProxy = new JCheckBox("Use Proxy for http",
				Config.Instance().isUseProxy());
		useProxy
				.setToolTipText("If your company uses a proxy for web traffic set this and configure the proxy below.");
		proxyGbc.gridy = 2;
		proxyGbc.gridwidth = 1;
		proxyGbc.weightx = 0;
		proxyPanel.add(useProxy, proxyGbc);

		proxyGbc.gridy = 3;
		proxyGbc.fill = GridBagConstraints.NONE;
		proxyPanel.add(new JLabel("address: "), proxyGbc);
		proxyGbc.gridx = 1;
		proxyGbc.fill = GridBagConstraints.HORIZONTAL;
		final JTextField proxyAddress = new JTextField(Config.Instance()
				.getProxyAddress());
		proxyAddress
				.setToolTipText("ip address of the proxy server for example: 192.168.1.50 or myproxy.com");
		proxyPanel.add(proxyAddress, proxyGbc);
		// The address and port fields start enabled only when the proxy checkbox is ticked, and
		// the item listener keeps them in step on each toggle. Their values are still saved on OK
		// while disabled.
		proxyAddress.setEnabled(useProxy.isSelected());

		proxyGbc.gridx = 0;
		proxyGbc.gridy = 4;
		proxyGbc.fill = GridBagConstraints.NONE;
		proxyPanel.add(new JLabel("port: "), proxyGbc);
		proxyGbc.gridx = 1;
		proxyGbc.fill = GridBagConstraints.HORIZONTAL;
		// The port range is 0 to 65535 in steps of 10, and the saved port must fall inside it or
		// the model constructor throws. The "#" pattern shows the port without grouping
		// separators, so 8080 is not shown as 8,080.
		SpinnerModel portSpinnerModel = new SpinnerNumberModel(Config
				.Instance().getProxyPort(), 0, 65535, 10);
		final JSpinner proxyPort = new JSpinner(portSpinnerModel);
		proxyPort.setToolTipText("The tcp port of your proxy service.");
		proxyPort.setEditor(new JSpinner.NumberEditor(proxyPort, "#"));
		proxyPanel.add(proxyPort, proxyGbc);
		proxyPort.setEnabled(useProxy.isSelected());

		ItemListener proxyCheckBoxListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				proxyAddress.setEnabled(useProxy.isSelected());
				proxyPort.setEnabled(useProxy.isSelected());
			}
		};

		useProxy.addItemListener(proxyCheckBoxListener);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		prefPane.add(proxyPanel, c);

		// As with diameter and radius, only the return-key flag is stored, and "Mouse Leaves Form"
		// starts as its inverse.
		JRadioButton returnKeyBtn = new JRadioButton("Enter Key Pressed");
		returnKeyBtn.setSelected(Config.Instance().isUseReturnForDataEntry());
		JRadioButton mouseLeavesBtn = new JRadioButton("Mouse Leaves Form");
		mouseLeavesBtn.setSelected(!returnKeyBtn.isSelected());
		final ButtonGroup dataEntryGroup = new ButtonGroup();
		dataEntryGroup.add(returnKeyBtn);
		dataEntryGroup.add(mouseLeavesBtn);
		c = new GridBagConstraints();
		c.gridwidth = prefPane.getWidth();
		gridy++;
		c.gridy = gridy;
		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets = c_insets;
		prefPane.add(new JLabel("Accept property changes when:"), c);
		c.gridwidth = 1;
		gridy++;
		c.gridy = gridy;
		c.insets = c_insets;
		prefPane.add(returnKeyBtn, c);
		c.gridx = 1;
		prefPane.add(mouseLeavesBtn, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		prefPane.add(new JLabel("Error Response: "), c);
		c.gridx = 1;
		// The combo holds every ERROR_VALIDATION value and is preselected from the saved one,
		// which OK stores back through setErrorValidation.
		Config.ERROR_VALIDATION[] values = Config.ERROR_VALIDATION.values();
		final JComboBox validationCombo = new JComboBox(values);
		prefPane.add(validationCombo, c);
		validationCombo.setSelectedItem(Config.Instance()
				.getDoERROR_VALIDATION());

		// Program Settings
		c = new GridBagConstraints();
		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 2;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JCheckBox AllowFreeEditingChk = new JCheckBox(
				"Allow Editing by Dragging Objects (Free Editing)", conf
						.isAllowFreeEditing());
		AllowFreeEditingChk.setToolTipText("Allow Drag-Editing of components");
		prefPane.add(AllowFreeEditingChk, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JCheckBox CutFaceChk = new JCheckBox("Cut Face", conf.isCutFace());
		CutFaceChk
				.setToolTipText("Whenever a cutout intersects the boundary, cut the face");
		prefPane.add(CutFaceChk, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JCheckBox NeverShowWhatsNewChk = new JCheckBox(
				"Never Show What's New", Config.Instance()
						.isNeverShowTheseMessages());
		NeverShowWhatsNewChk
				.setToolTipText("Never show the what's new dialog on startup");
		prefPane.add(NeverShowWhatsNewChk, c);

		c.gridx = 0;
		gridy++;
		c.gridy = gridy;
		c.gridwidth = 1;
		c.insets = c_insets;
		c.fill = GridBagConstraints.HORIZONTAL;
		prefPane.add(new JLabel("Graphics Type"), c);
		c.gridx = 1;
		// Offers every GRAPHICS_TYPE_DEFAULT value; choosing ASK has a side effect in the OK
		// listener.
		Config.GRAPHICS_TYPE_DEFAULT[] graphicsValues = Config.GRAPHICS_TYPE_DEFAULT
				.values();
		final JComboBox graphicsTypeCombo = new JComboBox(graphicsValues);
		graphicsTypeCombo.setSelectedItem(Config.Instance()
				.getAlwaysUseGraphicsType());
		prefPane.add(graphicsTypeCombo, c);

		// These controls exist only for program admins. They stay null otherwise, and their final
		// copies below let the OK listener capture them and test for null.
		JComboBox autogenerateExclusionZonesCombo = null;
		JCheckBox DrawImportantPoints = null;
		JCheckBox DrawLocalAxis = null;
		JCheckBox Draw3DAxis = null;
		JCheckBox Draw3DFrustums = null;

		// Each of these rows reuses the shared sc constraint with a new gridy, followed by the
		// Tech Preferences heading and the admin-only rows.
		if (Config.Instance().isProgramAdmin()) {
			gridy++;
			sc.gridy = gridy;
			prefPane.add(separator, sc);

			gridy++;
			sc.gridy = gridy;
			prefPane.add(separator, sc);

			gridy++;
			sc.gridy = gridy;
			prefPane.add(separator, sc);

			c = new GridBagConstraints();
			c.fill = GridBagConstraints.CENTER;

			gridy++;
			c.gridy = gridy;
			c.insets = c_insets;

			c.gridwidth = prefPane.getWidth();
			c.insets = sc_insets;
			prefPane.add(techSettingsLabel, c);

			c.gridx = 0;
			gridy++;
			c.gridy = gridy;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			prefPane.add(new JLabel("Autogenerate Exclusion Zones"), c);

			c.gridx = 1;
			Config.AUTOGENERATE_EXCLUSION_ZONES[] options = Config.AUTOGENERATE_EXCLUSION_ZONES
					.values();
			autogenerateExclusionZonesCombo = new JComboBox(options);
			autogenerateExclusionZonesCombo.setSelectedItem(Config.Instance()
					.getAlwaysAutogenerateExclusionZones());
			prefPane.add(autogenerateExclusionZonesCombo, c);

			c.gridx = 0;
			gridy++;
			c.gridy = gridy;
			c.fill = GridBagConstraints.HORIZONTAL;
			DrawImportantPoints = new JCheckBox("Draw Important Face Points",
					conf.isDrawImportantPoints());
			DrawImportantPoints
					.setToolTipText("Whenever face outline is being drawn, draw important points");
			prefPane.add(DrawImportantPoints, c);

			c.gridx = 0;
			gridy++;
			c.gridy = gridy;
			c.fill = GridBagConstraints.HORIZONTAL;
			DrawLocalAxis = new JCheckBox("Draw Local Axes", conf
					.isDrawLocalAxis());
			DrawLocalAxis
					.setToolTipText("Whenever Attachment2D is being drawn, draw local coordinate axis");
			prefPane.add(DrawLocalAxis, c);

			c.gridx = 0;
			gridy++;
			c.gridy = gridy;
			c.fill = GridBagConstraints.HORIZONTAL;
			Draw3DAxis = new JCheckBox("Draw 3D Axes", conf
					.isShowAdditionalAxis());
			Draw3DAxis
					.setToolTipText("Decorates Parts and Faces with there relative axis ");
			prefPane.add(Draw3DAxis, c);

			c.gridx = 0;
			gridy++;
			c.gridy = gridy;
			c.fill = GridBagConstraints.HORIZONTAL;
			Draw3DFrustums = new JCheckBox("Draw 3D Frustums", conf
					.isShowFrustums());
			Draw3DFrustums
					.setToolTipText("Draws the points and normals that make of the view and selection frustums");
			prefPane.add(Draw3DFrustums, c);
		}

		final JComboBox autogenerateExclusionZonesRef = autogenerateExclusionZonesCombo;
		final JCheckBox DrawImportantPointsRef = DrawImportantPoints;
		final JCheckBox DrawLocalAxisRef = DrawLocalAxis;
		final JCheckBox Draw3DAxisRef = Draw3DAxis;
		final JCheckBox Draw3DFrustumsRef = Draw3DFrustums;

		JCheckBox AskAboutRevisionChk = null;

		// The revision prompt is built only for mechanical admins, which is checked independently
		// of program admin; for other users it stays null and OK leaves the stored setting alone.
		if (conf.isMechanicalAdmin()) {
			c.gridx = 0;
			gridy++;
			c.gridy = gridy;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			AskAboutRevisionChk = new JCheckBox(
					"Prompt for Revision Changes on Import", conf
							.isAskAboutRevisionOnImport());
			AskAboutRevisionChk
					.setToolTipText("For each part that has a revision change, ask about whether to do the mod");
			prefPane.add(AskAboutRevisionChk, c);
		}

		final JCheckBox AskAboutRevisionChkRef = AskAboutRevisionChk;

		// The whole form scrolls vertically when taller than the pane. Horizontal scrolling is
		// off, so content wider than the viewport is not reachable sideways.
		JScrollPane scrollPane = new JScrollPane(prefPane);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.add(scrollPane);

		// Inside an anonymous listener, this would mean the listener itself, so the dialog is
		// captured as thisRef to hide it.
		final JDialog thisRef = this;
		final JButton okayButton = new JButton("OK");
		// Applies every control to Config in one pass, then writes the file, hides the dialog,
		// refreshes an Editor parent and notifies listeners, in that order.
		okayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Config conf = Config.Instance();

				conf.setDisplayUnits((Units.UNITS) unitsCmb.getSelectedItem());

				File newHomeDir = new File(homeDir.getText());
				File oldHomeDir = new File(conf.getHomeDirectory());

				// File.equals compares abstract paths, so the same directory typed differently,
				// for example with a trailing separator or in a relative form, still counts as a
				// change.
				if (!newHomeDir.equals(oldHomeDir)) {
					Logger.getInstance().addEntry("minor",
							"user changed home directory to "
									+ newHomeDir.getAbsolutePath());
					// The home directory is changed only when the new directory is writable;
					// otherwise only a log entry is made and the old home stays in Config.
					if (newHomeDir.canWrite()) {
						// The data directory is read before and after setHomeDirectory, giving the
						// source and target for moving the existing data to the new home.
						File oldDataDir = new File(DataDirs.getDataDir());
						conf.setHomeDirectory(newHomeDir.getAbsolutePath());
						File newDataDir = new File(DataDirs.getDataDir());

						// The logger is shut down before the copy and restarted through
						// DesignerFileManager.startupLoggers afterwards. If the copy throws, the
						// old directory is not deleted and the backup file is not reset, because
						// both calls come after the copy in the try block.
						Logger.getInstance().shutdown();
						try {
							FileUtils.copyDirectory(oldDataDir, newDataDir);
							FileUtils.deleteDirectory(oldDataDir);
							Autorecovery.Instance().resetBackupFile();
						} catch (IOException ex) {
							Logger.getInstance().addEntry("error",
									"failed to move old home directory");
							Logger.getInstance().addEntry("error",
									ex.getMessage());
						}
						// Runs whether or not the move succeeded, so parts are reloaded against
						// the new home in either case.
						PartsManager.Instance().reload();
						DesignerFileManager.startupLoggers(Logger
								.getInstance());
					} else {
						Logger
								.getInstance()
								.addEntry(
										"minor",
										"user tried to change home directory to a directory without write permission: "
												+ newHomeDir.getAbsolutePath());
					}
				}

				// The spinners hold display-unit Double values; fromDisplay turns them back into
				// the unit Config stores before setGridSizeX and setGridSizeY.
				double sizeX = conf.fromDisplay(((Double) gridXSpin.getValue())
						.doubleValue());
				double sizeY = conf.fromDisplay(((Double) gridYSpin.getValue())
						.doubleValue());

				// A null fontSizeRef means the font map was empty when the dialog was built, so
				// all three font settings are skipped together.
				if (fontSizeRef != null) {
					conf.setDefaultFontFamily((String) fontFamilyCombo
							.getSelectedItem());
					conf.setDefaultFontSize(fontSizeRef.getSelectedItem()
							.toString());
					conf.setDefaultFontStyle((String) fontStyleCombo
							.getSelectedItem());
				}

				conf.setGridSizeX(sizeX);
				conf.setGridSizeY(sizeY);
				// Converts the 0 to 100 slider back to the 0 to 255 alpha scale, as worked out at
				// the slider.
				conf.setGridAlpha((int) Math.round(gridAlphaSlide.getValue()
						* 2.55));

				Integer digits = (Integer) digitsSpinner.getValue();
				conf.setDecimalDigitsForDisplay(digits.intValue());

				conf.setBackgroundColor(colorButton.getBackground());
				conf.setAllowFreeEditing(AllowFreeEditingChk.isSelected());
				conf.setRenderOutlinesIn3D(renderOutlinesIn3DChk.isSelected());
				conf.setSilkscreenDisplayQuality(thresholdSlide.getValue());

				conf
						.setAlwaysUseGraphicsType((Config.GRAPHICS_TYPE_DEFAULT) graphicsTypeCombo
								.getSelectedItem());

				// Picking ASK clears the never-show flag, so the silkscreen versus direct printing
				// help dialog can appear again.
				if (conf.getAlwaysUseGraphicsType() == Config.GRAPHICS_TYPE_DEFAULT.ASK) {
					conf.setNeverShowSilkscreenVsDirectPrintingHelpDialog(false);
				}

				// Admin status is checked again at click time, and each control is also
				// null-checked, because it exists only if the user was a program admin when the
				// dialog was built.
				if (Config.Instance().isProgramAdmin()) {
					if (autogenerateExclusionZonesRef != null) {
						conf
								.setAlwaysAutogenerateExclusionZones((Config.AUTOGENERATE_EXCLUSION_ZONES) autogenerateExclusionZonesRef
										.getSelectedItem());
						// As with the graphics type, choosing ASK clears the never-show flag for
						// the exclusion zone dialog.
						if (conf
								.getAlwaysAutogenerateExclusionZones() == Config.AUTOGENERATE_EXCLUSION_ZONES.ASK) {
							conf
									.setNeverShowAutogenerateExclusionZonesDialog(false);
						}
					}

					if (DrawImportantPointsRef != null) {
						conf.setDrawImportantPoints(DrawImportantPointsRef
								.isSelected());
					}

					if (DrawLocalAxisRef != null) {
						conf.setDrawLocalAxis(DrawLocalAxisRef.isSelected());
					}

					if (Draw3DAxisRef != null) {
						conf.setShowAdditionalAxis(Draw3DAxisRef.isSelected());
					}

					if (Draw3DFrustumsRef != null) {
						conf.setShowFrustums(Draw3DFrustumsRef.isSelected());
					}
				}
				conf.setUseDiameterForCircles(diameterBtn.isSelected());
				conf.setUseReturnForDataEntry(returnKeyBtn.isSelected());
				conf.setErrorValidation((Config.ERROR_VALIDATION) validationCombo
						.getSelectedItem());
				conf.setRememberFilePath(rememberLastDirectory.isSelected());
				conf.setCutFace(CutFaceChk.isSelected());
				conf.setNeverShowTheseMessages(NeverShowWhatsNewChk
						.isSelected());

				if (AskAboutRevisionChkRef != null) {
					conf
							.setAskAboutRevisionOnImport(AskAboutRevisionChkRef
									.isSelected());
				}

				conf.setUseProxy(useProxy.isSelected());
				conf.setProxyAddress(proxyAddress.getText());
				conf.setProxyPort((Integer) proxyPort.getValue());
				// The file is written only after every setter above has run, so it holds the
				// complete set of edited values.
				conf.writeConfig(Config.getFileForConfig());
				thisRef.setVisible(false);

				// Only an Editor parent is refreshed; its result handler manager is replaced with
				// a new default interactive one built for that editor.
				if (parent instanceof Editor) {
					Editor editor = (Editor) parent;
					editor
							.setResultHandlerManager(Thing2DResultHandlerManagerFactory
									.createDefaultInteractiveManager(editor));
				}
				firePreferenceDoneListeners();
			}
		});
		JPanel okayButtonPanel = new JPanel();
		okayButtonPanel.add(okayButton);

		final JButton cancelButton = new JButton("Cancel");
		// Cancel applies no control values. Only the grid-size clamping from the constructor
		// remains in the in-memory Config.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				thisRef.setVisible(false);
			}
		});
		JPanel cancelButtonPanel = new JPanel();
		cancelButtonPanel.add(cancelButton);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(okayButtonPanel);
		buttonPanel.add(cancelButtonPanel);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Screen size minus 100 by 400 is set as the maximum size, separate from the fixed 550x614
		// preferred and minimum size below.
		setMaximumSize(new Dimension(dim.width - 100, dim.height - 400));

		pane
				.setBorder(BorderFactory.createEmptyBorder(15, 10, 15, 5));
		setPreferredSize(new Dimension(550, 614));
		setMinimumSize(new Dimension(550, 614));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(pane);
		mainPanel.add(buttonPanel);

		setResizable(true);
		setTitle("Preferences");
		this.setContentPane(mainPanel);
		// pack sizes the dialog from its preferred sizes before DialogHelper centers it, so
		// centering uses the final size.
		pack();
		DialogHelper.centerJDialog(this);
	}

	/**
	 * Uses contains, which relies on the listener's equals, so an already registered listener is
	 * not added twice.
	 */
	public void addPreferenceDoneListener(PreferenceDoneListener listener) {
		if (!preferenceDoneListeners.contains(listener)) {
			preferenceDoneListeners.add(listener);
		}
	}

	public void removePreferenceDoneListener(PreferenceDoneListener listener) {
		preferenceDoneListeners.remove(listener);
	}

	/**
	 * Removes every registered listener at once, whatever listener is passed in.
	 */
	public void clearPreferenceDoneListener(PreferenceDoneListener listener) {
		preferenceDoneListeners.clear();
	}

	/**
	 * Calls each listener in registration order on the calling thread; the OK button invokes this
	 * after the config has been written and the dialog hidden.
	 */
	public void firePreferenceDoneListeners() {
		for (PreferenceDoneListener listener : preferenceDoneListeners) {
			listener.preferenceDone();
		}
	}

}
